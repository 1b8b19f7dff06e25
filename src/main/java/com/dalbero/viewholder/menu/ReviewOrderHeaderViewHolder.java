package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Header row of an order review: order time, the text the adapters fill with the customer's
 * number, and the invoice number (shown only once the order has one).
 */
public class ReviewOrderHeaderViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private TextView order_time, order_id, inv_id;

    public ReviewOrderHeaderViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        order_time = (TextView) view.findViewById(R.id.order_time);
        order_id = (TextView) view.findViewById(R.id.order_id);
        inv_id = (TextView) view.findViewById(R.id.inv_id);
    }

    public TextView getOrder_time() {
        return order_time;
    }

    public TextView getOrder_id() {
        return order_id;
    }

    public TextView getInv_id() {
        return inv_id;
    }
}
