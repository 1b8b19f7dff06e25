package com.dalbero.activity.subscription;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.SearchSubscribersListFragment;

/**
 * Subscriber search results. The intent's "mobileNo" and "customerName" extras go to
 * SearchSubscribersListFragment as its arguments; a result's details are pushed on top through
 * addFragment.
 */
public class SearchSubscribersActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_subscribers);

        Toolbar toolbar = findViewById(R.id.toolbar_search_subscribers);
        toolbar.setTitle("Subscribers");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            addFragment(new SearchSubscribersListFragment(), getIntent().getExtras());
        }
    }

    /**
     * Each call replaces the frame and adds a back stack entry, so back returns to the list. A
     * null bundle leaves the fragment without arguments.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.search_subscribers_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // With only the list left, back closes the activity instead of emptying the frame.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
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
