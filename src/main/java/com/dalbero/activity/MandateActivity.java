/*
 * Hosts a fragment flow in R.id.frame that starts with MandateLocationCriteriaFragment.
 * addFragment is public, so other code holding this activity can push further steps onto the back
 * stack. currentFragment tracks the frame's fragment: the back-stack listener sets it, and
 * onCreate reads it directly after recreation. This lets onActivityResult log each result and pass
 * it on to that fragment.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.mandate.MandateLocationCriteriaFragment;

public class MandateActivity extends BaseActivity {

    public static final String LOG_TAG = "MandateActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandate);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        if (savedInstanceState == null) {
            addFragment(new MandateLocationCriteriaFragment());
        } else {
            // Restores the currentFragment reference from the frame, since the field itself is not
            // saved across recreation.
            currentFragment = fm.findFragmentById(R.id.frame);
        }
    }

    public void addFragment(Fragment fragment) {
        ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment);
        // Each pushed fragment gets a back-stack entry named after its simple class name, such as
        // "MandateLocationCriteriaFragment".
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // With two or more entries, back returns to the previous step; with only the first step
        // left (count 1), it finishes rather than emptying the frame.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "onActivityResult");
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);
        BLog.e(LOG_TAG, "currentFragment - " + currentFragment);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
