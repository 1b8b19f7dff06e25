/*
 * Exposes the views of one ordering row as public fields, set once in the constructor, so the
 * adapter reads and writes them directly without getters. The holder keeps no item or quantity
 * state of its own, so each bind has to reset every text, the spinner selection and the visibility
 * of both containers, or a recycled row keeps the previous item's quantity controls.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Row of a section's menu while ordering: item texts and prices, the quantity controls (minus,
 * count, quantity spinner and Add/Update text), the edit action of the "write" target and a
 * cancel/confirm strip.
 */
public class MenuItemListViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    public TextView itemNoTxt, nameTxt, food_type_txt, mrpTxt, spTxt, taxTxt, typeTxt;
    public TextView editItemTxt, itTxt1, itValueTxt, update_qty_txt, cancelTxt, confirmTxt;
    public LinearLayout qty_ll, con_ll;
    /**
     * A newly found Spinner has no adapter, so it shows no choices until binding code gives it
     * one.
     */
    public Spinner qtySpinner;

    public MenuItemListViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        // Each lookup searches only this row's view, so the same ids in other rows do not clash.
        // An id missing from the layout leaves its field null.
        itemNoTxt = (TextView) view.findViewById(R.id.item_no_txt);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        food_type_txt = (TextView) view.findViewById(R.id.food_type_txt);
        mrpTxt = (TextView) view.findViewById(R.id.mrp_txt);
        spTxt = (TextView) view.findViewById(R.id.sp_txt);
        taxTxt = (TextView) view.findViewById(R.id.tax_txt);
        typeTxt = (TextView) view.findViewById(R.id.type_txt);
        editItemTxt = (TextView) view.findViewById(R.id.edit_item_txt);
        qty_ll = (LinearLayout) view.findViewById(R.id.qty_ll);
        itTxt1 = (TextView) view.findViewById(R.id.it_1);
        itValueTxt = (TextView) view.findViewById(R.id.it_value);
        qtySpinner = (Spinner) view.findViewById(R.id.qty_spinner);
        update_qty_txt = (TextView) view.findViewById(R.id.update_qty_txt);
        con_ll = (LinearLayout) view.findViewById(R.id.con_ll);
        cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);
        confirmTxt = (TextView) view.findViewById(R.id.confirm_txt);
    }
}
