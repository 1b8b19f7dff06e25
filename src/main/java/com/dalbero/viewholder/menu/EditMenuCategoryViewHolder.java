package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Card of a menu (or customization) section: its name, two texts that open the edit/remove
 * options, a text that opens the section's items and a text that picks the section as a result.
 */
public class EditMenuCategoryViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private CardView cardView;
    private TextView nameTxt, editTxt, edit_cat_txt, view_cat_txt, select_cat_txt;

    public EditMenuCategoryViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        cardView = (CardView) view.findViewById(R.id.card_view);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        editTxt = (TextView) view.findViewById(R.id.edit_txt);
        edit_cat_txt = (TextView) view.findViewById(R.id.edit_cat_txt);
        view_cat_txt = (TextView) view.findViewById(R.id.view_cat_txt);
        select_cat_txt = (TextView) view.findViewById(R.id.select_cat_txt);
    }

    public CardView getCardView() {
        return cardView;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getEditTxt() {
        return editTxt;
    }

    public TextView getEdit_cat_txt() {
        return edit_cat_txt;
    }

    public TextView getView_cat_txt() {
        return view_cat_txt;
    }

    public TextView getSelect_cat_txt() {
        return select_cat_txt;
    }
}
