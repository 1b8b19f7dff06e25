/*
 * Row holder for a notification entry. It finds the call and reminder icon labels, the time, call
 * type, phone, name and initials text, and the add and cancel text views by id once, when the row
 * is created, so an adapter can bind them and attach listeners without repeated lookups. It also
 * listens for clicks on the whole row.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public TextView call_ic;
    public TextView remind_ic;
    public TextView time_txt;
    public TextView call_type_txt;
    public TextView phoneTxt;
    public TextView addTxt;
    public TextView cancelTxt;
    public TextView name_txt;
    public TextView initials_txt;

    public NotificationViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;
        call_type_txt = itemView.findViewById(R.id.call_type_txt);
        call_ic = itemView.findViewById(R.id.call_ic);
        remind_ic = itemView.findViewById(R.id.remind_ic);
        time_txt = itemView.findViewById(R.id.time_txt);
        phoneTxt = itemView.findViewById(R.id.ph_no_nt);
        addTxt = itemView.findViewById(R.id.add_nt);
        cancelTxt = itemView.findViewById(R.id.cancel_nt);
        name_txt = itemView.findViewById(R.id.name_nt);
        initials_txt = itemView.findViewById(R.id.initals_txt);
    }

    @Override
    public void onClick(View v) {

    }
}
