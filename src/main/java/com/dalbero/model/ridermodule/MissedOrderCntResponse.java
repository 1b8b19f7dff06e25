/*
 * Gson response body that adds a missed-order value and an interval to the fields of BaseResponse.
 * Both are kept as strings, and the class is Serializable so it can be written with Java
 * serialization.
 */
package com.dalbero.model.ridermodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;

import java.io.Serializable;

public class MissedOrderCntResponse extends BaseResponse implements Serializable {
    @SerializedName("missedOrder")
    @Expose
    private String missedOrder;

    @Expose
    @SerializedName("interval")
    private String interval;

    public String getMissedOrder() {
        return missedOrder;
    }

    public void setMissedOrder(String missedOrder) {
        this.missedOrder = missedOrder;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
