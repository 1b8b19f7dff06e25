/*
 * Binds one switch to the stored vibrate flag. When the view is created, the switch starts from
 * preferences.isVibrate(). Every toggle after that writes the new value straight back through
 * setIsVibrate, with no separate save step.
 */
package com.dalbero.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.dalbero.R;
import com.dalbero.helper.UenPreferences;

/**
 * App settings: the vibrate switch used by the guest and table screens. A framework
 * (android.app) fragment, like AddGuestFragment that opens it.
 */
public class SettingsFragment extends Fragment {

    private UenPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_layout, container, false);
        preferences = new UenPreferences(getActivity());

        SwitchCompat vibrateSwitch = rootView.findViewById(R.id.vibrate_switch);
        // The stored value is set before the listener is attached, so loading it does not fire
        // onCheckedChanged and write the same value back.
        vibrateSwitch.setChecked(preferences.isVibrate());
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setIsVibrate(isChecked);
            }
        });
        return rootView;
    }
}
