package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status, message and force-logout flag shared by the KYC, attendance and delivery replies.
 * status is 1 on success; forceLogout "1" asks the app to log the user out.
 */
public class BaseResponseModel {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("forceLogout")
    @Expose
    private String forceLogout;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getForceLogout() {
        return forceLogout;
    }
}
