/*
 * Caches the four text views of one search result row, finding each once from the inflated row and
 * returning them through getters only. The holder registers itself as the row's click listener.
 */
package com.dalbero.viewholder.subscriptions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class SearchSubscriberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private TextView nameTxt,phnTxt,firstIntTxt,detail_txt;
    Activity activity;



    public SearchSubscriberViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);

        this.activity = activity;

        // Field names differ from ids here: nameTxt comes from R.id.customer_name_txt and phnTxt
        // from R.id.mobile_txt, so search for the id when changing the layout.
        nameTxt = (TextView)itemView.findViewById(R.id.customer_name_txt);
        phnTxt = (TextView)itemView.findViewById(R.id.mobile_txt);
        firstIntTxt = (TextView)itemView.findViewById(R.id.first_int_txt);

        // Like the other lookups, this yields null if the row has no detail_txt.
        detail_txt = (TextView)itemView.findViewById(R.id.detail_txt);
    }

    public TextView getDetail_txt() {
        return detail_txt;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getPhnTxt() {
        return phnTxt;
    }

    public TextView getFirstIntTxt() {
        return firstIntTxt;
    }

    @Override
    public void onClick(View view) {

    }
}
