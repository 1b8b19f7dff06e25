/*
 * Turns a CartViewTypeUtil value into a ready view holder. getViewHolder picks the holder class,
 * and getView inflates the layout that belongs to the same constant. Both switches list the same
 * eight constants and must be kept in step, so a new cart row type needs a case in each. An
 * unlisted constant gets a CartMenuItemViewHolder wrapped around a bare View. A null type throws
 * NullPointerException from the switch itself.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.helper.CartViewTypeUtil;

public class CartViewHolderFactory {
    /**
     * The activity goes to each holder's constructor, while the parent only supplies the inflation
     * context and layout params.
     */
    public static RecyclerView.ViewHolder getViewHolder(Activity activity, ViewGroup parent, CartViewTypeUtil cartViewTypeUtil) {
        switch (cartViewTypeUtil) {
            case LAYOUT_CART_MENU_ITEM_CARD:
                return new CartMenuItemViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_PRICING_CARD:
                return new CartPricingViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_ADDRESS_CARD:
                return new CartAddressViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_PROMO_CARD:
                return new CartPromoViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_SPECIAL_INSTRUCTION:
                return new CartSpecialInstructionViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_ORDER_TYPE:
                return new CartOrderTypeViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_PAYMENT_MODE:
                return new CartPaymentModeViewHolder(getView(parent, cartViewTypeUtil), activity);
            case LAYOUT_CART_CUSTOMER_INFO:
                return new CartCustomerInfoViewHolder(getView(parent, cartViewTypeUtil), activity);
            // The fallback builds a plain View directly rather than calling getView, so it gets no
            // layout resource at all.
            default:
                return new CartMenuItemViewHolder(new View(parent.getContext()), activity);
        }

    }

    private static View getView(ViewGroup parent, CartViewTypeUtil cartViewTypeUtil) {
        switch (cartViewTypeUtil) {
            case LAYOUT_CART_MENU_ITEM_CARD:
                // attachToRoot is false so the parent's layout params apply to the inflated root
                // without the view being added to it. RecyclerView adds holder views itself, and
                // attaching here would add the view twice.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_menu_card, parent, false);
            case LAYOUT_CART_PRICING_CARD:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_pricing_card, parent, false);
            case LAYOUT_CART_ADDRESS_CARD:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_address_layout, parent, false);
            case LAYOUT_CART_PROMO_CARD:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_promo_layout, parent, false);
            case LAYOUT_CART_SPECIAL_INSTRUCTION:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_special_instruction_layout, parent, false);
            case LAYOUT_CART_ORDER_TYPE:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_dine_takeaway_layout, parent, false);
            case LAYOUT_CART_PAYMENT_MODE:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_payment_mode_layout, parent, false);
            case LAYOUT_CART_CUSTOMER_INFO:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_customer_info_layout, parent, false);
            // An empty, uninflated View for any constant that has no layout listed above.
            default:
                return new View(parent.getContext());
        }
    }
}
