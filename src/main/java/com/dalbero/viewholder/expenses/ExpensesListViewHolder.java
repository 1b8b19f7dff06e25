/*
 * Caches the views of one expense list row so an adapter can fill them through getters: a card,
 * plus category, name, subtotal, taxes and total texts. The constructor looks each view up once
 * and makes the holder the row's click listener. No setters exist, so the stored references stay
 * fixed for the holder's life.
 */
package com.dalbero.viewholder.expenses;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExpensesListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    Activity activity;
    private CardView spend_card;
    private TextView categoryTxt;
    private TextView expenseNameTxt;
    private TextView subtotalTxt;
    private TextView taxesTxt;
    private TextView totalTxt;
    private CircleImageView img;

    /**
     * Lookups run once per holder, not per bind. A recycled holder keeps these same views and only
     * their contents change when the adapter rebinds.
     */
    public ExpensesListViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Taps anywhere on the row go to onClick below, whose body takes no action.
        itemView.setOnClickListener(this);
        this.activity = activity;
        // spend_card is the row's card container, exposed through getSpend_card so a caller can
        // style or listen on the whole card.
        spend_card = (CardView) itemView.findViewById(R.id.spend_card);
        categoryTxt = itemView.findViewById(R.id.exp_cat);
        expenseNameTxt = itemView.findViewById(R.id.exp_name);
        subtotalTxt = itemView.findViewById(R.id.exp_subtotal);
        taxesTxt = itemView.findViewById(R.id.exp_taxes);
        totalTxt = itemView.findViewById(R.id.exp_total_txt);
    }

    @Override
    public void onClick(View view) {

    }


    public CardView getSpend_card() {
        return spend_card;
    }

    public TextView getCategoryTxt() {
        return categoryTxt;
    }

    public TextView getExpenseNameTxt() {
        return expenseNameTxt;
    }

    public TextView getSubtotalTxt() {
        return subtotalTxt;
    }

    public TextView getTaxesTxt() {
        return taxesTxt;
    }

    public TextView getTotalTxt() {
        return totalTxt;
    }

    public CircleImageView getImg() {
        return img;
    }
}
