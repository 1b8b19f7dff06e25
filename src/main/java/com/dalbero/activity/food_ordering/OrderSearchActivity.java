package com.dalbero.activity.food_ordering;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.food_ordering.OrderSearchFragment;

/**
 * Search form for online orders. OrderSearchFragment puts the result list on top through
 * addFragment, and Back returns from the results to the form.
 */
public class OrderSearchActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Search Orders");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The order fragments are framework fragments, so the framework manager holds them.
        fm = getFragmentManager();
        if (savedInstanceState == null) {
            addFragment(new OrderSearchFragment(), getIntent().getExtras());
        }
    }

    /**
     * Replaces the frame with the fragment, giving it the bundle as arguments when there is one,
     * and adds a back-stack entry.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.order_search_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The form is the first entry; Back on it finishes instead of leaving an empty frame.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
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
