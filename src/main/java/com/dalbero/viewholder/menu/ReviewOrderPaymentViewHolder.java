/*
 * Holds the radio buttons and row layouts of a payment-method list item, so an adapter can read
 * and change them without looking views up on every bind. The constructor finds five radio buttons
 * and five linear layouts by id once, and each getter returns the reference found there. If an id
 * is absent from the inflated view, findViewById returns null, so that field and its getter hold
 * null. The activity argument is accepted but not kept.
 */
package com.dalbero.viewholder.menu;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class ReviewOrderPaymentViewHolder extends RecyclerView.ViewHolder {

    /**
     * The buttons and layouts share method names such as credit card, debit card, cash, wallet and
     * online. Nothing in this holder links a button to its row, so callers pair them by name.
     */
    private RadioButton credit_card_rd, debit_card_rd, cash_rd, wallet_rd, online_rd;
    private LinearLayout credit_card_ll, debit_card_ll, wallet_ll, cash_ll, online_ll;

    public ReviewOrderPaymentViewHolder(View view, Activity activity) {
        super(view);

        credit_card_rd = (RadioButton) view.findViewById(R.id.credit_card_rd);
        debit_card_rd = (RadioButton) view.findViewById(R.id.debit_card_rd);
        cash_rd = (RadioButton) view.findViewById(R.id.cash_rd);
        wallet_rd = (RadioButton) view.findViewById(R.id.wallet_rd);
        online_rd = (RadioButton) view.findViewById(R.id.online_rd);

        credit_card_ll = (LinearLayout) view.findViewById(R.id.credit_card_ll);
        debit_card_ll = (LinearLayout) view.findViewById(R.id.debit_card_ll);
        wallet_ll = (LinearLayout) view.findViewById(R.id.wallet_ll);
        cash_ll = (LinearLayout) view.findViewById(R.id.cash_ll);
        online_ll = (LinearLayout) view.findViewById(R.id.online_ll);

    }

    public RadioButton getCredit_card_rd() {
        return credit_card_rd;
    }

    public RadioButton getDebit_card_rd() {
        return debit_card_rd;
    }

    public RadioButton getCash_rd() {
        return cash_rd;
    }

    public RadioButton getWallet_rd() {
        return wallet_rd;
    }

    public RadioButton getOnline_rd() {
        return online_rd;
    }

    public LinearLayout getCredit_card_ll() {
        return credit_card_ll;
    }

    public LinearLayout getDebit_card_ll() {
        return debit_card_ll;
    }

    public LinearLayout getWallet_ll() {
        return wallet_ll;
    }

    public LinearLayout getCash_ll() {
        return cash_ll;
    }

    public LinearLayout getOnline_ll() {
        return online_ll;
    }
}
