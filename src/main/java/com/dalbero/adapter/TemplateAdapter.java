/*
 * Lists SegmentModel items by header, and each item's input type decides what a tap does. A
 * "checkbox" item starts SelectOptionActivity for a result, passing the segment and the fragment's
 * overwrite flag. A type starting with "hidden", or a "date" item once a day is picked, is put
 * with the target into a result Intent, and the hosting activity is finished. When the fragment's
 * getOverwrite() returns true, both of these finishing paths wait for the positive button of a
 * warning dialog first. Other input types do nothing on tap.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.OfferSettingDialogActivity;
import com.dalbero.activity.campaign.SelectOptionActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.fragment.TemplateFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.model.SegmentModel;
import com.dalbero.viewholder.TemplateViewHolder;

import java.util.Calendar;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

    private static final String LOG_TAG = "TemplateAdapter";
    /**
     * Holds the caller's list itself, not a copy, and getItemCount and every bind read it
     * directly, so any change to the list needs a matching notify call on this adapter.
     */
    private List<SegmentModel> itemList;
    Activity activity;
    /**
     * Passed unchanged as the "t" extra in every result Intent this adapter builds.
     */
    private String target;
    /**
     * Asked for getOverwrite() on each tap, which decides whether a confirmation dialog comes
     * first; the flag is also forwarded to SelectOptionActivity.
     */
    private TemplateFragment templateFragment;

    public TemplateAdapter(Activity activity, List<SegmentModel> itemList, String target, TemplateFragment templateFragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.target = target;
        this.templateFragment = templateFragment;

    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item_layout, parent, false);
        TemplateViewHolder rcv = new TemplateViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, final int position) {


        holder.templateNameTxt.setText(itemList.get(position).getHeader());
        // Row taps branch on the same input type that the visibility block further down uses.
        holder.mainOfferLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (itemList.get(position).getInputType().equals("date")) {

                    // Date items are handled by the select date button

                } else if (itemList.get(position).getInputType().equals("checkbox")) {

                    Intent selectOptionActivityIntent = new Intent(activity, SelectOptionActivity.class);
                    selectOptionActivityIntent.putExtra("segment_model", itemList.get(position));
                    selectOptionActivityIntent.putExtra("overwrite", templateFragment.getOverwrite());
                    // The activity, not the fragment, receives this result, so the activity's
                    // onActivityResult sees AppConstants.TEMPLATE_REQUEST_ID as the request code.
                    activity.startActivityForResult(selectOptionActivityIntent, AppConstants.TEMPLATE_REQUEST_ID);

                } else if (itemList.get(position).getInputType().startsWith("hidden")) {

                    if (templateFragment.getOverwrite()) {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Your previous segment will be overwritten. Are you sure you want to continue?")
                                .positiveText("YES")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent offerSettingDialogActivityIntent = new Intent(activity, OfferSettingDialogActivity.class);
                                        offerSettingDialogActivityIntent.putExtra("template_model", itemList.get(position));
                                        offerSettingDialogActivityIntent.putExtra("t", target);
                                        offerSettingDialogActivityIntent.putExtra("segment_value", itemList.get(position).getInputValues());
                                        // The result code is TEMPLATE_REQUEST_ID, not RESULT_OK,
                                        // so the caller has to compare resultCode against that
                                        // constant. The Intent names OfferSettingDialogActivity
                                        // but is only handed back as data and is not started here.
                                        activity.setResult(AppConstants.TEMPLATE_REQUEST_ID, offerSettingDialogActivityIntent);
                                        // Finishing right after setResult delivers the Intent to
                                        // the activity that started this one; the negative button
                                        // only dismisses the dialog and returns nothing.
                                        activity.finish();
                                    }
                                })
                                .show();
                    } else {
                        Intent offerSettingDialogActivityIntent = new Intent(activity, OfferSettingDialogActivity.class);
                        offerSettingDialogActivityIntent.putExtra("template_model", itemList.get(position));
                        offerSettingDialogActivityIntent.putExtra("t", target);
                        offerSettingDialogActivityIntent.putExtra("segment_value", itemList.get(position).getInputValues());
                        activity.setResult(AppConstants.TEMPLATE_REQUEST_ID, offerSettingDialogActivityIntent);
                        activity.finish();
                    }
                }
            }
        });

        // Visibility is set on every bind because holders are reused, and a row once bound as a
        // date item would otherwise keep its date controls.
        if (itemList.get(position).getInputType().equals("checkbox")) {

            holder.days_horizontal_view.setVisibility(View.VISIBLE);
            holder.date_ll.setVisibility(View.GONE);

        } else if (itemList.get(position).getInputType().equals("date")) {
            holder.date_ll.setVisibility(View.VISIBLE);
            holder.days_horizontal_view.setVisibility(View.GONE);
            holder.selectDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (templateFragment.getOverwrite()) {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Your previous segment will be overwritten. Are you sure you want to continue?")
                                .positiveText("YES")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // The picker opens only after the user confirms; choosing
                                        // No leaves the segment's date as it was.
                                        showDatePicker(holder, itemList.get(position));
                                    }
                                })
                                .show();
                    } else {
                        showDatePicker(holder, itemList.get(position));
                    }


                }
            });

        } else {
            holder.date_ll.setVisibility(View.GONE);
            holder.days_horizontal_view.setVisibility(View.GONE);
            // Dropping the listener stops a recycled holder that once showed a date row from
            // opening a picker for the wrong item.
            holder.selectDateBtn.setOnClickListener(null);
        }

    }

    /**
     * Opens a date picker starting at today. Once a day is set, it writes the day into the segment
     * and the row label, then finishes the activity with the segment as its result.
     */
    private void showDatePicker(final TemplateViewHolder holder, final SegmentModel segmentModel) {

        DatePickerFragment datePicker = new DatePickerFragment();

        datePicker.setEnablePreviousDays(true);

        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // Calendar MONTH is zero-based and is passed as it is, so March goes in as 2, the form a
        // DatePickerDialog takes.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        datePicker.setCallBack(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                Calendar selectedCalendar = Calendar.getInstance();
                // set leaves the current time of day in place; this Calendar only feeds the
                // server-format log line below.
                selectedCalendar.set(year, month, day);
                BLog.e(LOG_TAG, "dd - " + DateUtil.convertToServerDate(selectedCalendar.getTime()));

                // The month arrives zero-based and is stored from 1, without padding. Picking the
                // 5th of March gives "5-3-" followed by the year. The same string goes to the
                // model, the label and "segment_value", so the three always agree.
                segmentModel.setDate(day + "-" + (month + 1) + "-" + year);
                holder.date_selected_txt.setText(day + "-" + (month + 1) + "-" + year);

                Intent offerSettingDialogActivityIntent = new Intent(activity, OfferSettingDialogActivity.class);
                offerSettingDialogActivityIntent.putExtra("template_model", segmentModel);
                offerSettingDialogActivityIntent.putExtra("segment_value", day + "-" + (month + 1) + "-" + year);
                offerSettingDialogActivityIntent.putExtra("t", target);
                activity.setResult(AppConstants.TEMPLATE_REQUEST_ID, offerSettingDialogActivityIntent);
                activity.finish();
            }
        });

        datePicker.show(activity.getFragmentManager(), "Date Picker");
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Rebuilds holder.days_ll with one TextView per entry of days, colored from daysChecked. Taps
     * flip that array in place, so the caller sees the changes in the array it passed. daysChecked
     * must be at least as long as days.
     */
    private void addDaysView(TemplateViewHolder holder, final String[] days, final boolean[] daysChecked) {

        // Clears old children first because the holder is reused; without this, day views would
        // pile up on each call.
        holder.days_ll.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < days.length; i++) {
            final View view = inflater.inflate(R.layout.day_item_layout, null);

            final TextView txt = view.findViewById(R.id.day_txt);
            // Each TextView's id is its index, which the click handler reads back to find its
            // entry in daysChecked. For example, days {"M","T"} with daysChecked {true,false}
            // shows "M" white on the app-color circle and "T" black on grey; tapping "T" sets
            // daysChecked[1] to true and swaps its colors.
            txt.setId(i);
            txt.setText(days[i] + "");
            if (daysChecked[i]) {
                txt.setTextColor(Color.WHITE);
                AppUtil.setCustomBackgroundDrawable(activity, txt, R.drawable.cirlce_app_color);
            } else {
                txt.setTextColor(Color.BLACK);
                AppUtil.setCustomBackgroundDrawable(activity, txt, R.drawable.circle_grey);
            }

            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (daysChecked[view.getId()]) {
                        daysChecked[view.getId()] = false;
                        txt.setTextColor(Color.BLACK);
                        AppUtil.setCustomBackgroundDrawable(activity, view, R.drawable.circle_grey);

                    } else {
                        daysChecked[view.getId()] = true;
                        txt.setTextColor(Color.WHITE);
                        AppUtil.setCustomBackgroundDrawable(activity, view, R.drawable.cirlce_app_color);
                    }
                }
            });

            holder.days_ll.addView(view);

        }
    }


}
