/*
 * Gson fills this from the offer list of OfferLoyality, which is itself Serializable, so Offer
 * must stay Serializable for that list to pass through Java serialization.
 */
package com.dalbero.model.storeloyality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One loyalty offer. Its id is what LoyalityFormFragment sends back as "offerId".
 */
public class Offer implements Serializable {

    @SerializedName("offerId")
    @Expose
    private String offerId;

    @SerializedName("offerName")
    @Expose
    private String offerName;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * The getter keeps its lowercase "get" and is the only way to read offerId, so callers must
     * use this exact spelling.
     */
    public String getofferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getDescription() {
        return description;
    }
}
