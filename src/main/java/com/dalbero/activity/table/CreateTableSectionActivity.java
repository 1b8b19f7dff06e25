/*
 * Hosts a single CreateTableSectionFragment in events_frame and passes it the launching intent's
 * extras as arguments. A back-stack listener tracks whichever fragment fills the container, so
 * that activity results can be relayed to it. The initial fragment sits on the back stack, which
 * lets the back handler close the screen instead of emptying the frame.
 */
package com.dalbero.activity.table;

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
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.table.CreateTableSectionFragment;

public class CreateTableSectionActivity extends BaseActivity {

    private final String LOG_TAG = "CreateTableActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar_events);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hidden after being installed as the action bar with up navigation enabled.
        toolbar.setVisibility(View.GONE);

        fm = getSupportFragmentManager();
        // Also runs once the initial transaction executes, which is when currentFragment is first
        // assigned on a fresh start.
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

        // A recreated activity already has its fragment restored by the manager, so it re-reads
        // the reference instead of adding a duplicate.
        if (savedInstanceState == null) {
            addFragment(getIntent().getExtras());
        } else {
            currentFragment = fm.findFragmentById(R.id.events_frame);
        }
    }

    @Override
    public void onBackPressed() {
        // With only the initial entry left, popping would show an empty frame, so the activity
        // finishes instead.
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
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addFragment(Bundle bundle) {
        CreateTableSectionFragment createTableSectionFragment = new CreateTableSectionFragment();
        if (bundle != null) {
            createTableSectionFragment.setArguments(bundle);
        }
        ft = fm.beginTransaction();
        ft.replace(R.id.events_frame, createTableSectionFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Relayed only when currentFragment is non-null; otherwise only the superclass sees the
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
