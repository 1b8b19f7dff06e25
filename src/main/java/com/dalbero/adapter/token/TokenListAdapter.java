/*
 * Shows one row per open order, with a token or invoice label, a relative start time, the item
 * count, the customer's name and phone, and a subscriber marker. Each row has a selection checkbox
 * whose state is kept in the order's own selected flag and copied into the fragment's order list
 * through its add and remove calls. The fragment's target ("open", "unpaid" or another value) and
 * its from value ("kitchen") decide which controls show. Two row buttons open ReviewOrderActivity
 * or FoodOrderActivity for a result with the row's order. For "unpaid" the selection is limited to
 * orders that share one phone number.
 */
package com.dalbero.adapter.token;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.token.TokenListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.viewholder.token.TokenViewHolder;

import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class TokenListAdapter extends RecyclerView.Adapter<TokenViewHolder> {
    private static final String LOG_TAG = TokenListAdapter.class.getSimpleName();
    private boolean isUser = false;
    /**
     * The caller's list is stored as passed, not copied; getItemCount and every bind read it
     * directly.
     */
    private List<OpenOrderModel> itemList;
    Activity activity;
    private UenPreferences preferences;
    private TokenListFragment tokenListFragment;

    public TokenListAdapter(Activity activity, List<OpenOrderModel> itemList, TokenListFragment tokenListFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.tokenListFragment = tokenListFragment;
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = null;

            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.token_list_item_layout, null);
            TokenViewHolder tokenViewHolder = new TokenViewHolder(layoutView, activity);


        return tokenViewHolder;
    }

    @Override
    public void onBindViewHolder(final TokenViewHolder holder, final int position) {

        // A null element skips all binding, so the holder keeps whatever its views showed from its
        // previous use.
        final OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {


            // A non-empty token id gives "Token: #" plus the id and a type line; otherwise the
            // label is built from month, financial year and invoice id, e.g. month 4 and invoice
            // 17 give "Invoice 4/<year>/17".
            if (openOrderModel.getTokenId() != null && !openOrderModel.getTokenId().isEmpty()) {
                holder.getTokenTxt().setText("Token: #" + openOrderModel.getTokenId() );
                if(!TextUtils.isEmpty(openOrderModel.getTokenType())){
                    holder.getToken_type_txt().setVisibility(View.VISIBLE);
                    holder.getToken_type_txt().setText(getTokenValue(openOrderModel.getTokenType()));
                } else {
                    holder.getToken_type_txt().setVisibility(View.GONE);
                }
            } else {
                holder.getTokenTxt().setText("Invoice " + openOrderModel.getMonth() + "/" + openOrderModel.getFinanacialYear() + "/" + openOrderModel.getInvoiceId());
            }


            BLog.e(LOG_TAG, "dateString - " + openOrderModel.getStartTime());
            // DateUtil turns the start time into epoch milliseconds, and PrettyTime formats it
            // relative to now (e.g. "5 minutes ago"); a null or empty time clears the text so a
            // recycled view does not keep an old value.
            if(openOrderModel.getStartTime() != null && !openOrderModel.getStartTime().isEmpty()) {
                long time = DateUtil.convertDateToEpochRaw(openOrderModel.getStartTime());
                PrettyTime p = new PrettyTime();
                holder.getTimeTxt().setText(p.format(new Date(time)) + "");
            } else {
                holder.getTimeTxt().setText("");
            }

            // The tag records the position this checkbox was last bound to.
            holder.getOrder_chk().setTag(position);
            holder.getItemsTxt().setText(openOrderModel.getQty() + " Items");
            holder.getNameTxt().setText(openOrderModel.getCustomerName() );
            holder.getPhn_txt().setText(openOrderModel.getMobileNo());


            // Both buttons send the order as "open_order_model" and start for a result with
            // KILL_REQUEST_ID, so the host activity's onActivityResult handles the return.
            holder.getView_token_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent reviewOrderIntent = new Intent(activity, ReviewOrderActivity.class);
                    reviewOrderIntent.putExtra("open_order_model", itemList.get(position));
                    reviewOrderIntent.putExtra("order_type", tokenListFragment.getTarget());
                    activity.startActivityForResult(reviewOrderIntent, AppConstants.KILL_REQUEST_ID);
                }
            });

            holder.getOrder_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentTypeOrderIntent = new Intent(activity, FoodOrderActivity.class);
                    intentTypeOrderIntent.putExtra("open_order_model", itemList.get(position));
                    activity.startActivityForResult(intentTypeOrderIntent, AppConstants.KILL_REQUEST_ID);
                }
            });

            // "open" shows the order button and the checkbox, and "unpaid" shows only the
            // checkbox; any other target hides the order button and leaves the checkbox visibility
            // as it was.
            if(tokenListFragment.getTarget().equals("open")) {
                holder.getOrder_txt().setVisibility(View.VISIBLE);
                holder.getOrder_chk().setVisibility(View.VISIBLE);
            } else if(tokenListFragment.getTarget().equals("unpaid")) {
                holder.getOrder_chk().setVisibility(View.VISIBLE);
                holder.getOrder_txt().setVisibility(View.GONE);
            }  else {
                holder.getOrder_txt().setVisibility(View.GONE);
            }

            // Restoring the checked state from the model keeps a recycled holder from showing the
            // previous row's selection.
            holder.getOrder_chk().setChecked(openOrderModel.isSelected());

            holder.getOrder_chk().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) holder.getOrder_chk().getTag();

                    // A CheckBox toggles itself before this listener runs, so the model flag, not
                    // the box, decides the action. Example for "unpaid": with the fragment list
                    // empty, the order is selected and added. With one order of phone X already
                    // chosen, another order with phone X is added, while one with phone Y is
                    // unchecked again and a toast is shown.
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
                                    holder.getOrder_chk().setChecked(false);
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

            // This runs after the target-based visibility, so "kitchen" always hides the checkbox
            // whatever the target.
            if (tokenListFragment.getFrom() != null && !tokenListFragment.getFrom().isEmpty() && tokenListFragment.getFrom().equals("kitchen")) {
                holder.getOrder_chk().setVisibility(View.GONE);
            }

            // The subscriber marker shows only when the subscriber field is exactly "1".
            if(openOrderModel.getSubscriber() != null && !openOrderModel.getSubscriber().isEmpty() && openOrderModel.getSubscriber().equals("1")) {
                holder.getSubs_txt().setVisibility(View.VISIBLE);
            } else {
                holder.getSubs_txt().setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * A null or empty code gives "Regular", and codes "0" to "3" map to names; any other code,
     * e.g. "4", gives an empty label here.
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
            } else {
                return "";
            }
        }else {
            return "Regular";
        }

    }


}
