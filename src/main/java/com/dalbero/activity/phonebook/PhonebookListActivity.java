/*
 * Hosts PhonebookGroupListFragment in customer_frame and gives it the launching intent's extras as
 * arguments. It keeps a reference to whichever fragment occupies that frame, so results from
 * started activities reach that fragment. The reference is refreshed on every back-stack change
 * and looked up again after recreation, because a restored fragment produces no change event.
 */
package com.dalbero.activity.phonebook;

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
import com.dalbero.fragment.phonebook.PhonebookGroupListFragment;

public class PhonebookListActivity extends BaseActivity {

    final private String LOG_TAG = "PhonebookListActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebook_list);

        Toolbar toolbar = findViewById(R.id.toolbar_customers);
        toolbar.setTitle("Phonebook Groups");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                // currentFragment is set here and, after recreation, in onCreate. It is what
                // onActivityResult forwards to.
                currentFragment = fm.findFragmentById(R.id.customer_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // The phone and phoneId extras are only logged here; they reach the fragment through
            // its arguments.
            BLog.e(LOG_TAG, "ph: " + bun.getString("phone"));
            BLog.e(LOG_TAG, "idd: " + bun.getString("phoneId"));
        }

        // On recreation the fragment manager restores the fragment itself, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(bun);
        } else {
            currentFragment = fm.findFragmentById(R.id.customer_frame);
        }
    }

    @Override
    public void onBackPressed() {
        // addFragment puts the first fragment on the back stack, so with one entry back finishes
        // rather than popping to an empty frame.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Unlike the back key, the up arrow finishes at once, even when more than one entry is
            // on the back stack.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void addFragment(Bundle bundle) {
        PhonebookGroupListFragment fragment = new PhonebookGroupListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        ft = fm.beginTransaction();
        ft.replace(R.id.customer_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Null until the first back-stack change runs or a restored fragment is found; while it is
        // null, the result goes no further than the super call.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

}
