/*
 * Binds delivery orders (Detail items) into cards that show task and order ids, the drop address,
 * a CASH or PREPAID tag, the stored user's business name, address and logo, the price, and a
 * three-step status timeline. Each bind hides the bottom bar, action row, direction rows, order
 * detail text and elapsed-time row, then fills the rest from the item and from UenPreferences user
 * data. The proof-of-delivery card appears only when the item has a POD image, and tapping it
 * opens ImageViewActivity with that image under "img_url". addTimelineView rebuilds the timeline
 * on each bind unless the order status is "-2".
 */
package com.dalbero.adapter.delivery;

import android.app.Activity;
import android.content.Intent;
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
import com.dalbero.activity.ImageViewActivity;
import com.dalbero.fragment.delivery.DeliveryAllOrdersFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.viewholder.delivery.DeliveryAllOrderViewHolder;

import java.util.List;

public class DeliveryAllOrderAdapter extends RecyclerView.Adapter<DeliveryAllOrderViewHolder> {

    private static final String LOG_TAG = DeliveryAllOrderAdapter.class.getSimpleName();
    private DeliveryAllOrdersFragment allOrdersFragment;
    private boolean isUser = false;
    private UenPreferences preferences;

    /**
     * Item count and every bind read this list directly, so changes to it show only after the
     * adapter is notified.
     */
    private List<Detail> itemList;
    Activity activity;

    public DeliveryAllOrderAdapter(Activity activity,
                                   List<Detail> itemList, DeliveryAllOrdersFragment allOrdersFragment) {
        this.itemList = itemList;
        this.activity = activity;
        // Created once per adapter; every bind reads user data and currency settings through it.
        this.preferences = new UenPreferences(activity);
        this.allOrdersFragment = allOrdersFragment;
    }

    @Override
    public DeliveryAllOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View Itemlayoutview = layoutInflater.inflate(R.layout.delivery_active_order_item_layout, parent, false);

        DeliveryAllOrderViewHolder viewHolder = new DeliveryAllOrderViewHolder(Itemlayoutview,activity);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DeliveryAllOrderViewHolder holder, int position) {

        // A null entry still counts toward getItemCount but skips all binding, so the holder keeps
        // whatever it showed last.
        Detail tempDetail = itemList.get(position);

        if(tempDetail != null) {

            holder.getBtm_ll().setVisibility(View.GONE);

            if (!TextUtils.isEmpty(itemList.get(position).getPod_image())) {
                holder.getView_pod_cardview().setVisibility(View.VISIBLE);
            }else{
                holder.getView_pod_cardview().setVisibility(View.GONE);
            }

            // The listener reads the list at the bind-time position when tapped, so it opens the
            // POD image of whatever Detail sits at that index at click time.
            holder.getView_pod_cardview().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent podImageIntent = new Intent(activity, ImageViewActivity.class);
                    podImageIntent.putExtra("img_url", itemList.get(position).getPod_image());
                    activity.startActivity(podImageIntent);
                }
            });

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

            // getOrderStatus must not be null. Status "-2" skips the rebuild and clears any timeline
            // from an earlier bind.
            if(!itemList.get(position).getOrderStatus().equals("-2")) {
                // The timeline is rebuilt in full on each bind, so a recycled holder never keeps
                // rows from another order.
                addTimelineView(holder.getOrder_timeline_ll(), itemList.get(position));
            } else {
                holder.getOrder_timeline_ll().removeAllViews();
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Clears the layout, then inflates three rows in order: accept, pick up, deliver. Each row
     * marks itself active or inactive from the order status, and shows its time text only when the
     * matching timestamp is not empty. For example, status "2" gives Order Accepted (active),
     * Order Picked Up (active) and Waiting to deliver the order (inactive).
     */
    private void addTimelineView(LinearLayout linearLayout, Detail tempDetailTimeline){

        // Without this clear, each rebind of a recycled holder would add three more rows.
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

            // "-1" is the only not-yet-accepted status; any other status, including "0", marks
            // this step done and uses the assigned time.
            if(i == 0){

                // The track line joins this step to the next one; only the last step hides it.
                timeline_track_view.setVisibility(View.VISIBLE);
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

                // "0", "-1" and "1" mean not yet picked up, and "2" or "4" mean picked up; any
                // other status sets nothing here, so the row keeps the texts and visibilities its
                // layout defines.
                if(tempDetailTimeline.getOrderStatus().equals("0") || tempDetailTimeline.getOrderStatus().equals("-1") || tempDetailTimeline.getOrderStatus().equals("1")) {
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
                // Only "4" counts as delivered; every other status, including "2", shows this step
                // as pending.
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
