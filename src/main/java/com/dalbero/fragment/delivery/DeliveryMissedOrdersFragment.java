/*
 * Shows a rider's missed delivery orders in a list that pages as the user scrolls and reloads on
 * pull-to-refresh. It runs in one of two modes read from its arguments: tab mode loads when it
 * becomes visible, and standalone mode loads once its view exists and also shows a rider-logs
 * shortcut. Every load goes through getMissedOrderApi, which reads the shared page counter and
 * updates the shared isLoading and isPaginationEnd flags. The scroll listener reads those same
 * flags. Results are added to orderList, the same list object the adapter draws from, and the
 * adapter is notified after each change.
 */
package com.dalbero.fragment.delivery;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.adapter.delivery.DeliveryMissedOrderAdapter;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.model.ridermodule.order.RiderOrderResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryMissedOrdersFragment extends Fragment {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String LOG_TAG = DeliveryMissedOrdersFragment.class.getSimpleName();

    private View rootView;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private UenPreferences preferences;
    private DeliveryMissedOrderAdapter missedOrderAdapter;
    private TextView no_data;
    private LinearLayout rider_logs_ll;
    private Activity activity;

    /**
     * Holds this same instance, set in onCreate and passed to the adapter.
     */
    private DeliveryMissedOrdersFragment missedOrdersFragment;
    /**
     * True while a request is in flight, so scrolling cannot start a second request for the next
     * page.
     */
    private boolean isLoading = false;
    /**
     * Set once a response shows no more pages exist. Refresh and tab-visible reloads reset it.
     */
    private boolean isPaginationEnd = false;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    /**
     * Zero-based page index sent with each request. Scrolling increments it, and a refresh or a
     * failed connection resets or rolls it back.
     */
    private int page = 0;

    private CardView rider_logs_cta;

    /**
     * The adapter holds this exact list, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<Detail> orderList = new ArrayList<>();
    /**
     * False unless the arguments carry a true "isActivity" flag. It chooses tab mode or standalone
     * mode.
     */
    private boolean isActivity = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // In tab mode the first page loads afresh each time the tab becomes visible. In
            // standalone mode onViewCreated starts it instead, so each mode loads from one place
            // only.
            if (!isActivity) {
                page = 0;
                isPaginationEnd = false;
                getMissedOrderApi("https://api.delivery.example/rider/riderMissedOrders");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here and used later for preferences, layout, navigation and
        // toasts.
        activity = getActivity();
        missedOrdersFragment = this;
        preferences = new UenPreferences(activity);
        if (getArguments() != null) {
            if (getArguments().containsKey("isActivity")) {
                // A missing key leaves the default false, which means tab mode.
                isActivity = getArguments().getBoolean("isActivity");
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.delivery_past_orders_fragment, container, false);
        BLog.e(LOG_TAG, "onCreateView");
        // initViews needs rootView, so it must run after the inflate above.
        initViews();

        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BLog.e(LOG_TAG, "onViewCreated");
        if (isActivity){
            // Standalone mode loads its first page here, since it may never get a visibility hint.
            getMissedOrderApi("https://api.delivery.example/rider/riderMissedOrders");
        }
    }
    
    private void initViews() {
        rider_logs_ll = rootView.findViewById(R.id.rider_logs_ll);
        rider_logs_cta = rootView.findViewById(R.id.rider_logs_cta);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        recyclerView = rootView.findViewById(R.id.del_recycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        no_data = rootView.findViewById(R.id.no_data_open);


        // One layout manager is used both by the scroll listener below and by the RecyclerView
        // itself.
        final LinearLayoutManager lLayout = new LinearLayoutManager(activity);

        // The rider-logs panel appears only in standalone mode.
        if (isActivity) {
            rider_logs_ll.setVisibility(View.VISIBLE);
        } else {
            rider_logs_ll.setVisibility(View.GONE);
        }

        rider_logs_cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.navigateToRiderLogsScreen(activity);
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page goes back to 0 so the request asks for the first page again, and later
                // pages may follow.
                page = 0;
                isPaginationEnd = false;
                // Emptying the list before the request clears old rows from the screen while the
                // spinner runs.
                orderList.clear();
                missedOrderAdapter.notifyDataSetChanged();
                getMissedOrderApi("https://api.delivery.example/rider/riderMissedOrders");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //check for scroll down
                if (dy > 0) {
                    // These three counts are refreshed on each downward scroll and compared below.
                    visibleItemCount = lLayout.getChildCount();
                    totalItemCount = lLayout.getItemCount();
                    pastVisibleItems = lLayout.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        if (!isPaginationEnd) {
                            // This fires when the last row is on screen. For example, 6 rows shown
                            // starting at position 14 of 20 gives 6 + 14 = 20 >= 20, so page goes
                            // from 0 to 1 and the next page is requested.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                BLog.i("...", "Last Item Wow !");
                                page++;
                                getMissedOrderApi("https://api.delivery.example/rider/riderMissedOrders");
                            }
                        }
                    }
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);

        missedOrderAdapter = new DeliveryMissedOrderAdapter(activity, orderList, missedOrdersFragment);
        recyclerView.setAdapter(missedOrderAdapter);

    }

    /**
     * Requests the current page and merges the response into orderList. Callers set page before
     * calling.
     */
    public void getMissedOrderApi(final String url) {
        BLog.e(LOG_TAG, "getPastOrderApi API - ");

        // With no connection nothing is sent and the pull-to-refresh spinner is stopped. A page
        // that a scroll asked for is asked for again by the next scroll.
        if (!AppUtil.check_internet(activity, true, false)) {
            swiperefresh.setRefreshing(false);
            if (page > 0)
                page--;
            return;
        }

        // During a pull-to-refresh the swipe spinner already shows progress, so the centre
        // progress bar is shown only for other loads.
        if (!swiperefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        isLoading = true;

        // The request carries the stored user id, password and business id, the user id a second
        // time, and the page number as a string.
        Call<RiderOrderResponse> call =
                UenApiClient.create().getMissedOrderApi(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword()
                        , preferences.getUserData().getBusinessId(), preferences.getUserData().getUserId(), String.valueOf(page));
        call.enqueue(new Callback<RiderOrderResponse>() {
            @Override
            public void onResponse(Call<RiderOrderResponse> call, Response<RiderOrderResponse> response) {
                // The loading flag and both spinners are cleared first, so a later scroll can
                // request again whatever the body holds.
                isLoading = false;
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                // A null body leaves the list unchanged.
                if (response.body() != null) {
                    try {
                        // The first page replaces the list; each later page is added below it.
                        if (page == 0) {
                            orderList.clear();
                            missedOrderAdapter.notifyDataSetChanged();
                        }
                        if (response.body().getData() != null) {
                            // An empty first page shows the empty-state text and stops further
                            // paging.
                            if (page == 0 && response.body().getData().size() == 0) {
                                isPaginationEnd = true;
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Missed Orders!");
                            } else {
                                if (response.body().getData().size() > 0) {
                                    // A page with fewer than 20 items is taken as the last one.
                                    // For example, pages of 20 and then 7 items give 27 rows, and
                                    // scrolling requests stop.
                                    if (response.body().getData().size() < 20) {
                                        isPaginationEnd = true;
                                    }
                                    orderList.addAll(response.body().getData());
                                    missedOrderAdapter.notifyDataSetChanged();

                                }
                            }
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Missed Orders!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<RiderOrderResponse> call, Throwable t) {
                isLoading = false;
                // Both indicators are cleared so a new swipe or scroll can follow, and the next
                // scroll asks for the page that failed.
                if (page > 0)
                    page--;
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }
}
