package com.dalbero.model.storeloyality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Loyalty home data: brand colour (a Color.parseColor string such as "#RRGGBB"), welcome note and
 * the offers. offer is null when its key is absent.
 */
public class OfferLoyality implements Serializable {

    @SerializedName("brand_color")
    @Expose
    private String brand_color;

    @SerializedName("welcomeMsg")
    @Expose
    private String welcomeMsg;

    @SerializedName("offer")
    @Expose
    private List<Offer> offer;

    public String getBrand_color() {
        return brand_color;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    public List<Offer> getOffer() {
        return offer;
    }
}
