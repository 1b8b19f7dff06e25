package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of login/addo read through Gson. On status 1 the msg key holds one entry per account of
 * the user; on failure the server explains itself in displayMessage, which this model ignores.
 */
public class LoginResponseModel {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("msg")
    @Expose
    private ArrayList<UserModel> msg;

    public int getStatus() {
        return status;
    }

    public ArrayList<UserModel> getMsg() {
        return msg;
    }
}
