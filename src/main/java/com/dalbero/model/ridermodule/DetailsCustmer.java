package com.dalbero.model.ridermodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;

import java.util.List;

/**
 * Reply of checkAssignOrder: the rider's active tasks. details stays null when the key is
 * missing; petpooja_last_task is the time of the last task synced from Petpooja.
 */
public class DetailsCustmer extends BaseResponse {

    @SerializedName("details")
    @Expose
    private List<Detail> details;

    @SerializedName("petpooja_last_task")
    @Expose
    private String petpooja_last_task;

    public List<Detail> getDetails() {
        return details;
    }

    public String getPetpooja_last_task() {
        return petpooja_last_task;
    }
}
