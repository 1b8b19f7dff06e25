package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One rider entry of getRiderInfo. online and attendane_done are "1" or "0"; rider_declaration is
 * 0 until the rider has filled in the self declaration.
 */
public class RiderDetailsModel implements Serializable {

    @SerializedName("online")
    @Expose
    private String online;

    @SerializedName("rider_declaration")
    @Expose
    private int rider_declaration;

    @SerializedName("attendane_done")
    @Expose
    private String attendane_done;

    public String getOnline() {
        return online;
    }

    public int getRider_declaration() {
        return rider_declaration;
    }

    public String getAttendane_done() {
        return attendane_done;
    }
}
