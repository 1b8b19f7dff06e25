/*
 * Renders a review screen for orders as a RecyclerView whose rows are headers, main bodies or
 * footers, with the row type taken from each OpenOrderModel's view type. Header rows show start
 * time, mobile number and an invoice label when its parts exist. Main rows rebuild a list of food
 * item views. Footer rows show totals and host the discount controls, whose chosen type and value
 * are written into the owning fragment as shared state. Applying or removing a discount goes
 * through the fragment's addoOrdersApi call, and its ServerCallback switches footer sections on
 * success; several visibility checks read the fragment's passed order model and order type rather
 * than the row's own model.
 */
package com.dalbero.adapter.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.fragment.menu.ReviewFullOrderFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.ServerCallback;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.viewholder.menu.ReviewOrderFooterViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderHeaderViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderMainViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class ReviewFullOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "TokenListAdapter";
    /**
     * The empty list is replaced in the constructor by the caller's list, kept by reference, so
     * that list drives getItemCount and getItemViewType.
     */
    private List<OpenOrderModel> itemList = new ArrayList<>();
    private UenPreferences preferences;
    private ReviewFullOrderFragment reviewFullOrderFragment;
    Activity activity;
    private boolean isUser = false;
    private String discountType = "";
    /**
     * Holds the discount input views that already carry the TextWatcher. Recycled footer holders
     * are bound again and again, and without this guard each bind would stack another watcher on
     * the same view. Weak keys let a view leave the set once nothing else references it.
     */
    private final Set<View> watchedDisFields = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Every configure method calls into reviewFullOrderFragment without a null check, so a
     * non-null fragment is required here.
     */
    public ReviewFullOrderAdapter(Activity activity,
                                  List<OpenOrderModel> itemList, ReviewFullOrderFragment reviewFullOrderFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.reviewFullOrderFragment = reviewFullOrderFragment;
    }


    /**
     * Unknown view types fall back to the footer layout, matching the footer default in
     * onBindViewHolder so that the cast there holds.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view types: 1 = header, 2 = main, 3 = footer
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.review_order_header_item_layout2, parent, false);
                holder = new ReviewOrderHeaderViewHolder(view, activity);
                break;
            case 2:
                view = inflater.inflate(R.layout.review_order_main_item_layout2, parent, false);
                holder = new ReviewOrderMainViewHolder(view, activity);

                break;
            case 3:
                view = inflater.inflate(R.layout.review_order_footer_item_layout2, parent, false);
                holder = new ReviewOrderFooterViewHolder(view, activity);

                break;
            default:
                view = inflater.inflate(R.layout.review_order_footer_item_layout2, parent, false);
                holder = new ReviewOrderFooterViewHolder(view, activity);
                break;
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder's own view type is the one passed to onCreateViewHolder, so each cast below
        // matches the holder class created for that type.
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

    @SuppressLint("SetTextI18n")
    private void configureFooterHolder(ReviewOrderFooterViewHolder holder, int position) {
        // Totals come from this row's model, each prefixed with the rupee symbol resource; a
        // discount of "50" shows as that symbol followed by 50.
        OpenOrderModel itemOrder = itemList.get(position);
        if (itemOrder != null) {
            holder.getDiscount_txt().setText(activity.getString(R.string.rupee_symbol) + itemOrder.getDiscount());
            holder.getTotal_items_txt().setText(itemOrder.getQty());
            holder.getGrand_total_txt().setText(activity.getString(R.string.rupee_symbol) + itemOrder.getTotal());
            holder.getSub_total_txt().setText(activity.getString(R.string.rupee_symbol) + itemOrder.getSubTotal());
            holder.getTaxes().setText(activity.getString(R.string.rupee_symbol) + itemOrder.getTaxes());

            // Set.add returns true only the first time this view is seen, so the watcher is
            // attached once per view. Each text change writes the whole current text to the
            // fragment, so the fragment always holds the latest full value, not a single
            // character.
            if (watchedDisFields.add(holder.getDis_value_edt())) holder.getDis_value_edt().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    reviewFullOrderFragment.setSelectedDiscountValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Discount section visibility is decided from the fragment's passed model, not from
            // this row's itemOrder.
            handleDiscountView(reviewFullOrderFragment.getPassedOpenOrderModel(), holder);

            // Runs after handleDiscountView so the discount input row's visibility finally follows
            // the spinner's current selection.
            handleDiscountSpinner(holder);
        }
    }

    private void configureMainHolder(ReviewOrderMainViewHolder holder, int position) {
        OpenOrderModel itemOrder = itemList.get(position);
        if (itemOrder != null) {
            holder.getOrder_id().setText("Order #" + itemOrder.getId());

            // The food list is rebuilt on every bind from this row's menu items.
            addNewFoodItems(holder.getFood_ll(), itemOrder.getMenuItemModelList());

            holder.getAdd_more_items_ll().setVisibility(View.GONE);
            // When the fragment's origin is "from_menu_items", finishing the current activity is
            // enough; any other origin starts FoodOrderActivity with the passed order model under
            // the "open_order_model" extra.
            holder.add_more_items_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reviewFullOrderFragment.getFrom() != null && reviewFullOrderFragment.getFrom().equals("from_menu_items")) {
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, FoodOrderActivity.class);
                        intent.putExtra("open_order_model", reviewFullOrderFragment.getPassedOpenOrderModel());
                        activity.startActivity(intent);
                    }
                }
            });

            // Whether the token label shows depends on the passed model's token id, while the text
            // shown uses this row's token id.
            if (reviewFullOrderFragment.getPassedOpenOrderModel().getTokenId() != null && !reviewFullOrderFragment.getPassedOpenOrderModel().getTokenId().isEmpty()) {
                holder.getTkn_id().setVisibility(View.VISIBLE);
                holder.getTkn_id().setText("Token #" + itemOrder.getTokenId());
            } else {
                holder.getTkn_id().setVisibility(View.GONE);
            }

            // Called last so its order-type rules are applied after the hiding done above.
            handleAddMoreButton(holder);


        }
    }

    private void configureHeaderHolder(ReviewOrderHeaderViewHolder holder, int position) {
        OpenOrderModel itemOrder = itemList.get(position);
        if (itemOrder != null) {
            holder.getOrder_time().setText(DateUtil.convertToReadableDate(itemOrder.getStartTime()));
            // The view named order_id receives the mobile number in header rows.
            holder.getOrder_id().setText(itemOrder.getMobileNo());

            BLog.e(LOG_TAG, "getFinanacialYear - " + reviewFullOrderFragment.getPassedOpenOrderModel().getFinanacialYear());
            BLog.e(LOG_TAG, "getMonth - " + reviewFullOrderFragment.getPassedOpenOrderModel().getMonth());
            BLog.e(LOG_TAG, "getInvoiceId - " + reviewFullOrderFragment.getPassedOpenOrderModel().getInvoiceId());
            // The label is built only when month, financial year and invoice id are all non-null
            // and non-empty; with month "7", year "Y" and id "15" it reads "Invoice 7/Y/15".
            // Otherwise its visibility is left as it was.
            if (reviewFullOrderFragment.getPassedOpenOrderModel().getFinanacialYear() != null && !reviewFullOrderFragment.getPassedOpenOrderModel().getFinanacialYear().isEmpty()
                    && reviewFullOrderFragment.getPassedOpenOrderModel().getMonth() != null && !reviewFullOrderFragment.getPassedOpenOrderModel().getMonth().isEmpty()
                    && reviewFullOrderFragment.getPassedOpenOrderModel().getInvoiceId() != null && !reviewFullOrderFragment.getPassedOpenOrderModel().getInvoiceId().isEmpty()) {
                holder.getInv_id().setText("Invoice " + reviewFullOrderFragment.getPassedOpenOrderModel().getMonth() + "/" + reviewFullOrderFragment.getPassedOpenOrderModel().getFinanacialYear() + "/" + reviewFullOrderFragment.getPassedOpenOrderModel().getInvoiceId());
                holder.getInv_id().setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The model's value is used directly as the view type; 1, 2 and 3 select header, main and
     * footer, and any other value is treated as a footer.
     */
    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getOrderViewType();
    }

    /**
     * Inflating with a null parent means no layout params from the XML root are applied; addView
     * then gives the view the LinearLayout's default params.
     */
    private void addFoodHeader(LinearLayout main_linear) {
        LayoutInflater vi_new_item = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi_new_item.inflate(R.layout.review_order_header_item_layout, null);

        // insert into main view
        main_linear.addView(v);
    }

    /**
     * A null container skips all work. removeAllViews runs first so a recycled holder does not
     * append its new rows after the old ones; the column header goes in before one row per menu
     * item, in list order.
     */
    private void addNewFoodItems(LinearLayout main_linear, List<MenuItemModel> menuItemModelList) {

        if (main_linear != null) {
            main_linear.removeAllViews();
            addFoodHeader(main_linear);
            BLog.e(LOG_TAG, "menuItemModelList - " + menuItemModelList.size());
            for (int i = 0; i < menuItemModelList.size(); i++) {

                // inflate views from other xml
                LayoutInflater vi_new_item = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = vi_new_item.inflate(R.layout.review_order_new_item, null);

                // fill in any details dynamically here
                TextView item_name = v.findViewById(R.id.new_item_name);
                TextView item_qty = v.findViewById(R.id.new_item_qty);
                TextView item_price = v.findViewById(R.id.new_item_price);

                item_name.setText(menuItemModelList.get(i).getItemName());
                // Concatenating with an empty string makes the text a CharSequence, so setText
                // shows the number instead of treating it as a resource id.
                item_qty.setText(menuItemModelList.get(i).getQuantity() + "");
                item_price.setText(activity.getString(R.string.rupee_symbol) + menuItemModelList.get(i).getMrp());

                // insert into main view
                main_linear.addView(v);
            }
        }
    }

    /**
     * Position 0 of the spinner means no discount and hides the input row; positions 1 to 3 show
     * it.
     */
    private void handleDiscountSpinner(ReviewOrderFooterViewHolder holder) {
        if (holder.getDiscount_spinner().getSelectedItemPosition() == 0) {
            holder.getDiscount_ll().setVisibility(View.GONE);
        } else {

            holder.getDiscount_ll().setVisibility(View.VISIBLE);
        }

        // Positions 1, 2 and 3 map to type codes "1", "2" and "3", the same codes the radio group
        // writes. Position 0 clears type, value and input text; clearing the text also fires the
        // watcher, which writes "" to the value again. Positions above 3 change nothing.
        holder.getDiscount_spinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        reviewFullOrderFragment.setSelectedDiscountType("");
                        reviewFullOrderFragment.setSelectedDiscountValue("");
                        holder.getDis_value_edt().setText("");
                        holder.getDiscount_ll().setVisibility(View.GONE);
                        break;
                    case 1:
                        reviewFullOrderFragment.setSelectedDiscountType("1");
                        holder.getDiscount_ll().setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        reviewFullOrderFragment.setSelectedDiscountType("2");
                        holder.getDiscount_ll().setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        reviewFullOrderFragment.setSelectedDiscountType("3");
                        holder.getDiscount_ll().setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Does nothing when the passed model or its discount is null or empty, so no visibility is set
     * and no listeners are attached in that case.
     */
    private void handleDiscountView(OpenOrderModel passedOpenOrderModel, ReviewOrderFooterViewHolder holder) {
        if (passedOpenOrderModel != null && passedOpenOrderModel.getDiscount() != null && !passedOpenOrderModel.getDiscount().isEmpty()) {
            BLog.e(LOG_TAG, "passedOpenOrderModel - " + passedOpenOrderModel.getDiscount());
            // A discount of "0" counts as none applied: the remove link and applied-value row are
            // hidden, and the entry section shows unless the order type is "closed" or "unpaid".
            // For example, "0" with type "open" shows the entry section and hides the remove link.
            if (passedOpenOrderModel.getDiscount().equals("0")) {
                BLog.e(LOG_TAG, "zero");
                holder.getRemove_discount_txt().setVisibility(View.GONE);
                holder.getDiscount_value_ll().setVisibility(View.GONE);
                holder.getDiscount_value_divider().setVisibility(View.GONE);
                BLog.e(LOG_TAG, "orderType 1 - " + reviewFullOrderFragment.getOrderType());
                // getOrderType is compared without a null check, so the fragment must have an
                // order type whenever a discount is present.
                if (reviewFullOrderFragment.getOrderType().equals("closed") || reviewFullOrderFragment.getOrderType().equals("unpaid")) {
                    holder.getDiscount_main_ll().setVisibility(View.GONE);
                    holder.getRemove_discount_txt().setVisibility(View.GONE);
                } else {
                    holder.getDiscount_main_ll().setVisibility(View.VISIBLE);
                }

            } else {
                // A non-zero discount hides the entry section and shows the applied value, with
                // the remove link shown only for order types other than "closed" and "unpaid".
                BLog.e(LOG_TAG, "non-zero");
                holder.getDiscount_main_ll().setVisibility(View.GONE);
                BLog.e(LOG_TAG, "orderType 2 - " + reviewFullOrderFragment.getOrderType());
                if (reviewFullOrderFragment.getOrderType().equals("closed") || reviewFullOrderFragment.getOrderType().equals("unpaid")) {
                    holder.getRemove_discount_txt().setVisibility(View.GONE);
                } else {
                    holder.getRemove_discount_txt().setVisibility(View.VISIBLE);
                }
                holder.getDiscount_value_ll().setVisibility(View.VISIBLE);
                holder.getDiscount_value_divider().setVisibility(View.VISIBLE);
            }
            // Removal asks for confirmation first; only YES sends the request. On success the
            // footer returns to the no-discount state, and on failure the views stay as they were.
            holder.getRemove_discount_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (passedOpenOrderModel != null) {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you want to remove discount?")
                                .positiveText("YES")
                                .negativeText("NO")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // empty discount type and value remove the discount
                                        reviewFullOrderFragment.addoOrdersApi("https://orders.example/addoapi/addoOrders/review", reviewFullOrderFragment.getPassedOrderIds(), "view", "", "", "", new ServerCallback() {
                                            @Override
                                            public void isSuccess() {
                                                BLog.e(LOG_TAG, "isSuccess");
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

            // Validation checks the input text first, then the selected type, showing one toast
            // and stopping at the first missing piece.
            holder.getApply_dis_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getDis_value_edt().getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Enter discount value", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(reviewFullOrderFragment.getSelectedDiscountType())) {
                        Toast.makeText(activity, "Select discount type", Toast.LENGTH_SHORT).show();
                    } else {
                        if (passedOpenOrderModel != null && passedOpenOrderModel.getDiscount() != null && !passedOpenOrderModel.getDiscount().isEmpty()) {
                            if (passedOpenOrderModel.getDiscount().equals("0")) {

                            } else {

                            }
                        }
                        // Sends the fragment's stored type and value, which the watcher, spinner
                        // and radio listeners keep current, rather than reading the input view
                        // here.
                        reviewFullOrderFragment.addoOrdersApi("https://orders.example/addoapi/addoOrders/review", reviewFullOrderFragment.getPassedOrderIds(), "view", "",
                                reviewFullOrderFragment.getSelectedDiscountType(), reviewFullOrderFragment.getSelectedDiscountValue(), new ServerCallback() {
                                    // On success the footer switches to the applied state and
                                    // shows the remove link whatever the order type is.
                                    @Override
                                    public void isSuccess() {
                                        BLog.e(LOG_TAG, "isSuccess");
                                        holder.getRemove_discount_txt().setVisibility(View.VISIBLE);
                                        holder.getDiscount_value_ll().setVisibility(View.VISIBLE);
                                        holder.getDiscount_value_divider().setVisibility(View.VISIBLE);

                                        holder.getDiscount_main_ll().setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void isFailure() {

                                    }
                                });
                    }
                }
            });

            // Writes the same fragment field as the spinner, so whichever control changed last
            // sets the type. Checked ids not listed here leave the type unchanged.
            holder.getDiscount_rg().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.none_rd) {
                        reviewFullOrderFragment.setSelectedDiscountType("");
                    } else if (checkedId == R.id.per_rd) {
                        reviewFullOrderFragment.setSelectedDiscountType("1");
                    } else if (checkedId == R.id.amount_rd) {
                        reviewFullOrderFragment.setSelectedDiscountType("2");
                    } else if (checkedId == R.id.overwrite_rd) {
                        reviewFullOrderFragment.setSelectedDiscountType("3");
                    }
                }
            });
        }

    }

    /**
     * Each of the three known order types hides the container; a null, empty or other order type
     * leaves its visibility as configureMainHolder set it.
     */
    private void handleAddMoreButton(ReviewOrderMainViewHolder holder) {
        String orderType = reviewFullOrderFragment.getOrderType();
        if (orderType != null && !orderType.isEmpty()) {
            if (orderType.equals("closed")) {
                holder.getAdd_more_items_ll().setVisibility(View.GONE);
            } else if (orderType.equals("open")) {
                holder.getAdd_more_items_ll().setVisibility(View.GONE);
            } else if (orderType.equals("unpaid")) {
                holder.getAdd_more_items_ll().setVisibility(View.GONE);
            }
        }
    }
}
