/*
 * Plain data holder for one KYC record that Gson fills from or writes to JSON, each field bound to
 * the key in its @SerializedName; getters and setters only read or replace the field, with no
 * checks or conversion.
 */
package com.dalbero.model.kyc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KycDetailsModel implements Serializable {

    /**
     * All fields are Strings, including id and rider_id, so numeric JSON values arrive as text,
     * and a key absent from the JSON leaves its field null.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("rider_id")
    @Expose
    private String rider_id;
    /**
     * adhaar_photo_front through rider_vaccine_certificate hold whatever string the JSON carries
     * for each item; this class enforces no format, so callers must handle null or empty values.
     */
    @SerializedName("adhaar_photo_front")
    @Expose
    private String adhaar_photo_front;
    @SerializedName("adhaar_photo_back")
    @Expose
    private String adhaar_photo_back;
    @SerializedName("adhaar_number")
    @Expose
    private String adhaar_number;
    @SerializedName("rider_license_front")
    @Expose
    private String rider_license_front;
    @SerializedName("rider_license_back")
    @Expose
    private String rider_license_back;
    @SerializedName("rider_license_num")
    @Expose
    private String rider_license_num;
    @SerializedName("rider_vehicle_RC")
    @Expose
    private String rider_vehicle_RC;
    @SerializedName("rider_vehicle_insurance")
    @Expose
    private String rider_vehicle_insurance;
    @SerializedName("rider_vaccine_certificate")
    @Expose
    private String rider_vaccine_certificate;
    /**
     * status is kept as a raw string; no set of allowed values is defined or checked in this
     * class.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    public String getAdhaar_photo_front() {
        return adhaar_photo_front;
    }

    public void setAdhaar_photo_front(String adhaar_photo_front) {
        this.adhaar_photo_front = adhaar_photo_front;
    }

    public String getAdhaar_photo_back() {
        return adhaar_photo_back;
    }

    public void setAdhaar_photo_back(String adhaar_photo_back) {
        this.adhaar_photo_back = adhaar_photo_back;
    }

    public String getAdhaar_number() {
        return adhaar_number;
    }

    public void setAdhaar_number(String adhaar_number) {
        this.adhaar_number = adhaar_number;
    }

    public String getRider_license_front() {
        return rider_license_front;
    }

    public void setRider_license_front(String rider_license_front) {
        this.rider_license_front = rider_license_front;
    }

    public String getRider_license_back() {
        return rider_license_back;
    }

    public void setRider_license_back(String rider_license_back) {
        this.rider_license_back = rider_license_back;
    }

    public String getRider_license_num() {
        return rider_license_num;
    }

    public void setRider_license_num(String rider_license_num) {
        this.rider_license_num = rider_license_num;
    }

    public String getRider_vehicle_RC() {
        return rider_vehicle_RC;
    }

    public void setRider_vehicle_RC(String rider_vehicle_RC) {
        this.rider_vehicle_RC = rider_vehicle_RC;
    }

    public String getRider_vehicle_insurance() {
        return rider_vehicle_insurance;
    }

    public void setRider_vehicle_insurance(String rider_vehicle_insurance) {
        this.rider_vehicle_insurance = rider_vehicle_insurance;
    }

    public String getRider_vaccine_certificate() {
        return rider_vaccine_certificate;
    }

    public void setRider_vaccine_certificate(String rider_vaccine_certificate) {
        this.rider_vaccine_certificate = rider_vaccine_certificate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters assign directly, so a null argument clears the field, and a default Gson instance
     * then leaves that key out when writing JSON.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
