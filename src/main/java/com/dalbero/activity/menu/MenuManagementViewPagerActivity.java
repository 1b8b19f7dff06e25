/*
 * Shows menu management as tabbed pages in a ViewPager. The first tab's fragment is picked from
 * the intent's "t" extra, and a customization list tab always follows it. checkBundle must run
 * before the pager is built, because addFragmentsToAdapter reads target and bundle. Each page's
 * arguments are merged with a fixed "target" entry before the page goes to V2MenuViewPagerAdapter.
 */
package com.dalbero.activity.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.menu.V2MenuViewPagerAdapter;
import com.dalbero.fragment.menu.CreateMenuItemFragment;
import com.dalbero.fragment.menu.CustomizeMenuListFragment;
import com.dalbero.fragment.menu.EditMenuCategoryListFragment;
import com.dalbero.fragment.menu.NewCreateMenuCategoryFragment;
import com.dalbero.helper.UenPreferences;

public class MenuManagementViewPagerActivity extends BaseActivity {

    private static final String LOG_TAG = "MenuManagementViewPagerActivity";
    private UenPreferences preferences;
    private Toolbar toolbar;
    private String target = "";
    private V2MenuViewPagerAdapter menuViewPagerAdapter;
    private ViewPager viewPager;
    /**
     * Intent extras stored by checkBundle, or null when the intent had none. Read for the title
     * and for the item page's arguments.
     */
    private Bundle bundle;
    private FloatingActionButton create_event_fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_view_pager);

        // Must be assigned before checkBundle, which may set a title on it.
        toolbar = (Toolbar) findViewById(R.id.toolbar_food);

        preferences = new UenPreferences(this);

        checkBundle();

        create_event_fab = (FloatingActionButton)findViewById(R.id.create_event_fab);

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Runs after checkBundle; a "title" passed in the intent is kept, else the default is used.
            String passedTitle = bundle != null ? bundle.getString("title") : null;
            getSupportActionBar().setTitle(passedTitle != null && !passedTitle.isEmpty() ? passedTitle : "Manage Menu");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The floating button from this layout is kept hidden on this screen.
        create_event_fab.setVisibility(View.GONE);

        showViewPagerFor400Dp();
    }

    /*Read all parameter values sent via intent*/
    private void checkBundle() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            target = bundle.getString("t");
            String title = bundle.getString("title");

            if (title != null && !title.isEmpty()) {
                toolbar.setTitle(title);
            }
        }

        BLog.e(LOG_TAG, "menu target - " + target);
    }

    /*This method initializes the view pager and its tabs*/
    private void showViewPagerFor400Dp() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to 1, so one page on each side of the current one stays
        // created.
        viewPager.setOffscreenPageLimit(0);
        menuViewPagerAdapter = new V2MenuViewPagerAdapter(getSupportFragmentManager());
        addFragmentsToAdapter(menuViewPagerAdapter);
        viewPager.setAdapter(menuViewPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // setupWithViewPager builds the tabs from the adapter's pages, so it must follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /*Method to add fragments to view page adapter*/
    private void addFragmentsToAdapter(V2MenuViewPagerAdapter menuViewPagerAdapter) {
        if (menuViewPagerAdapter != null) {

            // With an empty, null or unrecognised target, no first page is added and the
            // customization page is the only tab.
            if (target != null && !target.isEmpty()) {
                if (target.equals("category")) {
                    BLog.e(LOG_TAG, "category scope");

                    // The category, item and list pages all use the tab title "Manage Items".
                    addFragmentToAdapter(new NewCreateMenuCategoryFragment(),"Manage Items");

                } else if (target.equals("item")) {
                    BLog.e(LOG_TAG, "item scope");

                    CreateMenuItemFragment createMenuItemFragment = new CreateMenuItemFragment();
                    if (bundle != null) {
                        createMenuItemFragment.setArguments(bundle);
                    }
                    addFragmentToAdapter(createMenuItemFragment,"Manage Items");

                } else if (target.equals("list")) {
                    addFragmentToAdapter(new EditMenuCategoryListFragment(), "Manage Items");
                }
            } else {
                BLog.e(LOG_TAG, "else scope");
            }

            addFragmentToAdapter(new CustomizeMenuListFragment(),"Manage Customization");
        }
    }

    /*method to add fragment to view pager adapter with bundle pass in it*/
    private void addFragmentToAdapter(Fragment fragment, String title) {
        // Any arguments set on the fragment earlier are kept, and every page also receives
        // "target" set to "0".
        Bundle bundle = new Bundle();
        if (fragment.getArguments() != null) {
            bundle.putAll(fragment.getArguments());
        }
        bundle.putString("target", "0");
        fragment.setArguments(bundle);
        menuViewPagerAdapter.addFragment(fragment, title, bundle,false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        // Returns true for every item, so no selection reaches the superclass handler.
        return true;
    }
}
