/*
 * Sets up a white-titled toolbar with an up arrow, then on first creation places the history list
 * in hour_list_frame through the framework fragment manager; up finishes the activity.
 */
package com.dalbero.activity.subscription;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.HourCorporateHistoryListFragment;

/**
 * Hours history of one corporate: hosts HourCorporateHistoryListFragment, a framework fragment,
 * with the intent's "corporateId" extra as its argument.
 */
public class HourManagementListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_management_list);

        Toolbar toolbar = findViewById(R.id.toolbar_hour_list);
        toolbar.setTitle("Hours History");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Non-null here only because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar is set up on every creation, but the fragment only on the first; on
        // recreation the manager restores it together with its arguments.
        if (savedInstanceState != null) return;

        HourCorporateHistoryListFragment fragment = new HourCorporateHistoryListFragment();
        fragment.setArguments(getIntent().getExtras());
        // getFragmentManager rather than the support manager, since this list is a framework
        // fragment.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.hour_list_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
