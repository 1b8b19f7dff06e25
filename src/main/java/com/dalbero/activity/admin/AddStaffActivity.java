package com.dalbero.activity.admin;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.admin.AddStaffFragment;

/**
 * Hosts AddStaffFragment, a framework fragment with its own header and back button, in
 * add_staff_frame.
 */
public class AddStaffActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        if (savedInstanceState != null) return;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.add_staff_frame, new AddStaffFragment());
        ft.commit();
    }
}
