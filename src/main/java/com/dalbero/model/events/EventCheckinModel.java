package com.dalbero.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of addoEvents/checkin. A non-empty "success" message means the guest was checked in.
 */
public class EventCheckinModel implements Serializable {

    @SerializedName("success")
    @Expose
    private String success;

    public String getSuccess() {
        return success;
    }
}
