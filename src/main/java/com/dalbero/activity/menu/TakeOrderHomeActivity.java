/*
 * Main take-order screen, with two tabs of OpenOrderFragment in a ViewPager: the first gets
 * argument "t" = "open" and the second "t" = "closed". The floating button opens
 * OrderSelectionDialogActivity for a result. When that result comes back with data, its
 * "user_mobile_no" and "user_table_id" extras are copied into an intent that starts
 * FoodOrderActivity. Up closes the screen.
 */
package com.dalbero.activity.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.menu.TakeOrderHomePagerAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.menu.OpenOrderFragment;
import com.dalbero.helper.ScreenUtil;
import com.dalbero.helper.UenPreferences;

public class TakeOrderHomeActivity extends BaseActivity {

    public static final String LOG_TAG = "TakeOrderHomeActivity";

    private UenPreferences preferences;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FloatingActionButton createOrderFab;


    /**
     * Defaults to "0", and is replaced by the "position" extra when extras exist (null if that key
     * is absent). In this class it is only logged.
     */
    private String position = "0";

    private TakeOrderHomePagerAdapter takeOrderHomePagerAdapter;
    private ScreenUtil screenUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_order_home);
        preferences = new UenPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_food);
        toolbar.setTitleTextColor(Color.WHITE);
        createOrderFab = (FloatingActionButton) findViewById(R.id.create_order_fab);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Take Order");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getString("position");
        }

        BLog.e(LOG_TAG, "position - " + position);

        createOrderFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderSelectionIntent = new Intent(TakeOrderHomeActivity.this, OrderSelectionDialogActivity.class);
                // The request code sent here is the one onActivityResult matches before opening
                // the food order screen.
                startActivityForResult(orderSelectionIntent, AppConstants.ORDER_INFO_REQUEST_ID);
            }
        });

        showViewPagerFor400Dp();
    }

    /**
     * ViewPager raises an offscreen page limit below 1 to 1, so with two tabs both pages stay
     * attached.
     */
    private void showViewPagerFor400Dp() {
        screenUtil = new ScreenUtil(TakeOrderHomeActivity.this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(0);
        takeOrderHomePagerAdapter = new TakeOrderHomePagerAdapter(getSupportFragmentManager());
        addFragmentsToAdapter(takeOrderHomePagerAdapter);
        viewPager.setAdapter(takeOrderHomePagerAdapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.sliding_tabs);
        // setupWithViewPager builds the tabs from the adapter, so tab order follows the order of
        // addFragment calls.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Loop of 2: i = 0 builds the "open" fragment and i = 1 the "closed" one. Each gets its own
     * Bundle so the arguments are not shared.
     */
    private void addFragmentsToAdapter(TakeOrderHomePagerAdapter adapter) {
        if (adapter != null) {
            int length = 2;
            OpenOrderFragment openOrderFragment;
            for (int i = 0; i < length; i++) {
                openOrderFragment = new OpenOrderFragment();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putString("t", "open");
                } else {
                    bundle.putString("t", "closed");
                }
                openOrderFragment.setArguments(bundle);
                adapter.addFragment(openOrderFragment);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BLog.e(LOG_TAG, "onActivityResult - " + requestCode);

        // Only the request code is checked, not resultCode. A null data, as when the dialog closes
        // without setting any result, starts nothing.
        if (requestCode == AppConstants.ORDER_INFO_REQUEST_ID) {
            if (data != null) {
                // Missing extras come back as null and are passed on to FoodOrderActivity
                // unchanged.
                String mobile = data.getStringExtra("user_mobile_no");
                String table = data.getStringExtra("user_table_id");
                BLog.e(LOG_TAG, "phone - " + mobile);
                Intent iFood = new Intent(TakeOrderHomeActivity.this, FoodOrderActivity.class);
                iFood.putExtra("user_mobile_no", mobile);
                iFood.putExtra("user_table_id", table);
                startActivity(iFood);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isSelected = true;
                break;
        }
        // Returns true when up was handled here; otherwise the superclass decides.
        return isSelected ? isSelected : super.onOptionsItemSelected(item);
    }

}
