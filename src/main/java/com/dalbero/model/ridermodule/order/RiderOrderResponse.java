package com.dalbero.model.ridermodule.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.ridermodule.Detail;

import java.util.List;

/**
 * Reply of the past and missed order lists. data stays null when the key is missing.
 */
public class RiderOrderResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<Detail> data;

    public List<Detail> getData() {
        return data;
    }
}
