/*
 * Looks up the ID card ImageView once, when the row is created, so binding code can load an image
 * straight into the public imageView field on every reuse.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * One ID card image in the club check-in image grid.
 */
public class ClubCheckInImageViewHolder extends RecyclerView.ViewHolder {
    Activity activity;
    public ImageView imageView;

    public ClubCheckInImageViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        imageView = itemView.findViewById(R.id.id_card_img);
    }
}
