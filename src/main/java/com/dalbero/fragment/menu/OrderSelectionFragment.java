/*
 * Menu screen offering three ways to begin an order: ad hoc, from a table, or via the open-orders
 * screen. Each card starts an activity for result. `onActivityResult` turns a returned phone
 * number or table into a `FoodOrderActivity` launch, carrying a numeric "source" and its
 * "sourceValue". The table card is shown only when preferences report the table allocation module.
 */
package com.dalbero.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.activity.menu.OpenOrderActivity;
import com.dalbero.activity.menu.TableOrderInfoDialogActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.table.TableAllocationModel;

public class OrderSelectionFragment extends Fragment {
    private View rootView;
    private CardView adhocCard;
    private CardView tableCard;
    private CardView openOrderCard;
    private final static String LOG_TAG = "OrderSelectionFragment";
    private UenPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_selection_layout, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        adhocCard = (CardView) rootView.findViewById(R.id.adhoc_card);
        tableCard = (CardView) rootView.findViewById(R.id.table_card);
        openOrderCard = (CardView) rootView.findViewById(R.id.open_card);
        // Hiding the card with GONE also removes its space from the layout, so the other cards
        // close up.
        if (preferences.isTableAlloctionModuleExists()) {
            tableCard.setVisibility(View.VISIBLE);
        }
        else {
            tableCard.setVisibility(View.GONE);
        }
        adhocCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TableOrderInfoDialogActivity.class);
                // The result is expected to carry a "phone" extra, handled in `onActivityResult`.
                startActivityForResult(intent, AppConstants.ORDER_INFO_REQUEST_ID);
            }
        });

        tableCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewTableListActivity.class);
                // Flag read by the table list screen under the key "allocated_table".
                intent.putExtra("allocated_table",true);
                startActivityForResult(intent, AppConstants.ORDER_FROM_TABLE_REQUEST_ID);
            }
        });

        openOrderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OpenOrderActivity.class);
                // Reuses `ORDER_INFO_REQUEST_ID`, so a phone returned from the open-orders screen
                // follows the same path as the ad hoc card.
                startActivityForResult(intent, AppConstants.ORDER_INFO_REQUEST_ID);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "onActivityResult - " + requestCode);
        // `resultCode` is not checked; only the presence and content of `data` decide whether an
        // order screen opens.
        if (requestCode == AppConstants.ORDER_INFO_REQUEST_ID) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                BLog.e(LOG_TAG, "phone - " + phone);
                // A null or empty phone opens nothing, so backing out without choosing has no
                // effect.
                if (phone != null && !phone.isEmpty()) {
                    BLog.e(LOG_TAG, "start - 1");
                    Intent intent = new Intent(getActivity(), FoodOrderActivity.class);
                    // Source 2 pairs with a phone number as `sourceValue`.
                    intent.putExtra("source", 2);
                    intent.putExtra("sourceValue", phone);
                    startActivity(intent);
                }
            }
        }
        else if (requestCode == AppConstants.ORDER_FROM_TABLE_REQUEST_ID) {
            if (data != null) {
                // The chosen table arrives as a parcelable under "table_flow"; if it is missing,
                // nothing happens.
                TableAllocationModel model = data.getParcelableExtra("table_flow");
                if (model != null) {
                    BLog.e(LOG_TAG, "start - 2");
                    Intent intent = new Intent(getActivity(), FoodOrderActivity.class);
                    // Source 1 pairs with the table id as `sourceValue`.
                    intent.putExtra("source", 1);
                    intent.putExtra("sourceValue", model.getTableId());
                    startActivity(intent);
                }
            }
        }
    }
}
