/*
 * Hosts a SpeedTestFragment under a toolbar titled "Diagnose" and passes the launching intent's
 * extras to it as arguments. The back-stack listener stores the fragment in events_frame as
 * currentFragment and makes the toolbar visible. Activity results are forwarded to that fragment.
 * Back and the toolbar's up arrow share one path: pop while more than one entry remains, otherwise
 * finish.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.SpeedTestFragment;

public class SpeedTestActivity extends BaseActivity
{
    Fragment currentFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    private final String LOG_TAG = "SpeedTestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);

        final Toolbar toolbar = findViewById(R.id.toolbar_events);
        toolbar.setTitle("Diagnose");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // getSupportActionBar is not null here because setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.events_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                    // Any stack change that leaves a fragment in the frame shows the toolbar
                    // again, whatever its visibility was before.
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only on first creation; when the intent has no extras the fragment gets no arguments at
        // all.
        if (savedInstanceState == null)
            addFragment(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {

        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Because up goes through onBackPressed, up with a single entry closes the activity,
            // just as the back key does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addFragment(Bundle mBundle)
    {
        SpeedTestFragment frag = new SpeedTestFragment();
        if (mBundle != null)
            frag.setArguments(mBundle);

        ft = fm.beginTransaction();
        ft.replace(R.id.events_frame, frag);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // currentFragment is set only by the back-stack listener, so after recreation it stays
        // null, and results are not forwarded, until the stack next changes.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
