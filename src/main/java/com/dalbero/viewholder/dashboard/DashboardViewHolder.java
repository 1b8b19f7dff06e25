/*
 * Holds one dashboard card for a RecyclerView: an MPAndroidChart PieChart and a title text, looked
 * up once from the row view and exposed as public fields for binding.
 */
package com.dalbero.viewholder.dashboard;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.dalbero.R;

public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public PieChart pieChart;
    public TextView titleTxt;

    public DashboardViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        pieChart = (PieChart) itemView.findViewById(R.id.pie_checkin);
        // titleTxt is bound to the checkin_value id, not to a title id.
        titleTxt=itemView.findViewById(R.id.checkin_value);
    }

    @Override
    public void onClick(View view) {

    }


}
