package com.dalbero.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.TemplateFragment;

/**
 * Single-frame segment list: hosts TemplateFragment in template_frame with the intent's extras as
 * its arguments, and lets it push further screens through addFragment. A pick is returned as this
 * activity's result (code 105).
 */
public class TemplateActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        Toolbar toolbar = findViewById(R.id.toolbar_template);
        toolbar.setTitle("Select Segment");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            addFragment(new TemplateFragment(), getIntent().getExtras());
        }
    }

    /**
     * Each call replaces the frame and adds a back stack entry, so back returns to the previous
     * screen. A null bundle leaves the fragment without arguments.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.template_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // With only the first screen left, back closes the activity instead of emptying the frame.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * The options of a "checkbox" segment are picked in SelectOptionActivity, started from here
     * for 105; its result is handed on unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.TEMPLATE_REQUEST_ID && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
