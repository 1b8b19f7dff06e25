/*
 * Response envelope with an "error" part and a "success" part. Either one is null when its key is
 * missing from the JSON.
 */
package com.dalbero.model;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.order_action.ErrorModel;

import java.io.Serializable;

/**
 * Because this is Serializable, Java serialization of a response also writes the nested error and
 * success objects.
 */
public class NewBaseResponse implements Serializable {
    @SerializedName("error")
    private ErrorModel error;
    @SerializedName("success")
    private SuccessModel success;

    public ErrorModel getError() {
        return error;
    }

    public void setError(ErrorModel error) {
        this.error = error;
    }

    public SuccessModel getSuccess() {
        return success;
    }

    public void setSuccess(SuccessModel success) {
        this.success = success;
    }
}
