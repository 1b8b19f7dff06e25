/*
 * Renders one order's item list. It shows the order id and, inside cart_menu_ll, a row per ordered
 * item, each followed by rows for its sub-items, with separators between items. updateViewHolder
 * accepts an OrderRows model. It reads the id from the first order detail and passes the item list
 * to addMenuItemsView. That method rebuilds the container from scratch each time, so rebinding
 * never stacks rows. Prices are prefixed with the currency symbol that AppUtil derives from the
 * stored preferences.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.OrdersModel;
import com.dalbero.model.order_action.OrderDetailsModel;
import com.dalbero.model.order_action.OrderItemDetails;
import com.dalbero.model.order_action.OrderRows;

import java.util.ArrayList;
import java.util.List;

public class CartMenuItemViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private Activity activity;
    private ArrayList<OrdersModel> cartModelArrayList;
    /**
     * Created once per holder and passed with the activity to AppUtil.getCurrencySymbol for every
     * price line.
     */
    private UenPreferences preferences;
    private LinearLayout cart_menu_ll;
    private TextView order_id_txt;

    public CartMenuItemViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        preferences = new UenPreferences(activity);
        cart_menu_ll = itemView.findViewById(R.id.cart_menu_ll);
        order_id_txt = itemView.findViewById(R.id.order_id_txt);
    }

    @Override
    public void updateViewHolder(IBaseModel model) {

        // Only OrderRows models are rendered. Other types leave the previous order id and rows in
        // place.
        if (model instanceof OrderRows) {
            OrderRows cartModel = (OrderRows) model;
            BLog.e("HOLD", "cartModel - " + cartModel);
            if (cartModel != null) {
                // Needs at least one element in getOrderDetails, and that first element must be an
                // OrderDetailsModel. For example, order id 1042 shows as "#1042".
                order_id_txt.setText("#" + ((OrderDetailsModel) cartModel.getOrderDetails().get(0)).getOrderId());
                addMenuItemsView(cartModel.getOrderItemDetails());
            }

        }

    }

    /**
     * A null or empty list clears cart_menu_ll and adds no rows.
     */
    private void addMenuItemsView(List<OrderItemDetails> orderItemDetails) {
        // Clearing first means a recycled holder drops the previous order's rows before new ones
        // are added.
        cart_menu_ll.removeAllViews();

        if (orderItemDetails != null && orderItemDetails.size() > 0) {

            for (int i = 0; i < orderItemDetails.size(); i++) {
                View itemTop = activity.getLayoutInflater().inflate(R.layout.cart_menu_item_layout, null);

                TextView newSectionTxt = itemTop.findViewById(R.id.new_section_txt);
                TextView foodCartItemName = itemTop.findViewById(R.id.food_cart_item_name);
                TextView foodCartItemPrice = itemTop.findViewById(R.id.food_cart_item_price);
                TextView foodCartItemQuantity = itemTop.findViewById(R.id.food_cart_item_quantity);
                TextView foodCartItemDesc = itemTop.findViewById(R.id.food_cart_item_desc);
                TextView foodCartParentName = itemTop.findViewById(R.id.food_cart_parent_name);
                TextView foodCartSubSecName = itemTop.findViewById(R.id.food_cart_sub_sec_name);
                LinearLayout sectionLl = itemTop.findViewById(R.id.section_ll);

                foodCartItemName.setText(orderItemDetails.get(i).getItemName());
                // The displayed price is the currency symbol directly followed by the item's
                // subtotal with no space. For example, symbol "$" and subtotal "12.50" show
                // "$12.50".
                foodCartItemPrice.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderItemDetails.get(i).getSubTotal());
                foodCartItemQuantity.setText(orderItemDetails.get(i).getQty());

                if (!TextUtils.isEmpty(orderItemDetails.get(i).getDescription())) {
                    foodCartItemDesc.setVisibility(View.VISIBLE);
                    foodCartItemDesc.setText(orderItemDetails.get(i).getDescription());
                } else {
                    foodCartItemDesc.setVisibility(View.GONE);
                }

                // A non-empty parent name shows as a heading above the item. An empty one hides
                // that heading.
                if (!TextUtils.isEmpty(orderItemDetails.get(i).getParentName())) {
                    newSectionTxt.setVisibility(View.VISIBLE);
                    newSectionTxt.setText(orderItemDetails.get(i).getParentName());
                } else {
                    newSectionTxt.setVisibility(View.GONE);
                }

                // The section name goes into food_cart_parent_name, and the whole section_ll block
                // hides when the name is empty.
                if (!TextUtils.isEmpty(orderItemDetails.get(i).getSectionName())) {
                    sectionLl.setVisibility(View.VISIBLE);
                    foodCartParentName.setText(orderItemDetails.get(i).getSectionName());
                } else {
                    sectionLl.setVisibility(View.GONE);
                }

                // The item row is added before its sub-items. The container order is therefore
                // item, its sub-item rows, then a separator.
                cart_menu_ll.addView(itemTop);

                List<OrderItemDetails> subItems = orderItemDetails.get(i).getSubItems();

                if (subItems != null && subItems.size() > 0) {
                    for (int k = 0; k < subItems.size(); k++) {
                        View topping = activity.getLayoutInflater().inflate(R.layout.cart_topping_item_layout, null);
                        TextView toppingItemName = topping.findViewById(R.id.topping_item_name);
                        TextView toppingItemPrice = topping.findViewById(R.id.topping_item_price);
                        TextView topRemoveTxt = topping.findViewById(R.id.top_remove_txt);
                        LinearLayout cartToppingLayout = topping.findViewById(R.id.cart_topping_layout);

                        // The remove control in the reused topping layout is hidden for every
                        // sub-item in this list.
                        topRemoveTxt.setVisibility(View.GONE);

                        // Sub-item rows prefix the name with "* " and show the unit item price,
                        // while the parent row shows its subtotal.
                        toppingItemName.setText("* " + subItems.get(k).getItemName());
                        toppingItemPrice.setText(AppUtil.getCurrencySymbol(activity, preferences) + subItems.get(k).getItemPrice());
                        // Only the first sub-item's section name sets the sub-section label, which
                        // sits in the parent item row already added. If that name is empty the
                        // label hides, even when later sub-items have one. With no sub-items the
                        // label keeps its layout default.
                        if (k == 0) {
                            if (!TextUtils.isEmpty(subItems.get(k).getSectionName())) {
                                foodCartSubSecName.setVisibility(View.VISIBLE);
                                foodCartSubSecName.setText(subItems.get(k).getSectionName());
                            } else {
                                foodCartSubSecName.setVisibility(View.GONE);
                            }
                        }

                        cart_menu_ll.addView(topping);
                    }
                }

                // Separators go only between items. For example, three items get two separators
                // and a single item gets none.
                if (i != (orderItemDetails.size() - 1)) {
                    View seperatorLayout = activity.getLayoutInflater().inflate(R.layout.separator_layout, null);
                    cart_menu_ll.addView(seperatorLayout);
                }
            }
        }
    }
}
