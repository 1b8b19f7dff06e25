/*
 * Shows corporate and individual hour accounts, one SubscriptionCorporateModel per RecyclerView
 * row, with phone, account type, email domain, admin email, company, bought and consumed hours and
 * creation date. onCreateViewHolder inflates hour_corporate_item_layout into a
 * HourCorporateViewHolder, and onBindViewHolder fills that holder from the item at the bound
 * position. Because holders are reused, each bind sets the visibility or text of each field again
 * and reattaches the click listeners. Row clicks open either the hour management list for the
 * account's id or the add-hours screen in update mode with the whole model.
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
import com.dalbero.activity.subscription.AddHourManagementActivity;
import com.dalbero.activity.subscription.HourManagementListActivity;
import com.dalbero.fragment.subscription.HourCorporateListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.subscription.SubscriptionCorporateModel;
import com.dalbero.viewholder.subscriptions.HourCorporateViewHolder;

import java.util.List;

public class HourCorporateAdapter extends RecyclerView.Adapter<HourCorporateViewHolder> {

    private static final String LOG_TAG = HourCorporateAdapter.class.getSimpleName();

    /**
     * Items shown in list order, kept by reference as passed to the constructor rather than
     * copied; a null list gives zero rows in getItemCount.
     */
    private List<SubscriptionCorporateModel> itemList;
    private UenPreferences preferences;
    /**
     * Supplies the icon strings and is the context for every Intent started from a row click.
     */
    Activity activity;
    private boolean isUser = false;
    private HourCorporateListFragment hourCorporateListFragment;


    public HourCorporateAdapter(Activity activity, List<SubscriptionCorporateModel> itemList, HourCorporateListFragment hourCorporateListFragment) {
        this.itemList = itemList;
        this.activity=activity;
        preferences = new UenPreferences(activity);
        this.hourCorporateListFragment=hourCorporateListFragment;
    }

    @Override
    public HourCorporateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hour_corporate_item_layout, null);
        HourCorporateViewHolder rcv = new HourCorporateViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final HourCorporateViewHolder holder, final int position) {

        // A null entry skips all binding for that row.
        final SubscriptionCorporateModel corporateModel = itemList.get(position);
        if (corporateModel != null) {

            // Optional text fields follow one pattern: fill and show when non-empty, otherwise
            // hide, so a reused holder never shows an earlier item's value for that field.
            if (!TextUtils.isEmpty(corporateModel.getMobileNo())) {
                holder.getPhnTxt().setText(corporateModel.getMobileNo());
                holder.getPhnTxt().setVisibility(View.VISIBLE);
            } else holder.getPhnTxt().setVisibility(View.GONE);

            // corpType "0" shows the building icon with Corporate and "1" shows the user icon with
            // Individual; only these two codes set the icon and label, while any non-empty code
            // makes the row visible.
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

            // The email domain goes into the valid-days view and the admin email into the valid
            // view, so the view names do not describe what they hold here.
            if (!TextUtils.isEmpty(corporateModel.getEmail_domain())) {
                holder.getValid_days_txt().setText(corporateModel.getEmail_domain());
                holder.getValid_days_txt().setVisibility(View.VISIBLE);
            } else holder.getValid_days_txt().setVisibility(View.GONE);


            if (!TextUtils.isEmpty(corporateModel.getAdmin_email())) {
                holder.getValid_txt().setText(corporateModel.getAdmin_email());
                holder.getValid_txt().setVisibility(View.VISIBLE);
            } else holder.getValid_txt().setVisibility(View.GONE);


            if (!TextUtils.isEmpty(corporateModel.getCompany())) {
                holder.getItem_name_txt().setText(corporateModel.getCompany());
                holder.getItem_name_txt().setVisibility(View.VISIBLE);
            } else holder.getItem_name_txt().setVisibility(View.GONE);


            // Hour counts are never hidden: an empty or null value prints as zero. For example,
            // hours_bought "12" gives "Bought: 12 hrs" in the used view, and a missing consumed
            // value gives "Consumed: 0 hrs" in the left view.
            if (!TextUtils.isEmpty(corporateModel.getHours_bought())) {

                holder.getUsed_txt().setText("Bought: "+corporateModel.getHours_bought()+" hrs");

            }
            else {
                holder.getUsed_txt().setText("Bought: 0 hrs");
            }

            if (!TextUtils.isEmpty(corporateModel.getHours_consumed())) {

                holder.getLeft_txt().setText("Consumed: "+corporateModel.getHours_consumed() + " hrs");

            } else {
                holder.getLeft_txt().setText("Consumed: 0 hrs");
            }


            // Only a non-null, non-empty insertedAt is handed to DateUtil; otherwise the text is
            // cleared so a reused holder drops its old date.
            if (corporateModel.getInsertedAt() != null && corporateModel.getInsertedAt().isEmpty() == false) {

                holder.getInvoiceTxt().setText(DateUtil.convertToReadableDate(corporateModel.getInsertedAt()));


            } else {
                holder.getInvoiceTxt().setText("");
            }


            // Listeners are replaced on every bind, so each one captures the corporateModel of the
            // current position and not an item the holder showed earlier; this one passes only the
            // account id, under corporateId.
            holder.getView_invoice_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HourManagementListActivity.class);
                    intent.putExtra("corporateId",corporateModel.getId());
                    activity.startActivity(intent);

                }
            });


            holder.getAdd_hours_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This view and in_ll open the same update screen with the same two extras,
                    // action "update" and the model under sub_model; the order in which extras are
                    // put does not matter.
                    Intent intent = new Intent(activity, AddHourManagementActivity.class);
                    intent.putExtra("action","update");
                    intent.putExtra("sub_model", corporateModel);
                    activity.startActivity(intent);

                }
            });



            holder.getIn_ll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, AddHourManagementActivity.class);
                    intent.putExtra("sub_model", corporateModel);
                    intent.putExtra("action","update");
                    activity.startActivity(intent);

                }
            });




        }

    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }


}
