package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Full-width header row of the table grids: the section name, or an empty line between sections.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    Activity activity;
    private TextView titleTxt;

    public HeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        titleTxt = itemView.findViewById(R.id.header_txt);
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }
}
