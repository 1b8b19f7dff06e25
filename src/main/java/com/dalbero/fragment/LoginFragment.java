/*
 * Drives the sign-in screen. It checks that both fields are filled, then sends the credentials
 * through UenApiClient together with the device id, device name and email string. Each entry of
 * the response's msg array becomes a UserModel. A single account is written straight into
 * UenPreferences and leads to HomeActivity through checkForPermissions, while several accounts
 * open a selection dialog backed by SelectAccountAdapter. The click handlers and the asynchronous
 * callbacks share the activity reference cached in onCreate and the preferences object. The
 * sign-up, need-account and forgot-password links swap in other fragments through addFragment.
 */
package com.dalbero.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.HomeActivity;
import com.dalbero.adapter.SelectAccountAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.call_logs.PhoneStateCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.UserModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PhoneStateCallback, but the signal-change callback only logs the value and keeps no
 * state.
 */
public class LoginFragment extends Fragment implements PhoneStateCallback {
    private View rootView;
    Activity activity;
    private static final String LOG_TAG = "LoginFragment";
    final String screenName = "Login Screen";
    RelativeLayout parentView;
    EditText usernameEdt, passwordEdt;
    TextView forgotPasswordTxt, need_acc_txt;
    Button loginBtn, signupBtn;
    /**
     * Session store that the login callbacks write to. On success it receives user data and flags;
     * on a rejected or failed login it has login and first-time set to false.
     */
    UenPreferences preferences;
    /**
     * Builder and dialog for the account chooser; both are only set up when the server returns
     * more than one account.
     */
    MaterialDialog.Builder materialDialog;
    MaterialDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so the network callbacks and the permission helpers can reach the host
        // activity after this method has returned.
        activity = getActivity();
        preferences = new UenPreferences(activity);
        // Runs each time the fragment is created, so a user who denied the permission is asked
        // again on the next visit, subject to the platform's own limits on repeat prompts.
        checkForNotificationPermission();
        AppController application = (AppController) getActivity().getApplication();
    }

    private void checkForNotificationPermission() {
        // The permission is read before the version check, but its value is only used on API 33
        // and newer, where notification posting became a runtime permission.
        int notificationPermission = getContext().checkCallingOrSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            if (notificationPermission == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the activity, so the result arrives in the activity's
                // callback rather than this fragment's onRequestPermissionsResult; 901 is only the
                // request code echoed back there.
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 901);
            }
    }

    /**
     * Only logs; no location is stored or forwarded.
     */
    public void onLocationChanged(Location location) {
        BLog.e(LOG_TAG, "onLocationUpdated");
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.login_layout, container, false);
        // Must run after rootView is assigned, since every lookup in initViews goes through it.
        initViews();
        ViewUtil.hideKeyboard(activity);
        return rootView;
    }

    private void initViews() {
        need_acc_txt = (TextView) rootView.findViewById(R.id.need_acc_txt);
        parentView = (RelativeLayout) rootView.findViewById(R.id.login_head);
        usernameEdt = (EditText) rootView.findViewById(R.id.username_edt);
        passwordEdt = (EditText) rootView.findViewById(R.id.password_edt);
        forgotPasswordTxt = (TextView) rootView.findViewById(R.id.forgot_password_lg);
        signupBtn = (Button) rootView.findViewById(R.id.signup);
        loginBtn = (Button) rootView.findViewById(R.id.login);
        // Each of these links navigates through addFragment, so each destination lands on the back
        // stack and Back returns to this screen.
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new SignupFragment());
            }
        });
        need_acc_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new NeedAccountFragment());
            }
        });

        // Lets the keyboard submit the form by simulating a tap on the login button, so the same
        // validation and request path is used.
        passwordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For a hardware Enter key only ACTION_DOWN counts, so one key press (down plus
                // up) triggers a single login rather than two. The IME Done action is accepted
                // with or without a key event.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    BLog.i(LOG_TAG, "Enter pressed");
                    loginBtn.performClick();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the login is started.
                return false;
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless both fields are non-empty; verifyLoginCredendials already
                // shows the toast explaining what is missing.
                if (verifyLoginCredendials()) {
                    // Shown before the request is queued. Both callbacks hide it, but only while
                    // the fragment is still attached.
                    ViewUtil.showLoadingProgressDialog(activity);
                    // enqueue runs the call asynchronously; Retrofit on Android delivers
                    // onResponse and onFailure on the main thread, which is why views and dialogs
                    // are touched directly inside them.
                    UenApiClient.create().getLogin(usernameEdt.getText().toString(), passwordEdt.getText().toString(), AppUtil.getDeviceId(getActivity()), AppUtil.getDeviceName(), AppUtil.getEmailIdString(getActivity())).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            BLog.e(LOG_TAG, "body - " + response.body());
                            BLog.e(LOG_TAG, "url - " + call.request().url());

                            // Retrofit leaves body() null for non-success HTTP codes and for empty
                            // bodies, so those cases fall through to the generic Snackbar below.
                            if (response.body() != null) {
                                BLog.d(LOG_TAG, "Status - " + response.body().getAsJsonObject().getAsJsonPrimitive("status").getAsString());
                                String status = response.body().getAsJsonObject().getAsJsonPrimitive("status").getAsString();
                                // The response must carry both status and displayMessage as
                                // primitives; displayMessage is read even when the login succeeds.
                                String errorStr = response.body().getAsJsonObject().getAsJsonPrimitive("displayMessage").getAsString();
                                // Compared as a string, so a JSON number 1 and a JSON string "1"
                                // both pass, since getAsString turns the number into "1". Any
                                // other value is treated as a rejected login.
                                if (status.equals("1")) {

                                    BLog.d(LOG_TAG, "msg - " + response.body().getAsJsonObject().getAsJsonArray("msg"));
                                    // Each element describes one account the credentials can open.
                                    JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("msg");
                                    ArrayList<UserModel> userModels = new ArrayList<>();
                                    // With an empty array nothing is stored and no screen is
                                    // opened; the progress dialog is still hidden at the end of
                                    // onResponse.
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            BLog.d(LOG_TAG, "msg - " + jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString());
                                            // Every key read here must be present in the element.
                                            // An explicit JSON null becomes an empty string, but
                                            // userId has no null check. The typed password is
                                            // copied into each model, and the last argument is
                                            // always empty.
                                            UserModel userModel = new UserModel(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("userName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userName").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("name").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("name").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("roleId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("roleId").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("roleName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("roleName").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("u_name").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("u_name").getAsString(),
                                                    passwordEdt.getText().toString(),
                                                    jsonArray.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("category").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("category").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("logo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("logo").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("lat").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("lat").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("long").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("long").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("city").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("city").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("locality").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("locality").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("address").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("address").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("category_id").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("category_id").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("contactNumber").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactNumber").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("addoRole").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addoRole").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("onlineOrdersMinValue").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("onlineOrdersMinValue").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().get("onlineOrdersDeliveryCharges").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("onlineOrdersDeliveryCharges").getAsString(),
                                                    "");
                                            // The optional fields are set one by one inside the
                                            // try. If, say, currency is missing, the exception
                                            // skips timezone as well, yet the model is still added
                                            // below with the fields set so far. Only
                                            // checkin_seated tolerates an absent key.
                                            try {
                                                userModel.setCheckin_seated(!jsonArray.get(i).getAsJsonObject().has("checkin_seated") || jsonArray.get(i).getAsJsonObject().get("checkin_seated").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("checkin_seated").getAsString());
                                                userModel.setCurrency(jsonArray.get(i).getAsJsonObject().get("currency").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("currency").getAsString());
                                                userModel.setTimezone(jsonArray.get(i).getAsJsonObject().get("timezone").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("timezone").getAsString());

                                                BLog.e(LOG_TAG, "checkin_seated - " + (!jsonArray.get(i).getAsJsonObject().has("checkin_seated") || jsonArray.get(i).getAsJsonObject().get("checkin_seated").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("checkin_seated").getAsString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            userModels.add(userModel);
                                        }


                                        // Saved once for the whole login, whether one account or
                                        // several came back.
                                        preferences.setUserPassword(passwordEdt.getText().toString());
                                        // With several accounts this branch writes no user data or
                                        // login flag. Storing the chosen account is left to
                                        // SelectAccountAdapter.
                                        if (userModels.size() > 1) {
                                            materialDialog = new MaterialDialog.Builder(activity);
                                            materialDialog.title(R.string.account_select_title);
                                            materialDialog.dividerColor(Color.GRAY);
                                            materialDialog.listSelector(R.drawable.list_selector);
                                            materialDialog.adapter(new SelectAccountAdapter(getActivity(), userModels, true, dialog), null);
                                            dialog = materialDialog.build();
                                            dialog.show();
                                        } else if (userModels.size() == 1) {
                                            // Exactly one account: it becomes both the current
                                            // user and the sole entry of the all-users list, and
                                            // the multiple-account flag is cleared before
                                            // navigation.
                                            ArrayList<UserModel> finalUserModles = new ArrayList<>();
                                            preferences.setIsMultipleAccount(false);
                                            UserModel userModel = userModels.get(0);
                                            preferences.setUserData(userModel);
                                            preferences.setLogin(true);
                                            preferences.setFirstTime(false);
                                            finalUserModles.add(userModel);
                                            preferences.setAllUserData(finalUserModles);
                                            // Starts HomeActivity and finishes the current
                                            // activity, so the preferences must be written before
                                            // this call.
                                            checkForPermissions();
                                        }
                                    }
                                } else {
                                    // Shows the server's displayMessage and leaves the user on
                                    // this screen with the login flag cleared.
                                    Snackbar.make(parentView, "" + errorStr, Snackbar.LENGTH_LONG).show();
                                    preferences.setLogin(false);
                                    preferences.setFirstTime(false);
                                }
                            } else {
                                Snackbar.make(parentView, "Something went wrong. Try Again!", Snackbar.LENGTH_LONG).show();
                            }

                            // Skipped once the fragment has been detached, for example if the user
                            // left the screen before the reply arrived.
                            if (activity != null && isAdded()) {
                                ViewUtil.hideLoadingProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            // A transport failure shows no message to the user; only the session
                            // flags are reset and the progress dialog is hidden.
                            BLog.e(LOG_TAG, t.toString());
                            preferences.setLogin(false);
                            preferences.setFirstTime(false);
                            if (activity != null && isAdded()) {
                                ViewUtil.hideLoadingProgressDialog();
                            }
                        }
                    });
                }
            }
        });
        forgotPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new ForgotPasswordFragment());
            }
        });
    }

    /**
     * Replaces whatever fragment sits in onboard_frame, whose container lives in the host
     * activity's layout. The back-stack entry is named after the new fragment's simple class name,
     * and Back pops it using the last two animations passed to setCustomAnimations, slide in from
     * left and out to right.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.onboard_frame, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Checks run in order, so two empty fields give the combined message instead of two toasts.
     * The values are not trimmed, so a field holding only spaces counts as filled.
     */
    private boolean verifyLoginCredendials() {
        if (usernameEdt.getText().toString().isEmpty() && passwordEdt.getText().toString().isEmpty()) {
            Toast.makeText(activity, "Username/Password is required", Toast.LENGTH_SHORT).show();
            return false;
        } else if (usernameEdt.getText().toString().isEmpty()) {
            Toast.makeText(activity, "Username is required", Toast.LENGTH_SHORT).show();
            return false;
        } else if (passwordEdt.getText().toString().isEmpty()) {
            Toast.makeText(activity, "Password is required", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Required by PhoneStateCallback; it only logs the reported signal value.
     */
    @Override
    public void onCellularSignalChange(int signals) {
        BLog.e(LOG_TAG, "onCellularSignalChange fragment - " + signals);
    }

    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only delegates to the superclass; the notification request above reports to the activity,
     * not here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every branch starts HomeActivity with isLogin set to true and finishes the current activity.
     * The mandate screen is opened as well unless coarse, fine and background location are all
     * granted and location services are on.
     */
    private void checkForPermissions() {
        int coarseLocationPermission = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocationPermission = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED && fineLocationPermission == PackageManager.PERMISSION_GRANTED && backgroundLocationPermission == PackageManager.PERMISSION_GRANTED) {
            // All three permissions are granted, but the device's location setting is off.
            if (!AppUtil.isLocationEnabled(activity)) {
                /******
                 * Location is not on so we need to notify it
                 ******/
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isLogin", true);
                activity.startActivity(intent);
                activity.finish();
                // Called after finish, so the navigation uses the activity that is already
                // finishing as its context.
                AppNavigator.navigateToMandateScreen(activity);
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isLogin", true);
                activity.startActivity(intent);
                activity.finish();
            }

        } else {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("isLogin", true);
            activity.startActivity(intent);
            activity.finish();
            AppNavigator.navigateToMandateScreen(activity);
        }
    }
}
