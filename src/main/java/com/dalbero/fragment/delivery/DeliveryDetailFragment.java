/*
 * Shows one delivery task to a rider and moves it through its status steps. onCreate takes a
 * serialized Detail or a task id from the arguments; onViewCreated calls getOrderDetails, whose
 * response copies status, timestamps and merchant number into the shared detail before setData or
 * setSummaryData redraws the screen. The mark and call buttons read detail's status string at
 * click time, and each confirmed mark API call that succeeds refreshes through getOrderDetails,
 * which relabels the button for the next step. onMapReady places a rider marker and a pickup or
 * customer marker chosen by status, then fits the camera to both.
 */
package com.dalbero.fragment.delivery;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.dalbero.R;
import com.dalbero.activity.delivery.DeliveryDetailActivity;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.location.GPS_Service;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.delivery.CheckDeliveryLatLogModel;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.model.ridermodule.order.OrderDetailResponse;
import com.dalbero.model.ridermodule.order.RiderOrderDetailModel;
import com.dalbero.views.CustomMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that is also its own map callback: initMapView passes this to getMapAsync, so
 * onMapReady runs here once the map has loaded.
 */
public class DeliveryDetailFragment extends Fragment implements OnMapReadyCallback {
    private final static String LOG_TAG = "DeliveryDetailFragment";
    private Activity activity;
    private View rootView;
    /**
     * All bound in initViews; setSummaryData rewrites most of them on every refresh, so text set
     * elsewhere can be replaced by the next getOrderDetails response.
     */
    private TextView locality_mapping_txt, order_source_txt, task_id, no_data_txt, address_txt, order_id, address_title_txt, items_txt, price_txt, mark_txt,
            customer_name_txt, customer_name_title_txt, call_cta_txt, paymnt_mode;
    private ImageView call_img;
    protected LinearLayout main_ll, menu_items_ll, order_timeline_ll, order_source_ll, menu_items_parent_ll, call_ll, direction_ll, payment_mode_ll;
    /**
     * Item lines of the order, read by setData and addMenuItems. It starts as an empty list and
     * getOrderDetails replaces it only when a response carries a non-empty item list.
     */
    private List<RiderOrderDetailModel> riderOrderDetailModels = new ArrayList<>();
    /**
     * First summary entry of the latest response. It stays null until some response carries a
     * summary, and setSummaryData skips payment mode, price and quantity while it is null.
     */
    private Detail orderSummaryModel = null;
    private double loc_lat, loc_longt;
    /**
     * gpsTracker supplies the rider position sent by each of the four mark calls and the position
     * of the rider marker on the map; mGPS is created alongside it in onCreate.
     */
    private GpsTracker gpsTracker, mGPS;
    /**
     * gmap is null until onMapReady assigns it, so anything that draws on the map, such as
     * showCurvedPolyline, has to run after the map callback.
     */
    private CustomMapView map_view;
    private GoogleMap gmap;
    private ProgressBar progressBar;
    private GPS_Service gps_service;
    /**
     * The arc and the straight line from the last showCurvedPolyline call are kept here so the
     * next call can remove both before drawing a new pair.
     */
    private Polyline mainPolyline;
    private Polyline shadowPolyline;
    // UenPreferences
    private UenPreferences preferences;
    /**
     * currentMarker and destinationMarker are created in onMapReady and read by its delayed camera
     * fit, which builds the bounds from their positions.
     */
    private Marker currentMarker, destinationMarker, storeMarker;
    /**
     * Task id used by every refresh. onCreate sets it from detail when a Detail was passed,
     * otherwise from the "taskId" string argument; without arguments it keeps its initial value.
     */
    private String passedTaskId = "";
    /**
     * Lottie view whose listener in initViews makes it visible when its animation starts and
     * removes it from layout when the animation ends.
     */
    private LottieAnimationView success_view;
    /**
     * Shared order state. It comes from the arguments, getOrderDetails overwrites its status,
     * timestamps and merchant number, and the button handlers, setSummaryData, addTimelineView and
     * onMapReady all read it afterwards.
     */
    private Detail detail;
    private TextView error_txt;

    /**
     * Public no-argument constructor; the framework recreates fragments through it, so all input
     * has to arrive through the arguments bundle read in onCreate.
     */
    public DeliveryDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; the listeners and network callbacks below use this reference for
        // toasts, dialogs, navigation and finishing the screen.
        activity = getActivity();
        // Trackers for the current location
        mGPS = new GpsTracker(activity);
        // Both trackers are built in onCreate, before the view exists, so gpsTracker is available
        // when onMapReady and the mark calls read its latitude and longitude.
        gpsTracker = new GpsTracker(getActivity());
        // initialise UenPreference object
        preferences = new UenPreferences(getActivity());
        // Get arguments passed to this fragment
        if (getArguments() != null) {
            // A serialized Detail takes precedence: its task id is used and the plain "taskId"
            // argument is read only when no Detail was passed.
            detail = (Detail) getArguments().getSerializable("detail");
            if (detail != null) {
                passedTaskId = detail.getTaskId();
            } else {
                passedTaskId = getArguments().getString("taskId");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds rootView to the
        // container itself.
        rootView = inflater.inflate(R.layout.delivery_detail_fragment, container, false);
        // initViews binds progressBar and the other views that getOrderDetails later writes to, so
        // it must run before onViewCreated starts the first refresh.
        initViews();
        // Start GPS Service
        startGpsService();
        return rootView;
    }

    /**
     * The first refresh starts here rather than in onCreateView, after initViews has bound every
     * view the response callback writes to.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get list order items
        getOrderDetails(passedTaskId);
    }

    /**
     * Binds every view, wires the call, mark, direction and map touch listeners, then starts map
     * loading. The listeners read detail when clicked, not when wired, so they always act on the
     * status left by the most recent refresh.
     */
    private void initViews() {
        order_source_ll = rootView.findViewById(R.id.order_source_ll);
        order_source_txt = rootView.findViewById(R.id.order_source_txt);
        call_img = rootView.findViewById(R.id.call_img);
        call_cta_txt = rootView.findViewById(R.id.call_cta_txt);
        locality_mapping_txt = rootView.findViewById(R.id.locality_mapping_txt);
        order_timeline_ll = rootView.findViewById(R.id.order_timeline_ll);
        task_id = rootView.findViewById(R.id.task_id);
        success_view = rootView.findViewById(R.id.success_view);
        error_txt = rootView.findViewById(R.id.error_txt);
        menu_items_parent_ll = rootView.findViewById(R.id.menu_items_parent_ll);
        payment_mode_ll = rootView.findViewById(R.id.payment_mode_ll);
        paymnt_mode = rootView.findViewById(R.id.paymnt_mode);
        map_view = rootView.findViewById(R.id.map_view);
        menu_items_ll = rootView.findViewById(R.id.menu_items_ll);
        main_ll = rootView.findViewById(R.id.main_ll);
        no_data_txt = rootView.findViewById(R.id.no_data_txt);
        progressBar = rootView.findViewById(R.id.progressBar);
        order_id = rootView.findViewById(R.id.order_id);
        address_txt = rootView.findViewById(R.id.address_txt);
        address_title_txt = rootView.findViewById(R.id.address_title_txt);
        customer_name_txt = rootView.findViewById(R.id.customer_name_txt);
        customer_name_title_txt = rootView.findViewById(R.id.customer_name_title_txt);
        items_txt = rootView.findViewById(R.id.items_txt);
        price_txt = rootView.findViewById(R.id.price_txt);
        mark_txt = rootView.findViewById(R.id.mark_txt);
        direction_ll = rootView.findViewById(R.id.direction_ll);
        call_ll = rootView.findViewById(R.id.call_ll);
        // Statuses -2 through 2 call the merchant number. Every other status calls the customer
        // number. Nothing happens when detail is null or the chosen number is empty.
        call_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    // Worked case: for status "3" neither merchant branch matches, so the final
                    // branch dials the customer number from getMobileNo.
                    if (detail.getOrderStatus().equals("-2") ||
                            detail.getOrderStatus().equals("-1") ||
                            detail.getOrderStatus().equals("0")
                            || detail.getOrderStatus().equals("1")) {
                        if (!TextUtils.isEmpty(detail.getM_mobileno())) {
                            AppUtil.makeCallIntent(activity, detail.getM_mobileno());
                        }
                    } else if (detail.getOrderStatus().equals("2")) {
                        if (!TextUtils.isEmpty(detail.getM_mobileno())) {
                            AppUtil.makeCallIntent(activity, detail.getM_mobileno());
                        }
                    } else {
                        if (!TextUtils.isEmpty(detail.getMobileNo())) {
                            AppUtil.makeCallIntent(activity, detail.getMobileNo());
                        }
                    }
                }
            }
        });

        // Visibility follows the animation: shown when it starts, gone when it ends; a cancel or
        // repeat leaves visibility as it was.
        success_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                success_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                success_view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // One action button whose effect depends on detail's current status: "-2", "-1" and "0"
        // confirm reaching the pickup outlet, "1" confirms pickup, "2" confirms enroute, "3"
        // confirms reaching the delivery location, and "6" or any other status opens the
        // mark-delivered screen.
        mark_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirmation dialog calls its API only from the positive button; choosing
                // "No" just closes the dialog and leaves the status unchanged.
                if (detail.getOrderStatus().equals("-2") || detail.getOrderStatus().equals("-1") || detail.getOrderStatus().equals("0")) {
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you have reached the outlet for Pickup?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getOrderReachedForPickupApi(detail.getTaskId(), detail.getUengage());
                                }
                            })
                            .show();
                } else if (detail.getOrderStatus().equals("1")) {
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you want to mark this order as picked?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getOrderPickedApi(detail.getTaskId(), detail.getUengage());
                                }
                            })
                            .show();
                } else if (detail.getOrderStatus().equals("2")) {
                    // From status "2" onward the connectivity and location checks run before the
                    // dialog is shown; the called API methods repeat the same checks, so they also
                    // hold when those methods are called directly.
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }
                    // Navigate to Permission screen if any of GPS, Location permission is disable
                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                        return;
                    }
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you want to mark this order as Enroute?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getOrderEnrouteApi(detail.getTaskId());
                                }
                            })
                            .show();
                } else if (detail.getOrderStatus().equals("3")) {
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }
                    // Navigate to Permission screen if any of GPS, Location permission is disable
                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                        return;
                    }
                    new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you have reached at delivery location?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getOrderReachedAtDeliveryLocApi(detail.getTaskId());
                                }
                            })
                            .show();
                } else if (detail.getOrderStatus().equals("6")) {
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }
                    // Navigate to Permission screen if any of GPS, Location permission is disable
                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                        return;
                    }
                    // Status "6" does not call an API here; it hands the whole detail object to
                    // the mark-delivered screen.
                    AppNavigator.navigateToMarkDeliveredScreen(activity, detail);
                } else {
                    // Any status not listed above, for example "4", takes the same path as "6".
                    if (!AppUtil.check_internet(activity, true, false)) {
                        return;
                    }
                    // Navigate to Permission screen if any of GPS, Location permission is disable
                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppNavigator.navigateToMandateScreen(activity);
                        return;
                    }
                    AppNavigator.navigateToMarkDeliveredScreen(activity, detail);
                }
            }
        });

        // Builds a geo: URI that queries the customer's coordinates, for example
        // "geo:0,0?q=1.5,2.5", and restricts the intent to the Google Maps package. When that
        // package cannot handle it, startActivity throws ActivityNotFoundException, which the
        // catch turns into a toast.
        direction_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    String lat = detail.getLatitude();
                    String longt = detail.getLongitude();
                    try {
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + longt);

                        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Make the Intent explicit by setting the Google Maps package
                        mapIntent.setPackage("com.google.android.apps.maps");

                        // Attempt to start an activity that can handle the Intent
                        activity.startActivity(mapIntent);
                    } catch (Exception e) {
                        AppUtil.showToast(activity, "Google Maps not available on this device");
                    }
                }
            }
        });

        // Returning false leaves each touch unconsumed, so the map view's own gesture handling
        // still receives it.
        map_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Map loading starts last, once every view and listener above is in place.
        initMapView();
    }

    /**
     * Asks the server whether the given position is close enough to deliver taskId. A status of 0
     * shows the server message as a toast; any other status opens the OTP bottom sheet. A null
     * body produces no message.
     */
    public void checkDeliveredlatlong(double lat, double longitude, String taskId, String uenFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // Credentials are read from the stored user data on every call; the position is sent as
        // latitude then longitude.
        Call<CheckDeliveryLatLogModel> call = UenApiClient.create().checkDeliveryDistance("https://rider-api.example/rider/checkDeliveryDistance",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), taskId, lat, longitude);
        // On Android, Retrofit runs enqueued requests off the main thread and delivers onResponse
        // and onFailure on the main thread, which is why these callbacks can touch views directly.
        call.enqueue(new Callback<CheckDeliveryLatLogModel>() {
            @Override
            public void onResponse(@NonNull Call<CheckDeliveryLatLogModel> call, @NonNull Response<CheckDeliveryLatLogModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    try {
                        int statusValue = response.body().getStatus();
                        BLog.e(LOG_TAG, "statusValue - " + statusValue);
                        if (statusValue == 0) {
                            BLog.e(LOG_TAG, "statusValue - " + statusValue);
                            BLog.e(LOG_TAG, "statusValue - " + statusValue);
                            AppUtil.showToast(activity, response.body().getMsg());
                        } else {
                            // After the OTP is verified the listener finishes the host activity
                            // first and then requests a refresh. The sheet's order id, task id and
                            // flag come from detail rather than from this method's parameters.
                            DeliveryOtpVerifySheetFragment deliveryOtpVerifySheetFragment = new DeliveryOtpVerifySheetFragment(new DeliveryOtpVerifySheetFragment.OTPListener() {
                                @Override
                                public void optVerified() {
                                    BLog.e(LOG_TAG, "optVerified success");
                                    activity.finish();
                                    getOrderDetails(passedTaskId);
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", detail.getOrderId());
                            bundle.putString("taskId", detail.getTaskId());
                            bundle.putString("uenFlag", detail.getUengage());
                            deliveryOtpVerifySheetFragment.setArguments(bundle);
                            // Shown through the fragment manager this fragment belongs to, under
                            // the tag "otp_sheet".
                            deliveryOtpVerifySheetFragment.show(getFragmentManager(), "otp_sheet");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckDeliveryLatLogModel> call, @NonNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks the task enroute. The four mark calls share one flow: connectivity check, location
     * check that redirects to the mandate screen when off, request carrying the rider's position,
     * then on status 1 a toast of any server message and a refresh through getOrderDetails; other
     * statuses show the server message or a fixed fallback text.
     */
    public void getOrderEnrouteApi(String taskId) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // Navigate to Permission screen if any of GPS, Location permission is disable
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }
        // Creating a progress dialog box
        ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();
        // The user id is sent twice, once with the credentials and once in the rider position;
        // longitude comes before latitude in this argument list.
        Call<BaseResponse> call = UenApiClient.create().getMarkEnrouteApi("https://rider-api.example/rider/enroute",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), gpsTracker.getLongitude(), gpsTracker.getLatitude(), taskId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // The modal dialog is dismissed only while it is still showing and the activity is
                // not finishing, since the response can arrive after the screen has started
                // closing.
                if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    try {
                        int statusValue = response.body().getStatus();
                        if (statusValue == 1) {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                AppUtil.showToast(activity, response.body().getMsg());
                            }
                            // The refresh loads the status the server now reports into detail, and
                            // setSummaryData then relabels mark_txt for the next step.
                            getOrderDetails(passedTaskId);
                        } else {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                });
                            } else {
                                AppUtil.showLongToast(activity, "Your current location is far from the outlet. Cannot mark the order as Picked");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showLongToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Same flow as getOrderEnrouteApi, used for statuses "-2" through "0"; the request also
     * carries uenFlag, which the mark button passes from detail.getUengage().
     */
    public void getOrderReachedForPickupApi(String taskId, String uenFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // Navigate to Permission screen if any of GPS, Location permission is disable
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }
        // Creating a progress dialog box
        ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();
        // Same argument order as the enroute call, with uenFlag appended after the task id.
        Call<BaseResponse> call = UenApiClient.create().getMarkReachedForPickupApi("https://rider-api.example/rider/reachedForPickUp",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), gpsTracker.getLongitude(), gpsTracker.getLatitude(), taskId, uenFlag);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    try {
                        int statusValue = response.body().getStatus();
                        if (statusValue == 1) {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                AppUtil.showToast(activity, response.body().getMsg());
                            }
                            getOrderDetails(passedTaskId);
                        } else {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                });
                            } else {
                                AppUtil.showLongToast(activity, "Your current location is far from the outlet. Cannot mark this order.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showLongToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Same flow as getOrderEnrouteApi, used for status "3"; no flag is sent.
     */
    public void getOrderReachedAtDeliveryLocApi(String taskId) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // Navigate to Permission screen if any of GPS, Location permission is disable
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }
        // Creating a progress dialog box
        ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();
        Call<BaseResponse> call = UenApiClient.create().getMarkReachedAtDeliveryLocApi("https://rider-api.example/rider/reachedAtDeliverLoc",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), gpsTracker.getLongitude(), gpsTracker.getLatitude(), taskId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    try {
                        int statusValue = response.body().getStatus();
                        if (statusValue == 1) {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                AppUtil.showToast(activity, response.body().getMsg());
                            }
                            getOrderDetails(passedTaskId);
                        } else {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                });
                            } else {
                                AppUtil.showLongToast(activity, "Your current location is far from the delivery location. Cannot mark the order.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                BLog.e(LOG_TAG, "failure - " + call.request().url());

                AppUtil.showLongToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Same checks and request shape as the reached-for-pickup call, but with no progress dialog,
     * and a status other than 1 shows the server message as a long toast instead of an error
     * dialog.
     */
    public void getOrderPickedApi(String taskId, String uenFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // Navigate to Permission screen if any of GPS, Location permission is disable
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }
        Call<BaseResponse> call = UenApiClient.create().getOrderPickedApi("https://rider-api.example/rider/orderPicked",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), gpsTracker.getLongitude(), gpsTracker.getLatitude(), taskId, uenFlag);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A null body, such as from a non-2xx response, ends here with no message to the
                // user.
                if (response.body() != null) {
                    try {
                        int statusValue = response.body().getStatus();
                        if (statusValue == 1) {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                AppUtil.showToast(activity, response.body().getMsg());
                            }
                            getOrderDetails(passedTaskId);
                        } else {
                            if (!TextUtils.isEmpty((response.body().getMsg()))) {
                                AppUtil.showLongToast(activity, response.body().getMsg());
                            } else {
                                AppUtil.showLongToast(activity, "Order cannot be marked as Picked");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Starts the location service and captures one position into loc_lat and loc_longt. If
     * location cannot be read, both stay 0.0 and the settings alert is shown.
     */
    private void startGpsService() {
        BLog.e(LOG_TAG, "activity - " + activity);
        // The object built here reads a position immediately, while startService makes the system
        // create and run its own GPS_Service instance from the intent, so the two are separate
        // objects.
        gps_service = new GPS_Service(getContext(), "3");
        activity.startService(new Intent(activity, GPS_Service.class));
        if (gps_service.canGetLocation()) {
            gps_service.getLatitude();
            gps_service.getLongitude();
            loc_lat = gps_service.getLatitude();
            loc_longt = gps_service.getLongitude();
        } else {
            gps_service.showSettingsAlert();
        }
    }

    /**
     * MapView needs onCreate before getMapAsync; the arguments bundle is passed in as its state,
     * and the remaining lifecycle events are forwarded by the overrides further down.
     */
    private void initMapView() {
        map_view.onCreate(getArguments());
        map_view.getMapAsync(this);
    }

    /**
     * Redraws header, address, source, action button, contact block, timeline and payment info
     * from detail and orderSummaryModel. The button label and contact block use the same status
     * groups as the mark handler, so label and action always correspond.
     */
    private void setSummaryData() {
        if (riderOrderDetailModels != null && riderOrderDetailModels.size() > 0) {
            menu_items_parent_ll.setVisibility(View.VISIBLE);
        } else {
            menu_items_parent_ll.setVisibility(View.GONE);
        }
        if (detail != null) {
            String taskId = "";
            if (!TextUtils.isEmpty(detail.getTaskId())) {
                taskId = detail.getTaskId();
            }
            // Worked case: task id "T9" with order id "55" gives "Task #T9"; an empty task id
            // gives " Order #55"; an empty order id leaves the title empty even when a task id
            // exists.
            String toolbarTitle = "";
            if (!TextUtils.isEmpty(detail.getOrderId())) {
                if (!TextUtils.isEmpty(taskId)) {
                    toolbarTitle = "Task #" + taskId;
                } else {
                    toolbarTitle = " Order #" + detail.getOrderId();
                }
            }
            ((DeliveryDetailActivity) activity).getSupportActionBar().setTitle(toolbarTitle);

            order_id.setText("#" + detail.getOrderId());

            if (!TextUtils.isEmpty(detail.getAddressLine1())) {
                address_txt.setText(detail.getAddressLine1() + " " + ((!TextUtils.isEmpty(detail.getAddressLine2())) ? detail.getAddressLine2() : ""));
            }
            if (!TextUtils.isEmpty(detail.getOrder_source())) {
                order_source_ll.setVisibility(View.VISIBLE);
                order_source_txt.setText(detail.getOrder_source());
            } else {
                order_source_ll.setVisibility(View.GONE);
            }
            // For statuses "-2" through "3" the name line shows the stored user's name, locality
            // and city with its title hidden; "6" and any other status show the customer name, or
            // "Customer" when empty, under a visible "Customer Name" title.
            if (detail.getOrderStatus().equals("-2") || detail.getOrderStatus().equals("-1") || detail.getOrderStatus().equals("0")) {
                mark_txt.setText("Mark Reached For Pick Up");
                AppUtil.setCustomBackgroundDrawable(activity, mark_txt, R.drawable.button_fb);
                call_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.restaurant_marker_ic));
                customer_name_txt.setText(preferences.getUserData().getName() + ", " + preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
                customer_name_title_txt.setVisibility(View.GONE);
                call_cta_txt.setText("Call Merchant");
            } else if (detail.getOrderStatus().equals("1")) {
                mark_txt.setText("Mark as Picked");
                AppUtil.setCustomBackgroundDrawable(activity, mark_txt, R.drawable.button_fb);
                call_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.restaurant_marker_ic));
                customer_name_txt.setText(preferences.getUserData().getName() + ", " + preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
                customer_name_title_txt.setVisibility(View.GONE);
                call_cta_txt.setText("Call Merchant");
            } else if (detail.getOrderStatus().equals("2")) {
                mark_txt.setText("Mark Enroute");
                // Status "2" is the only one drawn with the orange background.
                AppUtil.setCustomBackgroundDrawable(activity, mark_txt, R.drawable.orange_rounded_fill);
                call_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.restaurant_marker_ic));
                customer_name_txt.setText(preferences.getUserData().getName() + ", " + preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
                customer_name_title_txt.setVisibility(View.GONE);
                call_cta_txt.setText("Call Merchant");
            } else if (detail.getOrderStatus().equals("3")) {
                mark_txt.setText("Mark Reached At Delivery Location");
                AppUtil.setCustomBackgroundDrawable(activity, mark_txt, R.drawable.button_fb);
                call_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.restaurant_marker_ic));
                customer_name_txt.setText(preferences.getUserData().getName() + ", " + preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
                customer_name_title_txt.setVisibility(View.GONE);
                call_cta_txt.setText("Call Customer");
            } else if (detail.getOrderStatus().equals("6")) {
                mark_txt.setText("Mark as Delivered");
                AppUtil.setCustomBackgroundDrawable(activity, mark_txt, R.drawable.button_fb);
                call_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_user_pic));
                if (!TextUtils.isEmpty(detail.getCustomerName())) {
                    customer_name_txt.setText(detail.getCustomerName());
                } else {
                    customer_name_txt.setText("Customer");
                }
                call_cta_txt.setText("Call Customer");
                customer_name_title_txt.setText("Customer Name");
                customer_name_title_txt.setVisibility(View.VISIBLE);
            } else {
                mark_txt.setText("Order Delivered!");
                AppUtil.setCustomBackgroundDrawable(activity, mark_txt, R.drawable.button_fb);
                call_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_user_pic));
                if (!TextUtils.isEmpty(detail.getCustomerName())) {
                    customer_name_txt.setText(detail.getCustomerName());
                } else {
                    customer_name_txt.setText("Customer");
                }
                call_cta_txt.setText("Call Customer");
                customer_name_title_txt.setText("Customer Name");
                customer_name_title_txt.setVisibility(View.VISIBLE);
            }

            // The locality label is shown only when the flag is exactly "1"; empty or any other
            // value hides it.
            if (!TextUtils.isEmpty(detail.getLocalityMapping()) && detail.getLocalityMapping().equals("1")) {
                locality_mapping_txt.setVisibility(View.VISIBLE);
            } else {
                locality_mapping_txt.setVisibility(View.GONE);
            }
            // The timeline is rebuilt on every redraw from the status and timestamps just copied
            // into detail.
            addTimelineView(order_timeline_ll, detail);
        }
        // Skipped until a response has carried a summary, so payment mode, price and quantity keep
        // their previous values until then.
        if (orderSummaryModel != null) {
            if (!TextUtils.isEmpty(orderSummaryModel.getPg())) {
                payment_mode_ll.setVisibility(View.VISIBLE);
                // Case is ignored: "COD" or "Cash" show CASH in the accent color; any other
                // non-empty value, such as "card", shows PREPAID in black. An empty value hides
                // the whole payment row.
                if (orderSummaryModel.getPg().toLowerCase().equals("cash") || orderSummaryModel.getPg().toLowerCase().equals("cod")) {
                    paymnt_mode.setText("CASH");
                    paymnt_mode.setTextColor(ContextCompat.getColor(activity, R.color.text_accent));
                } else {
                    paymnt_mode.setText("PREPAID");
                    paymnt_mode.setTextColor(ContextCompat.getColor(activity, R.color.black));
                }
            } else {
                payment_mode_ll.setVisibility(View.GONE);
            }
            // The currency symbol is prefixed directly to the total, so a symbol "$" and total
            // "250" display "$250".
            price_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + orderSummaryModel.getTotal());
            // This overwrites the count setData wrote from the item list, because setData sets
            // that count first and then calls this method.
            if (!TextUtils.isEmpty(orderSummaryModel.getOrder_qty())) {
                items_txt.setText(orderSummaryModel.getOrder_qty() + " items");
            }
        }
    }

    /**
     * Called only when a response carried items. The item count is written first so a non-empty
     * summary quantity can replace it, then the item rows are rebuilt.
     */
    private void setData() {
        if (detail != null) {
            if (!riderOrderDetailModels.isEmpty()) {
                items_txt.setText(riderOrderDetailModels.size() + " items");
            }
            // Set summary data
            setSummaryData();
            // add menu items
            addMenuItems();
        }
    }

    /**
     * Fetches the task by id and redraws the screen. Status 1 with items draws everything. Status
     * 1 with only a summary draws the summary and keeps the item list as it was. Any other status,
     * an empty result or an exception while reading the body shows "No Order Found!". A null body
     * hides the progress bar and shows the fallback toast.
     */
    public void getOrderDetails(String taskId) {
        BLog.e(LOG_TAG, "getOrderDetails API orderId - " + taskId);
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // A failed connectivity check returns before this, so the progress bar is shown only for
        // requests that are actually sent; both callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        // detail.getUengage() is read while building the request, so detail has to be set before
        // any refresh.
        Call<OrderDetailResponse> call = UenApiClient.create().getOrderDetailsApi("https://rider-api.example/rider/viewAssignedOrder",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                taskId, detail.getUengage());
        call.enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<OrderDetailResponse> call, @NonNull Response<OrderDetailResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Hidden on every response, including a null body, before the body is examined.
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    try {
                        int statusValue = response.body().getStatus();
                        if (statusValue == 1) {
                            if (response.body().getDetails() != null && response.body().getDetails().size() > 0) {
                                no_data_txt.setVisibility(View.GONE);
                                main_ll.setVisibility(View.VISIBLE);
                                if (response.body().getOrderSummary() != null && response.body().getOrderSummary().size() > 0) {
                                    // Only the first summary entry is used. Its mobile number is
                                    // copied from detail, and detail's status and timestamps are
                                    // copied from the summary, so every later redraw and button
                                    // press reads the refreshed state.
                                    orderSummaryModel = response.body().getOrderSummary().get(0);
                                    orderSummaryModel.setMobileNo(detail.getMobileNo());

                                    detail.setOrderStatus(orderSummaryModel.getOrderStatus());
                                    detail.setCreatedAt(orderSummaryModel.getCreatedAt());
                                    detail.setRequestedAt(orderSummaryModel.getRequestedAt());
                                    detail.setAssignedAt(orderSummaryModel.getAssignedAt(preferences));
                                    detail.setPickedAt(orderSummaryModel.getPickedAt(preferences));
                                    detail.setDeliveredAt(orderSummaryModel.getDeliveredAt(preferences));
                                    // The merchant number the call button uses for statuses -2
                                    // through 2 is set only by this refresh.
                                    detail.setM_mobileno(orderSummaryModel.getM_mobileno());
                                }
                                // The only place the item list is replaced, and only with a
                                // non-empty list.
                                riderOrderDetailModels = response.body().getDetails();
                                // Set data
                                setData();
                            } else {
                                // Summary without items: the header and status are refreshed, but
                                // the item list and its rows from any earlier load stay as they
                                // were.
                                if (response.body().getOrderSummary() != null && response.body().getOrderSummary().size() > 0) {
                                    main_ll.setVisibility(View.VISIBLE);
                                    orderSummaryModel = response.body().getOrderSummary().get(0);
                                    orderSummaryModel.setMobileNo(detail.getMobileNo());

                                    detail.setOrderStatus(orderSummaryModel.getOrderStatus());
                                    detail.setCreatedAt(orderSummaryModel.getCreatedAt());
                                    detail.setRequestedAt(orderSummaryModel.getRequestedAt());
                                    detail.setAssignedAt(orderSummaryModel.getAssignedAt(preferences));
                                    detail.setPickedAt(orderSummaryModel.getPickedAt(preferences));
                                    detail.setDeliveredAt(orderSummaryModel.getDeliveredAt(preferences));
                                    detail.setM_mobileno(orderSummaryModel.getM_mobileno());

                                    // Only setSummaryData runs here, so addMenuItems does not
                                    // rebuild the rows.
                                    setSummaryData();
                                } else {
                                    main_ll.setVisibility(View.GONE);
                                    no_data_txt.setVisibility(View.VISIBLE);
                                    no_data_txt.setText("No Order Found!");
                                }
                            }
                        } else {
                            main_ll.setVisibility(View.GONE);
                            no_data_txt.setVisibility(View.VISIBLE);
                            no_data_txt.setText("No Order Found!");
                        }
                    } catch (Exception e) {
                        // Any exception thrown while reading the body or drawing the screen
                        // switches to the "No Order Found!" state.
                        e.printStackTrace();
                        main_ll.setVisibility(View.GONE);
                        no_data_txt.setVisibility(View.VISIBLE);
                        no_data_txt.setText("No Order Found!");
                    }
                } else {
                    // A null body, such as from a non-2xx response, keeps the current screen and
                    // only shows the retry toast.
                    AppUtil.showToast(activity, "Something went wrong. Try Again");
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrderDetailResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Rebuilds menu_items_ll from scratch with one inflated row per item showing its name and
     * quantity; removeAllViews first keeps rows from piling up on each refresh. An empty list
     * hides the whole section.
     */
    private void addMenuItems() {
        if (riderOrderDetailModels != null && riderOrderDetailModels.size() > 0) {
            menu_items_parent_ll.setVisibility(View.VISIBLE);
            menu_items_ll.removeAllViews();

            for (int i = 0; i < riderOrderDetailModels.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row root's own layout_ attributes are
                // ignored and addView gives it default layout parameters.
                View view = inflater.inflate(R.layout.order_menu_item_layout, null);
                TextView item_name, item_qty;

                item_name = view.findViewById(R.id.item_name);
                item_qty = view.findViewById(R.id.item_qty);

                item_name.setText(riderOrderDetailModels.get(i).getItemName());
                item_qty.setText(riderOrderDetailModels.get(i).getQty());

                menu_items_ll.addView(view);
            }
        } else {
            menu_items_parent_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Uses whatever status detail holds when the map finishes loading, which may still be the
     * status from the arguments if the first refresh has not returned yet; markers are not redrawn
     * after later refreshes.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gmap = googleMap;

        BLog.e(LOG_TAG, "onMapReady");
        BLog.e(LOG_TAG, "onMapReady gpsTracker lat - " + gpsTracker.getLatitude());
        BLog.e(LOG_TAG, "onMapReady gpsTracker long - " + gpsTracker.getLongitude());

        Bitmap bikeBitmap, bikeBitmapResized;
        // Marker icons are scaled to 100 by 100 pixels; the cast requires the drawable to be a
        // bitmap drawable.
        bikeBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.delivery_boy_marker_ic)).getBitmap();
        int newWidth = 100;
        int newHeight = 100;
        bikeBitmapResized = Bitmap.createScaledBitmap(bikeBitmap, newWidth, newHeight, false);

        currentMarker = gmap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bikeBitmapResized))
                .position(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude())));
        currentMarker.setTag(0);
        if (detail != null) {
            if (detail.getOrderStatus().equals("-2") || detail.getOrderStatus().equals("-1") || detail.getOrderStatus().equals("0") || detail.getOrderStatus().equals("1")) {
                // Statuses "-2" through "1" mark the stored user's coordinates; an empty or
                // non-numeric stored value makes parseDouble throw NumberFormatException.
                String restaurantAddressLat = preferences.getUserData().getLat();
                String restaurantAddressLong = preferences.getUserData().getLng();

                Bitmap restaurantBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.restaurant_marker_ic)).getBitmap();
                Bitmap restaurantBitmapResized = Bitmap.createScaledBitmap(restaurantBitmap, newWidth, newHeight, false);

                destinationMarker = gmap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(restaurantBitmapResized))
                        .position(new LatLng(Double.parseDouble(restaurantAddressLat), Double.parseDouble(restaurantAddressLong))));
                destinationMarker.setTag(0);
            } else {
                String custDestinationAddressLat = detail.getLatitude();
                String custDestinationAddressLong = detail.getLongitude();
                // Empty customer coordinates are replaced with "0", so the marker lands at
                // latitude 0, longitude 0 instead of the parse failing.
                if (TextUtils.isEmpty(custDestinationAddressLat)) {
                    custDestinationAddressLat = "0";
                }
                if (TextUtils.isEmpty(custDestinationAddressLong)) {
                    custDestinationAddressLong = "0";
                }
                destinationMarker = gmap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(custDestinationAddressLat), Double.parseDouble(custDestinationAddressLong))));
                destinationMarker.setTag(0);
            }
        }


        // newLatLngBounds with padding throws if the map has not been laid out yet; the 1500 ms
        // delay and the catch handle that, and the catch also covers destinationMarker being null
        // when detail was null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 16.0f));

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(currentMarker.getPosition());
                    builder.include(destinationMarker.getPosition());
                    LatLngBounds bounds = builder.build();
                    // 200 pixels of padding on each side keep both markers clear of the map edges
                    // after the animated fit.
                    int zoomPadding = 200;
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, zoomPadding);
                    gmap.animateCamera(cu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    /**
     * MapView only works when its host forwards lifecycle events; each override from here on
     * passes one event to map_view after the superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map_view.onLowMemory();
    }

    /**
     * Map state is saved into the same bundle the fragment saves.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    /**
     * Draws a dashed black arc from p1 to p2 plus a faint straight line between them, replacing
     * the previous pair. The arc lies on a circle whose center sits off the midpoint; k sets the
     * bend and must not be 0, since both formulas divide by 2k.
     */
    private void showCurvedPolyline(LatLng p1, LatLng p2, double k) {
        //Calculate distance and heading between two points
        double d = SphericalUtil.computeDistanceBetween(p1, p2);
        // d is the distance in meters and h the heading in degrees from p1 toward p2.
        double h = SphericalUtil.computeHeading(p1, p2);

        //Midpoint position
        LatLng p = SphericalUtil.computeOffset(p1, d * 0.5, h);

        //Apply some mathematics to calculate position of the circle center
        double x = (1 - k * k) * d * 0.5 / (2 * k);
        // Worked case: d = 1000 m and k = 0.5 give x = 0.75 × 500 / 1 = 375 and r = 1.25 × 500 / 1
        // = 625; since 375² + 500² = 625², a circle of radius r around that center passes through
        // both endpoints. k = 1 gives x = 0, a half circle centered on the midpoint.
        double r = (1 + k * k) * d * 0.5 / (2 * k);

        // The center lies x meters from the midpoint at heading h + 90, to the right of the
        // p1-to-p2 direction.
        LatLng c = SphericalUtil.computeOffset(p, x, h + 90.0);

        // Removing the old polylines first means only one arc and one line are on the map at a
        // time.
        if (mainPolyline != null) {
            mainPolyline.remove();
        }

        if (shadowPolyline != null) {
            shadowPolyline.remove();
        }

        //Polyline options
        PolylineOptions options = new PolylineOptions();

        //Calculate heading between circle center and two points
        double h1 = SphericalUtil.computeHeading(c, p1);
        // Headings from the circle center to each endpoint bound the arc that is sampled below.
        double h2 = SphericalUtil.computeHeading(c, p2);

        //Calculate positions of points on circle border and add them to polyline options
        int numPoints = 100;
        // The arc is sampled at h1 + i × step for i from 0 to 99, so the last point lies at h2 −
        // step.
        double step = (h2 - h1) / numPoints;
        BLog.e("Track", "step - " + step);
        BLog.e("Track", "h1 - " + h1);
        BLog.e("Track", "h2 - " + h2);
        for (int i = 0; i < numPoints; i++) {
            LatLng pi = SphericalUtil.computeOffset(c, r, h1 + i * step);
            options.add(pi);
        }

        // Dashes of 30 pixels separated by 20-pixel gaps.
        List<PatternItem> pattern = Arrays.asList(
                new Dash(30), new Gap(20));

        //Draw polyline
        mainPolyline = gmap.addPolyline(options.width(10).color(Color.BLACK).pattern(pattern).geodesic(true));
        PolylineOptions optionsShadow = new PolylineOptions();

        optionsShadow.add(p1);
        optionsShadow.add(p2);

        // A straight geodesic line between the endpoints in a translucent color, width 10.
        final PolylineOptions polylineOptions = optionsShadow
                .width(10)
                .color(ContextCompat.getColor(activity, R.color.black_translucent_xlight))
                .geodesic(true);

        shadowPolyline = gmap.addPolyline(polylineOptions);


    }

    /**
     * Always builds three rows, clearing old ones first: accepted, picked up, delivered. Row 0 is
     * inactive only for "-1"; row 1 is inactive for "-1", "0", "1" and active for "2", "3", "4",
     * "6"; row 2 is active only for "4". Example: status "3" shows accepted and picked up active,
     * delivery still waiting.
     */
    private void addTimelineView(LinearLayout order_timeline_ll, Detail orderDetailsModel) {
        order_timeline_ll.removeAllViews();
        // The row index picks the step, so adding a step means raising this bound and adding a
        // branch below.
        for (int i = 0; i < 3; i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.order_timeline_item_layout, null);
            // order timeline items
            TextView delivery_status_txt = view.findViewById(R.id.delivery_status_txt);
            TextView status_time_txt = view.findViewById(R.id.status_time_txt);
            // timeline view
            View status_inactive_view = view.findViewById(R.id.status_inactive_view);
            View timeline_track_view = view.findViewById(R.id.timeline_track_view);
            View status_active_view = view.findViewById(R.id.status_active_view);
            if (i == 0) {
                timeline_track_view.setVisibility(View.VISIBLE);
                // Only "-1" counts as waiting here, so "-2" and "0" already show "Order Accepted"
                // with the assigned time.
                if (orderDetailsModel.getOrderStatus().equals("-1")) {
                    delivery_status_txt.setText("Waiting to accept the task");
                    if (!TextUtils.isEmpty(orderDetailsModel.getRequestedAt())) {
                        status_time_txt.setText("Requested at: " + orderDetailsModel.getRequestedAt());
                        status_time_txt.setVisibility(View.VISIBLE);
                    } else {
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.GONE);
                    status_inactive_view.setVisibility(View.VISIBLE);
                    delivery_status_txt.setTypeface(delivery_status_txt.getTypeface(), Typeface.NORMAL);
                } else {
                    delivery_status_txt.setText("Order Accepted");
                    BLog.e(LOG_TAG, "orderDetailsModel.getAssignedAt(preferences) - " + orderDetailsModel.getAssignedAt(preferences));
                    if (!TextUtils.isEmpty(orderDetailsModel.getAssignedAt(preferences))) {
                        status_time_txt.setText("Accepted at: " + orderDetailsModel.getAssignedAt(preferences));
                        status_time_txt.setVisibility(View.VISIBLE);
                    } else {
                        status_time_txt.setVisibility(View.GONE);
                    }
                    delivery_status_txt.setTypeface(delivery_status_txt.getTypeface(), Typeface.BOLD);
                    status_active_view.setVisibility(View.VISIBLE);
                    status_inactive_view.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                timeline_track_view.setVisibility(View.VISIBLE);
                // A status in neither group, such as "-2", sets nothing on this row, so the
                // inflated layout's defaults are shown.
                if (orderDetailsModel.getOrderStatus().equals("0") || orderDetailsModel.getOrderStatus().equals("-1") || orderDetailsModel.getOrderStatus().equals("1")) {
                    delivery_status_txt.setText("Waiting to pick up the order");
                    status_time_txt.setVisibility(View.GONE);
                    status_active_view.setVisibility(View.GONE);
                    status_inactive_view.setVisibility(View.VISIBLE);
                    delivery_status_txt.setTypeface(delivery_status_txt.getTypeface(), Typeface.NORMAL);
                } else if (orderDetailsModel.getOrderStatus().equals("2") || orderDetailsModel.getOrderStatus().equals("4") || orderDetailsModel.getOrderStatus().equals("3") || orderDetailsModel.getOrderStatus().equals("6")) {
                    // Each timestamp is read twice, once to test for empty and once for display,
                    // plus once for the log.
                    BLog.e(LOG_TAG, "orderDetailsModel.getPickedAt(preferences) - " + orderDetailsModel.getPickedAt(preferences));
                    delivery_status_txt.setText("Order Picked Up");
                    if (!TextUtils.isEmpty(orderDetailsModel.getPickedAt(preferences))) {
                        status_time_txt.setText("Picked Up at: " + orderDetailsModel.getPickedAt(preferences));
                        status_time_txt.setVisibility(View.VISIBLE);
                    } else {
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.VISIBLE);
                    status_inactive_view.setVisibility(View.GONE);
                    delivery_status_txt.setTypeface(delivery_status_txt.getTypeface(), Typeface.BOLD);
                }
            } else if (i == 2) {
                // The last row hides its track line, closing off the timeline.
                timeline_track_view.setVisibility(View.GONE);
                // Any status other than "4" leaves delivery marked as waiting, including "6".
                if (orderDetailsModel.getOrderStatus().equals("4")) {
                    delivery_status_txt.setText("Order delivered");
                    if (!TextUtils.isEmpty(orderDetailsModel.getDeliveredAt(preferences))) {
                        status_time_txt.setText("Delivered at: " + orderDetailsModel.getDeliveredAt(preferences));
                        status_time_txt.setVisibility(View.VISIBLE);
                    } else {
                        status_time_txt.setVisibility(View.GONE);
                    }
                    status_active_view.setVisibility(View.VISIBLE);
                    status_inactive_view.setVisibility(View.GONE);
                    delivery_status_txt.setTypeface(delivery_status_txt.getTypeface(), Typeface.BOLD);
                } else {
                    delivery_status_txt.setText("Waiting to deliver the order");
                    status_time_txt.setVisibility(View.GONE);
                    status_active_view.setVisibility(View.GONE);
                    status_inactive_view.setVisibility(View.VISIBLE);
                    delivery_status_txt.setTypeface(delivery_status_txt.getTypeface(), Typeface.NORMAL);
                }
            }
            order_timeline_ll.addView(view);
        }
    }

    private void setupMarkers() {
    }

    /**
     * Request code 678 finishes the host activity whatever the result code; every other code is
     * only passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 678) {
            activity.finish();
        }
    }
}
