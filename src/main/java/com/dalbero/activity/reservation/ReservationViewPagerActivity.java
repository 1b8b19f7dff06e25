package com.dalbero.activity.reservation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.checkin2.CheckInListFragment;
import com.dalbero.fragment.reservations.ReservationCalendarFragment;
import com.dalbero.fragment.reservations.ReservationListFragment;
import com.dalbero.fragment.reservations.WaitingListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Reservations in four tabs: the day's reservations, the check-ins (always page 1, which the
 * other pages reload through getMenuViewPagerAdapter), the waiting list and a calendar. The
 * list pages report their counts into the tab titles. The title comes from the "title" extra;
 * the calendar rewrites it with the month it scrolls to. The search item lays a reservation list
 * in search mode over the tabs (events_frame); Back takes it off again.
 */
public class ReservationViewPagerActivity extends BaseActivity {

    private static final int RESERVATION_TAB = 0;
    private static final int QUEUE_TAB = 2;

    private ReservationPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_view_pager);

        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "Reservations";
        }

        Toolbar toolbar = findViewById(R.id.toolbar_reservations);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The reservation fragments are platform fragments, so they live in the platform manager.
        pagerAdapter = new ReservationPagerAdapter(getFragmentManager());
        pagerAdapter.addFragment(new ReservationListFragment(), "Reservations");
        pagerAdapter.addFragment(new CheckInListFragment(), "Check-Ins");
        pagerAdapter.addFragment(new WaitingListFragment(), "Waiting List");
        pagerAdapter.addFragment(new ReservationCalendarFragment(), "Calendar");

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    public ReservationPagerAdapter getMenuViewPagerAdapter() {
        return pagerAdapter;
    }

    public void setReservCount(int count) {
        setTabCount(RESERVATION_TAB, count);
    }

    public void setQueueCount(int count) {
        setTabCount(QUEUE_TAB, count);
    }

    /**
     * Shows the count after the page's title, e.g. "Waiting List (3)".
     */
    private void setTabCount(int position, int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(pagerAdapter.getPageTitle(position) + " (" + count + ")");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reservation_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_pick_date) {
            // Picks the day the reservation list shows.
            viewPager.setCurrentItem(RESERVATION_TAB);
            ((ReservationListFragment) pagerAdapter.getItem(RESERVATION_TAB)).showDatePicker();
            return true;
        } else if (id == R.id.action_search) {
            new MaterialDialog.Builder(this)
                    .title("Search reservations")
                    .input("Name or phone number", "", false, (dialog, input) -> showSearch(input.toString().trim()))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reservations of any day whose guest's number (when only digits are typed) or name holds
     * the query.
     */
    private void showSearch(String query) {
        boolean isNumber = query.matches("\\d+");
        Bundle arguments = new Bundle();
        arguments.putBoolean("isSearch", true);
        arguments.putString("contact", isNumber ? query : "");
        arguments.putString("name", isNumber ? "" : query);
        ReservationListFragment results = new ReservationListFragment();
        results.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.events_frame, results).addToBackStack("search").commit();
    }

    /**
     * Keeps every page's fragment for the activity's life, so getItem returns the live page.
     */
    public static class ReservationPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        ReservationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
