/*
 * Shows the signed-in rider's profile from stored user data and saves the vibrate and mute
 * switches straight to preferences. Each resume calls checkPerm, which fills newPermissionsNeeded;
 * inflatePermissionLayout then rebuilds one row per entry plus a row for drawing over other apps.
 * Row switches open system settings, and the overlay result returns through onActivityResult,
 * which may start the floating bubble service. Logout runs through getRiderLogoutApi, which needs
 * internet, enabled location and a GPS fix, and on success stops the bubble service, clears
 * preferences and returns to login. The preferences object and the cached activity are shared by
 * all of these paths.
 */
package com.dalbero.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.ProfileActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.db.flow.PermissionFlow;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.service.UenFloatingBubbleService;
import com.dalbero.model.BaseResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private static final String LOG_TAG = "ProfileFragment";
    final String screenName = "Profile Screen";
    private UenPreferences preferences;
    TextView addressTxt, nameTxt;
    private View rootView;
    private TextView aboutTxt, logoutTxt, speedTestTxt, rider_logs_txt;
    private SwitchCompat mute_noti_switch;
    private TextView appVersionTxt, pro_username;
    /**
     * Cached in onCreate so the network callbacks and listeners can reach the host without calling
     * getActivity, which returns null once the fragment is detached.
     */
    private Activity activity;
    /**
     * Built in onCreate; getRiderLogoutApi reads its latitude and longitude when it sends the
     * logout request.
     */
    private GpsTracker mGPS;
    private LinearLayout permission_ll, main_permission_ll;
    /**
     * Rewritten by checkPerm on each resume and read by inflatePermissionLayout: index 0 is
     * Storage and index 1 is Location, with status "0" meaning not granted and "1" granted.
     */
    private List<PermissionFlow> newPermissionsNeeded = new ArrayList<>();
    private SwitchCompat vibrateSwitch;
    CircleImageView pic;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helpers below, which all take this activity as their context.
        activity = getActivity();
        preferences = new UenPreferences(getActivity());
        mGPS = new GpsTracker(activity);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must exist before initViews, because every lookup there goes through rootView.
        rootView = inflater.inflate(R.layout.profile_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        mute_noti_switch = (SwitchCompat) rootView.findViewById(R.id.mute_noti_switch);
        pro_username = (TextView) rootView.findViewById(R.id.pro_username);
        main_permission_ll = (LinearLayout) rootView.findViewById(R.id.main_permission_ll);
        speedTestTxt = (TextView) rootView.findViewById(R.id.speed_test);
        permission_ll = (LinearLayout) rootView.findViewById(R.id.permission_ll);
        pic = (CircleImageView) rootView.findViewById(R.id.pro_pic);
        nameTxt = (TextView) rootView.findViewById(R.id.pro_name);
        addressTxt = (TextView) rootView.findViewById(R.id.pro_loc);
        rider_logs_txt = (TextView) rootView.findViewById(R.id.rider_logs_txt);
        // The picture is loaded only when a logo name is stored; otherwise the layout's default
        // image stays in place.
        String logo = preferences.getUserData().getLogo();
        if (logo != null && !logo.isEmpty()) {
            Picasso.get().load("http://www.company.example/images/addo/logos/" + logo).into(pic);
        }

        pro_username.setText("( " + preferences.getUserData().getUserName() + " )");
        nameTxt.setText(preferences.getUserData().getName());
        // Locality and city are joined by a comma with no null checks, so a missing value shows in
        // the text as it is returned.
        addressTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        appVersionTxt = (TextView) rootView.findViewById(R.id.app_version);
        aboutTxt = (TextView) rootView.findViewById(R.id.about);
        logoutTxt = (TextView) rootView.findViewById(R.id.logout);
        vibrateSwitch = (SwitchCompat) rootView.findViewById(R.id.vibrate_switch);
        // Initial states are set before the listeners are attached, so restoring the stored values
        // does not write them back to preferences.
        if (preferences.isVibrate())
            vibrateSwitch.setChecked(true);
        else
            vibrateSwitch.setChecked(false);

        if (preferences.getMuteNotifications())
            mute_noti_switch.setChecked(true);
        else
            mute_noti_switch.setChecked(false);

        // Each toggle is saved at once; nothing else in this class reads the vibrate or mute
        // values.
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setIsVibrate(isChecked);

            }
        });

        mute_noti_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setMuteNotifications(isChecked);

            }
        });
        // The version label is a fixed string, not read from the installed package.
        appVersionTxt.setText("App Version: 1.6.1");
        logoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration id is cleared before the request, so it stays cleared even when
                // getRiderLogoutApi returns early or the call fails.
                preferences.setRegId("");

                getRiderLogoutApi();
            }
        });

        speedTestTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileActivity) getActivity()).addFragment(new SpeedTestFragment());
            }
        });

        rider_logs_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.navigateToRiderLogsScreen(activity);
            }
        });

        // The permission container is always made visible; its rows are filled later by
        // inflatePermissionLayout from onResume.
        main_permission_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the permission rows; checkPerm always adds two entries first, so in practice this
     * draws Storage, Location and then the overlay row.
     */
    private void inflatePermissionLayout() {
        if (newPermissionsNeeded != null && newPermissionsNeeded.size() > 0) {
            // Clearing first keeps repeated resumes from stacking duplicate rows.
            permission_ll.removeAllViews();
            for (int i = 0; i < newPermissionsNeeded.size(); i++) {
                View child = ((LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_item_layout, null);
                final TextView perNameTxt = (TextView) child.findViewById(R.id.per_name);
                final TextView checkTxt = (TextView) child.findViewById(R.id.check_txt);
                perNameTxt.setText(newPermissionsNeeded.get(i).getTitle());
                final SwitchCompat compat = (SwitchCompat) child.findViewById(R.id.switcher);
                // Status "0" shows a switch the rider can turn on; any other value hides it and
                // shows the check text instead.
                if (newPermissionsNeeded.get(i).getStatus().equals("0")) {
                    compat.setVisibility(View.VISIBLE);
                    checkTxt.setVisibility(View.GONE);
                } else {
                    compat.setVisibility(View.GONE);
                    checkTxt.setVisibility(View.VISIBLE);
                }


                compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Opens the system app-details screen for a fixed package name, where
                            // runtime permissions can be granted by hand; no result is awaited,
                            // and the next onResume rebuilds the rows.
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", "com.dalbero.rider", null));
                            startActivity(i);
                        }
                    }
                });

                permission_ll.addView(child);
            }

            // The overlay row is added after the loop and its state comes from the system, not
            // from newPermissionsNeeded.
            View child = ((LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_item_layout, null);
            final TextView perNameTxt = (TextView) child.findViewById(R.id.per_name);
            final TextView checkTxt = (TextView) child.findViewById(R.id.check_txt);
            final TextView perSubNameTxt = (TextView) child.findViewById(R.id.per_sub_name);
            perNameTxt.setText("Display Over Other Apps");
            final SwitchCompat compat = (SwitchCompat) child.findViewById(R.id.switcher);

            // Settings.canDrawOverlays was added in API 23, so this line assumes the app runs on
            // API 23 or later.
            if (!Settings.canDrawOverlays(activity)) {
                compat.setVisibility(View.VISIBLE);
                checkTxt.setVisibility(View.GONE);
            } else {
                compat.setVisibility(View.GONE);
                checkTxt.setVisibility(View.VISIBLE);
            }

            perSubNameTxt.setVisibility(View.VISIBLE);
            perSubNameTxt.setText("( Recommended to Turn On this permission to receive orders. )");

            compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Uses the running package name, unlike the rows above, and waits for a
                        // result so onActivityResult can react to the overlay choice.
                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        startActivityForResult(myIntent, AppConstants.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE);
                    }
                }
            });

            permission_ll.addView(child);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is handled here; every other code goes to the base class.
        if (requestCode == AppConstants.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE) {
            BLog.e(LOG_TAG, "onActivityResult canDrawOverlays - " + Settings.canDrawOverlays(activity));
            if (Settings.canDrawOverlays(activity)) {
                // Stored as false once the overlay is allowed.
                preferences.setOverdrawPerm(false);
                Intent intent = new Intent(activity.getBaseContext(), UenFloatingBubbleService.class);

                // Online status is kept as the strings "true" and "false"; only the exact string
                // "false" hides the bubble, so any other value, including a missing one, shows it.
                if (preferences.getOnlineStatus().equals("false")) {
                    intent.putExtra("mode", "hide");
                } else {
                    intent.putExtra("mode", "show");
                }
                activity.startService(intent);
            } else {
                // Only reads the stored flag; the result is not used and nothing changes when the
                // overlay is still denied.
                preferences.isOverdrawPerm();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            BLog.e(LOG_TAG, "onResume");
            // Runs on every resume, so rows reflect changes made in the settings screens opened by
            // the row switches.
            checkPerm();
        }
    }

    /**
     * Adds the permission to the list and returns true only when it is not yet granted; a granted
     * permission leaves the list unchanged and returns false.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            BLog.e(LOG_TAG, "IN - " + permission);
            return true;
        }

        return false;
    }

    private void checkPerm() {
        ArrayList<String> permissionsNeeded = new ArrayList<String>();
        newPermissionsNeeded.clear();
        // Both rows start as granted ("1") and are flipped to "0" below when a check fails.
        newPermissionsNeeded.add(new PermissionFlow("Storage", "sub", "perm", "1"));
        newPermissionsNeeded.add(new PermissionFlow("Location", "sub", "perm", "1"));

        // The || short-circuits: when write access is missing, read access is not checked and
        // never reaches the list.
        if (addPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)||addPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            BLog.e(LOG_TAG, "Storage");
            newPermissionsNeeded.get(0).setStatus("0");
        }

        // Same short-circuit: if coarse location is missing, fine location is not checked.
        if (addPermission(permissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION) || addPermission(permissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION)) {
            BLog.e(LOG_TAG, "Location");
            newPermissionsNeeded.get(1).setStatus("0");
        }

        inflatePermissionLayout();
    }

    /**
     * Builds one prompt naming the permission groups that are denied with no rationale to show,
     * and requests every ungranted permission when the rider taps OK.
     */
    private void checkForPendingPermissions() {
        //Check permission
        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();
        // A false result means the permission is not granted and needs no rationale; only the
        // first entry of each group carries a label, the others add null.
        if (!addPermissionIfPending(permissionsList, Manifest.permission.INTERNET))
            permissionsNeeded.add(null);
        if (!addPermissionIfPending(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Storage");
        if (!addPermissionIfPending(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add(null);
        if (!addPermissionIfPending(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("Location");
        if (!addPermissionIfPending(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add(null);
        if (!addPermissionIfPending(permissionsList, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
            permissionsNeeded.add(null);

        BLog.e(LOG_TAG, "permissionsNeeded size - " + permissionsNeeded.size());
        BLog.e(LOG_TAG, "permissionsNeeded - " + permissionsNeeded);
        BLog.e(LOG_TAG, "permissionsList - " + permissionsList);


        // Example: storage and location denied with no rationale, internet granted, gives
        // permissionsNeeded of Storage, null, Location, null, null and a message reading "You need
        // to grant access to Storage, Location".
        if (permissionsList.size() > 0 && permissionsNeeded.size() > 0) {
            BLog.e(LOG_TAG, "res perm - " + preferences.isPermissionGranted());
            // The prompt appears only while the stored permission flag is false.
            if (!preferences.isPermissionGranted()) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                // Starts at 1 because the first entry is already in the message; null entries are
                // skipped.
                for (int i = 1; i < permissionsNeeded.size(); i++) {
                    if (permissionsNeeded.get(i) != null)
                        message = message + ", " + permissionsNeeded.get(i);
                }
                BLog.e(LOG_TAG, "message - " + message);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requests every ungranted permission collected above, even ones
                                // whose rationale could be shown.
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        AppConstants.PERMISSION_REQUEST_ID);
                            }
                        });
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Returns false only when the permission is missing and no rationale should be shown; a
     * missing permission is added to the list either way, and a granted one returns true without
     * adding.
     */
    private boolean addPermissionIfPending(List<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Results are passed to the base class only; the next onResume redraws rows from the new
        // grant state.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getRiderLogoutApi() {
        BLog.e(LOG_TAG, "getRiderLogoutApi API - ");
        // With no connection the method returns at once and no dialog is shown.
        if (!AppUtil.check_internet(activity, true, false))
            return;

        // Disabled location sends the rider to the mandate screen instead of logging out, because
        // the request must carry coordinates.
        if (!AppUtil.isLocationEnabled(activity)) {
            AppNavigator.navigateToMandateScreen(activity);
            return;
        }

        if (mGPS.canGetLocation()) {
            // Refreshes the fix so the latitude and longitude read below are current.
            mGPS.getLocation();
            final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we log you out...", false);
            progressDialog.show();
            UenApiClient.create().getRiderLogoutApi(
                    "https://api.company.example/uen_rider/riderLogout",
                    preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),
                    preferences.getUserData().getBusinessId(),
                    preferences.getUserData().getUserId(),
                    mGPS.getLatitude(),
                    mGPS.getLongitude()
            ).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                    if (response.body() != null) {
                        try {
                            // A forced logout, force flag "1", wins over the status field:
                            // preferences are cleared and login opens without stopping the bubble
                            // service.
                            if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                                if (activity != null && progressDialog != null)
                                    progressDialog.dismiss();
                                preferences.clearPreferences();
                                AppUtil.goToLogin(activity, true);
                                return;
                            }
                            // Status 1 marks the rider offline and stops the bubble service before
                            // preferences are wiped, because the wipe removes the online status.
                            if (response.body().getStatus() == 1) {
                                preferences.setOnlineStatus("false");
                                Intent intent = new Intent(activity, UenFloatingBubbleService.class);
                                intent.putExtra("mode", "hide");
                                activity.stopService(intent);
                                if (activity != null && progressDialog != null)
                                    progressDialog.dismiss();
                                preferences.clearPreferences();
                                AppUtil.goToLogin(activity, true);
                            } else if (response.body().getStatus() == 0) {
                                // Status 0 keeps the rider logged in and shows the server message;
                                // other status values change nothing.
                                Toast.makeText(activity, response.body().getMsg(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs on every path that reaches here, including a null body.
                    if (activity != null && progressDialog != null)
                        progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                    if (activity != null && progressDialog != null)
                        progressDialog.dismiss();

                    // Network failure leaves preferences untouched except the registration id
                    // already cleared in the click handler.
                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            AppNavigator.navigateToMandateScreen(activity);
        }
    }

    /**
     * Sends the rider's new status; "1" marks the rider online, and any other value marks them
     * offline and logs them out like a successful logout.
     */
    public void updateRiderStatusApi(final String status) {
        BLog.e(LOG_TAG, "updateRiderStatusApi API - ");
        if (!AppUtil.check_internet(activity, true, false))
            return;

        // Unlike getRiderLogoutApi, this call needs no location check or coordinates.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we log you out...", false);
        progressDialog.show();
        UenApiClient.create().updateRiderStatusApi(
                "https://api.company.example/uen_rider/updateRiderStatus",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                status
        ).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                if (response.body() != null) {
                    try {
                        // As in getRiderLogoutApi, a forced logout clears preferences and opens
                        // login before the status is looked at.
                        if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                            if (activity != null && progressDialog != null)
                                progressDialog.dismiss();
                            preferences.clearPreferences();
                            AppUtil.goToLogin(activity, true);
                            return;
                        }
                        if (response.body().getStatus() == 1) {
                            // For status "1" only the online flag changes; the bubble service is
                            // not started here.
                            if (status.equals("1")) {
                                preferences.setOnlineStatus("true");
                            } else {
                                preferences.setOnlineStatus("false");
                                // The service is stopped before clearPreferences so the offline
                                // state is recorded before the wipe and the bubble cannot stay on
                                // screen.
                                Intent intent = new Intent(activity, UenFloatingBubbleService.class);
                                intent.putExtra("mode", "hide");
                                activity.stopService(intent);
                                if (activity != null && progressDialog != null)
                                    progressDialog.dismiss();
                                preferences.clearPreferences();
                                AppUtil.goToLogin(activity, true);
                            }
                        } else if (response.body().getStatus() == 0) {
                            Toast.makeText(activity, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Also covers the online case, which has no dismiss of its own.
                if (activity != null && progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                if (activity != null && progressDialog != null)
                    progressDialog.dismiss();

                // A failed call changes no stored state, so the online flag keeps its old value.
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
