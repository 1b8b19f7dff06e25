/*
 * Lists history entries of hour accounts, showing each SubscriptionCorporateModel as one row with
 * company, account type, phone, hours added or consumed, order number, amounts, contact fields and
 * three renderings of its insertion time. onCreateViewHolder inflates
 * hour_corporate_history_item_layout into a HourCorporateHistoryViewHolder, and onBindViewHolder
 * fills it from the item at that position. The mode field decides whether a row shows added or
 * consumed hours. The rows only display data: no click listeners are attached.
 */
package com.dalbero.adapter.subscription;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.subscription.HourCorporateHistoryListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.subscription.SubscriptionCorporateModel;
import com.dalbero.viewholder.subscriptions.HourCorporateHistoryViewHolder;

import java.util.List;

public class HourCorporateHistoryAdapter extends RecyclerView.Adapter<HourCorporateHistoryViewHolder> {

    private static final String LOG_TAG = HourCorporateHistoryAdapter.class.getSimpleName();

    private List<SubscriptionCorporateModel> itemList;
    private UenPreferences preferences;
    Activity activity;
    private boolean isUser = false;
    private HourCorporateHistoryListFragment hourCorporateHistoryListFragment;


    public HourCorporateHistoryAdapter(Activity activity, List<SubscriptionCorporateModel> itemList, HourCorporateHistoryListFragment hourCorporateHistoryListFragment) {
        this.itemList = itemList;
        this.activity=activity;
        preferences = new UenPreferences(activity);
        this.hourCorporateHistoryListFragment=hourCorporateHistoryListFragment;
    }

    @Override
    public HourCorporateHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hour_corporate_history_item_layout, null);
        HourCorporateHistoryViewHolder rcv = new HourCorporateHistoryViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final HourCorporateHistoryViewHolder holder, final int position) {

        // A null entry leaves the holder unbound; the count treats a null list as empty.
        final SubscriptionCorporateModel corporateModel = itemList.get(position);
        if (corporateModel != null) {

            holder.getName_txt().setText(corporateModel.getCompany());




            // Uses the same account-type mapping as the list adapter: "0" gives Corporate with the
            // building icon and "1" gives Individual with the user icon.
            if (!TextUtils.isEmpty(corporateModel.getCorpType())) {
                holder.getHour_ll().setVisibility(View.VISIBLE);
                if (corporateModel.getCorpType().equals("0")) {
                    holder.getHour_type_ic().setText(activity.getString(R.string.fa_building));
                    holder.getHour_type_txt().setText("Corporate");
                } else if (corporateModel.getCorpType().equals("1")) {
                    holder.getHour_type_ic().setText(activity.getString(R.string.fa_user));
                    holder.getHour_type_txt().setText("Individual");
                }
            } else {
                holder.getHour_ll().setVisibility(View.GONE);
            }



            // When there is no mobile number, the whole phone row is hidden, not only its text.
            if (!TextUtils.isEmpty(corporateModel.getMobileNo())) {
                holder.getPhone_txt().setText(corporateModel.getMobileNo());
                holder.getPhone_ll().setVisibility(View.VISIBLE);
            } else holder.getPhone_ll().setVisibility(View.GONE);



            // Both hour views are hidden first. An empty mode, or one other than added or
            // consumed, therefore shows neither, and a reused holder cannot keep the previous
            // entry's figure.
            holder.getUsed_txt().setVisibility(View.GONE);
            holder.getLeft_txt().setVisibility(View.GONE);
            if (!TextUtils.isEmpty(corporateModel.getMode())) {


                // For added, the bought hours show with a plus sign, for example hours_bought "5"
                // gives "+ 5 hrs". For consumed, the consumed hours show in red with a minus sign,
                // for example "- 2 hrs".
                if(corporateModel.getMode().equals("added")){
                    holder.getUsed_txt().setVisibility(View.VISIBLE);
                    holder.getUsed_txt().setText("+ "+corporateModel.getHours_bought() + " hrs");
                    holder.getLeft_txt().setVisibility(View.GONE);
                }else if(corporateModel.getMode().equals("consumed")){
                    holder.getLeft_txt().setVisibility(View.VISIBLE);
                    holder.getLeft_txt().setTextColor(activity.getResources().getColor(R.color.red));
                    holder.getLeft_txt().setText("- "+corporateModel.getHours_consumed() + " hrs");
                    holder.getUsed_txt().setVisibility(View.GONE);
                }

            }

            // Amounts get the rupee_symbol string as a prefix and are joined as stored, so a
            // subtotal of "100" shows as the symbol followed by 100.
            holder.getOrder_txt().setText("Order #"+corporateModel.getOrderId());
            holder.getSubtotal_txt().setText(activity.getString(R.string.rupee_symbol)+corporateModel.getSubTotal());
            holder.getTaxes_txt().setText(activity.getString(R.string.rupee_symbol)+corporateModel.getTaxes());
            holder.getTotal_txt().setText(activity.getString(R.string.rupee_symbol)+corporateModel.getTotal());

            // The email domain fills the staff view and the admin email fills the source view.
            holder.getStaff_txt().setText(corporateModel.getEmail_domain());
            holder.getSource_txt().setText(corporateModel.getAdmin_email());

            // All three date views derive from insertedAt, which goes to DateUtil with no null or
            // empty check here; the same conversion runs with false for the time view and true for
            // the circle view.
            holder.getTime_new_txt().setText(DateUtil.convertToReadableDateChoice(corporateModel.getInsertedAt(),false));


            holder.getYear_txt().setText(DateUtil.getYearFromDateString(corporateModel.getInsertedAt()));

            holder.getCircle_view().setText(DateUtil.convertToReadableDateChoice(corporateModel.getInsertedAt(),true));




        }

    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }


}
