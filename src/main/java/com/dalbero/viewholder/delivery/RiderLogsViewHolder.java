/*
 * Caches a rider log row's status text, date text, container layout and image for a RecyclerView
 * adapter. It looks them up once and exposes them only through getters, because the fields are
 * private.
 */
package com.dalbero.viewholder.delivery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class RiderLogsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    private TextView  status_txt,date_txt;
    private LinearLayout rider_log_ll;
    private ImageView log_img;



    public RiderLogsViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        // Each id must exist in the row layout with a matching view type; otherwise the field is
        // null or the cast throws ClassCastException.
        this.status_txt=(TextView) itemView.findViewById(R.id.status_txt);
        this.date_txt = (TextView) itemView.findViewById(R.id.date_txt);
        this.rider_log_ll = (LinearLayout) itemView.findViewById(R.id.rider_log_ll);
        this.log_img=(ImageView)itemView.findViewById(R.id.log_img);

    }
    public ImageView getLog_img() {
        return log_img;
    }

    public LinearLayout getRider_log_ll() {
        return rider_log_ll;
    }

    public TextView getStatus_txt() {
        return status_txt;
    }

    /**
     * Both setters repoint the field only; the TextView in the row layout is left as it is, and
     * later getter calls return the replacement.
     */
    public void setStatus_txt(TextView status_txt) {
        this.status_txt = status_txt;
    }

    public TextView getDate_txt() {
        return date_txt;
    }

    public void setDate_txt(TextView date_txt) {
        this.date_txt = date_txt;
    }

    @Override
    public void onClick(View view) {
    }
}
