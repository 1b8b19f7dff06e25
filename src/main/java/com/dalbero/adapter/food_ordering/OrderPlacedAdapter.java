/*
 * Binds a list of online food orders to rows that show the customer phone, address, time, order id
 * and order type, and offers buttons that move an order through its delivery status codes. The
 * status code decides the buttons: 0 shows Accept and Reject, 1 and 2 show the next step with
 * Cancel, and other codes hide both. Accepting asks for confirmation and passes the next code to
 * the fragment's updateDeliveryStatus. Rejecting first collects a reason from a radio group and a
 * checkbox in a custom dialog, then confirms and sends code 4. The reason text and the checkbox
 * live in adapter fields, written by the most recently opened reject dialog and read by its
 * confirmation callback.
 */
package com.dalbero.adapter.food_ordering;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.food_ordering.CartActivity;
import com.dalbero.fragment.food_ordering.OrderPacedFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.food_ordering.AddoOnlineOrderModel;
import com.dalbero.viewholder.food_ordering.OrderPlacedViewHolder;

import java.util.List;

public class OrderPlacedAdapter extends RecyclerView.Adapter<OrderPlacedViewHolder> {
    private static final String LOG_TAG = "TokenListAdapter";
    Activity activity;
    /**
     * Held by reference from the caller; getItemCount and onBindViewHolder read this list
     * directly.
     */
    private List<AddoOnlineOrderModel> itemList;
    private UenPreferences preferences;
    private boolean isUser = false;
    private OrderPacedFragment orderPlacedFragment;
    /**
     * Label of the radio button last checked in the reject dialog; it is reset to empty on each
     * Reject tap, and while it is empty the reason dialog will not submit.
     */
    private String selectedReason = "";
    /**
     * Checkbox from the most recently opened reject dialog; it is assigned after that dialog is
     * shown and read when the rejection is confirmed, sending "1" if checked and "0" otherwise.
     */
    private CheckBox mark_chk;

    /**
     * The fragment is kept so that the button callbacks can call its updateDeliveryStatus and the
     * status label can read its getMode.
     */
    public OrderPlacedAdapter(Activity activity, List<AddoOnlineOrderModel> itemList, OrderPacedFragment orderPlacedFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.orderPlacedFragment = orderPlacedFragment;
    }

    @Override
    public OrderPlacedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_placed_item_layout, null);

        OrderPlacedViewHolder rcv = new OrderPlacedViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final OrderPlacedViewHolder holder, int position) {
        // All the setters below sit inside the null check, so a null entry leaves the recycled row
        // showing whatever it was last bound to.
        final AddoOnlineOrderModel addoOnlineOrderModel = itemList.get(position);
        if (addoOnlineOrderModel != null) {
            // Concatenating with an empty string turns a null number into the text "null" rather
            // than throwing.
            holder.getPhn_txt().setText(addoOnlineOrderModel.getMobileNo() + "");

            if (addoOnlineOrderModel.getAddressLine1() != null && !addoOnlineOrderModel.getAddressLine1().isEmpty()) {
                holder.getDelivery_ads_txt().setVisibility(View.VISIBLE);
                holder.getDelivery_ads_txt().setText(addoOnlineOrderModel.getAddressLine1());
            } else {
                holder.getDelivery_ads_txt().setVisibility(View.GONE);
            }
            if (addoOnlineOrderModel.getInvoicedAt() != null && !addoOnlineOrderModel.getInvoicedAt().isEmpty()) {
                holder.getTime_txt().setText(DateUtil.convertToReadableDate(addoOnlineOrderModel.getInvoicedAt()));
            } else {
                holder.getTime_txt().setText("");
            }
            holder.getOrder_id_txt().setText("#" + addoOnlineOrderModel.getOrderId());

            // Status 0 offers Accept or Reject, and 1 and 2 offer the next step with Cancel; any
            // other code, such as 3, 4 or 5, hides both buttons, so those orders have no actions.
            if (addoOnlineOrderModel.getDeliveryStatus().equals("1")) {
                holder.getReject_order_txt().setText("Cancel");
                holder.getReject_order_txt().setVisibility(View.VISIBLE);
                holder.getAccept_order_txt().setVisibility(View.VISIBLE);
                holder.getAccept_order_txt().setText("MARK AS PREPARED");
            } else if (addoOnlineOrderModel.getDeliveryStatus().equals("2")) {
                holder.getReject_order_txt().setText("Cancel");
                holder.getReject_order_txt().setVisibility(View.VISIBLE);
                holder.getAccept_order_txt().setVisibility(View.VISIBLE);
                holder.getAccept_order_txt().setText("MARK AS DELIVERED");
            } else if (addoOnlineOrderModel.getDeliveryStatus().equals("0")) {
                holder.getReject_order_txt().setText("Reject");
                holder.getReject_order_txt().setVisibility(View.VISIBLE);
                holder.getAccept_order_txt().setVisibility(View.VISIBLE);
                holder.getAccept_order_txt().setText("Accept");
            } else {
                holder.getReject_order_txt().setVisibility(View.GONE);
                holder.getAccept_order_txt().setVisibility(View.GONE);
            }
            // Order type "2" means self pick-up; a null, empty or any other value falls back to
            // delivery.
            if (!TextUtils.isEmpty(addoOnlineOrderModel.getOrderType()) && addoOnlineOrderModel.getOrderType().equals("2")) {
                holder.getOr_type_img().setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_self_pick));
                holder.getOr_type_txt().setText("Self Pick-Up");
            } else {
                holder.getOr_type_img().setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_delivery));
                holder.getOr_type_txt().setText("Delivery");
            }

            // Opens the dialer with the number filled in instead of placing the call; any
            // exception from startActivity, such as no app handling ACTION_DIAL, is caught, and
            // the tap then does nothing.
            holder.getPhn_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + addoOnlineOrderModel.getMobile()));
                        activity.startActivity(dialIntent);
                    } catch (Exception e) {

                    }
                }
            });

            // CartActivity receives the order id and the current status as the extras orderId and
            // deliveryStatus.
            holder.getView_order_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CartActivity.class);
                    intent.putExtra("orderId", addoOnlineOrderModel.getOrderId());
                    intent.putExtra("deliveryStatus", addoOnlineOrderModel.getDeliveryStatus());
                    activity.startActivity(intent);
                }
            });

            holder.getAccept_order_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Advance the order to the next delivery status
                    String deliveryStatus = "";
                    String dialogMsg = "";
                    // The shown status maps to the next one: 0 to 1, 1 to 2 and 2 to 3, matching
                    // the button labels set during binding; the button is visible only for these
                    // three codes.
                    if (addoOnlineOrderModel.getDeliveryStatus().equals("0")) {
                        deliveryStatus = "1";
                        dialogMsg = "Are you sure you want to accept this order?";
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("1")) {
                        deliveryStatus = "2";
                        dialogMsg = "Are you sure you want to mark as prepared?";
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("2")) {
                        deliveryStatus = "3";
                        dialogMsg = "Are you sure you want to mark delivered?";
                    }
                    // Copied into a final local so that the anonymous dialog callback can capture
                    // it.
                    final String finalDeliveryStatus = deliveryStatus;
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content(dialogMsg)
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Empty strings go in the reason and flag positions, which
                                    // only the rejection call fills.
                                    orderPlacedFragment.updateDeliveryStatus("https://www.app.example/addoapi/addoUpdateDeliveryStatus", addoOnlineOrderModel.getOrderId(), finalDeliveryStatus, "", "");
                                }
                            })
                            .show();
                }
            });
            holder.getReject_order_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears any reason left over from an earlier dialog, so that Submit needs a
                    // fresh choice.
                    selectedReason = "";
                    // Because autoDismiss(false) keeps the dialog open after any button press,
                    // Cancel dismisses it explicitly and Submit dismisses it only once a reason is
                    // chosen; cancelable(false) blocks closing it with back or an outside tap.
                    MaterialDialog rejectReasonDialog = new MaterialDialog.Builder(activity)
                            .title("Select reason")
                            .cancelable(false)
                            .customView(R.layout.reason_layout, true)
                            .positiveText("Submit")
                            .negativeText("Cancel")
                            .autoDismiss(false)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (TextUtils.isEmpty(selectedReason)) {
                                        Toast.makeText(activity, "Please select some reason", Toast.LENGTH_SHORT).show();
                                        // The dialog stays open until a reason is chosen.
                                    } else {
                                        // The reason dialog closes before the confirmation opens,
                                        // so answering No drops the rejection and the reason must
                                        // be picked again on the next tap.
                                        dialog.dismiss();
                                        new MaterialDialog.Builder(activity)
                                                .title("Warning")
                                                .content("Are you sure you want to reject this order?")
                                                .positiveText("Yes")
                                                .negativeText("No")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        // The rejection is sent as status 4 with the chosen
                                                        // label and the checkbox as "1" or "0"; both values
                                                        // are read from the fields at this moment, not at
                                                        // the time the reason was picked.
                                                        orderPlacedFragment.updateDeliveryStatus("https://www.app.example/addoapi/addoUpdateDeliveryStatus", addoOnlineOrderModel.getOrderId(), "4", selectedReason, mark_chk.isChecked() ? "1" : "0");
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            })
                            .show();

                    // These lookups run right after show() and before any button can be tapped, so
                    // mark_chk is set by the time the confirmation callback reads it.
                    final View customView = rejectReasonDialog.getCustomView();
                    mark_chk = customView.findViewById(R.id.mark_chk);
                    RadioGroup rg = customView.findViewById(R.id.reason_rg);
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The reason that is sent is the radio button's visible text, not its
                            // id.
                            RadioButton rbr = customView.findViewById(checkedId);
                            selectedReason = rbr.getText().toString();
                        }
                    });
                }
            });

            BLog.e(LOG_TAG, "getDeliveryStatus - " + addoOnlineOrderModel.getDeliveryStatus());

            // The status label appears only when the fragment mode is past, new or delivery (in
            // any letter case) and the status is not empty; any other mode or an empty status
            // hides it.
            if (!TextUtils.isEmpty(orderPlacedFragment.getMode()) &&
                    !TextUtils.isEmpty(addoOnlineOrderModel.getDeliveryStatus())) {
                if (!orderPlacedFragment.getMode().equalsIgnoreCase("past")
                        && !orderPlacedFragment.getMode().equalsIgnoreCase("new")
                        && !orderPlacedFragment.getMode().equalsIgnoreCase("delivery")) {
                    holder.getDel_status().setVisibility(View.GONE);
                } else {
                    holder.getDel_status().setVisibility(View.VISIBLE);
                    // Each known code maps to a label; for example, 1 shows In Kitchen. An unknown
                    // code hides the label so that no text from a recycled row is left showing.
                    if (addoOnlineOrderModel.getDeliveryStatus().equals("3")) {
                        holder.getDel_status().setText("Delivered");
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("4")) {
                        holder.getDel_status().setText("Rejected by merchant");
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("5")) {
                        holder.getDel_status().setText("Rejected by customer");
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("0")) {
                        holder.getDel_status().setText("New!");
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("1")) {
                        holder.getDel_status().setText("In Kitchen");
                    } else if (addoOnlineOrderModel.getDeliveryStatus().equals("2")) {
                        holder.getDel_status().setText("Out for delivery");
                    } else {
                        holder.getDel_status().setVisibility(View.GONE);
                    }
                }
            } else {
                holder.getDel_status().setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
}
