/*
 * Puts a white-titled toolbar with an up arrow in place and, on the first creation only, adds
 * SubscriptionDashboardFragment to subscription_dashboard_frame through the support fragment
 * manager.
 */
package com.dalbero.activity.subscription;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.SubscriptionDashboardFragment;

/**
 * Hosts SubscriptionDashboardFragment, the subscription figures with their period filter.
 */
public class SubscriptionDashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar_subscription_dashboard);
        toolbar.setTitle("Subscription Dashboard");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar so the action bar it returns is the toolbar just set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A saved state means the manager already restores the dashboard fragment, so no second
        // one is added.
        if (savedInstanceState != null) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.subscription_dashboard_frame, new SubscriptionDashboardFragment());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity rather than navigating to a parent, returning to whatever
            // screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
