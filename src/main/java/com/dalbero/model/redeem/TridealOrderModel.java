/*
 * A plain mutable record for one order row. It holds nineteen String fields covering the order,
 * the deal, the customer, dates and payment, plus a checked flag and an int type. The copy
 * constructor duplicates only the nineteen strings, so a copy starts unchecked with type 0.
 * toString returns the id, so code that joins a list of these gets their ids back.
 */
package com.dalbero.model.redeem;

public class TridealOrderModel {

    /**
     * Starts false and changes only through setChecked. The copy constructor doesn't carry it
     * over, so copies always start false.
     */
    private boolean checked = false;
    private boolean isHeader = false;
    /**
     * No constructor sets this, so it stays 0 until setType is called.
     */
    private int type;

    /**
     * Every field from here down is a String, including the dates and the amounts. Nothing in this
     * class parses, trims or validates them, and each getter returns exactly what was last stored.
     */
    private String orderId;
    private String dealId;
    private String customerName;
    private String dealUri;
    private String dealName;
    private String statusBit;
    private String discountType;
    private String status;
    private String customerMobileNo;
    private String couponCode;
    private String availDate;
    private String purchaseDate;
    private String expiryDate;
    private String availDateTime;
    private String paidToMerchant;
    private String initialAdvance;
    private String initialPayment;
    private String paymentType;
    private String id;

    /**
     * Leaves every field at its default (checked false, type 0, all strings null) so the object
     * can be filled through setters.
     */
    public TridealOrderModel() {
    }

    /**
     * Reads the nineteen string fields from the source through its getters and shares the same
     * String references, which needs no deeper copy because strings are immutable. checked and
     * type aren't read, so they reset to false and 0. A null argument throws NullPointerException
     * on the first getter call.
     */
    public TridealOrderModel(TridealOrderModel orderModel) {
        this.orderId = orderModel.getOrderId();
        this.dealId = orderModel.getDealId();
        this.customerName = orderModel.getCustomerName();
        this.dealUri = orderModel.getDealUri();
        this.dealName = orderModel.getDealName();
        this.statusBit = orderModel.getStatusBit();
        this.discountType = orderModel.getDiscountType();
        this.status = orderModel.getStatus();
        this.customerMobileNo = orderModel.getCustomerMobileNo();
        this.couponCode = orderModel.getCouponCode();
        this.availDate = orderModel.getAvailDate();
        this.purchaseDate = orderModel.getPurchaseDate();
        this.expiryDate = orderModel.getExpiryDate();
        this.availDateTime = orderModel.getAvailDateTime();
        this.paidToMerchant = orderModel.getPaidToMerchant();
        this.initialAdvance = orderModel.getInitialAdvance();
        this.initialPayment = orderModel.getInitialPayment();
        this.paymentType = orderModel.getPaymentType();
        this.id = orderModel.getId();
    }

    /**
     * Takes its arguments in field order. All nineteen are Strings, so two swapped arguments still
     * compile and quietly land in the wrong fields. checked and type keep their defaults here too.
     */
    public TridealOrderModel(String orderId, String dealId, String customerName, String dealUri,
                             String dealName, String statusBit, String discountType, String status,
                             String customerMobileNo, String couponCode, String availDate,
                             String purchaseDate, String expiryDate, String availDateTime,
                             String paidToMerchant, String initialAdvance, String initialPayment,
                             String paymentType, String id) {
        this.orderId = orderId;
        this.dealId = dealId;
        this.customerName = customerName;
        this.dealUri = dealUri;
        this.dealName = dealName;
        this.statusBit = statusBit;
        this.discountType = discountType;
        this.status = status;
        this.customerMobileNo = customerMobileNo;
        this.couponCode = couponCode;
        this.availDate = availDate;
        this.purchaseDate = purchaseDate;
        this.expiryDate = expiryDate;
        this.availDateTime = availDateTime;
        this.paidToMerchant = paidToMerchant;
        this.initialAdvance = initialAdvance;
        this.initialPayment = initialPayment;
        this.paymentType = paymentType;
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDealUri() {
        return dealUri;
    }

    public void setDealUri(String dealUri) {
        this.dealUri = dealUri;
    }

    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public String getStatusBit() {
        return statusBit;
    }

    public void setStatusBit(String statusBit) {
        this.statusBit = statusBit;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getAvailDate() {
        return availDate;
    }

    public void setAvailDate(String availDate) {
        this.availDate = availDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAvailDateTime() {
        return availDateTime;
    }

    public void setAvailDateTime(String availDateTime) {
        this.availDateTime = availDateTime;
    }

    public String getPaidToMerchant() {
        return paidToMerchant;
    }

    public void setPaidToMerchant(String paidToMerchant) {
        this.paidToMerchant = paidToMerchant;
    }

    public String getInitialAdvance() {
        return initialAdvance;
    }

    public void setInitialAdvance(String initialAdvance) {
        this.initialAdvance = initialAdvance;
    }

    public String getInitialPayment() {
        return initialPayment;
    }

    public void setInitialPayment(String initialPayment) {
        this.initialPayment = initialPayment;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The voucher id: the redeem call joins the chosen vouchers into "id1,id2". */
    @Override
    public String toString() {
        // When id was never set this returns null. A StringBuilder-based join then prints "null"
        // for that entry.
        return id;
    }
}
