/*
 * Shows the string passed under EXTRA_URL in the detailsText view. onCreateView only inflates the
 * layout; onActivityCreated then reads the argument and calls setText, which needs the inflated
 * view because it finds detailsText through getView().
 */
package com.dalbero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalbero.R;

/**
 * Provides UI for the view with Details.
 */
public class DetailFragment extends Fragment {

    public final static String EXTRA_URL = "url";


    //Fragments require an empty constructor.
    public DetailFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rssitem_detail, container, false);
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the text view keeps whatever the layout sets.
        if (bundle != null) {
            String urlText = bundle.getString(EXTRA_URL);
            setText(urlText);
        }
    }

    public void setText(String url) {
        TextView detailsText = (TextView) getView().findViewById(R.id.detailsText);
        detailsText.setText(url);
    }
}
