package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Row of the preset category list: the category name and its Add/Added toggle text.
 */
public class CreateMenuViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    public TextView nameTxt;
    public TextView actionTxt;

    public CreateMenuViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        actionTxt = (TextView) view.findViewById(R.id.action_txt);
    }
}
