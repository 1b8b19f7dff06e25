/*
 * Row holder for a table tile. It resolves the outer and inner table containers, the table number,
 * capacity and tag text, and a check overlay by id when the row is created, and offers getters and
 * setters for them. The setters swap only the reference kept here and add, remove or replace
 * nothing in the row's view tree, so a view passed in is not shown unless it is already part of
 * that row.
 */
package com.dalbero.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TableListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Activity activity;
    public TextView titleTxt;
    public TextView descTxt;
    public TextView iconTxt;
    public CircleImageView icon;
    public RelativeLayout checkLayout;
    public TextView tableNoTxt;
    public LinearLayout tableLL;
    public TextView capctxt;
    public TextView tagTxt;
    public LinearLayout mainTableLL;

    public TableListViewHolder(View itemView, Activity activity) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.activity = activity;


        // Lookups happen once per holder. Because RecyclerView reuses holders for other positions,
        // anything set on these views stays until the next bind overwrites it, so a bind that
        // shows the check overlay for one table must also hide it for the next.
        mainTableLL = itemView.findViewById(R.id.main_table_ll);
        tagTxt = itemView.findViewById(R.id.tag);
        tableLL = itemView.findViewById(R.id.table_ll);
        capctxt = itemView.findViewById(R.id.capc);
        tableNoTxt = itemView.findViewById(R.id.table_no_txt);
        checkLayout = itemView.findViewById(R.id.check_layout);
    }

    public LinearLayout getMainTableLL() {
        return mainTableLL;
    }

    public void setMainTableLL(LinearLayout mainTableLL) {
        this.mainTableLL = mainTableLL;
    }

    public RelativeLayout getCheckLayout() {
        return checkLayout;
    }

    public void setCheckLayout(RelativeLayout checkLayout) {
        this.checkLayout = checkLayout;
    }

    public TextView getTableNoTxt() {
        return tableNoTxt;
    }

    public void setTableNoTxt(TextView tableNoTxt) {
        this.tableNoTxt = tableNoTxt;
    }

    public LinearLayout getTableLL() {
        return tableLL;
    }

    public void setTableLL(LinearLayout tableLL) {
        this.tableLL = tableLL;
    }

    public TextView getCapctxt() {
        return capctxt;
    }

    public void setCapctxt(TextView capctxt) {
        this.capctxt = capctxt;
    }

    public TextView getTagTxt() {
        return tagTxt;
    }

    public void setTagTxt(TextView tagTxt) {
        this.tagTxt = tagTxt;
    }

    @Override
    public void onClick(View v) {

    }
}
