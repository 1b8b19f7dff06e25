package com.dalbero.model.storeloyality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to availing a loyalty offer. Only status "1" means success.
 */
public class AvailOfferLoyality implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
