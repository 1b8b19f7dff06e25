/*
 * Shows one campaign record per row, giving its sent count, sender id, message text and insertion
 * time. The adapter reads the caller's list directly and inflates campaign_list_item_layout for
 * every row.
 */
package com.dalbero.adapter.campaign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.campaign.CampaignListFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.campaign.CampaignModel;
import com.dalbero.viewholder.campaign.CampaignListViewHolder;

import java.util.List;

public class CampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "CampaignListAdapter";
    Activity activity;
    private List<CampaignModel> itemList;
    private UenPreferences preferences;
    private CampaignListFragment fragment;

    public CampaignListAdapter(Activity activity, List<CampaignModel> itemList, CampaignListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.campaign_list_item_layout, parent, false);
        CampaignListViewHolder rcv = new CampaignListViewHolder(layoutView, activity);
        return rcv;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderMain, int position) {
        CampaignListViewHolder holder = (CampaignListViewHolder) holderMain;
        // The same list element is fetched for each label. The sent count is prefixed, so a value
        // of 12 shows "Sent Count: 12", while the other three fields are shown as given.
        holder.getSent_count().setText("Sent Count: " + itemList.get(position).getSent_count());
        holder.getCamp_senderid().setText(itemList.get(position).getSenderId());
        holder.getCampSms().setText(itemList.get(position).getSmsText());
        holder.getCampIns().setText(itemList.get(position).getInsertedAt());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
