/*
 * Renders the customer section of an order from an OrderDetailsModel: phone number, invoice time
 * and email. The time and email rows collapse when their value is empty. Tapping the phone number
 * opens the dialer prefilled with it. The constructor caches the views. updateViewHolder fills
 * them and re-attaches the phone listener on every bind.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.ModelModel;
import com.dalbero.model.order_action.OrderDetailsModel;

import java.util.ArrayList;

public class CartCustomerInfoViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private Activity activity;
    private ArrayList<ModelModel> cartModelArrayList;
    private LinearLayout cart_menu_ll, name_ll, phn_ll, time_ll;
    private TextView delivery_txt, phn_txt, time_txt, name_txt;

    public CartCustomerInfoViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        cart_menu_ll = itemView.findViewById(R.id.cart_menu_ll);
        delivery_txt = itemView.findViewById(R.id.delivery_txt);
        phn_txt = itemView.findViewById(R.id.phn_txt);
        time_txt = itemView.findViewById(R.id.time_txt);
        name_txt = itemView.findViewById(R.id.name_txt);
        name_ll = itemView.findViewById(R.id.name_ll);
        phn_ll = itemView.findViewById(R.id.phn_ll);
        time_ll = itemView.findViewById(R.id.time_ll);
    }

    /**
     * Models other than OrderDetailsModel, null included, are ignored. The views then keep
     * whatever a previous bind set.
     */
    @Override
    public void updateViewHolder(IBaseModel model) {

        if (model instanceof OrderDetailsModel) {
            final OrderDetailsModel orderDetailsModel = (OrderDetailsModel) model;
            if (orderDetailsModel != null) {
                // Debug logging of the raw phone and invoice values before they are shown.
                BLog.e("CUST", "getMobile - " + orderDetailsModel.getMobile());
                BLog.e("CUST", "getInvoicedAt - " + orderDetailsModel.getInvoicedAt());
                // The phone is set without an emptiness check, and its row is never hidden. An
                // empty mobile leaves a blank phone row.
                phn_txt.setText(orderDetailsModel.getMobile());
                // The raw invoice string goes through DateUtil.convertToReadableDate for display.
                // When the string is null or empty, the whole time row is hidden instead.
                if (!TextUtils.isEmpty(orderDetailsModel.getInvoicedAt())) {
                    time_txt.setText(DateUtil.convertToReadableDate(orderDetailsModel.getInvoicedAt()));
                    time_ll.setVisibility(View.VISIBLE);
                } else {
                    time_ll.setVisibility(View.GONE);
                }

                // name_txt shows the email value, not a name. The row is hidden when the email is
                // null or empty.
                if (!TextUtils.isEmpty(orderDetailsModel.getEmail())) {
                    name_txt.setText(orderDetailsModel.getEmail());
                    name_ll.setVisibility(View.VISIBLE);
                } else {
                    name_ll.setVisibility(View.GONE);
                }

                // The listener is replaced on each bind and captures the final local model. A
                // recycled holder therefore always dials the number of the order it currently
                // shows.
                phn_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any exception from starting the dialer is caught and dropped, for
                        // example when no app handles ACTION_DIAL. The tap then does nothing
                        // instead of crashing.
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call. For example, mobile "5551234" becomes the URI
                            // "tel:5551234".
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + orderDetailsModel.getMobile()));
                            activity.startActivity(callIntent);
                        } catch (Exception e) {
                        }

                    }
                });
            }

        }

    }


}
