/*
 * Builds a pager with one tab per order stage and adds a search action to the action bar. onCreate
 * creates each stage fragment and passes it to OrdersPagerAdapter.addFragment. That method
 * attaches the stage and optional mode as arguments and stores the tab title at the same position.
 * The filled adapter is then bound to the pager, and the tab strip is bound to the pager. The menu
 * callbacks either open the search screen or close this one on Up.
 */
package com.dalbero.activity.food_ordering;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.food_ordering.NewOrderPlacedFragment;
import com.dalbero.fragment.food_ordering.OrderPacedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Online orders in one tab per delivery stage: "0" new, "1" in kitchen, "2" out for delivery and
 * "3" past. Each tab's fragment gets its stage as "target"; the order fragments also get a
 * "mode". The action bar's search item opens OrderSearchActivity.
 */
public class FoodOrderingViewPagerActivity extends BaseActivity {

    /**
     * Item id given to menu.add and checked again in onOptionsItemSelected; it only has to differ
     * from android.R.id.home for the two branches to stay apart.
     */
    private static final int MENU_SEARCH = 1;
    private ViewPager viewPager;
    private OrdersPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_ordering_view_pager);

        // getSupportActionBar returns null when the theme supplies no action bar, so the title and
        // Up arrow are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Online Orders");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.viewpager);
        // The fragments are framework fragments, so the pager uses the framework manager.
        pagerAdapter = new OrdersPagerAdapter(getFragmentManager());
        // "new" mode reloads its tab every two minutes while it is on screen.
        pagerAdapter.addFragment(new OrderPacedFragment(), "New", "0", "new");
        // With a null mode, this tab's arguments hold only "target" = "1".
        pagerAdapter.addFragment(new NewOrderPlacedFragment(), "In Kitchen", "1", null);
        pagerAdapter.addFragment(new OrderPacedFragment(), "Out For Delivery", "2", "delivery");
        pagerAdapter.addFragment(new OrderPacedFragment(), "Past", "3", "past");
        // All four pages are added before setAdapter, because ViewPager throws if an adapter's
        // count changes without notifyDataSetChanged.
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        // Tabs are labelled from the adapter's getPageTitle; for example, position 2 gives "Out
        // For Delivery".
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "Search");
        // SHOW_AS_ACTION_ALWAYS keeps Search on the bar instead of moving it into the overflow
        // menu.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEARCH) {
            startActivity(new Intent(this, OrderSearchActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up closes this screen rather than opening a parent, so the user lands on whatever
            // screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * fragmentList and titleList are parallel lists: addFragment appends to both together, so
     * index i of one always belongs to index i of the other. FragmentStatePagerAdapter saves and
     * removes off-screen pages and recreates them from getItem.
     */
    private static class OrdersPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        OrdersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A null mode is left out of the arguments.
         */
        void addFragment(Fragment fragment, String title, String target, String mode) {
            Bundle args = new Bundle();
            args.putString("target", target);
            if (mode != null) {
                args.putString("mode", mode);
            }
            // Arguments are set right after construction, before setAdapter lets the manager
            // attach the fragment.
            fragment.setArguments(args);
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions run from 0 to getCount() - 1, here 0 to 3; any other position throws
            // IndexOutOfBoundsException.
            return fragmentList.get(position);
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
