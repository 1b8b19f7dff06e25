/*
 * Hosts one ReviewFullOrderFragment in the review_order_frame container under a white-titled
 * toolbar with an up arrow. On a fresh start, onCreate passes the launching intent's extras to
 * that fragment as its arguments and commits it onto the back stack. A back-stack listener records
 * whatever fragment then sits in the frame, and activity results are handed on to that recorded
 * fragment. Back and up both close the activity once only the first back-stack entry remains.
 */
package com.dalbero.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.menu.ReviewFullOrderFragment;

public class ReviewFullOrderActivity extends BaseActivity {

    private final String LOG_TAG = "ReviewFullOrderActivity";

    /**
     * Set only by the back-stack listener, so it stays null until the first committed transaction
     * is applied; while null, onActivityResult forwards nothing.
     */
    Fragment currentFragment;
    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_review_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_review_order);
        toolbar.setTitle("Review Order");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        // Registered before addFragment runs, so the initial commit also fires this listener and
        // fills currentFragment.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.review_order_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and committing again would push a second back-stack entry.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            addFragment(bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back-stack entry, so a count of 1 means only the review
        // screen is showing; popping it would leave an empty frame, so the activity finishes
        // instead. With 2 or more entries, super pops back one step.
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Public so code holding this activity can close the keyboard; flag 0 hides it however it was
     * opened.
     */
    public void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows: if the keyboard is already up, the call hides it.
        imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClicked = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isClicked = true;
                break;
        }
        // True when up was handled here; any other item falls through to the superclass.
        return isClicked ? isClicked : super.onOptionsItemSelected(item);
    }

    public ReviewFullOrderActivity() {
    }

    /**
     * Replace clears the frame, and the named back-stack entry is the single entry onBackPressed
     * counts; a null bundle leaves the fragment without arguments.
     */
    private void addFragment(Bundle bundle) {
        ReviewFullOrderFragment reviewFullOrderFragment = new ReviewFullOrderFragment();
        if (bundle != null) {
            reviewFullOrderFragment.setArguments(bundle);
        }
        ft = fm.beginTransaction();
        ft.replace(R.id.review_order_frame, reviewFullOrderFragment);
        ft.addToBackStack("ReviewOrderFragment2");
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity, so they are passed on by hand to the recorded fragment.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
