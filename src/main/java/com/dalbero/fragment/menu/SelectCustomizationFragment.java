/*
 * Holds no UI: onCreateView returns the rootView field, which nothing in this class assigns, so
 * the fragment shows no view.
 */
package com.dalbero.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SelectCustomizationFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }
}
