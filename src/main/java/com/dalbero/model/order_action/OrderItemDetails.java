/*
 * Gson builds one of these from each entry of OrderRows.orderItemDetails. It builds add-ons the
 * same way from each entry of subItems, because that list has this same element type, so the
 * nesting goes as deep as the JSON does.
 */
package com.dalbero.model.order_action;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ordered item. subItems holds its add-ons, which show itemPrice instead of subTotal.
 */
public class OrderItemDetails {

    @SerializedName("itemName")
    @Expose
    private String itemName;

    @SerializedName("itemPrice")
    @Expose
    private String itemPrice;

    @SerializedName("subTotal")
    @Expose
    private String subTotal;

    @SerializedName("qty")
    @Expose
    private String qty;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("parentName")
    @Expose
    private String parentName;

    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    /**
     * Null when the key is absent, so check it before iterating. Each add-on's own subItems is
     * parsed the same way and may be null too.
     */
    @SerializedName("subItems")
    @Expose
    private List<OrderItemDetails> subItems;

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getQty() {
        return qty;
    }

    public String getDescription() {
        return description;
    }

    public String getParentName() {
        return parentName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public List<OrderItemDetails> getSubItems() {
        return subItems;
    }
}
