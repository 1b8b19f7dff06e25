package com.dalbero.model.kitchen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One unserved item of a kitchen order ticket (addoOrders/unserved_orders). Ids and quantity stay
 * strings as sent; the quantity must be a whole number, the list parses it with Integer.parseInt.
 */
public class KitchenUnservedModel {

    @SerializedName("itemId")
    @Expose
    private String itemId;

    @SerializedName("itemName")
    @Expose
    private String itemName;

    @SerializedName("qty")
    @Expose
    private String qty;

    @SerializedName("orderId")
    @Expose
    private String orderId;

    /**
     * Id of this line within its order; marking an item served sends it.
     */
    @SerializedName("orderItemId")
    @Expose
    private String orderItemId;

    @SerializedName("tokenId")
    @Expose
    private String tokenId;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQty() {
        return qty;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getTokenId() {
        return tokenId;
    }
}
