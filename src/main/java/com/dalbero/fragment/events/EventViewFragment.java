/*
 * Inflates the event view layout and returns it. initViews is called during creation but currently
 * does no work, so the screen shows only what the layout itself defines, with no data bound from
 * code.
 */
package com.dalbero.fragment.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalbero.R;

public class EventViewFragment extends Fragment {
    private final static String LOG_TAG = "EventViewFragment";
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_view_fragment_layout,container, false);
        initViews();
        return rootView;
    }

    private void initViews(){

    }

}
