/*
 * RecyclerView row holder for a club check-in dialog list. It finds the image, progress bar and
 * percentage label once per created row so binding can set them directly, and it registers itself
 * as the click listener of the whole row view.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class ClubCheckInDialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public ProgressBar progressBar;
    public TextView club_progress_perc;
    public ImageView imageView;

    public ClubCheckInDialogViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        imageView = itemView.findViewById(R.id.club_img);
        club_progress_perc = itemView.findViewById(R.id.club_progress_perc);
        progressBar = itemView.findViewById(R.id.club_progress);
    }

    @Override
    public void onClick(View v) {

    }
}
