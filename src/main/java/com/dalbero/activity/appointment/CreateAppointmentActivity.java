package com.dalbero.activity.appointment;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.appointment.CreateAppointmentFragment;

/**
 * Hosts CreateAppointmentFragment, which draws its own toolbar and back button. The intent extras
 * ("target" plus the appointment's fields when it is opened from a list or the calendar) become
 * its arguments.
 */
public class CreateAppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_appointment);

        if (savedInstanceState == null) {
            CreateAppointmentFragment fragment = new CreateAppointmentFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .replace(R.id.events_frame, fragment)
                    .commit();
        }
    }
}
