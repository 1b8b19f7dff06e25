/*
 * Holds the views of one kitchen ticket card, found once per inflated view and handed to the
 * binding code through getters. foodLL is a container rather than a fixed text, because each
 * ticket has its own number of food rows. LinearLayout keeps every child added to it, so a
 * recycled card still shows the previous ticket's rows unless they are removed before new ones are
 * added.
 */
package com.dalbero.viewholder.kitchen;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Card of one kitchen order ticket: token, order id, customer phone and name, the food rows
 * container and the mark-all-served text.
 */
public class KitchenUnservedViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private TextView tokenTxt, orderTxt, phn_txt, name_txt, mark_txt;
    private LinearLayout foodLL;

    public KitchenUnservedViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        // Each id must exist in the card layout; a missing one leaves its field null.
        tokenTxt = (TextView) view.findViewById(R.id.token_txt);
        orderTxt = (TextView) view.findViewById(R.id.order_txt);
        phn_txt = (TextView) view.findViewById(R.id.phn_txt);
        name_txt = (TextView) view.findViewById(R.id.name_txt);
        mark_txt = (TextView) view.findViewById(R.id.mark_txt);
        foodLL = (LinearLayout) view.findViewById(R.id.food_ll);
    }

    public TextView getTokenTxt() {
        return tokenTxt;
    }

    public TextView getOrderTxt() {
        return orderTxt;
    }

    public TextView getPhn_txt() {
        return phn_txt;
    }

    public TextView getName_txt() {
        return name_txt;
    }

    public TextView getMark_txt() {
        return mark_txt;
    }

    public LinearLayout getFoodLL() {
        return foodLL;
    }
}
