package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Success part of NewBaseResponse. After a corporate OTP is sent it also names the corporate id
 * and the e-mail the OTP went to.
 */
public class SuccessModel implements Serializable {

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("corpId")
    @Expose
    private String corpId;

    public String getMsg() {
        return msg;
    }

    public String getEmail() {
        return email;
    }

    public String getCorpId() {
        return corpId;
    }
}
