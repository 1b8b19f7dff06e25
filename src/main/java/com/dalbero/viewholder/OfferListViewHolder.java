/*
 * RecyclerView row holder for an offer entry. It resolves the offer name, discount value, promo
 * and editable labels, the edit action, the target and validity sections, the day and terms
 * containers, and an expandable terms text once per created row, so binding can update them
 * directly. It registers itself as the row's click listener.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.dalbero.R;

public class OfferListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public LinearLayout mainOfferLL, daysLayout, tncLL;
    public TextView offerNameTxt, discountValueTxt,promo,editable_txt,edit_offer;
    public TextView target_ic_txt, target_txt, read_txt;
    public LinearLayout target_ll, valid_on_ll;
    /**
     * Like every view in this holder, it is reused for other rows. Whatever the adapter changes on
     * it, such as expansion or visibility, stays until the next bind sets it again.
     */
    public ExpandableTextView tncTxt;

    public OfferListViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;

        read_txt = itemView.findViewById(R.id.read_txt);
        target_ll = itemView.findViewById(R.id.target_ll);
        target_ic_txt = itemView.findViewById(R.id.target_ic_txt);
        target_txt = itemView.findViewById(R.id.target_txt);
        valid_on_ll = itemView.findViewById(R.id.valid_on_ll);
        edit_offer = itemView.findViewById(R.id.edit_offer);

        daysLayout = itemView.findViewById(R.id.days_ll);
        tncLL = itemView.findViewById(R.id.tnc_ll);
        mainOfferLL = itemView.findViewById(R.id.main_offer_ll);
        offerNameTxt = itemView.findViewById(R.id.offer_name);
        discountValueTxt = itemView.findViewById(R.id.offer_discount_value);
        tncTxt = itemView.findViewById(R.id.tnc);
        promo=itemView.findViewById(R.id.promo);
        editable_txt=itemView.findViewById(R.id.editable_txt);
    }

    @Override
    public void onClick(View v) {

    }
}
