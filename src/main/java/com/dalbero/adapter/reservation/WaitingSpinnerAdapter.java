/*
 * Supplies WaitlistModel entries to a Spinner and shows each entry's display name. Both the closed
 * spinner view and the drop-down rows go through getCustomView. They therefore share the
 * spinner_textview layout and its holder caching.
 */
package com.dalbero.adapter.reservation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.R;
import com.dalbero.model.reservation.WaitlistModel;

import java.util.ArrayList;
import java.util.List;

public class WaitingSpinnerAdapter extends ArrayAdapter<WaitlistModel> {
    private Activity activity;
    /**
     * The constructor replaces this default with the caller's list, which is also handed to
     * ArrayAdapter; rows read items through getItem from that list.
     */
    private List<WaitlistModel> waitlistModels = new ArrayList<>();
    private LayoutInflater inflater;

    public WaitingSpinnerAdapter(Activity activity, int resource, int itemField, List<WaitlistModel> waitlistModels) {
        super(activity, resource, itemField, waitlistModels);
        this.activity = activity;
        this.waitlistModels = waitlistModels;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        WaitlistModel item = getItem(position);
        // Only a fresh view is inflated and has its TextView looked up; a recycled view reuses the
        // holder kept in its tag.
        if (convertView == null) {
            holder = new viewHolder();
            inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and not attached; the spinner attaches the returned view
            // itself.
            convertView = inflater.inflate(R.layout.spinner_textview, null,
                    false);

            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.spinner_txt);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled view still shows the previous item's
        // name.
        holder.txtTitle.setText(item.getDisplayName());
        return convertView;
    }


    /**
     * Caches the looked-up TextView so findViewById runs once per inflated view instead of on
     * every getView call.
     */
    private class viewHolder {
        TextView txtTitle;
    }

}
