/*
 * Gson data holder for one entry of a contact history response. It holds whether the customer is
 * returning, a nested CustomerDetails object and an action string, each read from the JSON key
 * named in its @SerializedName.
 */
package com.dalbero.model.contact_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactDetailInner implements Serializable {
    /**
     * Boxed Integer, so it stays null when the key is absent rather than defaulting to 0.
     */
    @SerializedName("returning_customer")
    @Expose
    private Integer returningCustomer;
    @SerializedName("customer_details")
    @Expose
    private CustomerDetails customerDetails;

    @SerializedName("action")
    @Expose
    private String action;

    public Integer getReturningCustomer() {
        return returningCustomer;
    }

    public void setReturningCustomer(Integer returningCustomer) {
        this.returningCustomer = returningCustomer;
    }

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
