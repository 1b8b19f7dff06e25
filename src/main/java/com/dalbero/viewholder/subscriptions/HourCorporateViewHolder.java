/*
 * Caches the views of one row showing an hours block, validity, an item and a customer's name,
 * phone and invoice, looking each one up once from the inflated row. Callers reach them through
 * getters; only hour_ll and the two hour type views also have setters. The holder registers itself
 * as the row's click listener in the constructor, which makes the whole row clickable.
 */
package com.dalbero.viewholder.subscriptions;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * As the row's click listener, this holder receives every tap on itemView through onClick.
 */
public class HourCorporateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * in_ll exists only in this holder among the document's subscription holders and has a getter
     * but no setter.
     */
    private LinearLayout in_ll,hour_ll;
    private TextView hour_type_ic,hour_type_txt,used_txt,left_txt,add_hours_txt;
    private TextView cust_name_txt,view_invoice_txt,valid_days_txt,
            valid_txt,item_name_txt,nameTxt,phnTxt,invoiceTxt;
    Activity activity;



    /**
     * itemView must contain every id looked up below; any absent id leaves its field null, since
     * findViewById returns null and the cast passes it through.
     */
    public HourCorporateViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // Registering here means each recycled holder keeps its listener without the adapter
        // setting one on every bind.
        itemView.setOnClickListener(this);

        this.activity = activity;

        in_ll=(LinearLayout)itemView.findViewById(R.id.in_ll);
        hour_ll=(LinearLayout)itemView.findViewById(R.id.hour_ll);
        hour_type_ic = (TextView)itemView.findViewById(R.id.hour_type_ic);
        hour_type_txt = (TextView)itemView.findViewById(R.id.hour_type_txt);
        used_txt = (TextView)itemView.findViewById(R.id.used_txt);
        left_txt = (TextView)itemView.findViewById(R.id.left_txt);
        add_hours_txt = (TextView)itemView.findViewById(R.id.add_hours_txt);
        cust_name_txt = (TextView)itemView.findViewById(R.id.cust_name_txt);
        view_invoice_txt = (TextView)itemView.findViewById(R.id.view_invoice_txt);
        valid_days_txt = (TextView)itemView.findViewById(R.id.valid_days_txt);
        valid_txt = (TextView)itemView.findViewById(R.id.valid_txt);
        item_name_txt = (TextView)itemView.findViewById(R.id.item_name_txt);
        // The fields nameTxt and phnTxt come from R.id.name_txt and R.id.phn_txt, so field names
        // and ids differ in spelling.
        nameTxt = (TextView)itemView.findViewById(R.id.name_txt);
        phnTxt = (TextView)itemView.findViewById(R.id.phn_txt);
        invoiceTxt = (TextView)itemView.findViewById(R.id.invoice_txt);
    }

    public LinearLayout getIn_ll() {
        return in_ll;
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

    public LinearLayout getHour_ll() {
        return hour_ll;
    }

    /**
     * Changing a reference here does not alter the row; only later writes through the new
     * reference are affected.
     */
    public void setHour_ll(LinearLayout hour_ll) {
        this.hour_ll = hour_ll;
    }

    public TextView getUsed_txt() {
        return used_txt;
    }

    public TextView getLeft_txt() {
        return left_txt;
    }

    public TextView getAdd_hours_txt() {
        return add_hours_txt;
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
