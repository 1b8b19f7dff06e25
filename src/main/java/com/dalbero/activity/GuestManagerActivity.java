/*
 * Shows AddGuestFragment in the guest frame using the framework fragment manager, not the support
 * one, and tracks the frame's current fragment through a back-stack listener. Back presses pop
 * fragments until only the first remains, then close the activity, and destroyTopFragment lets a
 * caller pop the top entry on demand.
 */
package com.dalbero.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.AddGuestFragment;

public class GuestManagerActivity extends BaseActivity {

    public static final String LOG_TAG = "GuestManagerActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_manager);

        fm = getFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.guest_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });

        if (savedInstanceState == null) {
            addFragment(new AddGuestFragment());
        }
    }

    private void addFragment(Fragment fragment) {
        ft = fm.beginTransaction();
        ft.replace(R.id.guest_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself on the back stack, so with a count of 1 popping would leave
        // an empty frame and the activity finishes instead, while a count of 2 pops back to the
        // first fragment.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void destroyTopFragment(String referrer) {
        if (fm == null) {
            fm = getFragmentManager();
        }
        BLog.e(LOG_TAG, "referrer - " + referrer);
        // Pops synchronously, so the back stack is already updated when this method returns.
        fm.popBackStackImmediate();
    }
}
