/*
 * Holds references to the child views of one event list row so an adapter can fill its text,
 * images, countdown fields and section visibility without repeated lookups. The constructor
 * resolves each view once by resource id from the inflated row and registers the holder as the
 * row's click listener. Callers reach the views either through the public fields or through the
 * getters. Setters only swap the stored reference. The countDownTimer field gives a caller a
 * per-row place to keep a timer, so the timer travels with the holder when RecyclerView recycles
 * it.
 */
package com.dalbero.viewholder.events;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Never assigned in this class, so it stays null until a caller stores a timer. Because
     * RecyclerView reuses holders, a stored timer stays attached when the holder is rebound to a
     * different item, so the binding code must handle any timer left from the previous item.
     */
    public CountDownTimer countDownTimer;
    /**
     * Package-private reference to the hosting Activity, kept for the whole life of the holder.
     */
    Activity activity;
    public TextView other_new_title_txt;
    public TextView other_date_txt;
    public TextView other_title_txt;
    public TextView other_desc_txt;
    public TextView call_txt;
    public ImageView other_img;
    /**
     * main_card, other_card and main_rl are private and reachable only through their getters. The
     * other views are also public fields.
     */
    private CardView main_card;
    private CardView other_card;
    public TextView checkin_event;
    private RelativeLayout main_rl;
    public TextView event_desc_list;
    public TextView view_event;
    public TextView share_event;
    public TextView timer_title;
    public LinearLayout event_over_ll;
    public LinearLayout timer_ll;
    public TextView event_over_txt;
    public TextView editTxt;
    public TextView event_days;
    public ImageView eventImg;
    public TextView eventTitle;
    public TextView eventsDate;
    public TextView eventHrs;
    public TextView eventMins;
    public TextView eventSecs;

    /**
     * Every lookup happens once here, so later binding does no findViewById calls. An id missing
     * from the inflated layout leaves its field null, and the matching getter then returns null.
     */
    public EventViewHolder(View itemView, Activity activity) {
        super(itemView);
        // The holder itself handles taps on the whole row, so row clicks arrive in onClick below
        // rather than in an adapter listener.
        itemView.setOnClickListener(this);
        this.activity = activity;
        other_new_title_txt = itemView.findViewById(R.id.other_new_title_txt);
        other_date_txt = itemView.findViewById(R.id.other_date_txt);
        other_title_txt = itemView.findViewById(R.id.other_title_txt);
        other_desc_txt = itemView.findViewById(R.id.other_desc_txt);
        call_txt = itemView.findViewById(R.id.call_txt);
        other_img = itemView.findViewById(R.id.other_img);
        main_card = itemView.findViewById(R.id.main_card);
        other_card = itemView.findViewById(R.id.other_card);
        checkin_event = itemView.findViewById(R.id.checkin_event);
        main_rl = itemView.findViewById(R.id.main_rl);
        event_desc_list = itemView.findViewById(R.id.event_desc_list);
        view_event = itemView.findViewById(R.id.view_event);
        share_event = itemView.findViewById(R.id.share_event);
        timer_title = itemView.findViewById(R.id.timer_title);
        event_over_ll = itemView.findViewById(R.id.event_over_ll);
        timer_ll = itemView.findViewById(R.id.timer_ll);
        event_over_txt = itemView.findViewById(R.id.event_over_txt);
        // Field names and ids differ in places. editTxt is bound to edit_event, eventImg to
        // event_img and eventsDate to event_sdate, so search by id when matching fields to the
        // layout.
        editTxt = itemView.findViewById(R.id.edit_event);
        event_days = itemView.findViewById(R.id.event_days);
        eventImg = itemView.findViewById(R.id.event_img);
        eventTitle = itemView.findViewById(R.id.event_title);
        eventsDate = itemView.findViewById(R.id.event_sdate);
        // eventHrs, eventMins and eventSecs are three separate views, so a countdown has to split
        // its remaining time into hours, minutes and seconds itself.
        eventHrs = itemView.findViewById(R.id.event_hrs);
        eventMins = itemView.findViewById(R.id.event_mins);
        eventSecs = itemView.findViewById(R.id.event_secs);
    }

    /**
     * Receives taps on the row registered in the constructor. Its body takes no action, so any row
     * behaviour comes from listeners a caller sets on the exposed views.
     */
    @Override
    public void onClick(View view) {

    }

    public TextView getOther_new_title_txt() {
        return other_new_title_txt;
    }

    public TextView getOther_date_txt() {
        return other_date_txt;
    }

    public CardView getMain_card() {
        return main_card;
    }

    public CardView getOther_card() {
        return other_card;
    }

    public TextView getOther_title_txt() {
        return other_title_txt;
    }

    public TextView getOther_desc_txt() {
        return other_desc_txt;
    }

    public TextView getCall_txt() {
        return call_txt;
    }

    public ImageView getOther_img() {
        return other_img;
    }

    public TextView getCheckin_event() {
        return checkin_event;
    }

    public RelativeLayout getMain_rl() {
        return main_rl;
    }

    public TextView getEvent_desc_list() {
        return event_desc_list;
    }

    public TextView getView_event() {
        return view_event;
    }

    /**
     * Setters replace only the stored reference. They do not attach the new view to itemView or
     * remove the old one, so the old view stays in the layout and later calls to the getter return
     * the new reference.
     */
    public void setView_event(TextView view_event) {
        this.view_event = view_event;
    }

    public TextView getShare_event() {
        return share_event;
    }

    public void setShare_event(TextView share_event) {
        this.share_event = share_event;
    }

    public TextView getTimer_title() {
        return timer_title;
    }

    public void setTimer_title(TextView timer_title) {
        this.timer_title = timer_title;
    }

    public TextView getEvent_over_txt() {
        return event_over_txt;
    }

    public void setEvent_over_txt(TextView event_over_txt) {
        this.event_over_txt = event_over_txt;
    }

    public LinearLayout getEvent_over_ll() {
        return event_over_ll;
    }

    public void setEvent_over_ll(LinearLayout event_over_ll) {
        this.event_over_ll = event_over_ll;
    }

    public LinearLayout getTimer_ll() {
        return timer_ll;
    }

    public void setTimer_ll(LinearLayout timer_ll) {
        this.timer_ll = timer_ll;
    }

    public TextView getEditTxt() {
        return editTxt;
    }

    public void setEditTxt(TextView editTxt) {
        this.editTxt = editTxt;
    }

    public TextView getEvent_days() {
        return event_days;
    }

    public void setEvent_days(TextView event_days) {
        this.event_days = event_days;
    }

    public TextView getEventHrs() {
        return eventHrs;
    }

    public void setEventHrs(TextView eventHrs) {
        this.eventHrs = eventHrs;
    }

    public TextView getEventMins() {
        return eventMins;
    }

    public void setEventMins(TextView eventMins) {
        this.eventMins = eventMins;
    }

    public TextView getEventSecs() {
        return eventSecs;
    }

    public void setEventSecs(TextView eventSecs) {
        this.eventSecs = eventSecs;
    }

    public TextView getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(TextView eventTitle) {
        this.eventTitle = eventTitle;
    }

    public TextView getEventsDate() {
        return eventsDate;
    }

    public void setEventsDate(TextView eventsDate) {
        this.eventsDate = eventsDate;
    }

    public ImageView getEventImg() {
        return eventImg;
    }

    public void setEventImg(ImageView eventImg) {
        this.eventImg = eventImg;
    }
}
