package com.dalbero.activity.events;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.events.CreateEventFragment;

/**
 * Hosts CreateEventFragment, which draws its own toolbar and back button. The intent extras
 * ("target", "isDraft" and "event_model" when editing) become its arguments.
 */
public class CreateEventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        if (savedInstanceState == null) {
            CreateEventFragment fragment = new CreateEventFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .replace(R.id.events_frame, fragment)
                    .commit();
        }
    }
}
