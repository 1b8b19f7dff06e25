package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Latest published app build: version_code is compared with this build's code, version is the
 * name shown in the update dialog.
 */
public class AppVersionResponseModel {

    @SerializedName("version_code")
    @Expose
    private int version_code;

    @SerializedName("version")
    @Expose
    private String version;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion() {
        return version;
    }
}
