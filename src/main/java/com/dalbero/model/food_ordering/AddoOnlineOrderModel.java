package com.dalbero.model.food_ordering;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One online order row of AddoOnlineOrderResponse. Codes stay strings as sent: deliveryStatus
 * ("0" new, "1", "2", ... ) and orderType ("2" is self pick-up).
 */
public class AddoOnlineOrderModel implements Serializable {

    @SerializedName("orderId")
    @Expose
    private String orderId;

    /**
     * Number shown on the row.
     */
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;

    /**
     * Number dialled when the row's phone is tapped.
     */
    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("addressLine1")
    @Expose
    private String addressLine1;

    @SerializedName("invoicedAt")
    @Expose
    private String invoicedAt;

    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    @SerializedName("deliveryStatus")
    @Expose
    private String deliveryStatus;

    @SerializedName("orderType")
    @Expose
    private String orderType;

    public String getOrderId() {
        return orderId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getInvoicedAt() {
        return invoicedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getOrderType() {
        return orderType;
    }
}
