/*
 * Places RiderSelfDeclarationFormFragment in rider_host_frame on first creation, under a "Self
 * Declaration" title with an Up arrow that closes the screen.
 */
package com.dalbero.activity.kyc;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.kyc.RiderSelfDeclarationFormFragment;

/**
 * Rider self-declaration form.
 */
public class RiderSelfDeclarationFormActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same rider host layout as the KYC screen, which provides rider_host_frame.
        setContentView(R.layout.activity_rider_host);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Self Declaration");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Skipped when state is restored, since the fragment manager brings back the existing form
        // and a second one would stack on top.
        if (savedInstanceState == null) {
            RiderSelfDeclarationFormFragment fragment = new RiderSelfDeclarationFormFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rider_host_frame, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing is the whole of going back, because no back-stack entry was added.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
