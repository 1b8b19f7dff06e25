/*
 * Holds the four text labels of an order list header row: order id, offer name, customer name and
 * valid-till date. They are found by id once so the adapter can set their text directly. The
 * activity is kept in a field, and taps on the row's root view are routed to this holder's
 * onClick.
 */
package com.dalbero.viewholder.redeem;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class TridealOrderListHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    Activity activity;

    public TextView orderIdTxt;

    public TextView offerNameTxt;

    public TextView trideal_order_cust_name;

    public TextView trideal_order_valid_till;

    public TridealOrderListHeadHolder(View view, Activity activity) {
        super(view);
        view.setOnClickListener(this);

        this.activity = activity;

        orderIdTxt = (TextView) view.findViewById(R.id.trideal_order_id);
        offerNameTxt = (TextView) view.findViewById(R.id.trideal_offer_name);
        trideal_order_cust_name = (TextView) view.findViewById(R.id.trideal_order_cust_name);
        trideal_order_valid_till = (TextView) view.findViewById(R.id.trideal_order_valid_till);
    }

    @Override
    public void onClick(View view) {
    }
}
