/*
 * Binds missed delivery orders (Detail items) into delivery_active_order_item_layout cards,
 * filling task and order ids, the drop address, a CASH or PREPAID tag, the stored user's business
 * details and the price. Unlike the all-orders list, each row hides the status timeline and shows
 * the requested time as converted by DateUtil, and each card gets a red rounded border drawable.
 * The private addTimelineView builds a three-step status timeline like the all-orders adapter's,
 * except that status "1" is not treated as awaiting pickup.
 */
package com.dalbero.adapter.delivery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.fragment.delivery.DeliveryMissedOrdersFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.viewholder.delivery.DeliveryMissedOrderViewHolder;

import java.util.List;

public class DeliveryMissedOrderAdapter extends RecyclerView.Adapter<DeliveryMissedOrderViewHolder> {

    private static final String LOG_TAG = DeliveryMissedOrderAdapter.class.getSimpleName();
    private DeliveryMissedOrdersFragment missedOrdersFragment;
    private boolean isUser = false;
    private UenPreferences preferences;

    /**
     * Item count and every bind read this list directly, so changes to it show only after the
     * adapter is notified.
     */
    private List<Detail> itemList;
    Activity activity;

    public DeliveryMissedOrderAdapter(Activity activity,
                                      List<Detail> itemList, DeliveryMissedOrdersFragment missedOrdersFragment) {
        this.itemList = itemList;
        this.activity = activity;
        // Created once per adapter; every bind reads user data and currency settings through it.
        this.preferences = new UenPreferences(activity);
        this.missedOrdersFragment = missedOrdersFragment;
    }

    @Override
    public DeliveryMissedOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View Itemlayoutview = layoutInflater.inflate(R.layout.delivery_active_order_item_layout, parent, false);

        DeliveryMissedOrderViewHolder viewHolder = new DeliveryMissedOrderViewHolder(Itemlayoutview,activity);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DeliveryMissedOrderViewHolder holder, int position) {

        Detail tempDetail = itemList.get(position);

        // A null entry still counts toward getItemCount but skips all binding, so the holder keeps
        // whatever it showed last.
        if(tempDetail != null) {

            // Hidden on every bind, together with the action, direction, detail, elapsed-time and
            // timeline rows below.
            holder.getBtm_ll().setVisibility(View.GONE);

            // An empty id hides its row instead of showing a bare "#"; for example, taskId "57"
            // shows "Task id: #57".
            if (!TextUtils.isEmpty(itemList.get(position).getTaskId())) {
                holder.getTask_id().setVisibility(View.VISIBLE);
                holder.getTask_id().setText("Task id: #" + itemList.get(position).getTaskId());
            } else {
                holder.getTask_id().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemList.get(position).getOrderId())) {
                holder.getOrder_id_del().setVisibility(View.VISIBLE);
                holder.getOrder_id_del().setText("Order id: #" + itemList.get(position).getOrderId());
            } else {
                holder.getOrder_id_del().setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(tempDetail.getAddressLine1())) {
                if(!TextUtils.isEmpty(tempDetail.getAddressLine2())) {
                    holder.getmAddress().setText(tempDetail.getAddressLine1() + ", " + tempDetail.getAddressLine2());
                }else{
                    holder.getmAddress().setText(tempDetail.getAddressLine1());
                }
            } else {
                holder.getmAddress().setText("");
            }

            if(!TextUtils.isEmpty(tempDetail.getPaymentMode())) {
                // The check ignores case, so "COD" or "Cash" show CASH and any other non-empty
                // mode shows PREPAID. An empty mode clears the label.
                if (tempDetail.getPaymentMode().toLowerCase().equals("cod") || tempDetail.getPaymentMode().toLowerCase().equals("cash")) {
                    holder.getmPaymntMode().setText("CASH");
                    holder.getmPaymntMode().setTextColor(ContextCompat.getColor(activity, R.color.text_accent));
                } else {
                    holder.getmPaymntMode().setText("PREPAID");
                    holder.getmPaymntMode().setTextColor(ContextCompat.getColor(activity, R.color.black));
                }
            } else {
                holder.getmPaymntMode().setText("");
            }

            // Only the delivery section is shown; the pickup and drop direction rows and the
            // action row stay hidden on every row.
            holder.getDel_ll().setVisibility(View.VISIBLE);
            holder.getAction_ll().setVisibility(View.GONE);
            holder.getDel_direction_ll().setVisibility(View.GONE);
            holder.getPick_direction_ll().setVisibility(View.GONE);

            // Business name, locality, city and logo come from the stored user, so every row shows
            // the same values; locality and city are joined as "locality, city".
            holder.getOrder_busi_name().setText(preferences.getUserData().getName());
            holder.getOrder_busi_address().setText(preferences.getUserData().getLocality()+", "+preferences.getUserData().getCity());

            String logo = preferences.getUserData().getLogo();
            // A null or empty logo skips the load and leaves the image view as it was.
            if (logo != null && !logo.isEmpty()) {
                Picasso.get().load("http://media.example/logos/" + logo).into(holder.getOrder_busi_logo());
            }


            // The currency symbol is put directly before the total with no space, e.g. "$" and
            // "250" give "$250".
            holder.getPrice_txt().setText(AppUtil.getCurrencySymbol(activity, preferences)+itemList.get(position).getTotal());

            holder.getOrder_detail_txt().setVisibility(View.GONE);
            holder.getTime_elapse_ll().setVisibility(View.GONE);
            // The timeline is hidden rather than built, and the requested-at row below takes its
            // place.
            holder.getOrder_timeline_ll().setVisibility(View.GONE);

            holder.getRequested_at_ll().setVisibility(View.VISIBLE);
            // The raw requestedAt value goes through DateUtil.convertToReadableDate, so that
            // method decides the format shown here.
            holder.getRequested_at_txt().setText(DateUtil.convertToReadableDate(itemList.get(position).getRequestedAt()));

            // The red border is set on every bind, so every missed-order card shows it, recycled
            // or not.
            AppUtil.setCustomBackgroundDrawable(activity, holder.getDel_card(), R.drawable.red_rounded_border_drawable);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Clears the layout, then inflates three rows in order: accept, pick up, deliver. Each row is
     * marked active or inactive from the order status, and its time text shows only when the
     * matching timestamp is not empty. For example, status "0" gives Order Accepted (active),
     * Waiting to pick up the order (inactive) and Waiting to deliver the order (inactive).
     */
    private void addTimelineView(LinearLayout linearLayout, Detail tempDetailTimeline){

        // Without this clear, each call on the same layout would add three more rows.
        linearLayout.removeAllViews();

        for (int i=0; i<3; i++){

            // The row is inflated with no parent, so its root layout params are dropped and
            // addView applies the LinearLayout's defaults.
            View timelineView = activity.getLayoutInflater().inflate(R.layout.order_timeline_item_layout, null);

            TextView delivery_status_txt = timelineView.findViewById(R.id.delivery_status_txt);
            TextView status_time_txt = timelineView.findViewById(R.id.status_time_txt);
            View status_inactive_view = timelineView.findViewById(R.id.status_inactive_view);
            View timeline_track_view = timelineView.findViewById(R.id.timeline_track_view);
            View status_active_view = timelineView.findViewById(R.id.status_active_view);

            if(i == 0){

                // The track line joins this step to the next one; only the last step hides it.
                timeline_track_view.setVisibility(View.VISIBLE);
                // "-1" is the only not-yet-accepted status; any other status marks this step done
                // and uses the assigned time.
                if(tempDetailTimeline.getOrderStatus().equals("-1")) {
                    delivery_status_txt.setText("Waiting to accept the task");
                    if(!TextUtils.isEmpty(tempDetailTimeline.getRequestedAt())) {
                        status_time_txt.setText("Requested at: " + tempDetailTimeline.getRequestedAt());
                        status_time_txt.setVisibility(View.VISIBLE);
                    }else{
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.GONE);
                    status_inactive_view.setVisibility(View.VISIBLE);
                }else {
                    delivery_status_txt.setText("Order Accepted");
                    if(!TextUtils.isEmpty(tempDetailTimeline.getAssignedAt(preferences))) {
                        status_time_txt.setText("Accepted at: " + tempDetailTimeline.getAssignedAt(preferences));
                        status_time_txt.setVisibility(View.VISIBLE);
                    }else{
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.VISIBLE);
                    status_inactive_view.setVisibility(View.GONE);
                }


            }else if(i == 1){

                timeline_track_view.setVisibility(View.VISIBLE);

                // "0" and "-1" show pickup as pending, and "2" or "4" as done; "1" or any other
                // status sets nothing here, so the row keeps its layout's defaults.
                if(tempDetailTimeline.getOrderStatus().equals("0") || tempDetailTimeline.getOrderStatus().equals("-1")) {
                    delivery_status_txt.setText("Waiting to pick up the order");
                    status_time_txt.setVisibility(View.GONE);
                    status_active_view.setVisibility(View.GONE);
                    status_inactive_view.setVisibility(View.VISIBLE);
                }else if(tempDetailTimeline.getOrderStatus().equals("2") || tempDetailTimeline.getOrderStatus().equals("4")) {
                    delivery_status_txt.setText("Order Picked Up");
                    if(!TextUtils.isEmpty(tempDetailTimeline.getPickedAt(preferences))) {
                        status_time_txt.setText("Picked Up at: " + tempDetailTimeline.getPickedAt(preferences));
                        status_time_txt.setVisibility(View.VISIBLE);
                    }else{
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.VISIBLE);
                    status_inactive_view.setVisibility(View.GONE);
                }

            }else if(i == 2){

                // The last step has no step below it, so its track line is hidden.
                timeline_track_view.setVisibility(View.GONE);
                // Only "4" counts as delivered; every other status shows this step as pending.
                if(tempDetailTimeline.getOrderStatus().equals("4")) {
                    delivery_status_txt.setText("Order delivered");
                    if(!TextUtils.isEmpty(tempDetailTimeline.getDeliveredAt(preferences))) {
                        status_time_txt.setText("Delivered at: " + tempDetailTimeline.getDeliveredAt(preferences));
                        status_time_txt.setVisibility(View.VISIBLE);
                    }else{
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.VISIBLE);
                    status_inactive_view.setVisibility(View.GONE);
                }else{
                    delivery_status_txt.setText("Waiting to deliver the order");
                    status_time_txt.setVisibility(View.GONE);
                    status_active_view.setVisibility(View.GONE);
                    status_inactive_view.setVisibility(View.VISIBLE);
                }
            }


            linearLayout.addView(timelineView);

        }

    }
}
