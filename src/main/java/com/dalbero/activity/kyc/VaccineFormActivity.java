package com.dalbero.activity.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.kyc.VaccineFormFragment;

/**
 * Vaccination certificate form. The intent's "kyc_detail_model" extra goes to the form, which
 * fills in what was submitted before.
 */
public class VaccineFormActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_host);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Vaccine Certificate");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            VaccineFormFragment fragment = new VaccineFormFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rider_host_frame, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The forms open the camera for this activity (ImagePicker.with(activity)), so its result is
     * passed on to the form on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rider_host_frame);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
