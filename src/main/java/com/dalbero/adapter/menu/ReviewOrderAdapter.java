/*
 * Shows an order under review as a RecyclerView list, with each row's OpenOrderModel choosing its
 * layout through getOrderViewType: 1 is a header with time, mobile number and invoice label, 2 is
 * the main block with order id, token, one row per menu item and an add-more button, and 3 or any
 * other value is the totals footer with discount controls. Besides the row's own model, the
 * binders read the fragment's passed open order model and order type, so both must be set before
 * the list binds. The footer's discount controls call the fragment's apply-discount method and, on
 * success, switch which discount views show without rebinding.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.fragment.menu.ReviewOrderFragment2;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.ServerCallback;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.viewholder.menu.ReviewOrderFooterViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderHeaderViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderMainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReviewOrderAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "TokenListAdapter";
    /**
     * Replaced in the constructor by the caller's list reference, so later changes to that list
     * reach the adapter but appear only after a notify call.
     */
    private List<OpenOrderModel> itemList = new ArrayList<>();
    Activity activity;
    private boolean isUser = false;
    private UenPreferences preferences;
    private ReviewOrderFragment2 reviewOrderFragment2;

    public ReviewOrderAdapter(Activity activity, List<OpenOrderModel> list,
                              ReviewOrderFragment2 reviewOrderFragment2) {
        this.itemList = list;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.reviewOrderFragment2 = reviewOrderFragment2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // Codes 1, 2 and 3 match getOrderViewType; any other code also inflates the footer layout,
        // so an unexpected type still yields a holder.
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.review_order_header_item_layout2, parent,
                        false);
                viewHolder = new ReviewOrderHeaderViewHolder(v, activity);
                break;

            case 2:
                v = inflater.inflate(R.layout.review_order_main_item_layout2, parent, false);
                viewHolder = new ReviewOrderMainViewHolder(v, activity);
                break;

            case 3:
                v = inflater.inflate(R.layout.review_order_footer_item_layout2, parent,
                        false);
                viewHolder = new ReviewOrderFooterViewHolder(v, activity);
                break;

            default:
                v = inflater.inflate(R.layout.review_order_footer_item_layout2, parent,
                        false);
                viewHolder = new ReviewOrderFooterViewHolder(v, activity);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts to the holder class that onCreateViewHolder built for the same code, so
        // the two switches must stay in step or the cast throws.
        switch (holder.getItemViewType()) {
            case 1:
                configureHeaderHolder((ReviewOrderHeaderViewHolder) holder, position);
                break;

            case 2:
                configureMainHolder((ReviewOrderMainViewHolder) holder, position);
                break;

            case 3:
                configureFooterHolder((ReviewOrderFooterViewHolder) holder, position);

                break;

            default:
                configureFooterHolder((ReviewOrderFooterViewHolder) holder, position);
                break;
        }
    }

    private void configureFooterHolder(ReviewOrderFooterViewHolder holder, int position) {
        // Totals come from this row's model and are appended to the rupee symbol as they are; a
        // discount of "50" shows the symbol followed by 50.
        OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {

            holder.getDiscount_txt().setText(activity.getString(R.string.rupee_symbol)+openOrderModel.getDiscount());
            holder.getTotal_items_txt().setText(openOrderModel.getQty());
            holder.getGrand_total_txt().setText(activity.getString(R.string.rupee_symbol)+openOrderModel.getTotal());
            holder.getSub_total_txt().setText(activity.getString(R.string.rupee_symbol)+openOrderModel.getSubTotal());
            holder.getTaxes().setText(activity.getString(R.string.rupee_symbol)+openOrderModel.getTaxes());

            // This screen's apply sends no discount type of its own, so the footer offers none.
            holder.getDiscount_spinner().setVisibility(View.GONE);
            holder.getDiscount_rg().setVisibility(View.GONE);
            // Discount visibility follows the fragment's passed order, not this row's model.
            handleDiscountView(reviewOrderFragment2.getPassedOpenOrderModel(), holder);

        }
    }

    private void configureMainHolder(ReviewOrderMainViewHolder holder, int position) {
        OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {
            holder.getOrder_id().setText("Order #" + openOrderModel.getId());

            // Rebuilds the item rows on every bind from the row's menu item list.
            addNewFoodItems(holder.getFood_ll(), openOrderModel.getMenuItemModelList());

            holder.add_more_items_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coming from the menu items screen, finishing returns there; otherwise
                    // FoodOrderActivity opens with the passed order under the "open_order_model"
                    // extra.
                    if (reviewOrderFragment2.getFrom() != null && reviewOrderFragment2.getFrom().equals("from_menu_items")) {
                        activity.finish();//finishing activity
                    } else {
                        Intent openFoodOrderActivity = new Intent(activity, FoodOrderActivity.class);
                        openFoodOrderActivity.putExtra("open_order_model", reviewOrderFragment2.getPassedOpenOrderModel());
                        activity.startActivity(openFoodOrderActivity);
                    }
                }
            });

            // Whether the token line shows depends on the passed order's token id, while its text
            // uses this row's token id.
            if (reviewOrderFragment2.getPassedOpenOrderModel().getTokenId() != null &&
                    !reviewOrderFragment2.getPassedOpenOrderModel().getTokenId().isEmpty()) {
                holder.getTkn_id().setVisibility(View.VISIBLE);
                holder.getTkn_id().setText("Token #" + openOrderModel.getTokenId());
            } else {
                holder.getTkn_id().setVisibility(View.GONE);
            }

            handleAddMoreButton(holder);

        }
    }

    private void configureHeaderHolder(ReviewOrderHeaderViewHolder holder, int position) {
        OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {
            // In this header, the field named order id shows the mobile number.
            holder.getOrder_time().setText(DateUtil.convertToReadableDate(openOrderModel.getStartTime()));
            holder.getOrder_id().setText(openOrderModel.getMobileNo());

            BLog.e(LOG_TAG, "getFinanacialYear - "+reviewOrderFragment2.getPassedOpenOrderModel().getFinanacialYear());
            BLog.e(LOG_TAG, "getMonth - "+reviewOrderFragment2.getPassedOpenOrderModel().getMonth());
            BLog.e(LOG_TAG, "getInvoiceId - "+reviewOrderFragment2.getPassedOpenOrderModel().getInvoiceId());

            // The label needs all three parts non-empty; month M, year Y and id N give "Invoice
            // M/Y/N". Otherwise its visibility is left unchanged.
            if(reviewOrderFragment2.getPassedOpenOrderModel().getFinanacialYear() != null && !reviewOrderFragment2.getPassedOpenOrderModel().getFinanacialYear().isEmpty()
                    && reviewOrderFragment2.getPassedOpenOrderModel().getMonth() != null && !reviewOrderFragment2.getPassedOpenOrderModel().getMonth().isEmpty()
                    && reviewOrderFragment2.getPassedOpenOrderModel().getInvoiceId() != null && !reviewOrderFragment2.getPassedOpenOrderModel().getInvoiceId().isEmpty()) {
                holder.getInv_id().setText("Invoice " +reviewOrderFragment2.getPassedOpenOrderModel().getMonth()+"/"+
                        reviewOrderFragment2.getPassedOpenOrderModel().getFinanacialYear()+"/"+
                        reviewOrderFragment2.getPassedOpenOrderModel().getInvoiceId());
                holder.getInv_id().setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be non-null here, since the view type is read straight from it.
        return itemList.get(position).getOrderViewType();
    }

    private void addFoodHeader(LinearLayout food_ll) {
        // custom view
        LayoutInflater li = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // With a null parent, the inflated root gets no layout params from the XML, and the view
        // is added to the LinearLayout with that layout's defaults.
        food_ll.addView(li.inflate(R.layout.review_order_header_item_layout, null));
    }

    private void addNewFoodItems(LinearLayout foodLL,
                                 List<MenuItemModel> menuItemModelList) {
        // The item list is read only inside this check, so a missing container skips it.
        if (foodLL != null) {
            // remove all the old views
            foodLL.removeAllViews();
            // add the header row again
            addFoodHeader(foodLL);

            // The list must be non-null, as its size is read before the loop.
            BLog.e(LOG_TAG, "menuItemModelList - " + menuItemModelList.size());

            // adding one row per menu item
            for (int i = 0; i < menuItemModelList.size(); i++) {
                View customView;
                LayoutInflater li = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                customView = li.inflate(R.layout.review_order_new_item, null);

                TextView new_item_name = (TextView) customView
                        .findViewById(R.id.new_item_name);
                TextView new_item_qty = (TextView) customView
                        .findViewById(R.id.new_item_qty);
                TextView new_item_price = (TextView) customView
                        .findViewById(R.id.new_item_price);

                new_item_name.setText(menuItemModelList.get(i).getItemName());
                // Concatenating with "" passes a String, so the text overload of setText is used
                // even for a numeric quantity.
                new_item_qty.setText(menuItemModelList.get(i).getQuantity() + "");
                // Shows the item's MRP after the rupee symbol.
                new_item_price.setText(activity.getString(R.string.rupee_symbol) + menuItemModelList.get(i).getMrp());

                foodLL.addView(customView);
            }
        }
    }

    private void handleDiscountView(final OpenOrderModel openOrderModel, final ReviewOrderFooterViewHolder holder) {
        // With a null order or a null or empty discount, nothing here runs, so the discount views
        // and click listeners keep whatever state they had.
        if (openOrderModel != null && openOrderModel.getDiscount() != null && !openOrderModel.getDiscount().isEmpty()) {
            BLog.e(LOG_TAG, "passedOpenOrderModel - " + openOrderModel.getDiscount());

            // A plain string compare: "0" counts as no discount, but "0.00" takes the non-zero
            // branch.
            if (openOrderModel.getDiscount().equals("0")) {
                BLog.e(LOG_TAG, "zero");
                holder.getRemove_discount_txt().setVisibility(View.GONE);
                holder.getDiscount_value_ll().setVisibility(View.GONE);
                holder.getDiscount_value_divider().setVisibility(View.GONE);
                BLog.e(LOG_TAG, "orderType 1 - "+reviewOrderFragment2.getOrderType());
                // The order type must be non-null here; the entry box shows only for orders that
                // are neither closed nor unpaid.
                if(!reviewOrderFragment2.getOrderType().equals("closed") && !reviewOrderFragment2.getOrderType().equals("unpaid")) {
                    holder.getDiscount_main_ll().setVisibility(View.VISIBLE);
                } else {
                    holder.getDiscount_main_ll().setVisibility(View.GONE);
                    holder.getRemove_discount_txt().setVisibility(View.GONE);
                }

            } else {
                BLog.e(LOG_TAG, "non-zero");
                // With a discount applied, the entry box hides and the value row shows; the remove
                // link appears only for editable orders.
                holder.getDiscount_main_ll().setVisibility(View.GONE);
                BLog.e(LOG_TAG, "orderType 2 - "+reviewOrderFragment2.getOrderType());
                if(!reviewOrderFragment2.getOrderType().equals("closed") && !reviewOrderFragment2.getOrderType().equals("unpaid")) {
                    holder.getRemove_discount_txt().setVisibility(View.VISIBLE);
                } else {
                    holder.getRemove_discount_txt().setVisibility(View.GONE);
                }

                holder.getDiscount_value_ll().setVisibility(View.VISIBLE);
                holder.getDiscount_value_divider().setVisibility(View.VISIBLE);
            }

            // Set again on each bind, replacing the earlier listener on this recycled view.
            holder.getRemove_discount_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openOrderModel != null) {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you want to remove discount?")
                                .positiveText("YES")
                                .negativeText("NO")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Removal sends status "0" with an empty value for the
                                        // passed order.
                                        reviewOrderFragment2.addoApplyDiscountApi("https://api.example/addoapi/addoOrders/apply_discount", "0", "", openOrderModel, new ServerCallback() {
                                            @Override
                                            public void isSuccess() {
                                                BLog.e(LOG_TAG, "isSuccess");
                                                // On success the views return to the no-discount
                                                // state: entry box shown, value row and remove link
                                                // hidden.
                                                holder.getRemove_discount_txt().setVisibility(View.GONE);
                                                holder.getDiscount_value_ll().setVisibility(View.GONE);
                                                holder.getDiscount_value_divider().setVisibility(View.GONE);
                                                holder.getDiscount_main_ll().setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void isFailure() {

                                            }
                                        });
                                    }
                                }).show();
                    }
                }
            });

            holder.getApply_dis_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty entry stops here with a toast and makes no call.
                    if (holder.getDis_value_edt().getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Enter discount value", Toast.LENGTH_SHORT).show();
                    } else {
                        // Status is "1" when the discount is null, empty or "0", and "0"
                        // otherwise; a discount of "25" sends "0".
                        String status = "1";
                        if (openOrderModel != null && openOrderModel.getDiscount() != null && !openOrderModel.getDiscount().isEmpty()) {
                            if (openOrderModel.getDiscount().equals("0")) {
                                status = "1";
                            } else {
                                status = "0";
                            }
                        }

                        // The typed text is sent unparsed as the discount value.
                        reviewOrderFragment2.addoApplyDiscountApi("https://api.example/addoapi/addoOrders/apply_discount", status, holder.getDis_value_edt().getText().toString(), openOrderModel, new ServerCallback() {
                            @Override
                            public void isSuccess() {
                                BLog.e(LOG_TAG, "isSuccess");
                                // On success the remove link shows and the entry box and value row
                                // hide.
                                holder.getRemove_discount_txt().setVisibility(View.VISIBLE);
                                holder.getDiscount_value_ll().setVisibility(View.GONE);
                                holder.getDiscount_value_divider().setVisibility(View.GONE);
                                holder.getDiscount_main_ll().setVisibility(View.GONE);
                            }

                            @Override
                            public void isFailure() {

                            }
                        });
                    }
                }
            });
        }
    }

    //here we are handling add more items button
    private void handleAddMoreButton(ReviewOrderMainViewHolder holder) {

        String orderType = reviewOrderFragment2.getOrderType();
        // A null, empty or unlisted type leaves the button row as it was; only "open" shows it.
        if(orderType != null && !orderType.isEmpty()) {
            if (orderType.equals("closed")) {
                holder.getAdd_more_items_ll().setVisibility(View.GONE);
            } else if (orderType.equals("open")) {
                holder.getAdd_more_items_ll().setVisibility(View.VISIBLE);
            } else if (orderType.equals("unpaid")) {
                holder.getAdd_more_items_ll().setVisibility(View.GONE);
            }
        }
    }

}
