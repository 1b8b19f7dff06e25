package com.dalbero.activity.invoices;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.invoices.InvoicesHomeFragment;

/**
 * Invoice list screen. InvoicesHomeFragment puts the create-invoice form on top through
 * addFragment.
 */
public class InvoiceHomeActivity extends BaseActivity {

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_home);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Invoices");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            addFragment(new InvoicesHomeFragment(), getIntent().getExtras());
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
        ft.replace(R.id.invoice_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The list is the first entry; Back on it finishes instead of leaving an empty frame.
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
