/*
 * Shows one card per customer group (TokenModel2), with the name, phone, subscriber marker and a
 * select-all checkbox, and one inflated child view per OpenOrderModel inside food_ll. Each child
 * checkbox is kept in checkBox[groupPosition][orderIndex] so the select-all handler can click it.
 * Child clicks update the order's selected flag and the fragment's order list, and for "unpaid"
 * they enforce the same-phone rule. The fragment's target and from values set visibility and click
 * routing: with "kitchen" the cards open FoodOrderActivity with the group's top order, and
 * otherwise they open ReviewFullOrderActivity with a one-element order list.
 */
package com.dalbero.adapter.token;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.activity.menu.ReviewFullOrderActivity;
import com.dalbero.activity.token.CreateTokenActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.token.TokenListGroupByFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.model.token.TokenModel2;
import com.dalbero.viewholder.token.TokenViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class TokenListGroupByAdapter extends RecyclerView.Adapter<TokenViewHolder> {
    private static final String LOG_TAG = TokenListGroupByAdapter.class.getSimpleName();
    private boolean isUser = false;
    private List<TokenModel2> itemList;
    Activity activity;
    private UenPreferences preferences;
    private TokenListGroupByFragment tokenListFragment;
    /**
     * The outer index is the group position and the inner index is the order's place within that
     * group; onBindViewHolder allocates each inner array, and addTokenItems fills it.
     */
    private CheckBox checkBox[][];

    public TokenListGroupByAdapter(Activity activity, List<TokenModel2> itemList, TokenListGroupByFragment tokenListFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.tokenListFragment = tokenListFragment;
        // The outer length is fixed to the list size at construction; only the inner arrays are
        // created later, during binding.
        checkBox = new CheckBox[itemList.size()][];
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = null;

        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.token_list_item_layout2, null);
        TokenViewHolder tokenViewHolder = new TokenViewHolder(layoutView, activity);


        return tokenViewHolder;
    }

    @Override
    public void onBindViewHolder(final TokenViewHolder holder, final int position) {

        final TokenModel2 tokenGroup = itemList.get(position);
        if (tokenGroup != null) {
            // The child orders of this group drive both the child views and the select-all loop
            // below.
            final List<OpenOrderModel> openOrderModelList = tokenGroup.getOpenOrderModelList();

            BLog.e(LOG_TAG, "openOrderModelList - " + openOrderModelList);
            BLog.e(LOG_TAG, "itemList size - " + itemList.size());
            BLog.e(LOG_TAG, "openOrderModelList size - " + openOrderModelList.size());

            // Each bind replaces this group's inner array, so the select-all handler always works
            // on the checkboxes inflated by the latest bind of this position.
            checkBox[position] = new CheckBox[openOrderModelList.size()];

            holder.getOrder_chk_all().setTag(position);
            // The select-all box shows the group's own stored flag, not a value computed from the
            // children's flags.
            holder.getOrder_chk_all().setChecked(tokenGroup.isAllSelected());
            holder.getOrder_chk_all().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The group flag is toggled on its own. The loop below clicks only the children
                    // whose selection differs from this flag.
                    if (tokenGroup.isAllSelected()) {
                        tokenGroup.setAllSelected(false);
                    } else {
                        tokenGroup.setAllSelected(true);
                    }

                    // toggle every order of this group through its own checkbox handler
                    for (int i = 0; i < openOrderModelList.size(); i++) {
                        BLog.e(LOG_TAG, "position - " + position + "     i - " + i);
                        BLog.e(LOG_TAG, "checkBox - " + checkBox[position][i]);
                        try {
                            // performClick runs each order's own toggle handler, including the
                            // unpaid phone-number rule. An order already in the new state is
                            // skipped. The catch lets the loop go on past a
                            // slot that was never filled, which happens when food_ll is null.
                            if (openOrderModelList.get(i).isSelected() != tokenGroup.isAllSelected()) {
                                // Example: a group has three orders, the second is already
                                // selected, and select-all turns on. The loop clicks only the
                                // first and third orders, and each click toggles that box and runs
                                // its listener in addTokenItems.
                                checkBox[position][i].performClick();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Name, phone and subscriber marker come from the group, not from any single order.
            holder.getNameTxt().setText(tokenGroup.getCustomerName());
            holder.getPhn_txt().setText(tokenGroup.getMobileNo());
            if(tokenGroup.getSubscriber() != null && !tokenGroup.getSubscriber().isEmpty() && tokenGroup.getSubscriber().equals("1")) {
                holder.getSubs_txt().setVisibility(View.VISIBLE);
            } else {
                holder.getSubs_txt().setVisibility(View.GONE);
            }
            // Child views are appended in list order; addTokenItems clears food_ll on index 0, so
            // rebinding a recycled holder does not stack the old children under the new ones.
            for (int i = 0; i < openOrderModelList.size(); i++) {

                addTokenItems(holder.getFood_ll(), openOrderModelList.get(i), position, i, tokenGroup.getTopOpenOrderModel());
            }

            // Targets other than "open" and "unpaid" leave check_all_ll as it was; the kitchen
            // check below runs afterwards and hides it in every case.
            if (tokenListFragment.getTarget().equals("open")) {
                holder.getCheck_all_ll().setVisibility(View.VISIBLE);
            } else if (tokenListFragment.getTarget().equals("unpaid")) {
                holder.getCheck_all_ll().setVisibility(View.VISIBLE);
            }

            if (tokenListFragment.getFrom() != null && !tokenListFragment.getFrom().isEmpty() && tokenListFragment.getFrom().equals("kitchen")) {
                holder.getCheck_all_ll().setVisibility(View.GONE);
            }

            // A click on the card acts only when from is "kitchen", and it opens FoodOrderActivity
            // for a result with the group's top order.
            holder.getOpen_card().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tokenListFragment.getFrom() != null && tokenListFragment.getFrom().equals("kitchen")) {
                        BLog.e(LOG_TAG, "token - " + tokenGroup.getTopOpenOrderModel().getTokenId());

                        Intent intent = new Intent(activity, FoodOrderActivity.class);
                        intent.putExtra("open_order_model", tokenGroup.getTopOpenOrderModel());
                        activity.startActivityForResult(intent, AppConstants.KILL_REQUEST_ID);

                    }
                }
            });

            // A tap on the phone opens CreateTokenActivity with the whole group and the top
            // order's corpId; it uses plain startActivity, so no result comes back.
            holder.getPhn_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BLog.e(LOG_TAG, "ADA corpId - " + tokenGroup.getTopOpenOrderModel().getCorpId());
                    BLog.e(LOG_TAG, "ADA tokenType - " + tokenGroup.getTopOpenOrderModel().getTokenType());
                    Intent intent = new Intent(activity, CreateTokenActivity.class);
                    intent.putExtra("token_model_2", tokenGroup);
                    intent.putExtra("corpId", tokenGroup.getTopOpenOrderModel().getCorpId());
                    activity.startActivity(intent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Inflates one child view for order i of the group at position, stores its checkbox in
     * checkBox[position][i], and wires its label, time, buttons and selection. topOpenOrderModel
     * is used only by the kitchen branch of the card click. A null layout skips all of this.
     */
    private void addTokenItems(LinearLayout linearLayout, final OpenOrderModel openOrderModel, final int position, final int i, final OpenOrderModel topOpenOrderModel) {

        if (linearLayout != null) {
            // The first child clears the previous children, so the later calls for the same group
            // only append.
            if(i == 0) {
                linearLayout.removeAllViews();
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.token_group_item_layout, null);

            CardView token_card = view.findViewById(R.id.token_card);
            TextView source_txt = view.findViewById(R.id.source_txt);
            TextView time_txt = view.findViewById(R.id.time_txt);
            TextView items_txt = view.findViewById(R.id.items_txt);
            TextView view_token_txt = view.findViewById(R.id.view_token_txt);
            TextView order_txt = view.findViewById(R.id.order_txt);
            TextView token_type_txt = view.findViewById(R.id.token_type_txt);
            // This reference must be stored before the listeners below are set, because both the
            // select-all loop and this child's own listener use the array slot.
            checkBox[position][i] = view.findViewById(R.id.order_chk);

            // Unlike the single-row adapter, the type line is shown even when the type is empty,
            // and in that case it reads "Regular".
            if(openOrderModel.getTokenId() != null && !openOrderModel.getTokenId().isEmpty()) {
                source_txt.setText("Token: #" + openOrderModel.getTokenId());
                BLog.e(LOG_TAG, "getTokenType - " + openOrderModel.getTokenType());
                token_type_txt.setVisibility(View.VISIBLE);
                token_type_txt.setText(getTokenValue(openOrderModel.getTokenType()));
            } else {
                source_txt.setText("Invoice " + openOrderModel.getMonth() + "/" + openOrderModel.getFinanacialYear() + "/" + openOrderModel.getInvoiceId());
            }

            // In kitchen mode the card opens the group's top order rather than this child.
            // Otherwise it opens ReviewFullOrderActivity with this order alone as "order_list",
            // along with its id, phone and the fragment's target.
            token_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tokenListFragment.getFrom() != null && tokenListFragment.getFrom().equals("kitchen")) {
                        try {
                            BLog.e(LOG_TAG, "token - " + topOpenOrderModel.getTokenId());

                            Intent intent = new Intent(activity, FoodOrderActivity.class);
                            intent.putExtra("open_order_model", topOpenOrderModel);
                            activity.startActivityForResult(intent, AppConstants.KILL_REQUEST_ID);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        ArrayList<OpenOrderModel> dataOrderList = new ArrayList<OpenOrderModel>();
                        dataOrderList.add(openOrderModel);

                        Intent reviewOrderIntent = new Intent(activity, ReviewFullOrderActivity.class);
                        reviewOrderIntent.putExtra("open_order_model", openOrderModel);
                        reviewOrderIntent.putExtra("order_ids", openOrderModel.getId());
                        reviewOrderIntent.putExtra("mobileNo", openOrderModel.getMobileNo());
                        reviewOrderIntent.putExtra("order_type", tokenListFragment.getTarget());
                        reviewOrderIntent.putParcelableArrayListExtra("order_list", dataOrderList);
                        activity.startActivityForResult(reviewOrderIntent, AppConstants.KILL_REQUEST_ID);
                    }
                }
            });

            // The tag holds the order model itself, not a position.
            checkBox[position][i].setTag(openOrderModel);
            items_txt.setText(openOrderModel.getQty() + " Items");

            // Restoring the checked state from the model keeps a rebuilt child in step with its
            // selection.
            checkBox[position][i].setChecked(openOrderModel.isSelected());

            checkBox[position][i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The box has already toggled itself before this runs, so the model flag
                    // decides the action. For "unpaid", the order is added when the fragment list
                    // is empty or holds the same phone number; otherwise the box is set back to
                    // unchecked and a toast is shown. This is the path the select-all loop
                    // triggers through performClick.
                    if (openOrderModel.isSelected()) {
                        openOrderModel.setSelected(false);
                        tokenListFragment.removeDataFromOrderList(openOrderModel);
                    } else {

                        if (tokenListFragment.getTarget().equals("unpaid")) {
                            // unpaid orders can only be grouped when they share a phone number
                            if (tokenListFragment.getDataOrderSize() > 0 && tokenListFragment.isSamePhoneNumber(openOrderModel.getMobileNo())) {
                                openOrderModel.setSelected(true);
                                tokenListFragment.addDataToOrderList(openOrderModel);
                            } else {
                                if(tokenListFragment.getDataOrderSize() == 0) {
                                    openOrderModel.setSelected(true);
                                    tokenListFragment.addDataToOrderList(openOrderModel);
                                } else {
                                    openOrderModel.setSelected(false);
                                    checkBox[position][i].setChecked(false);
                                    Toast.makeText(activity, "Cannot select different phone number", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            openOrderModel.setSelected(true);
                            tokenListFragment.addDataToOrderList(openOrderModel);
                        }
                    }
                }
            });

            // The start time is converted to epoch milliseconds and shown relative to now; a
            // missing time clears the text.
            if (openOrderModel.getStartTime() != null && !openOrderModel.getStartTime().isEmpty()) {

                long time = DateUtil.convertDateToEpochRaw(openOrderModel.getStartTime());
                PrettyTime p = new PrettyTime();
                time_txt.setText(p.format(new Date(time)) + "");
            } else {
                time_txt.setText("");
            }

            // "open" shows the order button and checkbox, and "unpaid" shows only the checkbox;
            // the kitchen check after this hides the checkbox whatever the target.
            if (tokenListFragment.getTarget().equals("open")) {
                order_txt.setVisibility(View.VISIBLE);
                checkBox[position][i].setVisibility(View.VISIBLE);
            } else if (tokenListFragment.getTarget().equals("unpaid")) {
                checkBox[position][i].setVisibility(View.VISIBLE);
                order_txt.setVisibility(View.GONE);
            } else {
                order_txt.setVisibility(View.GONE);
            }

            if (tokenListFragment.getFrom() != null && !tokenListFragment.getFrom().isEmpty() && tokenListFragment.getFrom().equals("kitchen")) {
                checkBox[position][i].setVisibility(View.GONE);
            }

            // Opens the same review screen as the card's non-kitchen branch, with this single
            // order.
            view_token_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<OpenOrderModel> dataOrderList = new ArrayList<OpenOrderModel>();
                    dataOrderList.add(openOrderModel);

                    Intent reviewOrderIntent = new Intent(activity, ReviewFullOrderActivity.class);
                    reviewOrderIntent.putExtra("open_order_model", openOrderModel);
                    reviewOrderIntent.putExtra("order_ids", openOrderModel.getId());
                    reviewOrderIntent.putExtra("order_type", tokenListFragment.getTarget());
                    reviewOrderIntent.putExtra("mobileNo", openOrderModel.getMobileNo());
                    reviewOrderIntent.putParcelableArrayListExtra("order_list", dataOrderList);
                    activity.startActivityForResult(reviewOrderIntent, AppConstants.KILL_REQUEST_ID);
                }
            });

            // Opens FoodOrderActivity for a result with this child's own order, not the group's
            // top order.
            order_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentTypeOrderIntent = new Intent(activity, FoodOrderActivity.class);
                    intentTypeOrderIntent.putExtra("open_order_model", openOrderModel);
                    activity.startActivityForResult(intentTypeOrderIntent, AppConstants.KILL_REQUEST_ID);
                }
            });

            // Each child is added only after all its views and listeners are set.
            linearLayout.addView(view);
        }
    }

    /**
     * The codes match the single-row adapter's mapping, plus "4" for "Corporate"; a null or empty
     * code gives "Regular" and an unknown code gives an empty label.
     */
    private String getTokenValue(String value){
        if(!TextUtils.isEmpty(value)) {
            if (value.equals("0")) {
                return "Regular";
            } else if (value.equals("1")) {
                return "Lean";
            } else if (value.equals("2")) {
                return "Subscriber";
            } else if (value.equals("3")) {
                return "Lean subscriber";
            } else if (value.equals("4")) {
                return "Corporate";
            } else {
                return "";
            }
        }else {
            return "Regular";
        }

    }
}
