/*
 * Collects an order number, name or phone number and opens the order list fragment in search mode
 * for the first one filled in. The search button builds the arguments bundle and hands a new
 * OrderPacedFragment to the host activity, which must be an OrderSearchActivity for the cast to
 * work. Reset clears the fields, and a QR scan result fills the order number field.
 */
package com.dalbero.fragment.food_ordering;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.food_ordering.OrderSearchActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.helper.UenPreferences;

public class OrderSearchFragment extends Fragment {
    private static final String LOG_TAG = OrderSearchFragment.class.getSimpleName();
    private View rootView;
    private UenPreferences preferences;

    private TextView merchant_name_txt,reset_txt,search_token_txt;
    private EditText name_edt, phn_edt,order_number_edt;
    /**
     * Last chosen search text, rebuilt on each search and cleared by reset.
     */
    private String queryString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_search_fragment_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        name_edt = rootView.findViewById(R.id.name_edt);
        phn_edt = rootView.findViewById(R.id.phn_edt);
        order_number_edt = rootView.findViewById(R.id.order_number_edt);
        merchant_name_txt = rootView.findViewById(R.id.merchant_name_txt);
        reset_txt = rootView.findViewById(R.id.reset_txt);
        search_token_txt = rootView.findViewById(R.id.search_token_txt);

        search_token_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one field is used, chosen in this order: order number, then name, then
                // phone. For example, a name plus a phone number searches by the name alone.
                if(order_number_edt.getText().toString().isEmpty() && name_edt.getText().toString().isEmpty() &&
                        phn_edt.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),"Enter at-least one input",Toast.LENGTH_SHORT).show();
                }else {
                    if(!order_number_edt.getText().toString().isEmpty()){
                        queryString = order_number_edt.getText().toString();
                    }else if(!name_edt.getText().toString().isEmpty()){
                        queryString = name_edt.getText().toString();
                    }else if(!phn_edt.getText().toString().isEmpty()){
                        queryString = phn_edt.getText().toString();
                    }

                    // Only isSearch and q are passed, so the list fragment gets an empty target
                    // and mode and loads through its search request, with no timer.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSearch",true);
                    bundle.putString("q",queryString);
                    OrderPacedFragment orderPacedFragment = new OrderPacedFragment();
                    ((OrderSearchActivity) getActivity()).addFragment(orderPacedFragment, bundle);
                }
            }
        });

        reset_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_number_edt.setText("");
                name_edt.setText("");
                phn_edt.setText("");
                queryString = "";
            }
        });

        // Shows the name from the stored user data, read once when the views are built.
        merchant_name_txt.setText(preferences.getUserData().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");

        // Handles only a successful QR_REQUEST result that carries data; anything else goes to the
        // default handling.
        if (requestCode == AppConstants.QR_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String qr_code = null;

            // The scanned value goes into the order number field, which the search button checks
            // first; without extras the field is left unchanged.
            if (data.getExtras() != null) {
                BLog.e(LOG_TAG, "qr - " + data.getExtras().getString("qr_code"));
                qr_code = data.getExtras().getString("qr_code");

                order_number_edt.setText(qr_code);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
