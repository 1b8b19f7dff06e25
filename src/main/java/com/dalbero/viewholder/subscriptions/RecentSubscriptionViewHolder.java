/*
 * Caches the views of one recent subscription row, finding each once from the inflated row and
 * exposing them through getters, with setters only for hour_ll and the hour type views. It looks
 * up the same ids as HourCorporateViewHolder minus in_ll, used_txt, left_txt and add_hours_txt, so
 * a layout with those ids satisfies both holders. The holder also registers itself as the row's
 * click listener.
 */
package com.dalbero.viewholder.subscriptions;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class RecentSubscriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private LinearLayout hour_ll;
    private TextView hour_type_ic,hour_type_txt,cust_name_txt,
            view_invoice_txt,valid_days_txt,valid_txt,item_name_txt,
            nameTxt,phnTxt,invoiceTxt;
    Activity activity;



    /**
     * Any id absent from itemView leaves its field null rather than failing here.
     */
    public RecentSubscriptionViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // Setting the listener in the constructor keeps it attached across every rebind of this
        // recycled holder.
        itemView.setOnClickListener(this);

        this.activity = activity;

        hour_ll=(LinearLayout)itemView.findViewById(R.id.hour_ll);
        hour_type_ic = (TextView)itemView.findViewById(R.id.hour_type_ic);
        hour_type_txt = (TextView)itemView.findViewById(R.id.hour_type_txt);

        cust_name_txt = (TextView)itemView.findViewById(R.id.cust_name_txt);
        view_invoice_txt = (TextView)itemView.findViewById(R.id.view_invoice_txt);
        valid_days_txt = (TextView)itemView.findViewById(R.id.valid_days_txt);
        valid_txt = (TextView)itemView.findViewById(R.id.valid_txt);
        item_name_txt = (TextView)itemView.findViewById(R.id.item_name_txt);
        // nameTxt and phnTxt are read from R.id.name_txt and R.id.phn_txt, whose spelling differs
        // from the field names.
        nameTxt = (TextView)itemView.findViewById(R.id.name_txt);
        phnTxt = (TextView)itemView.findViewById(R.id.phn_txt);
        invoiceTxt = (TextView)itemView.findViewById(R.id.invoice_txt);
    }

    public LinearLayout getHour_ll() {
        return hour_ll;
    }

    public void setHour_ll(LinearLayout hour_ll) {
        this.hour_ll = hour_ll;
    }

    public TextView getHour_type_ic() {
        return hour_type_ic;
    }

    public void setHour_type_ic(TextView hour_type_ic) {
        this.hour_type_ic = hour_type_ic;
    }

    public TextView getHour_type_txt() {
        return hour_type_txt;
    }

    public void setHour_type_txt(TextView hour_type_txt) {
        this.hour_type_txt = hour_type_txt;
    }

    public TextView getCust_name_txt() {
        return cust_name_txt;
    }

    public TextView getView_invoice_txt() {
        return view_invoice_txt;
    }

    public TextView getValid_days_txt() {
        return valid_days_txt;
    }

    public TextView getValid_txt() {
        return valid_txt;
    }

    public TextView getItem_name_txt() {
        return item_name_txt;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getPhnTxt() {
        return phnTxt;
    }

    public TextView getInvoiceTxt() {
        return invoiceTxt;
    }

    @Override
    public void onClick(View view) {

    }
}
