/*
 * Shows the order type section of the cart, as either delivery or pickup. It reads the current
 * type from the hosting CartActivity once in the constructor and shows the matching read-only
 * block. updateViewHolder ignores its model and switches between the read-only display and the
 * radio group according to isReadOnly. The activity passed in must be a CartActivity, or the cast
 * in handleStatusClick throws.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.food_ordering.CartActivity;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.ModelModel;

import java.util.ArrayList;

public class CartOrderTypeViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private Activity activity;
    private ArrayList<ModelModel> cartModelArrayList;
    private LinearLayout delivery_read_ll, pick_read_ll, rg_ll, display_ll;
    private TextView order_type_title, take_txt, dinein_txt;
    private RadioGroup order_type_rg;
    private RadioButton delivery_rd, takeaway_rd;
    /**
     * Nothing in this class assigns this after initialization, so updateViewHolder always takes
     * its read-only branch.
     */
    private boolean isReadOnly = true;
    /**
     * takeAwaySelected and deliverySelected are always set as opposites by handleStatusClick.
     */
    private boolean takeAwaySelected = false;
    private boolean deliverySelected = true;

    public CartOrderTypeViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        delivery_read_ll = itemView.findViewById(R.id.delivery_read_ll);
        pick_read_ll = itemView.findViewById(R.id.pick_read_ll);
        rg_ll = itemView.findViewById(R.id.rg_ll);
        display_ll = itemView.findViewById(R.id.display_ll);
        order_type_rg = itemView.findViewById(R.id.order_type_rg);
        delivery_rd = itemView.findViewById(R.id.delivery_rd);
        takeaway_rd = itemView.findViewById(R.id.takeaway_rd);
        order_type_title = itemView.findViewById(R.id.order_type_title);
        take_txt = itemView.findViewById(R.id.take_txt);
        dinein_txt = itemView.findViewById(R.id.dinein_txt);

        BLog.e("CartOrderTypeViewHolder", "isReadOnly - " + isReadOnly);

        // Runs only when the holder is created. If the order type changes later, a recycled holder
        // keeps the pickup or delivery block chosen at creation.
        handleStatusClick();
    }

    /**
     * The model argument is not read. Only isReadOnly decides which views show.
     */
    @Override
    public void updateViewHolder(IBaseModel model) {

        if (isReadOnly) {
            order_type_title.setText("ORDER TYPE");
            dinein_txt.setVisibility(View.GONE);
            rg_ll.setVisibility(View.GONE);
            display_ll.setVisibility(View.VISIBLE);
        } else {
            order_type_title.setText("CHOOSE YOUR ORDER TYPE");
            rg_ll.setVisibility(View.VISIBLE);
            display_ll.setVisibility(View.GONE);
        }

    }

    private void handleStatusClick() {
        String currentOrderType = ((CartActivity) activity).getCurrentOrderType();
        // A null or empty order type falls back to "1", so the delivery branch is taken.
        if (TextUtils.isEmpty(currentOrderType)) {
            currentOrderType = "1";
        }
        // Only "2" selects pickup. Any other value, such as "1" or an unknown "3", selects
        // delivery.
        if (currentOrderType.equals("2")) {
            takeAwaySelected = true;
            deliverySelected = false;
        } else {
            takeAwaySelected = false;
            deliverySelected = true;
        }

        // Because the two flags are always opposites, exactly one of these branches runs. One
        // block is shown and the other hidden.
        if (takeAwaySelected) {
            delivery_read_ll.setVisibility(View.GONE);
            pick_read_ll.setVisibility(View.VISIBLE);
        } else if (deliverySelected) {
            pick_read_ll.setVisibility(View.GONE);
            delivery_read_ll.setVisibility(View.VISIBLE);
        }
    }
}
