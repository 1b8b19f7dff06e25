/*
 * Caches the views of one appointment row so an adapter can bind an appointment without repeated
 * view searches. The constructor resolves each child by id from the inflated item view, and each
 * getter returns that same stored reference. Changes made through a getter therefore show on this
 * row until RecyclerView reuses the holder for another position.
 */
package com.dalbero.viewholder.appointment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class AppointmentViewHolder extends RecyclerView.ViewHolder {
    Activity activity;
    private LinearLayout comments_ll;
    private View cmt_div;
    private TextView apt_date_txt, apt_date_year_txt, apt_time_txt;
    private TextView wait_no_show, appoint_pax, wait_call;
    private CardView cardView;
    private TextView custNameTxt, phnTxt, commentsTxt, schedTxt;

    /**
     * itemView must be the inflated appointment row. A missing id leaves the matching field null,
     * and a view whose class doesn't match the field's type throws ClassCastException here rather
     * than at bind time.
     */
    public AppointmentViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        comments_ll = itemView.findViewById(R.id.comments_ll);
        cmt_div = itemView.findViewById(R.id.cmt_div);
        apt_date_txt = itemView.findViewById(R.id.apt_date_txt);
        apt_date_year_txt = itemView.findViewById(R.id.apt_date_year_txt);
        apt_time_txt = itemView.findViewById(R.id.apt_time_txt);
        appoint_pax = itemView.findViewById(R.id.appoint_pax);
        // The card field comes from the check_in_card id, so getCardView returns that view.
        cardView = itemView.findViewById(R.id.check_in_card);
        custNameTxt = itemView.findViewById(R.id.appoint_cust_name);
        phnTxt = itemView.findViewById(R.id.appoint_phn);
        commentsTxt = itemView.findViewById(R.id.appoint_cmts);
        schedTxt = itemView.findViewById(R.id.appoint_schd);
        wait_call = itemView.findViewById(R.id.wait_call);
        wait_no_show = itemView.findViewById(R.id.wait_no_show);

    }

    public LinearLayout getComments_ll() {
        return comments_ll;
    }

    public View getCmt_div() {
        return cmt_div;
    }

    public TextView getApt_date_txt() {
        return apt_date_txt;
    }

    public TextView getApt_date_year_txt() {
        return apt_date_year_txt;
    }

    public TextView getApt_time_txt() {
        return apt_time_txt;
    }

    public TextView getWait_no_show() {
        return wait_no_show;
    }

    public TextView getAppoint_pax() {
        return appoint_pax;
    }

    public TextView getWait_call() {
        return wait_call;
    }

    public CardView getCardView() {
        return cardView;
    }

    public TextView getCustNameTxt() {
        return custNameTxt;
    }

    public TextView getPhnTxt() {
        return phnTxt;
    }

    public TextView getCommentsTxt() {
        return commentsTxt;
    }

    public TextView getSchedTxt() {
        return schedTxt;
    }
}
