/*
 * Holds the views of one order-review totals row, so an adapter can fill them without searching
 * the layout again. The constructor looks each widget up once by id in the row's view, and the
 * getters hand back those same references. The holder keeps no values of its own: text, visibility
 * and listeners are all set by callers through the getters.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

/**
 * Totals row of an order review: item count, sub total, taxes, discount and grand total, plus the
 * discount controls (type spinner or radio group, value field, apply and remove texts).
 */
public class ReviewOrderFooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private and set from the constructor argument, so classes in this package can read
     * it directly; no getter exposes it.
     */
    Activity activity;
    private TextView total_items_txt, sub_total_txt, taxes, discount_txt, grand_total_txt;
    private TextView apply_dis_txt, remove_discount_txt;
    private EditText dis_value_edt;
    private Spinner discount_spinner;
    private RadioGroup discount_rg;
    private LinearLayout discount_main_ll, discount_ll, discount_value_ll;
    private View discount_value_divider;

    /**
     * Each lookup searches only the passed row view. An id missing from that layout leaves its
     * field null, and a view of another type fails its cast with ClassCastException while the
     * holder is built, not later at bind time.
     */
    public ReviewOrderFooterViewHolder(View view, Activity activity) {
        // super(view) makes the row this holder's itemView, which RecyclerView recycles, so the
        // lookups below stay valid for every later bind of this holder.
        super(view);
        this.activity = activity;
        total_items_txt = (TextView) view.findViewById(R.id.total_items_txt);
        sub_total_txt = (TextView) view.findViewById(R.id.sub_total_txt);
        taxes = (TextView) view.findViewById(R.id.taxes);
        discount_txt = (TextView) view.findViewById(R.id.discount_txt);
        grand_total_txt = (TextView) view.findViewById(R.id.grand_total_txt);
        apply_dis_txt = (TextView) view.findViewById(R.id.apply_dis_txt);
        remove_discount_txt = (TextView) view.findViewById(R.id.remove_discount_txt);
        dis_value_edt = (EditText) view.findViewById(R.id.dis_value_edt);
        discount_spinner = (Spinner) view.findViewById(R.id.discount_spinner);
        discount_rg = (RadioGroup) view.findViewById(R.id.discount_rg);
        discount_main_ll = (LinearLayout) view.findViewById(R.id.discount_main_ll);
        discount_ll = (LinearLayout) view.findViewById(R.id.discount_ll);
        discount_value_ll = (LinearLayout) view.findViewById(R.id.discount_value_ll);
        // Kept as a plain View with no cast, so the layout may use any view type for the divider,
        // and callers get only View methods such as setVisibility.
        discount_value_divider = view.findViewById(R.id.discount_value_divider);
    }

    /**
     * Each getter returns the same instance every time. Whatever a caller sets on it stays when
     * the holder is recycled to another position, so each bind must reset what it changes.
     */
    public TextView getTotal_items_txt() {
        return total_items_txt;
    }

    public TextView getSub_total_txt() {
        return sub_total_txt;
    }

    public TextView getTaxes() {
        return taxes;
    }

    public TextView getDiscount_txt() {
        return discount_txt;
    }

    public TextView getGrand_total_txt() {
        return grand_total_txt;
    }

    public TextView getApply_dis_txt() {
        return apply_dis_txt;
    }

    public TextView getRemove_discount_txt() {
        return remove_discount_txt;
    }

    public EditText getDis_value_edt() {
        return dis_value_edt;
    }

    public Spinner getDiscount_spinner() {
        return discount_spinner;
    }

    public RadioGroup getDiscount_rg() {
        return discount_rg;
    }

    public LinearLayout getDiscount_main_ll() {
        return discount_main_ll;
    }

    public LinearLayout getDiscount_ll() {
        return discount_ll;
    }

    public LinearLayout getDiscount_value_ll() {
        return discount_value_ll;
    }

    public View getDiscount_value_divider() {
        return discount_value_divider;
    }
}
