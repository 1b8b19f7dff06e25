/*
 * Shows the SegmentModel list passed in the arguments as a single-column list through
 * TemplateAdapter, which also gets the target string and this fragment. addFragment hands
 * navigation to the host TemplateActivity, and getOverwrite exposes the "overwrite" argument to
 * callers.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.activity.TemplateActivity;
import com.dalbero.adapter.TemplateAdapter;
import com.dalbero.model.SegmentModel;

import java.util.ArrayList;

public class TemplateFragment extends Fragment {
    private static final String LOG_TAG = "TemplateFragment";
    private View rootView;
    private RecyclerView recyclerView;
    private TemplateAdapter rcAdapter;
    private Activity activity;
    private LinearLayoutManager lLayout;
    private String target = "";
    private boolean overwrite = false;
    private TemplateFragment templateFragment;
    private ArrayList<SegmentModel> segmentModelArrayList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.template_layout, container, false);
        activity = getActivity();
        templateFragment = this;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.template_recycler);
        Bundle b = getArguments();
        // Without arguments, the target stays "" and the adapter is given a null segment list.
        if(b!=null) {
            target = b.getString("t");
            overwrite = b.getBoolean("overwrite");
            segmentModelArrayList = b.getParcelableArrayList("segment_list");
        }
        lLayout = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        rcAdapter = new TemplateAdapter(getActivity(), segmentModelArrayList, target, templateFragment);
        recyclerView.setAdapter(rcAdapter);
        return rootView;
    }

    /**
     * Forwards to the host activity. If the fragment is attached to any activity other than
     * TemplateActivity, the cast throws ClassCastException.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        ((TemplateActivity) getActivity()).addFragment(fragment, bundle);
    }

    public boolean getOverwrite() {
        return overwrite;
    }
}
