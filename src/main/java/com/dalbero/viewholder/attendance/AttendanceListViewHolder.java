/*
 * Caches the views of one attendance row: day and date text, a status block with description and
 * time, a line view and the date container. Each is found by id once in the constructor and
 * returned unchanged by its getter. Binding code can therefore style and fill the row on each
 * reuse without searching it again.
 */
package com.dalbero.viewholder.attendance;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class AttendanceListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    private LinearLayout attendance_status_ll, date_ll;
    private TextView attendance_day_txt, attendance_date_txt, attendance_status_desc_txt,
            attendance_status_time_txt;
    private View attendance_line_view;

    public AttendanceListViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Registering the holder itself as the row's listener makes the whole row clickable and
        // routes each tap on it to onClick.
        itemView.setOnClickListener(this);
        this.activity = activity;

        attendance_day_txt = itemView.findViewById(R.id.attendance_day_txt);
        attendance_date_txt = itemView.findViewById(R.id.attendance_date_txt);
        attendance_status_desc_txt = itemView.findViewById(R.id.attendance_status_desc_txt);
        attendance_status_time_txt = itemView.findViewById(R.id.attendance_status_time_txt);
        attendance_status_ll = itemView.findViewById(R.id.attendance_status_ll);
        attendance_line_view = itemView.findViewById(R.id.attendance_line_view);
        date_ll = itemView.findViewById(R.id.date_ll);

    }

    public LinearLayout getDate_ll() {
        return date_ll;
    }

    public TextView getAttendance_day_txt() {
        return attendance_day_txt;
    }

    public TextView getAttendance_date_txt() {
        return attendance_date_txt;
    }

    public TextView getAttendance_status_desc_txt() {
        return attendance_status_desc_txt;
    }

    public TextView getAttendance_status_time_txt() {
        return attendance_status_time_txt;
    }

    public LinearLayout getAttendance_status_ll() {
        return attendance_status_ll;
    }

    public View getAttendance_line_view() {
        return attendance_line_view;
    }

    /**
     * Receives taps on the whole row through the listener set in the constructor.
     */
    @Override
    public void onClick(View view) {

    }
}
