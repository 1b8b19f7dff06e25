package com.dalbero.model.ridermodule;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;

import java.io.Serializable;

/**
 * One delivery task of the rider. Serializable because it is passed to the detail and
 * mark-delivered screens under the extra "detail".
 */
public class Detail implements Serializable {

    @SerializedName("taskId")
    @Expose
    private String taskId;

    @SerializedName("orderId")
    @Expose
    private String orderId;

    /**
     * "-1" waits to be accepted, "0" accepted, "1" reached the outlet, "2" picked up, "3" out for
     * delivery, "6" reached the customer, "4" delivered. "-2" also counts as not yet picked up.
     */
    @SerializedName("orderStatus")
    @Expose
    private String orderStatus;

    @SerializedName("customerName")
    @Expose
    private String customerName;

    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;

    /**
     * The merchant's number, called up to pickup; mobileNo is the customer's.
     */
    @SerializedName("m_mobileno")
    @Expose
    private String m_mobileno;

    @SerializedName("addressLine1")
    @Expose
    private String addressLine1;

    @SerializedName("addressLine2")
    @Expose
    private String addressLine2;

    @SerializedName("localityMapping")
    @Expose
    private String localityMapping;

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("pickup_latitude")
    @Expose
    private String pickup_latitude;

    @SerializedName("pickup_longitude")
    @Expose
    private String pickup_longitude;

    @SerializedName("paymentMode")
    @Expose
    private String paymentMode;

    @SerializedName("pg")
    @Expose
    private String pg;

    @SerializedName("total")
    @Expose
    private String total;

    @SerializedName("order_qty")
    @Expose
    private String order_qty;

    @SerializedName("order_source")
    @Expose
    private String order_source;

    /**
     * Sent back to the server as uenFlag with every task action.
     */
    @SerializedName("uengage")
    @Expose
    private String uengage;

    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    @SerializedName("requestedAt")
    @Expose
    private String requestedAt;

    @SerializedName("assignedAt")
    @Expose
    private String assignedAt;

    @SerializedName("pickedAt")
    @Expose
    private String pickedAt;

    @SerializedName("deliveredAt")
    @Expose
    private String deliveredAt;

    @SerializedName("rider_task_timeout")
    @Expose
    private String rider_task_timeout;

    /**
     * "1" when the customer's number must be checked before delivery.
     */
    @SerializedName("riderFlow_cust_update")
    @Expose
    private String riderFlow_cust_update;

    /**
     * "0" skips the distance check when marking the task delivered.
     */
    @SerializedName("checkDeliveryDist")
    @Expose
    private String checkDeliveryDist;

    @SerializedName("pod_image")
    @Expose
    private String pod_image;

    /**
     * True when a photo proof of delivery is required.
     */
    @SerializedName("podEnabled")
    @Expose
    private boolean podEnabled;

    /**
     * True when the card is shown collapsed until the rider expands it.
     */
    @SerializedName("collapseOrderView")
    @Expose
    private boolean collapseOrderView;

    /**
     * Whether the rider expanded a collapsed card; kept on the app side only.
     */
    private boolean expanded;

    public String getTaskId() {
        return taskId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getM_mobileno() {
        return m_mobileno;
    }

    public void setM_mobileno(String m_mobileno) {
        this.m_mobileno = m_mobileno;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getLocalityMapping() {
        return localityMapping;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPickup_latitude() {
        return pickup_latitude;
    }

    public String getPickup_longitude() {
        return pickup_longitude;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPg() {
        return pg;
    }

    public String getTotal() {
        return total;
    }

    public String getOrder_qty() {
        return order_qty;
    }

    public String getOrder_source() {
        return order_source;
    }

    public String getUengage() {
        return uengage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(String requestedAt) {
        this.requestedAt = requestedAt;
    }

    /**
     * In the user's timezone; see inUserTimezone.
     */
    public String getAssignedAt(UenPreferences preferences) {
        return inUserTimezone(assignedAt, preferences);
    }

    public void setAssignedAt(String assignedAt) {
        this.assignedAt = assignedAt;
    }

    /**
     * In the user's timezone; see inUserTimezone.
     */
    public String getPickedAt(UenPreferences preferences) {
        return inUserTimezone(pickedAt, preferences);
    }

    public void setPickedAt(String pickedAt) {
        this.pickedAt = pickedAt;
    }

    /**
     * In the user's timezone; see inUserTimezone.
     */
    public String getDeliveredAt(UenPreferences preferences) {
        return inUserTimezone(deliveredAt, preferences);
    }

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public String getRider_task_timeout() {
        return rider_task_timeout;
    }

    public String getRiderFlow_cust_update() {
        return riderFlow_cust_update;
    }

    public String getCheckDeliveryDist() {
        return checkDeliveryDist;
    }

    public String getPod_image() {
        return pod_image;
    }

    public boolean isPodEnabled() {
        return podEnabled;
    }

    public boolean isCollapseOrderView() {
        return collapseOrderView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * A value DateUtil already accepts is returned as it is. Otherwise it is converted to the
     * stored user timezone. Without preferences, a value or a timezone, the raw value is returned.
     */
    private static String inUserTimezone(String value, UenPreferences preferences) {
        if (DateUtil.isDateInCorrectFormat(value)) {
            return value;
        }
        if (preferences != null && !TextUtils.isEmpty(value)) {
            String timezone = preferences.getUserData().getTimezone();
            if (!TextUtils.isEmpty(timezone)) {
                return DateUtil.convertToTimezone(timezone, value, false);
            }
        }
        return value;
    }
}
