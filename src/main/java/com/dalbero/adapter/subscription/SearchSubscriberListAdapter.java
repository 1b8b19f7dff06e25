/*
 * Shows subscriber search results, one SearchSubscribeModel per row with a phone number, an
 * optional name and an optional first-interaction date. onCreateViewHolder inflates
 * search_subscriber_item_layout into a SearchSubscriberViewHolder, and onBindViewHolder fills it
 * and wires the detail view. A detail click starts no activity; it hands a new
 * SubscriberDetailFragment and a Bundle with the subscriber's number and name to the host fragment
 * given to the constructor.
 */
package com.dalbero.adapter.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.subscription.SearchSubscribersListFragment;
import com.dalbero.fragment.subscription.SubscriberDetailFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.subscription.SearchSubscribeModel;
import com.dalbero.viewholder.subscriptions.SearchSubscriberViewHolder;

import java.util.List;

public class SearchSubscriberListAdapter extends RecyclerView.Adapter<SearchSubscriberViewHolder> {

    private static final String LOG_TAG = "TokenListAdapter";

    private List<SearchSubscribeModel> itemList;
    private UenPreferences preferences;
    Activity activity;
    private boolean isUser = false;
    /**
     * The host fragment that the detail click asks to add SubscriberDetailFragment.
     */
    private SearchSubscribersListFragment searchSubscribersListFragment;


    public SearchSubscriberListAdapter(Activity activity, List<SearchSubscribeModel> itemList, SearchSubscribersListFragment searchSubscribersListFragment) {
        this.itemList = itemList;
        this.activity=activity;
        preferences = new UenPreferences(activity);
        this.searchSubscribersListFragment=searchSubscribersListFragment;
    }

    @Override
    public SearchSubscriberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_subscriber_item_layout, null);
        SearchSubscriberViewHolder rcv = new SearchSubscriberViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final SearchSubscriberViewHolder holder, final int position) {

        final SearchSubscribeModel subscriber = itemList.get(position);
        if (subscriber != null) {

            // The phone number is always set. The name and the first-interaction date show only
            // when non-null and non-empty and are hidden otherwise, so reused rows do not keep
            // them.
            holder.getPhnTxt().setText(subscriber.getMobileNo());
            if (subscriber.getCustomerName() != null && subscriber.getCustomerName().isEmpty() == false) {
                holder.getNameTxt().setText(subscriber.getCustomerName());
                holder.getNameTxt().setVisibility(View.VISIBLE);
            } else holder.getNameTxt().setVisibility(View.GONE);


            if (subscriber.getFirstInteraction() != null && subscriber.getFirstInteraction().isEmpty() == false) {
                holder.getFirstIntTxt().setText(DateUtil.convertToReadableDate(subscriber.getFirstInteraction()));
                holder.getFirstIntTxt().setVisibility(View.VISIBLE);
            } else holder.getFirstIntTxt().setVisibility(View.GONE);




            // The listener is reattached on every bind, so it captures the subscriber at the
            // current position.
            holder.getDetail_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail fragment receives the mobile number under mobileNo and the
                    // customer name under customerName; the name is put without the emptiness
                    // check used for display, so it may be null or empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("mobileNo", subscriber.getMobileNo());
                    bundle.putString("customerName", subscriber.getCustomerName());
                    searchSubscribersListFragment.addFragment(new SubscriberDetailFragment(), bundle);

                }
            });




        }

    }

    @Override
    public int getItemCount() {
        // This count has no null guard, so the list passed to the constructor must be non-null.
        return itemList.size();
    }


}
