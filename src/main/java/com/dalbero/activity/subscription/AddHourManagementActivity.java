package com.dalbero.activity.subscription;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.AddHourFormFragment;

/**
 * Hosts AddHourFormFragment, which draws its own header with a back button. The intent's extras ("action", and "sub_model" when updating) go to the fragment as its arguments.
 */
public class AddHourManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hour_management);
        if (savedInstanceState != null) return;

        AddHourFormFragment fragment = new AddHourFormFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.add_hour_frame, fragment);
        ft.commit();
    }
}
