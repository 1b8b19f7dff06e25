/*
 * Runs the screen where a rider marks one delivery task as delivered. The task's Detail arrives in
 * the fragment arguments and is read in onCreate. Once the map is ready, the delivery notification
 * API fills in the distances and times and starts a once-per-second clock. Tapping the
 * mark-delivered button checks location, then either asks the server whether a customer update is
 * needed or goes down the older flow. That flow may run a server distance check before opening a
 * photo or OTP sheet. Each sheet's success callback sets a result code on the host activity and
 * finishes it.
 */
package com.dalbero.fragment.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.activity.delivery.MarkDeliveredActivity;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.delivery.CheckDeliveryLatLogModel;
import com.dalbero.model.delivery.DeliveryNotificationResponseModel;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.views.CustomMapView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that map_view.getMapAsync(this) hands the loaded map back to
 * onMapReady, which in turn starts the notification request.
 */
public class MarkDeliveredFragment extends Fragment implements OnMapReadyCallback {
    private static final String LOG_TAG = "MarkDeliveredFragment";
    private View rootView;
    private Activity activity;
    private GoogleMap gmap;
    private TextView picked_at_txt,current_time_txt,delivery_dist_txt,store_dist_txt;
    private ProgressBar progressBar;
    private CustomMapView map_view;
    private ScrollView scroll_v;
    private LinearLayout mark_delivered_ll;
    /**
     * Created when the fragment is constructed; it only drives the repeating current-time refresh
     * and is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private GpsTracker gpsTracker;
    /**
     * Stays null unless the arguments hold a "detail" entry; the click handler checks for null
     * before starting any flow.
     */
    private Detail passedDetailModel = null;
    private UenPreferences preferences;
    /**
     * This field and the next are kept so onActivityResult can forward results into whichever
     * sheet is open; each stays null until its sheet is first shown.
     */
    private DeliveryPhotoVerificationSheet deliveryPhotoVerificationSheet = null;
    private DeliveryOtpVerifySheetFragment deliveryOtpVerifySheetFragment = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity is captured first because the preferences and the GPS tracker are both
        // built from it, and checkBundle casts it to set the title.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(activity);
        gpsTracker = new GpsTracker(activity);
        checkBundle();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mark_delivered_fragment_layout,container,false);
        // Views must be bound before initMapView, which uses progressBar and map_view.
        initViews();
        initMapView();
        return rootView;
    }

    private void initViews() {
        picked_at_txt = rootView.findViewById(R.id.picked_at_txt);
        current_time_txt = rootView.findViewById(R.id.current_time_txt);
        progressBar = rootView.findViewById(R.id.progressBar);
        scroll_v = rootView.findViewById(R.id.scroll_v);
        delivery_dist_txt = rootView.findViewById(R.id.delivery_dist_txt);
        store_dist_txt = rootView.findViewById(R.id.store_dist_txt);
        mark_delivered_ll = rootView.findViewById(R.id.mark_delivered_ll);
        map_view = rootView.findViewById(R.id.map_view);
        // Returning false leaves the touch event unconsumed, so it continues through the normal
        // view handling.
        map_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mark_delivered_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled location service sends the rider to the mandate screen and stops
                // here, before any request is made.
                if (!AppUtil.isLocationEnabled(activity)) {
                    AppNavigator.navigateToMandateScreen(activity);
                    return;
                }
                if (gpsTracker.canGetLocation()) {
                    // Refreshes the tracker's fix so the coordinates read later in this flow are
                    // current.
                    gpsTracker.getLocation();
                    if(passedDetailModel!=null){
                        // Only the exact value "1" routes to the server check; an empty, null or
                        // any other value takes the older flow directly.
                        if(!TextUtils.isEmpty(passedDetailModel.getRiderFlow_cust_update())&& passedDetailModel.getRiderFlow_cust_update().equals("1")){
                            // The callback reads isPodEnabled from the detail itself, so this
                            // argument does not steer which sheet opens.
                            getCheckCustUpdateRequiredApi(false);
                        }else{
                            proceedWithOldFlow(passedDetailModel.isPodEnabled());
                        }
                    }
                } else
                    AppNavigator.navigateToMandateScreen(activity);
            }
        });
    }
    /**
     * Sets rider flag "2" on every entry. A checkDeliveryDist of "0" skips the server distance
     * check: with proof of delivery enabled the photo sheet opens, otherwise the OTP sheet. Any
     * other value sends the current GPS coordinates to the distance check first, which then picks
     * the same sheet.
     */
    private void proceedWithOldFlow(boolean enablePOF){
        preferences.setRiderFlag("2");
        if (passedDetailModel.getCheckDeliveryDist().equals("0")) {
            if(enablePOF){
                openPhotoVerificationSheet(passedDetailModel.getOrderId(),passedDetailModel.getTaskId());
            }else{
                OtpAlert(passedDetailModel.getOrderId(), passedDetailModel.getTaskId(), passedDetailModel.getUengage(),enablePOF);
            }
        } else {
            checkDeliveredlatlong(gpsTracker.getLatitude(), gpsTracker.getLongitude(), passedDetailModel.getTaskId(), passedDetailModel.getUengage(),enablePOF);
        }
    }
    private void initMapView() {
        // The progress bar stays visible until the delivery notification request answers or fails.
        progressBar.setVisibility(View.VISIBLE);
        // The fragment arguments are passed as the map view's saved state bundle.
        map_view.onCreate(getArguments());
        map_view.getMapAsync(this);
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("detail")) {
                passedDetailModel = (Detail) bundle.getSerializable("detail");
            }
            ((MarkDeliveredActivity)activity).setParentTitle("Task #" + passedDetailModel.getTaskId());
        }
    }

    /**
     * The details and the button appear only after the notification request returns a body.
     */
    private void showView(){
        scroll_v.setVisibility(View.VISIBLE);
        mark_delivered_ll.setVisibility(View.VISIBLE);
       }

    /**
     * Used when the notification request fails, just before the activity is finished.
     */
    private void hideView(){
        scroll_v.setVisibility(View.GONE);
        mark_delivered_ll.setVisibility(View.GONE);
      }

    /**
     * A server status of 2 opens the customer verification sheet. Status 1, or any other status,
     * continues with the older flow. A null body only shows a toast, leaving the rider to tap
     * again.
     */
    private void getCheckCustUpdateRequiredApi(boolean enablePOF) {
        if (!AppUtil.check_internet(activity, true, false))
            return;
        progressBar.setVisibility(View.VISIBLE);
        // Sends the stored user id, password and business id along with the task id; the progress
        // bar is hidden in both callbacks.
        UenApiClient.create().getCheckCustUpdateRequiredApi("https://riderapp-api.delivery.example/rider/checkCustUpdateRequired",preferences.getUserData().getUserId(),preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),passedDetailModel.getTaskId()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progressBar.setVisibility(View.GONE);
                if(response.body()!=null){
                    if(response.body().getStatus()==1){
                        proceedWithOldFlow(passedDetailModel.isPodEnabled());
                    }else if(response.body().getStatus()==2){
                        openCustomerVerificationSheet(passedDetailModel.getOrderId(),passedDetailModel.getTaskId());
                    }else{
                        proceedWithOldFlow(passedDetailModel.isPodEnabled());
                    }
                }else{
                    Toast.makeText(activity,"Something went wrong. Try Again",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,"Something went wrong. Try Again",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from onMapReady. It rechecks internet and location, and takes a fresh GPS fix,
     * because the request carries the rider's current coordinates.
     */
    public void getDeliveryNotificationApi() {
        BLog.e(LOG_TAG,"getDeliveryNotificationApi API - ");
        if (!AppUtil.check_internet(activity, true, false))
            return;
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }
        if (gpsTracker.canGetLocation()) {
            gpsTracker.getLocation();
            progressBar.setVisibility(View.VISIBLE);
            // Sends the same stored credentials plus the task id and the fresh coordinates.
            UenApiClient.create().getDeliveryNotificationApi("https://riderapp-api.delivery.example/rider/deliveryNotification",preferences.getUserData().getUserId(),preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),passedDetailModel.getTaskId(),gpsTracker.getLatitude(),gpsTracker.getLongitude()).enqueue(new Callback<DeliveryNotificationResponseModel>() {
                @Override
                public void onResponse(Call<DeliveryNotificationResponseModel> call, Response<DeliveryNotificationResponseModel> response) {
                    BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
                    BLog.e(LOG_TAG,"url - "+urlForLog(call));
                    progressBar.setVisibility(View.GONE);
                    if(response.body()!=null){
                        showView();
                        try {
                            // A force-logout value of "1" clears all preferences and goes to
                            // login, and none of the task details are filled in.
                            if(!TextUtils.isEmpty(response.body().getForceLogout())&&response.body().getForceLogout().equals("1")){
                                preferences.clearPreferences();
                                AppUtil.goToLogin(activity,true);
                            }else{
                                if(response.body().getStatus()==1){
                                    if(!TextUtils.isEmpty(response.body().getDelivery_dist())){
                                        // The server value is divided by 1000 and shown as
                                        // kilometres, so "2450" displays as "2.45 Kms". A value
                                        // that fails to parse lands in the catch below after the
                                        // view is already shown.
                                        double meters  = Double.parseDouble(response.body().getDelivery_dist());
                                        delivery_dist_txt.setText((meters/1000) + " Kms");
                                    }
                                    if(!TextUtils.isEmpty(response.body().getDelivery_store())){
                                        double meters  = Double.parseDouble(response.body().getDelivery_store());
                                        store_dist_txt.setText((meters/1000) + " Kms");
                                    }
                                    BLog.e(LOG_TAG,"getPickedAt - "+response.body().getPickedAt(preferences));
                                    // The picked-at time is read through preferences, and the live
                                    // clock starts only when it is non-empty.
                                    if(!TextUtils.isEmpty(response.body().getPickedAt(preferences))){
                                        picked_at_txt.setText(response.body().getPickedAt(preferences));
                                        current_time_txt.setText(DateUtil.getCurrentReadableDate());
                                        // Refresh the shown current time every second.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Each run redraws the time and reposts itself for
                                                // one second later, so the chain keeps going until
                                                // onDestroy removes the handler's pending callbacks.
                                                current_time_txt.setText(DateUtil.getCurrentReadableDate());
                                                handler.postDelayed(this, 1000L);
                                            }
                                        }, 1000L);
                                    }
                                }else if(response.body().getStatus()==0){
                                    // Status 0 shows the server message; any other status besides
                                    // 1 shows nothing.
                                    Toast.makeText(activity,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                }
                            }
                        }catch(Exception e){e.printStackTrace();}
                    }
                }
                @Override
                public void onFailure(Call<DeliveryNotificationResponseModel> call, Throwable t) {
                    t.printStackTrace();
                    hideView();
                    BLog.e(LOG_TAG,"failure - "+urlForLog(call));
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity,"Something went wrong. Try Again",Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            });
        } else
            AppNavigator.navigateToMandateScreen(activity);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        BLog.e(LOG_TAG,"onMapReady");
        gmap = googleMap;
        gmap.getUiSettings().setAllGesturesEnabled(false);
        // Waits 1.5 seconds, then centres the camera at zoom 19 on whatever position the tracker
        // reports at that moment. Errors are printed and ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(),
                            gpsTracker.getLongitude()), 19.0f));
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(gpsTracker.getLatitude(),gpsTracker.getLongitude()));
                    CameraUpdateFactory.newLatLngBounds(builder.build(),0);
                }catch(Exception e){e.printStackTrace();
                }
            }
        }, 1500L);
        // The notification request starts at once and does not wait for the delayed camera move.
        getDeliveryNotificationApi();
    }

    /**
     * Passes order id, task id, uenFlag and the pof flag to the OTP sheet. On verification the
     * host activity gets result code 678 and finishes. The cast to BaseActivity gives access to
     * its support fragment manager.
     */
    private void OtpAlert(String order_id, String taskId, String uenFlag,boolean enablePOF) {
        deliveryOtpVerifySheetFragment = new DeliveryOtpVerifySheetFragment(new DeliveryOtpVerifySheetFragment.OTPListener() {
            @Override
            public void optVerified() {
                BLog.e(LOG_TAG,"optVerified success");
                activity.setResult(678);
                activity.finish();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("order_id",order_id);
        bundle.putString("taskId",taskId);
        bundle.putString("uenFlag",uenFlag);
        bundle.putBoolean("pof",enablePOF);
        deliveryOtpVerifySheetFragment.setArguments(bundle);
        deliveryOtpVerifySheetFragment.show(((BaseActivity)activity).getSupportFragmentManager(),"otp_sheet");
    }

    /**
     * Unlike the other requests, this one shows no progress bar. A null body or an exception is
     * silently dropped.
     */
    public void checkDeliveredlatlong(double lat, double lng, String _taskId, String uenFlag,boolean enablePOF) {
        if (!AppUtil.check_internet(activity, true, false))
            return;
        UenApiClient.create().checkDeliveryDistance("https://www.delivery.example/rider/checkDeliveryDistance",preferences.getUserData().getUserId(),preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),_taskId,lat,lng).enqueue(new Callback<CheckDeliveryLatLogModel>() {
            @Override
            public void onResponse(Call<CheckDeliveryLatLogModel> call, Response<CheckDeliveryLatLogModel> response) {

                BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
                BLog.e(LOG_TAG,"url - "+urlForLog(call));
                if(response.body()!=null){
                    try {
                        BLog.e(LOG_TAG,"statusValue - "+response.body().getStatus());
                        // Status 0 shows the server message in an error dialog whose callback does
                        // nothing, so the rider stays on this screen.
                        if(response.body().getStatus()==0){
                            BLog.e(LOG_TAG,"statusValue - "+response.body().getStatus());
                            ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            });
                        }else{
                            // Any non-zero status lets the rider proceed. The order id comes from
                            // the detail, while the task id and uenFlag come from this method's
                            // arguments.
                            if(enablePOF){
                                openPhotoVerificationSheet(passedDetailModel.getOrderId(),passedDetailModel.getTaskId());
                            }else{
                                OtpAlert(passedDetailModel.getOrderId(), _taskId, uenFlag,enablePOF);
                            }
                        }
                    }catch(Exception e){e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<CheckDeliveryLatLogModel> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG,"failure - "+urlForLog(call));
                Toast.makeText(activity,"Something went wrong. Try Again",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // map_view is handed each lifecycle call the fragment receives, as the map view needs to
        // track the host lifecycle.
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
        // Removes every pending clock post so the repeating runnable stops updating views once the
        // fragment is destroyed.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map_view.onLowMemory();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    private static String urlForLog(Call<?> call) {
        // Drops the whole query string before logging, so a request to "path?a=1&b=2" is logged as
        // "path" and no query parameters reach the log.
        return call.request().url().newBuilder().query(null).build().toString();
    }

    /**
     * Success also reports result code 678 and finishes the host. This sheet shares the
     * "otp_sheet" tag but is not stored in a field, so onActivityResult does not forward to it.
     */
    private void openCustomerVerificationSheet(String order_id, String taskId) {
        DeliveryCustomerVerificationSheet deliveryVerificationSheet = new DeliveryCustomerVerificationSheet(new DeliveryCustomerVerificationSheet.OTPListener() {
            @Override
            public void optVerified() {
                BLog.e(LOG_TAG,"optVerified success");
                activity.setResult(678);
                activity.finish();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("order_id",order_id);
        bundle.putString("taskId",taskId);
        deliveryVerificationSheet.setArguments(bundle);
        deliveryVerificationSheet.show(((BaseActivity)activity).getSupportFragmentManager(),"otp_sheet");
    }

    /**
     * Success reports result code 679, unlike the 678 of the OTP and customer sheets. The uenFlag
     * is taken from the detail rather than from a parameter.
     */
    private void openPhotoVerificationSheet(String order_id, String taskId) {
        deliveryPhotoVerificationSheet = new DeliveryPhotoVerificationSheet(new DeliveryPhotoVerificationSheet.OTPListener() {
            @Override
            public void optVerified() {
                BLog.e(LOG_TAG,"photo verified success");
                activity.setResult(679);
                activity.finish();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("order_id",order_id);
        bundle.putString("taskId",taskId);
        bundle.putString("uenFlag",passedDetailModel.getUengage());
        deliveryPhotoVerificationSheet.setArguments(bundle);
        deliveryPhotoVerificationSheet.show(((BaseActivity)activity).getSupportFragmentManager(),"photo_sheet");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG,"Mark Del onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every sheet created so far. If both sheets exist, both receive
        // it.
        if(deliveryPhotoVerificationSheet!=null){
            deliveryPhotoVerificationSheet.onActivityResult(requestCode, resultCode, data);
        }
        if(deliveryOtpVerifySheetFragment!=null){
            deliveryOtpVerifySheetFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
