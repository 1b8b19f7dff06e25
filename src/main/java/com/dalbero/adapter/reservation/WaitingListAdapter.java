/*
 * Binds appointment models to wait-list rows with a single layout. Each WaitListViewHolder
 * receives the shared list and the fragment when it is created. Binding passes the model at the
 * position to paintWaitView, so row content and actions are handled by the holder.
 */
package com.dalbero.adapter.reservation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.reservations.WaitingListFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.appointment.AppointmentModel;
import com.dalbero.viewholder.reservation.WaitListViewHolder;

import java.util.ArrayList;

public class WaitingListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String LOG_TAG = "WaitingListAdapter";
    private ArrayList<AppointmentModel> itemList;
    private  Activity activity;
    private UenPreferences preferences;
    private WaitingListFragment fragment;

    public WaitingListAdapter(Activity activity, ArrayList<AppointmentModel> itemList, WaitingListFragment fragment) {
        this.itemList = itemList;
        this.activity=activity;
        this.fragment= fragment;
        preferences=new UenPreferences(activity);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WaitListViewHolder viewHolder = null;
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.waitlist_item_layout, parent, false);
        // The holder is given the adapter's own list instance and fragment, so it works on the
        // same data the fragment changes.
        viewHolder = new WaitListViewHolder(v1, activity,itemList,fragment);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        WaitListViewHolder vh = (WaitListViewHolder) holder;
        AppointmentModel appointmentModel = itemList.get(position);
        // Drawing is delegated entirely; the adapter only resolves the position to a model.
        vh.paintWaitView(appointmentModel);

    }




    @Override
    public int getItemCount() {
        // Row count follows the shared list; an empty list draws nothing.
        return itemList.size();
    }

}
