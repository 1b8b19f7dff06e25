/*
 * Lists the business's team members in a swipe-to-refresh RecyclerView. It inflates the same
 * layout as the staff list, so initViews hides that layout's add button. Each onResume, and each
 * pull to refresh through onResume, calls teamMembersApi with a fixed endpoint. The reply is a
 * JSON object whose "success" object holds a "users" array; each entry is mapped into a TeamModel
 * and added to the shared teamMemberList, and then a new adapter is attached. An "error" string in
 * the reply is shown in the empty-state text.
 */
package com.dalbero.fragment.admin;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.admin.TeamMemberListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.admin.TeamModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMemberFragment extends Fragment {

    private static final String LOG_TAG = "TeamMemberFragment";
    private UenPreferences preferences;
    private TextView no_data;
    private TeamMemberListAdapter teamMemberListAdapter;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * A single list instance shared with every adapter, cleared and refilled in place on each
     * load.
     */
    private List<TeamModel> teamMemberList = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;
    private ProgressBar progressBar;
    private FloatingActionButton create_invoice_fab;
    /**
     * Self-reference set in onCreateView and handed to each TeamMemberListAdapter.
     */
    private TeamMemberFragment teamMemberFragment;

    @Override
    public void onResume() {
        super.onResume();
        // The full endpoint is passed in, so the general addoOrdersV2 call is reused for the team
        // list.
        teamMembersApi("https://www.appvendor.example/addoapi/addoTeam/list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invoices_home_fragment_layout, container, false);
        teamMemberFragment = this;
        // Created here rather than in onCreate; teamMembersApi relies on this, which the lifecycle
        // ensures by running onCreateView before onResume.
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
        // This screen has no add action, and the shared layout's button would otherwise be shown.
        create_invoice_fab.setVisibility(View.GONE);

        teamMemberListAdapter = new TeamMemberListAdapter(getActivity(), teamMemberList, teamMemberFragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(teamMemberListAdapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reruns the load through onResume, so super.onResume is called again too.
                onResume();
            }
        });
    }

    private void teamMembersApi(String url) {
        BLog.e(LOG_TAG, "openOrderApi API - ");
        // When offline, only the pull spinner needs stopping, because the progress bar has not
        // been shown yet.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }

        // The centre progress bar is shown only when the swipe spinner is not already running.
        if (!swiperefresh.isRefreshing()) progressBar.setVisibility(View.VISIBLE);

        // Only the stored user id, password and business id carry values; the twelve remaining
        // arguments are empty strings.
        Call<JsonElement> jsonObjectCall = UenApiClient.create().addoOrdersV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", "", "", "", "", "", "", "", "", "", "");
        jsonObjectCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                if (response.body() != null) {
                    TeamModel teamModel;
                    // Old rows are dropped before parsing, so a reply without a "success" object
                    // leaves the list empty.
                    teamMemberList.clear();
                    teamMemberListAdapter.notifyDataSetChanged();
                    try {
                        // Gson returns null for missing keys: a missing "success" makes the
                        // chained call throw, which is caught below, while a missing "users" gives
                        // null and takes the empty branch.
                        JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("users");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // JSON null in a field is mapped to a default: addoId, name and
                                // uengagestatus become "", and the other four become "0". For
                                // example, an entry with addoId null and userName null yields
                                // addoId "" and userName "0". A key that is absent makes get
                                // return null, so isJsonNull throws and the catch ends the loop.
                                teamModel = new TeamModel(
                                        jsonArray.get(i).getAsJsonObject().get("addoId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addoId").getAsString(),
                                        jsonArray.get(i).getAsJsonObject().get("addoRole").isJsonNull() ? "0" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addoRole").getAsString(),
                                        jsonArray.get(i).getAsJsonObject().get("userId").isJsonNull() ? "0" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString(),
                                        jsonArray.get(i).getAsJsonObject().get("addoUserStatus").isJsonNull() ? "0" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addoUserStatus").getAsString(),
                                        jsonArray.get(i).getAsJsonObject().get("userName").isJsonNull() ? "0" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userName").getAsString(),
                                        jsonArray.get(i).getAsJsonObject().get("name").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("name").getAsString(),
                                        jsonArray.get(i).getAsJsonObject().get("uengagestatus").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("uengagestatus").getAsString());
                                teamMemberList.add(teamModel);
                            }
                            BLog.e(LOG_TAG, "list size - " + teamMemberList.size());
                            // A new adapter over the same list is attached only after every entry
                            // has been added.
                            teamMemberListAdapter = new TeamMemberListAdapter(getActivity(), teamMemberList, teamMemberFragment);
                            recyclerView.setAdapter(teamMemberListAdapter);
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Members Found!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checked separately from the success parse, so an "error" string replaces the
                    // empty-state text and makes it visible, even when rows were listed.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        BLog.e(LOG_TAG, "success - " + error);
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both branches stop the pull spinner, and the progress bar below is hidden
                    // for every response.
                    swiperefresh.setRefreshing(false);
                } else {
                    // A null body, as on a non-2xx reply, leaves the previous list on screen.
                    BLog.e(LOG_TAG, "response - " + response.code() + " " + response.message());
                    swiperefresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure leaves the list and the empty-state text as they were and only clears
                // the indicators.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
            }
        });
    }
}
