package com.dalbero.activity.events;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.events.EventCheckinFragment;

/**
 * Hosts EventCheckinFragment, which draws its own header and back button. The "event_id" extra
 * goes on as its argument.
 */
public class EventCheckinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_checkin);

        if (savedInstanceState == null) {
            EventCheckinFragment fragment = new EventCheckinFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .replace(R.id.events_frame, fragment)
                    .commit();
        }
    }
}
