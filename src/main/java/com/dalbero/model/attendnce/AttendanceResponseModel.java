/*
 * Wraps the server's attendance list on top of the shared fields that BaseResponseModel carries.
 */
package com.dalbero.model.attendnce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceResponseModel extends BaseResponseModel implements Serializable
{

    /**
     * Stays null when the JSON has no attendance_list key, because Gson leaves absent fields
     * unset, so callers get null rather than an empty list.
     */
    @SerializedName("attendance_list")
    @Expose
    private ArrayList<AttendanceListModel> attendance_list;

    public ArrayList<AttendanceListModel> getAttendance_list()
    {
        return attendance_list;
    }

    public void setAttendance_list(ArrayList<AttendanceListModel> attendance_list)
    {
        this.attendance_list = attendance_list;
    }
}
