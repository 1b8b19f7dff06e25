package com.dalbero.activity.delivery;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.delivery.DeliveryHomeFragment;

/**
 * Shows the rider's active orders (DeliveryHomeFragment, a platform fragment) on their own screen,
 * opened from the delivery tile of the home grid.
 */
public class DeliveryHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_host);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Active Orders");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.rider_host_frame, new DeliveryHomeFragment())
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
