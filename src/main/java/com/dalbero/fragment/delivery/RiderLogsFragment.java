/*
 * Shows a rider's status logs as an endlessly scrolling list, fetching one zero-based page at a
 * time from the server and appending it to riderLogList, which the adapter shares. Becoming
 * visible, tapping the refresh row or pulling to refresh resets the page to 0, clears the list and
 * reloads. Scrolling to the end loads the next page. The fields page, isLoading and
 * isPaginationEnd are shared by these triggers and by the network callbacks. A failed or empty
 * response rolls page back, so the next attempt asks for the same page again.
 */
package com.dalbero.fragment.delivery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.adapter.delivery.RiderLogsAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.WrapContentLinearLayoutManager;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.RiderLogsDetailModel;
import com.dalbero.model.ridermodule.RiderLogsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RiderLogsFragment extends Fragment {

    private static final String LOG_TAG = RiderLogsFragment.class.getSimpleName();

    private UenPreferences preferences;
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private RiderLogsFragment riderLogsFragment;
    private RiderLogsAdapter riderLogsAdapter;
    private TextView no_data;
    private SwipeRefreshLayout swiperefresh;
    private ProgressBar progressBar;

    /**
     * The adapter holds this same instance, so it is only cleared or appended in place and never
     * replaced; the adapter shows changes once notifyDataSetChanged runs.
     */
    private ArrayList<RiderLogsDetailModel> riderLogList = new ArrayList<>();

    /**
     * Scratch values filled by the scroll listener from the layout manager on each downward
     * scroll.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * True from the moment a request is enqueued until its callback runs; while set, scrolling
     * cannot start another page load.
     */
    private boolean isLoading = false;
    /**
     * Set when the first page comes back empty or any page has fewer than 20 items; cleared by
     * every reset to page 0.
     */
    private boolean isPaginationEnd = false;
    private int page = 0;


    private LinearLayout rider_info_ll, refresh_logs_ll;
    private TextView phn_txt, home_version_txt;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        BLog.e(LOG_TAG, "setUserVisibleHint - " + isVisibleToUser);
        BLog.e(LOG_TAG, "isAdded - " + isAdded());
        // The reset and fetch are skipped until the fragment is attached, because getRiderLogsApi
        // uses the activity and the inflated views.
        if (isVisibleToUser && isAdded()) {
            page = 0;
            isPaginationEnd = false;
            riderLogList.clear();
            getRiderLogsApi("https://rider-api.example/rider/getRiderStatusLogs");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        riderLogsFragment = this;
        preferences = new UenPreferences(activity);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivery_past_orders_fragment, container, false);
        initViews();
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads whatever page is current once the view exists; on first creation that is page 0
        // with an empty list.
        getRiderLogsApi("https://rider-api.example/rider/getRiderStatusLogs");
    }


    private void initViews() {
        phn_txt = rootView.findViewById(R.id.phn_txt);
        home_version_txt = rootView.findViewById(R.id.home_version_txt);
        rider_info_ll = rootView.findViewById(R.id.rider_info_ll);
        refresh_logs_ll = rootView.findViewById(R.id.refresh_logs_ll);

        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        recyclerView = rootView.findViewById(R.id.del_recycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        no_data = rootView.findViewById(R.id.no_data_open);
        // The same manager drives the scroll arithmetic below and is set on the RecyclerView, so
        // the counts it reports match what is shown.
        final LinearLayoutManager lLayout = new WrapContentLinearLayoutManager(activity);

        rider_info_ll.setVisibility(View.VISIBLE);
        home_version_txt.setText("App Version: 1.6.1");
        phn_txt.setText(preferences.getUserData().getUserName());

        refresh_logs_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                isPaginationEnd = false;
                riderLogList.clear();
                getRiderLogsApi("https://rider-api.example/rider/getRiderStatusLogs");
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                isPaginationEnd = false;
                riderLogList.clear();
                getRiderLogsApi("https://rider-api.example/rider/getRiderStatusLogs");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = lLayout.getChildCount();
                    totalItemCount = lLayout.getItemCount();
                    pastVisibleItems = lLayout.findFirstVisibleItemPosition();

                    if (!isLoading && !isPaginationEnd) {
                        // For example, with 5 rows on screen, the first visible at position 15 and
                        // 20 loaded, 5 + 15 >= 20 triggers the next page.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            BLog.i("...", "Last Item Wow !");
                            // The page is advanced before the request; every failure path steps it
                            // back down so the page is not skipped.
                            page = page + 1;
                            getRiderLogsApi("https://rider-api.example/rider/getRiderStatusLogs");

                        }
                    }

                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        riderLogsAdapter = new RiderLogsAdapter(activity, riderLogList, riderLogsFragment);
        recyclerView.setAdapter(riderLogsAdapter);
    }

    public void getRiderLogsApi(String url) {
        BLog.e(LOG_TAG, "getRiderLogsApi API - ");
        // With no connection the spinner is stopped and a scroll-driven increment is undone; for
        // example, page 3 returns to 2 and the next scroll asks for 3 again. isLoading is not
        // touched here.
        if (!AppUtil.check_internet(activity, true, false)) {
            swiperefresh.setRefreshing(false);
            if (page > 0) {
                page = page - 1;
            }
            return;
        }

        // During a pull-to-refresh the swipe spinner already shows progress, so the centre bar is
        // only shown for other loads.
        if (!swiperefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        isLoading = true;

        UenApiClient.create().getRiderStatusLogsApi(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                String.valueOf(page)).enqueue(new Callback<RiderLogsResponse>() {
            @Override
            public void onResponse(Call<RiderLogsResponse> call,
                                   Response<RiderLogsResponse> response) {
                isLoading = false;
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                if (response.body() != null) {
                    try {
                        if (response.body().getData() != null) {
                            // An empty first page means the rider has no logs at all: the message
                            // is shown and paging stops.
                            if (page == 0 && response.body().getData().size() == 0) {
                                isPaginationEnd = true;
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Rider Logs!");
                                return;
                            }
                            // An empty later page changes nothing, which leaves paging open so a
                            // further scroll will request again.
                            if (response.body().getData().size() > 0) {
                                // A page shorter than 20 items is treated as the last one; for
                                // example, 12 items are appended and no more pages are requested.
                                if (response.body().getData().size() < 20) {
                                    isPaginationEnd = true;
                                }
                                no_data.setVisibility(View.GONE);
                                riderLogList.addAll(response.body().getData());
                                riderLogsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A body without a data list is reported as an error, and the page
                            // counter is kept.
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("Something went wrong!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText("Something went wrong!");
                    }
                } else if (page > 0) {
                    // A missing body, for example from an HTTP error status, counts as a failed
                    // load, so the page advance is undone.
                    page = page - 1;
                }
            }

            @Override
            public void onFailure(Call<RiderLogsResponse> call, Throwable t) {
                isLoading = false;
                t.printStackTrace();
                // Same rollback as for a missing body, so the page that failed is requested again
                // next time.
                if (page > 0) {
                    page = page - 1;
                }
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

}
