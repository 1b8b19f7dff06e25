/*
 * Binds offer records to RecyclerView rows: the name, a discount label shaped by the discount
 * type, optional terms with a read-more toggle, seven weekday circles, an edit control shown by
 * the editable flag, an optional promo code and an app or website target label. What the edit
 * control does depends on the fragment's target. With "camp" it passes the offer back to the
 * calling activity as a result and finishes it. With no target it opens OfferSettingDialogActivity
 * for editing. addDaysView parses the comma-separated day codes, through setDaysBoolValues, into
 * flags that colour each circle.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.OfferSettingDialogActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.OffersFlow;
import com.dalbero.fragment.OfferListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.viewholder.OfferListViewHolder;

import java.util.List;

public class OfferListAdapter extends RecyclerView.Adapter<OfferListViewHolder> {

    private static final String LOG_TAG = "OfferListAdapter";
    private List<OffersFlow> itemList;
    Activity activity;
    /**
     * One letter per weekday starting on Sunday; index i matches dayBool[i] and day code i+1.
     */
    private String[] days = {"S", "M", "T", "W", "T", "F", "S"};
    OfferListFragment fragment;
    private UenPreferences preferences;

    /**
     * Codes compared against getDiscountType(); any other value leaves discountValueTxt as the
     * recycled holder last set it.
     */
    final int DISCOUNT_TYPE_PERCENTAGE = 1;
    final int DISCOUNT_TYPE_RUPEE = 2;
    final int DISCOUNT_TYPE_BOGO = 3;
    final int DISCOUNT_TYPE_CONDITIONAL = 4;


    public OfferListAdapter(Activity activity, List<OffersFlow> itemList, OfferListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        this.preferences = new UenPreferences(activity);
    }

    @Override
    public OfferListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_item_layout, parent, false);
        OfferListViewHolder viewHolder = new OfferListViewHolder(v, activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OfferListViewHolder holder, final int position) {
        holder.offerNameTxt.setText(itemList.get(position).getName());

        // Percentage and conditional offers both read as e.g. "10% Off" for a value that prints as
        // 10; rupee offers put the currency symbol first, as in symbol then "50 Off"; BOGO offers
        // hide the value.
        if (itemList.get(position).getDiscountType() == (DISCOUNT_TYPE_PERCENTAGE)) {
            holder.discountValueTxt.setVisibility(View.VISIBLE);
            holder.discountValueTxt.setText(String.valueOf(itemList.get(position).getDiscountValue()) + "% Off");
        } else if (itemList.get(position).getDiscountType() == DISCOUNT_TYPE_RUPEE) {
            holder.discountValueTxt.setVisibility(View.VISIBLE);
            holder.discountValueTxt.setText(AppUtil.getCurrencySymbol(activity, preferences) + String.valueOf(itemList.get(position).getDiscountValue()) + " Off");
        } else if (itemList.get(position).getDiscountType() == DISCOUNT_TYPE_BOGO) {
            holder.discountValueTxt.setVisibility(View.GONE);
        } else if (itemList.get(position).getDiscountType() == DISCOUNT_TYPE_CONDITIONAL) {
            holder.discountValueTxt.setVisibility(View.VISIBLE);
            holder.discountValueTxt.setText(String.valueOf(itemList.get(position).getDiscountValue()) + "% Off");
        }



        String tnc = itemList.get(position).getTerms();

        if (tnc != null && !tnc.isEmpty()) {
            holder.tncLL.setVisibility(View.VISIBLE);
            holder.tncTxt.setText(tnc);
        } else {
            holder.tncLL.setVisibility(View.GONE);
        }

        // An empty or null day list hides the whole valid-on row; otherwise the circles are
        // rebuilt for this offer.
        if(TextUtils.isEmpty(itemList.get(position).getDaysValidOn())){
            holder.valid_on_ll.setVisibility(View.GONE);
        }else{
            holder.valid_on_ll.setVisibility(View.VISIBLE);
            addDaysView( holder.daysLayout, position);
        }


        // "1" shows the edit control; "0" hides it but keeps its space (INVISIBLE) and shows the
        // not-editable label; null or empty hides both. Any other string leaves both views as they
        // were.
        if (!TextUtils.isEmpty(itemList.get(position).getEditable())) {
            if (itemList.get(position).getEditable().equals("1")) {
                holder.edit_offer.setVisibility(View.VISIBLE);
                holder.editable_txt.setVisibility(View.GONE);
            } else if (itemList.get(position).getEditable().equals("0")) {
                holder.edit_offer.setVisibility(View.INVISIBLE);
                holder.editable_txt.setVisibility(View.VISIBLE);
            }
        } else {
            holder.edit_offer.setVisibility(View.INVISIBLE);
            holder.editable_txt.setVisibility(View.GONE);
        }



        if(!TextUtils.isEmpty(itemList.get(position).getCode())){
            holder.promo.setVisibility(View.VISIBLE);
            holder.promo.setText(itemList.get(position).getCode());
        }else{
            holder.promo.setVisibility(View.GONE);
        }


        if(!TextUtils.isEmpty(itemList.get(position).getTarget())){
            holder.target_ll.setVisibility(View.VISIBLE);

            // Any non-empty target other than "1" is labelled as a website offer.
            if(itemList.get(position).getTarget().equals("1")){
                holder.target_txt.setText("App Offer");
                holder.target_ic_txt.setText(activity.getString(R.string.fa_mobile));
            }else {
                holder.target_txt.setText("Website Offer");
                holder.target_ic_txt.setText(activity.getString(R.string.fa_globe));
            }
        }else{
            holder.target_ll.setVisibility(View.GONE);
        }


        // The label follows the terms view's current state because a recycled holder may still
        // hold expanded text.
        if(holder.tncTxt.isExpanded()){
            holder.read_txt.setText("Read less");
        } else {
            holder.read_txt.setText("Read more");
        }

        holder.read_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is set before toggle(), so it names the next action: text that is
                // expanded now gets "Read more".
                if(holder.tncTxt.isExpanded()){
                    holder.read_txt.setText("Read more");
                } else {
                    holder.read_txt.setText("Read less");
                }

                holder.tncTxt.toggle();
            }
        });


        holder.edit_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String target = fragment.getTarget();
                BLog.e(LOG_TAG, "target - " + target);


                if (!TextUtils.isEmpty(target)) {

                    // Only the "camp" target acts on a tap; any other non-empty target does
                    // nothing.
                    if (target.equals("camp")) {
                        Intent i = new Intent(activity, OfferSettingDialogActivity.class);
                        // The offer object itself rides in the Intent, so OffersFlow must be
                        // Serializable or Parcelable.
                        i.putExtra("offer_model", itemList.get(position));
                        i.putExtra("isOffer", true);
                        BLog.e(LOG_TAG, "adapter flow 1 - " + itemList.get(position).getActiveTill());
                        // TEMPLATE_REQUEST_ID is used as the result code, and finish() delivers
                        // this Intent to the activity that started this one.
                        activity.setResult(AppConstants.TEMPLATE_REQUEST_ID, i);
                        activity.finish();
                    }
                } else {
                    BLog.e(LOG_TAG, "cust type: " + itemList.get(position).getCustomerType());
                    Intent i = new Intent(activity, OfferSettingDialogActivity.class);
                    i.putExtra("offer_name", itemList.get(position).getName());
                    i.putExtra("offer_flow", itemList.get(position));
                    // The edited result comes back to the activity's onActivityResult under
                    // EDIT_OFFER_REQUEST_ID.
                    activity.startActivityForResult(i, AppConstants.EDIT_OFFER_REQUEST_ID);
                }
            }
        });

        holder.mainOfferLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Turns daysValidOn such as "1,3,7" into flags (Sunday, Tuesday and Saturday lit), then
     * rebuilds the layout with seven circles. Empty pieces, e.g. from a trailing comma, are
     * skipped; a non-numeric piece makes parseInt throw NumberFormatException.
     */
    private void addDaysView(LinearLayout layout, int position) {

        boolean dayBool[] = {false, false, false, false, false, false, false};

        String[] sp = itemList.get(position).getDaysValidOn().split(",");

        BLog.e(LOG_TAG, "sp length - " + sp.length);

        if (sp.length > 0) {

            for (int i = 0; i < sp.length; i++) {
                BLog.e(LOG_TAG, "spl - " + sp[i]);

                if (!TextUtils.isEmpty(sp[i])) {

                    setDaysBoolValues(dayBool, Integer.parseInt(sp[i]));
                }

            }
        }


        // Old circles are cleared first, or a recycled holder's layout would gain seven more on
        // every bind.
        layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < days.length; i++) {

            // With a null parent, the item root's layout_ attributes are not applied; addView
            // gives it default layout parameters.
            View v = inflater.inflate(R.layout.day_item_layout_2, null);

            TextView txtView = v.findViewById(R.id.day_txt);
            // Each circle's TextView id is replaced by its index 0 to 6.
            txtView.setId(i);
            txtView.setText("" + days[i]);

            if (dayBool[i]) {
                txtView.setTextColor(Color.WHITE);
                AppUtil.setCustomBackgroundDrawable(activity, txtView, R.drawable.cirlce_app_color);
            } else {
                txtView.setTextColor(Color.BLACK);
                AppUtil.setCustomBackgroundDrawable(activity, txtView, R.drawable.circle_grey);
            }

            layout.addView(v);
        }

    }

    /**
     * Maps day code 1 to 7 onto flag index 0 to 6; codes outside that range leave every flag
     * unchanged.
     */
    private void setDaysBoolValues(boolean[] dayBool, int daycase) {


        BLog.e(LOG_TAG, "case: " + daycase);

        switch (daycase) {
            case 1:
                dayBool[0] = true;
                break;
            case 2:
                dayBool[1] = true;
                break;
            case 3:
                dayBool[2] = true;
                break;
            case 4:
                dayBool[3] = true;
                break;
            case 5:
                dayBool[4] = true;
                break;
            case 6:
                dayBool[5] = true;
                break;
            case 7:
                dayBool[6] = true;
                break;
        }

    }



}
