package com.dalbero.activity.events;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.events.EventViewPagerAdapter;
import com.dalbero.fragment.events.EventListFragment;

/**
 * Events in three tabs: upcoming, past and drafts. The lists put CreateEventFragment into
 * events_frame, which lies over the whole screen, and Back takes it off again.
 */
public class EventViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_view_pager);

        Toolbar toolbar = findViewById(R.id.toolbar_events);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Events");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The event fragments are platform fragments, so they live in the platform manager.
        EventViewPagerAdapter adapter = new EventViewPagerAdapter(getFragmentManager());
        adapter.addFragment(new EventListFragment(), "upcoming", null, false);
        adapter.addFragment(new EventListFragment(), "past", null, false);
        adapter.addFragment(new EventListFragment(), "draft", null, true);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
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
