/*
 * Holds the views of one dashboard list row for a RecyclerView: a title text, a value text and a
 * card layout. They are found once when the holder is built, so binding code can reuse them as
 * rows are recycled.
 */
package com.dalbero.viewholder.dashboard;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class DashboardListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public TextView checkin_value_txt,checkin_title_txt;
    public LinearLayout card_ll;

    public DashboardListViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Taps anywhere on the row view go to onClick below.
        itemView.setOnClickListener(this);
        this.activity = activity;
        checkin_title_txt = (TextView) itemView.findViewById(R.id.checkin_title_txt);
        checkin_value_txt = (TextView) itemView.findViewById(R.id.checkin_value_txt);
        card_ll=itemView.findViewById(R.id.card_ll);

    }

    @Override
    public void onClick(View view) {

    }


}
