/*
 * Carries a customer profile read by Gson from the keys in each @SerializedName; with no
 * constructor or setters declared, Gson's reflection is the only way its fields get values, and a
 * key missing from the reply leaves its field null.
 */
package com.dalbero.model.contact_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A returning customer's stored profile. married is "1" or "0"; dob and anniversary are server
 * dates.
 */
public class CustomerDetails implements Serializable {

    @SerializedName("contactName")
    @Expose
    private String contactName;

    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("married")
    @Expose
    private String married;

    @SerializedName("anniversary")
    @Expose
    private String anniversary;

    @SerializedName("dob")
    @Expose
    private String dob;

    public String getContactName() {
        return contactName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Compare as text with "1" rather than parsing, and allow for null when the key is absent.
     */
    public String getMarried() {
        return married;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getDob() {
        return dob;
    }
}
