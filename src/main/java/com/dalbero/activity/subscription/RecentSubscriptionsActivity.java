/*
 * Shows a white-titled toolbar whose up arrow finishes the activity, and on first creation puts a
 * new RecentSubscriptionListFragment, without arguments, into recent_subscriptions_frame.
 */
package com.dalbero.activity.subscription;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.RecentSubscriptionListFragment;

/**
 * Hosts RecentSubscriptionListFragment, the latest subscriptions with their invoices.
 */
public class RecentSubscriptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_subscriptions);

        Toolbar toolbar = findViewById(R.id.toolbar_recent_subscriptions);
        toolbar.setTitle("Recent Subscriptions");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null because setSupportActionBar just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Returning early on recreation leaves the restored fragment alone instead of replacing it
        // with a fresh instance.
        if (savedInstanceState != null) return;

        // The support manager fits because this list is an androidx fragment, unlike the framework
        // hour history list.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.recent_subscriptions_frame, new RecentSubscriptionListFragment());
        ft.commit();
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
