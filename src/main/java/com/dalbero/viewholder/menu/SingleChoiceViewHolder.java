/*
 * Wraps one row of a single-choice list, finding its radio button by id once so the adapter can
 * reach it through the public field or its getter.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class SingleChoiceViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    public RadioButton choice_txt;

    public SingleChoiceViewHolder(View view, Activity activity) {
        super(view);

        this.activity = activity;
        choice_txt = (RadioButton) view.findViewById(R.id.choice_txt);

    }

    public RadioButton getChoice_txt() {
        return choice_txt;
    }
}
