package com.dalbero.activity.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.dashboard.DashboardFragment;

/**
 * Hosts DashboardFragment in dashboard_frame. The toolbar action switches the figures between
 * cards in a list and charts in a grid.
 */
public class DashboardActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar_dashboard);
        toolbar.setTitle("Dashboard");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        if (savedInstanceState != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.dashboard_frame, new DashboardFragment());
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_toggle_list) {
            DashboardFragment fragment = (DashboardFragment) fm.findFragmentById(R.id.dashboard_frame);
            if (fragment != null) {
                fragment.toggleList();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
