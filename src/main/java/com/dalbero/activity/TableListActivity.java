/*
 * Shows a TableListFragment in table_list_frame and configures it from the launching intent. Two
 * modes come from extras: "allocated_table", and "add_guest", which also carries a guest phone
 * number and a capacity. addFragment turns these into fragment arguments. currentFragment tracks
 * the fragment in the frame, kept current by a back-stack listener and read again on recreation,
 * and activity results are forwarded to it. The toolbar starts with an empty title, which
 * setCustomTitle can replace later.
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
import androidx.viewpager.widget.ViewPager;

import bluthumb.common.logs.BLog;

import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.adapter.TableViewpagerAdapter;
import com.dalbero.fragment.TableListFragment;

public class TableListActivity extends BaseActivity
{
    public static final String LOG_TAG = "TableListActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    private ViewPager viewPager;
    private TableViewpagerAdapter tableViewPagerAdapter;
    /**
     * These defaults stay in place when the intent lacks add_guest, and they are then not put into
     * any fragment arguments.
     */
    private int capacity = 0;
    private boolean isAddGuest = false, onlyAllocatedTable = false;
    private String guest_phone_number = "";
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.table_list_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            // The title starts empty, so no text shows until setCustomTitle sets one.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null)
        {
            onlyAllocatedTable = intent.getBooleanExtra("allocated_table", false);
            // Phone number and capacity are read only when add_guest is true; a missing capacity
            // falls back to 0 and a missing number leaves guest_phone_number null.
            if (intent.getBooleanExtra("add_guest", false))
            {
                isAddGuest = true;
                guest_phone_number = intent.getStringExtra("guest_phn_number");
                capacity = intent.getIntExtra("capacity", 0);
            }
        }

        if (savedInstanceState == null) {
            addFragment(new TableListFragment());
        } else {
            // The restored fragment does not trigger the back-stack listener on recreation, so it
            // is looked up here so that result forwarding keeps working.
            currentFragment = fm.findFragmentById(R.id.table_list_frame);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void initViewpager() {
        viewPager = findViewById(R.id.viewpager);
        tableViewPagerAdapter = new TableViewpagerAdapter(getSupportFragmentManager(), "");
        viewPager.setAdapter(tableViewPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void addFragment(Fragment frag)
    {
        if (isAddGuest)
        {
            Bundle b = new Bundle();
            b.putString("guest_phn_number", guest_phone_number);
            b.putInt("capacity", capacity);
            b.putBoolean("add_guest", true);
            frag.setArguments(b);
        }

        // setArguments replaces the earlier bundle, so with both flags set the fragment receives
        // only allocated_table and not the guest data.
        if (onlyAllocatedTable)
        {
            Bundle b = new Bundle();
            b.putBoolean("allocated_table", true);
            frag.setArguments(b);
        }

        ft = fm.beginTransaction();
        ft.replace(R.id.table_list_frame, frag);
        // Tagged with the class name, e.g. "TableListFragment"; as the first and only entry, it
        // makes a count of 1 mean that this fragment alone remains.
        ft.addToBackStack(frag.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {

        // With a single entry, popping would empty the frame, so the activity finishes instead.
        if (fm.getBackStackEntryCount() > 1)
        {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up closes the whole activity at once, skipping any stacked fragments that back would
            // pop first, then falls through to super for the return value.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setCustomTitle(String title)
    {
        BLog.e(LOG_TAG, "setCustomTitle - " + title);
        // Replaces the empty title set in onCreate; each new title is also logged.
        getSupportActionBar().setTitle(title);
    }
}
