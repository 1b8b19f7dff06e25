/*
 * Shows one page of an invoice wizard hosted by InvoiceTransitionActivity, where a radio group
 * records a discount type as a string code. Next enables paging on the host and moves its pager to
 * page index 2, Cancel finishes the host activity, and the back image hands off to the activity's
 * own back handling.
 */
package com.dalbero.fragment.invoices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.dalbero.R;
import com.dalbero.activity.invoices.InvoiceTransitionActivity;
import com.dalbero.helper.UenPreferences;

public class InvoiceDiscountTypeFragment extends Fragment {
    private View rootView;
    private UenPreferences preferences;
    private Button cancel_btn, next_btn;
    private RadioGroup discount_type_rg;
    /**
     * Empty until a button is checked; after that it holds "3" for amt_dis_rd, "2" for per_dis_rd
     * or "1" for change_inv_rd.
     */
    private String currentDiscountType = "";
    private ImageView back_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invoice_discount_layout, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        cancel_btn = rootView.findViewById(R.id.cancel_btn);
        discount_type_rg = rootView.findViewById(R.id.discount_type_rg);
        back_img = rootView.findViewById(R.id.back_img);
        next_btn = rootView.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((InvoiceTransitionActivity) getActivity()).setViewPagerPagingEnabled(true);
                ((InvoiceTransitionActivity) getActivity()).selectPage(2);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        discount_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside these three cases leaves the previous code in place.
                switch (checkedId) {
                    case R.id.amt_dis_rd:
                        currentDiscountType = "3";
                        break;
                    case R.id.per_dis_rd:
                        currentDiscountType = "2";
                        break;
                    case R.id.change_inv_rd:
                        currentDiscountType = "1";
                        break;
                }
            }
        });

    }
}
