/*
 * Gson mapping for one corporate subscription record, used for both the corporates list and the
 * history list in SubscriptionCorporateSuccessResponse. Every field is a string whose
 * @SerializedName matches its JSON key. A few keys are snake_case, and their Java names and
 * accessors keep that form, such as getHours_bought. Nothing is parsed or validated, so amounts,
 * hours and dates reach callers as raw text.
 */
package com.dalbero.model.subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionCorporateModel implements Serializable {

    @SerializedName("businessId")
    private String businessId;

    @SerializedName("parentBusinessId")
    private String parentBusinessId;

    @SerializedName("company")
    private String company;

    @SerializedName("gst")
    private String gst;

    @SerializedName("email_domain")
    private String email_domain;

    @SerializedName("admin_email")
    private String admin_email;

    /**
     * hours_bought and hours_consumed are strings, so comparing or subtracting them requires
     * parsing both; a null or non-numeric value fails at that point, not here.
     */
    @SerializedName("hours_bought")
    private String hours_bought;

    @SerializedName("hours_consumed")
    private String hours_consumed;

    @SerializedName("status")
    private String status;

    /**
     * Returned raw, with no timezone conversion of the kind RiderLogsDetailModel applies to its
     * own insertedAt.
     */
    @SerializedName("insertedAt")
    private String insertedAt;

    @SerializedName("id")
    private String id;

    @SerializedName("mobileNo")
    private String mobileNo;

    @SerializedName("corpType")
    private String corpType;

    @SerializedName("orderId")
    private String orderId;

    /**
     * Gson assigns only keys present in the JSON, so any absent key, here or in the other fields,
     * leaves its field null, and the getter returns that null as is.
     */
    @SerializedName("mode")
    private String mode;

    @SerializedName("timelineId")
    private String timelineId;

    @SerializedName("timelineHours")
    private String timelineHours;

    /**
     * subTotal, taxes and total are stored exactly as sent; nothing here checks that the subtotal
     * plus taxes equals the total.
     */
    @SerializedName("subTotal")
    private String subTotal;

    @SerializedName("taxes")
    private String taxes;

    @SerializedName("total")
    private String total;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTimelineHours() {
        return timelineHours;
    }

    public void setTimelineHours(String timelineHours) {
        this.timelineHours = timelineHours;
    }

    public String getCorpType() {
        return corpType;
    }

    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getParentBusinessId() {
        return parentBusinessId;
    }

    public void setParentBusinessId(String parentBusinessId) {
        this.parentBusinessId = parentBusinessId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getEmail_domain() {
        return email_domain;
    }

    public void setEmail_domain(String email_domain) {
        this.email_domain = email_domain;
    }

    public String getAdmin_email() {
        return admin_email;
    }

    public void setAdmin_email(String admin_email) {
        this.admin_email = admin_email;
    }

    public String getHours_bought() {
        return hours_bought;
    }

    public void setHours_bought(String hours_bought) {
        this.hours_bought = hours_bought;
    }

    public String getHours_consumed() {
        return hours_consumed;
    }

    public void setHours_consumed(String hours_consumed) {
        this.hours_consumed = hours_consumed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInsertedAt() {
        return insertedAt;
    }

    public void setInsertedAt(String insertedAt) {
        this.insertedAt = insertedAt;
    }
}
