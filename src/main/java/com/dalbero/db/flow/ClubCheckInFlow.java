/*
 * Holds one club check-in record (a key, a business id, a number, two guest names, and visit and
 * payment details) that is stored as one row through the adapter in ClubCheckInFlow_Table. Every
 * field except the key is a String, so amounts, head counts and the married value are kept as
 * text, and any parsing or checking is left to callers. When a row is loaded, the adapter writes
 * the id field directly and fills every other field through its setter.
 */
package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ClubCheckInFlow extends BaseModel {

    /**
     * This is the row key, and it stays 0 until a save assigns it. The adapter treats any value of
     * 0 or below as a record not yet in the table, so its exists check returns false without
     * querying the database.
     */
    public int id;

    private String businessId;

    private String number;

    private String firstGuestName;

    private String secondGuestName;

    private String guestType;

    /**
     * This is kept as text like every other value here, so nothing checks that it holds a number
     * before it is stored.
     */
    private String amountReceived;

    private String couponAmount;

    private String referredBy;

    private String pax;

    private String paymentOption;

    private String reasonForVisit;

    private String married;

    private String anniversary;

    /**
     * The adapter's newInstance calls this constructor to get an empty object before filling its
     * fields from a cursor.
     */
    public ClubCheckInFlow() {
    }

    /**
     * This takes every column except id, so a record built here starts with id 0 and gets its key
     * written back only after it is inserted.
     */
    public ClubCheckInFlow(String businessId, String number, String firstGuestName, String secondGuestName, String guestType, String amountReceived, String couponAmount, String referredBy, String pax, String paymentOption, String reasonForVisit, String married, String anniversary) {
        this.businessId = businessId;
        this.number = number;
        this.firstGuestName = firstGuestName;
        this.secondGuestName = secondGuestName;
        this.guestType = guestType;
        this.amountReceived = amountReceived;
        this.couponAmount = couponAmount;
        this.referredBy = referredBy;
        this.pax = pax;
        this.paymentOption = paymentOption;
        this.reasonForVisit = reasonForVisit;
        this.married = married;
        this.anniversary = anniversary;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFirstGuestName() {
        return firstGuestName;
    }

    public void setFirstGuestName(String firstGuestName) {
        this.firstGuestName = firstGuestName;
    }

    public String getSecondGuestName() {
        return secondGuestName;
    }

    public void setSecondGuestName(String secondGuestName) {
        this.secondGuestName = secondGuestName;
    }

    public String getGuestType() {
        return guestType;
    }

    public void setGuestType(String guestType) {
        this.guestType = guestType;
    }

    public String getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }
}
