/*
 * Looks up every view of a menu item card once, in the constructor, and returns them through
 * getters so the adapter can bind an item and its variants. variant_ll is filled at bind time with
 * one row per variant. Because LinearLayout keeps the children added to it, a recycled card would
 * still show the previous item's variants unless the container is emptied before the new rows go
 * in.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Card of one menu item in a section: name, description, prices, tax, food type, the edit text,
 * the add-variant row and the container its variant rows are drawn into.
 */
public class EditMenuItemViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private CardView cardView;
    private TextView nameTxt, descTxt, priceTxt, spTxt, taxTxt, editTxt, menu_section_food_type;
    private ImageView food_type_img;
    private LinearLayout amt_ll, add_var_ll, variant_ll;

    public EditMenuItemViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        // Lookups run against this card's own view, so the ids only need to be unique within the
        // card layout, not across the screen. An id missing from the layout leaves its field null.
        cardView = (CardView) view.findViewById(R.id.card_view);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        descTxt = (TextView) view.findViewById(R.id.desc_txt);
        priceTxt = (TextView) view.findViewById(R.id.price_txt);
        spTxt = (TextView) view.findViewById(R.id.sp_txt);
        taxTxt = (TextView) view.findViewById(R.id.tax_txt);
        editTxt = (TextView) view.findViewById(R.id.edit_txt);
        menu_section_food_type = (TextView) view.findViewById(R.id.menu_section_food_type);
        food_type_img = (ImageView) view.findViewById(R.id.food_type_img);
        amt_ll = (LinearLayout) view.findViewById(R.id.amt_ll);
        add_var_ll = (LinearLayout) view.findViewById(R.id.add_var_ll);
        variant_ll = (LinearLayout) view.findViewById(R.id.variant_ll);
    }

    public CardView getCardView() {
        return cardView;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getDescTxt() {
        return descTxt;
    }

    public TextView getPriceTxt() {
        return priceTxt;
    }

    public TextView getSpTxt() {
        return spTxt;
    }

    public TextView getTaxTxt() {
        return taxTxt;
    }

    public TextView getEditTxt() {
        return editTxt;
    }

    public TextView getMenu_section_food_type() {
        return menu_section_food_type;
    }

    public ImageView getFood_type_img() {
        return food_type_img;
    }

    public LinearLayout getAmt_ll() {
        return amt_ll;
    }

    public LinearLayout getAdd_var_ll() {
        return add_var_ll;
    }

    /**
     * Returns the live container, so rows added or removed through it change the card on screen
     * directly.
     */
    public LinearLayout getVariant_ll() {
        return variant_ll;
    }
}
