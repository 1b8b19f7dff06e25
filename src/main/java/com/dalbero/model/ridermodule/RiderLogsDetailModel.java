/*
 * Holds one rider log entry parsed by Gson: a status and an insertion time. getInsertedAt returns
 * the raw time when DateUtil accepts its format; otherwise it converts the time using the timezone
 * stored in the given preferences.
 */
package com.dalbero.model.ridermodule;

import android.text.TextUtils;

import bluthumb.common.logs.BLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;

import java.io.Serializable;

public class RiderLogsDetailModel implements Serializable {
    @SerializedName("insertedAt")
    @Expose
    private String insertedAt;

    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Past the format check, a null or empty value, or an empty stored timezone, returns the value
     * unchanged; otherwise prefs and its getUserData() must be non-null. The field itself is never
     * overwritten, so each call converts again.
     */
    public String getInsertedAt( UenPreferences prefs ) {
        // Logs the raw value at error level on every call, before any check runs.
        BLog.e("RiderLogsDetailModel","getInsertedAt: insertedAt: " +insertedAt);
        boolean inCorrectFormat = DateUtil.isDateInCorrectFormat(insertedAt);
        if (inCorrectFormat) {
            return insertedAt;
        }

        String inserted = insertedAt;
        if (inserted != null && !TextUtils.isEmpty(inserted)) {
            String timeZone = prefs.getUserData().getTimezone();
            BLog.e("RiderLogsDetailModel","getInsertedAt: timezone: " +timeZone);
            if (!TextUtils.isEmpty(timeZone) && !TextUtils.isEmpty(inserted)) {
                inserted = DateUtil.convertToTimezone(timeZone, inserted, false);
            }
            BLog.e("RiderLogsDetailModel","getInsertedAt: inserted: " +inserted);
        }

        return inserted;
    }

    public void setInsertedAt(String insertedAt) {
        this.insertedAt = insertedAt;
    }
}
