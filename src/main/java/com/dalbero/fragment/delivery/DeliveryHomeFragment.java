/*
 * Fetches the rider's assigned orders with one Retrofit call, getActiveOrdersApi, which every
 * reload trigger funnels into. The call then either rebuilds the RecyclerView adapter from the
 * response body or shows a message in no_data. After a successful response that came from a swipe
 * refresh or from onResume's first load, it sets isRefreshCheckAssignedOrder and starts a
 * high-accuracy fused location request; the first fix is forwarded to HomeActivity.UpdateLocation
 * and the request is then removed, so at most one update goes out per load. The flag, the location
 * client and its callback are fields shared by the network callback, the location callbacks and
 * onDestroyView, which clears the flag and cancels requests. initViews must run from onCreateView
 * before any load, because the loading code dereferences the views and preferences it creates.
 */
package com.dalbero.fragment.delivery;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.dalbero.R;
import com.dalbero.activity.HomeActivity;
import com.dalbero.adapter.delivery.DeliveryActiveOrderAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.MyFragmentInterface;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.notification.NotificationUtils;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.model.ridermodule.DetailsCustmer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the rider's active orders from checkAssignOrder and reloads them on resume, swipe refresh,
 * an "fcm_broadcast" message or refreshData(). Hosted by HomeActivity, it also updates the home's
 * sync times and can send a single location fix through it after a load. It stops the notification
 * sound when no listed order still needs it.
 */
public class DeliveryHomeFragment extends Fragment implements MyFragmentInterface {

    private static final String LOG_TAG = "DeliveryHomeFragment";

    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView no_data;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Set to this in onCreate and handed to each new adapter; inside the anonymous callbacks
     * below, this field names the fragment where "this" would name the callback object.
     */
    private DeliveryHomeFragment deliveryHomeFragment;
    private DeliveryActiveOrderAdapter deliveryActiveOrderAdapter;
    private Handler handler;
    private Runnable runnable;
    /**
     * Refreshed by the scroll listener on each downward scroll and compared to detect that the
     * last row is on screen.
     */
    private int totalItemCount, visibleItemCount, pastVisibleItems;
    private boolean isLoading = false, isPaginationEnd = true;
    /**
     * Reset to 1 on swipe refresh and advanced by the scroll listener when the end of the list is
     * reached.
     */
    private int page = 1;
    /**
     * Created in the constructor so onResume's size check never meets null.
     */
    private ArrayList<Detail> orderList;
    /**
     * Cached in onCreate; every context use here (preferences, location, broadcasts,
     * notifications) goes through it, so it is null before onCreate runs.
     */
    private Activity activity;
    private UenPreferences preferences;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Set to true just before startTracking when a load should report location; whichever location
     * callback fires first sends one update only if it is true, then resets it to false.
     */
    private boolean isRefreshCheckAssignedOrder = false;

    public DeliveryHomeFragment() {
        orderList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are assigned before onCreateView, which matters because initViews builds the
        // layout manager and preferences from activity.
        deliveryHomeFragment = this;
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.delivery_home_fragment, container, false);
        //Init Views
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load passes true, so after a successful response one location fix is requested and
        // sent through HomeActivity.
        if (orderList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            checkForActiveOrders(true);
        }
    }

    /**
     * Does nothing while the fragment is detached or hidden, so a tab hidden with hide() does not
     * start a request or show the progress bar.
     */
    private void checkForActiveOrders(boolean callUpdateLocationApi) {
        //Call Active Orders API
        if (isAdded() && !isHidden()) {
            progressBar.setVisibility(View.VISIBLE);
            getActiveOrdersApi("https://riderapp-api.example/rider/checkAssignOrder", callUpdateLocationApi);
        }
    }

    /**
     * Must run before any load: getActiveOrdersApi reads swiperefresh, progressBar, recyclerView,
     * no_data and preferences, which are only assigned here.
     */
    private void initViews() {
        //SwipeRefresh
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        //Initialize Recycler View and Layout Manager
        recyclerView = rootView.findViewById(R.id.del_recycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        no_data = rootView.findViewById(R.id.no_data_open);
        LinearLayoutManager lLayout = new LinearLayoutManager(activity);

        // Supplies the stored user fields sent with every order request.
        preferences = new UenPreferences(activity);

        //Swipe To Refresh method Overridden
        swiperefresh.setOnRefreshListener(() -> {
            // Passes false for the location flag, but the swipe spinner is still refreshing when
            // the response arrives, so onResponse still takes the location branch; for example,
            // pull to refresh, get a response, and a fix is requested.
            page = 1;
            //Calling Active Orders API
            getActiveOrdersApi("https://riderapp-api.example/rider/checkAssignOrder", false);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) are checked; upward scrolls never move the
                // page.
                if (dy > 0) {
                    visibleItemCount = lLayout.getChildCount();
                    totalItemCount = lLayout.getItemCount();
                    pastVisibleItems = lLayout.findFirstVisibleItemPosition();

                    if (!isLoading && !isPaginationEnd) {
                        // End-of-list test; for example, with 5 rows visible starting at position
                        // 15 of 20 items, 5 + 15 >= 20, so page is incremented.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            BLog.i("...", "Last Item Wow !");
                            page++;
                        }
                    }
                }
            }
        });

        // Tells RecyclerView that adapter changes do not alter its own size, which lets it skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        recyclerView.setLayoutManager(lLayout);

    }

    /**
     * Assigned only in initializeLocationManager; every removal path checks it for null first.
     */
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private LocationListener mLocationListenerNetwork;

    private void initializeLocationManager() {
        BLog.e(LOG_TAG, "startTracking inside 5");
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Lazily creates the fused client and a single callback and reuses both, so every
     * removeLocationUpdates call in this class targets the same callback instance that was
     * registered.
     */
    public void startTracking() {
        BLog.e(LOG_TAG, "startTracking called");
        // initialize the fused location client
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        }
        final LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // An interval and smallest displacement of 0 ask for fixes as soon as they are available;
        // the callback removes itself after the first one, making this a one-shot request.
        mLocationRequest.setInterval(0);
        mLocationRequest.setSmallestDisplacement(0);

        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    BLog.e(LOG_TAG, "startTracking onLocationResult called");
                    // A null entry ends processing of the whole batch. The first non-null location
                    // sends the update and removes the request; later entries in the same batch
                    // still loop, but the flag is already false, so no second update is sent.
                    for (Location location : locationResult.getLocations()) {
                        if (location == null) {
                            return;
                        } else {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            BLog.e(LOG_TAG, "startTracking onLocationResult latitude - " + latitude);
                            BLog.e(LOG_TAG, "startTracking onLocationResult longitude - " + longitude);
                            BLog.e(LOG_TAG, "startTracking onLocationResult isRefreshCheckAssignedOrder - " + isRefreshCheckAssignedOrder);
                            if (isRefreshCheckAssignedOrder && activity instanceof HomeActivity) {
                                //Location Update
                                ((HomeActivity) activity).UpdateLocation(latitude, longitude, location.getProvider(), true, false);
                            }
                            isRefreshCheckAssignedOrder = false;
                            if (fusedLocationClient != null && locationCallback != null)
                                fusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }

                }
            };
        }
        // Either fine or coarse permission is enough. With neither, it returns without requesting
        // anything, leaving isRefreshCheckAssignedOrder as it was.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
    }

    /**
     * LocationManager counterpart of the fused callback with the same one-shot logic: send one
     * update if the flag is set, clear the flag, and unregister both provider listeners.
     */
    private class LocationListener implements android.location.LocationListener {
        private final String TAG = "DeliveryHomeFragLocationListener";

        private Location lastLocation = null;
        private Location mLastLocation;

        /**
         * Seeds the last location with an empty Location for the given provider, so the field is
         * not null before the first fix.
         */
        public LocationListener(String provider) {
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            BLog.e(TAG, "LocationChanged: " + location);
            BLog.e(LOG_TAG, "startTracking inside 8");
            mLastLocation = location;
            if (isRefreshCheckAssignedOrder && location != null && activity instanceof HomeActivity) {
                //Location Update
                ((HomeActivity) activity).UpdateLocation(location.getLatitude(), location.getLongitude(), location.getProvider(), true, false);
            }
            // Cleared even when no update was sent (null location or non-Home host), so a later
            // fix cannot send one for this load.
            isRefreshCheckAssignedOrder = false;
            if (mLocationManager != null) {
                // Removal failures are logged and ignored so the callback itself does not throw.
                try {
                    mLocationManager.removeUpdates(mLocationListener);
                    mLocationManager.removeUpdates(mLocationListenerNetwork);
                } catch (Exception e) {
                    e.printStackTrace();
                    BLog.e(LOG_TAG, "fail to remove location listners, ignore", e);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            BLog.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            BLog.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            BLog.e(TAG, "onStatusChanged: " + status);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so order broadcasts are handled only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                new IntentFilter("fcm_broadcast"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BLog.e(LOG_TAG, "mMessageReceiver onReceive - " + intent.toString());
            if (intent != null) {
                // Both extras default to false, so a broadcast without them neither reloads nor
                // stops the sound.
                boolean isNewOrder = intent.getBooleanExtra("new_order", false);
                boolean isCancelledOrder = intent.getBooleanExtra("cancelled_order", false);
                BLog.e(LOG_TAG, "mMessageReceiver onReceive isNewOrder - " + isNewOrder);
                BLog.e(LOG_TAG, "mMessageReceiver onReceive isCancelledOrder - " + isCancelledOrder);
                if (isNewOrder || isCancelledOrder) {
                    if (activity != null) {
                        // In HomeActivity, reloads only while the bottom bar's first tab (index 0) is
                        // selected.
                        if (!(activity instanceof HomeActivity) || ((HomeActivity) activity).getAnimated_bottom_bar().getSelectedIndex() == 0) {
                            getActiveOrdersApi("https://riderapp-api.example/rider/checkAssignOrder", false);
                        }
                    }

                }
                // Runs whether or not the reload above was made, so a cancellation stops the sound
                // even when another tab is selected.
                if (isCancelledOrder) {
                    NotificationUtils notificationUtils = new NotificationUtils(activity);
                    notificationUtils.stopNotificationSound(activity);
                }
            }

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
    }

    /**
     * originalUrl is the full endpoint. When callUpdateLocationApi is true, or the swipe spinner
     * is active at response time, one location fix is requested after the response; otherwise any
     * pending location requests are cancelled.
     */
    public void getActiveOrdersApi(String originalUrl, boolean callUpdateLocationApi) {
        BLog.e(LOG_TAG, "getActiveOrdersApi API - ");
        // When offline, no request is made, the progress bar is left unchanged and the swipe
        // spinner is stopped.
        if (AppUtil.check_internet(activity, true, false)) {
            // During a swipe refresh the spinner already shows progress, so the progress bar is
            // not shown over it.
            if (!swiperefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);
            // Sends the stored user's id (twice), password and business id from preferences with
            // the request.
            Call<DetailsCustmer> call = UenApiClient.create().CustomerDetail(originalUrl, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), preferences.getUserData().getUserId());
            call.enqueue(new Callback<DetailsCustmer>() {
                @Override
                public void onResponse(Call<DetailsCustmer> call, Response<DetailsCustmer> response) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    // The last-sync time is saved on every response, and also in onFailure, before
                    // the attachment check, so it updates even when the fragment is gone.
                    preferences.setLastSync(DateUtil.getCurrentReadableDate());
                    if (isAdded() && activity != null) {
                        if (activity instanceof HomeActivity)
                            ((HomeActivity) activity).setLastSyncTxt(DateUtil.getCurrentReadableDate());
                        // The body's last-task time is shown only when it is non-empty and the
                        // host is HomeActivity.
                        if (activity instanceof HomeActivity && response.body() != null && !TextUtils.isEmpty(response.body().getPetpooja_last_task()))
                            ((HomeActivity) activity).setPetpoojaLastSyncTxt(DateUtil.convertToReadableDate(response.body().getPetpooja_last_task()));
                        try {
                            BLog.e(LOG_TAG, "swiperefresh.isRefreshing() - " + swiperefresh.isRefreshing());
                            // Reads isRefreshing before the spinner is stopped below; reversing
                            // these steps would make swipe refreshes skip the location fix.
                            if (swiperefresh.isRefreshing() || callUpdateLocationApi) {
                                isRefreshCheckAssignedOrder = true;
                                startTracking();
                            } else {
                                // For plain reloads, cancels any location request still pending,
                                // so an earlier load's fix is not sent late.
                                if (fusedLocationClient != null && locationCallback != null)
                                    fusedLocationClient.removeLocationUpdates(locationCallback);
                                if (mLocationManager != null) {
                                    try {
                                        mLocationManager.removeUpdates(mLocationListener);
                                        mLocationManager.removeUpdates(mLocationListenerNetwork);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BLog.e(LOG_TAG, "fail to remove location listners, ignore", e);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both indicators are reset here, before the body is inspected, so they stop
                    // on every response, including null or malformed bodies.
                    progressBar.setVisibility(View.GONE);
                    // stopping swipe refresh
                    swiperefresh.setRefreshing(false);
                    // Past the indicators above, a null body only stops the sound.
                    if (response.body() != null) {
                        try {
                            // A forceLogout of exactly "1" clears all preferences and goes to
                            // login, and the order list is not touched.
                            if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                                preferences.clearPreferences();
                                AppUtil.goToLogin(activity, true);
                            } else {
                                // Only status 1 is treated as a list response; any other status
                                // shows the body's msg text instead.
                                if (response.body().getStatus() == 1) {
                                    boolean isReadyToPickUp = false;
                                    if (response.body().getDetails() != null) {
                                        if (response.body().getDetails().size() > 0) {
                                            for (int i = 0; i < response.body().getDetails().size(); i++) {
                                                Detail details = response.body().getDetails().get(i);
                                                // Any one order with status "-2", "-1", "0" or "1"
                                                // keeps the sound playing. For example, statuses
                                                // ["3", "0"] match on the second order and leave it
                                                // on, while ["3", "4"] match nothing and stop it.
                                                if (details.getOrderStatus().equals("-2") || details.getOrderStatus().equals("-1") || details.getOrderStatus().equals("0") || details.getOrderStatus().equals("1")) {
                                                    isReadyToPickUp = true;
                                                    break;
                                                }
                                            }
                                            if (!isReadyToPickUp) {
                                                NotificationUtils notificationUtils = new NotificationUtils(activity);
                                                notificationUtils.stopNotificationSound(activity);
                                            }
                                        } else {
                                            // An empty or null details list also stops the sound,
                                            // because no order is left that needs it.
                                            NotificationUtils notificationUtils = new NotificationUtils(activity);
                                            notificationUtils.stopNotificationSound(activity);
                                        }
                                    } else {
                                        NotificationUtils notificationUtils = new NotificationUtils(activity);
                                        notificationUtils.stopNotificationSound(activity);
                                    }
                                    if (response.body().getDetails() != null && response.body().getDetails().size() > 0) {
                                        no_data.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // A new adapter is built from each response instead of
                                        // updating the old one, so the list always matches the
                                        // latest body.
                                        deliveryActiveOrderAdapter = new DeliveryActiveOrderAdapter(activity, response.body().getDetails(), deliveryHomeFragment);
                                        recyclerView.setAdapter(deliveryActiveOrderAdapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        no_data.setVisibility(View.VISIBLE);
                                        // Status 1 with no orders shows a fixed message rather
                                        // than the server's msg.
                                        no_data.setText("No Active Orders!");
                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data.setText(response.body().getMsg());
                                    NotificationUtils notificationUtils = new NotificationUtils(activity);
                                    notificationUtils.stopNotificationSound(activity);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body, for example a null order
                            // status in the equals checks, shows a generic message and stops the
                            // sound.
                            e.printStackTrace();
                            recyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("Something went wrong!");
                            NotificationUtils notificationUtils = new NotificationUtils(activity);
                            notificationUtils.stopNotificationSound(activity);
                        }
                    } else {
                        // A null body means the server returned nothing to parse, so only the
                        // sound is stopped and the current list stays as it was.
                        NotificationUtils notificationUtils = new NotificationUtils(activity);
                        notificationUtils.stopNotificationSound(activity);
                    }

                }

                @Override
                public void onFailure(Call<DetailsCustmer> call, Throwable t) {
                    t.printStackTrace();
                    // On failure the last-sync time is still saved and a toast is shown; the list
                    // and any location request are left as they were.
                    preferences.setLastSync(DateUtil.getCurrentReadableDate());
                    progressBar.setVisibility(View.GONE);
                    // stopping swipe refresh
                    swiperefresh.setRefreshing(false);
                    BLog.e(LOG_TAG, "failure - " + call.request().url());
                    AppUtil.showToast(activity, "Something went wrong. Try Again");
                }
            });
        } else {
            // Offline: no request is made, so only the spinner needs stopping; the progress bar
            // keeps its current state.
            swiperefresh.setRefreshing(false);
        }
    }

    @Override
    public void refreshData() {
        // Called through MyFragmentInterface; reloads without requesting a location fix unless the
        // swipe spinner is active when the response arrives.
        BLog.e(LOG_TAG, "refreshData");
        getActiveOrdersApi("https://riderapp-api.example/rider/checkAssignOrder", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        // Clears the flag before cancelling, so a fix already in flight does not send an update
        // after the view is gone.
        isRefreshCheckAssignedOrder = false;
        if (fusedLocationClient != null && locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        // Removal failures are logged and ignored, so teardown always completes.
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(mLocationListener);
                mLocationManager.removeUpdates(mLocationListenerNetwork);
            } catch (Exception e) {
                e.printStackTrace();
                BLog.e(LOG_TAG, "fail to remove location listners, ignore", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void fragmentBecameVisible() {

    }
}
