/*
 * Gson fills each private field by reflection from the JSON key named in its @SerializedName, and
 * the object is read-only after that, because it has no setters and only the default constructor.
 * It arrives as an entry of OrderRows.orderDetails in the onlineOrder/view reply.
 */
package com.dalbero.model.order_action;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Summary of an online order. Amounts are kept as the strings the server sends;
 * deliveryStatus "0" means the order is still waiting to be handled.
 */
public class OrderDetailsModel {

    @SerializedName("orderId")
    @Expose
    private String orderId;

    /**
     * Compared as text. Gson also reads a numeric JSON value into this String, so 0 and "0" both
     * come back as "0".
     */
    @SerializedName("deliveryStatus")
    @Expose
    private String deliveryStatus;

    @SerializedName("paymentMode")
    @Expose
    private String paymentMode;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("invoicedAt")
    @Expose
    private String invoicedAt;

    @SerializedName("subTotal")
    @Expose
    private String subTotal;

    @SerializedName("taxes")
    @Expose
    private String taxes;

    @SerializedName("deliveryCharges")
    @Expose
    private String deliveryCharges;

    @SerializedName("discount")
    @Expose
    private String discount;

    /**
     * Parse it before doing sums. Double.parseDouble throws on a null or empty string, and a key
     * missing from the JSON leaves the field null.
     */
    @SerializedName("totalAmt")
    @Expose
    private String totalAmt;

    public String getOrderId() {
        return orderId;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getInvoicedAt() {
        return invoicedAt;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotalAmt() {
        return totalAmt;
    }
}
