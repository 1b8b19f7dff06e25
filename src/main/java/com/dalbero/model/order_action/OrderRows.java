package com.dalbero.model.order_action;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The order returned by onlineOrder/view: its summary (one entry under orderDetails) and
 * its items.
 */
public class OrderRows {

    @SerializedName("orderDetails")
    @Expose
    private List<OrderDetailsModel> orderDetails;

    @SerializedName("orderItemDetails")
    @Expose
    private List<OrderItemDetails> orderItemDetails;

    public List<OrderDetailsModel> getOrderDetails() {
        return orderDetails;
    }

    public List<OrderItemDetails> getOrderItemDetails() {
        return orderItemDetails;
    }
}
