/*
 * Shows a paged grid of online orders fetched from a remote API, either as a list filtered by
 * delivery status or as the result of one search query, depending on the arguments it is created
 * with. onCreateView reads the arguments and wires the views, then onResume resets paging and
 * either loads directly or, in "new" mode, starts a two-minute timer that reloads through
 * handleApi. List loads share page, isLoading and isLastPage with the scroll listener, which asks
 * for the next page when the end of the grid comes into view, and with swipe-to-refresh, which
 * goes back to page 1. Every response writes into the single orderList that the adapters display.
 * updateDeliveryStatus posts a status change for one order and reloads when the server reports
 * success.
 */
package com.dalbero.fragment.food_ordering;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.adapter.food_ordering.OrderPlacedAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.ScreenUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.food_ordering.AddoOnlineOrderModel;
import com.dalbero.model.food_ordering.AddoOnlineOrderResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPacedFragment extends Fragment {

    private static final String LOG_TAG = OrderPacedFragment.class.getSimpleName();
    final String screenName = "Order Placed Screen";
    /**
     * Set to this fragment in onCreateView so the adapters created inside anonymous callbacks can
     * be handed the fragment.
     */
    private OrderPacedFragment orderPacedFragment;
    private Activity activity;
    private UenPreferences preferences;
    private View rootView;
    /**
     * Backing list for every adapter created here; fetches clear it or append to it in place, so
     * the adapters see the changes after notifyDataSetChanged.
     */
    private List<AddoOnlineOrderModel> orderList = new ArrayList<>();
    /**
     * Null until the first non-empty list or search response; until then the grid shows the
     * adapter created in initViews over the same empty list.
     */
    private OrderPlacedAdapter orderListAdapter;
    private LinearLayout generate_bill_topbar_ll;
    private ScreenUtil screenUtil;
    /**
     * Sent as the delivery status filter of the list request; never null, since a missing argument
     * is replaced with an empty string.
     */
    private String deliveryStatus = "";
    private String apiAction = "open_orders";
    private String passedQueryString = ""; // searched query string
    /**
     * Only the value "new" (any case) changes behaviour: it switches onResume to the timed reload
     * and makes onPause stop the timer.
     */
    private String mode = "";
    /**
     * When true, every load goes through the search request instead of the paged list, and
     * scrolling never asks for more pages.
     */
    private boolean isSearch = false;
    private int gridSpan = 1;
    /**
     * 1-based page number sent with each list request; reset to 1 by refresh and resume, raised by
     * scrolling, and lowered again when a later page fails.
     */
    private int page = 1;
    private TextView no_data;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Current auto-reload timer, kept so stopAutoHit can cancel it; null until startAutoHit first
     * runs.
     */
    private Timer myTimer;
    /**
     * isLoading blocks a second scroll-triggered list request while one is in flight; isLastPage
     * is set once a page comes back empty and stops paging until refresh or resume clears it.
     */
    private boolean isLoading = false, isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        AppController appController = (AppController) getActivity().getApplication();
    }

    /**
     * Uses one grid column when the width reported by ScreenUtil is under 450 and two otherwise,
     * e.g. 400 gives 1 and 600 gives 2; it runs before initViews, which reads gridSpan.
     */
    private void setSpanValue() {
        screenUtil = new ScreenUtil(getActivity());
        if (screenUtil.getWidth() < 450) {
            gridSpan = 1;
        } else {
            gridSpan = 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kitchen_unserved_fragment_layout, container, false);
        preferences = new UenPreferences(activity);
        orderPacedFragment = this;

        setSpanValue();
        // With no arguments the defaults stay: not a search, with empty filter and mode.
        // OrderSearchFragment passes only isSearch and q, so a search screen gets an empty target
        // and mode.
        Bundle args = getArguments();
        if (args != null) {
            deliveryStatus = args.getString("target"); // delivery status filter
            mode = args.getString("mode");
            isSearch = args.getBoolean("isSearch"); // search mode
            if (isSearch) {
                passedQueryString = args.getString("q");
            }
            // The null checks matter because onResume and onPause call equalsIgnoreCase on mode,
            // and deliveryStatus is sent as a request field.
            if (deliveryStatus == null) {
                deliveryStatus = "";
            }
            if (mode == null) {
                mode = "";
            }
        }
        initViews();

        return rootView;
    }

    private void initViews() {

        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        generate_bill_topbar_ll = rootView.findViewById(R.id.generate_bill_topbar_ll);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.token_recycler);

        // Placeholder adapter over the still-empty list, so the grid has an adapter before data
        // arrives; the callbacks replace it once the first rows come back.
        OrderPlacedAdapter initialAdapter = new OrderPlacedAdapter(activity, orderList,
                orderPacedFragment);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, gridSpan);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(initialAdapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from the first page and reopens it for more
                // pages; the page-1 branch of the list callback clears the old rows.
                page = 1;
                isLastPage = false;
                if (isSearch) {
                    getSearchOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/view");
                }else {
                    getAddoOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/list");
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rView, int dx, int dy) {
                super.onScrolled(rView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Loads the next page when the last item is on screen, e.g. 10 items with 5
                // visible starting at position 5 gives 5 + 5 >= 10. pastVisibleItems is -1 when
                // nothing is laid out, which the second check excludes.
                if (!isSearch && !isLoading && !isLastPage) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                        // page is raised before the request; the callbacks lower it again if that
                        // page fails or returns no body.
                        page++;

                        if (isSearch) {
                            getSearchOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/view");
                        }else {
                            getAddoOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/list");
                        }

                    }
                }
            }
        });


    }


    /**
     * Requests one page of 10 orders for the current filter and page, using the user id, password
     * and business id stored in preferences. Without a connection only the refresh indicator is
     * cleared and page stays as it was.
     */
    private void getAddoOnlineOrder(String url) {
        BLog.e(LOG_TAG, "getAddoOnlineOrder deliveryStatus - " + deliveryStatus);

        if(AppUtil.check_internet(activity, true,false)){
            // The spinner is shown only when swipe-to-refresh is not already showing its own
            // indicator.
            if (!swiperefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Set before enqueueing so scroll events during the request do not fire another page;
            // both callbacks clear it.
            isLoading = true;

            UenApiClient.create().getAddoOnlineOrder(url, preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),
                    deliveryStatus,"10",String.valueOf(page))
                    .enqueue(new Callback<AddoOnlineOrderResponse>() {
                        @Override
                        public void onResponse(Call<AddoOnlineOrderResponse> call, Response<AddoOnlineOrderResponse> response) {
                            BLog.e(LOG_TAG, "body - " + response.body());
                            BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                            // Both indicators are cleared first, so they stop even when the body
                            // turns out to be null.
                            swiperefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            no_data.setVisibility(View.GONE);

                            // A first-page response replaces the list rather than appending to it,
                            // which refresh and resume rely on.
                            if(page == 1){
                                orderList.clear();
                                if (orderListAdapter != null) orderListAdapter.notifyDataSetChanged();
                            }

                            if (response != null && response.body() != null) {
                                if(response.body().getRows() != null && response.body().getRows().size() > 0){
                                    orderList.addAll(response.body().getRows());

                                    // The first non-empty response swaps the placeholder for
                                    // orderListAdapter; later ones only notify it, since it
                                    // already wraps orderList.
                                    if (orderListAdapter == null) {
                                        orderListAdapter = new OrderPlacedAdapter(activity, orderList,
                                                orderPacedFragment);
                                        recyclerView.setAdapter(orderListAdapter);
                                    } else {
                                        orderListAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    // An empty or missing rows list ends paging. The empty-state
                                    // text shows only on page 1, so an empty later page keeps the
                                    // rows already loaded.
                                    isLastPage = true;
                                    if(page == 1) {
                                        no_data.setVisibility(View.VISIBLE);
                                        no_data.setText("No Orders Found!");
                                    }
                                    if (orderListAdapter != null) {
                                        orderListAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else if (page > 1) {
                                // With no body, a later page is rolled back so the next scroll
                                // asks for the same page again; page 1 stays at 1.
                                page--;
                            }
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(Call<AddoOnlineOrderResponse> call, Throwable t) {
                            BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                            swiperefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            // A failed later page is rolled back the same way, and isLoading is
                            // cleared so scrolling can retry.
                            if (page > 1) {
                                page--;
                            }
                            isLoading = false;
                        }
                    });
        } else {
            swiperefresh.setRefreshing(false);
        }
    }

    /**
     * Sends a status change for one order with the given reason and customer mark, behind a
     * progress dialog. A body with status 1 opens a dialog with the server message whose OK button
     * calls onResume, reloading from page 1 or restarting the timer in "new" mode; any other
     * status shows the message as a toast.
     */
    public void updateDeliveryStatus(String url, String orderId, String status, String cancelReason, String markCustomer) {
        BLog.e(LOG_TAG, "orderCloseApi");
        if(AppUtil.check_internet(activity, true,true)){
            // Declare Progress Dialog
            ProgressDialog progressDialog = AppUtil.createProgressDialog(activity,
                    "Loading", "Please wait while we are processing", false);
            progressDialog.show();

            UenApiClient.create().getUpdateAddoOnlineOrder(url, preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),
                    status,orderId,cancelReason,markCustomer)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            BLog.e(LOG_TAG, "body - " + response.body());
                            BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());

                            if (response.body() != null) {
                                BaseResponse baseResponse = response.body();
                                if (baseResponse.getStatus() == 1) {
                                    ((TextView) new MaterialDialog.Builder(activity).title("")
                                            .customView(R.layout.check_layout, true)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                                    // refresh feed
                                                    onResume();
                                                }
                                            })
                                            .positiveText("OK").show().getCustomView()
                                            .findViewById(R.id.dia_msg)).setText(baseResponse.getMsg());
                                } else {
                                    Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Dismissed after either branch, and also when the body is null;
                            // onFailure dismisses it too.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                            progressDialog.dismiss();
                        }
                    });
        }

    }


    // this to show list from auto searched fragment
    private void getSearchOnlineOrder(String url) {
        BLog.e(LOG_TAG, "getAddoOnlineOrder deliveryStatus - " + deliveryStatus);

        // Fetches results for passedQueryString in a single request with the fixed values "10" and
        // "0"; page, isLoading and isLastPage are left alone, so scrolling never continues a
        // search.
        if(AppUtil.check_internet(activity, true,false)){
            if (!swiperefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            UenApiClient.create().getSearchAddoOnlineOrder(url, preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),
                    "10","0",passedQueryString)
                    .enqueue(new Callback<AddoOnlineOrderResponse>() {
                        @Override
                        public void onResponse(Call<AddoOnlineOrderResponse> call, Response<AddoOnlineOrderResponse> response) {
                            BLog.e(LOG_TAG, "body - " + response.body());
                            BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                            swiperefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            no_data.setVisibility(View.GONE);
                            // Each search response replaces the whole list, and a non-empty one
                            // installs a fresh adapter over it.
                            orderList.clear();

                            if (response != null && response.body() != null) {
                                if(response.body().getRows() != null && response.body().getRows().size() > 0){
                                    orderList.addAll(response.body().getRows());

                                    orderListAdapter = new OrderPlacedAdapter(activity, orderList,
                                            orderPacedFragment);
                                    recyclerView.setAdapter(orderListAdapter);
                                }else {
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data.setText("No Orders Found!");
                                    if (orderListAdapter != null) {
                                        orderListAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<AddoOnlineOrderResponse> call, Throwable t) {
                            BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                            swiperefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            swiperefresh.setRefreshing(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        BLog.i(LOG_TAG, "Screen name: " + screenName);
        // Every resume starts over at page 1 with paging reopened, so returning to the screen
        // reloads the first page instead of appending.
        page = 1;
        isLastPage = false;
        // In "new" mode the timer's first tick fires at once, so it also does the initial load.
        if (mode.equalsIgnoreCase("new")) {
            startAutoHit();
        } else {
            if (isSearch) {
                getSearchOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/view");
            }else {
                getAddoOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/list");
            }

        }

    }

    /**
     * Returns the filter from the "target" argument, or an empty string when it was missing.
     */
    public String getTarget() {
        return deliveryStatus;
    }

    /**
     * Returns the "mode" argument, or an empty string when it was missing.
     */
    public String getMode() {
        return mode;
    }

    // refreshes the list every 2 minutes
    public void startAutoHit() {
        // Cancels any earlier timer first, so repeated resumes never leave two timers reloading; a
        // cancelled Timer cannot be rescheduled, hence the new instance.
        stopAutoHit();
        myTimer = new Timer();

        // Runs at once and then every 120000 ms (1000 * 60 * 2). The task runs on the timer's
        // background thread, so it posts Timer_Tick to the UI thread, where the views are touched.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BLog.e(LOG_TAG, "startAutoHit");
                activity.runOnUiThread(Timer_Tick);
            }
        }, 0, 1000 * 60 * 2);
    }

    public void stopAutoHit() {
        BLog.e(LOG_TAG, "stopAutoHit");
        // Does nothing before the first startAutoHit, while myTimer is still null.
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only "new" mode starts a timer, so only it needs stopping, which keeps
        // ticks from firing while paused.
        if (mode.equalsIgnoreCase("new")) {
            stopAutoHit();
        }
    }

    /**
     * Posted to the UI thread by each timer tick.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            handleApi();
        }
    };

    /**
     * Chooses the search or list request from isSearch; in "new" mode the timer calls it on each
     * tick.
     */
    public void handleApi() {
        if (isSearch) {
            getSearchOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/view");
        }else {
            getAddoOnlineOrder("https://ordering.example/addoapi/addoOnlineOrder/list");
        }
    }

}
