package com.dalbero.activity.admin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.events.EventViewPagerAdapter;
import com.dalbero.fragment.admin.AdminFragment;
import com.dalbero.fragment.admin.StaffFragment;
import com.dalbero.fragment.admin.TeamMemberFragment;

/**
 * Admin screen in three tabs: the access settings, the support staff and the team members. The
 * fragments are framework fragments, so the pager works on getFragmentManager().
 */
public class AdminActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        Toolbar toolbar = findViewById(R.id.toolbar_admin);
        toolbar.setTitle("Admin Access");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EventViewPagerAdapter adapter = new EventViewPagerAdapter(getFragmentManager());
        adapter.addFragment(new AdminFragment(), "Settings", null, false);
        adapter.addFragment(new StaffFragment(), "Staff", null, false);
        adapter.addFragment(new TeamMemberFragment(), "Team", null, false);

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
