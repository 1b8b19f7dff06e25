package com.dalbero.model.ridermodule.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a rider's task, as listed under orderDetails.
 */
public class RiderOrderDetailModel {

    @SerializedName("itemName")
    @Expose
    private String itemName;

    @SerializedName("qty")
    @Expose
    private String qty;

    public String getItemName() {
        return itemName;
    }

    public String getQty() {
        return qty;
    }
}
