/*
 * Lists the business's support staff in a swipe-to-refresh RecyclerView and opens AddStaffActivity
 * to add more. Every onResume, and every pull to refresh through onResume, calls getStaffApi, so
 * the list reloads on first display and again on return from the add screen. getStaffApi
 * authenticates with the stored user id, password and business id. It refills the shared staffList
 * in place, rebuilds the adapter over it and switches between the list and a "No Members Found!"
 * text. The toast, activity finish and indicator updates in the callbacks are guarded with
 * isAdded.
 */
package com.dalbero.fragment.admin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.dalbero.R;
import com.dalbero.activity.admin.AddStaffActivity;
import com.dalbero.adapter.admin.StaffListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.admin.StaffModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaffFragment extends Fragment{

    private static final String LOG_TAG = "StaffFragment";
    private UenPreferences preferences;
    private Activity activity;
    private TextView no_data;
    private StaffListAdapter staffListAdapter;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * The one list instance handed to every adapter; it is cleared and refilled in place rather
     * than replaced, so each adapter sees the current contents.
     */
    private List<StaffModel> staffList = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;
    private ProgressBar progressBar;
    private FloatingActionButton create_invoice_fab;
    /**
     * Self-reference set in onCreateView and passed to each StaffListAdapter this fragment builds.
     */
    private StaffFragment staffFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the activity is captured here; preferences is created in onCreateView, which the
        // lifecycle runs before onResume calls getStaffApi.
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that returning from AddStaffActivity shows the member just added.
        getStaffApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invoices_home_fragment_layout, container, false);
        staffFragment = this;
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.token_recycler);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        create_invoice_fab = (FloatingActionButton) rootView.findViewById(R.id.create_invoice_fab);

        staffListAdapter = new StaffListAdapter(getActivity(), staffList, staffFragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(staffListAdapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reuses the onResume path rather than calling getStaffApi
                // directly, so super.onResume runs again as well.
                onResume();
            }
        });

        create_invoice_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, AddStaffActivity.class);
                startActivity(in);
            }
        });

    }

    public void getStaffApi() {
        BLog.e(LOG_TAG, "actionMenuItemApi");
        // When offline, the swipe spinner is stopped so a pull gesture does not stay stuck, and
        // nothing is requested.
        if (!AppUtil.check_internet(getActivity(), true, true)) { swiperefresh.setRefreshing(false); return; }
        // A pull already shows the swipe spinner, so the centre progress bar appears only for
        // loads not started by a pull.
        if (!swiperefresh.isRefreshing()) progressBar.setVisibility(View.VISIBLE);
        Call<List<StaffModel>> call = UenApiClient.create().getSupportStaffApi(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId());
        call.enqueue(new Callback<List<StaffModel>>() {
            @Override
            public void onResponse(Call<List<StaffModel>> call, Response<List<StaffModel>> response) {
                BLog.e(LOG_TAG, "body - " + (response.body() != null ? response.body().size() : null));
                // The URL is logged with its query string dropped.
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                if (response.isSuccessful()) {
                    // Cleared and notified before any rows are added, so stale rows disappear even
                    // when the reply is empty.
                    staffList.clear();
                    staffListAdapter.notifyDataSetChanged();
                    if (response != null && response.body() != null && response.body().size() > 0) {
                        BLog.e(LOG_TAG, "API Success");
                        staffList.addAll(response.body());
                        // A fresh adapter is built over the same staffList and attached, replacing
                        // the one set up in initViews.
                        if (staffList != null && staffList.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            staffListAdapter = new StaffListAdapter(getActivity(), staffList, staffFragment);
                            recyclerView.setAdapter(staffListAdapter);
                        }else {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Members Found!");
                        }
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText("No Members Found!");
                    }
                } else {
                    // A non-2xx reply shows a toast and then closes the host activity; isAdded
                    // keeps getActivity and getString from running once the fragment is detached.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }
                // Runs for both successful and non-2xx replies, so the indicators are cleared in
                // either case.
                if (isAdded()) {
                    swiperefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<StaffModel>> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                if (isAdded()) {
                    // On failure the list is not cleared, so rows from an earlier load stay
                    // visible along with the "No Members Found!" text.
                    no_data.setVisibility(View.VISIBLE);
                    no_data.setText("No Members Found!");
                    swiperefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
