/*
 * Lists recent subscription purchases, binding each SubscribedUserModel into a
 * RecentSubscriptionViewHolder built from recent_subscription_item_layout. Each row shows an
 * invoice label, account type, customer name, phone, item name, package validity days and the
 * valid-from to valid-till range. Tapping the view-invoice view builds an OpenOrderModel from the
 * row and opens ReviewOrderActivity for it as a closed order.
 */
package com.dalbero.adapter.subscription;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.fragment.subscription.RecentSubscriptionListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.model.subscription.SubscribedUserModel;
import com.dalbero.viewholder.subscriptions.RecentSubscriptionViewHolder;

import java.util.List;

public class RecentSubscriptionListAdapter extends RecyclerView.Adapter<RecentSubscriptionViewHolder> {

    private static final String LOG_TAG = "TokenListAdapter";

    private List<SubscribedUserModel> itemList;
    private UenPreferences preferences;
    Activity activity;
    private boolean isUser = false;
    private RecentSubscriptionListFragment recentSubscriptionListFragment;


    public RecentSubscriptionListAdapter(Activity activity, List<SubscribedUserModel> itemList, RecentSubscriptionListFragment recentSubscriptionListFragment) {
        this.itemList = itemList;
        this.activity=activity;
        preferences = new UenPreferences(activity);
        this.recentSubscriptionListFragment=recentSubscriptionListFragment;
    }

    @Override
    public RecentSubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_subscription_item_layout, null);
        RecentSubscriptionViewHolder rcv = new RecentSubscriptionViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecentSubscriptionViewHolder holder, final int position) {

        final SubscribedUserModel subscribedUserModel = itemList.get(position);
        if (subscribedUserModel != null) {

            // The invoice label joins month, financial year and invoice id with slashes, so month
            // 3 and invoice id 57 read "Invoice 3/<year>/57".
            holder.getInvoiceTxt().setText("Invoice " + subscribedUserModel.getMonth() + "/"+
                    subscribedUserModel.getFinanacialYear()+"/"+ subscribedUserModel.getInvoiceId());

            // Uses the same mapping as the hour adapters: "0" gives Corporate with the building
            // icon and "1" gives Individual with the user icon; an empty code hides the row.
            if (!TextUtils.isEmpty(subscribedUserModel.getCorpType())) {
                holder.getHour_ll().setVisibility(View.VISIBLE);
                if (subscribedUserModel.getCorpType().equals("0")) {
                    holder.getHour_type_ic().setText(activity.getString(R.string.fa_building));
                    holder.getHour_type_txt().setText("Corporate");
                } else if (subscribedUserModel.getCorpType().equals("1")) {
                    holder.getHour_type_ic().setText(activity.getString(R.string.fa_user));
                    holder.getHour_type_txt().setText("Individual");
                }
            } else {
                holder.getHour_ll().setVisibility(View.GONE);
            }

            // When a name is present, only cust_name_txt is shown. nameTxt is hidden in both
            // branches, so this adapter never displays it.
            if (subscribedUserModel.getCustomerName() != null && subscribedUserModel.getCustomerName().isEmpty() == false) {
                holder.getNameTxt().setVisibility(View.GONE);
                holder.getCust_name_txt().setVisibility(View.VISIBLE);
                holder.getCust_name_txt().setText(subscribedUserModel.getCustomerName());
            } else{
                holder.getCust_name_txt().setVisibility(View.GONE);
                holder.getNameTxt().setVisibility(View.GONE);
            }

            // Phone and item name are set without checks and are never hidden.
            holder.getPhnTxt().setText(subscribedUserModel.getMobileNo());
            holder.getItem_name_txt().setText(subscribedUserModel.getItemName());

            // The validity days are wrapped in text, for example 30 gives "Package Validity ( 30
            // Day(s) )".
            holder.getValid_days_txt().setText("Package Validity ( " + subscribedUserModel.getPackageValidityDays() +" Day(s) )");


            // The range shows only when both ends are non-null and non-empty, as "from  -  till"
            // with each end formatted by DateUtil; otherwise the text is cleared so a reused
            // holder drops the old range.
            if (subscribedUserModel.getValidFrom() != null && subscribedUserModel.getValidFrom().isEmpty() == false
                    && subscribedUserModel.getValidTill() != null && subscribedUserModel.getValidTill().isEmpty() == false ) {

                holder.getValid_txt().setText( DateUtil.convertToReadableDate(subscribedUserModel.getValidFrom()) +
                        "  -  " + DateUtil.convertToReadableDate(subscribedUserModel.getValidTill()));

            } else {
                holder.getValid_txt().setText("");
            }


            holder.getView_invoice_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a minimal OpenOrderModel: the order id is the first argument, the
                    // mobile number, customer name and valid-from value are the seventh to ninth
                    // arguments, and every other argument is an empty string.
                    OpenOrderModel openOrderModel=new OpenOrderModel(subscribedUserModel.getOrderId(),"","","","","",subscribedUserModel.getMobileNo(),subscribedUserModel.getCustomerName(),subscribedUserModel.getValidFrom(),"");

                    // The review screen gets the model under open_order_model and the order type
                    // "closed".
                    Intent intent = new Intent(activity, ReviewOrderActivity.class);
                    intent.putExtra("open_order_model",openOrderModel);
                    intent.putExtra("order_type","closed" );
                    activity.startActivity(intent);


                }
            });





        }

    }

    @Override
    public int getItemCount() {
        // This count has no null guard, so the list passed to the constructor must be non-null.
        return itemList.size();
    }


}
