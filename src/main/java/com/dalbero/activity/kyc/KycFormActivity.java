package com.dalbero.activity.kyc;

import androidx.fragment.app.Fragment;

import com.dalbero.activity.RiderFormHostActivity;
import com.dalbero.fragment.kyc.KycFormFragment;

/**
 * Aadhaar form. The intent's "kyc_detail_model" extra goes to the form, which fills in what was
 * submitted before.
 */
public class KycFormActivity extends RiderFormHostActivity {

    @Override
    protected String getScreenTitle() {
        return "Aadhaar Card";
    }

    @Override
    protected Fragment createFragment() {
        return new KycFormFragment();
    }
}
