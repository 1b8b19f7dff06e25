/*
 * Caches the child views of one token list row for a RecyclerView adapter. The constructor looks
 * up each view in the inflated row by id once, and the getters return those same instances to
 * whatever binds data, so rebinding a recycled row needs no further lookups. The two setters only
 * swap the held reference. They leave the row's layout as it is.
 */
package com.dalbero.viewholder.token;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class TokenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout open_card;
    private LinearLayout food_ll;
    private LinearLayout check_all_ll;
    private CheckBox order_chk;
    private CheckBox order_chk_all;
    private TextView order_txt;
    private TextView timeTxt;
    private TextView phn_txt;
    private TextView subs_txt;
    private TextView view_token_txt;
    private TextView token_type_txt;
    private TextView nameTxt;
    private TextView itemsTxt;
    private TextView tokenTxt;

    Activity activity;

    /**
     * itemView must be the inflated row that holds every id below. findViewById returns null for
     * an id that is absent, and the matching getter then returns that null.
     */
    public TokenViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Taps anywhere on the row are routed to this holder's onClick.
        itemView.setOnClickListener(this);
        this.activity = activity;

        token_type_txt = itemView.findViewById(R.id.token_type_txt);
        open_card = itemView.findViewById(R.id.open_card);
        check_all_ll = itemView.findViewById(R.id.check_all_ll);
        order_chk_all = itemView.findViewById(R.id.order_chk_all);
        food_ll = itemView.findViewById(R.id.food_ll);
        subs_txt = itemView.findViewById(R.id.subs_txt);
        order_chk = itemView.findViewById(R.id.order_chk);
        phn_txt = itemView.findViewById(R.id.phn_txt);
        nameTxt = itemView.findViewById(R.id.name_txt);
        // The field named tokenTxt is filled from the source_txt view, so getTokenTxt returns that
        // view.
        tokenTxt = itemView.findViewById(R.id.source_txt);
        itemsTxt = itemView.findViewById(R.id.items_txt);
        timeTxt = itemView.findViewById(R.id.time_txt);
        order_txt = itemView.findViewById(R.id.order_txt);
        view_token_txt = itemView.findViewById(R.id.view_token_txt);

    }

    public TextView getToken_type_txt() {
        return token_type_txt;
    }

    /**
     * Replaces only the cached reference and leaves the view in itemView untouched, so later
     * getToken_type_txt calls return the new object.
     */
    public void setToken_type_txt(TextView token_type_txt) {
        this.token_type_txt = token_type_txt;
    }

    @Override
    public void onClick(View v) {

    }

    public LinearLayout getOpen_card() {
        return open_card;
    }

    public LinearLayout getCheck_all_ll() {
        return check_all_ll;
    }

    public CheckBox getOrder_chk_all() {
        return order_chk_all;
    }

    public TextView getSubs_txt() {
        return subs_txt;
    }

    public void setSubs_txt(TextView subs_txt) {
        this.subs_txt = subs_txt;
    }

    public LinearLayout getFood_ll() {
        return food_ll;
    }

    public CheckBox getOrder_chk() {
        return order_chk;
    }

    public TextView getPhn_txt() {
        return phn_txt;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getTokenTxt() {
        return tokenTxt;
    }

    public TextView getItemsTxt() {
        return itemsTxt;
    }

    public TextView getTimeTxt() {
        return timeTxt;
    }

    public TextView getOrder_txt() {
        return order_txt;
    }

    public TextView getView_token_txt() {
        return view_token_txt;
    }
}
