/*
 * Inflates signup_layout and wires the back text to pop the fragment back stack. The screen name
 * is logged under the class tag on every resume. No other state is kept.
 */
package com.dalbero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;

/**
 * Information screen opened from the login screen; its only control is the back link.
 */
public class SignupFragment extends Fragment {

    private static final String LOG_TAG = "SignupFragment";
    final String screenName = "Sign Up Screen";

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.signup_layout, container, false);
        TextView backTxt = rootView.findViewById(R.id.back);
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This returns to the previous screen only if the transaction that opened this one
                // was added to the back stack. The pop is asynchronous and happens after the click
                // returns.
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
