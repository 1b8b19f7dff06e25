/*
 * Hosts CreateInvoiceFragment in invoice_frame, with an Up button that closes the screen.
 */
package com.dalbero.activity.invoices;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.invoices.CreateInvoiceFragment;

/**
 * Stand-alone screen for the one-off invoice form, used when the invoice list is not hosted by
 * InvoiceHomeActivity.
 */
public class CreateInvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the invoice home layout, which provides invoice_frame.
        setContentView(R.layout.activity_invoice_home);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Create Invoice");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // When the activity is recreated, the fragment manager restores the existing form, so
        // adding it only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.invoice_frame, new CreateInvoiceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No back-stack entry is ever added here, so finishing is all that going back
            // involves.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
