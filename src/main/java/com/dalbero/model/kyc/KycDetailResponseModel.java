/*
 * Gson-mapped response body that extends BaseResponseModel with the "kyc_details" JSON array, read
 * into a list of KycDetailsModel; both classes are Serializable, so the whole list can go through
 * Java serialization.
 */
package com.dalbero.model.kyc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class KycDetailResponseModel extends BaseResponseModel implements Serializable {

    @SerializedName("kyc_details")
    @Expose
    private ArrayList<KycDetailsModel> kyc_details;

    public ArrayList<KycDetailsModel> getKyc_details() {
        return kyc_details;
    }

    public void setKyc_details(ArrayList<KycDetailsModel> kyc_details) {
        this.kyc_details = kyc_details;
    }
}
