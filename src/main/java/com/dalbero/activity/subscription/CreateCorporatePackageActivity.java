/*
 * Places a new CreateCorporatePackageFragment in corporate_package_frame through the support
 * fragment manager, with no arguments and no toolbar of the activity's own.
 */
package com.dalbero.activity.subscription;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.CreateCorporatePackageFragment;

/**
 * Hosts CreateCorporatePackageFragment, which draws its own header with a back button.
 */
public class CreateCorporatePackageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_corporate_package);

        // Only on first creation: after a rotation the manager restores the form it already holds,
        // and adding another would stack a second one over it.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.corporate_package_frame, new CreateCorporatePackageFragment());
            ft.commit();
        }
    }
}
