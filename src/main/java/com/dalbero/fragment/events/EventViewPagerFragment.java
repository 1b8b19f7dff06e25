/*
 * Inflates the activity_add_customer layout and returns it unchanged. The private initViews method
 * is empty, and onCreateView does not call it, so no views are looked up or bound here.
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

public class EventViewPagerFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_add_customer,container, false);
        return rootView;
    }

    private void initViews(){

    }
}
