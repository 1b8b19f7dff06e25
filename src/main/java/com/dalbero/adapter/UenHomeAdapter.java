/*
 * Fills each home_item_layout row with the title of the matching HomeModel; the list is held by
 * reference, and rows get no click handling.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.model.HomeModel;
import com.dalbero.viewholder.HomeViewHolder;

import java.util.List;

public class UenHomeAdapter extends RecyclerView.Adapter<HomeViewHolder> {

    private List<HomeModel> itemList;
    Activity activity;

    public UenHomeAdapter(Activity activity, List<HomeModel> itemList) {
        this.itemList = itemList;
        this.activity = activity;

    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root drops the layout attributes of the item's root element, so
        // the RecyclerView gives the row default layout params. The other adapters here pass the
        // parent with attachToRoot false instead.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_layout, null);
        HomeViewHolder rcv = new HomeViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {

        holder.titleTxt.setText(itemList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
