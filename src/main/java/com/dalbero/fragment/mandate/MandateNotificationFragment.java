/*
 * Guides the user through granting location access and turning on location services, then finishes
 * the host activity once the needed grants are in place. An inline disclosure panel offers turn
 * on, no thanks and a privacy link. Turn on starts checkForPermissions, which asks for coarse and
 * fine location through Dexter and branches on the report. Each step it completes is shown by
 * handleLocStates on a three-step progress panel before checkForBackgroundLocation decides whether
 * to finish or send the user to app settings. Return trips from settings re-enter through
 * onActivityResult. The cached activity, the bound views and one shared rotateAnim are state used
 * by every method.
 */
package com.dalbero.fragment.mandate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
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

import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MandateNotificationFragment extends Fragment {

    private static final String LOG_TAG = "MandateLocationCriteriaFragment";

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest locationRequest;
    private LocationGooglePlayServicesProvider locationGooglePlayServicesProvider;
    private boolean isGoogleServicesConnected = false;

    /**
     * Created nowhere in the code shown; onActivityResult and onRequestPermissionsResult hand
     * their arguments to it only when it is non-null.
     */
    private AirLocation airLocation;
    /**
     * Step codes for handleLocStates; STATE_PERM, STATE_GPS and STATE_BACKGROUND mark how many
     * steps are done, while STATE_INITIATE and any other int fall to the default branch, which
     * resets all three steps to pending.
     */
    private static final int STATE_INITIATE = -1;
    private static final int STATE_PERM = 1;
    private static final int STATE_GPS = 2;
    private static final int STATE_BACKGROUND = 3;

    /**
     * Holds the three-step progress rows; showLocationStatesVisibility toggles it.
     */
    private LinearLayout loc_states_ll;
    /**
     * The disclosure panel; showLocationDisclosureDialog shows it, while the turn on click and
     * checkForBackgroundLocation hide it.
     */
    private LinearLayout disclousre_ll;


    private TextView no_thanks_txt;
    private TextView turn_on_txt;

    private ImageView privacy_img;
    private TextView loc_permission_txt;
    private TextView gps_txt;
    private TextView background_txt;

    private ImageView loc_permission_img;
    private ImageView gps_img;
    private ImageView background_img;

    private ImageView loc_permission_bullet_img;
    private ImageView gps_bullet_img;
    private ImageView background_bullet_img;

    private Activity activity;
    private View rootView;
    /**
     * A single Animation instance started on up to three status icons at once, so all spinning
     * icons share its timing; loaded in onCreate, so it exists before any handleLocStates call.
     */
    private Animation rotateAnim;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once at creation and used by later methods instead of calling getActivity again;
        // only the two settings dialogs call getActivity directly.
        activity = getActivity();
        rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.linear_interpolator);
    }

    @Override
    public void onResume() {
        super.onResume();
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so the check is
        // limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED){

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view;
        // initViews must run after this assignment because it looks every view up from rootView.
        rootView = inflater.inflate(R.layout.notification_criteria_layout, container, false);
        initViews();
        return rootView;
    }

    /**
     * Reads the current grants and either shows the disclosure panel when coarse or fine is
     * missing, or goes straight to the Dexter request; only the coarse and fine results pick the
     * branch, and backgroundLoc is read but not used.
     */
    private void handlePerm() {

        int coarseLocPerm =
                activity.checkCallingOrSelfPermission(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);

        int fineLocPerm =
                activity.checkCallingOrSelfPermission(
                        android.Manifest.permission.ACCESS_FINE_LOCATION);

        int backgroundLoc =
                activity.checkCallingOrSelfPermission(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        if (coarseLocPerm != PERMISSION_GRANTED || fineLocPerm != PERMISSION_GRANTED) {
            showLocationDisclosureDialog(); //without any rationale dialog
        } else {
            // The Handler binds to the calling thread's looper, so checkForPermissions runs on
            // that thread 500 ms later rather than inside this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForPermissions();
                }
            }, 500);
        }
    }


    private void initViews() {
        privacy_img = (ImageView) rootView.findViewById(R.id.privacy_img);
        no_thanks_txt = (TextView) rootView.findViewById(R.id.no_thanks_txt);
        turn_on_txt = (TextView) rootView.findViewById(R.id.turn_on_txt);
        disclousre_ll = (LinearLayout) rootView.findViewById(R.id.disclousre_ll);
        loc_states_ll = (LinearLayout) rootView.findViewById(R.id.loc_states_ll);

        loc_permission_txt = (TextView) rootView.findViewById(R.id.loc_permission_txt);
        gps_txt = (TextView) rootView.findViewById(R.id.gps_txt);
        background_txt = (TextView) rootView.findViewById(R.id.background_txt);

        loc_permission_img = (ImageView) rootView.findViewById(R.id.loc_permission_img);
        gps_img = (ImageView) rootView.findViewById(R.id.gps_img);
        background_img = (ImageView) rootView.findViewById(R.id.background_img);

        loc_permission_bullet_img = (ImageView) rootView.findViewById(R.id.loc_permission_bullet_img);
        gps_bullet_img = (ImageView) rootView.findViewById(R.id.gps_bullet_img);
        background_bullet_img = (ImageView) rootView.findViewById(R.id.background_bullet_img);

        // Opens the privacy page with ACTION_VIEW; any exception, such as no app able to handle
        // the intent, is caught and turned into a toast instead of crashing.
        privacy_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/app/rider_app_privacy_policy"));
                    activity.startActivity(webIntent);
                }catch (Exception ignored){
                    Toast.makeText(activity,"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hides the disclosure panel before the request so the system permission prompt and the
        // step panel are not covered by it.
        turn_on_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disclousre_ll.setVisibility(View.GONE);
                checkForPermissions();
            }
        });


        // Declining ends the whole host activity, not only this fragment.
        no_thanks_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

    }

    private void showLocationStatesVisibility(boolean isVisible){
        if (isVisible){
            loc_states_ll.setVisibility(View.VISIBLE);
        } else {
            loc_states_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints all three steps for a given state. A finished step gets black text, the green
     * success icon, a green bullet and no animation; a pending step gets grey text, the replay
     * icon, a plain bullet and the spinning animation. For example, STATE_GPS marks permission and
     * GPS as done and leaves only the background step spinning.
     */
    private void handleLocStates(int state){
        showLocationStatesVisibility(true);
        loc_states_ll.setVisibility(View.VISIBLE);
        switch (state){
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
                // Both pending icons receive the same rotateAnim instance, so they rotate in step.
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

                // The panel is hidden 200 ms after the last step turns green, which gives the
                // final state a moment on screen; callers in checkForBackgroundLocation still call
                // finish right after this returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLocationStatesVisibility(false);
                    }
                }, 200);
                break;

            // Reached by STATE_INITIATE or any unknown value: all three steps go back to pending,
            // and all three icons spin.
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


                loc_permission_img.startAnimation(rotateAnim);
                gps_img.startAnimation(rotateAnim);
                background_img.startAnimation(rotateAnim);
        }

    }

    /**
     * Asks for coarse and fine location on every call. When both are granted, the permission step
     * is marked done, and then either the location-services path or the GPS step and the
     * background check follow. When either is refused and location services are off, only the
     * toast path runs. Otherwise a permanent denial opens the settings dialog, and a plain denial
     * shows the disclosure panel again so the user can retry.
     */
    private void checkForPermissions() {
        //always trigger perm
        Dexter.withContext(activity)
                .withPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // True only when both requested permissions are granted; one granted and one
                // refused goes to the else branch.
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    BLog.e(LOG_TAG, "areAllPermissionsGranted");
                    handleLocStates(STATE_PERM);
                    // Granting permission and having device location turned on are separate
                    // conditions, so the GPS step is only marked done after
                    // AppUtil.isLocationEnabled confirms it.
                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppUtil.showToast(activity, "GPS is not enabled.. ");
                        displayLocationSettingsRequest();
                    } else {
                        handleLocStates(STATE_GPS);
                        checkForBackgroundLocation();

                    }
                } else {
                    BLog.e(LOG_TAG, "Location required");
                    BLog.e(LOG_TAG, "isAnyPermissionPermanentlyDenied - " + multiplePermissionsReport.isAnyPermissionPermanentlyDenied());
                    if (!AppUtil.isLocationEnabled(activity)) {
                        AppUtil.showToast(activity, "GPS is not enabled.. ");
                        displayLocationSettingsRequest();
                    } else {
                        // After a permanent denial the system prompt will not appear again, so the
                        // app settings screen is the only place left to grant it.
                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            //when user choose "do not ask again" for any of the permission
                            showDeniedPermissionDialog();

                        } else {
                            showLocationDisclosureDialog();
                        }

                    }

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                BLog.e(LOG_TAG, "onPermissionRationaleShouldBeShown");
                String backgroundLocation = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
                BLog.e(LOG_TAG, "onPermissionRationaleShouldBeShown backgroundLocation - " + backgroundLocation);
                permissionToken.continuePermissionRequest();

            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            // Errors are only logged; the screen keeps whatever state it had, and no retry is
            // made.
            @Override
            public void onError(DexterError dexterError) {
                BLog.e(LOG_TAG, "onError");
            }
        })
                .check();
    }

    private void displayLocationSettingsRequest() {
        BLog.e("HomeFrag", "displayLocationSettingsRequest mGoogleApiClient - " + mGoogleApiClient);
    }

    /**
     * Request code checked in onActivityResult; RESULT_OK advances to the GPS step and the
     * background check, and RESULT_CANCELED leaves the screen unchanged.
     */
    int REQUEST_CHECK_SETTINGS = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);
        // The superclass call comes first; then the result is also offered to airLocation before
        // this fragment's own request codes are matched.
        super.onActivityResult(requestCode, resultCode, data);
        if (airLocation != null) {
            airLocation.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    handleLocStates(STATE_GPS);
                    checkForBackgroundLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    break;
            }
        } else if (requestCode == 101) { // this is for settings screen onActivityResult
            handleLocStates(STATE_GPS);
            checkForBackgroundLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (airLocation != null) {
            airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only a client that exists and is connected, so calling disconnect on a null
        // or idle client is avoided.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Decides the last step from fresh permission reads. With all three granted and location on,
     * it marks everything done and finishes. With all three granted and location off, it does
     * nothing. With only foreground access, it finishes before API 29 and shows the "Allow all the
     * time" dialog from API 29 on. With neither coarse nor fine, it does nothing.
     */
    private void checkForBackgroundLocation() {
        int coarseLocPerm = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocPerm = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocPerm = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        BLog.e(LOG_TAG, "checkVal1 - " + coarseLocPerm);
        BLog.e(LOG_TAG, "checkVal2 - " + fineLocPerm);
        BLog.e(LOG_TAG, "checkVal3 - " + backgroundLocPerm);

        // Hidden here as well because this method is also reached from onActivityResult, where the
        // turn on click that normally hides the panel did not run.
        disclousre_ll.setVisibility(View.GONE);

        if (coarseLocPerm == PERMISSION_GRANTED && fineLocPerm == PERMISSION_GRANTED && backgroundLocPerm == PERMISSION_GRANTED) {
            if(AppUtil.isLocationEnabled(activity)) {
                handleLocStates(STATE_BACKGROUND);
                activity.finish();
            }
        } else if (coarseLocPerm == PERMISSION_GRANTED || fineLocPerm == PERMISSION_GRANTED) {
            // Before Android 10 (Q), background location is not a separate runtime permission, so
            // backgroundLocPerm reads as not granted there. The foreground grant is treated as enough to
            // finish. From Q on, the user has to pick "Allow all the time" in app settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && backgroundLocPerm != PackageManager.PERMISSION_GRANTED) {
                // Finishing happens right away, so the 200 ms hide posted by handleLocStates may
                // run after the activity has begun finishing.
                handleLocStates(STATE_BACKGROUND);
                activity.finish();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && backgroundLocPerm != PackageManager.PERMISSION_GRANTED) {
                showSettingsDialog();
            }
        }
    }

    /**
     * Shown after a permanent denial; it cannot be dismissed by back or an outside tap and has
     * only the settings button. The app details screen is opened for this package and started from
     * the fragment with code 101, so this fragment's onActivityResult re-runs the background check
     * when the user comes back.
     */
    private void showDeniedPermissionDialog() {
        BLog.e(LOG_TAG, "showDeniedPermissionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Grant Permission");
        builder.setCancelable(false);
        builder.setMessage("This app needs location permission to access your current location in real time. Please enable the permissions from the settings to proceed further.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the settings screen opens so it is not still showing
                // on return.
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.show();


    }

    /**
     * Shown from API 29 on when foreground location is granted but background is not, with steps
     * for choosing "Allow all the time"; it is non-cancellable and opens the app details screen
     * with code 101 through the host activity.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Allow all the time");
        builder.setCancelable(false);
        builder.setMessage("This app needs location permission to be set for `Allow all the time`. You can grant them in app settings.\n\nFollow the below steps\n1. In Settings screen tap on Permissions.\n\n2. In app permissions screen tap on Location.\n\n3. Choose Allow all the time option from the list.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 101);
            }
        });
        builder.show();

    }

    /**
     * A plain visibility change on the inline panel rather than a real dialog; its turn on and no
     * thanks buttons, wired in initViews, drive what happens next.
     */
    private void showLocationDisclosureDialog() {
        disclousre_ll.setVisibility(View.VISIBLE);
    }

}
