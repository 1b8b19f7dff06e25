package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.order_action.ErrorModel;

/**
 * Common reply of the rider and order APIs. The enrouted, taskId, orderId, source and createdAt
 * keys only come with a refused "enroute" request and describe the task the rider is already on.
 */
public class BaseResponse extends BaseResponseModel {

    @SerializedName("error")
    @Expose
    private ErrorModel error;

    @SerializedName("enrouted")
    @Expose
    private int enrouted;

    @SerializedName("taskId")
    @Expose
    private String taskId;

    @SerializedName("orderId")
    @Expose
    private String orderId;

    @SerializedName("source")
    @Expose
    private String source;

    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    public ErrorModel getError() {
        return error;
    }

    public int getEnrouted() {
        return enrouted;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSource() {
        return source;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
