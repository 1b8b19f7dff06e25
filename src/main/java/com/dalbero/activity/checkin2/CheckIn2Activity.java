package com.dalbero.activity.checkin2;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.checkin2.CheckIn2Fragment;

/**
 * Hosts CheckIn2Fragment, the contact check-in form with its own header and back button.
 */
public class CheckIn2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in2);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.checkin_frame, new CheckIn2Fragment())
                    .commit();
        }
    }
}
