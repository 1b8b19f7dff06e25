/*
 * Walks the user through three location prerequisites before closing the host activity: foreground
 * location permission, device location services, and background location access. onCreateView
 * inflates and wires the views, then handlePerm either shows the in-layout disclosure panel or,
 * after a short delay, runs the Dexter permission request. When permission is granted but location
 * is off, a Play Services settings check runs, and its outcome arrives later in onResult or
 * onActivityResult. The success paths all end in checkForBackgroundLocation. handleLocStates
 * paints the three-step progress list, while the activity reference, Google API client and
 * connection flag carry state between these asynchronous callbacks.
 */
package com.dalbero.fragment.mandate;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;

import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.ArrayList;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

/**
 * Implements the Play Services connection callbacks and ResultCallback itself, so the client built
 * in displayLocationSettingsRequest and the settings check started in onConnected both report back
 * to this same instance.
 */
public class MandateLocationCriteriaFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    private static final String LOG_TAG = MandateLocationCriteriaFragment.class.getSimpleName();

    private View rootView;
    private Activity activity;
    private LinearLayout disclousre_ll, loc_states_ll;
    private TextView loc_permission_txt, gps_txt, background_txt, turn_on_txt, no_thanks_txt;
    private ImageView privacy_img,loc_permission_img, gps_img, background_img,
            loc_permission_bullet_img, gps_bullet_img, background_bullet_img;
    private LocationGooglePlayServicesProvider locationGooglePlayServicesProvider;
    private AirLocation airLocation;
    private Animation rotateAnim;
    /**
     * Created lazily on the first displayLocationSettingsRequest call and reused afterwards;
     * onDestroy disconnects it only if it exists and is connected.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest locationRequest;
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches it with the
     * literal case 100, so the two must change together.
     */
    int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Set only in onConnected and never reset, so onResume re-runs handlePerm only once the
     * settings check has connected at least once.
     */
    private boolean isGoogleServicesConnected = false;
    /**
     * Step values for handleLocStates, in progress order: STATE_PERM marks step one done,
     * STATE_GPS marks steps one and two, STATE_BACKGROUND marks all three.
     */
    private static final int STATE_INITIATE = -1;
    private static final int STATE_PERM = 1;
    private static final int STATE_GPS = 2;
    private static final int STATE_BACKGROUND = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.linear_interpolator);

        // The callback ignores a null or empty list and forwards only the first location to
        // onLocationChanged; failures are only logged. This object must also receive the
        // fragment's activity and permission results, which both forwarding overrides below
        // provide.
        airLocation = new AirLocation(activity, new AirLocation.Callback() {
            @Override
            public void onSuccess(ArrayList<Location> locations) {
                BLog.e(LOG_TAG, "onSuccess");
                if (locations != null) {
                    if (locations.size() > 0) {
                        onLocationChanged(locations.get(0));
                    }
                }
            }

            @Override
            public void onFailure(AirLocation.LocationFailedEnum locationFailedEnum) {
                BLog.e(LOG_TAG, "onFailure");
            }
        }, true, 10000L, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreateView has already run handlePerm; after a
        // settings screen or dialog returns, this re-reads the grants and restarts the flow.
        if (isGoogleServicesConnected) {
            handlePerm();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_criteria_layout, container, false);
        initViews();
        // Must come after initViews, because the disclosure and progress paths it may reach touch
        // the view fields that initViews assigns.
        handlePerm();
        return rootView;
    }

    private void handlePerm() {
        int coarseLocPerm = activity.checkCallingOrSelfPermission(ACCESS_COARSE_LOCATION);
        int fineLocPerm = activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION);
        int backgroundLocPerm = activity.checkCallingOrSelfPermission(ACCESS_BACKGROUND_LOCATION);
        // Only coarse and fine decide the branch here; background access is evaluated later in
        // checkForBackgroundLocation once this foreground step has passed.
        if (coarseLocPerm == PackageManager.PERMISSION_GRANTED
                && fineLocPerm == PackageManager.PERMISSION_GRANTED) {
            // Posted 500 ms later on the main thread instead of run inline, so the Dexter check
            // starts only after onCreateView or onResume has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForPermissions();
                }
            }, 500);
        } else {
            // No runtime prompt yet; the user must first accept the inline disclosure via
            // turn_on_txt, which is what starts checkForPermissions.
            showLocationDisclosureDialog();
        }
    }

    private void initViews() {
        privacy_img = rootView.findViewById(R.id.privacy_img);
        no_thanks_txt = rootView.findViewById(R.id.no_thanks_txt);
        turn_on_txt = rootView.findViewById(R.id.turn_on_txt);
        disclousre_ll = rootView.findViewById(R.id.disclousre_ll);
        loc_states_ll = rootView.findViewById(R.id.loc_states_ll);
        loc_permission_txt = rootView.findViewById(R.id.loc_permission_txt);
        gps_txt = rootView.findViewById(R.id.gps_txt);
        background_txt = rootView.findViewById(R.id.background_txt);
        loc_permission_img = rootView.findViewById(R.id.loc_permission_img);
        gps_img = rootView.findViewById(R.id.gps_img);
        background_img = rootView.findViewById(R.id.background_img);
        loc_permission_bullet_img = rootView.findViewById(R.id.loc_permission_bullet_img);
        gps_bullet_img = rootView.findViewById(R.id.gps_bullet_img);
        background_bullet_img = rootView.findViewById(R.id.background_bullet_img);

        // Opens the privacy policy page with an ACTION_VIEW intent; any exception, such as no app
        // able to handle the link, is shown as a toast instead of crashing.
        privacy_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/rider_app_privacy_policy"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Accepting the disclosure hides the panel and launches the system permission request for
        // coarse and fine location.
        turn_on_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disclousre_ll.setVisibility(View.GONE);
                checkForPermissions();
            }
        });

        // Declining closes the whole host activity, so the user cannot pass this screen without
        // location.
        no_thanks_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void showLocationStatesVisibility(boolean val) {
        if (val) {
            loc_states_ll.setVisibility(View.VISIBLE);
        } else {
            loc_states_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all three progress rows for a step: rows up to the step turn black with a green
     * check and green bullet, the remaining rows stay grey with a spinning replay icon and grey
     * bullet.
     */
    private void handleLocStates(int state) {
        showLocationStatesVisibility(true);
        loc_states_ll.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_INITIATE:
            // Any value other than the three known steps falls through to the same all-pending
            // look as STATE_INITIATE.
            default:
                loc_permission_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                gps_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                background_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                loc_permission_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_replay_24));
                gps_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_replay_24));
                background_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_replay_24));
                loc_permission_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                gps_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                background_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                // One Animation instance drives all spinning icons, so they rotate in step;
                // clearAnimation in later states stops each row individually.
                loc_permission_img.startAnimation(rotateAnim);
                gps_img.startAnimation(rotateAnim);
                background_img.startAnimation(rotateAnim);
                break;
            case STATE_PERM:
                loc_permission_txt.setTextColor(activity.getResources().getColor(R.color.Black));
                gps_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                background_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                loc_permission_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_success));
                gps_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_replay_24));
                background_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_replay_24));
                loc_permission_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_green));
                gps_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                background_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                loc_permission_img.clearAnimation();
                gps_img.startAnimation(rotateAnim);
                background_img.startAnimation(rotateAnim);
                break;
            case STATE_GPS:
                loc_permission_txt.setTextColor(activity.getResources().getColor(R.color.Black));
                gps_txt.setTextColor(activity.getResources().getColor(R.color.Black));
                background_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
                loc_permission_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_success));
                gps_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_success));
                background_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_replay_24));
                loc_permission_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_green));
                gps_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_green));
                background_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                loc_permission_img.clearAnimation();
                gps_img.clearAnimation();
                background_img.startAnimation(rotateAnim);
                break;
            case STATE_BACKGROUND:
                loc_permission_txt.setTextColor(activity.getResources().getColor(R.color.Black));
                gps_txt.setTextColor(activity.getResources().getColor(R.color.Black));
                background_txt.setTextColor(activity.getResources().getColor(R.color.Black));
                loc_permission_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_success));
                gps_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_success));
                background_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_success));
                loc_permission_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_green));
                gps_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_green));
                background_bullet_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_brightness_green));
                loc_permission_img.clearAnimation();
                gps_img.clearAnimation();
                background_img.clearAnimation();
                // After every row turns green the progress panel is hidden 200 ms later, giving
                // the completed state a brief moment on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLocationStatesVisibility(false);
                    }
                }, 200);
                break;
        }
    }

    /**
     * Asks only for coarse and fine location; background location is never requested here and is
     * reached through the app settings screen instead.
     */
    private void checkForPermissions() {
        Dexter.withContext(activity).withPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            BLog.e(LOG_TAG, "areAllPermissionsGranted");
                            handleLocStates(STATE_PERM);
                            // Permission is granted but device location is off, so step two waits
                            // for the Play Services settings check before background access is
                            // examined.
                            if (!AppUtil.isLocationEnabled(activity)) {
                                AppUtil.showToast(activity, "GPS is not enabled.. ");
                                displayLocationSettingsRequest();
                            } else {
                                handleLocStates(STATE_GPS);
                                checkForBackgroundLocation();
                            }
                        } else {
                            BLog.e(LOG_TAG, "Location required");
                            BLog.e(LOG_TAG, "isAnyPermissionPermanentlyDenied - " + report.isAnyPermissionPermanentlyDenied());
                            // Location services are checked before the denial kind, so with
                            // location off the settings request appears even though permission is
                            // still missing.
                            if (!AppUtil.isLocationEnabled(activity)) {
                                AppUtil.showToast(activity, "GPS is not enabled.. ");
                                displayLocationSettingsRequest();
                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                showDeniedPermissionDialog();
                            } else {
                                showLocationDisclosureDialog();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        BLog.e(LOG_TAG, "onPermissionRationaleShouldBeShown");
                        BLog.e(LOG_TAG, "onPermissionRationaleShouldBeShown backgroundLocation - " + ACCESS_BACKGROUND_LOCATION);
                        // No custom rationale is shown; the request simply continues and the
                        // system prompt appears again.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Errors are only logged, so the screen stays in its current state with no
                        // retry.
                        BLog.e(LOG_TAG, "onError");
                    }
                })
                .check();
    }

    /**
     * A non-null fix is treated as proof that location works and marks step two; it does not
     * advance to background checking.
     */
    public void onLocationChanged(Location location) {
        BLog.e(LOG_TAG, "onLocationUpdated");
        if (location != null) {
            handleLocStates(STATE_GPS);
        }
    }

    private void displayLocationSettingsRequest() {
        BLog.e("HomeFrag", "displayLocationSettingsRequest mGoogleApiClient - " + mGoogleApiClient);
        // connect is asynchronous and its result comes back through onConnected, which reads
        // locationRequest; that field is assigned below before this method returns, so it is in
        // place by then.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        } else {
            // On later calls the existing client is reconnected so that onConnected fires again
            // and repeats the settings check.
            mGoogleApiClient.reconnect();
        }
        // Balanced accuracy with a 30 s interval and a 5 s fastest interval; these values only
        // describe the request used to test whether current settings satisfy it.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so AirLocation can consume its own request codes before the switch
        // handles this fragment's codes.
        airLocation.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches REQUEST_CHECK_SETTINGS from onResult; only RESULT_OK advances, while a
            // cancelled dialog leaves the progress rows unchanged.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    handleLocStates(STATE_GPS);
                    checkForBackgroundLocation();
                }
                break;
            // Returns from the app details settings screen. resultCode is not examined;
            // handlePerm or checkForBackgroundLocation re-reads the actual grants.
            case 101:
                // Without fine location the flow resets to the all-pending look and starts again
                // from the permission step.
                if (activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    handleLocStates(STATE_INITIATE);
                    handlePerm();
                    break;
                }
                // Fine location is granted, so the rows are marked complete and
                // checkForBackgroundLocation decides whether to finish or ask for background
                // access.
                handleLocStates(STATE_BACKGROUND);
                checkForBackgroundLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only AirLocation sees permission results here; Dexter receives its own results without
        // this override.
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Recorded before the check so that later resumes re-run handlePerm even if the settings
        // result has not arrived yet.
        isGoogleServicesConnected = true;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks Play Services to show the enable-location dialog whenever settings are
        // insufficient; the result is delivered to onResult.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only a client that exists and is connected; a fragment that never needed the
        // settings check has nothing to release.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResult(@NonNull Result result) {
        final Status status = result.getStatus();
        BLog.e(LOG_TAG, "onResult - " + status.getStatusCode());
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                handleLocStates(STATE_GPS);
                checkForBackgroundLocation();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Shows the system dialog for turning on location; its answer returns with
                    // code 100 and is handled in onActivityResult. Status codes other than these
                    // two are ignored.
                    status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Final gate: it hides the disclosure panel, then either finishes the host activity or asks
     * for background access, depending on the three grants, the OS level and whether location is
     * on.
     */
    private void checkForBackgroundLocation() {
        int coarseLocPerm = activity.checkCallingOrSelfPermission(ACCESS_COARSE_LOCATION);
        int fineLocPerm = activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION);
        int backgroundLocPerm = activity.checkCallingOrSelfPermission(ACCESS_BACKGROUND_LOCATION);
        BLog.e(LOG_TAG, "checkVal1 - " + coarseLocPerm);
        BLog.e(LOG_TAG, "checkVal2 - " + fineLocPerm);
        BLog.e(LOG_TAG, "checkVal3 - " + backgroundLocPerm);
        disclousre_ll.setVisibility(View.GONE);
        if (coarseLocPerm == PackageManager.PERMISSION_GRANTED
                && fineLocPerm == PackageManager.PERMISSION_GRANTED
                && backgroundLocPerm == PackageManager.PERMISSION_GRANTED) {
            // All three permissions granted but location off leaves the screen open with no
            // further action from this method.
            if (AppUtil.isLocationEnabled(activity)) {
                handleLocStates(STATE_BACKGROUND);
                activity.finish();
            }
        } else if ((coarseLocPerm == PackageManager.PERMISSION_GRANTED)
                || (fineLocPerm == PackageManager.PERMISSION_GRANTED)
        ) {
            // Before Android 10 (Q) background access is not a separate permission, so a
            // foreground grant is enough: for example, on Android 9 with fine granted and
            // background not reported granted, this branch marks all steps done and finishes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && backgroundLocPerm != PackageManager.PERMISSION_GRANTED) {
                handleLocStates(STATE_BACKGROUND);
                activity.finish();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    backgroundLocPerm != PackageManager.PERMISSION_GRANTED) {
                // On Android 10 and later, background access has to be chosen in system settings,
                // so the user is guided there.
                showSettingsDialog();
            }
        }
    }

    private void showDeniedPermissionDialog() {
        BLog.e(LOG_TAG, "showDeniedPermissionDialog");
        // Non-cancelable with only a positive button, so the user either goes to settings or stays
        // blocked on this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Grant Permission");
        builder.setCancelable(false);
        builder.setMessage("This app needs location permission to access your current location in real time. Please enable the permissions from the settings to proceed further.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                // Started from the fragment with code 101, so the return lands in this fragment's
                // onActivityResult case 101.
                startActivityForResult(intent, 101);
            }
        });
        builder.show();
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Allow all the time");
        builder.setCancelable(false);
        builder.setMessage("This app needs location permission to be set for `Allow all the time`. " +
                "You can grant them in app settings.\n\n" +
                "Follow the below steps\n" +
                "1. In Settings screen tap on Permissions.\n\n" +
                "2. In app permissions screen tap on Location.\n\n" +
                "3. Choose Allow all the time option from the list.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                // Started through the activity rather than the fragment, so the result is
                // delivered to the host activity's onActivityResult; onResume here still re-runs
                // handlePerm when the user comes back.
                activity.startActivityForResult(intent, 101);
            }
        });
        builder.show();
    }

    private void showLocationDisclosureDialog() {
        // Shows the inline disclosure panel from the layout rather than a dialog window; it stays
        // visible until turn_on_txt hides it or checkForBackgroundLocation runs.
        disclousre_ll.setVisibility(View.VISIBLE);
    }
}
