/*
 * Gson mapping for a rider's delivery stop: customer, address parts, order id, coordinates,
 * payment mode and phone number, all as strings. There are no accessors, so only reflection-based
 * code such as Gson or Java serialization can reach the fields.
 */
package com.dalbero.model.ridermodule;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RiderModel implements Serializable {
    @SerializedName("customerName")
    private String customerName;

    @SerializedName("locality")
    private String locality;

    @SerializedName("addressLine1")
    private String addressLine1;

    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("city")
    private String city;

    @SerializedName("pincode")
    private String pincode;

    @SerializedName("state")
    private String state;

    @SerializedName("orderId")
    private String orderId;

    /**
     * Latitude and longitude stay strings, so callers must parse them before using them as
     * numbers.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("paymentMode")
    private String paymentMode;

    @SerializedName("mobileNo")
    private String mobileNo;
}
