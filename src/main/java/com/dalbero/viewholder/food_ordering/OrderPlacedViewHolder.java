/*
 * Holds view references for one placed-order card. The constructor looks up the order id, time,
 * address, phone, name, status, order-type label and icon, the action texts and the food items
 * container. Each is exposed through a getter so that code outside the holder fills them and
 * attaches behaviour. The holder registers itself as the click listener of the whole item view.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class OrderPlacedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private TextView mark_txt;
    private TextView or_type_txt;
    private TextView view_order_txt;
    private TextView accept_order_txt;
    private TextView reject_order_txt;
    private TextView order_id_txt;
    private TextView time_txt;
    private TextView delivery_ads_txt;
    private TextView phn_txt;
    private TextView name_txt;
    private TextView del_status;
    /**
     * Container for the food rows of the order, looked up under the id food_items_ll.
     */
    private LinearLayout foodLL;

    /**
     * Package-private, unlike the other fields, so classes in this package can read the activity
     * directly.
     */
    Activity activity;
    private ImageView or_type_img;
    private LinearLayout order_type_ll;

    public OrderPlacedViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Setting a listener also makes the item view clickable, so taps on the card reach
        // onClick.
        itemView.setOnClickListener(this);
        this.activity = activity;
        or_type_img = itemView.findViewById(R.id.or_type_img);
        order_type_ll = itemView.findViewById(R.id.order_type_ll);
        or_type_txt = itemView.findViewById(R.id.or_type_txt);
        del_status = itemView.findViewById(R.id.del_status);
        accept_order_txt = itemView.findViewById(R.id.accept_order_txt);
        reject_order_txt = itemView.findViewById(R.id.reject_order_txt);
        view_order_txt = itemView.findViewById(R.id.view_order_txt);
        delivery_ads_txt = itemView.findViewById(R.id.delivery_ads_txt);
        time_txt = itemView.findViewById(R.id.time_txt);
        mark_txt = itemView.findViewById(R.id.mark_txt);
        foodLL = itemView.findViewById(R.id.food_items_ll);
        order_id_txt = itemView.findViewById(R.id.order_id_txt);
        phn_txt = itemView.findViewById(R.id.phn_txt);
        name_txt = itemView.findViewById(R.id.name_txt);
    }

    /**
     * Each getter returns the same view instance on every call. Callers change text and visibility
     * directly, so a recycled holder keeps whatever the previous bind set unless the caller resets
     * it.
     */
    public TextView getMark_txt() {
        return mark_txt;
    }

    public TextView getOr_type_txt() {
        return or_type_txt;
    }

    public LinearLayout getOrder_type_ll() {
        return order_type_ll;
    }

    public ImageView getOr_type_img() {
        return or_type_img;
    }

    public TextView getDel_status() {
        return del_status;
    }

    public TextView getView_order_txt() {
        return view_order_txt;
    }

    public TextView getAccept_order_txt() {
        return accept_order_txt;
    }

    public TextView getReject_order_txt() {
        return reject_order_txt;
    }

    public TextView getOrder_id_txt() {
        return order_id_txt;
    }

    public TextView getTime_txt() {
        return time_txt;
    }

    public TextView getDelivery_ads_txt() {
        return delivery_ads_txt;
    }

    public TextView getPhn_txt() {
        return phn_txt;
    }

    public TextView getName_txt() {
        return name_txt;
    }

    /**
     * Returns the food_items_ll container. The getter name follows the field, not the layout id.
     */
    public LinearLayout getFoodLL() {
        return foodLL;
    }

    @Override
    public void onClick(View view) {

    }
}
