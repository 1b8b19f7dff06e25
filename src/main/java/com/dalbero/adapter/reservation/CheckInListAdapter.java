/*
 * Binds appointment models to check-in rows, using one layout for every position. Each
 * CheckInViewHolder receives the shared list and the fragment when it is created. Binding hands
 * the model at the given position to paintCheckInView, so the holder decides what a row shows and
 * how it reacts.
 */
package com.dalbero.adapter.reservation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.checkin2.CheckInListFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.appointment.AppointmentModel;
import com.dalbero.viewholder.reservation.CheckInViewHolder;

import java.util.ArrayList;

public class CheckInListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String LOG_TAG = "CheckInListAdapter";
    private ArrayList<AppointmentModel> itemList;
    private  Activity activity;
    private UenPreferences preferences;
    private CheckInListFragment fragment;

    public CheckInListAdapter(Activity activity, ArrayList<AppointmentModel> itemList, CheckInListFragment fragment) {
        this.itemList = itemList;
        this.activity=activity;
        this.fragment= fragment;
        preferences=new UenPreferences(activity);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckInViewHolder viewHolder = null;
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_in_list_fragment_layout, parent, false);
        // The holder gets the same list instance and fragment that the adapter holds, so changes
        // the fragment makes to that list are visible to it.
        viewHolder = new CheckInViewHolder(v1, activity,itemList,fragment);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CheckInViewHolder vh = (CheckInViewHolder) holder;
        AppointmentModel appointmentModel = itemList.get(position);
        // All drawing is delegated to the holder; the adapter only picks the model by position.
        vh.paintCheckInView(appointmentModel);

    }




    @Override
    public int getItemCount() {
        // Row count follows the shared list, so an empty list draws no rows.
        return itemList.size();
    }

}
