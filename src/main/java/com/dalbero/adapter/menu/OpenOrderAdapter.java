/*
 * Lists orders as cards showing the order id, the total in rupees and the item count, and opens
 * follow-up screens from them. The card and its view link both open ReviewOrderActivity with the
 * order and the fragment's target as order type. The update link opens FoodOrderActivity with the
 * order only and is hidden for the "closed" target. Every screen starts on the activity for a
 * result with KILL_REQUEST_ID, so the result reaches the activity's onActivityResult.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.menu.OpenOrderFragment;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.viewholder.menu.OpenOrderViewHolder;

import java.util.List;

public class OpenOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "OpenOrderAdapter";

    Activity activity;
    private List<OpenOrderModel> itemList;
    private OpenOrderFragment fragment;

    public OpenOrderAdapter(Activity activity, List<OpenOrderModel> itemList, OpenOrderFragment fragment){
        this.itemList=itemList;
        this.activity=activity;
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it; RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_order_item_layout,parent,false);
        return new OpenOrderViewHolder(view,activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates OpenOrderViewHolder.
        final OpenOrderViewHolder orderHolder = (OpenOrderViewHolder) holder;

        // Id 57 shows as "#57"; total and quantity are printed as stored, with the rupee symbol
        // and " Items" added.
        orderHolder.getSourceTxt().setText("#"+itemList.get(position).getId());
        orderHolder.getTotalTxt().setText(activity.getString(R.string.rupee_symbol)+itemList.get(position).getTotal());
        orderHolder.getItemsTxt().setText(itemList.get(position).getQty()+" Items");

        // The listeners capture position at bind time, so each opens the order that row was bound
        // to.
        orderHolder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ReviewOrderActivity.class);
                intent.putExtra("open_order_model",itemList.get(position));
                intent.putExtra("order_type",fragment.getTarget());
                activity.startActivityForResult(intent,AppConstants.KILL_REQUEST_ID);
            }
        });

        orderHolder.getView_open_order_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ReviewOrderActivity.class);
                intent.putExtra("open_order_model",itemList.get(position));
                intent.putExtra("order_type",fragment.getTarget());
                activity.startActivityForResult(intent,AppConstants.KILL_REQUEST_ID);
            }
        });

        orderHolder.getUpdate_open_order_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FoodOrderActivity.class);
                intent.putExtra("open_order_model",itemList.get(position));
                activity.startActivityForResult(intent,AppConstants.KILL_REQUEST_ID);
            }
        });

        // getTarget() must be non-null; any target other than "closed" shows the update link.
        if(fragment.getTarget().equals("closed")){
            orderHolder.getUpdate_open_order_txt().setVisibility(View.GONE);
        }
        else {
            orderHolder.getUpdate_open_order_txt().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
