/*
 * Wraps one order row for a RecyclerView, keeping the given Activity and registering itself as the
 * row's click listener; unlike the other delivery holders, its constructor looks up no child
 * views.
 */
package com.dalbero.viewholder.delivery;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class DeliveryActiveOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public CardView cardView;
    public TextView phoneTxt;

    public DeliveryActiveOrderViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
    }
}
