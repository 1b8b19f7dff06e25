/*
 * Delivery order response whose JSON key details holds RiderModel entries; getSuccess and
 * setSuccess read and write that details list.
 */
package com.dalbero.model.delivery;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.ridermodule.RiderModel;

import java.util.List;

public class DeliveryOrderModel extends BaseResponse {
    @SerializedName("details")
    private List<RiderModel> details;

    public List<RiderModel> getSuccess() {
        return details;
    }

    public void setSuccess(List<RiderModel> success) {
        this.details = success;
    }
}
