/*
 * Hosts OpenOrderFragment in a single back-stacked frame under an "Open Orders" title, which
 * setCustomTitle can replace. A back-stack listener, or a direct lookup after re-creation, keeps
 * currentFragment on the fragment in the frame, and onActivityResult forwards results to it. Back
 * finishes the activity once only the first entry remains.
 */
package com.dalbero.activity.menu;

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
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.menu.OpenOrderFragment;

public class OpenOrderActivity extends BaseActivity{

    public static final String LOG_TAG = "OpenOrderActivity";
    Toolbar toolbar;
    Fragment currentFragment;
    FragmentTransaction ft;
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_order);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(OpenOrderActivity.LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.open_order_frame);
                if(currentFragment != null){
                    BLog.e(OpenOrderActivity.LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Open Orders");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Only a fresh start adds the fragment. After re-creation the manager has already restored
        // it, so currentFragment is read straight from the frame.
        if (savedInstanceState == null) {
            addFragment(new OpenOrderFragment());
        } else {
            currentFragment = fm.findFragmentById(R.id.open_order_frame);
        }
    }

    private void addFragment(Fragment fragment) {
        ft = fm.beginTransaction();
        ft.replace(R.id.open_order_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back stack entry. At a count of 1, popping would empty
        // the frame, so the activity finishes instead.
        if(fm.getBackStackEntryCount() > 1){
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike back, the home arrow finishes even when entries sit above the first
                // fragment. The superclass handler's result is still returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCustomTitle(String title){
        BLog.e(LOG_TAG, "setCustomTitle - " + title);
        // Depends on setSupportActionBar in onCreate having run.
        getSupportActionBar().setTitle(title);
    }

    // forward results to the currently shown fragment
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null)
        {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
