/*
 * Holds the checkbox and the status and coupon labels of one child row in an order list, all found
 * by id when the holder is built. Taps on the row's root view go to this holder's onClick.
 */
package com.dalbero.viewholder.redeem;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class TridealOrderListChildViewholder  extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CheckBox trideal_coupon_chk;
    public TextView status_txt;
    public TextView coupon_txt;


    public TridealOrderListChildViewholder(View view, Activity activity) {
        super(view);
        view.setOnClickListener(this);

        trideal_coupon_chk = (CheckBox) view.findViewById(R.id.trideal_coupon_chk);
        status_txt = (TextView) view.findViewById(R.id.status_txt);
        coupon_txt = (TextView) view.findViewById(R.id.coupon_txt);

    }

    @Override
    public void onClick(View view) {
    }


}
