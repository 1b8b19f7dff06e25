package com.dalbero.activity.customers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.customers.CustomersFilterFragment;

/**
 * Hosts CustomersFilterFragment. The intent's "filter_model" extra goes to the fragment as its
 * arguments; the fragment returns the chosen filters as this activity's result. The toolbar's
 * Reset clears the form.
 */
public class CustomerFiltersActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_filters);

        Toolbar toolbar = findViewById(R.id.toolbar_filters);
        toolbar.setTitle("Filters");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            return;
        }

        CustomersFilterFragment fragment = new CustomersFilterFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.filter_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Leaving without applying sends no result, so the list keeps its filters.
            finish();
            return true;
        } else if (id == R.id.action_reset) {
            CustomersFilterFragment fragment = (CustomersFilterFragment) fm.findFragmentById(R.id.filter_frame);
            if (fragment != null) {
                fragment.resetViews();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
