/*
 * Plain holder for one subscription record: order, invoice, customer, package item, validity
 * window and corporate type, all as strings. It has no Gson annotations and is not Serializable.
 * It is filled through the thirteen-argument constructor and changed through setters, and no value
 * is parsed or checked.
 */
package com.dalbero.model.subscription;

public class SubscribedUserModel {

    /**
     * Declared apart from the other fields, but the constructor takes it as its last, thirteenth
     * parameter.
     */
    private String corpType;

    private String orderId;
    /**
     * The getter and setter keep this exact spelling, getFinanacialYear and setFinanacialYear, so
     * renaming the field also means changing every caller.
     */
    private String finanacialYear;
    private String month;
    private String invoiceId;
    private String customerName;
    private String mobileNo;
    private String mappingId;
    private String createdAt;
    private String itemName;
    /**
     * packageValidityDays is a string, not a number, so any arithmetic on days must parse it
     * first. validFrom and validTill are likewise raw strings whose format is not checked here.
     */
    private String packageValidityDays;
    private String validFrom;
    private String validTill;

    public String getCorpType() {
        return corpType;
    }

    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

    /**
     * All thirteen parameters are Strings in a fixed order, orderId through validTill as the
     * fields are declared and then corpType, so swapping two at a call site compiles without
     * error. No argument is checked, and nulls are stored as given.
     */
    public SubscribedUserModel(String orderId,
                               String finanacialYear,
                               String month,
                               String invoiceId,
                               String customerName,
                               String mobileNo,
                               String mappingId,
                               String createdAt,
                               String itemName,
                               String packageValidityDays,
                               String validFrom,
                               String validTill,
                               String corpType) {
        this.orderId = orderId;
        this.finanacialYear = finanacialYear;
        this.month = month;
        this.invoiceId = invoiceId;
        this.customerName = customerName;
        this.mobileNo = mobileNo;
        this.mappingId = mappingId;
        this.createdAt = createdAt;
        this.itemName = itemName;
        this.packageValidityDays = packageValidityDays;
        this.validFrom = validFrom;
        this.validTill = validTill;
        this.corpType = corpType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPackageValidityDays() {
        return packageValidityDays;
    }

    public void setPackageValidityDays(String packageValidityDays) {
        this.packageValidityDays = packageValidityDays;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFinanacialYear() {
        return finanacialYear;
    }

    public void setFinanacialYear(String finanacialYear) {
        this.finanacialYear = finanacialYear;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
