/*
 * RecyclerView row holder for an account entry. It looks up the name, locality, logo and selection
 * container once, when the row view is created, so the adapter can fill them on each bind without
 * searching the view tree again, and it registers itself as the row's click listener.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public TextView nameTxt;
    public TextView localityTxt;
    public ImageView logo;
    public LinearLayout selectAccLL;

    public AccountViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        nameTxt = itemView.findViewById(R.id.name);
        localityTxt = itemView.findViewById(R.id.locality);
        logo = itemView.findViewById(R.id.logo);
        selectAccLL = itemView.findViewById(R.id.select_acc_ll);
    }

    @Override
    public void onClick(View v) {

    }
}
