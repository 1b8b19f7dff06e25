package com.dalbero.activity.redeem;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.redeem.TridealLoginFragment;
import com.dalbero.fragment.redeem.TridealRedemptionFragment;
import com.dalbero.helper.UenPreferences;

/**
 * Entry of the Trideal voucher redemption. Without a Trideal merchant login it shows
 * TridealLoginFragment; a successful login restarts this activity through
 * AppUtil.goToTridealRedemption, which then opens TridealRedemptionFragment. That screen puts the
 * order list into the same events_frame.
 */
public class RedemptionControllerActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption_controller);

        Toolbar toolbar = findViewById(R.id.toolbar_events);
        toolbar.setTitle("Redemption");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            Fragment fragment;
            if (new UenPreferences(this).isTridealLoggedIn()) {
                fragment = new TridealRedemptionFragment();
            } else {
                fragment = new TridealLoginFragment();
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.events_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is on the back stack too; popping it would leave the frame empty.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
