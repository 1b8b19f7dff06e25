/*
 * Hosts a single FeedbackCameraFragment in the offers frame and hands it the launching intent's
 * extras as arguments. A back-stack listener keeps currentFragment in step with whatever occupies
 * that frame, so onActivityResult reaches the fragment shown at that moment. The toolbar is set up
 * as the action bar but stays hidden, and leaving by back press reports RESULT_OK to the caller.
 */
package com.dalbero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.feedback.FeedbackCameraFragment;

public class FeedbackCameraActivity extends BaseActivity {

    public static final String LOG_TAG = "FeedbackCameraActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;
    Toolbar toolbar;
    String target = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.offers_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Bundle.getString returns null when "t" is absent, so target can end up null rather
            // than keeping its empty default.
            target = intent.getExtras().getString("t");
        }
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and adding again would push a second back-stack entry.
        if (savedInstanceState == null) {
            addFragment(new FeedbackCameraFragment());
        }
    }

    private void addFragment(Fragment fragment) {
        Bundle args = getIntent().getExtras();
        // Falls back to an empty Bundle so the fragment always receives a non-null arguments
        // object.
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        ft = fm.beginTransaction();
        ft.replace(R.id.offers_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back press never pops the fragment back stack; it closes the activity at once and
        // reports RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation finishes without setting a result, unlike back press, and still falls
            // through to the superclass call for the return value.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCustomTitle(String title) {
        BLog.e(LOG_TAG, "setCustomTitle - " + title);
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
