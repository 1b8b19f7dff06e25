/*
 * Extends BaseResponse with two lists that Gson reads from separate keys: an order summary of
 * Detail entries and the order lines as RiderOrderDetailModel entries.
 */
package com.dalbero.model.ridermodule.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.ridermodule.Detail;

import java.util.List;

public class OrderDetailResponse extends BaseResponse {
    @Expose
    @SerializedName("orderSummary")
    private List<Detail> orderSummary;

    /**
     * The Java name differs from the JSON key "orderDetails". A missing key leaves the list null
     * rather than empty, so callers must check for null.
     */
    @Expose
    @SerializedName("orderDetails")
    private List<RiderOrderDetailModel> details = null;

    public List<Detail> getOrderSummary() {
        return orderSummary;
    }

    public void setOrderSummary(List<Detail> orderSummary) {
        this.orderSummary = orderSummary;
    }

    public List<RiderOrderDetailModel> getDetails() {
        return details;
    }

    public void setDetails(List<RiderOrderDetailModel> details) {
        this.details = details;
    }

}
