/*
 * Shows the forgot-password layout and wires only its back text, which pops the fragment back
 * stack to leave this screen.
 */
package com.dalbero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.base.AppController;

public class ForgotPasswordFragment extends Fragment {
    private View rootView;
    private static final String LOG_TAG = "ForgotPasswordFragment";
    final String screenName = "Forgot Password Screen";
    TextView backTxt;
    FragmentTransaction ft;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppController application = (AppController) getActivity()
                .getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen name on every resume, including returns from the background, not just
        // the first display.
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forgot_password_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        backTxt=(TextView)rootView.findViewById(R.id.back);
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e("ForgotPasswordFragment","click");
                // popBackStack is queued rather than run at once, and it does nothing when the
                // back stack is empty. That happens if this fragment was added without
                // addToBackStack.
                getFragmentManager().popBackStack();
            }
        });
    }
}
