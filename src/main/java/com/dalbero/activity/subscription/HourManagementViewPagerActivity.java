/*
 * Sets a toolbar, then a ViewPager of two framework fragments with tabs bound to it, and a
 * floating button that opens AddHourManagementActivity in add mode. The adapter and both pages are
 * built anew on every onCreate, including after a recreation, and up finishes the activity.
 */
package com.dalbero.activity.subscription;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.events.EventViewPagerAdapter;
import com.dalbero.fragment.subscription.HourCorporateHistoryListFragment;
import com.dalbero.fragment.subscription.HourCorporateListFragment;

/**
 * Hour management in two tabs: the corporates and individuals with hours, and the history of all
 * hours added and consumed. The button adds hours for a new customer. The toolbar shows the
 * intent's "title" when given.
 */
public class HourManagementViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_management_view_pager);

        String title = getIntent().getStringExtra("title");
        Toolbar toolbar = findViewById(R.id.toolbar_hour_management);
        // A null or empty extra both fall back to "Hour Management", since TextUtils.isEmpty is
        // true for either.
        toolbar.setTitle(TextUtils.isEmpty(title) ? "Hour Management" : title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Non-null only because setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragments are framework fragments, so the pager works on getFragmentManager().
        EventViewPagerAdapter adapter = new EventViewPagerAdapter(getFragmentManager());
        // Neither page gets arguments; the history page here has no corporateId, unlike the one
        // HourManagementListActivity hosts with its intent extras.
        adapter.addFragment(new HourCorporateListFragment(), "Customers", null, false);
        adapter.addFragment(new HourCorporateHistoryListFragment(), "History", null, false);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        // setupWithViewPager takes each tab's text from the adapter's page titles and keeps tab
        // and page selection in step.
        tabLayout.setupWithViewPager(viewPager);

        FloatingActionButton addHourFab = findViewById(R.id.add_hour_fab);
        addHourFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HourManagementViewPagerActivity.this, AddHourManagementActivity.class);
                // No "sub_model" extra is put, which AddHourManagementActivity expects only for an
                // update.
                intent.putExtra("action", "add");
                startActivity(intent);
            }
        });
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
