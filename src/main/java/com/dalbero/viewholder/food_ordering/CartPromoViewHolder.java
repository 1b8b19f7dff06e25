/*
 * Shows the promo-code row of the cart. It switches between an applied state and a not-applied
 * state based on PromoModel.isApplied. updateViewHolder stores the bound model and passes it to
 * handlePromoView. That method sets the code text, the sub-text and the glyph text on the side
 * view. Every view it hides or shows in one branch it also sets in the other, so a recycled holder
 * never keeps the previous row's state.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.PromoModel;

import java.util.ArrayList;

public class CartPromoViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {
    private TextView promo_remove_txt;
    private TextView promo_code_txt;
    private Activity activity;
    private ArrayList<PromoModel> cartModelArrayList;
    private boolean isPromoApplied = false;
    /**
     * Last PromoModel passed to updateViewHolder. It is set before the null check, so it holds
     * whatever the latest bind supplied.
     */
    private PromoModel promoModel = null;
    private LinearLayout promo_code_ll;
    private TextView promo_code_sub_txt;
    public CartPromoViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        promo_remove_txt = itemView.findViewById(R.id.promo_remove_txt);
        promo_code_txt = itemView.findViewById(R.id.promo_code_txt);
        promo_code_sub_txt = itemView.findViewById(R.id.promo_code_sub_txt);
        promo_code_ll = itemView.findViewById(R.id.promo_code_ll);
    }


    @Override
    public void updateViewHolder(IBaseModel baseModel) {
        if (baseModel instanceof PromoModel) {
            PromoModel promoModel = (PromoModel) baseModel;
            this.promoModel = promoModel;
            if (promoModel != null) {
                handlePromoView(promoModel);
            }
        }
    }

    /**
     * In the applied state, the code is shown with " Applied!" and the side view gets the fa_close
     * string. Otherwise, the code view is hidden, the sub-text becomes "Apply Promo Code" and the
     * side view gets fa_angle_right.
     */
    private void handlePromoView(PromoModel promoModel) {
        if (promoModel != null) {
            // Logs the applied flag at error level under the "PROMO" tag on every bind.
            BLog.e("PROMO","isApplied - "+promoModel.isApplied());
            if (promoModel.isApplied()) {
                promo_code_txt.setVisibility(View.VISIBLE);
                promo_code_txt.setText(promoModel.getPromoCode());
                promo_code_sub_txt.setText(" Applied!");
                promo_remove_txt.setText(activity.getString(R.string.fa_close));
            } else {
                promo_code_txt.setVisibility(View.GONE);
                promo_remove_txt.setText(activity.getString(R.string.fa_angle_right));
                promo_code_sub_txt.setText("Apply Promo Code");
            }
            // Made visible after both branches, so the side view shows in either state whatever
            // visibility the layout or a previous bind gave it.
            promo_remove_txt.setVisibility(View.VISIBLE);
        }
    }
}
