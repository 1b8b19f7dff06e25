/*
 * RecyclerView row holder for a template entry. It finds the template name, the main container,
 * the date row with its selected-date label and select-date button, and a horizontally scrolling
 * days container once per created row, so binding can fill them without repeated lookups. It
 * registers itself as the row's click listener.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public LinearLayout mainOfferLL,date_ll, days_ll;
    public TextView templateNameTxt,date_selected_txt,selectDateBtn;
    public HorizontalScrollView days_horizontal_view;

    public TemplateViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;

        date_ll = itemView.findViewById(R.id.date_ll);
        days_ll = itemView.findViewById(R.id.days_ll);
        date_selected_txt = itemView.findViewById(R.id.date_selected_txt);
        selectDateBtn = itemView.findViewById(R.id.select_date_btn);
        // The scroll offset is kept by the view itself, so a reused row starts wherever the
        // previous item left it.
        days_horizontal_view = itemView.findViewById(R.id.days_horizontal_view);
        mainOfferLL = itemView.findViewById(R.id.main_offer_ll);
        templateNameTxt = itemView.findViewById(R.id.template_name);
    }

    @Override
    public void onClick(View v) {

    }
}
