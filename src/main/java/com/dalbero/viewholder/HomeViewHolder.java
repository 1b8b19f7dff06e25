/*
 * Row holder for a home screen tile. It resolves the tile container, the title, description and
 * two further text labels, and a circular icon by id once, when the row is inflated, so each bind
 * reuses the same references. It also attaches itself as the click listener of the whole row.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public LinearLayout tile;
    public TextView custom_icon_txt;
    public TextView titleTxt;
    public TextView descTxt;
    public TextView iconTxt;
    public CircleImageView icon;

    public HomeViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;

        tile = itemView.findViewById(R.id.tile);
        custom_icon_txt = itemView.findViewById(R.id.custom_icon_txt);
        titleTxt = itemView.findViewById(R.id.home_title);
        descTxt = itemView.findViewById(R.id.home_desc);
        iconTxt = itemView.findViewById(R.id.icon_txt);
        icon = itemView.findViewById(R.id.home_icon);
    }

    @Override
    public void onClick(View v) {

    }
}
