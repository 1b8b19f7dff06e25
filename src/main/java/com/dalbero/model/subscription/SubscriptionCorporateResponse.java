/*
 * Top-level Gson wrapper for corporate subscription calls: the JSON "error" object maps to
 * ErrorModel and "success" maps to the corporates-and-history payload. Either field is null when
 * its key is absent, so callers should check both.
 */
package com.dalbero.model.subscription;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.order_action.ErrorModel;

import java.io.Serializable;

public class SubscriptionCorporateResponse implements Serializable {

    @SerializedName("error")
    private ErrorModel error;

    @SerializedName("success")
    private SubscriptionCorporateSuccessResponse success;

    public ErrorModel getError() {
        return error;
    }

    public void setError(ErrorModel error) {
        this.error = error;
    }

    public SubscriptionCorporateSuccessResponse getSuccess() {
        return success;
    }

    public void setSuccess(SubscriptionCorporateSuccessResponse success) {
        this.success = success;
    }
}
