/*
 * Each view is looked up once in the constructor, so a recycled row is rebound without new
 * findViewById calls. The holder keeps no invoice data, so every bind must overwrite all seven
 * views, or a recycled row still shows the previous invoice's values.
 */
package com.dalbero.viewholder.invoices;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Holds the views of one invoice row. It binds nothing itself; InvoicesListAdapter fills the views
 * through the getters.
 */
public class InvoicesListViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private TextView invoiceTxt;
    private TextView phnTxt;
    private TextView nameTxt;
    /**
     * Shows the invoice total.
     */
    private TextView valid_days_txt;
    /**
     * Shows the order's start time.
     */
    private TextView valid_txt;
    private TextView view_invoice_txt;
    private TextView subs_txt;

    public InvoicesListViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Lookups search only this row's view, so the ids need to be unique within the row layout
        // alone. An id missing from that layout leaves its field null, and the matching getter
        // then returns null.
        invoiceTxt = itemView.findViewById(R.id.invoice_txt);
        phnTxt = itemView.findViewById(R.id.phn_txt);
        nameTxt = itemView.findViewById(R.id.name_txt);
        valid_days_txt = itemView.findViewById(R.id.valid_days_txt);
        valid_txt = itemView.findViewById(R.id.valid_txt);
        view_invoice_txt = itemView.findViewById(R.id.view_invoice_txt);
        subs_txt = itemView.findViewById(R.id.subs_txt);
    }

    public TextView getInvoiceTxt() {
        return invoiceTxt;
    }

    public TextView getPhnTxt() {
        return phnTxt;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getValid_days_txt() {
        return valid_days_txt;
    }

    public TextView getValid_txt() {
        return valid_txt;
    }

    public TextView getView_invoice_txt() {
        return view_invoice_txt;
    }

    public TextView getSubs_txt() {
        return subs_txt;
    }
}
