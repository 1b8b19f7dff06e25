/*
 * Shows a delivery rider's active tasks as cards in a RecyclerView and turns taps on those cards
 * into task status changes on the server. onBindViewHolder reads one Detail per row. Its
 * orderStatus string picks which sections, button label, colours and timeline state the card
 * shows, and it wires listeners that open confirmation dialogs. The confirmed actions call status
 * endpoints through UenApiClient, sending the rider's stored credentials from UenPreferences and
 * the latest GPS fix held in loc_lat and loc_longt. On success the adapter asks
 * DeliveryHomeFragment to reload the active-order list. A Handler loop in scheduleSendLocation
 * keeps uploading the rider's location while the rider flag stored in preferences is "1", and
 * every confirmed status change clears that loop.
 */
package com.dalbero.adapter.delivery;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.github.thunder413.datetimeutils.DateTimeUnits;
import com.github.thunder413.datetimeutils.DateTimeUtils;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.delivery.DeliveryHomeFragment;
import com.dalbero.fragment.delivery.DeliveryOtpVerifySheetFragment;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.notification.NotificationUtils;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.delivery.CheckDeliveryLatLogModel;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.model.ridermodule.OtpVerification;
import com.dalbero.model.ridermodule.UpdateLocation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One card per Detail in itemList. The fields below are shared by all rows, so mOrder_picked,
 * success_view, del_card and error_txt point at the views of whichever row was bound most
 * recently, not at a fixed row.
 */
public class DeliveryActiveOrderAdapter extends RecyclerView.Adapter<DeliveryActiveOrderAdapter.MyViewHolder> {
    private static final String LOG_TAG = "DeliveryActiveOrderAdapter";
    /**
     * Holds the list object the caller passed in, not a copy. The expand flag is written back into
     * it, getItemCount reads its size, and click listeners read from it at tap time.
     */
    private List<Detail> itemList;
    /**
     * context is assigned the same Activity as activity; OtpAlert casts context to BaseActivity to
     * reach its fragment manager.
     */
    Activity activity;
    Context context;
    private MaterialDialog dialog;
    /**
     * Last known rider position. The constructor fills it first and refreshLocation updates it
     * before most API calls. It stays 0.0 until a fix is available and keeps its previous value
     * when a later refresh gets no fix. The endpoints receive it as longitude first, then
     * latitude.
     */
    private double loc_lat, loc_longt;
    private boolean isUser = false;
    private UenPreferences preferences;
    LinearLayout del_card;
    /**
     * Replaced by a new tracker on every bind. markAsDeliveredApi reads its coordinates, so that
     * method needs at least one bind to have run first, otherwise this field is still null.
     */
    private GpsTracker mGPS;
    TextView mOrder_picked, error_txt;
    /**
     * Set to "1" and saved as the rider flag whenever a status-change confirmation dialog gets a
     * positive answer.
     */
    private String flag = "0";
    /**
     * Scratch coordinates written by the two map-direction taps and by getLocationFromAddress just
     * before they are used.
     */
    private double lat, lang;
    private DeliveryHomeFragment deliveryHomeFragment;
    /**
     * Created on the constructing thread's looper. It runs the repeating location upload posted by
     * scheduleSendLocation, and each confirmed status change removes all of its pending posts.
     */
    Handler handler;
    /**
     * Delay in milliseconds before the first location upload and between later uploads in
     * scheduleSendLocation.
     */
    private final int TEN_SECONDS = 10000;
    LottieAnimationView success_view;
    /**
     * Returned by getOrderIdForTask when no row in itemList has the requested task id.
     */
    private String OrderId;

    /**
     * Takes one GPS reading up front so loc_lat and loc_longt hold a position before the first
     * status call. The fragment is kept so successful API responses can ask it to reload the
     * active-order list.
     */
    public DeliveryActiveOrderAdapter(Activity activity, List<Detail> itemList, DeliveryHomeFragment deliveryHomeFragment) {
        handler = new Handler();
        this.itemList = itemList;
        this.activity = activity;
        this.context = activity;
        this.preferences = new UenPreferences(activity);
        this.deliveryHomeFragment = deliveryHomeFragment;

        // This local tracker is used only for the initial fix. The mGPS field is set later, in
        // onBindViewHolder.
        GpsTracker mGPS = new GpsTracker(activity);

        if (mGPS.canGetLocation()) {

            mGPS.getLocation();
            loc_lat = mGPS.getLatitude();
            loc_longt = mGPS.getLongitude();
        } else {
            // Without a fix, both coordinates keep their default 0.0 until a later refreshLocation
            // succeeds.
            System.out.println("Unable");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself;
        // passing the parent still lets layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_active_order_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Refills every part of a possibly recycled card from the Detail at position. The steps run in
     * this order: collapse state, source, merchant or detail links, ids, address, payment, price,
     * countdown, timeline, then the status block, then the address suffix and business header. The
     * status block runs after the earlier visibility settings and overrides several of them.
     * Listeners capture position, so they read whatever Detail sits at that index when tapped.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A fresh tracker per bind. markAsDeliveredApi later reads its coordinates.
        mGPS = new GpsTracker(activity);
        TextView mAddress = holder.mAddress;
        TextView mPaymntMode = holder.mPaymntMode;
        // These assignments overwrite shared fields, so after scrolling they refer to the last
        // bound row. markAsDeliveredApi uses del_card, success_view and error_txt from here.
        mOrder_picked = holder.order_picked;
        success_view = holder.success_view;
        LinearLayout mClickLay = holder.mClickLay;
        LinearLayout order_picked_lay = holder.order_picked_lay;
        LinearLayout mlinearlay_call = holder.mlinearlay_call;
        LinearLayout mShow_detail_lay = holder.mShow_detail_lay;
        LinearLayout order_accept_layout = holder.order_accept_layout;
        final LinearLayout del_ll = holder.del_ll;

        LinearLayout pickup_ll = holder.pickup_ll;
        TextView picked_address = holder.picked_address;

        LinearLayout order_source_ll = holder.order_source_ll;
        TextView order_source_txt = holder.order_source_txt;

        del_card = holder.del_card;
        final TextView order_picked = holder.order_picked;
        TextView order_detail_txt = holder.order_detail_txt;
        TextView order_detail_merchant_txt = holder.order_detail_merchant_txt;
        error_txt = holder.error_txt;
        TextView order_accept_txt = holder.order_accept_txt;
        TextView order_reject_txt = holder.order_reject_txt;

        LinearLayout call_merchant_ll = holder.call_merchant_ll;
        LinearLayout del_direction_ll = holder.del_direction_ll;
        LinearLayout pick_direction_ll = holder.pick_direction_ll;

        TextView time_elapse_txt = holder.time_elapse_txt;
        // This local shadows the success_view field, so the listener below hides this row's
        // animation view and not the one stored in the field.
        LottieAnimationView success_view = holder.success_view;
        TextView order_status_txt = holder.order_status_txt;
        TextView active_order_status_txt = holder.active_order_status_txt;
        LinearLayout time_elapse_ll = holder.time_elapse_ll;
        LinearLayout order_picked_layout = holder.order_picked_layout;
        TextView order_busi_name = holder.order_busi_name;
        TextView order_busi_address = holder.order_busi_address;
        CircleImageView busiLogo = holder.order_busi_logo;
        TextView price_txt = holder.price_txt;

        // Recycled holders keep listeners from earlier binds. Removing them first leaves one
        // listener, which hides the animation view when playback ends, so the success animation
        // disappears after it plays once.
        success_view.removeAllAnimatorListeners();
        success_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                success_view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Expanding writes the flag back into the list item. A later rebind of this position then
        // takes the else branch below and keeps the action sections open instead of collapsing
        // again. Once expanded, a card has no tap that collapses it again.
        holder.expand_detail_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!itemList.get(position).isExpanded()) {
                    Detail object = itemList.get(position);
                    object.setExpanded(true);
                    itemList.set(position, object);
                    holder.main_ctas_ll.setVisibility(View.VISIBLE);
                    holder.collapsed_ll.setVisibility(View.VISIBLE);
                    holder.expand_detail_cardview.setVisibility(View.GONE);
                }
            }
        });

        holder.view_pod_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The collapsed form appears only when the item asks for it and the rider has not expanded
        // it yet. Both branches set all three views because a recycled card may still show the
        // other state.
        if (itemList.get(position).isCollapseOrderView() && !itemList.get(position).isExpanded()) {
            holder.main_ctas_ll.setVisibility(View.GONE);
            holder.collapsed_ll.setVisibility(View.GONE);
            holder.expand_detail_cardview.setVisibility(View.VISIBLE);
        } else {
            holder.main_ctas_ll.setVisibility(View.VISIBLE);
            holder.collapsed_ll.setVisibility(View.VISIBLE);
            holder.expand_detail_cardview.setVisibility(View.GONE);
        }

        // When the source text is present it is still written into order_source_txt. Both branches
        // set the row GONE.
        if (!TextUtils.isEmpty(itemList.get(position).getOrder_source())) {
            order_source_ll.setVisibility(View.GONE);
            order_source_txt.setText(itemList.get(position).getOrder_source());
        } else {
            order_source_ll.setVisibility(View.GONE);
        }

        // When the uengage value is exactly "0", the merchant detail link replaces the order
        // detail link, and the call-merchant row shows only if a merchant number exists. An empty
        // value takes the else branch. The status block further down sets these same three views
        // again for most statuses.
        if (!TextUtils.isEmpty(itemList.get(position).getUengage()) && itemList.get(position).getUengage().equals("0")) {
            order_detail_txt.setVisibility(View.GONE);
            order_detail_merchant_txt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(itemList.get(position).getM_mobileno())) {
                call_merchant_ll.setVisibility(View.VISIBLE);
            } else {
                call_merchant_ll.setVisibility(View.GONE);
            }

        } else {
            call_merchant_ll.setVisibility(View.GONE);
            order_detail_txt.setVisibility(View.VISIBLE);
            order_detail_merchant_txt.setVisibility(View.GONE);
        }

        // The server id gets a prefix, e.g. taskId "812" shows "Task #812". An empty id hides the
        // label so a recycled card does not show the previous task's number.
        if (!TextUtils.isEmpty(itemList.get(position).getTaskId())) {
            holder.task_id.setVisibility(View.VISIBLE);
            holder.task_id.setText("Task #" + itemList.get(position).getTaskId());
        } else {
            holder.task_id.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemList.get(position).getOrderId())) {
            holder.order_id_del.setVisibility(View.VISIBLE);
            holder.order_id_del.setText("Order #" + itemList.get(position).getOrderId());
        } else {
            holder.order_id_del.setVisibility(View.GONE);
        }
        // Only the first address line is set here. Statuses 2, 3, 6 and 4 rewrite it below, and
        // the second line is appended after the status block so that the rewrite does not erase
        // it.
        mAddress.setText(!TextUtils.isEmpty(itemList.get(position).getAddressLine1()) ? itemList.get(position).getAddressLine1() : "");

        // A case-insensitive match, so "COD", "cod" or "Cash" show CASH in the accent colour. Any
        // other mode, including an empty one, shows PREPAID in black. getPaymentMode must not be
        // null here because toLowerCase is called on it.
        if (itemList.get(position).getPaymentMode().toLowerCase().equals("cod") || itemList.get(position).getPaymentMode().toLowerCase().equals("cash")) {
            mPaymntMode.setText("CASH");
            mPaymntMode.setTextColor(ContextCompat.getColor(activity, R.color.text_accent));
        } else {
            mPaymntMode.setTextColor(ContextCompat.getColor(activity, R.color.black));
            mPaymntMode.setText("PREPAID");
        }

        // The number is read when the row is tapped, not when it is bound. An empty number does
        // nothing, even if the status block made the row visible.
        call_merchant_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNo = itemList.get(position).getM_mobileno();
                if (!TextUtils.isEmpty(mobileNo))
                    AppUtil.makeCallIntent(activity, mobileNo);
            }
        });

        // The currency symbol and total are joined with no space, e.g. symbol "$" and total "250"
        // show "$250".
        price_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + itemList.get(position).getTotal());

        time_elapse_txt.setVisibility(View.GONE);
        // A recycled holder may still run the timer of the task it showed before. Cancelling it
        // keeps old ticks from writing into this card, and a new timer is created below only for
        // status -1.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        // The timeline is rebuilt before the status block. addTimelineView returns early for
        // status "-2" without clearing the old rows.
        addTimelineView(holder.order_timeline_ll, itemList.get(position));

        // Status "-1" means the task still waits for the rider to accept it, so a countdown shows
        // how long the offer stays open.
        if (itemList.get(position).getOrderStatus().equals("-1")) {
            holder.countdown_ll.setVisibility(View.VISIBLE);
            // Defaults to 60 seconds when the item has no rider_task_timeout. A non-numeric value
            // makes parseInt throw a NumberFormatException, which nothing here catches.
            int timeout = 60;
            if (!TextUtils.isEmpty(itemList.get(position).getRider_task_timeout())) {
                timeout = Integer.parseInt(itemList.get(position).getRider_task_timeout());
            }
            BLog.e(LOG_TAG, "timeout - " + timeout);
            // Both stay 0 when requestedAt is empty, so the timer then runs the full timeout.
            long diffInMs = 0, diffInSec = 0;

            if (!TextUtils.isEmpty(itemList.get(position).getRequestedAt())) {
                // The same pair of dates is measured twice. The millisecond difference trims the
                // timer length, and the second difference decides below whether to start a timer
                // at all.
                diffInMs = DateTimeUtils.getDateDiff(DateUtil.getCurrentDate(), DateUtil.convertStringToDate24Hour(DateUtil.convertServerDateV2(itemList.get(position).getRequestedAt())),
                        DateTimeUnits.MILLISECONDS);

                diffInSec = DateTimeUtils.getDateDiff(DateUtil.getCurrentDate(), DateUtil.convertStringToDate24Hour(DateUtil.convertServerDateV2(itemList.get(position).getRequestedAt())),
                        DateTimeUnits.SECONDS);

                BLog.e(LOG_TAG, "diffInMs - " + diffInMs);
                BLog.e(LOG_TAG, "diffInSec - " + diffInSec);
            }

            // Worked example: with timeout 60 and a requestedAt 15 seconds apart from now,
            // diffInMs is 15000 and diffInSec 15, so the timer runs 60*1000-15000 = 45000 ms. A
            // difference of 61 seconds skips the timer and hides the countdown.
            if (diffInSec <= timeout) {
                try {
                    // The timer ticks once per second. Any exception thrown while creating or
                    // starting it is swallowed by the empty catch below.
                    holder.countDownTimer = new CountDownTimer(timeout * 1000L - diffInMs, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Converts the remaining time to whole seconds and keeps the value in
                            // 0 to 59 with % 60. For example, 45000 ms left gives 45, which sets
                            // both the circular progress and the label.
                            int secondsLeft = (int) (millisUntilFinished / 1000) % 60;
                            holder.progressbar.setProgress(secondsLeft);
                            holder.countdown_title_txt.setText("This task is valid for: " + secondsLeft + " secs");
                        }

                        @Override
                        public void onFinish() {
                            BLog.e(LOG_TAG, "onTick onFinish");
                            if (holder.countDownTimer != null) {
                                holder.countDownTimer.cancel();
                            }
                            holder.countdown_ll.setVisibility(View.GONE);
                        }
                    }.start();
                } catch (Exception e) {
                }
            } else {
                holder.countdown_ll.setVisibility(View.GONE);
            }
        } else {
            holder.countdown_ll.setVisibility(View.GONE);
        }
        // Runs only when orderStatus is non-empty. Each branch sets which action area shows, the
        // pickup or delivery section, the call rows, the button label and colour, both status
        // texts and the card background, replacing what earlier lines or a previous binding set.
        if (!TextUtils.isEmpty(itemList.get(position).getOrderStatus())) {
            time_elapse_ll.setVisibility(View.GONE);
            // Status "-1": the accept and reject buttons replace the main button. The pickup
            // section shows the business address, the card gets an orange background, and both
            // detail links are hidden.
            if (itemList.get(position).getOrderStatus().equals("-1")) {
                order_accept_layout.setVisibility(View.VISIBLE);
                order_picked_layout.setVisibility(View.GONE);
                del_ll.setVisibility(View.GONE);
                pickup_ll.setVisibility(View.VISIBLE);
                // Joins the logged-in business locality and city, dropping the locality when it is
                // empty or the literal text "null". For example, "Market Road" and "Springfield"
                // give "Market Road, Springfield", while an empty locality gives only
                // "Springfield".
                picked_address.setText((!TextUtils.isEmpty(preferences.getUserData().getLocality()) && !preferences.getUserData().getLocality().equals("null") ? preferences.getUserData().getLocality() + ", " : "") + preferences.getUserData().getCity());
                mlinearlay_call.setVisibility(View.GONE);
                call_merchant_ll.setVisibility(View.VISIBLE);
                order_status_txt.setText("Waiting to accept the order");
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Assigned");
                order_detail_txt.setVisibility(View.GONE);
                order_detail_merchant_txt.setVisibility(View.GONE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.orange_bg_rounded);

            } else if (itemList.get(position).getOrderStatus().equals("0")) {
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.GONE);
                call_merchant_ll.setVisibility(View.VISIBLE);
                mOrder_picked.setVisibility(View.VISIBLE);
                mOrder_picked.setText("Mark Reached For Pick Up");
                mOrder_picked.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_color));
                order_status_txt.setText("Waiting for order to be picked");
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Assigned");
                del_ll.setVisibility(View.GONE);
                pickup_ll.setVisibility(View.VISIBLE);
                picked_address.setText((!TextUtils.isEmpty(preferences.getUserData().getLocality()) && !preferences.getUserData().getLocality().equals("null") ? preferences.getUserData().getLocality() + ", " : "") + preferences.getUserData().getCity());
                order_detail_txt.setVisibility(View.GONE);
                order_detail_merchant_txt.setVisibility(View.VISIBLE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.orange_bg_rounded);
            } else if (itemList.get(position).getOrderStatus().equals("1")) {
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.GONE);
                call_merchant_ll.setVisibility(View.VISIBLE);
                mOrder_picked.setText("Mark Picked");
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Assigned");
                mOrder_picked.setVisibility(View.VISIBLE);
                mOrder_picked.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_light));
                del_ll.setVisibility(View.GONE);
                pickup_ll.setVisibility(View.VISIBLE);
                picked_address.setText((!TextUtils.isEmpty(preferences.getUserData().getLocality()) && !preferences.getUserData().getLocality().equals("null") ? preferences.getUserData().getLocality() + ", " : "") + preferences.getUserData().getCity());
                order_status_txt.setText("Waiting for order to be picked");
                order_detail_txt.setVisibility(View.GONE);
                order_detail_merchant_txt.setVisibility(View.VISIBLE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.white_bg_round);

            } else if (itemList.get(position).getOrderStatus().equals("2")) {
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.VISIBLE);
                call_merchant_ll.setVisibility(View.GONE);
                del_ll.setVisibility(View.VISIBLE);
                pickup_ll.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemList.get(position).getAddressLine1())) {
                    mAddress.setText(itemList.get(position).getAddressLine1());
                } else {
                    mAddress.setText("");
                }
                order_status_txt.setText("Waiting for order to be Delivered");
                mOrder_picked.setText("Mark Enroute");
                mOrder_picked.setVisibility(View.VISIBLE);
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Picked");
                mOrder_picked.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange_light));
                order_detail_txt.setVisibility(View.VISIBLE);
                order_detail_merchant_txt.setVisibility(View.GONE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.white_bg_round);

            } else if (itemList.get(position).getOrderStatus().equals("3")) {
                time_elapse_ll.setVisibility(View.GONE);
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.VISIBLE);
                call_merchant_ll.setVisibility(View.GONE);
                del_ll.setVisibility(View.VISIBLE);
                pickup_ll.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemList.get(position).getAddressLine1())) {
                    mAddress.setText(itemList.get(position).getAddressLine1());
                } else {
                    mAddress.setText("");
                }
                order_status_txt.setText("Order Picked");
                mOrder_picked.setText("Mark Reached At Delivery Location");
                mOrder_picked.setVisibility(View.VISIBLE);
                mOrder_picked.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Out for Delivery");
                order_detail_txt.setVisibility(View.VISIBLE);
                order_detail_merchant_txt.setVisibility(View.GONE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.white_bg_round);

            } else if (itemList.get(position).getOrderStatus().equals("6")) {
                time_elapse_ll.setVisibility(View.GONE);
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.VISIBLE);
                call_merchant_ll.setVisibility(View.GONE);
                del_ll.setVisibility(View.VISIBLE);
                pickup_ll.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemList.get(position).getAddressLine1())) {
                    mAddress.setText(itemList.get(position).getAddressLine1());
                } else {
                    mAddress.setText("");
                }
                order_status_txt.setText("Order Picked");
                mOrder_picked.setText("Mark Delivered");
                mOrder_picked.setVisibility(View.VISIBLE);
                mOrder_picked.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_color));
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Out for Delivery");
                order_detail_txt.setVisibility(View.VISIBLE);
                order_detail_merchant_txt.setVisibility(View.GONE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.white_bg_round);

            } else if (itemList.get(position).getOrderStatus().equals("4")) {
                time_elapse_ll.setVisibility(View.GONE);
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.VISIBLE);
                call_merchant_ll.setVisibility(View.GONE);
                del_ll.setVisibility(View.VISIBLE);
                pickup_ll.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemList.get(position).getAddressLine1())) {
                    mAddress.setText(itemList.get(position).getAddressLine1());
                } else {
                    mAddress.setText("");
                }
                order_status_txt.setText("Order Delivered");
                mOrder_picked.setText("Order Delivered");
                mOrder_picked.setVisibility(View.VISIBLE);
                active_order_status_txt.setVisibility(View.VISIBLE);
                active_order_status_txt.setText("Delivered");
                mOrder_picked.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_color));
                order_detail_txt.setVisibility(View.VISIBLE);
                order_detail_merchant_txt.setVisibility(View.GONE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.white_bg_round);

            } else {
                order_accept_layout.setVisibility(View.GONE);
                order_picked_layout.setVisibility(View.VISIBLE);
                mlinearlay_call.setVisibility(View.VISIBLE);
                call_merchant_ll.setVisibility(View.GONE);
                order_status_txt.setText("");
                active_order_status_txt.setVisibility(View.GONE);
                AppUtil.setCustomBackgroundDrawable(activity, del_card, R.drawable.white_bg_round);

            }
        }

        if (preferences.getRiderFlag().equals("1")) {

        } else if (preferences.getRiderFlag().equals("2")) {

        }
        if (!TextUtils.isEmpty(itemList.get(position).getAddressLine2()))
            mAddress.append(" " + itemList.get(position).getAddressLine2());
        // The business header comes from the logged-in user's stored profile, so every card shows
        // the same name, address and logo. Unlike the pickup address above, the locality here is
        // joined even when empty.
        order_busi_name.setText(preferences.getUserData().getName());
        order_busi_address.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());

        // Picasso loads the logo only for a non-null, non-empty file name, which is appended to a
        // fixed image path. With no logo the view keeps whatever image it last showed.
        String logo = preferences.getUserData().getLogo();
        if (logo != null) {
            if (!logo.isEmpty()) {
                Picasso.get().load("http://www.delivery.example/images/addo/logos/" + logo).into(busiLogo);
            }

        }

        if (TextUtils.isEmpty(itemList.get(position).getLatitude()) && TextUtils.isEmpty(itemList.get(position).getLongitude())) {
            mClickLay.setVisibility(View.GONE);
        } else {
            if (itemList.get(position).getOrderStatus().equals("-1") ||

                    itemList.get(position).getOrderStatus().equals("0") ||
                    itemList.get(position).getOrderStatus().equals("1")) {
                mClickLay.setVisibility(View.GONE);
            } else {
                mClickLay.setVisibility(View.GONE);
            }

        }

        // The locality-mapping label shows only when the item's value is exactly "1".
        if (!TextUtils.isEmpty(itemList.get(position).getLocalityMapping()) && itemList.get(position).getLocalityMapping().equals("1")) {
            holder.locality_mapping_txt.setVisibility(View.VISIBLE);
        } else {
            holder.locality_mapping_txt.setVisibility(View.GONE);
        }

        // For delivered orders both direction rows are hidden. No other status sets these two rows
        // in this method.
        if (itemList.get(position).getOrderStatus().equals("4")) {
            del_direction_ll.setVisibility(View.GONE);
            pick_direction_ll.setVisibility(View.GONE);
        }

        // Both detail links stop any playing notification sound first, then open the detail screen
        // with the Detail found at this position at tap time.
        order_detail_merchant_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                AppNavigator.navigateDeliveryDetailScreen(activity, itemList.get(position));
            }
        });

        order_detail_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                AppNavigator.navigateDeliveryDetailScreen(activity, itemList.get(position));
            }
        });

        order_accept_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        order_reject_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opens navigation to the customer's coordinates. A missing latitude or longitude shows a
        // toast instead.
        del_direction_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);

                if (TextUtils.isEmpty(itemList.get(position).getLatitude()) || TextUtils.isEmpty(itemList.get(position).getLongitude())) {
                    AppUtil.showToast(activity, "Location not found!");
                } else {
                    lat = Double.parseDouble(itemList.get(position).getLatitude());
                    lang = Double.parseDouble(itemList.get(position).getLongitude());
                    try {
                        // A geo URI with the query "lat,lng" asks the maps app to search those
                        // coordinates. setPackage limits the intent to the Google Maps app, so
                        // startActivity throws when that app is not installed, and the catch turns
                        // this into a toast.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lang);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        activity.startActivity(mapIntent);
                    } catch (Exception e) {
                        AppUtil.showToast(activity, "Google Maps not available on this device");
                    }
                }
            }
        });

        // Navigation target for pickup. It uses the task's own pickup coordinates when both are
        // present, falls back to the logged-in business's stored coordinates, and stops with a
        // toast when neither pair is complete.
        pick_direction_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                if (TextUtils.isEmpty(itemList.get(position).getPickup_latitude()) || TextUtils.isEmpty(itemList.get(position).getPickup_longitude())) {
                    if (TextUtils.isEmpty(preferences.getUserData().getLat()) || TextUtils.isEmpty(preferences.getUserData().getLng())) {
                        AppUtil.showToast(activity, "Location not found!");
                        return;
                    } else {
                        lat = Double.parseDouble(preferences.getUserData().getLat());
                        lang = Double.parseDouble(preferences.getUserData().getLng());
                    }
                } else {
                    lat = Double.parseDouble(itemList.get(position).getPickup_latitude());
                    lang = Double.parseDouble(itemList.get(position).getPickup_longitude());
                }
                try {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lang);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    activity.startActivity(mapIntent);
                } catch (Exception e) {
                    AppUtil.showToast(activity, "Google Maps not available on this device");
                }
            }
        });
        mClickLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Calls the customer number of the Detail at this position, after stopping any
        // notification sound.
        mlinearlay_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                AppUtil.makeCallIntent(activity, itemList.get(position).getMobileNo());
            }
        });
        // The main button drives the task forward. The status read at tap time picks which
        // confirmation or screen comes next, so a tap after a list refresh acts on the new status.
        order_picked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                BLog.e("DelActiveOrder", "onSlideComplete");
                String orderState = itemList.get(position).getOrderStatus();
                BLog.e("DelActiveOrder", "onSlideComplete orderStatus - " + orderState);
                // Statuses "-2", "-1" and "0" all lead to the reached-for-pickup call. A positive
                // answer in the dialog starts the request, and a negative answer only closes the
                // dialog.
                if (orderState.equals("-2") || orderState.equals("-1") || orderState.equals("0")) {
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you have reached the outlet for Pickup?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Every confirm path does the same two steps before its
                                    // request. It saves "1" as the rider flag, then removes all
                                    // pending handler posts, which stops any location-upload chain
                                    // from scheduleSendLocation until it is scheduled again.
                                    flag = "1";
                                    preferences.setRiderFlag(flag);
                                    handler.removeCallbacksAndMessages(null);
                                    getOrderReachedForPickupApi(itemList.get(position).getTaskId(), itemList.get(position).getUengage());
                                }
                            })
                            .show();

                } else if (orderState.equals("1")) {
                    //picked up
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you want to mark this order as picked?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    flag = "1";
                                    preferences.setRiderFlag(flag);
                                    handler.removeCallbacksAndMessages(null);
                                    getOrderPickedApi(itemList.get(position).getTaskId(), itemList.get(position).getUengage());
                                }
                            })
                            .show();
                } else if (orderState.equals("2")) {
                    //enroute
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }

                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                    } else {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you want to mark this order as Enroute?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        flag = "1";
                                        preferences.setRiderFlag(flag);
                                        handler.removeCallbacksAndMessages(null);
                                        getOrderEnrouteApi(itemList.get(position).getTaskId());
                                    }
                                })
                                .show();
                    }
                } else if (orderState.equals("3")) {
                    //reached at delivery location
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }

                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                    } else {
                        new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you have reached at delivery location?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        flag = "1";
                                        preferences.setRiderFlag(flag);
                                        handler.removeCallbacksAndMessages(null);
                                        getOrderReachedAtDeliveryLocApi(itemList.get(position).getTaskId());
                                    }
                                })
                                .show();
                    }
                } else if (orderState.equals("6")) {
                    //delivered

                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }

                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                    } else {
                        AppNavigator.navigateToMarkDeliveredScreen(activity, itemList.get(position));
                    }

                } else {
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }

                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                    } else {
                        AppNavigator.navigateToMarkDeliveredScreen(activity, itemList.get(position));
                    }
                }
            }
        });

        // This listener replaces the empty one set on order_accept_txt earlier, because a view
        // holds a single click listener. It sends the accept call only while the item is still at
        // status "-1".
        order_accept_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                if (itemList.get(position).getOrderStatus().equals("-1")) {
                    getOrderAccceptApi(itemList.get(position).getTaskId(), itemList.get(position).getUengage());
                }
            }
        });

        // Replaces the earlier empty reject listener in the same way. It sends the reject call
        // only while the item is still at status "-1".
        order_reject_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotificationUtils(activity).stopNotificationSound(activity);
                if (itemList.get(position).getOrderStatus().equals("-1")) {
                    getOrderRejectApi(itemList.get(position).getTaskId(), itemList.get(position).getUengage());
                }
            }
        });


        del_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    /**
     * Sends the delivered status with coordinates from mGPS, the tracker of the last bind, instead
     * of calling refreshLocation. On status 1 it hides del_card and plays success_view, which are
     * the views of the most recently bound row, and then reloads the list. On status 0 it shows
     * the server message. Other statuses change nothing visible.
     */
    public void markAsDeliveredApi(String taskId, String orderId, String uengageFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // With location services off, the mandate screen opens and no request is sent.
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }

        // The dialog shows before the request is queued and is dismissed in both callbacks.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        UenApiClient.create().getOrderDeliveredApi("https://riderapp-api.delivery.example/uen_rider/Delivered", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                mGPS.getLongitude(), mGPS.getLatitude(), orderId, uengageFlag, taskId)
                .enqueue(new Callback<OtpVerification>() {
                    @Override
                    public void onResponse(Call<OtpVerification> call, Response<OtpVerification> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        // The dialog is dismissed only while the activity is still alive.
                        // Dismissing a dialog whose window belongs to a finishing activity can
                        // throw "view not attached to window manager".
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // Retrofit returns a null body for non-2xx responses or an empty payload.
                        // In that case the method returns without a message after the dialog is
                        // closed.
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                del_card.setVisibility(View.GONE);
                                // The animator listener added in onBindViewHolder hides this view
                                // again when playback ends.
                                success_view.playAnimation();
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);
                            } else if (response.body().getStatus() == 0) {
                                error_txt.setVisibility(View.GONE);
                                AppUtil.showLongToast(activity, response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<OtpVerification> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Rejects an offered task. It uses the same client method and argument list as the accept and
     * picked calls, aimed at the reject endpoint. On status 1 it shows any server message and
     * reloads the list; any other status shows the server message or a fixed fallback text.
     */
    public void getOrderRejectApi(String taskId, String uengageFlag) {

        // Only connectivity is checked here; this call runs without the location-services check.
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        // Refreshes loc_lat and loc_longt just before they are placed in the request. Without a
        // fresh fix, the previous values are sent.
        refreshLocation();
        UenApiClient.create().getOrderPickedApi("https://www.delivery.example/rider/orderReject", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                loc_longt, loc_lat, taskId, uengageFlag)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                                // Reloading the list rebinds all cards, so the rejected task's
                                // card changes only after the fragment's reload returns.
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);

                            } else {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showLongToast(activity, response.body().getMsg());
                                } else {
                                    AppUtil.showLongToast(activity, "Order cannot be marked as accept");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the caller must notify the adapter after changing
        // the list's size.
        return itemList.size();
    }

    /**
     * Looks up every child view once, when the holder is created, so binds do not repeat
     * findViewById. countDownTimer is public and lives on the holder so onBindViewHolder can
     * cancel the timer a recycled card is still running.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView expand_detail_cardview;
        private LinearLayout main_ctas_ll;
        private LinearLayout collapsed_ll;
        private LinearLayout view_pod_cardview;
        /**
         * Null until a bind at status "-1" starts a timer, and left set afterwards, so cancel
         * calls must keep the null check.
         */
        public CountDownTimer countDownTimer;
        TextView mAddress, mPaymntMode, order_id_del;
        TextView order_status_txt, active_order_status_txt;
        LinearLayout del_card;
        TextView order_accept_txt, order_reject_txt, time_elapse_txt;

        LinearLayout order_source_ll;
        TextView order_source_txt;
        TextView locality_mapping_txt;

        TextView order_detail_txt, order_detail_merchant_txt;
        TextView error_txt, picked_address;
        TextView order_busi_name, order_busi_address;
        LinearLayout order_picked_layout, order_accept_layout;
        LinearLayout time_elapse_ll;
        LinearLayout order_timeline_ll;
        LinearLayout countdown_ll;
        LinearLayout del_ll, pickup_ll;
        TextView task_id;
        TextView countdown_title_txt;
        TextView price_txt;

        LinearLayout call_merchant_ll, del_direction_ll, pick_direction_ll, mlinearlay_call;
        private CircularProgressBar progressbar;
        LinearLayout mClickLay, order_picked_lay, mShow_detail_lay;
        TextView order_picked;
        LottieAnimationView success_view;
        private CircleImageView order_busi_logo;

        public MyViewHolder(View view) {
            super(view);
            expand_detail_cardview = view.findViewById(R.id.expand_detail_cardview);
            view_pod_cardview = view.findViewById(R.id.view_pod_cardview);
            collapsed_ll = view.findViewById(R.id.collapsed_ll);
            main_ctas_ll = view.findViewById(R.id.main_ctas_ll);

            order_source_ll = view.findViewById(R.id.order_source_ll);
            order_source_txt = view.findViewById(R.id.order_source_txt);

            locality_mapping_txt = view.findViewById(R.id.locality_mapping_txt);
            order_timeline_ll = view.findViewById(R.id.order_timeline_ll);
            countdown_title_txt = view.findViewById(R.id.countdown_title_txt);
            countdown_ll = view.findViewById(R.id.countdown_ll);
            progressbar = view.findViewById(R.id.circularProgressBar);
            task_id = view.findViewById(R.id.task_id);
            // Field names do not always match view ids. For example, pickup_ll is R.id.pick_ll,
            // picked_address is R.id.pick_address and mAddress is R.id.del_address.
            pickup_ll = view.findViewById(R.id.pick_ll);
            del_ll = view.findViewById(R.id.del_ll);
            error_txt = view.findViewById(R.id.error_txt);
            picked_address = view.findViewById(R.id.pick_address);
            order_detail_txt = view.findViewById(R.id.order_detail_txt);
            order_detail_merchant_txt = view.findViewById(R.id.order_detail_merchant_txt);
            mShow_detail_lay = view.findViewById(R.id.detail_ll);
            price_txt = view.findViewById(R.id.price_txt);
            order_busi_logo = view.findViewById(R.id.order_busi_logo);
            order_busi_name = view.findViewById(R.id.order_busi_name);
            order_busi_address = view.findViewById(R.id.order_busi_address);
            order_status_txt = view.findViewById(R.id.order_status_txt);
            active_order_status_txt = view.findViewById(R.id.active_order_status_txt);
            time_elapse_ll = view.findViewById(R.id.time_elapse_ll);
            time_elapse_txt = view.findViewById(R.id.time_elapse_txt);
            order_accept_txt = view.findViewById(R.id.order_accept_txt);
            order_reject_txt = view.findViewById(R.id.order_reject_txt);
            order_id_del = view.findViewById(R.id.order_id_del);

            mAddress = view.findViewById(R.id.del_address);
            mPaymntMode = view.findViewById(R.id.paymnt_mode);

            // This view is the main status button that the order_picked listener in
            // onBindViewHolder handles.
            order_picked = view.findViewById(R.id.order_picked);

            error_txt = view.findViewById(R.id.error_txt);
            success_view = view.findViewById(R.id.success_view);
            order_accept_layout = view.findViewById(R.id.order_accept_layout);
            order_picked_layout = view.findViewById(R.id.order_picked_layout);
            call_merchant_ll = view.findViewById(R.id.call_merchant_ll);
            del_direction_ll = view.findViewById(R.id.del_direction_ll);
            pick_direction_ll = view.findViewById(R.id.pick_direction_ll);
            // mClickLay is R.id.linear_click, and onBindViewHolder sets it GONE in both branches
            // of its coordinate check.
            mClickLay = view.findViewById(R.id.linear_click);
            order_picked_lay = view.findViewById(R.id.order_picked_lay);
            mlinearlay_call = view.findViewById(R.id.linearlay_call);
            del_card = view.findViewById(R.id.del_card);


        }
    }

    /**
     * Geocodes a free-text address with up to five matches, using the device Geocoder. It copies
     * the first match's coordinates into the shared lat and lang fields.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);

        List<Address> address;

        try {
            // May block on a network lookup, so it belongs off the main thread. A null result
            // returns at once.
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            // An empty result list makes get(0) throw. The catch below logs the error and leaves
            // lat and lang unchanged.
            Address location = address.get(0);
            lat = location.getLatitude();
            lang = location.getLongitude();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Asks the server whether the given coordinates are close enough to the task's delivery point.
     * A status 0 reply shows the server's message. Any other status opens the OTP sheet for that
     * task. No progress dialog is shown during this request.
     */
    public void checkDeliveredlatlong(double lat, double longt, final String _taskId, String uenFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        UenApiClient.create().checkDeliveryDistance("https://www.delivery.example/rider/checkDeliveryDistance", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                _taskId, lat, longt)
                .enqueue(new Callback<CheckDeliveryLatLogModel>() {
                    @Override
                    public void onResponse(Call<CheckDeliveryLatLogModel> call, Response<CheckDeliveryLatLogModel> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (response.body() == null) return;
                        try {
                            BLog.e(LOG_TAG, "statusValue - " + response.body().getStatus());
                            // Only status 0 counts as a refusal; every other status, including
                            // unexpected ones, continues to OTP verification.
                            if (response.body().getStatus() == 0) {
                                BLog.e(LOG_TAG, "statusValue - " + response.body().getStatus());
                                AppUtil.showToast(activity, response.body().getMsg());

                            } else {
                                // The order id is looked up from itemList by task id, so the task
                                // has to be in the current list, or the OrderId field is used
                                // instead.
                                OtpAlert(getOrderIdForTask(_taskId), _taskId, uenFlag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckDeliveryLatLogModel> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Marks a picked order as enroute after connectivity and location checks and a location
     * refresh. On status 1 it shows any server message and reloads the list.
     */
    public void getOrderEnrouteApi(String taskId) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        refreshLocation();
        UenApiClient.create().getMarkEnrouteApi("https://riderapp-api.delivery.example/uen_rider/enroute", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), loc_longt, loc_lat, taskId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);

                            } else {
                                // When the server reports enrouted as 1, an already-enroute dialog
                                // shows the message with the task id, order id, source and
                                // creation time from the response. Otherwise a message goes to an
                                // error dialog, and with no message a fixed toast appears.
                                if (response.body().getEnrouted() == 1) {
                                    ViewUtil.showAlreadyEnrouteErrorDialog(activity, response.body().getMsg(), response.body().getTaskId(), response.body().getOrderId(), response.body().getSource(), response.body().getCreatedAt(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        }
                                    });
                                } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        }
                                    });
                                } else {
                                    AppUtil.showLongToast(activity, "Your current location is far from the outlet. Cannot mark the order as Picked");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showLongToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Reports that the rider has reached the pickup point, sending the refreshed position and the
     * uengage value. On status 1 it shows any server message and reloads the list. On any other
     * status a server message goes into an error dialog, and a fixed distance toast covers the
     * case with no message.
     */
    public void getOrderReachedForPickupApi(String taskId, String uengage) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        refreshLocation();
        // As in the other calls, the user id is sent twice, once beside the password and business
        // id and once more before the coordinates.
        UenApiClient.create().getMarkReachedForPickupApi("https://riderapp-api.delivery.example/uen_rider/reachedForPickUp", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), loc_longt, loc_lat, taskId, uengage)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);

                            } else {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        }
                                    });
                                } else {
                                    AppUtil.showLongToast(activity, "Your current location is far from the outlet. Cannot mark this order.");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showLongToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Reports arrival at the customer's location with the refreshed position. Success and failure
     * handling follow getOrderReachedForPickupApi, with a delivery-location fallback text instead.
     */
    public void getOrderReachedAtDeliveryLocApi(String taskId) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        refreshLocation();
        UenApiClient.create().getMarkReachedAtDeliveryLocApi("https://riderapp-api.delivery.example/uen_rider/reachedAtDeliverLoc", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), loc_longt, loc_lat, taskId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);

                            } else {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        }
                                    });
                                } else {
                                    AppUtil.showLongToast(activity, "Your current location is far from the delivery location. Cannot mark the order.");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showLongToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Marks the order as picked up with the refreshed position and uengage value. On status 1 it
     * shows any message and reloads the list. On other statuses it shows the server message or a
     * fixed distance text as a long toast instead of a dialog.
     */
    public void getOrderPickedApi(String taskId, String uengageFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        refreshLocation();
        UenApiClient.create().getOrderPickedApi("https://riderapp-api.delivery.example/uen_rider/orderPicked", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                loc_longt, loc_lat, taskId, uengageFlag)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);

                            } else {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showLongToast(activity, response.body().getMsg());
                                } else {
                                    AppUtil.showLongToast(activity, "Your current location is far from the outlet. Cannot mark the order as Picked");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showLongToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Accepts an offered task. Like reject, it checks only connectivity before refreshing the
     * location and posting. On status 1 it shows any server message and reloads the list.
     */
    public void getOrderAccceptApi(String taskId, String uengageFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();

        refreshLocation();
        UenApiClient.create().getOrderPickedApi("https://www.delivery.example/rider/orderAccept", preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                loc_longt, loc_lat, taskId, uengageFlag)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body() == null) return;
                        try {
                            if (response.body().getStatus() == 1) {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);

                            } else {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    AppUtil.showLongToast(activity, response.body().getMsg());
                                } else {
                                    AppUtil.showLongToast(activity, "Order cannot be marked as accept");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showLongToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Shows the OTP bottom sheet for one task, passing the order id, task id and uengage value
     * under the keys "order_id", "taskId" and "uenFlag". When the sheet reports a verified code
     * through its listener, the active-order list reloads.
     */
    private void OtpAlert(String orderId, String taskId, String uenFlag) {
        DeliveryOtpVerifySheetFragment bottomSheet = new DeliveryOtpVerifySheetFragment(new DeliveryOtpVerifySheetFragment.OTPListener() {
            @Override
            public void optVerified() {
                BLog.e(LOG_TAG, "optVerified success");
                deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putString("taskId", taskId);
        bundle.putString("uenFlag", uenFlag);
        bottomSheet.setArguments(bundle);
        // context must be a BaseActivity here, or the cast throws a ClassCastException. The
        // "otp_sheet" tag names the fragment in the support fragment manager.
        bottomSheet.show(((BaseActivity) context).getSupportFragmentManager(), "otp_sheet");
    }


    /**
     * Uploads the rider's last known position with a call type and reference id. It does not call
     * refreshLocation, so it sends whatever loc_lat and loc_longt last held. The app-state
     * argument is "2" while the app is in the background and "1" otherwise; the trailing arguments
     * are fixed values.
     */
    public void UpdateLocation(String url, String _piCallType, String _piCallRefId) {
        BLog.e(LOG_TAG, "UpdateLocation API - ");
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        UenApiClient.create().updatelocation(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                loc_longt, loc_lat, _piCallType, _piCallRefId, NotificationUtils.isAppIsInBackground(activity) ? "2" : "1", "n/a", "1", "0")
                .enqueue(new Callback<UpdateLocation>() {
                    @Override
                    public void onResponse(Call<UpdateLocation> call, Response<UpdateLocation> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (response.body() == null) return;
                        try {
                            // The list reloads only on status 1 while the stored rider flag is
                            // "2". Otherwise the server message goes to standard output.
                            if (response.body().getStatus() == 1) {
                                //if location update successfully then calling my active order list
                                if (preferences.getRiderFlag().equals("2")) {
                                    deliveryHomeFragment.getActiveOrdersApi("https://riderapp-api.delivery.example/uen_rider/checkAssignOrder", false);
                                } else {
                                    System.out.print(response.body().getMsg());
                                }
                            } else {
                                System.out.print(response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateLocation> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        // A network failure shows a toast even when this runs from the background
                        // loop in scheduleSendLocation.
                        AppUtil.showToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Starts a self-repeating upload. The first run happens after TEN_SECONDS. Each run checks the
     * rider flag at that moment: "1" uploads and re-posts the same Runnable for another ten
     * seconds, while any other value ends the chain. Each call starts its own chain, and
     * removeCallbacksAndMessages(null) on the handler ends all of them at once.
     */
    public void scheduleSendLocation(String _piCallType, String _piCallRefNo) {
        BLog.e(LOG_TAG, "getRiderFlag - " + preferences.getRiderFlag());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (preferences.getRiderFlag().equals("1")) {
                    UpdateLocation("https://riderapp-api.delivery.example/uen_rider/updateRiderLocation", _piCallType, _piCallRefNo);
                    handler.postDelayed(this, TEN_SECONDS);
                } else {
                    System.out.print("timeout");
                }
            }
        }, TEN_SECONDS);
    }

    /**
     * Rebuilds a three-step timeline (accept, pick up, deliver) inside the given layout. Each step
     * shows as active, with a bold label and an optional time, once the status has passed it, and
     * as inactive otherwise.
     */
    private void addTimelineView(LinearLayout linearLayout, Detail object) {
        // Status "-2" returns before the layout is cleared, so the card keeps whatever timeline
        // rows it already had.
        if (object != null && object.getOrderStatus().equals("-2")) {
            return;
        }
        // Clearing first matters because recycled cards would otherwise add three more rows on
        // every bind.
        linearLayout.removeAllViews();

        for (int i = 0; i < 3; i++) {
            // Inflated with a null parent, so root layout params in the row XML are not applied
            // before addView.
            View itemView = activity.getLayoutInflater().inflate(R.layout.order_timeline_item_layout, null);
            TextView stausTxt = itemView.findViewById(R.id.delivery_status_txt);
            TextView statusTimeTxt = itemView.findViewById(R.id.status_time_txt);
            View statusInactiveView = itemView.findViewById(R.id.status_inactive_view);
            View timelineView = itemView.findViewById(R.id.timeline_track_view);
            View statusActiveView = itemView.findViewById(R.id.status_active_view);
            // Step one is inactive only at status "-1". Every other status counts as accepted and
            // shows the assigned time when the Detail provides one.
            if (i == 0) {
                //first step: waiting to accept (-1) or accepted
                timelineView.setVisibility(View.VISIBLE);
                if (object.getOrderStatus().equals("-1")) {
                    stausTxt.setText("Waiting to accept the task");
                    if (!TextUtils.isEmpty(object.getRequestedAt())) {
                        statusTimeTxt.setText("Requested at: " + object.getRequestedAt());
                        statusTimeTxt.setVisibility(View.VISIBLE);
                    } else {
                        statusTimeTxt.setVisibility(View.GONE);
                    }
                    statusActiveView.setVisibility(View.GONE);
                    statusInactiveView.setVisibility(View.VISIBLE);
                    stausTxt.setTypeface(stausTxt.getTypeface(), Typeface.NORMAL);
                } else {
                    stausTxt.setText("Order Accepted");
                    if (!TextUtils.isEmpty(object.getAssignedAt(preferences))) {
                        statusTimeTxt.setText("Accepted at: " + object.getAssignedAt(preferences));
                        statusTimeTxt.setVisibility(View.VISIBLE);
                    } else {
                        statusTimeTxt.setVisibility(View.GONE);
                    }
                    stausTxt.setTypeface(stausTxt.getTypeface(), Typeface.BOLD);
                    statusActiveView.setVisibility(View.VISIBLE);
                    statusInactiveView.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                //waiting for order to be picked
                timelineView.setVisibility(View.VISIBLE);
                // Step two is inactive for "-1", "0" and "1", and active with the picked time for
                // "2", "3", "4" and "6". Any other status leaves the row's texts and markers as
                // the layout defines them.
                if (object.getOrderStatus().equals("0") || object.getOrderStatus().equals("-1") || object.getOrderStatus().equals("1")) {
                    stausTxt.setText("Waiting to pick up the order");
                    statusTimeTxt.setVisibility(View.GONE);
                    statusActiveView.setVisibility(View.GONE);
                    statusInactiveView.setVisibility(View.VISIBLE);
                    stausTxt.setTypeface(stausTxt.getTypeface(), Typeface.NORMAL);
                } else if (object.getOrderStatus().equals("2") || object.getOrderStatus().equals("4") || object.getOrderStatus().equals("3") || object.getOrderStatus().equals("6")) {
                    stausTxt.setText("Order Picked Up");
                    if (!TextUtils.isEmpty(object.getPickedAt(preferences))) {
                        statusTimeTxt.setText("Picked Up at: " + object.getPickedAt(preferences));
                        statusTimeTxt.setVisibility(View.VISIBLE);
                    } else {
                        statusTimeTxt.setVisibility(View.GONE);
                    }
                    statusActiveView.setVisibility(View.VISIBLE);
                    statusInactiveView.setVisibility(View.GONE);
                    stausTxt.setTypeface(stausTxt.getTypeface(), Typeface.BOLD);
                }
            } else if (i == 2) {
                //waiting for order to be delivered
                timelineView.setVisibility(View.GONE);
                if (object.getOrderStatus().equals("4")) {
                    stausTxt.setText("Order delivered");
                    if (!TextUtils.isEmpty(object.getDeliveredAt(preferences))) {
                        statusTimeTxt.setText("Delivered at: " + object.getDeliveredAt(preferences));
                        statusTimeTxt.setVisibility(View.VISIBLE);
                    } else {
                        statusTimeTxt.setVisibility(View.GONE);
                    }
                    statusActiveView.setVisibility(View.VISIBLE);
                    statusInactiveView.setVisibility(View.GONE);
                    stausTxt.setTypeface(stausTxt.getTypeface(), Typeface.BOLD);
                } else {
                    stausTxt.setText("Waiting to deliver the order");
                    statusTimeTxt.setVisibility(View.GONE);
                    statusActiveView.setVisibility(View.GONE);
                    statusInactiveView.setVisibility(View.VISIBLE);
                    stausTxt.setTypeface(stausTxt.getTypeface(), Typeface.NORMAL);
                }
            }
            // Rows are added in loop order, so the first step appears at the top of the layout.
            linearLayout.addView(itemView);
        }
    }

    private void showSuccessSheet(String msg) {
    }

    /**
     * Takes a fresh reading with a new tracker and updates loc_lat and loc_longt only when a
     * location can be obtained. Otherwise the previous values stay, starting from the
     * constructor's fix or 0.0.
     */
    private void refreshLocation() {
        GpsTracker tracker = new GpsTracker(activity);
        if (tracker.canGetLocation()) {
            loc_lat = tracker.getLatitude();
            loc_longt = tracker.getLongitude();
        }
    }

    /**
     * Linear search of the current list for the first Detail whose task id equals taskId,
     * returning that Detail's order id. A null taskId or no match returns the OrderId field.
     */
    private String getOrderIdForTask(String taskId) {
        for (Detail detail : itemList) {
            if (taskId != null && taskId.equals(detail.getTaskId())) {
                return detail.getOrderId();
            }
        }
        return OrderId;
    }

}
