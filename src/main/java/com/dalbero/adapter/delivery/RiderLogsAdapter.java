/*
 * Fills each RecyclerView row with one rider status log entry from the list passed to the
 * constructor, which is kept as the same object and never copied. onCreateViewHolder inflates the
 * row layout. onBindViewHolder picks a background and an icon from the entry's status text, then
 * writes the status and its timestamp.
 */
package com.dalbero.adapter.delivery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.delivery.RiderLogsFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.ridermodule.RiderLogsDetailModel;
import com.dalbero.viewholder.delivery.RiderLogsViewHolder;

import java.util.List;

public class RiderLogsAdapter extends RecyclerView.Adapter<RiderLogsViewHolder> {

    private static final String LOG_TAG = "RiderLogsAdapter";
    private boolean isUser = false;
    Activity activity;
    private List<RiderLogsDetailModel> itemList;
    private UenPreferences preferences;
    private RiderLogsFragment riderLogsFragment;

    public RiderLogsAdapter(Activity activity, List<RiderLogsDetailModel> itemList, RiderLogsFragment riderLogsFragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.preferences = new UenPreferences(activity);
        this.riderLogsFragment = riderLogsFragment;
    }

    @Override
    public RiderLogsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rider_logs_item_layout, parent, false);
        RiderLogsViewHolder rcv = new RiderLogsViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RiderLogsViewHolder holder, final int position) {
        // A null entry skips binding entirely, so the holder's views are left as they were.
        RiderLogsDetailModel item = itemList.get(position);
        if (item != null) {
            // Status matching ignores case, so "ONLINE" and "online" both take this branch. Any
            // other text, including an empty one, gets the orange-named background and the info
            // icon.
            if (item.getStatus().equalsIgnoreCase("Online")) {
                AppUtil.setCustomBackgroundDrawable(activity, holder.getRider_log_ll(), R.drawable.cashback_bg);
                holder.getLog_img().setImageResource(R.drawable.online_ic);
            } else if (item.getStatus().equalsIgnoreCase("Offline")) {
                AppUtil.setCustomBackgroundDrawable(activity, holder.getRider_log_ll(), R.drawable.red_cashback_bg);
                holder.getLog_img().setImageResource(R.drawable.offline_ic);
            } else {
                AppUtil.setCustomBackgroundDrawable(activity, holder.getRider_log_ll(), R.drawable.orange_cashback_bg);
                holder.getLog_img().setImageResource(R.drawable.info_ic);
            }

            holder.getStatus_txt().setText(item.getStatus());
            // The timestamp text comes from the model, which is given the preferences object
            // created once in the constructor.
            holder.getDate_txt().setText(item.getInsertedAt(preferences));
        }

    }

    @Override
    public int getItemCount() {
        // Reads the size of the list the constructor was given, so changes to that list reach the
        // view only after the caller notifies the adapter.
        return this.itemList.size();
    }

}
