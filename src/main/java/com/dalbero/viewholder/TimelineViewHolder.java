/*
 * Row holder for a timeline entry. It finds the circular image, message and time text once per
 * created row so binding can set them directly, and it registers itself as the click listener of
 * the whole row.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TimelineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public CircleImageView img;
    public TextView timeTxt, messageTxt;

    public TimelineViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        img = itemView.findViewById(R.id.ic);
        messageTxt = itemView.findViewById(R.id.message);
        timeTxt = itemView.findViewById(R.id.time_txt);
    }

    @Override
    public void onClick(View v) {

    }
}
