/*
 * Caches the views of one sub-order row of the order review: the constructor looks each one up
 * once by id, and getters hand the same references back for an adapter to fill.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Row of one sub-order (KOT) in an order review: its number, token, the food rows container and
 * the add-more-items row.
 */
public class ReviewOrderMainViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private TextView order_id, tkn_id;
    private LinearLayout food_ll, add_more_items_ll;
    /**
     * Public with no getter, unlike the other fields, so callers reach this one directly.
     */
    public TextView add_more_items_txt;

    public ReviewOrderMainViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        order_id = (TextView) view.findViewById(R.id.order_id);
        tkn_id = (TextView) view.findViewById(R.id.tkn_id);
        // Child views added to this container stay with the holder when it is recycled, so a bind
        // that adds rows must first clear those left by the previous position.
        food_ll = (LinearLayout) view.findViewById(R.id.food_ll);
        add_more_items_ll = (LinearLayout) view.findViewById(R.id.add_more_items_ll);
        add_more_items_txt = (TextView) view.findViewById(R.id.add_more_items_txt);
    }

    public TextView getOrder_id() {
        return order_id;
    }

    public TextView getTkn_id() {
        return tkn_id;
    }

    public LinearLayout getFood_ll() {
        return food_ll;
    }

    public LinearLayout getAdd_more_items_ll() {
        return add_more_items_ll;
    }
}
