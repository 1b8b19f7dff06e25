package com.dalbero.activity.delivery;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.delivery.LocateMeFragment;

/**
 * Shows the rider's position, the distance to the outlet and the device-settings checklist.
 */
public class LocateMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_host);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Locate Me");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            LocateMeFragment fragment = new LocateMeFragment();
            getSupportFragmentManager().beginTransaction()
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
