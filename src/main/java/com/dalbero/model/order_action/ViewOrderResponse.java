/*
 * Gson maps the top-level "rows" object to OrderRows, and the field stays null when that key is
 * missing.
 */
package com.dalbero.model.order_action;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of onlineOrder/view for one order.
 */
public class ViewOrderResponse {

    @SerializedName("rows")
    @Expose
    private OrderRows rows;

    public OrderRows getRows() {
        return rows;
    }
}
