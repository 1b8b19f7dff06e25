/*
 * Keeps the text labels, card and progress bar of one phonebook group row so an adapter can bind
 * them without repeated lookups. The constructor makes this holder the click listener for the
 * row's root view and then finds each view by id once. Every view is reachable through getter and
 * setter pairs, and all but the card are also reachable as public fields.
 */
package com.dalbero.viewholder.phonebook;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class PhonebookGroupListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    Activity activity;

    public TextView grpName;

    public TextView pending_txt;

    public TextView grpCnt;

    public TextView grpEdit;

    /**
     * Unlike the other views, the card is private and is reached only through its getter and
     * setter.
     */
    private CardView grpCardView;

    public ProgressBar progressBarContacts;

    public PhonebookGroupListViewHolder(View view, Activity activity) {
        super(view);
        // Taps anywhere on the row's root view are delivered to this holder's onClick.
        view.setOnClickListener(this);

        this.activity = activity;

        pending_txt = (TextView)view.findViewById(R.id.pending_txt);

        grpName = (TextView) view.findViewById(R.id.grp_name);
        grpCnt = (TextView) view.findViewById(R.id.grp_count);
        grpEdit = (TextView) view.findViewById(R.id.grp_edit);

        grpCardView = (CardView) view.findViewById(R.id.grp_card);

        progressBarContacts = (ProgressBar) view.findViewById(R.id.progressBarContacts);
    }

    @Override
    public void onClick(View view) {
    }

    public TextView getPending_txt() {
        return pending_txt;
    }

    /**
     * The setters here only swap the held reference; the layout still contains the view found in
     * the constructor. A view passed in is only seen on screen if it is already part of this row.
     */
    public void setPending_txt(TextView pending_txt) {
        this.pending_txt = pending_txt;
    }

    public CardView getGrpCardView() {
        return grpCardView;
    }

    public void setGrpCardView(CardView grpCardView) {
        this.grpCardView = grpCardView;
    }

    public ProgressBar getProgressBarContacts() {
        return progressBarContacts;
    }

    public void setProgressBarContacts(ProgressBar progressBarContacts) {
        this.progressBarContacts = progressBarContacts;
    }

    public TextView getGrpName() {
        return grpName;
    }

    public void setGrpName(TextView grpName) {
        this.grpName = grpName;
    }

    public TextView getGrpCnt() {
        return grpCnt;
    }

    public void setGrpCnt(TextView grpCnt) {
        this.grpCnt = grpCnt;
    }

    public TextView getGrpEdit() {
        return grpEdit;
    }

    public void setGrpEdit(TextView grpEdit) {
        this.grpEdit = grpEdit;
    }
}
