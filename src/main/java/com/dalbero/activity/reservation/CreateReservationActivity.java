package com.dalbero.activity.reservation;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.reservations.CreateReservationFragment;

/**
 * Hosts CreateReservationFragment, which draws its own title bar and back button. The intent
 * extras ("target" and the reservation's fields when opened from the list or the calendar) become
 * its arguments; without extras it opens in "add" mode.
 */
public class CreateReservationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_reservation);

        if (savedInstanceState == null) {
            // A platform fragment, so it goes into the platform fragment manager.
            CreateReservationFragment fragment = new CreateReservationFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .replace(R.id.reservation_frame, fragment)
                    .commit();
        }
    }
}
