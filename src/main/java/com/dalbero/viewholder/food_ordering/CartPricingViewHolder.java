/*
 * Fills a cart pricing card from an OrderDetailsModel. The constructor looks up the total,
 * subtotal, tax, delivery and discount views once. Each call to updateViewHolder writes every
 * amount as the currency symbol followed by the model's value. The discount row and its separator
 * appear only for a discount other than empty or "0". Any other model type leaves the views
 * exactly as the previous bind left them.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.ModelModel;
import com.dalbero.model.order_action.OrderDetailsModel;

import java.util.ArrayList;

public class CartPricingViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private Activity activity;
    private TextView cart_grand_total_txt;
    private TextView cart_subtotal_txt;
    private TextView discount_txt;
    private TextView delivery_total_txt;
    private TextView cart_taxes_txt;
    private TextView cart_total_txt;
    private ArrayList<ModelModel> cartModelArrayList;
    private LinearLayout discount_ll;
    private LinearLayout cart_menu_ll;
    private UenPreferences preferences;
    private View disc_sep;

    public CartPricingViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Created once per holder and handed to AppUtil.getCurrencySymbol on every bind, so each
        // amount gets its symbol from the same preferences.
        preferences = new UenPreferences(activity);
        this.cartModelArrayList = cartModelArrayList;
        disc_sep = itemView.findViewById(R.id.disc_sep);
        discount_ll = itemView.findViewById(R.id.discount_ll);
        discount_txt = itemView.findViewById(R.id.discount_txt);
        delivery_total_txt = itemView.findViewById(R.id.delivery_total_txt);
        cart_menu_ll = itemView.findViewById(R.id.cart_menu_ll);
        cart_grand_total_txt = itemView.findViewById(R.id.cart_grand_total_txt);
        cart_taxes_txt = itemView.findViewById(R.id.cart_taxes_txt);
        cart_subtotal_txt = itemView.findViewById(R.id.cart_subtotal_txt);
        cart_total_txt = itemView.findViewById(R.id.cart_total_txt);
    }


    @Override
    public void updateViewHolder(IBaseModel baseModel) {
        // The instanceof test is false for null as well as for other model types, so either input
        // falls through without touching any view.
        if (baseModel instanceof OrderDetailsModel) {
            OrderDetailsModel orderDetailsModel = (OrderDetailsModel) baseModel;
            if (orderDetailsModel != null) {
                // The grand total and the total row both show getTotalAmt. Values are joined to
                // the symbol unformatted, so the model's string or number is shown as is.
                cart_grand_total_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderDetailsModel.getTotalAmt());
                cart_taxes_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderDetailsModel.getTaxes());
                cart_subtotal_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderDetailsModel.getSubTotal());
                cart_total_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderDetailsModel.getTotalAmt());
                delivery_total_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderDetailsModel.getDeliveryCharges());
                // The discount comparison is an exact string match. For example, "" or "0" hide
                // the row, while "5" shows "- " plus the symbol plus "5". "0.00" would also be
                // shown because it is not equal to "0".
                if (!TextUtils.isEmpty(orderDetailsModel.getDiscount()) && !orderDetailsModel.getDiscount().equals("0")) {
                    discount_ll.setVisibility(View.VISIBLE);
                    disc_sep.setVisibility(View.VISIBLE);
                    discount_txt.setText("- " +AppUtil.getCurrencySymbol(activity, preferences) + orderDetailsModel.getDiscount());
                } else {
                    // Both views are set to GONE explicitly because a recycled holder may still
                    // have them VISIBLE from an earlier order that had a discount.
                    disc_sep.setVisibility(View.GONE);
                    discount_ll.setVisibility(View.GONE);
                }
            }
        }
    }
}
