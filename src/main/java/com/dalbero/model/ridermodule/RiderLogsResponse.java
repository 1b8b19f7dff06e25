package com.dalbero.model.ridermodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the rider's online/offline log. data stays null when the key is missing.
 */
public class RiderLogsResponse {

    @SerializedName("data")
    @Expose
    private List<RiderLogsDetailModel> data;

    public List<RiderLogsDetailModel> getData() {
        return data;
    }
}
