/*
 * Renders attendance records as a vertical day list. Each row shows a status badge, the weekday
 * and a zero-padded day number parsed from the record's logged-in time. A row whose day-of-month
 * equals today's is drawn in the highlighted style. The last row hides its connecting line.
 */
package com.dalbero.adapter.attendance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.attendance.AttendanceHomeFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.attendnce.AttendanceListModel;
import com.dalbero.viewholder.attendance.AttendanceListViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListViewHolder> {
    private static final String LOG_TAG = "AttendanceListAdapter";
    Activity activity;
    private List<AttendanceListModel> itemList;
    private UenPreferences preferences;
    private AttendanceHomeFragment attendanceHomeFragment;
    private boolean isUser = false;

    public AttendanceListAdapter(Activity activity, List<AttendanceListModel> itemList, AttendanceHomeFragment attendanceHomeFragment) {
        this.itemList = itemList;
        this.activity = activity;
        // The preferences object is passed to getLogged_in_time when each row is bound.
        preferences = new UenPreferences(activity);
        this.attendanceHomeFragment = attendanceHomeFragment;
    }

    @Override
    public AttendanceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_item_layout, parent, false);
        AttendanceListViewHolder rcv = new AttendanceListViewHolder(layoutView, activity);
        return rcv;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AttendanceListViewHolder holder, int position) {
        // When the model is null, nothing below runs and the holder keeps whatever a previous bind
        // set.
        AttendanceListModel model = itemList.get(position);

        if (model != null) {
            int todaysDate = Calendar.getInstance().get(Calendar.DATE);
            // This one parsed Date drives the not-marked badge choice, the weekday label and the
            // day number.
            Date date = DateUtil.convertStringToDate(model.getLogged_in_time(preferences));
            // A status of exactly "1" means marked. That case shows a success badge and the
            // readable time, giving text of the form "at <time> hrs".
            if (model.getStatus().equals("1")) {
                holder.getAttendance_status_desc_txt().setText("Attendance Marked");
                AppUtil.setCustomBackgroundDrawable(activity, holder.getAttendance_status_ll(), R.drawable.rounded_success_drawable);
                holder.getAttendance_status_time_txt().setVisibility(View.VISIBLE);
                holder.getAttendance_status_time_txt().setText("at " + DateUtil.convertToReadableDateChoice(model.getLogged_in_time(preferences), false) + " hrs");
            } else {
                // Only day-of-month numbers are compared (Calendar.DATE against Date.getDate). A
                // not-marked row for that day gets the warning badge, and any other day gets the
                // grey badge.
                if (date.getDate() == todaysDate) {
                    holder.getAttendance_status_desc_txt().setText("Attendance Not Marked");
                    AppUtil.setCustomBackgroundDrawable(activity, holder.getAttendance_status_ll(), R.drawable.rounded_warning_rectangle);
                    holder.getAttendance_status_time_txt().setVisibility(View.GONE);
                } else {
                    holder.getAttendance_status_desc_txt().setText("Attendance Not Marked");
                    AppUtil.setCustomBackgroundDrawable(activity, holder.getAttendance_status_ll(), R.drawable.rounded_grey_reectangle);
                    holder.getAttendance_status_time_txt().setVisibility(View.GONE);
                }
            }

            // Date.getDay returns 0 for Sunday through 6 for Saturday, which is used as the index
            // into daysInWordsShort.
            holder.getAttendance_day_txt().setText(DateUtil.daysInWordsShort[date.getDay()]);

            // Pads single digits to two characters: day 7 becomes "07", while day 12 stays "12".
            String dateValue = date.getDate() < 10 ? "0" + String.valueOf(date.getDate()) : String.valueOf(date.getDate());

            holder.getAttendance_date_txt().setText(dateValue);
            // The row for today's day-of-month gets white text on the calendar_circle background.
            // Other rows reset to black text so that recycled highlights are cleared.
            if (todaysDate == date.getDate()) {
                holder.getAttendance_day_txt().setTextColor(activity.getResources().getColor(R.color.white));
                holder.getAttendance_date_txt().setTextColor(activity.getResources().getColor(R.color.white));
                AppUtil.setCustomBackgroundDrawable(activity, holder.getDate_ll(), R.drawable.calendar_circle);
            } else {

                holder.getAttendance_date_txt().setTextColor(activity.getResources().getColor(R.color.black));
                holder.getAttendance_day_txt().setTextColor(activity.getResources().getColor(R.color.black));
                AppUtil.setCustomBackgroundDrawable(activity, holder.getDate_ll(), 0);
            }

            // The last row hides its connector line with INVISIBLE, so it keeps the same height as
            // the other rows.
            if (position == getItemCount() - 1) {
                holder.getAttendance_line_view().setVisibility(View.INVISIBLE);
            } else {
                holder.getAttendance_line_view().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
