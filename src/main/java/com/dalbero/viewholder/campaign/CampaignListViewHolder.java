/*
 * Caches the four text views of one campaign row (sent count, sender id, the sms_txt view and the
 * ins_txt view). They are exposed both as public fields and through getter and setter pairs.
 */
package com.dalbero.viewholder.campaign;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class CampaignListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;


    public TextView sent_count,camp_senderid,campSms,campIns;

    public CampaignListViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // The holder listens for taps on the whole row, which arrive at onClick.
        itemView.setOnClickListener(this);

       sent_count =itemView.findViewById(R.id.sent_count);
        camp_senderid =itemView.findViewById(R.id.camp_senderid);
        campSms =itemView.findViewById(R.id.sms_txt);
        campIns =itemView.findViewById(R.id.ins_txt);



    }
    public TextView getSent_count() {
        return sent_count;
    }

    /**
     * Setters only swap the stored reference and leave the view in the row layout untouched, so
     * later getters return the new view while the inflated row still shows the old one.
     */
    public void setSent_count(TextView sent_count) {
        this.sent_count = sent_count;
    }

    public TextView getCamp_senderid() {
        return camp_senderid;
    }

    public void setCamp_senderid(TextView camp_senderid) {
        this.camp_senderid = camp_senderid;
    }

    public TextView getCampSms() {
        return campSms;
    }

    public void setCampSms(TextView campSms) {
        this.campSms = campSms;
    }

    public TextView getCampIns() {
        return campIns;
    }

    public void setCampIns(TextView campIns) {
        this.campIns = campIns;
    }

    @Override
    public void onClick(View view) {

    }
}
