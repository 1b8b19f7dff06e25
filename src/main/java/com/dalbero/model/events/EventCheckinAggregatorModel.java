package com.dalbero.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of addoEvents/aggregators: the source names offered in the check-in spinner. Null when
 * "success" is absent.
 */
public class EventCheckinAggregatorModel implements Serializable {

    @SerializedName("success")
    @Expose
    private List<String> success;

    public List<String> getSuccess() {
        return success;
    }
}
