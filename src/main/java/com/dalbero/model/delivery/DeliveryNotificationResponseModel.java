/*
 * Gson holder for a delivery notification. It carries the pickup time, delivery distance and
 * store, and the latitude and longitude of both the delivery point and the store, all as strings.
 * getPickedAt is the only accessor with logic. It returns pickedAt unchanged when DateUtil accepts
 * its format, and otherwise tries to shift it into the timezone of the signed-in user, read from
 * UenPreferences.
 */
package com.dalbero.model.delivery;

import android.text.TextUtils;

import bluthumb.common.logs.BLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.BaseResponseModel;

import java.io.Serializable;

/**
 * Class for holding the deliveryNoti response.
 */
public class DeliveryNotificationResponseModel extends BaseResponseModel implements Serializable {

    @SerializedName("pickedAt")
    @Expose
    private String pickedAt;

    /**
     * The distance is kept as the raw string from the JSON; no numeric parsing happens here.
     */
    @SerializedName("delivery_dist")
    @Expose
    private String delivery_dist;

    @SerializedName("delivery_store")
    @Expose
    private String delivery_store;

    @SerializedName("deliveryLat")
    @Expose
    private String deliveryLat;

    @SerializedName("deliveryLng")
    @Expose
    private String deliveryLng;

    @SerializedName("storeLat")
    @Expose
    private String storeLat;

    @SerializedName("storeLng")
    @Expose
    private String storeLng;

    /**
     * Example: if pickedAt fails the format check and the stored user timezone is non-empty, the
     * value is passed through DateUtil.convertToTimezone. With null preferences, an empty pickedAt
     * or an empty timezone, the raw value is returned, and it may be null.
     */
    public String getPickedAt(UenPreferences preferences) {
        BLog.e("DetailNoti","getPickedAt: pickedAt: "+pickedAt);
        if (DateUtil.isDateInCorrectFormat(pickedAt)) {
            return pickedAt;
        } else {
            // The conversion works on this copy and never overwrites the field, so repeated calls
            // always convert from the same original value.
            String pckdAt = pickedAt;

            if (preferences != null && !TextUtils.isEmpty(pckdAt)) {
                String timezone = preferences.getUserData().getTimezone();
                if (!TextUtils.isEmpty(timezone) && !TextUtils.isEmpty(pckdAt)) {
                    pckdAt = DateUtil.convertToTimezone(timezone, pckdAt, false);
                }

                BLog.e("DetailNoti","getPickedAt: pckdAt: "+pckdAt);
            }

            return pckdAt;
        }
    }

    public void setPickedAt(String pickedAt) {
        this.pickedAt = pickedAt;
    }


    public String getDelivery_dist() {
        return delivery_dist;
    }

    public void setDelivery_dist(String delivery_dist) {
        this.delivery_dist = delivery_dist;
    }

    public String getDelivery_store() {
        return delivery_store;
    }

    public void setDelivery_store(String delivery_store) {
        this.delivery_store = delivery_store;
    }

    public String getDeliveryLat() {
        return deliveryLat;
    }

    public void setDeliveryLat(String deliveryLat) {
        this.deliveryLat = deliveryLat;
    }

    public String getDeliveryLng() {
        return deliveryLng;
    }

    public void setDeliveryLng(String deliveryLng) {
        this.deliveryLng = deliveryLng;
    }


    public String getStoreLat() {
        return storeLat;
    }

    public void setStoreLat(String storeLat) {
        this.storeLat = storeLat;
    }

    public String getStoreLng() {
        return storeLng;
    }

    public void setStoreLng(String storeLng) {
        this.storeLng = storeLng;
    }


}
