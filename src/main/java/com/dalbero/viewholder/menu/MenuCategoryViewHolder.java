package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Row of a category (or table section) list: one name text, which the adapters make clickable.
 */
public class MenuCategoryViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    public TextView nameTxt;

    public MenuCategoryViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
    }
}
