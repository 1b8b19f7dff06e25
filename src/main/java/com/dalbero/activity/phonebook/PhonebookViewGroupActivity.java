/*
 * Builds one PhonebookViewGroupFragment per fresh start and uses a back-stack listener to keep the
 * toolbar's visibility in step with the fragment shown. A restored fragment triggers no back-stack
 * change, so onCreate calls that listener itself after recreation.
 */
package com.dalbero.activity.phonebook;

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
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.phonebook.PhonebookViewGroupFragment;

/**
 * Hosts PhonebookViewGroupFragment in events_frame. It passes the intent extras through as
 * arguments and hides the toolbar while that fragment shows; the fragment gets the results of
 * the screens it starts itself.
 */
public class PhonebookViewGroupActivity extends BaseActivity {

    final private String LOG_TAG = "PhonebookViewGroupActivity";
    Fragment currentFragment;
    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebook_view_group);

        // Final so the listener can change its visibility. It stays visible until the first
        // transaction executes, because commit() runs asynchronously.
        final Toolbar toolbar = findViewById(R.id.toolbar_events);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged()
            {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.events_frame);
                // When the frame is empty, the toolbar keeps whatever visibility it had.
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);

                    // Any other fragment placed in events_frame brings the toolbar back, so its up
                    // arrow is usable there.
                    if (currentFragment instanceof PhonebookViewGroupFragment) {
                        toolbar.setVisibility(View.GONE);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        fm.addOnBackStackChangedListener(backStackListener);
        if (savedInstanceState == null) {
            Bundle bun = getIntent().getExtras();
            addFragment(bun);
        } else {
            // Runs the listener by hand so the restored fragment hides the toolbar again; the
            // toolbar view comes back visible with the newly inflated layout.
            backStackListener.onBackStackChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // addFragment puts the first fragment on the back stack, so at one entry back finishes
        // rather than leaving events_frame empty.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Routes up through the back handling, so it pops or finishes by the same entry count.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void addFragment(Bundle bundle) {
        PhonebookViewGroupFragment fragment = new PhonebookViewGroupFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        ft = fm.beginTransaction();
        ft.replace(R.id.events_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
