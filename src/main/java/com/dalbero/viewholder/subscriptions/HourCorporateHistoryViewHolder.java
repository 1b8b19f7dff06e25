/*
 * Holds direct references to the views of one history row so an adapter can fill them without
 * searching the layout on every bind. The constructor resolves each reference once from the
 * inflated row. The getters, the setters and the public fields all hand out those same objects.
 * Because RecyclerView recycles holders, a row shown for a new position still carries the text and
 * visibility left by its last position, so the binding code must set every view it relies on each
 * time.
 */
package com.dalbero.viewholder.subscriptions;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.bl.BubbleLayout;
import com.dalbero.R;

/**
 * Each instance is tied to the single itemView passed to its constructor; RecyclerView decides
 * when it is created, reused and which position it shows.
 */
public class HourCorporateHistoryViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout hour_ll;
    /**
     * Private with both getters and setters for the hour and circle views; used_txt and left_txt
     * have getters only.
     */
    private TextView hour_type_ic,hour_type_txt,used_txt,left_txt,
            circle_view;
    /**
     * Public as well as reachable through getters, so both paths return the same view object.
     */
    public TextView top_bar,bottom_bar;

    private TextView year_txt,time_new_txt,
            name_txt,phone_txt,source_txt;
    /**
     * These are public too, so callers may read them directly or through the matching getters with
     * the same result.
     */
    public TextView date_line_txt,time_line_txt,date_txt,gender_txt,staff_txt,
            comments_txt,call_back_txt,count_txt;

    /**
     * These four have getters but no setters, so their references are fixed for the holder's
     * lifetime.
     */
    private TextView order_txt,subtotal_txt,taxes_txt,total_txt;


    /**
     * Containers that wrap some of the text views, so hiding a container and changing its text
     * view are separate steps for the binding code.
     */
    private LinearLayout name_ll,comments_ll,source_ll,phone_ll,staff_ll,time_ll;

    public BubbleLayout cardView;


    /**
     * Package-private and stored exactly as passed; nothing in the constructor checks it for null.
     */
    Activity activity;

    /**
     * itemView must be the row layout that owns these ids: findViewById returns null for an id it
     * cannot find, and casting null succeeds, so a missing view only fails later when a caller
     * uses it.
     */
    public HourCorporateHistoryViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        // Each lookup reads only itemView, so their order does not matter; doing them here once is
        // what spares the adapter repeated searches.
        hour_ll=(LinearLayout)itemView.findViewById(R.id.hour_ll);
        hour_type_ic = (TextView)itemView.findViewById(R.id.hour_type_ic);
        hour_type_txt = (TextView)itemView.findViewById(R.id.hour_type_txt);
        used_txt = (TextView)itemView.findViewById(R.id.used_txt);
        left_txt = (TextView)itemView.findViewById(R.id.left_txt);

        order_txt = (TextView)itemView.findViewById(R.id.order_txt);
        subtotal_txt = (TextView)itemView.findViewById(R.id.subtotal_txt);
        taxes_txt = (TextView)itemView.findViewById(R.id.taxes_txt);
        total_txt = (TextView)itemView.findViewById(R.id.total_txt);
        phone_txt = (TextView)itemView.findViewById(R.id.phone_txt);
        time_new_txt = (TextView)itemView.findViewById(R.id.time_new_txt);
        year_txt = (TextView)itemView.findViewById(R.id.year_txt);
        date_line_txt = (TextView)itemView.findViewById(R.id.date_line_txt);
        time_line_txt = (TextView)itemView.findViewById(R.id.time_line_txt);

        time_ll=(LinearLayout)itemView.findViewById(R.id.time_ll);
        circle_view = (TextView)itemView.findViewById(R.id.circle_view);
        top_bar = (TextView)itemView.findViewById(R.id.top_bar);
        bottom_bar = (TextView)itemView.findViewById(R.id.bottom_bar);

        staff_txt = (TextView)itemView.findViewById(R.id.staff_txt);
        staff_ll=(LinearLayout)itemView.findViewById(R.id.staff_ll);

        phone_ll=(LinearLayout)itemView.findViewById(R.id.phone_ll);
        source_txt = (TextView)itemView.findViewById(R.id.source_txt);
        source_ll=(LinearLayout)itemView.findViewById(R.id.source_ll);

        name_ll=(LinearLayout)itemView.findViewById(R.id.name_ll);
        gender_txt = (TextView)itemView.findViewById(R.id.gender_txt);


        // Looked up by R.id.cust_card rather than an id matching the field name, and cast to the
        // BubbleLayout class from the com.daasuu.bl library, so that id must be a BubbleLayout in
        // the row.
        cardView=(BubbleLayout)itemView.findViewById(R.id.cust_card);

        date_txt = (TextView)itemView.findViewById(R.id.date_txt);
        name_txt = (TextView)itemView.findViewById(R.id.name_txt);
        comments_txt = (TextView)itemView.findViewById(R.id.comments_txt);
        comments_ll=(LinearLayout)itemView.findViewById(R.id.comments_ll);
        call_back_txt=(TextView)itemView.findViewById(R.id.call_back_txt);
        count_txt=(TextView)itemView.findViewById(R.id.count_txt);

    }

    public TextView getHour_type_ic() {
        return hour_type_ic;
    }

    /**
     * Setters only swap the stored reference: later writes go to the new view, while the old one
     * stays in the row with whatever it last showed.
     */
    public void setHour_type_ic(TextView hour_type_ic) {
        this.hour_type_ic = hour_type_ic;
    }

    public TextView getHour_type_txt() {
        return hour_type_txt;
    }

    public void setHour_type_txt(TextView hour_type_txt) {
        this.hour_type_txt = hour_type_txt;
    }

    public LinearLayout getHour_ll() {
        return hour_ll;
    }

    public void setHour_ll(LinearLayout hour_ll) {
        this.hour_ll = hour_ll;
    }

    public TextView getUsed_txt() {
        return used_txt;
    }

    /**
     * No setter exists for used_txt or left_txt, so they always point at the views found in the
     * constructor.
     */
    public TextView getLeft_txt() {
        return left_txt;
    }

    public TextView getOrder_txt() {
        return order_txt;
    }

    public TextView getSubtotal_txt() {
        return subtotal_txt;
    }

    public TextView getTaxes_txt() {
        return taxes_txt;
    }

    public TextView getTotal_txt() {
        return total_txt;
    }

    public TextView getName_txt() {
        return name_txt;
    }

    public void setName_txt(TextView name_txt) {
        this.name_txt = name_txt;
    }

    public TextView getPhone_txt() {
        return phone_txt;
    }

    public void setPhone_txt(TextView phone_txt) {
        this.phone_txt = phone_txt;
    }

    public TextView getSource_txt() {
        return source_txt;
    }

    public void setSource_txt(TextView source_txt) {
        this.source_txt = source_txt;
    }

    public TextView getYear_txt() {
        return year_txt;
    }

    public void setYear_txt(TextView year_txt) {
        this.year_txt = year_txt;
    }

    public TextView getCircle_view() {
        return circle_view;
    }

    public void setCircle_view(TextView circle_view) {
        this.circle_view = circle_view;
    }

    public TextView getTime_new_txt() {
        return time_new_txt;
    }

    public void setTime_new_txt(TextView time_new_txt) {
        this.time_new_txt = time_new_txt;
    }

    public TextView getDate_txt() {
        return date_txt;
    }

    public void setDate_txt(TextView date_txt) {
        this.date_txt = date_txt;
    }

    public TextView getComments_txt() {
        return comments_txt;
    }

    public void setComments_txt(TextView comments_txt) {
        this.comments_txt = comments_txt;
    }

    public TextView getCall_back_txt() {
        return call_back_txt;
    }

    public void setCall_back_txt(TextView call_back_txt) {
        this.call_back_txt = call_back_txt;
    }

    public TextView getCount_txt() {
        return count_txt;
    }

    public void setCount_txt(TextView count_txt) {
        this.count_txt = count_txt;
    }

    public TextView getGender_txt() {
        return gender_txt;
    }

    public void setGender_txt(TextView gender_txt) {
        this.gender_txt = gender_txt;
    }

    public TextView getStaff_txt() {
        return staff_txt;
    }

    public void setStaff_txt(TextView staff_txt) {
        this.staff_txt = staff_txt;
    }

    public TextView getTop_bar() {
        return top_bar;
    }

    public void setTop_bar(TextView top_bar) {
        this.top_bar = top_bar;
    }

    public TextView getBottom_bar() {
        return bottom_bar;
    }

    public void setBottom_bar(TextView bottom_bar) {
        this.bottom_bar = bottom_bar;
    }

    public TextView getDate_line_txt() {
        return date_line_txt;
    }

    public void setDate_line_txt(TextView date_line_txt) {
        this.date_line_txt = date_line_txt;
    }

    public TextView getTime_line_txt() {
        return time_line_txt;
    }

    public void setTime_line_txt(TextView time_line_txt) {
        this.time_line_txt = time_line_txt;
    }

    /**
     * Returns the BubbleLayout found by R.id.cust_card, or whatever setCardView stored afterwards.
     */
    public BubbleLayout getCardView() {
        return cardView;
    }

    public void setCardView(BubbleLayout cardView) {
        this.cardView = cardView;
    }

    /**
     * Returns the Activity passed to the constructor unless setActivity has since replaced it.
     */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LinearLayout getComments_ll() {
        return comments_ll;
    }

    public void setComments_ll(LinearLayout comments_ll) {
        this.comments_ll = comments_ll;
    }

    public LinearLayout getName_ll() {
        return name_ll;
    }

    public void setName_ll(LinearLayout name_ll) {
        this.name_ll = name_ll;
    }

    public LinearLayout getSource_ll() {
        return source_ll;
    }

    public void setSource_ll(LinearLayout source_ll) {
        this.source_ll = source_ll;
    }

    public LinearLayout getPhone_ll() {
        return phone_ll;
    }

    public void setPhone_ll(LinearLayout phone_ll) {
        this.phone_ll = phone_ll;
    }

    public LinearLayout getStaff_ll() {
        return staff_ll;
    }

    public void setStaff_ll(LinearLayout staff_ll) {
        this.staff_ll = staff_ll;
    }

    /**
     * time_ll is found separately from time_new_txt and time_line_txt, so its visibility and their
     * text are set independently.
     */
    public LinearLayout getTime_ll() {
        return time_ll;
    }

    public void setTime_ll(LinearLayout time_ll) {
        this.time_ll = time_ll;
    }
}
