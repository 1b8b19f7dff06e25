/*
 * Gson wrapper that maps the "error" key to ErrorModel and the "success" key to
 * SubscriptionHourModel. It only stores and returns the two, and any key absent from the JSON
 * leaves its field null.
 */
package com.dalbero.model.subscription;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.order_action.ErrorModel;

import java.io.Serializable;

public class SubscriptionHourResponse  implements Serializable {

    @SerializedName("error")
    private ErrorModel error;

    @SerializedName("success")
    private SubscriptionHourModel success;

    public ErrorModel getError() {
        return error;
    }

    public void setError(ErrorModel error) {
        this.error = error;
    }

    public SubscriptionHourModel getSuccess() {
        return success;
    }

    public void setSuccess(SubscriptionHourModel success) {
        this.success = success;
    }
}
