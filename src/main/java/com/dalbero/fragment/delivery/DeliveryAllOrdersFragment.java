/*
 * Shows the rider's past orders in a list with pull-to-refresh, loaded from a remote endpoint.
 * onCreate captures the activity and preferences. onCreateView inflates the layout and wires the
 * list, adapter and listeners over the shared orderList. The same fetch runs once the view exists,
 * whenever the page becomes visible to the user, and on each pull to refresh. A response with a
 * body clears orderList and refills it on success, while empty data, a status other than 1 or an
 * exception shows a message in the no-data text instead.
 */
package com.dalbero.fragment.delivery;

import android.app.Activity;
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

import com.dalbero.R;
import com.dalbero.adapter.delivery.DeliveryAllOrderAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.model.ridermodule.order.RiderOrderResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryAllOrdersFragment extends Fragment {

    private static final String LOG_TAG = DeliveryAllOrdersFragment.class.getSimpleName();

    private Activity activity;
    private View rootView;
    private TextView no_data;

    //List Params
    private boolean isLoading = false;
    /**
     * The scroll listener advances page only while this is false and isLoading is also false.
     */
    private boolean isPaginationEnd = true;
    private int page = 1;
    private int pastVisibleItems, visibleItemCount, totalItemCount;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerView;
    private UenPreferences preferences;
    private DeliveryAllOrderAdapter deliveryAllOrderAdapter;
    private DeliveryAllOrdersFragment deliveryAllOrdersFragment;

    /**
     * The adapter is built over this same list object, and getPastOrderApi changes it in place
     * rather than replacing it, so the adapter sees each change once notified.
     */
    private ArrayList<Detail> orderList = new ArrayList<>();

    public DeliveryAllOrdersFragment() {
        // Required empty public constructor
    }

    /**
     * Fetches again each time the page becomes visible to the user; isAdded() skips the call while
     * the fragment is not attached to an activity.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            getPastOrderApi("https://riderapp-api.example/uen_rider/pastOrders");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Kept so that initViews can pass this fragment to the adapter.
        deliveryAllOrdersFragment = this;
        preferences = new UenPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivery_past_orders_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, after onCreateView has called initViews, so swiperefresh and
        // progressBar exist when getPastOrderApi uses them.
        getPastOrderApi("https://riderapp-api.example/uen_rider/pastOrders");
    }

    private void initViews() {
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        recyclerView = rootView.findViewById(R.id.del_recycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        no_data = rootView.findViewById(R.id.no_data_open);

        // Final so the scroll listener below can read counts from the same manager the list is
        // given.
        final LinearLayoutManager lLayout = new LinearLayoutManager(activity);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPastOrderApi("https://riderapp-api.example/uen_rider/pastOrders");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are examined. The end is reached when visible plus
                // first-visible position meets the item count, e.g. 5 visible from position 15 of
                // 20 gives 20 >= 20.
                if (dy > 0) {
                    visibleItemCount = lLayout.getChildCount();
                    totalItemCount = lLayout.getItemCount();
                    pastVisibleItems = lLayout.findFirstVisibleItemPosition();

                    if (!isLoading && !isPaginationEnd) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            BLog.i("...", "Last Item Wow !");
                            page++;
                        }
                    }
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        deliveryAllOrderAdapter = new DeliveryAllOrderAdapter(activity, orderList,deliveryAllOrdersFragment);
        recyclerView.setAdapter(deliveryAllOrderAdapter);
    }

    private void setData() {
        for (int i = 0; i < 10; i++) {
            Detail order = new Detail();
            orderList.add(order);
        }
    }

    public void getPastOrderApi(String url) {
        BLog.e(LOG_TAG, "getPastOrderApi API - ");
        // With no connection, the pull spinner is stopped and no request is made.
        if (!AppUtil.check_internet(activity, true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }

        // The centre progress bar is shown only for loads not started by a pull, so the two
        // indicators never appear together.
        if (!swiperefresh.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);

        // The user id is sent twice, as the first and last arguments, and the password and
        // business id come from the same stored user data.
        UenApiClient.create().getPastOrderApi(url,preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId()).enqueue(new Callback<RiderOrderResponse>() {
            @Override
            public void onResponse(Call<RiderOrderResponse> call, Response<RiderOrderResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // Both indicators are cleared before the body is checked, so they stop even when
                // the body is null.
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                if (response.body() != null) {
                    try {
                        // Old orders are removed and the adapter is told first, so an error
                        // status, empty data or an exception leaves the list empty rather than
                        // stale.
                        orderList.clear();
                        deliveryAllOrderAdapter.notifyDataSetChanged();
                        // Status 1 means success; any other status shows the server's msg text in
                        // place of the list.
                        if (response.body().getStatus() == 1) {
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                no_data.setVisibility(View.GONE);
                                orderList.addAll(response.body().getData());
                                deliveryAllOrderAdapter.notifyDataSetChanged();
                            } else {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Past Orders!");
                            }
                        }else{
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText(response.body().getMsg());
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
                // The list and no-data text are left as they were, and the rider only sees a
                // toast.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

}
