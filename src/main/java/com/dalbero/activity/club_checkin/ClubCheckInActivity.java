package com.dalbero.activity.club_checkin;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.club_checkin.ClubCheckInFragment;

/**
 * Hosts ClubCheckInFragment, the club entry form with its own header and back button.
 */
public class ClubCheckInActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_check_in);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.club_checkin_frame, new ClubCheckInFragment())
                    .commit();
        }
    }
}
