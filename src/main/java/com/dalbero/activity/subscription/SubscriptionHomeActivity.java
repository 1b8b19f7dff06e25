/*
 * Sets up a toolbar with a white title and an up arrow, then on first creation only places a new
 * home fragment in subscription_frame; the up arrow just finishes the activity.
 */
package com.dalbero.activity.subscription;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.SubscriptionHomeFragment;

/**
 * Subscription home: hosts SubscriptionHomeFragment, whose cards open the subscription screens.
 */
public class SubscriptionHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_home);

        Toolbar toolbar = findViewById(R.id.toolbar_subscription);
        toolbar.setTitle("Subscriptions");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment already in the frame, so
        // returning here keeps it instead of replacing it with a fresh instance.
        if (savedInstanceState != null) return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.subscription_frame, new SubscriptionHomeFragment());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen launched this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
