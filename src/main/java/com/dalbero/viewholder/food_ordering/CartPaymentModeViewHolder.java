/*
 * Labels how an order was paid, using the payment mode of an OrderDetailsModel. updateViewHolder
 * maps the mode "COD" to a red "Cash Payment" label and every other non-empty mode to "Prepaid" in
 * the app colour.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.ModelModel;
import com.dalbero.model.order_action.OrderDetailsModel;

import java.util.ArrayList;

public class CartPaymentModeViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private Activity activity;
    private ArrayList<ModelModel> cartModelArrayList;
    private TextView pay_mode_txt;

    public CartPaymentModeViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        pay_mode_txt = itemView.findViewById(R.id.pay_mode_txt);
    }

    @Override
    public void updateViewHolder(IBaseModel model) {

        // Models of any other type, null included, leave the label untouched.
        if (model instanceof OrderDetailsModel) {
            OrderDetailsModel orderDetailsModel = (OrderDetailsModel) model;

            if (orderDetailsModel != null) {
                // A null or empty payment mode skips both branches. On a recycled holder, the text
                // and colour from the previous bind then remain.
                if (!TextUtils.isEmpty(orderDetailsModel.getPaymentMode())) {
                    // The match ignores case, so "cod" and "COD" both give Cash Payment, while a
                    // value such as "CARD" gives Prepaid.
                    if (orderDetailsModel.getPaymentMode().equalsIgnoreCase("COD")) {
                        pay_mode_txt.setText("Cash Payment");
                        pay_mode_txt.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        pay_mode_txt.setText("Prepaid");
                        pay_mode_txt.setTextColor(activity.getResources().getColor(R.color.app_color));
                    }
                }
            }


        }

    }

}
