/*
 * RecyclerView row holder for a contact entry with a checkbox. It resolves the container,
 * checkbox, name, number and initials views once per inflated row and exposes them both as public
 * fields and through getters that return the same references. It registers itself as the row's
 * click listener.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class NewContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public TextView cntName;
    public TextView cntNo;
    public TextView cntInit;
    public CheckBox cntChk;
    public LinearLayout cnt_ll;


    public NewContactViewHolder(View itemView, Activity activity) {
        super(itemView);
        // The listener covers the whole row, so taps anywhere on it reach onClick unless a
        // clickable child such as the checkbox takes them first.
        itemView.setOnClickListener(this);
        this.activity = activity;

        cnt_ll = itemView.findViewById(R.id.cnt_ll);
        cntChk = itemView.findViewById(R.id.chk_cnt);
        cntName = itemView.findViewById(R.id.cnt_name);
        cntNo = itemView.findViewById(R.id.cnt_no);
        cntInit = itemView.findViewById(R.id.cnt_init);
    }

    public TextView getCntName() {
        return cntName;
    }

    public TextView getCntNo() {
        return cntNo;
    }

    public TextView getCntInit() {
        return cntInit;
    }

    public LinearLayout getCnt_ll() {
        return cnt_ll;
    }

    public CheckBox getCntChk() {
        return cntChk;
    }

    @Override
    public void onClick(View v) {

    }
}
