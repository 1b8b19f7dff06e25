package com.dalbero.model.menu.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the addoMenuItems actions (remove, enable, disable): "success" carries the message to
 * show, and stays null when the key is absent.
 */
public class AddoActionResponse implements Serializable {

    @SerializedName("success")
    @Expose
    private String success;

    public String getSuccess() {
        return success;
    }
}
