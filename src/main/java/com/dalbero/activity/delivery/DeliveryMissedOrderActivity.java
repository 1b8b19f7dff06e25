package com.dalbero.activity.delivery;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.delivery.DeliveryMissedOrdersFragment;

/**
 * Shows the missed orders (a platform fragment) as a screen of its own, with the rider logs link.
 */
public class DeliveryMissedOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_host);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Missed Orders");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            DeliveryMissedOrdersFragment fragment = new DeliveryMissedOrdersFragment();
            Bundle args = new Bundle();
            // Standalone mode: the fragment loads on creation and shows the rider logs link.
            args.putBoolean("isActivity", true);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .replace(R.id.rider_host_frame, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
