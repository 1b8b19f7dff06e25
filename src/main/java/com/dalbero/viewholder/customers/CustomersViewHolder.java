/*
 * Caches the many views of one customer row, from date and timeline labels and staff, phone and
 * source sections to a rating bar and two question containers. The constructor finds each view by
 * id once, and binding code then reaches it through a public field or a getter. Both read the same
 * stored reference, so they stay in step unless a setter or a direct field write replaces one.
 */
package com.dalbero.viewholder.customers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.bl.BubbleLayout;
import com.dalbero.R;

import io.techery.properratingbar.ProperRatingBar;

public class CustomersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    /**
     * Public fields can be read or reassigned directly by other classes as well as through their
     * getters, while private ones are reachable only through their getters.
     */
    public TextView time_new_txt, year_txt, date_line_txt,
            time_line_txt, call_back_txt;
    private LinearLayout time_ll, staff_ll, phone_ll, source_ll, name_ll, view_ques_ll, dy_ques_ll;
    private LinearLayout comments_ll;
    private ImageView gender_img;
    public TextView count_txt;
    private TextView circle_view;
    public TextView top_bar;
    public TextView bottom_bar;
    public TextView staff_txt, source_txt;
    private ProgressBar progressBar;
    public TextView fab_call, gender_txt;

    /**
     * Holds the BubbleLayout found under the cust_card id, and getCardView and setCardView work
     * with that type.
     */
    public BubbleLayout cardView;
    public TextView phoneTxt, date_txt, name_txt, comments_txt;
    /**
     * Rating widget from the ProperRatingBar library, found under the cust_rating id.
     */
    private ProperRatingBar properRatingBar;

    /**
     * Each field is assigned through the generic findViewById. If the layout has a view of a
     * different class at an id, ClassCastException is thrown while the holder is built, and if an
     * id is missing the field is left null for the binding code to meet.
     */
    public CustomersViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Makes the whole row clickable and routes its taps to onClick.
        itemView.setOnClickListener(this);
        this.activity = activity;

        time_new_txt = itemView.findViewById(R.id.time_new_txt);
        year_txt = itemView.findViewById(R.id.year_txt);
        date_line_txt = itemView.findViewById(R.id.date_line_txt);
        time_line_txt = itemView.findViewById(R.id.time_line_txt);
        time_ll = itemView.findViewById(R.id.time_ll);
        circle_view = itemView.findViewById(R.id.circle_view);
        top_bar = itemView.findViewById(R.id.top_bar);
        bottom_bar = itemView.findViewById(R.id.bottom_bar);
        staff_txt = itemView.findViewById(R.id.staff_txt);
        staff_ll = itemView.findViewById(R.id.staff_ll);
        progressBar = itemView.findViewById(R.id.progressBar);
        phone_ll = itemView.findViewById(R.id.phone_ll);
        fab_call = itemView.findViewById(R.id.fab_call);
        source_txt = itemView.findViewById(R.id.source_txt);
        source_ll = itemView.findViewById(R.id.source_ll);
        name_ll = itemView.findViewById(R.id.name_ll);
        gender_txt = itemView.findViewById(R.id.gender_txt);
        cardView = itemView.findViewById(R.id.cust_card);
        phoneTxt = itemView.findViewById(R.id.phone_txt);
        date_txt = itemView.findViewById(R.id.date_txt);
        name_txt = itemView.findViewById(R.id.name_txt);
        comments_txt = itemView.findViewById(R.id.comments_txt);

        // These lookups do not depend on one another, since each one searches the same itemView,
        // so their order can change freely.
        properRatingBar = itemView.findViewById(R.id.cust_rating);
        comments_ll = itemView.findViewById(R.id.comments_ll);

        call_back_txt = itemView.findViewById(R.id.call_back_txt);
        count_txt = itemView.findViewById(R.id.count_txt);
        gender_img = itemView.findViewById(R.id.gender_img);
        view_ques_ll = itemView.findViewById(R.id.view_ques_ll);
        dy_ques_ll = itemView.findViewById(R.id.dy_ques_ll);


    }

    public TextView getTime_new_txt() {
        return time_new_txt;
    }

    public TextView getYear_txt() {
        return year_txt;
    }

    public TextView getDate_line_txt() {
        return date_line_txt;
    }

    public TextView getTime_line_txt() {
        return time_line_txt;
    }

    public LinearLayout getTime_ll() {
        return time_ll;
    }

    public TextView getCircle_view() {
        return circle_view;
    }

    public TextView getTop_bar() {
        return top_bar;
    }

    public TextView getBottom_bar() {
        return bottom_bar;
    }

    public TextView getStaff_txt() {
        return staff_txt;
    }

    public LinearLayout getStaff_ll() {
        return staff_ll;
    }

    public LinearLayout getPhone_ll() {
        return phone_ll;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Replacing the progress bar reference does not add the new view to the row; it only changes
     * what getProgressBar returns.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public LinearLayout getView_ques_ll() {
        return view_ques_ll;
    }

    /**
     * Like the other setters here, the question container setters only rebind the field and leave
     * the inflated layout as it was.
     */
    public void setView_ques_ll(LinearLayout view_ques_ll) {
        this.view_ques_ll = view_ques_ll;
    }

    public LinearLayout getDy_ques_ll() {
        return dy_ques_ll;
    }

    public void setDy_ques_ll(LinearLayout dy_ques_ll) {
        this.dy_ques_ll = dy_ques_ll;
    }

    public TextView getFab_call() {
        return fab_call;
    }

    public TextView getSource_txt() {
        return source_txt;
    }

    public LinearLayout getSource_ll() {
        return source_ll;
    }

    public LinearLayout getName_ll() {
        return name_ll;
    }

    public TextView getGender_txt() {
        return gender_txt;
    }

    public TextView getCount_txt() {
        return count_txt;
    }

    public ImageView getGender_img() {
        return gender_img;
    }

    public TextView getCall_back_txt() {
        return call_back_txt;
    }

    public LinearLayout getComments_ll() {
        return comments_ll;
    }

    public TextView getDate_txt() {
        return date_txt;
    }

    public TextView getName_txt() {
        return name_txt;
    }

    public TextView getComments_txt() {
        return comments_txt;
    }

    public ProperRatingBar getProperRatingBar() {
        return properRatingBar;
    }

    public TextView getPhoneTxt() {
        return phoneTxt;
    }

    /**
     * phoneTxt is also a public field, so changing it here and assigning it directly have the same
     * effect.
     */
    public void setPhoneTxt(TextView phoneTxt) {
        this.phoneTxt = phoneTxt;
    }

    public BubbleLayout getCardView() {
        return cardView;
    }

    public void setCardView(BubbleLayout cardView) {
        this.cardView = cardView;
    }

    /**
     * Receives taps on the whole row through the listener registered in the constructor.
     */
    @Override
    public void onClick(View view) {
    }
}
