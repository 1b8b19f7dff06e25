package com.dalbero.activity.kyc;

import androidx.fragment.app.Fragment;

import com.dalbero.activity.RiderFormHostActivity;
import com.dalbero.fragment.kyc.VehicleRcFormFragment;

/**
 * Vehicle RC form. The intent's "kyc_detail_model" extra goes to the form, which fills in what was
 * submitted before.
 */
public class VehicleRcFormActivity extends RiderFormHostActivity {

    @Override
    protected String getScreenTitle() {
        return "Vehicle RC";
    }

    @Override
    protected Fragment createFragment() {
        return new VehicleRcFormFragment();
    }
}
