/*
 * Shows the stored timeline entries as a vertical list and reloads them from the database each
 * time the fragment resumes or fragmentBecameVisible is called through MyFragmentInterface.
 * initViews only sets up the views and layout manager, and setData fills them. An empty result
 * shows the no-data message instead. When a resume and a visibility callback come together, the
 * data is reloaded twice.
 */
package com.dalbero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.adapter.TimelineAdapter;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.TimelineFlow;
import com.dalbero.helper.MyFragmentInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class to list the timeline entries
 */
public class TimelineFragment extends Fragment implements MyFragmentInterface {
    private static final String LOG_TAG = "TimelineFragment";
    private TimelineAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private List<TimelineFlow> timelineFlowList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView noDataTxt;
    final String screenName = "Timeline Screen";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController myApplication = (AppController) getActivity().getApplication();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.timeline_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.timeline_recycler);
        noDataTxt = (TextView) rootView.findViewById(R.id.no_data);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs only while the fragment is attached, because getActivity returns null otherwise. It
     * clears the list held so far and then points the field at the list DatabaseUtil returns.
     */
    private void setData() {
        if(getActivity()!=null) {
            timelineFlowList.clear();
            timelineFlowList = DatabaseUtil.getAllTimelineData();
            if (timelineFlowList.size() > 0) {
                noDataTxt.setVisibility(View.GONE);
            } else {
                noDataTxt.setVisibility(View.VISIBLE);
            }
            // A fresh adapter is created and attached on every reload instead of updating the
            // existing one.
            adapter = new TimelineAdapter(getActivity(), timelineFlowList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only logs the entry count and each entry's message. It changes neither the list nor any
     * view.
     */
    private void getTimelineData() {
        List<TimelineFlow> temp_list = new ArrayList<>();
        temp_list = DatabaseUtil.getAllTimelineData();
        BLog.e(LOG_TAG, "timelineFlowList size - " + temp_list.size());
        for(int i=0;i<temp_list.size();i++) {
            BLog.e(LOG_TAG, "timelineFlowList - " + temp_list.get(i).getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.e(LOG_TAG, "onResume");
        setData();
    }

    public void fragmentCalled() {

    }

    /**
     * Called when the tab becomes visible, so switching back to it shows the current timeline
     * without waiting for a resume.
     */
    @Override
    public void fragmentBecameVisible() {
        // Refresh tab data:
        BLog.e(LOG_TAG, "fragmentBecameVisible");
        setData();
    }

    @Override
    public void refreshData() {

    }
}
