/*
 * Shows online orders in a grid of one or two columns. In list mode they come from a list endpoint
 * filtered by the delivery status passed in the arguments; when the arguments carry a search query
 * they come from a search endpoint instead. onResume, pull-to-refresh and scrolling to the bottom
 * all call the same two loaders. The loaders share page, isLoading and isLastPage to decide what
 * to request and whether to replace or append rows. updateDeliveryStatus is public and takes the
 * endpoint url from its caller; on success its dialog reloads page one through onResume.
 * onCreateView must run before any loader, since the loaders use the views and preferences it sets
 * up.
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
import com.dalbero.adapter.food_ordering.NewOrderPlacedAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewOrderPlacedFragment extends Fragment {

    private static final String LOG_TAG = "NewOrderPlacedFragment";
    /**
     * Only written to the log on each resume.
     */
    final String screenName = "Order Placed Screen";
    private SwipeRefreshLayout swiperefresh;
    private LinearLayout generate_bill_topbar_ll;
    private TextView no_data;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private NewOrderPlacedAdapter orderListAdapter;
    private Activity activity;
    private View rootView;
    /**
     * The adapter is given this list itself, so the loaders clear and add to this same instance
     * and then notify the adapter.
     */
    private List<AddoOnlineOrderModel> orderList = new ArrayList<>();
    private NewOrderPlacedFragment orderFragment;
    private UenPreferences preferences;
    /**
     * Filter sent to the list endpoint, taken from the "target" argument; it is kept non-null and
     * is also returned by getTarget.
     */
    private String deliveryStatus = "";
    private String apiAction = "open_orders";
    /**
     * Search text from the "q" argument, read only when isSearch is set.
     */
    private String passedQueryString = "";
    private boolean isSearch = false;
    private int gridSpan = 1;
    private ScreenUtil screenUtil;

    /**
     * One-based page of ten rows for the list endpoint; it is raised before a scroll load and
     * lowered again when that load cannot complete.
     */
    private int page = 1;
    /**
     * Set while a list request is in flight so the scroll listener cannot start a second one.
     */
    private boolean isLoading = false;
    /**
     * Set once the server returns an empty page, which stops scroll loading until a refresh or
     * resume clears it.
     */
    private boolean isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        AppController app = (AppController) getActivity().getApplication();
    }

    /**
     * Picks one column when the width from ScreenUtil is below 450 and two otherwise, e.g. 400
     * gives one column and 600 gives two; it must run before initViews, which builds the grid with
     * this span.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kitchen_unserved_fragment_layout, container, false);
        preferences = new UenPreferences(activity);
        // Kept in a field so the adapter can be built with this fragment from inside the anonymous
        // search callback.
        orderFragment = this;
        setSpanValue();
        Bundle extras = getArguments();
        // With no arguments the fragment stays in list mode with an empty status filter.
        if (extras != null) {
            deliveryStatus = extras.getString("target");
            isSearch = extras.getBoolean("isSearch");
            if (isSearch)
                passedQueryString = extras.getString("q");

            // getString returns null for a missing key, so an empty string is sent instead.
            if (deliveryStatus == null)
                deliveryStatus = "";
        }
        initViews();
        return rootView;
    }


    // Widget Init
    private void initViews() {

        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        generate_bill_topbar_ll = rootView.findViewById(R.id.generate_bill_topbar_ll);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.token_recycler);

        // The adapter works on orderList directly, so later loads only change that list and
        // notify.
        orderListAdapter = new NewOrderPlacedAdapter(activity, orderList, orderFragment);
        // Declared final so the scroll listener below can read visible positions from it.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, gridSpan);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderListAdapter);

        // Recycler View OnRefresh Calling
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at the first page and clears the end flag, so the first-page
                // response replaces the list and scrolling can fetch more again.
                page = 1;
                isLastPage = false;
                if (isSearch) {
                    getSearchOnlineOrder("https://api.example/addoapi/addoOnlineOrder/view");
                } else {
                    getAddoOnlineOrder("https://api.example/addoapi/addoOnlineOrder/list");
                }


            }
        });
        //Pagination Start
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPostion = layoutManager.findFirstVisibleItemPosition();
                // Scroll loading is allowed only while no list request is running and the end has
                // not been reached.
                boolean shouldLoad = !isLoading && !isLastPage ? true : false;

                if (shouldLoad) {
                    // Loads more once the last item is on screen: with 10 items, 4 visible and the
                    // first visible at position 6, 4 + 6 = 10 reaches the total; the >= 0 check
                    // skips the -1 position reported when the grid has no visible items.
                    if (visibleItemCount + firstVisibleItemPostion >= totalItemCount && firstVisibleItemPostion >= 0) {
                        // The page is raised before the request; the list loader lowers it again
                        // if the request fails.
                        page = page + 1;
                        if (isSearch) {
                            getSearchOnlineOrder("https://api.example/addoapi/addoOnlineOrder/view");
                        } else {
                            getAddoOnlineOrder("https://api.example/addoapi/addoOnlineOrder/list");
                        }
                    }
                }

            }
        });
        //Pagination End
    }


    // Getting All data
    private void getAddoOnlineOrder(String url) {

        BLog.e(LOG_TAG, "getAddoOnlineOrder " + "deliveryStatus - " + deliveryStatus);
        // When offline, the page raised by scrolling is lowered again and the refresh spinner
        // stopped, without sending a request.
        if (!AppUtil.check_internet(activity, true, false)) {
            if (page > 1) {
                page = page - 1;
            }
            swiperefresh.setRefreshing(false);
            return;
        }
        // The central progress bar shows only for loads not started by a pull, so the two spinners
        // never appear together.
        if (!swiperefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Cleared in both callbacks, so the next page can be requested only after this one ends.
        isLoading = true;
        // Sends the stored user id, password and business id with the status filter, a page size
        // of "10" and the current page number.
        UenApiClient.create().getAddoOnlineOrder(url,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), deliveryStatus, "10", String.valueOf(page)).enqueue(new Callback<AddoOnlineOrderResponse>() {
            @Override
            public void onResponse(Call<AddoOnlineOrderResponse> call, Response<AddoOnlineOrderResponse> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + urlForLog(call));

                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);

                // The first page replaces the list, so a refresh or resume does not duplicate
                // rows.
                if (page == 1) {
                    orderList.clear();
                    orderListAdapter.notifyDataSetChanged();
                }

                if (response != null && response.body() != null) {
                    // A non-empty page is appended; an empty or missing row list marks the end of
                    // the data.
                    if (response.body().getRows() != null && response.body().getRows().size() > 0) {
                        orderList.addAll(response.body().getRows());
                        orderListAdapter.notifyDataSetChanged();

                    } else {
                        //no data
                        isLastPage = true;
                        // The message shows only when even the first page was empty, so an empty
                        // later page keeps the rows already shown.
                        if (page == 1) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Orders Found!");
                        }
                        if (orderListAdapter != null) {
                            orderListAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (page > 1) {
                    // A response without a body lowers the page again so the same page is asked
                    // for on the next scroll.
                    page = page - 1;
                }
                isLoading = false;
            }


            @Override
            public void onFailure(Call<AddoOnlineOrderResponse> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + urlForLog(call));

                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Lowered for the same reason as a response without a body: the next scroll
                // retries this page.
                if (page > 1) {
                    page = page - 1;
                }
                isLoading = false;
            }
        });
    }

    /**
     * Sends a status change for one order with the stored credentials, a reason and markCustomer,
     * showing a blocking progress dialog until either callback closes it. Status 1 opens a dialog
     * with the server's message; any other status shows that message as a toast. When offline it
     * returns before any dialog is shown.
     */
    public void updateDeliveryStatus(String url, String orderNumber, String status, String reason, String markCustomer) {

        BLog.e(LOG_TAG, "orderCloseApi");
        if (!AppUtil.check_internet(activity, true, true)) {
            return;
        }
        final ProgressDialog progress = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progress.show();
        UenApiClient.create().getUpdateAddoOnlineOrder(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), status, orderNumber, reason, markCustomer).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + urlForLog(call));

                if (response.body() != null) {
                    BaseResponse modelBase = response.body();
                    if (modelBase.getStatus() == 1) {
                        MaterialDialog myDialog = new MaterialDialog.Builder(activity)
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Calling onResume here reloads from page one so the list
                                        // shows the order's new state.
                                        onResume();
                                    }
                                }).positiveText("OK")
                                .show();

                        // The message goes into the text field of the custom layout attached to
                        // the dialog.
                        TextView msgTxt = (TextView) myDialog.getCustomView().findViewById(R.id.dia_msg);
                        msgTxt.setText(modelBase.getMsg());
                    } else {
                        Toast.makeText(activity, modelBase.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismissed whether or not a body came back.
                progress.dismiss();


            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + urlForLog(call));
                progress.dismiss();

            }
        });


    }

    /**
     * Searches with passedQueryString and the stored credentials, sending fixed "10" and "0"
     * values rather than the page counter. Each response replaces the whole list. Unlike the list
     * loader, it neither reads nor changes page, isLoading or isLastPage.
     */
    private void getSearchOnlineOrder(String url) {
        BLog.e(LOG_TAG, "getAddoOnlineOrder " + "deliveryStatus - " + deliveryStatus);
        if (!AppUtil.check_internet(activity, true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }
        if (!swiperefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        UenApiClient.create().getSearchAddoOnlineOrder(url,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "10", "0", passedQueryString).enqueue(new Callback<AddoOnlineOrderResponse>() {
            @Override
            public void onResponse(Call<AddoOnlineOrderResponse> call, Response<AddoOnlineOrderResponse> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + urlForLog(call));

                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                // Cleared before the body is checked, so results from an earlier search never mix
                // with new ones.
                orderList.clear();
                if (response != null && response.body() != null) {
                    if (response.body().getRows() != null && response.body().getRows().size() > 0) {
                        orderList.addAll(response.body().getRows());
                        // A new adapter is built and attached instead of notifying the old one,
                        // and the field is reassigned so later notifications reach the attached
                        // adapter.
                        orderListAdapter = new NewOrderPlacedAdapter(activity, orderList, orderFragment);
                        recyclerView.setAdapter(orderListAdapter);

                    } else {
                        //no data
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
                BLog.e(LOG_TAG, "failure - " + urlForLog(call));

                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
        // Every resume, including the one called from the success dialog, reloads from page one.
        page = 1;
        isLastPage = false;
        if (isSearch) {
            getSearchOnlineOrder("https://api.example/addoapi/addoOnlineOrder/view");
        } else {
            getAddoOnlineOrder("https://api.example/addoapi/addoOnlineOrder/list");
        }
    }

    /**
     * Returns the status filter this fragment was created with, or an empty string when none was
     * given.
     */
    public String getTarget() {
        return deliveryStatus;
    }

    /**
     * Copies the request url with its query string removed, so only the endpoint, without
     * parameters, reaches the log.
     */
    private static String urlForLog(Call<?> call) {
        return call.request().url().newBuilder().query(null).build().toString();
    }
}
