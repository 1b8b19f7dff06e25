/*
 * Maps one attendance record from JSON through Gson's serialized names. When the login time is
 * read, it is returned as is or converted into the timezone stored in the user's preferences.
 */
package com.dalbero.model.attendnce;

import android.text.TextUtils;

import bluthumb.common.logs.BLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;

import java.io.Serializable;

public class AttendanceListModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("rider_id")
    @Expose
    private String rider_id;
    @SerializedName("business_id")
    @Expose
    private String business_id;
    @SerializedName("logged_in_time")
    @Expose
    private String logged_in_time;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    /**
     * Returns the stored value unchanged when DateUtil.isDateInCorrectFormat accepts it. Otherwise
     * conversion runs only if preferences is non-null and both the time and the user's timezone
     * are non-empty. In every other case the raw value comes back unconverted, even if it is null
     * or empty. Reading never changes the stored field, so each call converts again.
     */
    public String getLogged_in_time(UenPreferences preferences) {
        // Logs the raw server value before any conversion.
        BLog.e("AttendanceListModel","getLogged_in_time: "+logged_in_time);
        if(DateUtil.isDateInCorrectFormat(logged_in_time))
        {
            return logged_in_time;
        }
        else {
            // Convert the server time to the user's timezone when one is set
            String logged_in_time_server = logged_in_time;
            if (preferences != null && !TextUtils.isEmpty(logged_in_time_server)) {
                String timeZone = preferences.getUserData().getTimezone();
                if (!TextUtils.isEmpty(timeZone) && !TextUtils.isEmpty(logged_in_time_server)) {
                    logged_in_time_server = DateUtil.convertToTimezone(timeZone, logged_in_time_server, false);
                }
                BLog.e("AttendanceListModel", "getLogged_in_time: " + logged_in_time_server);
            }
            return logged_in_time_server;
        }
    }

    public void setLogged_in_time(String logged_in_time) {
        this.logged_in_time = logged_in_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
