/*
 * Lists online food orders for one stage of a delivery flow and lets staff move each order to the
 * next stage or reject it. The stage comes from the fragment's getTarget(): it picks the accept
 * button label, which buttons show, and which status code the accept button sends. Each action
 * button opens a confirmation dialog and, on Yes, calls the fragment's updateDeliveryStatus with
 * the order id and a status code; the view button opens CartActivity instead. The reject flow
 * shares two fields, selectedReason and mark_chk, which the most recently opened reason dialog
 * overwrites and the final confirmation reads.
 */
package com.dalbero.adapter.food_ordering;

import android.app.Activity;
import android.content.Intent;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.food_ordering.CartActivity;
import com.dalbero.fragment.food_ordering.NewOrderPlacedFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.food_ordering.AddoOnlineOrderModel;
import com.dalbero.viewholder.food_ordering.OrderPlacedViewHolder;

import java.util.List;

public class NewOrderPlacedAdapter extends RecyclerView.Adapter<OrderPlacedViewHolder> {
    private static final String LOG_TAG = "TokenListAdapter";
    private List<AddoOnlineOrderModel> itemList;
    Activity activity;
    private boolean isUser = false;
    private UenPreferences preferences;
    private NewOrderPlacedFragment orderPlacedFragment;
    /**
     * Set from the reason dialog each time one is opened; it is null until the first reject dialog
     * appears, and the confirm step reads whichever checkbox was assigned last.
     */
    private CheckBox mark_chk;
    public NewOrderPlacedAdapter(Activity activity, List<AddoOnlineOrderModel> itemList, NewOrderPlacedFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.orderPlacedFragment = fragment;

    }

    @Override
    public OrderPlacedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_placed_item_layout, null);
        OrderPlacedViewHolder rcv = new OrderPlacedViewHolder(layoutView,activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final OrderPlacedViewHolder holder, int position) {
        final AddoOnlineOrderModel addoOnlineOrderModel = itemList.get(position);
        if(addoOnlineOrderModel != null){
            // Concatenating with an empty string turns the mobile number into text whatever its
            // type, so setText never takes its resource-id overload even if the number is an int.
            holder.getPhn_txt().setText(""+addoOnlineOrderModel.getMobileNo());
            if(addoOnlineOrderModel.getAddressLine1() != null && !addoOnlineOrderModel.getAddressLine1().isEmpty())
            {
                holder.getDelivery_ads_txt().setVisibility(View.VISIBLE);
                holder.getDelivery_ads_txt().setText(addoOnlineOrderModel.getAddressLine1());
            } else {
                holder.getDelivery_ads_txt().setVisibility(View.GONE);
            }
            // A missing or empty timestamp clears the text, so a reused row never keeps another
            // order's time.
            if(addoOnlineOrderModel.getUpdatedAt() !=null && !addoOnlineOrderModel.getUpdatedAt().isEmpty())
                holder.getTime_txt().setText(DateUtil.convertToReadableDate(addoOnlineOrderModel.getUpdatedAt()));
            else
                holder.getTime_txt().setText("");
            // An order id of 1052, for example, shows as "#1052".
            holder.getOrder_id_txt().setText("#"+addoOnlineOrderModel.getOrderId());

            // Target "0" matches none of these branches, so both buttons are left untouched; "3"
            // is the last stage and hides both action buttons.
            if (orderPlacedFragment.getTarget().equals("1"))
            {
                holder.getReject_order_txt().setVisibility(View.GONE);
                holder.getAccept_order_txt().setText("MARK AS PREPARED");
            }
            else if (orderPlacedFragment.getTarget().equals("2"))
            {
                holder.getReject_order_txt().setVisibility(View.GONE);
                holder.getAccept_order_txt().setText("MARK OUT FOR DELIVERY");
            }
            else if (orderPlacedFragment.getTarget().equals("3"))
            {
                holder.getReject_order_txt().setVisibility(View.GONE);
                holder.getAccept_order_txt().setVisibility(View.GONE);
            }
            holder.getView_order_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id and the current stage travel to CartActivity as extras named
                    // "orderId" and "deliveryStatus".
                    Intent intent = new Intent(activity, CartActivity.class);
                    intent.putExtra("orderId", addoOnlineOrderModel.getOrderId());
                    intent.putExtra("deliveryStatus", orderPlacedFragment.getTarget());
                    activity.startActivity(intent);
                }
            });
            holder.getAccept_order_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = "";
                    String deliveryStatus = "";
                    // Each stage advances by one: target "0" sends "1", "1" sends "2" and "2"
                    // sends "3". Any other target leaves both the status and the message empty.
                    if (orderPlacedFragment.getTarget().equals("0")) {
                        deliveryStatus = "1";
                        msg = "Are you sure you want to accept this order?";
                    } else if (orderPlacedFragment.getTarget().equals("1")) {
                        deliveryStatus = "2";
                        msg = "Are you sure you want to mark as prepared?";
                    } else if (orderPlacedFragment.getTarget().equals("2"))
                    {
                        deliveryStatus = "3";
                        msg = "Are you sure you want to mark out for delivery?";
                    }
                    // deliveryStatus is reassigned above, so it is not effectively final; this
                    // copy lets the anonymous callback capture it.
                    String finalDeliveryStatus = deliveryStatus;
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content(msg)
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    String url = "https://orders.example/addoapi/addoUpdateDeliveryStatus";

                                    // The two empty strings fill the reason and checkbox
                                    // arguments, which only the reject path supplies.
                                    orderPlacedFragment.updateDeliveryStatus(url, addoOnlineOrderModel.getOrderId(), finalDeliveryStatus,"","");
                                }
                            })
                            .show();
                }
            });
            holder.getReject_order_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared on every open, so a reason picked in an earlier dialog, possibly for
                    // another order, cannot be submitted with this one.
                    selectedReason = "";
                    // autoDismiss(false) keeps the dialog open after either button, so Cancel and
                    // a valid Submit close it by hand. show() runs before the listeners below are
                    // attached, and getCustomView() returns the inflated reason layout that they
                    // search.
                    final View customView = new MaterialDialog.Builder(activity)
                            .title("Select reason").cancelable(false)
                            .customView(R.layout.reason_layout, true)
                            .autoDismiss(false)
                            .positiveText("Submit")
                            .negativeText("Cancel")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The dialog stays open on submit, keeping the user on the
                                    // reason list until one is picked.
                                    if(TextUtils.isEmpty(selectedReason)){
                                        Toast.makeText(activity,"Please select some reason",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The reason dialog closes before the second Yes/No dialog
                                    // opens, so only the confirmation is on screen.
                                    dialog.dismiss();
                                    new MaterialDialog.Builder(activity)
                                            .title("Warning")
                                            .content("Are you sure you want to reject this order?")
                                            .positiveText("Yes")
                                            .negativeText("No")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    String url = "https://orders.example/addoapi/addoUpdateDeliveryStatus";

                                                    // Both selectedReason and the checkbox are read when the
                                                    // user confirms, not when the reason dialog opened. The
                                                    // checkbox is sent as "1" or "0".
                                                    orderPlacedFragment.updateDeliveryStatus(url, addoOnlineOrderModel.getOrderId(), "4",selectedReason,mark_chk.isChecked() ? "1" : "0");
                                                }
                                            })
                                            .show();


                                }
                            }).show().getCustomView();
                    // Rebinding the shared field here lets the confirmation read this dialog's
                    // checkbox rather than one from a dialog opened for another row.
                    mark_chk = customView.findViewById(R.id.mark_chk);
                    RadioGroup reasonGroup = (RadioGroup) customView.findViewById(R.id.reason_rg);
                    reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // The radio button's label text itself becomes the reason string
                            // passed to updateDeliveryStatus.
                            RadioButton btn = (RadioButton) customView.findViewById(checkedId);
                            selectedReason = btn.getText().toString();
                        }
                    });

                }
            });
        }
    }
    /**
     * Shared by every row's reject flow: written by the reason radio group, cleared when a reason
     * dialog opens, and checked on Submit.
     */
    private String selectedReason ="";

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor; the adapter keeps that same reference, so
        // changes made by the fragment show only after a notify call.
        return this.itemList.size();
    }
}
