/*
 * Shows a delivery rider's live position on a map, the distance to the rider's outlet and a
 * checklist of the location, GPS, battery and overlay permissions the app relies on. Location
 * tracking starts in onCreate and again 1.5 seconds after the map is ready. Each fused-location
 * fix updates the shared latitude and longitude fields, moves the camera, and rewrites the
 * distance and last-sync texts. On every resume, checkPerm rebuilds the permission rows and the
 * granted count. The hosted map view gets each fragment lifecycle call forwarded to it, and
 * onDestroy removes the pending handler callbacks and the location callback.
 */
package com.dalbero.fragment.delivery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.maps.android.SphericalUtil;
import com.dalbero.R;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.PermissionFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.views.CustomMapView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that getMapAsync in initMapView delivers the map to onMapReady.
 */
public class LocateMeFragment extends Fragment implements OnMapReadyCallback {


    private View rootView;
    private static final String LOG_TAG = "LocateMeFragment";
    private Activity activity;
    private TextView home_version_txt;
    private UenPreferences preferences;
    private TextView username_txt;
    private TextView phn_txt;
    private CardView share_loc_card;
    private LinearLayout mark_delivered_ll;
    private GpsTracker gpsTracker;
    private TextView marker_txt;
    private TextView sync_time_txt;
    /**
     * Carries the delayed tracking start posted in onMapReady; onDestroy clears it so the task
     * cannot run after the fragment is gone.
     */
    private Handler handler = new Handler();
    private CustomMapView map_view;
    private GoogleMap gmap;
    private ProgressBar progressBar;
    private ScrollView scroll_v;
    private TextView perm_count_txt;
    private LinearLayout permission_ll;
    /**
     * Supplies the task id for the update-required API call, so it must be set before that call
     * runs.
     */
    private Detail passedDetailModel = null;
    /**
     * Holds the four fixed permission rows, addressed by index 0 to 3 in the order checkPerm adds
     * them.
     */
    private List<PermissionFlow> newPermissionsNeeded = new ArrayList<>();
    /**
     * Latest fix from the location callback; both stay 0.0 until the first fix arrives, and the
     * share link uses whatever values they hold at click time.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Recomputed from zero on each checkPerm, with the overlay row adding to it inside
     * inflatePermissionLayout.
     */
    private int enabledPermissionsCount = 0;
    private TextView picked_at_txt, current_time_txt;
    private TextView delivery_dist_txt, store_dist_txt;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Created once and reused on later tracking calls, so onDestroy can remove the same instance
     * it registered.
     */
    private LocationCallback locationCallback;


    /**
     * Tracking starts here, before any view or map exists, so early fixes can arrive while gmap is
     * still null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(activity);
        gpsTracker = new GpsTracker(activity);
        checkBundle();

        startSingleTracking();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // initViews must run before initMapView, because initMapView uses progressBar and
        // map_view, which initViews looks up.
        rootView = inflater.inflate(R.layout.locate_me_fragment_layout, container, false);
        initViews();
        initMapView();
        return rootView;
    }

    private void initViews() {
        home_version_txt = rootView.findViewById(R.id.home_version_txt);
        username_txt = rootView.findViewById(R.id.username_txt);
        phn_txt = rootView.findViewById(R.id.phn_txt);
        share_loc_card = rootView.findViewById(R.id.share_loc_card);
        marker_txt = rootView.findViewById(R.id.marker_txt);
        sync_time_txt = rootView.findViewById(R.id.sync_time_txt);
        perm_count_txt = rootView.findViewById(R.id.perm_count_txt);
        permission_ll = rootView.findViewById(R.id.permission_ll);
        picked_at_txt = rootView.findViewById(R.id.picked_at_txt);
        current_time_txt = rootView.findViewById(R.id.current_time_txt);
        progressBar = rootView.findViewById(R.id.progressBar);
        scroll_v = rootView.findViewById(R.id.scroll_v);
        delivery_dist_txt = rootView.findViewById(R.id.delivery_dist_txt);
        store_dist_txt = rootView.findViewById(R.id.store_dist_txt);
        mark_delivered_ll = rootView.findViewById(R.id.mark_delivered_ll);

        map_view = (CustomMapView) rootView.findViewById(R.id.map_view);
        // Returning false leaves each touch unconsumed, so the map view still handles it itself.
        map_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        mark_delivered_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        share_loc_card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BLog.e(LOG_TAG, "share_loc_card");
                // Built from the fields at click time, so before any fix the link carries 0.0,0.0.
                String shareText = "Checkout my current location on Acme Rider App" + "\n\n" + "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "My Location on Rider App");
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(share, "Share Via"));
            }
        });


        // TextUtils.isEmpty treats null and "" alike, so a missing name hides the view rather than
        // showing blank text.
        if (!TextUtils.isEmpty(preferences.getUserData().getU_name())) {
            username_txt.setVisibility(View.VISIBLE);
            username_txt.setText(preferences.getUserData().getU_name());
        } else {
            username_txt.setVisibility(View.GONE);
        }


        phn_txt.setText(preferences.getUserData().getUserName());
        home_version_txt.setText("( v 1.6.1 )");


        // Shows the stored sync time at once; the location callback refreshes it on each fix.
        setLastSyncTxt(preferences.getLastSync());


    }


    /**
     * Appends the permission and returns true only when it is not granted, so the caller reads
     * true as "still missing".
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            BLog.e(LOG_TAG, "IN - " + permission);
            return true;
        }
        return false;
    }

    /**
     * An empty or null time hides the label; any exception, such as the view not yet being looked
     * up, is swallowed and leaves the label unchanged.
     */
    public void setLastSyncTxt(String sync_time) {
        try {

            if (!TextUtils.isEmpty(sync_time)) {
                sync_time_txt.setVisibility(View.VISIBLE);
                sync_time_txt.setText("" + sync_time);
            } else {
                sync_time_txt.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    private void checkPerm() {
        // Count and rows are rebuilt from scratch so that repeated resumes do not add to earlier
        // totals or duplicate entries.
        enabledPermissionsCount = 0;
        ArrayList<String> permissionsList = new ArrayList<>();
        newPermissionsNeeded.clear();

        // The order of these adds fixes the indices used below: 0 location, 1 all-the-time
        // location, 2 GPS, 3 battery. All start with status "1".
        newPermissionsNeeded.add(new PermissionFlow("Location Permission", "sub", "perm", "1"));
        newPermissionsNeeded.add(new PermissionFlow("Location Allowed All the Time", "sub", "perm", "1"));
        newPermissionsNeeded.add(new PermissionFlow("GPS", "sub", "perm", "1"));
        newPermissionsNeeded.add(new PermissionFlow("Battery Optimization", "sub", "perm", "1"));

        // The || short-circuits, so if coarse is missing, fine is never checked; the count rises
        // only when both are granted.
        if (addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION) || addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
            BLog.e(LOG_TAG, "Location");
            newPermissionsNeeded.get(0).setStatus("0");
        } else {
            enabledPermissionsCount++;
        }


        // Before Android Q this row counts as granted whatever this check returns.
        int permAllTheTimeLoc = activity.checkCallingOrSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION");

        // Background location only exists as a separate permission from Android Q on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || permAllTheTimeLoc == PackageManager.PERMISSION_GRANTED) {
            newPermissionsNeeded.get(1).setStatus("1");
            enabledPermissionsCount++;
        } else {
            newPermissionsNeeded.get(1).setStatus("0");
        }

        // Reflects the device location setting, not a runtime permission.
        if (AppUtil.isLocationEnabled(activity)) {
            newPermissionsNeeded.get(2).setStatus("1");
            enabledPermissionsCount++;
        } else {
            newPermissionsNeeded.get(2).setStatus("0");
        }

        try {
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            BLog.e(LOG_TAG, "isIgnoringBatteryOptimizations - " + pm.isIgnoringBatteryOptimizations(packageName));

            // Counts as granted only when the system already exempts this package from battery
            // optimization.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                newPermissionsNeeded.get(3).setStatus("1");
                enabledPermissionsCount++;
            } else {
                newPermissionsNeeded.get(3).setStatus("0");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must run before the count text is set, because the overlay row adds to
        // enabledPermissionsCount inside it.
        inflatePermissionLayout();

        // Four tracked rows plus the overlay row give five; for example, location, background and
        // GPS granted, battery optimized and overlay allowed gives "4/5".
        perm_count_txt.setText(enabledPermissionsCount + "/5");
    }

    private void inflatePermissionLayout() {


        // With the list just filled by checkPerm this holds, so the overlay row is built only when
        // the four tracked rows are.
        if (newPermissionsNeeded != null && newPermissionsNeeded.size() > 0) {
            // Clears the rows from the previous resume before adding the new ones.
            permission_ll.removeAllViews();

            for (int i = 0; i < newPermissionsNeeded.size(); i++) {

                // Inflated with no parent; the row is attached by addView below.
                View itemView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_item_layout, null);

                TextView per_name = itemView.findViewById(R.id.per_name);
                final TextView check_txt = itemView.findViewById(R.id.check_txt);
                per_name.setText(newPermissionsNeeded.get(i).getTitle());


                final SwitchCompat switcher = itemView.findViewById(R.id.switcher);
                // Status "0" shows the switch so the rider can act on it; any other status shows
                // the check text.
                if (newPermissionsNeeded.get(i).getStatus().equals("0")) {
                    switcher.setVisibility(View.VISIBLE);
                    check_txt.setVisibility(View.GONE);
                } else {
                    switcher.setVisibility(View.GONE);
                    check_txt.setVisibility(View.VISIBLE);
                }
                // Only turning the switch on opens the app details settings screen; the row
                // updates on the next onResume after the rider returns.
                switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", "com.dalbero.rider", null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                });


                permission_ll.addView(itemView);

            }


            // The overlay row is not in newPermissionsNeeded; its state is read directly from
            // Settings.canDrawOverlays each time.
            View itemView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_item_layout, null);

            TextView per_name = itemView.findViewById(R.id.per_name);
            final TextView check_txt = itemView.findViewById(R.id.check_txt);
            TextView per_sub_name = itemView.findViewById(R.id.per_sub_name);
            per_name.setText("Display Over Other Apps");
            final SwitchCompat switcher = itemView.findViewById(R.id.switcher);
            if (!Settings.canDrawOverlays(activity)) {
                switcher.setVisibility(View.VISIBLE);
                check_txt.setVisibility(View.GONE);
            } else {
                switcher.setVisibility(View.GONE);
                check_txt.setVisibility(View.VISIBLE);
                // The fifth item in the "/5" count.
                enabledPermissionsCount++;
            }

            per_sub_name.setVisibility(View.VISIBLE);
            per_sub_name.setText("( Recommended to Turn On this permission to receive orders. )");

            // Starts the overlay settings screen with a request code; onActivityResult does no
            // more than log, so the row updates through onResume.
            switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        startActivityForResult(intent, AppConstants.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE);
                    }
                }
            });


            permission_ll.addView(itemView);

        }


    }

    /**
     * The spinner stays visible until the first fix is handled in the location callback; the map
     * arrives later in onMapReady.
     */
    private void initMapView() {
        progressBar.setVisibility(View.VISIBLE);
        map_view.onCreate(getArguments());
        map_view.getMapAsync(this);


    }


    private void checkBundle() {
        getArguments();
    }


    /**
     * The scroll content is made visible from the location callback once a fix has been handled.
     */
    private void showView() {
        scroll_v.setVisibility(View.VISIBLE);

    }

    private void hideView() {
        scroll_v.setVisibility(View.GONE);
    }


    /**
     * Returns the spherical distance in meters to the stored outlet coordinates, which are kept as
     * strings and parsed here. A null or non-numeric value throws, and inside the location
     * callback that exception is swallowed.
     */
    private double getDistanceFromStore(double lat, double lng) {
        double distance = SphericalUtil.computeDistanceBetween(new LatLng(lat, lng), new LatLng(Double.parseDouble(preferences.getUserData().getLat()), Double.parseDouble(preferences.getUserData().getLng())));
        return distance;
    }

    /**
     * Returns at once when AppUtil reports no connection. Otherwise it sends the stored user id,
     * password and business id with the task id, and hides the spinner on both success and
     * failure.
     */
    private void getCheckCustUpdateRequiredApi(final boolean closeActivity) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // Requires passedDetailModel to be non-null, since its task id is read here.
        Call<BaseResponse> call = UenApiClient.create().getCheckCustUpdateRequiredApi("https://rider-api.example/rider/checkCustUpdateRequired", preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), passedDetailModel.getTaskId());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progressBar.setVisibility(View.GONE);
                response.body();

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Asks for high-accuracy fixes about every 5000 ms with no minimum move, so a fix arrives even
     * when the rider stands still.
     */
    public void startSingleTracking() {

        BLog.e(LOG_TAG, "startSingleTracking called");

        // The client and callback are kept across calls, so the second call from onMapReady
        // registers the same callback again instead of adding a new one.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        }
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setSmallestDisplacement(0);

        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    BLog.e(LOG_TAG, "startTracking onLocationResult called");

                    // A batch may hold several locations; each non-null one overwrites the fields,
                    // so the last one wins.
                    for (Location location : locationResult.getLocations()) {
                        // A null entry ends the loop, and any locations after it in the batch are
                        // ignored.
                        if (location == null) {
                            break;
                        } else {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            try {
                                // Zoom 16 centers on the rider; if the map is not ready yet, gmap
                                // is null, the exception is swallowed and the rest of this block
                                // is skipped for this fix.
                                gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(latitude, longitude));
                                int padding = 0;
                                LatLngBounds bounds = builder.build();
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                                // The first fix handled with the map ready hides the spinner
                                // started in initMapView.
                                progressBar.setVisibility(View.GONE);

                                // The value is in meters. For example, 850.4 rounds to 850 and
                                // gives "You are 850 meters away from outlet", while 2300 takes
                                // the kilometer branch.
                                double dist = getDistanceFromStore(latitude, longitude);
                                AppUtil.convertMetersToKilometers(dist);

                                if (dist > 1000) {
                                    delivery_dist_txt.setText(String.format("You are %s Kms away from outlet", AppUtil.convertMetersToKilometers(getDistanceFromStore(latitude, longitude))));
                                } else {
                                    delivery_dist_txt.setText(String.format("You are %s meters away from outlet", Math.round(dist)));
                                }

                                setLastSyncTxt(preferences.getLastSync());

                            } catch (Exception ignored) {
                            }
                        }

                        // Runs once for each non-null location, including fixes whose try block
                        // threw.
                        showView();
                    }

                }
            };
        }

        // With neither fine nor coarse location granted, it returns without requesting updates, so
        // tracking waits for the next call.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        BLog.e(LOG_TAG, "onMapReady");

        gmap = googleMap;
        gmap.getUiSettings().setAllGesturesEnabled(false);
        gmap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style));

        // Restarts tracking after 1.5 seconds, now that gmap is set and camera moves can work. A
        // failure is only printed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startSingleTracking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);

    }


    /**
     * Forwards resume to the map view, then rebuilds the permission checklist, which also picks up
     * changes made in the settings screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        map_view.onResume();

        if (getActivity() != null) {
            BLog.e(LOG_TAG, "onResume");
            checkPerm();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        map_view.onPause();
    }

    /**
     * Pending delayed tracking starts are dropped and location updates are stopped here, because
     * the callback would otherwise keep writing to views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (fusedLocationClient != null && locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map_view.onLowMemory();
    }

    /**
     * The map view stores its own state in the same bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    /**
     * Logs and passes the result on; the overlay permission result is reflected by the checklist
     * rebuilt in onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "Mark Del onActivityResult");


        super.onActivityResult(requestCode, resultCode, data);

    }


}
