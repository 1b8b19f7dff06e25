/*
 * Shows one page of the invoice wizard where the user picks cash, card or online payment. Taps are
 * handled on the three row layouts rather than on the radio buttons. Each handler checks its own
 * button, unchecks the other two and stores a mode string, so the buttons behave as one exclusive
 * group kept entirely in code. Next enables paging on the InvoiceTransitionActivity host and moves
 * it to page index 1, Cancel finishes the host, and the back image hands off to its back handling.
 */
package com.dalbero.fragment.invoices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.invoices.InvoiceTransitionActivity;
import com.dalbero.helper.UenPreferences;

public class InvoicePaymentModeFragment extends Fragment {
    private View rootView;
    private UenPreferences preferences;
    private Button cancel_btn, next_btn;
    private RadioButton cash_rd, card_rd, online_rd;
    /**
     * Empty until a row is tapped, then "cash", "card" or "online"; the last tap wins.
     */
    private String currentPaymentMode = "";
    private ImageView back_img;
    /**
     * Rows wrapping each radio button; their click listeners, not the buttons, drive the
     * selection.
     */
    private LinearLayout cash_ll, card_ll, online_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.payment_mode_layout, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        cancel_btn = rootView.findViewById(R.id.cancel_btn);

        cash_ll = rootView.findViewById(R.id.cash_ll);
        card_ll = rootView.findViewById(R.id.card_ll);
        online_ll = rootView.findViewById(R.id.online_ll);
        cash_rd = rootView.findViewById(R.id.cash_rd);
        card_rd = rootView.findViewById(R.id.card_rd);
        online_rd = rootView.findViewById(R.id.online_rd);

        back_img = rootView.findViewById(R.id.back_img);
        next_btn = rootView.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InvoiceTransitionActivity) getActivity()).setViewPagerPagingEnabled(true);
                ((InvoiceTransitionActivity) getActivity()).selectPage(1);
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Wired after every findViewById call, so the row and button fields are set before any
        // listener can run.
        handleRadioClick();

    }

    private void handleRadioClick() {
        cash_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e("MODE", "cash_ll click");
                // All three buttons are set on every tap, not just the new one, so only one stays
                // checked however the layout groups them.
                cash_rd.setChecked(true);
                card_rd.setChecked(false);
                online_rd.setChecked(false);
                currentPaymentMode = "cash";

            }

        });
        card_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e("MODE", "card_rd click");
                cash_rd.setChecked(false);
                card_rd.setChecked(true);
                online_rd.setChecked(false);
                currentPaymentMode = "card";

            }
        });
        online_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e("MODE", "online_rd click");

                cash_rd.setChecked(false);
                card_rd.setChecked(false);
                online_rd.setChecked(true);
                currentPaymentMode = "online";


            }
        });
    }
}
