/*
 * Builds the rows of an order review list in a RecyclerView, where each OpenOrderModel picks its
 * own row kind through getOrderViewType: 1 header, 2 order details, 3 totals footer, 4 payment
 * choice, and anything else a footer. onCreateViewHolder and onBindViewHolder switch on the same
 * numbers, so each holder is cast to the class that was created for it. The rows keep no choices
 * of their own: payment mode, discount type and discount value are pushed into the
 * ReviewStaticOrderFragment as the user picks them. The header and order rows read invoice and
 * token data from that fragment's passed order model, and each discount field gets its text
 * watcher only once, tracked in a weak set of views.
 */
package com.dalbero.adapter.menu;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.fragment.menu.ReviewStaticOrderFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.viewholder.menu.ReviewOrderFooterViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderHeaderViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderMainViewHolder;
import com.dalbero.viewholder.menu.ReviewOrderPaymentViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The list passed to the constructor is stored as is, so later changes to it show only after the
 * caller notifies this adapter.
 */
public class ReviewStaticOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tag for the BLog lines written while binding rows.
     */
    private static final String LOG_TAG = "TokenListAdapter";

    /**
     * Row models in display order; RecyclerView position n binds itemList.get(n), and that same
     * model also chooses the row's view type.
     */
    private List<OpenOrderModel> itemList = new ArrayList<>();
    /**
     * Used to build holders, read string resources and start or finish screens from row clicks.
     */
    Activity activity;
    /**
     * Receives each payment and discount choice and supplies the order passed to the review
     * screen; it must be non-null before any row binds, since every configure method calls it.
     */
    private ReviewStaticOrderFragment reviewOrderFragment;
    private UenPreferences preferences;

    private boolean isUser = false;
    private String discountType = "";
    /**
     * Discount EditTexts that already carry the text watcher. RecyclerView rebinds recycled
     * holders, so without this check each rebind would stack another watcher and repeat every
     * setSelectedDiscountValue call. Weak keys let a view that is dropped leave the set without
     * being held here.
     */
    private final Set<View> watchedDisFields = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Creates the UenPreferences from the activity right away, so the activity must already be
     * usable as a Context.
     */
    public ReviewStaticOrderAdapter(Activity activity, List<OpenOrderModel> itemList, ReviewStaticOrderFragment reviewOrderFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.reviewOrderFragment = reviewOrderFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The default branch builds a footer, matching the default in onBindViewHolder, so an
        // unknown view type still binds as a footer instead of failing a cast.
        switch (viewType) {
            case 1:
                View itemView1 = inflater.inflate(R.layout.review_order_header_item_layout2, parent, false);
                viewHolder = new ReviewOrderHeaderViewHolder(itemView1,activity);
                break;
            case 2:
                View itemView2 = inflater.inflate(R.layout.review_order_main_item_layout2, parent, false);
                viewHolder = new ReviewOrderMainViewHolder(itemView2,activity);
                break;
            case 3:
                View itemView3 = inflater.inflate(R.layout.review_order_footer_item_layout2, parent, false);
                viewHolder = new ReviewOrderFooterViewHolder(itemView3,activity);
                break;
            case 4:
                View itemView4 = inflater.inflate(R.layout.review_order_payment_item_layout, parent, false);
                viewHolder = new ReviewOrderPaymentViewHolder(itemView4,activity);
                break;
            default:
                View itemView5 = inflater.inflate(R.layout.review_order_footer_item_layout2, parent, false);
                viewHolder = new ReviewOrderFooterViewHolder(itemView5,activity);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type rather than re-reading the model, so each cast matches
        // the class onCreateViewHolder built for that holder.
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
            case 4:
                configurePaymentHolder((ReviewOrderPaymentViewHolder) holder, position);
                break;
            default:
                configureFooterHolder((ReviewOrderFooterViewHolder) holder, position);
                break;
        }
    }

    /**
     * Wires the five payment rows. A tap anywhere in a row sends that row's code to the fragment
     * and checks its radio button by hand while clearing the other four, so exactly one stays
     * checked; tapping the cash row, for example, sends "C" and leaves only cash_rd checked.
     * Rebinding replaces these listeners rather than adding more, since a view holds a single
     * click listener.
     */
    private void configurePaymentHolder(ReviewOrderPaymentViewHolder holder, int position) {
        OpenOrderModel openOrderModel = itemList.get(position);
        // Codes sent per row: "CC" for the credit card row, "DC" debit card, "W" wallet, "C" cash
        // and "OD" online; these strings are what the fragment stores.
        holder.getCredit_card_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewOrderFragment.setSelectedPaymentMode("CC");
                holder.getCredit_card_rd().setChecked(true);
                holder.getDebit_card_rd().setChecked(false);
                holder.getCash_rd().setChecked(false);
                holder.getWallet_rd().setChecked(false);
                holder.getOnline_rd().setChecked(false);
            }
        });
        holder.getDebit_card_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewOrderFragment.setSelectedPaymentMode("DC");
                holder.getCredit_card_rd().setChecked(false);
                holder.getDebit_card_rd().setChecked(true);
                holder.getCash_rd().setChecked(false);
                holder.getWallet_rd().setChecked(false);
                holder.getOnline_rd().setChecked(false);
            }
        });
        holder.getWallet_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewOrderFragment.setSelectedPaymentMode("W");
                holder.getCredit_card_rd().setChecked(false);
                holder.getDebit_card_rd().setChecked(false);
                holder.getCash_rd().setChecked(false);
                holder.getWallet_rd().setChecked(true);
                holder.getOnline_rd().setChecked(false);
            }
        });
        holder.getCash_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewOrderFragment.setSelectedPaymentMode("C");
                holder.getCredit_card_rd().setChecked(false);
                holder.getDebit_card_rd().setChecked(false);
                holder.getCash_rd().setChecked(true);
                holder.getWallet_rd().setChecked(false);
                holder.getOnline_rd().setChecked(false);
            }
        });
        holder.getOnline_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewOrderFragment.setSelectedPaymentMode("OD");
                holder.getCredit_card_rd().setChecked(false);
                holder.getDebit_card_rd().setChecked(false);
                holder.getCash_rd().setChecked(false);
                holder.getWallet_rd().setChecked(false);
                holder.getOnline_rd().setChecked(true);
            }
        });
    }

    /**
     * Fills the totals footer: the discount value row and its divider are hidden on every bind,
     * each amount is prefixed with the rupee_symbol string, and the discount controls are wired
     * afterwards.
     */
    private void configureFooterHolder(ReviewOrderFooterViewHolder holder, int position) {
        OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {
            holder.getDiscount_value_ll().setVisibility(View.GONE);
            holder.getDiscount_value_divider().setVisibility(View.GONE);
            holder.getTotal_items_txt().setText(openOrderModel.getQty());
            holder.getGrand_total_txt().setText(activity.getString(R.string.rupee_symbol) + openOrderModel.getTotal());
            holder.getSub_total_txt().setText(activity.getString(R.string.rupee_symbol) + openOrderModel.getSubTotal());
            holder.getTaxes().setText(activity.getString(R.string.rupee_symbol) + openOrderModel.getTaxes());
            // Set.add returns true only the first time a given EditText is seen, so the watcher is
            // attached once per view even though this method runs on every bind.
            if (watchedDisFields.add(holder.getDis_value_edt())) holder.getDis_value_edt().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke, not just a finished edit, overwrites the fragment's
                    // discount value with the whole current text; emptying the field sends the
                    // empty string.
                    reviewOrderFragment.setSelectedDiscountValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Runs after the watcher is attached, so clearing the field for spinner position 0
            // also reaches the fragment through the watcher.
            handleDiscountSpinner(holder);
        }
    }

    /**
     * Shows the order number and token line. The add-more-items row is hidden, but its text still
     * gets a click listener.
     */
    private void configureMainHolder(ReviewOrderMainViewHolder holder, int position) {
        final OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {
            holder.getOrder_id().setText("Order #" + openOrderModel.getId());
            holder.getAdd_more_items_ll().setVisibility(View.GONE);
            holder.add_more_items_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null-safe check of how the screen was opened: when it is "from_menu_items"
                    // the activity just finishes, otherwise FoodOrderActivity opens with the
                    // fragment's passed order under the "open_order_model" extra.
                    if (reviewOrderFragment.getFrom() != null && reviewOrderFragment.getFrom().equals("from_menu_items")) {
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, FoodOrderActivity.class);
                        intent.putExtra("open_order_model", reviewOrderFragment.getPassedOpenOrderModel());
                        activity.startActivity(intent);
                    }
                }
            });

            // Visibility follows whether the fragment's passed order has a non-empty token id,
            // while the text shows this row model's token id; a token id of 12 reads "Token #12".
            if (reviewOrderFragment.getPassedOpenOrderModel().getTokenId() != null
                    && !reviewOrderFragment.getPassedOpenOrderModel().getTokenId().isEmpty()) {
                holder.getTkn_id().setVisibility(View.VISIBLE);
                holder.getTkn_id().setText("Token #" + openOrderModel.getTokenId());
            } else {
                holder.getTkn_id().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the order start time formatted through DateUtil and puts the mobile number in the
     * order_id view; the invoice line comes from the fragment's passed order, not this row.
     */
    private void configureHeaderHolder(ReviewOrderHeaderViewHolder holder, int position) {
        final OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {
            holder.getOrder_time().setText(DateUtil.convertToReadableDate(openOrderModel.getStartTime()));
            holder.getOrder_id().setText(openOrderModel.getMobileNo());
            // Logs the three invoice parts at error level before the check; a null part prints as
            // "null" through string concatenation.
            BLog.e(LOG_TAG, "getFinanacialYear - " + reviewOrderFragment.getPassedOpenOrderModel().getFinanacialYear());
            BLog.e(LOG_TAG, "getMonth - " + reviewOrderFragment.getPassedOpenOrderModel().getMonth());
            BLog.e(LOG_TAG, "getInvoiceId - " + reviewOrderFragment.getPassedOpenOrderModel().getInvoiceId());
            // Month, financial year and invoice id must all be non-null and non-empty; with parts
            // M, Y and N the text reads "Invoice M/Y/N".
            if (reviewOrderFragment.getPassedOpenOrderModel().getFinanacialYear() != null && !reviewOrderFragment.getPassedOpenOrderModel().getFinanacialYear().isEmpty()
                    && reviewOrderFragment.getPassedOpenOrderModel().getMonth() != null && !reviewOrderFragment.getPassedOpenOrderModel().getMonth().isEmpty()
                    && reviewOrderFragment.getPassedOpenOrderModel().getInvoiceId() != null && !reviewOrderFragment.getPassedOpenOrderModel().getInvoiceId().isEmpty()) {

                holder.getInv_id().setText("Invoice " + reviewOrderFragment.getPassedOpenOrderModel().getMonth() + "/" +
                        reviewOrderFragment.getPassedOpenOrderModel().getFinanacialYear()
                        + "/" + reviewOrderFragment.getPassedOpenOrderModel().getInvoiceId());
                holder.getInv_id().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each model is one row, so itemList must not be null when RecyclerView asks for the
        // count.
        return itemList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Each entry must be non-null, because its getOrderViewType is called here before any
        // configure method runs its own null check.
        final OpenOrderModel openOrderModel = itemList.get(position);
        return openOrderModel.getOrderViewType();
    }

    private void addFoodHeader(LinearLayout linearItems) {
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowOne = vi.inflate(R.layout.review_order_header_item_layout, null);
        linearItems.addView(rowOne);
    }

    /**
     * Sets the discount entry row's visibility from the spinner's current position, then maps each
     * selection to a type the fragment stores: position 0 clears type and value and hides the row,
     * while 1, 2 and 3 send "1", "2" and "3" and show it. Positions above 3 match no case and
     * change nothing.
     */
    private void handleDiscountSpinner(final ReviewOrderFooterViewHolder holder) {
        if (holder.getDiscount_spinner().getSelectedItemPosition() == 0) {
            holder.getDiscount_ll().setVisibility(View.GONE);
        } else {
            holder.getDiscount_ll().setVisibility(View.VISIBLE);
        }
        holder.getDiscount_spinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        reviewOrderFragment.setSelectedDiscountType("");
                        reviewOrderFragment.setSelectedDiscountValue("");
                        // Clearing the text also fires the footer's watcher, which sends the empty
                        // value to the fragment a second time after the direct call above.
                        holder.getDis_value_edt().setText("");
                        holder.getDiscount_ll().setVisibility(View.GONE);
                        break;
                    case 1:
                        reviewOrderFragment.setSelectedDiscountType("1");
                        holder.getDiscount_ll().setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        reviewOrderFragment.setSelectedDiscountType("2");
                        holder.getDiscount_ll().setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        reviewOrderFragment.setSelectedDiscountType("3");
                        holder.getDiscount_ll().setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void handleDiscountView(final OpenOrderModel passedOpenOrderModel, final ReviewOrderFooterViewHolder holder) {
        if (passedOpenOrderModel != null && passedOpenOrderModel.getDiscount() != null && !passedOpenOrderModel.getDiscount().isEmpty()) {
            BLog.e(LOG_TAG, "passedOpenOrderModel - " + passedOpenOrderModel.getDiscount());
            if (passedOpenOrderModel.getDiscount().equals("0")) {
                BLog.e(LOG_TAG, "zero");
                holder.getRemove_discount_txt().setVisibility(View.GONE);
                holder.getDiscount_value_ll().setVisibility(View.GONE);
                holder.getDiscount_value_divider().setVisibility(View.GONE);
                BLog.e(LOG_TAG, "orderType 1 - " + reviewOrderFragment.getOrderType());
                if (!reviewOrderFragment.getOrderType().equals("closed") && !reviewOrderFragment.getOrderType().equals("unpaid")) {
                    holder.getDiscount_main_ll().setVisibility(View.VISIBLE);
                } else {
                    holder.getDiscount_main_ll().setVisibility(View.GONE);
                    holder.getRemove_discount_txt().setVisibility(View.GONE);
                }
            } else {
                BLog.e(LOG_TAG, "non-zero");
                holder.getDiscount_main_ll().setVisibility(View.GONE);
                BLog.e(LOG_TAG, "orderType 2 - " + reviewOrderFragment.getOrderType());
                if (!reviewOrderFragment.getOrderType().equals("closed") && !reviewOrderFragment.getOrderType().equals("unpaid")) {
                    holder.getRemove_discount_txt().setVisibility(View.VISIBLE);
                } else {
                    holder.getRemove_discount_txt().setVisibility(View.GONE);
                }
                holder.getDiscount_value_ll().setVisibility(View.VISIBLE);
                holder.getDiscount_value_divider().setVisibility(View.VISIBLE);
            }

            holder.getRemove_discount_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (passedOpenOrderModel != null) {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you want to remove discount?")
                                .positiveText("YES")
                                .negativeText("NO")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                })
                                .show();
                    }
                }
            });

            holder.getApply_dis_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getDis_value_edt().getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Enter discount value", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(discountType)) {
                        Toast.makeText(activity, "Select discount type", Toast.LENGTH_SHORT).show();
                    } else {
                        String type = "";
                        if (passedOpenOrderModel != null && passedOpenOrderModel.getDiscount() != null && !passedOpenOrderModel.getDiscount().isEmpty() && !passedOpenOrderModel.getDiscount().equals("0")) {
                            type = "0";
                        } else {
                            type = "1";
                        }

                        reviewOrderFragment.addoOrdersApi("https://www.ordering.example/addoapi/addoOrders/review", reviewOrderFragment.getPassedOrderIds(),
                                "view", "", type, holder.getDis_value_edt().getText().toString());
                    }
                }
            });

            holder.getDiscount_rg().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.none_rd) {
                        discountType = "";
                    } else if (i == R.id.per_rd) {
                        discountType = "1";
                    } else if (i == R.id.amount_rd) {
                        discountType = "2";
                    } else if (i == R.id.overwrite_rd) {
                        discountType = "3";
                    }

                }
            });
        }
    }
}
