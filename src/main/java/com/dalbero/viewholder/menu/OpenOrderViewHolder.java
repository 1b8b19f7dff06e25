/*
 * Caches the views of one order card once per inflated view and returns them through getters, so
 * rebinding a recycled card needs no lookups. The holder keeps no order data. The adapter must
 * therefore set every text on each bind, or a reused card still shows the previous order's number,
 * total or item count.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Card of one open or closed order: order number, total, item count and the view/update texts.
 */
public class OpenOrderViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private CardView cardView;
    private TextView sourceTxt, totalTxt, itemsTxt, view_open_order_txt, update_open_order_txt;

    public OpenOrderViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        cardView = (CardView) view.findViewById(R.id.card_view);
        sourceTxt = (TextView) view.findViewById(R.id.source_txt);
        totalTxt = (TextView) view.findViewById(R.id.total_txt);
        itemsTxt = (TextView) view.findViewById(R.id.items_txt);
        view_open_order_txt = (TextView) view.findViewById(R.id.view_open_order_txt);
        update_open_order_txt = (TextView) view.findViewById(R.id.update_open_order_txt);
    }

    /**
     * The card itself is exposed, so a listener or style can be applied to the whole card and not
     * just to a single text.
     */
    public CardView getCardView() {
        return cardView;
    }

    public TextView getSourceTxt() {
        return sourceTxt;
    }

    public TextView getTotalTxt() {
        return totalTxt;
    }

    public TextView getItemsTxt() {
        return itemsTxt;
    }

    public TextView getView_open_order_txt() {
        return view_open_order_txt;
    }

    public TextView getUpdate_open_order_txt() {
        return update_open_order_txt;
    }
}
