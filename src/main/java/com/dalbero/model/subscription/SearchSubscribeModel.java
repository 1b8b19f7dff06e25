/*
 * Plain holder for one subscriber search hit: the constructor sets all three fields and only
 * getters read them, so a changed value needs a new instance.
 */
package com.dalbero.model.subscription;

/**
 * One subscriber found by the subscriber search. firstInteraction is a server date string.
 */
public class SearchSubscribeModel {

    private String mobileNo;
    private String customerName;
    private String firstInteraction;

    public SearchSubscribeModel(String mobileNo, String customerName, String firstInteraction) {
        this.mobileNo = mobileNo;
        this.customerName = customerName;
        this.firstInteraction = firstInteraction;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Returned exactly as received, with no parsing or timezone conversion.
     */
    public String getFirstInteraction() {
        return firstInteraction;
    }
}
