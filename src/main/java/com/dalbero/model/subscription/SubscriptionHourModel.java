package com.dalbero.model.subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Success payload of the add-hours call: the message to show and the code of the invoice that was
 * raised.
 */
public class SubscriptionHourModel implements Serializable {

    @SerializedName("msg")
    private String msg;

    @SerializedName("invoiceCode")
    private String invoiceCode;

    public String getMsg() {
        return msg;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }
}
