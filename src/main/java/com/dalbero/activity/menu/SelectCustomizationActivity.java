/*
 * Hosts a CustomizeMenuListFragment in open_order_frame under a toolbar titled from the intent's
 * "title" extra, or "Manage Menu" when that is missing or empty. The whole extras bundle also
 * becomes the fragment's arguments. A back-stack listener records the fragment in the frame so
 * activity results can be forwarded to it, and setCustomTitle lets callers change the title later.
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
import com.dalbero.fragment.menu.CustomizeMenuListFragment;

public class SelectCustomizationActivity extends BaseActivity {

    public static final String LOG_TAG = "OpenOrderActivity";

    /**
     * Empty defaults hold only when there are no extras; getString returns null for a missing key,
     * so either field can become null.
     */
    private String route = "";
    private String title = "";

    Fragment currentFragment;
    FragmentManager fm;
    FragmentTransaction ft;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_order);
        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.open_order_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            route = bundle.getString("route");
            title = bundle.getString("title");
        }
        // Guards against an absent action bar; the title check below covers both null and "".
        if (getSupportActionBar() != null) {
            if (title != null && !title.isEmpty()) {
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().setTitle("Manage Menu");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (savedInstanceState == null) {
            addFragment(new CustomizeMenuListFragment(), bundle);
        }
    }

    /**
     * The back-stack tag is the fragment's simple class name, for example
     * "CustomizeMenuListFragment".
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        ft = fm.beginTransaction();
        ft.replace(R.id.open_order_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Count 1 is the list fragment alone, so back closes the activity instead of leaving the
        // frame empty.
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Up finishes the activity, but the method still returns the superclass result rather than
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the title chosen in onCreate; unlike onCreate, it does not check for a null action
     * bar.
     */
    public void setCustomTitle(String title) {
        BLog.e(LOG_TAG, "setCustomTitle - " + title);
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the fragment last found in the frame, if any.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
