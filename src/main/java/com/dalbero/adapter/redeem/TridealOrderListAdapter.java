/*
 * Renders a flat list of trideal order rows whose kind is chosen by each model's type. Type 1 is
 * an order header showing id, deal name, customer and expiry; type 2 is a coupon line with status
 * text and a selection checkbox. Selection lives in each model's checked flag and is mirrored into
 * the fragment through addToMasterList and removeFromMasterList, so the fragment keeps the set of
 * chosen coupons. Tapping a coupon code forwards to its checkbox only while the checkbox is shown.
 */
package com.dalbero.adapter.redeem;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.redeem.TridealOrderListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.redeem.TridealOrderModel;
import com.dalbero.viewholder.redeem.TridealOrderListChildViewholder;
import com.dalbero.viewholder.redeem.TridealOrderListHeadHolder;

import java.util.List;

public class TridealOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "TridealOrderListAdapter";
    Activity activity;
    private List<TridealOrderModel> itemList;

    private UenPreferences preferences;
    private TridealOrderListFragment fragment;

    public TridealOrderListAdapter(Activity activity, List<TridealOrderModel> itemList, TridealOrderListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v1;
        // viewType comes from getItemViewType, i.e. the model's getType; any value other than 1 or
        // 2 falls back to a header holder over the platform's simple_list_item_1 layout.
        switch (viewType) {
            case 1:
                // Order header row
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.trideal_order_list_head_item_layout, parent, false);
                viewHolder = new TridealOrderListHeadHolder(v1, activity);
                break;
            case 2:
                // Coupon row
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.trideal_order_list_child_item_layout, parent, false);
                viewHolder = new TridealOrderListChildViewholder(v1, activity);
                break;
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);

                viewHolder = new TridealOrderListHeadHolder(v1, activity);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's view type is the one it was created for, so each cast matches the holder
        // class chosen in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 1:
                // Order header row
                TridealOrderListHeadHolder vh1 = (TridealOrderListHeadHolder) holder;
                configureHeadViewHolder(vh1, position);
                break;
            case 2:
                // Coupon row
                TridealOrderListChildViewholder vh2 = (TridealOrderListChildViewholder) holder;
                configureChildViewHolder(vh2, position);
                break;
            default:
                TridealOrderListHeadHolder vh = (TridealOrderListHeadHolder) holder;
                configureHeadViewHolder(vh, position);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each model carries its own row type, so headers and coupons interleave in one list in
        // whatever order the fragment built it.
        return itemList.get(position).getType();
    }

    private void configureHeadViewHolder(TridealOrderListHeadHolder vh1, int position) {

        vh1.orderIdTxt.setText("#" + itemList.get(position).getOrderId());
        vh1.offerNameTxt.setText(itemList.get(position).getDealName());
        vh1.trideal_order_cust_name.setText(itemList.get(position).getCustomerName());
        vh1.trideal_order_valid_till.setText("Valid Till: " + itemList.get(position).getExpiryDate());
    }

    private void configureChildViewHolder(final TridealOrderListChildViewholder vh2, int position) {
        vh2.trideal_coupon_chk.setChecked(itemList.get(position).isChecked());
        vh2.coupon_txt.setText(itemList.get(position).getCouponCode());
        // A null status bit becomes -1 and is then treated like any value below 2; a non-numeric
        // string makes Integer.parseInt throw NumberFormatException.
        int isUsed = Integer.parseInt(itemList.get(position).getStatusBit() == null ? "-1" : itemList.get(position).getStatusBit());
        boolean isExpired = DateUtil.compareDateWithToday(itemList.get(position).getExpiryDate());
        // The checkbox is hidden first so a recycled row that showed it does not keep it; only the
        // validity check below can make it visible again.
        vh2.trideal_coupon_chk.setVisibility(View.GONE);
        // Check for status
        if (isUsed == 3) {
            vh2.status_txt.setText("Cancelled");
            vh2.status_txt.setTextColor(Color.RED);
        } else if (isUsed == 2) {
            vh2.status_txt.setText("Used");
            vh2.status_txt.setTextColor(Color.RED);
        } else if (!isExpired) {
            vh2.status_txt.setText("Unused");
            vh2.status_txt.setTextColor(Color.rgb(0, 200, 83));

        } else {
            vh2.status_txt.setText(itemList.get(position).getStatus());
            vh2.status_txt.setTextColor(Color.BLACK);
        }
        // Check for validity
        if (isUsed < 2) {
            if (!isExpired) {
                vh2.trideal_coupon_chk.setVisibility(View.VISIBLE);

            }

        } else {
            vh2.trideal_coupon_chk.setVisibility(View.GONE);
        }

        // The position is stored in the tag and read back on click; the tag is rewritten on every
        // bind, so a recycled checkbox acts on the item it currently shows.
        vh2.trideal_coupon_chk.setTag(position);
        // Selection uses a click listener, not a checked-change listener, so this programmatic
        // setChecked on rebind does not add to or remove from the fragment's master list.
        vh2.trideal_coupon_chk.setChecked(itemList.get(position).isChecked());
        vh2.trideal_coupon_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer pos = (Integer) vh2.trideal_coupon_chk.getTag();
                // The model flag is flipped from its stored value and the fragment list is updated
                // to match, while the CheckBox toggles its own display as part of the click.
                if (itemList.get(pos).isChecked()) {
                    itemList.get(pos).setChecked(false);
                    fragment.removeFromMasterList(itemList.get(pos));


                } else {
                    itemList.get(pos).setChecked(true);
                    fragment.addToMasterList(itemList.get(pos));
                }
            }
        });
        vh2.coupon_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the code are forwarded only when the checkbox is visible, so coupons
                // that cannot be selected ignore them; performClick runs the checkbox listener
                // above.
                if (vh2.trideal_coupon_chk.getVisibility() == View.VISIBLE) {
                    vh2.trideal_coupon_chk.performClick();
                }
            }
        });

    }

}
