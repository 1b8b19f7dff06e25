/*
 * Response type that adds the "riderDetails" list to what BaseResponse carries. The list is null
 * when the key is missing.
 */
package com.dalbero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RiderResponseModel extends BaseResponse implements Serializable {

    @SerializedName("riderDetails")
    private List<RiderDetailsModel> riderDetails;

    public List<RiderDetailsModel> getRiderDetails() {
        return riderDetails;
    }

    public void setRiderDetails(List<RiderDetailsModel> riderDetails) {
        this.riderDetails = riderDetails;
    }
}
