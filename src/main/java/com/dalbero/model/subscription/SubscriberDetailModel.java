/*
 * Plain holder for a subscriber's summary: phone number, name, first and latest interaction,
 * invoices, order ids and the date the subscription runs until. Values come only through the
 * seven-argument constructor or the setters. There are no Gson annotations and no parsing, so each
 * field stays exactly the string it was given.
 */
package com.dalbero.model.subscription;

public class SubscriberDetailModel {

     private String mobileNo;
     private String customerName;
     private String firstInteraction;
     private String recentInteraction;
     /**
      * invoices and orderIds are single strings, not lists; any splitting into separate ids has to
      * happen outside this class.
      */
     private String invoices;
     private String orderIds;
     private String subscriptionValidTill;

    /**
     * The seven String parameters follow the field order. Because they share one type, a swapped
     * argument compiles and is stored without any check, nulls included.
     */
    public SubscriberDetailModel(String mobileNo,
                                 String customerName,
                                 String firstInteraction,
                                 String recentInteraction,
                                 String invoices,
                                 String orderIds,
                                 String subscriptionValidTill) {
        this.mobileNo = mobileNo;
        this.customerName = customerName;
        this.firstInteraction = firstInteraction;
        this.recentInteraction = recentInteraction;
        this.invoices = invoices;
        this.orderIds = orderIds;
        this.subscriptionValidTill = subscriptionValidTill;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFirstInteraction() {
        return firstInteraction;
    }

    public void setFirstInteraction(String firstInteraction) {
        this.firstInteraction = firstInteraction;
    }

    public String getRecentInteraction() {
        return recentInteraction;
    }

    public void setRecentInteraction(String recentInteraction) {
        this.recentInteraction = recentInteraction;
    }

    public String getInvoices() {
        return invoices;
    }

    public void setInvoices(String invoices) {
        this.invoices = invoices;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public String getSubscriptionValidTill() {
        return subscriptionValidTill;
    }

    public void setSubscriptionValidTill(String subscriptionValidTill) {
        this.subscriptionValidTill = subscriptionValidTill;
    }
}
