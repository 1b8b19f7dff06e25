/*
 * Shows NewContactsFragment in the events frame under a toolbar titled "Contacts" with an up
 * arrow, and passes the launch intent's extras to the fragment as its arguments. A back-stack
 * listener keeps currentFragment pointing at the frame's fragment, and onCreate re-reads it after
 * recreation, so activity results are forwarded there. Up navigation always finishes, while back
 * press first pops any fragments above the first one.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.NewContactsFragment;

public class NewContactsActivity extends BaseActivity {

    private final String LOG_TAG = "NewContactsActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contacts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_events);
        toolbar.setTitle("Contacts");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.events_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        // Extras are read every time but used only on a fresh start; a recreated activity keeps
        // the fragment and its arguments as restored by the fragment manager.
        if (savedInstanceState == null) {
            addFragment(extras);
        } else {
            currentFragment = fm.findFragmentById(R.id.events_frame);
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the initial fragment remains, so the activity finishes instead
        // of popping to an empty frame.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returning true marks the home item as handled, so the superclass is not
                // consulted for it.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addFragment(Bundle args) {
        NewContactsFragment fragment = new NewContactsFragment();
        // Null extras leave the fragment with no arguments set at all, unlike the empty Bundle
        // used elsewhere.
        if (args != null) {
            fragment.setArguments(args);
        }
        ft = fm.beginTransaction();
        ft.replace(R.id.events_frame, fragment);
        // The entry is unnamed, so it cannot be popped by name.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
