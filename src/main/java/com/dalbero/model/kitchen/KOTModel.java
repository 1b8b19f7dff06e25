package com.dalbero.model.kitchen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A kitchen order ticket of addoOrders/unserved_orders: the customer and the ticket's unserved
 * items.
 */
public class KOTModel {

    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;

    @SerializedName("customerName")
    @Expose
    private String customerName;

    /**
     * Null when the key is absent; the list then shows the ticket without items.
     */
    @SerializedName("items")
    @Expose
    private List<KitchenUnservedModel> kitchenUnservedModelList;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<KitchenUnservedModel> getKitchenUnservedModelList() {
        return kitchenUnservedModelList;
    }
}
