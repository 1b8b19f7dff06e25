/*
 * Runs the rider's home screen. It shows the duty toggle, bottom tabs for orders, history,
 * attendance and KYC, a badge and banners for missing permissions, and a return-to-outlet card
 * driven by location replies. A duty change passes a confirm dialog and location and battery
 * checks, then goes to updateRiderStatusApi, whose success starts or stops BackgroundService and
 * the floating bubble service and re-reads the server state through getRiderStatusApi. Location
 * replies arrive through UpdateLocation (fed by startSingleTracking and MyReceiver) or through
 * locationReceiver; both store the reply in updateLocationForReturnFlag, which the return card's
 * click handler reads before calling getReturnToOutletApi. Receivers and bindings come in
 * lifecycle pairs (onStart/onStop, onResume/onPause, onCreate/onDestroy), and user data, the
 * online flag, the push token and the module list live in UenPreferences, which both the callbacks
 * and the views read.
 */
package com.dalbero.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.attendance.AttendanceHomeActivity;
import com.dalbero.activity.delivery.RiderLogsActivity;
import com.dalbero.adapter.SelectAccountAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.db.flow.NotificationFlow;
import com.dalbero.fragment.HomeFragment;
import com.dalbero.fragment.attendance.AttendanceHomeFragment;
import com.dalbero.fragment.delivery.DeliveryOrdersViewPagerFragment;
import com.dalbero.fragment.kyc.KycHomeFragment;
import com.dalbero.helper.AppLocationUtil;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.InAppUpdateManager;
import com.dalbero.helper.MyFragmentInterface;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.callbacks.ActivityCallback;
import com.dalbero.helper.location.BackgroundService;
import com.dalbero.helper.notification.NotificationUtils;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.service.LocationUpdatesService;
import com.dalbero.helper.service.UenFloatingBubbleService;
import com.dalbero.model.AppVersionResponseModel;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.LoginResponseModel;
import com.dalbero.model.ModuleModel;
import com.dalbero.model.RiderDetailsModel;
import com.dalbero.model.RiderResponseModel;
import com.dalbero.model.UserModel;
import com.dalbero.model.attendnce.AttendanceResponseModel;
import com.dalbero.model.ridermodule.MissedOrderCntResponse;
import com.dalbero.model.ridermodule.UpdateLocation;

import de.hdodenhof.circleimageview.CircleImageView;

import it.mike5v.viewmoretextview.ViewMoreTextView;

import java.util.ArrayList;
import java.util.List;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements ActivityCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tag for every BLog call in the class, including those in the static registerFcmApiCall
     * callbacks.
     */
    private static final String LOG_TAG = "HomeActivity";
    static boolean active;
    /**
     * Banner shown while the app may not draw over other apps; onCreate, onResume and
     * onActivityResult each recheck Settings.canDrawOverlays to show or hide it.
     */
    private LinearLayout dooa_ll;
    private LinearLayout doaa_cta_cardview;
    /**
     * Return-to-outlet card; its visibility and colours follow the return flag of the latest
     * location reply, where -1 hides it, 1 shows it active and 0 shows it greyed out.
     */
    private LinearLayout return_ll;
    private LinearLayout return_cta_cardview;
    private LinearLayout rider_missed_order_cta;
    private TextView rider_missed_order_count_txt;
    private TextView return_cta_text;
    private ViewMoreTextView rider_missed_order_desc_vmTxt;
    /**
     * Missed-order banner; getMissedOrderCntApi shows it only for a positive count, and selecting
     * the history, attendance or KYC tab hides it again.
     */
    private RelativeLayout rider_missed_order_ll;
    /**
     * Row made visible by setPetpoojaLastSyncTxt only when it receives a non-empty time.
     */
    private LinearLayout petpooja_last_sync_ll;
    private TextView petpooja_last_sync_txt;
    private ViewMoreTextView returnViewMoreTxt;
    /**
     * Button inside run_in_bg_ll that reopens the battery-optimisation prompt through
     * showBatteryDialog.
     */
    private CardView run_in_bg_cta_cardview;

    private LinearLayout main_ll;
    /**
     * Full-screen overlay-permission prompt; onCreate hides it at start, and later_txt hides it
     * again while clearing the stored overdraw flag.
     */
    private LinearLayout overdraw_ll;
    private LinearLayout powered_ll;
    private TextView later_txt;
    private TextView overdraw_btn;
    /**
     * Badge holding disallowedPermissionCount, recounted by checkPermForDisallowedCount on each
     * resume and hidden when the count is zero.
     */
    private TextView disallowed_perm_txt;
    TextView notificationTxt, settingsTxt;
    private TextView notificationCountTxt, refreshTxt;
    List<FeedbackListFlow> feedbackFlowList = new ArrayList<>();

    /**
     * Holds the selected tab; its select listener swaps fragments into home_frame, and other code
     * returns to the orders tab by calling selectTabAt with index 0.
     */
    private AnimatedBottomBar animated_bottom_bar;
    /**
     * Tap areas for the tabs: orders and history select tabs 0 and 1, while the attendance and KYC
     * areas open a screen or the drawer instead of selecting a tab.
     */
    private LinearLayout orders_parent_ll;
    private LinearLayout history_parent_ll;
    private LinearLayout attendance_parent_ll;
    private LinearLayout kyc_parent_ll;
    /**
     * For each selection exactly one indicator is VISIBLE and the other three are INVISIBLE, so
     * their layout space is kept.
     */
    private View orders_indicator_view;
    private View history_indicator_view;
    private View attendance_indicator_view;
    private View kyc_indicator_view;
    /**
     * The selected tab hides its title and its icon grows from 16dp to 30dp; every other tab shows
     * its title with a 16dp icon.
     */
    private TextView orders_title_txt;
    private TextView history_title_txt;
    private TextView attendance_title_txt;
    private TextView kyc_title_txt;
    private ImageView orders_img;
    private ImageView history_img;
    private ImageView attendance_img;
    private ImageView kyc_img;

    private Toolbar toolbar;
    private NavigationView mNavigationView;
    private DrawerLayout drawer_layout;
    /**
     * Filled from the stored user data by setToolbarMerchantDetails.
     */
    TextView toolbarMerchantTxt, toolbarMerchantAddressTxt;
    private TextView onlineTxt, headAddress, headName, headerId;
    CircleImageView homeIcon;
    /**
     * The account picker built in showAccountSelectorDialog; dismissAccountDialog and
     * dismissAccountCallback close whichever instance it holds at that moment.
     */
    MaterialDialog dialog;
    MaterialDialog.Builder materialDialog;
    /**
     * Read from the launching intent in onCreate; true makes onCreate reload the account's modules
     * through checkAddoPermissionsApi.
     */
    private boolean isLogin = false;
    /**
     * Read from the launching intent; true makes onCreate put a HomeFragment carrying the intent
     * extras into home_frame.
     */
    private boolean isNotification = false;
    private TextView switch_off_txt, switch_on_txt;
    private TextView go_to_settings_txt;
    private ActionBarDrawerToggle drawerToggle;
    private CircleImageView headImg;
    private RelativeLayout accountSelectionLayout, notificationLayout;
    UenPreferences preferences;
    /**
     * Accounts from the latest login reply; showAccountSelectorDialog and getLoginBusinessApi each
     * replace the whole list.
     */
    private ArrayList<UserModel> userModelList = new ArrayList<>();
    private LinearLayout profile_ll;
    private TextView phn_txt;
    private TextView username_txt;
    /**
     * Set to this at the start of onCreate; listeners, receivers and API callbacks use it as their
     * context.
     */
    private Activity activity;
    /**
     * Refreshed from home_frame on each back-stack change and only used for logging.
     */
    private Fragment currentFragment;
    private FragmentManager fm;
    /**
     * Overwritten by each addFragment call with a fresh transaction.
     */
    private FragmentTransaction ft;
    /**
     * Created on first use by startSingleTracking and reused afterwards; onDestroy removes the
     * callback when both the client and the callback exist.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Rebuilt from scratch by checkAddoPermissionsApi on each non-empty reply and then stored in
     * preferences as JSON.
     */
    private List<ModuleModel> moduleModelList = new ArrayList<>();
    private MyFragmentInterface fragment = null;
    /**
     * Latest self-declaration dialog; getRiderStatusApi dismisses it once the rider's declaration
     * flag is no longer 0. Being static, the reference outlives a single instance of this
     * activity.
     */
    private static MaterialDialog selfDeclarationDialog;
    /**
     * Starts an update check in onCreate and receives every activity result first, before
     * onActivityResult looks at its own request codes.
     */
    private InAppUpdateManager inAppUpdateManager;

    /**
     * Builds the whole screen: finds views, wires listeners, restores the duty toggle look from
     * preferences, fills the drawer header and toolbar, and starts the version, push-token,
     * battery and missed-order checks. Order matters in places, because several calls read fields
     * that must already be set, such as preferences, activity and the drawer header views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // preferences and activity are set before anything else, because nearly every listener and
        // API call below reads them.
        preferences = new UenPreferences(this);
        activity = this;
        myReceiver = new MyReceiver();
        // Registered once here (and unregistered in onDestroy), so each fix is sent once.
        LocalBroadcastManager.getInstance(this).registerReceiver((myReceiver),
                new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
        // Kept for addFragment; the back-stack listener then records which fragment sits in
        // home_frame after each change.
        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG,"BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.home_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG,"current_fragment - "+currentFragment);
                }
            }
        });
        // onActivityResult forwards every result to this manager, so it must exist before any
        // startActivityForResult call below.
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForAppUpdate();
        disallowed_perm_txt = findViewById(R.id.disallowed_perm_txt);

        return_ll = findViewById(R.id.return_ll);
        return_cta_cardview = findViewById(R.id.return_cta_cardview);
        rider_missed_order_cta = findViewById(R.id.rider_missed_order_cta);
        rider_missed_order_count_txt = findViewById(R.id.rider_missed_order_count_txt);
        rider_missed_order_desc_vmTxt = findViewById(R.id.rider_missed_order_desc_vmTxt);
        rider_missed_order_ll = findViewById(R.id.rider_missed_order_ll);
        returnViewMoreTxt = findViewById(R.id.returnViewMoreTxt);
        petpooja_last_sync_ll = findViewById(R.id.petpooja_last_sync_ll);
        petpooja_last_sync_txt = findViewById(R.id.petpooja_last_sync_txt);
        return_cta_text = findViewById(R.id.return_cta_text);
        // These fields are declared near the end of the class; each must be found here before the
        // listeners below use it.
        viewMoreTxt =findViewById(R.id.viewMoreTxt);
        attendance_date_txt = findViewById(R.id.attendance_date_txt);
        attendance_time_txt = findViewById(R.id.attendance_time_txt);
        attendance_status_txt = findViewById(R.id.attendance_status_txt);
        attendance_status_img = findViewById(R.id.attendance_status_img);
        attendance_status_ll = findViewById(R.id.attendance_status_ll);
        attendance_status_text_ll = findViewById(R.id.attendance_status_text_ll);
        mark_cta_txt = findViewById(R.id.mark_cta_txt);
        run_in_bg_ll = findViewById(R.id.run_in_bg_ll);
        viewMoreBgTxt = findViewById(R.id.viewMoreBgTxt);
        run_in_bg_cta_cardview = findViewById(R.id.run_in_bg_cta_cardview);
        // Each ViewMoreTextView expands or collapses its text on tap.
        viewMoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMoreTxt.toggle();
            }
        });
        rider_missed_order_desc_vmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rider_missed_order_desc_vmTxt.toggle();
            }
        });
        returnViewMoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnViewMoreTxt.toggle();
            }
        });
        rider_missed_order_cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.navigateToMissedOrdersScreen(activity);
            }
        });
        // The return card reacts only when the latest location reply had return flag 1; with no
        // reply yet, or flag 0 or -1, a tap does nothing.
        return_cta_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateLocationForReturnFlag != null) {
                    if(updateLocationForReturnFlag.getReturnFlag() == 1) {
                        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Are you sure you want to mark Return To Outlet?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback(){
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                        // Runs only after the rider confirms, so one tap never
                                        // marks the return by itself.
                                        getReturnToOutletApi();
                                    }
                                })
                                .show();
                    }
                }

            }
        });
        // Builds the four bottom tabs and selects the orders tab, which loads the orders fragment
        // and asks the server for the rider status.
        initBottomTab();
        run_in_bg_cta_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatteryDialog();
            }
        });


        later_txt = findViewById(R.id.later_txt);
        overdraw_ll = findViewById(R.id.overdraw_ll);
        overdraw_btn = findViewById(R.id.overdraw_btn);
        main_ll = findViewById(R.id.main_ll);
        profile_ll = findViewById(R.id.profile_ll);
        phn_txt = findViewById(R.id.phn_txt);
        username_txt = findViewById(R.id.username_txt);
        powered_ll = findViewById(R.id.powered_ll);
        dooa_ll = findViewById(R.id.dooa_ll);
        doaa_cta_cardview = findViewById(R.id.doaa_cta_cardview);
        // The screen starts on the main content with the full-screen overlay prompt hidden.
        overdraw_ll.setVisibility(View.GONE);
        main_ll.setVisibility(View.VISIBLE);

        // Opens this package's overlay-permission settings; the outcome comes back to
        // onActivityResult under DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE.
        doaa_cta_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, AppConstants.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE);

            }
        });

        // The overlay banner follows the current permission; onResume repeats this check because
        // the user can change it outside the app.
        if (!Settings.canDrawOverlays(this)) {
            dooa_ll.setVisibility(View.VISIBLE);
        } else {
            dooa_ll.setVisibility(View.GONE);
        }

        // A missing extra reads as false, so a plain launch neither reloads modules nor opens the
        // HomeFragment.
        if (getIntent() != null) {
            isLogin = getIntent().getBooleanExtra("isLogin", false);
            isNotification = getIntent().getBooleanExtra("isNotification", false);
        }
        // A fresh sign-in (or account pick) loads that account's modules, which then show as tiles.
        if (isLogin) checkAddoPermissionsApi();
        // Compares the server's version code with this build and may show the update dialog.
        checkAppVersion();


        switch_off_txt = findViewById(R.id.switch_off_txt);
        switch_on_txt = findViewById(R.id.switch_on_txt);
        lastSyncTxt = findViewById(R.id.last_sync_txt);
        toolbar = findViewById(R.id.toolbar);
        toggle_ll = findViewById(R.id.toggle_ll);
        // The navigation icon is cleared here and the drawer indicator disabled below, so no
        // toolbar button opens the drawer; kyc_parent_ll opens it from code.
        toolbar.setNavigationIcon(null);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Addo");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        switches = findViewById(R.id.switches);
        main_tab_lyt = findViewById(R.id.main_tab_lyt);
        offline_lyt = findViewById(R.id.offline_lyt);
        go_online_txt = findViewById(R.id.go_online_txt);
        go_to_settings_txt = findViewById(R.id.go_to_settings_txt);
        version_txt = findViewById(R.id.version_txt);
        drawer_layout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        home_version_txt = findViewById(R.id.home_version_txt);


        // Both version labels are fixed strings here rather than values read from the package.
        version_txt.setText("Version 1.6.1");
        home_version_txt.setText("( v 1.6.1 )");

        // Shows the stored last sync time; lastSyncReceiver refreshes the label later while the
        // screen is in front.
        setLastSyncTxt(preferences.getLastSync());


        go_to_settings_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(intent);
            }
        });
        // Dismisses the full-screen overlay prompt and clears the stored overdraw flag.
        later_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                preferences.setOverdrawPerm(false);
                overdraw_ll.setVisibility(View.GONE);
                main_ll.setVisibility(View.VISIBLE);
            }
        });

        // Same overlay settings request as the banner button, handled by the same branch of
        // onActivityResult.
        overdraw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, AppConstants.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE);
            }
        });

        // The toolbar account area, the drawer header and the home icon all open the same account
        // picker.
        accountSelectionLayout = findViewById(R.id.toolbar_account);
        accountSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccountSelectorDialog();
            }
        });

        // Each drawer entry closes the drawer and starts another screen; the item is unchecked so
        // no entry stays highlighted.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                menuItem.setChecked(false);
                drawer_layout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.nav_addo:
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.id.nav_attendance:
                        Intent intent1 = new Intent(activity, AttendanceHomeActivity.class);
                        intent1.putExtra("title","Attendance");
                        activity.startActivity(intent1);
                        break;
                    case R.id.nav_kyc:
                        AppNavigator.navigateToKycHomeActivity(activity);
                        break;
                    case R.id.nav_rider_logs:
                        Intent intent2 = new Intent(activity, RiderLogsActivity.class);
                        activity.startActivity(intent2);
                        break;
                }
                return true;
            }
        });
        // The drawer header views are found here because setToolbarMerchantDetails, called further
        // down, writes into them too.
        View headerView = mNavigationView.getHeaderView(0);
        headImg = headerView.findViewById(R.id.home_icon_header);
        headName = headerView.findViewById(R.id.merchant_name_header);
        headAddress = headerView.findViewById(R.id.merchant_address_header);
        headerId = headerView.findViewById(R.id.merchant_id_header);

        LinearLayout changeUserLayout = headerView.findViewById(R.id.header_ll);
        changeUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.closeDrawer(Gravity.END);
                showAccountSelectorDialog();
            }
        });


        // The online state is stored as the strings "true" and "false"; this restores the toggle
        // look from the stored value until getRiderStatusApi brings the server's answer.
        if (preferences.getOnlineStatus().equals("true")) {
            switch_off_txt.setText("ON DUTY");
            AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_active_drawable);
            switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
            switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey));

        } else {
            switch_off_txt.setText("OFF DUTY");
            AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_inactive_drawable);
            switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
            switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
        }

        headerId.setText("( " + preferences.getUserData().getUserName() + " )");
        // A locality that is empty or the literal text "null" is dropped; for example locality
        // "Old Town" with city "Riverside" shows "Old Town, Riverside", while a missing locality
        // shows just "Riverside".
        String locality = TextUtils.isEmpty(preferences.getUserData().getLocality()) || preferences.getUserData().getLocality().equals("null") ? "" : preferences.getUserData().getLocality() + ", ";
        headAddress.setText(locality + preferences.getUserData().getCity());
        headName.setText(preferences.getUserData().getName());
        String logo = preferences.getUserData().getLogo();
        // A logo name is appended to the fixed image folder address and loaded with Picasso;
        // without one the header image is left as it was.
        if (logo != null && !logo.isEmpty()) {
            Picasso.get()
                    .load("https://www.company.example/images/addo/logos/" + logo)
                    .into(headImg);
        }

        // The toggle is attached to the drawer so it tracks drawer events, though its indicator
        // stays hidden.
        drawerToggle = setupDrawerToggle();
        // Tie DrawerLayout events to the ActionBarToggle
        drawer_layout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(false); //disable "hamburger to arrow" drawable
        notificationLayout = findViewById(R.id.noti_ll);
        Bundle extras = getIntent().getExtras();
        Fragment fragment = new HomeFragment();
        fragment.setArguments(extras);
        // A tapped push hands its extras to HomeFragment, which opens the screen they point to.
        if (isNotification) addFragment(fragment, null);
        settingsTxt = findViewById(R.id.settings_txt);
        notificationTxt = findViewById(R.id.noti_txt);
        notificationCountTxt = findViewById(R.id.noti_count_txt);
        onlineTxt = findViewById(R.id.online_txt);
        refreshTxt = findViewById(R.id.refresh_txt);


        settingsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        // The refresh label only runs AppUtil.check_internet with both flags set.
        refreshTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.check_internet(HomeActivity.this, false, true);
            }
        });


        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });
        // The stored user name goes into phn_txt, and a second name line appears only when u_name
        // is not empty.
        phn_txt.setText(preferences.getUserData().getUserName());
        if (!TextUtils.isEmpty(preferences.getUserData().getU_name())) {
            username_txt.setVisibility(View.VISIBLE);
            username_txt.setText(preferences.getUserData().getU_name());
        } else {
            username_txt.setVisibility(View.GONE);
        }

        profile_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(intent);
            }
        });

        // If no app can open the web page, startActivity throws ActivityNotFoundException, the
        // catch absorbs it and the drawer stays open.
        powered_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/"));
                    activity.startActivity(intent);
                    if(drawer_layout != null) {
                        drawer_layout.closeDrawer(Gravity.END);
                    }

                } catch (Exception e) {

                }
            }
        });

        toolbarMerchantTxt = findViewById(R.id.toolbar_merchant_name);
        toolbarMerchantAddressTxt = findViewById(R.id.toolbar_merchant_address);
        homeIcon = findViewById(R.id.home_icon);
        // Must run after the drawer header views are found, since it writes headName, headAddress
        // and headImg as well as the toolbar.
        setToolbarMerchantDetails();

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountSelectorDialog();
            }
        });
        BLog.e(LOG_TAG, "onCreate");
        BLog.e(LOG_TAG,"isNotification - "+isNotification);

        // Going on duty from the offline screen first checks battery optimisation; while the app
        // is still optimised, executeRiderStatus is set and the prompt opens, so onActivityResult
        // sends the ON request once the user allows it. If the check itself throws, the ON request
        // is sent at once.
        go_online_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String packageName = activity.getPackageName();
                    PowerManager pm = (PowerManager) activity.getSystemService(POWER_SERVICE);
                    BLog.e(LOG_TAG,"isIgnoringBatteryOptimizations - "+pm.isIgnoringBatteryOptimizations(packageName));
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        executeRiderStatus = true;
                        showBatteryDialog();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateRiderStatusApi("1");
            }
        });

        // Marks every touch on the switch as user-made and, on finger up, asks for confirmation
        // through handleRiderToggleView. Returning true for ACTION_UP consumes the event, so a tap
        // never toggles the Switch itself; its checked state only changes through setChecked
        // calls.
        switches.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isUserSwitch = true;

                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handleRiderToggleView();
                    return true;
                }

                return false;
            }
        });

        // Marking attendance needs a confirmation; the positive button sends type "1" to
        // getAttendanceApi.
        mark_cta_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .title("Warning")
                        .content("Are you sure you want to mark your attendance?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback(){
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {

                                getAttendanceApi("1");

                            }
                        })
                        .show();
            }
        });
        // Runs on every checked change, including setChecked calls made by the API callbacks; only
        // while isUserSwitch is true does it ask for confirmation, and it clears the flag right
        // after showing the dialog so later code-driven changes stay silent.
        switches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                BLog.e(LOG_TAG,"onCheckedChanged - "+isChecked);
                BLog.e(LOG_TAG,"onCheckedChanged isUserSwitch - "+isUserSwitch);
                if(isUserSwitch) {
                    MaterialDialog dialog = new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you want to " + (isChecked ? "go ON DUTY" : "go OFF DUTY" )+ "?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback(){
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {

                                    if (isChecked) {
                                        // Going on duty needs location services on; otherwise the
                                        // switch is turned back off, executeRiderStatus is set and
                                        // checkCriteria decides whether to open the mandate
                                        // screen.
                                        if (AppUtil.isLocationEnabled(activity)) {
                                            try {
                                                String packageName = activity.getPackageName();
                                                PowerManager pm = (PowerManager) activity.getSystemService(POWER_SERVICE);
                                                BLog.e(LOG_TAG,"isIgnoringBatteryOptimizations - "+pm.isIgnoringBatteryOptimizations(packageName));
                                                // An app still under battery optimisation resets the
                                                // switch and opens the system prompt;
                                                // onActivityResult then sends the ON request if the
                                                // user allows it.
                                                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                                                    switches.setChecked(false);
                                                    executeRiderStatus = true;
                                                    showBatteryDialog();
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The toggle shows ON DUTY before the server answers;
                                            // updateRiderStatusApi repaints it from the reply.
                                            executeRiderStatus = false;
                                            switch_off_txt.setText("ON DUTY");
                                            AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_active_drawable);
                                            switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                            switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                            updateRiderStatusApi("1");
                                            // Preferences still hold the previous status here,
                                            // because updateRiderStatusApi writes the new one only
                                            // in its callback, so the mode extra reflects the
                                            // state before this change.
                                            Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
                                            if (preferences.getOnlineStatus().equals("false")) {
                                                intent.putExtra("mode","hide");
                                            } else {
                                                intent.putExtra("mode","show");
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startService(intent);
                                            } else {
                                                startService(intent);
                                            }

                                            // Starts BackgroundService without binding it; the
                                            // binding and tracking start come from startGPSService
                                            // once the server confirms.
                                            startBasicLocationService();
                                        } else {
                                            switches.setChecked(false);
                                            executeRiderStatus = true;
                                            checkCriteria();
                                        }
                                    } else {
                                        // Going off duty sends "0" and stops the bubble service
                                        // straight away, before the server replies.
                                        switch_off_txt.setText("OFF DUTY");
                                        AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_inactive_drawable);
                                        switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                        switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                        updateRiderStatusApi("0");
                                        Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
                                        if (preferences.getOnlineStatus().equals("false")) {
                                            intent.putExtra("mode","hide");
                                        } else {
                                            intent.putExtra("mode","show");
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            stopService(intent);
                                        } else {
                                            stopService(intent);
                                        }
                                    }

                                }
                            })
                            .show();
                    isUserSwitch = false;
                }


            }
        });

        // The push-token check, the battery prompt and the missed-order count run on each create;
        // showBatteryDialog opens the system prompt immediately while the app is still optimised.
        getToken();
        showBatteryDialog();
        getMissedOrderCntApi();
    }

    /**
     * Called on finger up from the switch's touch listener. Because that listener consumes the
     * event, the switch has not toggled yet, so the requested state is the opposite of
     * isChecked(): a switch showing off asks to go ON DUTY. After confirmation it follows the same
     * steps as the checked-change listener in onCreate.
     */
    private void handleRiderToggleView() {
        if(isUserSwitch) {
            boolean isChecked = !switches.isChecked();
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title("Warning")
                    .content("Are you sure you want to mark " + (isChecked ? "ON DUTY" : "OFF DUTY" )+ "?")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new MaterialDialog.SingleButtonCallback(){
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {

                            if (isChecked) {
                                if (AppUtil.isLocationEnabled(activity)) {
                                    try {
                                        String packageName = activity.getPackageName();
                                        PowerManager pm = (PowerManager) activity.getSystemService(POWER_SERVICE);
                                        BLog.e(LOG_TAG,"isIgnoringBatteryOptimizations - "+pm.isIgnoringBatteryOptimizations(packageName));
                                        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                                            // setChecked(false) fires onCheckedChanged, but
                                            // isUserSwitch was cleared when the dialog was shown,
                                            // so no second dialog appears.
                                            switches.setChecked(false);
                                            executeRiderStatus = true;
                                            showBatteryDialog();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    executeRiderStatus = false;
                                    switch_off_txt.setText("ON DUTY");
                                    AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_active_drawable);
                                    switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                    switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                    // The toggle already shows ON DUTY; a successful reply
                                    // repaints it, while a refused or failed request leaves it as
                                    // it is until the next getRiderStatusApi reply.
                                    updateRiderStatusApi("1");
                                    Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
                                    if (preferences.getOnlineStatus().equals("false")) {
                                        intent.putExtra("mode","hide");
                                    } else {
                                        intent.putExtra("mode","show");
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startService(intent);
                                    } else {
                                        startService(intent);
                                    }

                                    startBasicLocationService();
                                } else {
                                    switches.setChecked(false);
                                    executeRiderStatus = true;
                                    // Location services are off, so the switch is reset and
                                    // checkCriteria may send the rider to the mandate screen.
                                    checkCriteria();
                                }
                            } else {
                                switch_off_txt.setText("OFF DUTY");
                                AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_inactive_drawable);
                                switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                // Off duty sends "0" and stops the bubble service without waiting
                                // for the reply.
                                updateRiderStatusApi("0");
                                Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
                                if (preferences.getOnlineStatus().equals("false")) {
                                    intent.putExtra("mode","hide");
                                } else {
                                    intent.putExtra("mode","show");
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    stopService(intent);
                                } else {
                                    stopService(intent);
                                }
                            }

                        }
                    })
                    .show();
            // Cleared as soon as the dialog is shown, so only this gesture's dialog reacts; the
            // next touch sets it again.
            isUserSwitch = false;
        }
    }

    /**
     * Ignores its argument and always hides the attendance status row and the mark button;
     * getRiderStatusApi calls it with null for both the online and the offline state.
     */
    private void handleParentAttendanceView(RiderDetailsModel riderDetailsModel) {
        attendance_status_ll.setVisibility(View.GONE);
        mark_cta_txt.setVisibility(View.GONE);
    }

    /**
     * Finds the tab views, adds four tabs and maps each selected index to a fragment: 0 orders, 1
     * history (the same pager fragment with isHistoryTab true), 2 AttendanceHomeFragment and 3
     * KycHomeFragment. Each selection also resizes the icons and switches indicator and title
     * visibility.
     */
    private void initBottomTab() {

        orders_parent_ll = findViewById(R.id.orders_parent_ll);
        history_parent_ll = findViewById(R.id.history_parent_ll);
        attendance_parent_ll = findViewById(R.id.attendance_parent_ll);
        kyc_parent_ll = findViewById(R.id.kyc_parent_ll);
        orders_title_txt = findViewById(R.id.orders_title_txt);
        history_title_txt = findViewById(R.id.history_title_txt);
        attendance_title_txt = findViewById(R.id.attendance_title_txt);
        kyc_title_txt = findViewById(R.id.kyc_title_txt);
        orders_indicator_view = findViewById(R.id.orders_indicator_view);
        history_indicator_view = findViewById(R.id.history_indicator_view);
        attendance_indicator_view = findViewById(R.id.attendance_indicator_view);
        kyc_indicator_view = findViewById(R.id.kyc_indicator_view);
        orders_img = findViewById(R.id.orders_img);
        history_img = findViewById(R.id.history_img);
        attendance_img = findViewById(R.id.attendance_img);
        kyc_img = findViewById(R.id.kyc_img);
        animated_bottom_bar = findViewById(R.id.animated_bottom_bar);

        // Each Tab is created through a throwaway AnimatedBottomBar only to call createTab; since
        // tabs are added in this order, newIndex 0 to 3 means orders, history, attendance and KYC.
        final AnimatedBottomBar.Tab orderTab = new AnimatedBottomBar(activity).createTab(R.drawable.wallet_ic, "Orders", 0);
        final AnimatedBottomBar.Tab historyTab = new AnimatedBottomBar(activity).createTab(R.drawable.wallet_ic, "History", 1);
        final AnimatedBottomBar.Tab attendanceTab = new AnimatedBottomBar(activity).createTab(R.drawable.wallet_ic, "Attendance", 2);
        final AnimatedBottomBar.Tab kycTab = new AnimatedBottomBar(activity).createTab(R.drawable.wallet_ic, "KYC", 3);

        animated_bottom_bar.addTab(orderTab);
        animated_bottom_bar.addTab(historyTab);
        animated_bottom_bar.addTab(attendanceTab);
        animated_bottom_bar.addTab(kycTab);

        animated_bottom_bar.setOnTabSelectListener(new AnimatedBottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int lastIndex, @Nullable AnimatedBottomBar.Tab lastTab, int newIndex, @NotNull AnimatedBottomBar.Tab newTab) {
                switch (newIndex) {
                    case 0:
                        orders_indicator_view.setVisibility(View.VISIBLE);
                        history_indicator_view.setVisibility(View.INVISIBLE);
                        attendance_indicator_view.setVisibility(View.INVISIBLE);
                        kyc_indicator_view.setVisibility(View.INVISIBLE);
                        history_title_txt.setVisibility(View.VISIBLE);
                        orders_title_txt.setVisibility(View.GONE);
                        attendance_title_txt.setVisibility(View.VISIBLE);
                        kyc_title_txt.setVisibility(View.VISIBLE);
                        orders_img.getLayoutParams().height = AppUtil.dpToPx(activity, 30);
                        orders_img.getLayoutParams().width = AppUtil.dpToPx(activity, 30);
                        attendance_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        attendance_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        kyc_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        kyc_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        history_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        history_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        // Orders and history both reload the rider status, so the duty toggle and
                        // the offline layout are current whenever one of these tabs opens.
                        addFragment(new DeliveryOrdersViewPagerFragment(), null);
                        getRiderStatusApi();
                        break;
                    case 1:
                        rider_missed_order_ll.setVisibility(View.GONE);
                        history_indicator_view.setVisibility(View.VISIBLE);
                        orders_indicator_view.setVisibility(View.INVISIBLE);
                        attendance_indicator_view.setVisibility(View.INVISIBLE);
                        kyc_indicator_view.setVisibility(View.INVISIBLE);
                        history_title_txt.setVisibility(View.GONE);
                        orders_title_txt.setVisibility(View.VISIBLE);
                        attendance_title_txt.setVisibility(View.VISIBLE);
                        kyc_title_txt.setVisibility(View.VISIBLE);
                        orders_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        orders_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        history_img.getLayoutParams().height = AppUtil.dpToPx(activity, 30);
                        history_img.getLayoutParams().width = AppUtil.dpToPx(activity, 30);
                        attendance_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        attendance_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        kyc_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        kyc_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        // History reuses the orders pager fragment with isHistoryTab set to true
                        // in its arguments.
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("isHistoryTab", true);
                        addFragment(new DeliveryOrdersViewPagerFragment(), bundle1);
                        getRiderStatusApi();
                        break;
                    case 2:
                        rider_missed_order_ll.setVisibility(View.GONE);
                        // The attendance and KYC tabs also hide the attendance row and the mark
                        // button.
                        attendance_status_ll.setVisibility(View.GONE);
                        mark_cta_txt.setVisibility(View.GONE);
                        history_indicator_view.setVisibility(View.INVISIBLE);
                        orders_indicator_view.setVisibility(View.INVISIBLE);
                        attendance_indicator_view.setVisibility(View.VISIBLE);
                        kyc_indicator_view.setVisibility(View.INVISIBLE);
                        history_title_txt.setVisibility(View.VISIBLE);
                        orders_title_txt.setVisibility(View.VISIBLE);
                        attendance_title_txt.setVisibility(View.GONE);
                        kyc_title_txt.setVisibility(View.VISIBLE);
                        orders_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        orders_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        history_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        history_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        attendance_img.getLayoutParams().height = AppUtil.dpToPx(activity, 30);
                        attendance_img.getLayoutParams().width = AppUtil.dpToPx(activity, 30);
                        kyc_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        kyc_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        addFragment(new AttendanceHomeFragment(), null);
                        break;

                    case 3:
                        rider_missed_order_ll.setVisibility(View.GONE);
                        attendance_status_ll.setVisibility(View.GONE);
                        mark_cta_txt.setVisibility(View.GONE);
                        history_indicator_view.setVisibility(View.INVISIBLE);
                        orders_indicator_view.setVisibility(View.INVISIBLE);
                        attendance_indicator_view.setVisibility(View.INVISIBLE);
                        kyc_indicator_view.setVisibility(View.VISIBLE);
                        history_title_txt.setVisibility(View.VISIBLE);
                        orders_title_txt.setVisibility(View.VISIBLE);
                        attendance_title_txt.setVisibility(View.VISIBLE);
                        kyc_title_txt.setVisibility(View.GONE);
                        orders_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        orders_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        attendance_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        attendance_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        kyc_img.getLayoutParams().height = AppUtil.dpToPx(activity, 30);
                        kyc_img.getLayoutParams().width = AppUtil.dpToPx(activity, 30);
                        history_img.getLayoutParams().height = AppUtil.dpToPx(activity, 16);
                        history_img.getLayoutParams().width = AppUtil.dpToPx(activity, 16);
                        addFragment(new KycHomeFragment(), null);
                        break;
                }
            }

            @Override
            public void onTabReselected(int i, @NotNull AnimatedBottomBar.Tab tab) {

            }
        });

        // The orders and history areas select their tab without animation.
        orders_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animated_bottom_bar.selectTabAt(0,false); //orders
            }
        });

        history_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animated_bottom_bar.selectTabAt(1,false); //history
            }
        });
        // The attendance area does not select tab 2: it opens the locate-me screen when location
        // services are on and the mandate screen otherwise.
        attendance_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isLocationEnabled(activity)) {
                    AppNavigator.navigateToLocateMeActivity(activity);
                } else {
                    AppNavigator.navigateToMandateScreen(activity);
                }
            }
        });
        // The KYC area opens the drawer on the end side instead of selecting tab 3.
        kyc_parent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer_layout != null) {
                    drawer_layout.openDrawer(Gravity.END);
                }

            }
        });

        // Selecting orders with animation makes the listener load the first fragment of the
        // screen.
        animated_bottom_bar.selectTabAt(0,true); //orders
    }

    /**
     * Replaces whatever sits in home_frame and pushes the transaction on the back stack under the
     * fragment's tag, which is null for a fragment not yet added. Nothing happens once the
     * activity is finishing. After state has been saved a plain commit would throw
     * IllegalStateException, so commitAllowingStateLoss is used instead, at the cost that the
     * change may be lost if the activity is later restored.
     */
    public void addFragment(Fragment fragment, Bundle args) {
        // A null args keeps arguments already set on the fragment, as with the HomeFragment built
        // in onCreate.
        if (args != null) {
            fragment.setArguments(args);
        }
        if (!isFinishing()) {
            ft = fm.beginTransaction();
            ft.replace(R.id.home_frame, fragment);
            ft.addToBackStack(fragment.getTag());
            if (fm.isStateSaved()) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    private void checkNotificationData() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("isNotification", false)) {
            String tg = intent.getStringExtra("tg");
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(tg) && !tg.equalsIgnoreCase("home") && tg.equalsIgnoreCase("order")) {
                String orderId = intent.getStringExtra("orderId");
            }
        }
    }

    /**
     * Shows run_in_bg_ll and opens the system prompt to exempt this package from battery
     * optimisation while it is not yet exempt; the answer comes back to onActivityResult under
     * request code 987. Since onCreate calls it, the prompt opens on each create until the user
     * allows it. Any exception is printed and swallowed.
     */
    private void showBatteryDialog() {
        try {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            BLog.e(LOG_TAG,"isIgnoringBatteryOptimizations - "+pm.isIgnoringBatteryOptimizations(packageName));
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                run_in_bg_ll.setVisibility(View.VISIBLE);
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, 987);
            } else {
                run_in_bg_ll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two string ids are the open and close descriptions the toggle announces; both point to
     * the same resource here.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.afternoon, R.string.afternoon);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    /**
     * Forwarded so the toggle can refresh its drawable; Android calls this only for configuration
     * changes the activity declares it handles itself.
     */
    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The drawer toggle gets the first chance to handle a menu item; anything it does not consume
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Tears down what onCreate and later calls set up: stops the notification sound, removes the
     * single-reading location callback, unregisters myReceiver and unbinds BackgroundService.
     * gpsService is set only in serviceConnection's onServiceConnected, so a non-null value marks
     * a live binding to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        new NotificationUtils(activity).stopNotificationSound(activity);
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        if (gpsService != null) {
            unbindService(serviceConnection);
            gpsService = null;
        }
    }


    /**
     * Called after the module list is refreshed; puts a new HomeFragment carrying the launch
     * extras into home_frame, replacing whichever tab fragment was shown.
     */
    private void setupHomeLayout() {

        Bundle extras = getIntent().getExtras();
        Fragment fragment = new HomeFragment();
        fragment.setArguments(extras);
        addFragment(fragment, null);
        setupTabIcons();

    }

    private static RotateAnimation rotateAnimation;

    /**
     * Spins refreshTxt around its own centre, one turn per 700 ms, repeating until
     * stopRotatingSync cancels it.
     */
    private void startRotatingSync() {
        rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(700);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        refreshTxt.startAnimation(rotateAnimation);
    }

    /**
     * Static so it can cancel the static animation; with no animation started it does nothing.
     */
    private static void stopRotatingSync() {
        if (rotateAnimation != null)
            rotateAnimation.cancel();
    }

    /**
     * Logs in again with the stored user name and password to fetch the account list, then shows
     * it in a MaterialDialog backed by SelectAccountAdapter, which receives this activity as its
     * ActivityCallback. A null body or a status other than 1 shows nothing; a null account list
     * and a network failure show a toast instead.
     */
    private void showAccountSelectorDialog() {

        ViewUtil.showLoadingProgressDialog(activity);
        UenApiClient.create().getLoginWithModel(preferences.getUserData().getUserName(), preferences.getUserData().getPassword(), AppUtil.getDeviceId(activity), AppUtil.getDeviceName(), "")
                .enqueue(new Callback<LoginResponseModel>() {
                    @Override
                    public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                        // The spinner is hidden before the body is checked, so it also closes for
                        // empty or refused replies.
                        if (activity != null && !isFinishing()) {
                            ViewUtil.hideLoadingProgressDialog();
                        }

                        if (response != null && response.body() != null) {
                            LoginResponseModel loginResponseModel = response.body();
                            int status = loginResponseModel.getStatus();
                            if (status == 1) {

                                userModelList = loginResponseModel.getMsg();
                                if (userModelList != null) {
                                    SelectAccountAdapter adapter = new SelectAccountAdapter(HomeActivity.this, userModelList, false, dialog);
                                    materialDialog = new MaterialDialog.Builder(HomeActivity.this);
                                    materialDialog.title(R.string.account_select_title)
                                            .dividerColor(Color.GRAY)
                                            .positiveText("CLOSE")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    dialog.dismiss();

                                                }
                                            })
                                            .listSelector(R.drawable.list_selector)
                                            .autoDismiss(true);

                                    materialDialog.adapter(adapter, null);

                                    // The list callback only logs the selection.
                                    materialDialog.itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                            BLog.e(LOG_TAG, "item selected");
                                        }
                                    });


                                    // Kept in the field so dismissAccountDialog and
                                    // dismissAccountCallback can close the picker later; the
                                    // dialog is shown only while the activity is not finishing.
                                    dialog = materialDialog.build();
                                    if (dialog != null) {
                                        if (!isFinishing())
                                            dialog.show();
                                    }
                                } else {
                                    AppUtil.showToast(activity, "Something went wrong. Try Again");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                        if (activity != null && !isFinishing()) {
                            ViewUtil.hideLoadingProgressDialog();
                            AppUtil.showToast(activity, "Something went wrong!");
                        }
                    }
                });
    }

    /**
     * On every resume this refreshes the rider status and overlay banner, re-runs the permission
     * routing and recounts the badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause; onStop unregisters them again, which
        // LocalBroadcastManager accepts for receivers it no longer holds.
        LocalBroadcastManager.getInstance(activity).registerReceiver(lastSyncReceiver, new IntentFilter("last_sync_broadcast"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(locationReceiver, new IntentFilter("location_broadcast"));
        if (activity != null) {
            // Rereads the duty state from the server, so changes made elsewhere show after each
            // return to this screen.
            getRiderStatusApi();
        }
        if (activity != null) {
            if (!Settings.canDrawOverlays(this)) {
                dooa_ll.setVisibility(View.VISIBLE);
            } else {
                dooa_ll.setVisibility(View.GONE);
            }
        }
        // May open the mandate screen; coming back from it resumes here and runs the checks again.
        checkCriteria();

        checkPermForDisallowedCount();
    }

    /**
     * Shows the given text as it is, or hides the label for null or empty input; any error, such
     * as the label not being found yet, is swallowed.
     */
    public void setLastSyncTxt(String lastSync) {
        try {
            if(!TextUtils.isEmpty(lastSync)) {
                lastSyncTxt.setVisibility(View.VISIBLE);
                lastSyncTxt.setText(""+lastSync);
            } else {
                lastSyncTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Converts the given sync time into the stored user's timezone when one is set, otherwise
     * formats it through DateUtil.convertToReadableDateWithDDMMYYY; null or empty input hides the
     * row. Any parse or view error is swallowed and the row keeps its previous state.
     */
    public void setPetpoojaLastSyncTxt(String lastSync) {
        try {
            if(!TextUtils.isEmpty(lastSync)) {
                petpooja_last_sync_ll.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(preferences.getUserData().getTimezone())) {
                    String formattedSyncTime = DateUtil.convertToTimezone(preferences.getUserData().getTimezone(), lastSync, true);
                    petpooja_last_sync_txt.setText("" + formattedSyncTime);
                } else {
                    String formattedSyncTime = DateUtil.convertToReadableDateWithDDMMYYY(lastSync);
                    petpooja_last_sync_txt.setText("" + formattedSyncTime);
                }
            } else {
                petpooja_last_sync_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Redraws the toolbar and drawer header from the stored user data, then closes the picker;
     * does nothing when no picker has been built, and errors while dismissing are ignored.
     */
    private void dismissAccountDialog() {
        BLog.e(LOG_TAG, "dialog - " + dialog);
        if(dialog != null) {
            try {
                setToolbarMerchantDetails();
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Writes the stored account's name, locality and city into both the toolbar and the drawer
     * header, with the same locality rule as onCreate. With a logo both images load it; without
     * one, only homeIcon falls back to the app logo and headImg keeps what it showed before.
     */
    private void setToolbarMerchantDetails() {

        toolbarMerchantTxt.setText(preferences.getUserData().getName());
        String locality = TextUtils.isEmpty(preferences.getUserData().getLocality()) || preferences.getUserData().getLocality().equals("null") ? "" : preferences.getUserData().getLocality() + ", ";
        toolbarMerchantAddressTxt.setText(locality + preferences.getUserData().getCity());
        headName.setText(preferences.getUserData().getName());
        headAddress.setText(locality + preferences.getUserData().getCity());
        String logo = preferences.getUserData().getLogo();
        if (logo != null && !logo.isEmpty()) {
            Picasso.get()
                    .load("https://www.company.example/images/addo/logos/" + logo)
                    .into(homeIcon);
            Picasso.get()
                    .load("https://www.company.example/images/addo/logos/" + logo)
                    .into(headImg);
        } else {
            Picasso.get().load(R.drawable.app_logo).into(homeIcon);
        }
    }


    private void setupTabIcons() {
        ColorStateList colorStateList = getResources().getColorStateList(R.color.tab_icon, getTheme());
    }

    /**
     * The ActivityCallback hook: returns to the orders tab, reloads the current account's modules
     * through checkAddoPermissionsApi and closes the picker right away, before the module request
     * answers.
     */
    @Override
    public void dismissAccountCallback() {
        BLog.e(LOG_TAG, "dismissAccountCallback");
        if(animated_bottom_bar != null) {
            animated_bottom_bar.selectTabAt(0,true); //orders
        }

        checkAddoPermissionsApi();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        key.equals("requesting_locaction_updates");
    }

    /**
     * Counts stored notification rows by loading them all as a list and taking its size.
     */
    private static long getNotificationCount() {

        return SQLite.select()
                .from(NotificationFlow.class)
                .queryList().size();
    }

    /**
     * Deletes every FeedbackListFlow row one at a time through each model's delete(); the two
     * counts are only logged.
     */
    private void deleteAllFeedbackLocalData() {
        List<FeedbackListFlow> feedbackFlowList = SQLite.select()
                .from(FeedbackListFlow.class)
                .queryList();

        BLog.e(LOG_TAG, "check me - " + feedbackFlowList.size());

        long count = SQLite.select()
                .from(FeedbackListFlow.class)
                .count();

        BLog.e(LOG_TAG, "Feed size - " + SQLite.select()
                .from(FeedbackListFlow.class)
                .count());
        if (feedbackFlowList.size() > 0) {
            for (int i = 0; i < feedbackFlowList.size(); i++) {
                FeedbackListFlow listFlow = feedbackFlowList.get(i);
                listFlow.delete();
            }
        }
    }

    /**
     * Asks the server for the latest version code. A code above AppConstants.APP_VERSION_CODE
     * stores the update flag and shows the non-cancelable update dialog; an equal or lower one
     * clears the flag. For example server 42 against app 41 shows the dialog, while server 41
     * clears the flag. Failures and unsuccessful HTTP codes leave the stored flag unchanged.
     */
    private void checkAppVersion() {
        BLog.e(LOG_TAG,"checkAppVersion");
        UenApiClient.create().getAppVersionApi("https://riderapp-api.company.example/uen_rider/app_version").enqueue(new Callback<AppVersionResponseModel>() {
            @Override
            public void onResponse(Call<AppVersionResponseModel> call, Response<AppVersionResponseModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response != null && response.isSuccessful()) {
                    int version = response.body().getVersion_code();
                    BLog.e(LOG_TAG,"Server version - "+version);
                    if (version > AppConstants.APP_VERSION_CODE) {
                        preferences.setUpdateAvailable(true);
                        showAppUpdateDialog(activity, response.body().getVersion());
                    } else {
                        preferences.setUpdateAvailable(false);
                    }
                }

            }

            @Override
            public void onFailure(Call<AppVersionResponseModel> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the rider's missed-order count, which arrives as a string: an empty value or a count
     * of zero or less hides the banner, and a positive count shows it with text such as "You have
     * 3 orders in the last" followed by the server's interval. A value that is not an integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void getMissedOrderCntApi() {
        BLog.e(LOG_TAG, "getMissedOrderCntApi");
        UenApiClient.create().getMissedOrderCnt("https://riderapp-api.company.example/uen_rider/getMissedOrderCnt", preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), preferences.getUserData().getUserId()).enqueue(new Callback<MissedOrderCntResponse>() {
            @Override
            public void onResponse(Call<MissedOrderCntResponse> call, Response<MissedOrderCntResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response != null && response.isSuccessful()) {
                    String missedOrder = response.body().getMissedOrder();
                    if(!TextUtils.isEmpty(missedOrder)) {
                        if(Integer.parseInt(missedOrder) > 0) {
                            rider_missed_order_ll.setVisibility(View.VISIBLE);
                            rider_missed_order_count_txt.setText(missedOrder);
                            rider_missed_order_desc_vmTxt.setText("You have " + missedOrder + " orders in the last "+response.body().getInterval());
                        } else {
                            rider_missed_order_ll.setVisibility(View.GONE);
                        }
                    } else {
                        rider_missed_order_ll.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailure(Call<MissedOrderCntResponse> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                t.printStackTrace();
            }
        });
    }

    /**
     * Static so any Activity can show it. The dialog cannot be dismissed; its only button opens
     * the store page, first through the market scheme and, when no app handles that, through the
     * web listing. Negative side and top margins widen the custom view past the dialog padding.
     * Any error while building is swallowed.
     */
    public static void showAppUpdateDialog(final Activity context, String version) {
        try {
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .theme(Theme.LIGHT)
                    .customView(R.layout.app_update_layout, true)
                    .show();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(context, 200));
            View view = dialog.getCustomView();
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = -80;
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = -80;
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = -30;
            TextView descTxt = view.findViewById(R.id.update_desc);
            TextView updateTxt = view.findViewById(R.id.update_txt);
            TextView versionTxt = view.findViewById(R.id.update_version);
            // Without a version string the version label keeps its layout text.
            if(!TextUtils.isEmpty(version)) {
                versionTxt.setText("v "+version);
            }
            descTxt.setText(context.getString(R.string.app_update_desc) + " " + context.getString(R.string.app_name));
            updateTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = context.getPackageName();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Shown only when the given activity has window focus, so a call while another window is in
     * front is dropped and a later getRiderStatusApi reply tries again. The dialog cannot be
     * cancelled, and its button opens the self-declaration screen without closing it, so it stays
     * until getRiderStatusApi sees a declaration flag other than 0.
     */
    public void showRiderSelfDeclarationDialog(final Activity context) {
        if (!context.hasWindowFocus()) return;
        selfDeclarationDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .customView(R.layout.self_declaration_dialog_layout, true)
                .show();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(context, 200));
        View view = selfDeclarationDialog.getCustomView();
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = -80;
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = -80;
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = -30;
        TextView descTxt = view.findViewById(R.id.update_desc);
        TextView updateTxt = view.findViewById(R.id.update_txt);

        // The message joins the stored name, locality and city as they are, without the
        // empty-locality rule used for the toolbar.
        descTxt.setText("It's mandatory to fill the required KYC details by "+preferences.getUserData().getName()+", "+preferences.getUserData().getLocality()+", "+preferences.getUserData().getCity());
        updateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.navigateToRiderSelfDeclarationScreen(context);
            }
        });
    }

    /**
     * Copies past call logs for the current business into the notification table and marks them as
     * fetched only when at least one entry was found.
     */
    private void storeCallLogsToDatabase() {
        List<NotificationFlow> notificationFlowList = AppUtil.getPastCallLogs(this, preferences.getUserData().getBusinessId());
        BLog.e(LOG_TAG,"list size - "+notificationFlowList.size());
        if(notificationFlowList != null && notificationFlowList.size()>0) {
            for(int i = 0; i<notificationFlowList.size(); i++) {
                DatabaseUtil.addContactToNotification(notificationFlowList.get(i));
            }
            preferences.setCallLogFetched(true);
        }
    }

    /**
     * Fetches the modules enabled for the current account as a JSON array and turns each item into
     * a ModuleModel. On success it stores the list as JSON plus one flag per known module, closes
     * the picker and loads HomeFragment; an empty array stores an empty list and still loads
     * HomeFragment. Any parse error shows a toast, closes the picker and stops there.
     */
    private void checkAddoPermissionsApi() {
        BLog.e(LOG_TAG, "checkAddoPermissionsApi");
        // Without connectivity nothing is requested and the spinner is never shown.
        if (!AppUtil.check_internet(HomeActivity.this, true, true)) {
            return;
        }
        ViewUtil.showLoadingProgressDialog(HomeActivity.this);
        UenApiClient.create().addoPermissions(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (response.body() != null) {
                            try {
                                JsonArray jsonArray = response.body().getAsJsonArray();
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    // Cleared before parsing so the list holds only this reply's
                                    // modules.
                                    moduleModelList.clear();
                                    String checkin_cover_image = "";
                                    String checkin_src = "";
                                    String theme = "";
                                    String baseColor = "";
                                    String selfie = "";
                                    String id = "";
                                    String categoryId = "";
                                    String addFields = "";
                                    boolean isTableAllocationModuleExists = false;
                                    boolean isGuestModuleExists = false;
                                    boolean isClubModuleExists = false;
                                    boolean isPhonebookGroupModuleExists = false;
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        // A JSON null becomes an empty string; a missing key makes
                                        // get() return null, so isJsonNull() throws and the outer
                                        // catch handles the whole reply as an error.
                                        id = jsonArray.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString();
                                        String moduleName = jsonArray.get(i).getAsJsonObject().get("moduleName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("moduleName").getAsString();
                                        String quickInfo = jsonArray.get(i).getAsJsonObject().get("quickInfo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("quickInfo").getAsString();
                                        String icon = jsonArray.get(i).getAsJsonObject().get("icon").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("icon").getAsString();
                                        String subModule = jsonArray.get(i).getAsJsonObject().get("subModule").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("subModule").getAsString();
                                        addFields = jsonArray.get(i).getAsJsonObject().get("addFields").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addFields").getAsString();
                                        String removeFields = jsonArray.get(i).getAsJsonObject().get("removeFields").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("removeFields").getAsString();
                                        theme = jsonArray.get(i).getAsJsonObject().get("theme").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("theme").getAsString();
                                        baseColor = jsonArray.get(i).getAsJsonObject().get("baseColor").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("baseColor").getAsString();
                                        categoryId = jsonArray.get(i).getAsJsonObject().get("categoryId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("categoryId").getAsString();
                                        BLog.e(LOG_TAG,"addFields 1 - "+addFields);
                                        // Only module "5" carries a selfie value; a missing or
                                        // unreadable selfie falls into the catch, which stores an
                                        // empty value instead.
                                        if(id.equals("5")) {
                                            try {
                                                selfie = jsonArray.get(i).getAsJsonObject().get("selfie").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("selfie").getAsString();
                                                try {
                                                    preferences.setFeedbackSelfie(selfie);
                                                } catch (Exception e) {

                                                }
                                            } catch (Exception e) {
                                                selfie = "";
                                                preferences.setFeedbackSelfie("");
                                            }
                                        } else {
                                            selfie = "";
                                        }

                                        // Module "1" supplies the check-in cover image; any error
                                        // reading or storing it is ignored and parsing goes on.
                                        if (id.equals("1")) {
                                            try {
                                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                                try {
                                                    checkin_cover_image = jsonObject.get("checkin_cover_image").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("checkin_cover_image").getAsString();
                                                    try {
                                                        preferences.setCheckinBanner(checkin_cover_image);
                                                    } catch (Exception e) {

                                                    }
                                                } catch (Exception e) {

                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        // Every item becomes a model, whatever its id.
                                        ModuleModel model = new ModuleModel(id, moduleName, quickInfo, icon, subModule, addFields, removeFields, theme, baseColor, categoryId, selfie);
                                        moduleModelList.add(model);

                                        // Module ids set the stored flags below: "3" table
                                        // allocation, "15" phonebook group, "16" club check-in and
                                        // "14" guest, the last two also storing their model; "1"
                                        // supplies the check-in sub-module.
                                        if (id.equals("3")) {
                                            isTableAllocationModuleExists = true;
                                        }

                                        if (id.equals("1")) {
                                            checkin_src = subModule;
                                        }

                                        if (id.equals("15")) {
                                            isPhonebookGroupModuleExists = true;
                                        }

                                        if (id.equals("16")) {
                                            isClubModuleExists = true;
                                            BLog.e(LOG_TAG,"set club");
                                            preferences.setClubCheckInModuleData(model);
                                        }

                                        if (id.equals("14")) {
                                            isGuestModuleExists = true;
                                            BLog.e(LOG_TAG,"set guest");
                                            preferences.setGuestModuleData(model);
                                        }

                                    }

                                    // All flags are written on each non-empty reply, so a module
                                    // missing from this reply turns its flag off.
                                    try {
                                        if (isTableAllocationModuleExists) {
                                            preferences.setTableAlloctionModuleExists(true);
                                        } else {
                                            preferences.setTableAlloctionModuleExists(false);
                                        }
                                        preferences.setGuestModuleExists(isGuestModuleExists);
                                        preferences.setClubCheckInModuleExists(isClubModuleExists);
                                        preferences.setPhonebookGroupModuleExists(isPhonebookGroupModuleExists);
                                        preferences.setCheckInSubModule(checkin_src);
                                        // Gson turns moduleModelList into a JSON array string,
                                        // which becomes the stored active-module list.
                                        JsonArray moduleJsonArray = new GsonBuilder().create().toJsonTree(moduleModelList).getAsJsonArray();
                                        preferences.setActiveModuleList("");
                                        preferences.setActiveModuleList(moduleJsonArray.toString());
                                        if (fragment != null) {
                                            fragment.refreshData();
                                        }
                                        BLog.e(LOG_TAG, "module list - " + moduleJsonArray.toString());

                                    } catch (Exception e) {
                                        // A failure while storing ends the request the same way as
                                        // a parse error, including the push-token check and hiding
                                        // the spinner.
                                        e.printStackTrace();
                                        AppUtil.showToast(activity, "Something went wrong. Try Again");
                                        dismissAccountDialog();
                                        getToken();
                                        if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                                        return;
                                    }
                                } else {
                                    // An empty array clears the stored module list.
                                    preferences.setActiveModuleList("");
                                    if (fragment != null) {
                                        fragment.refreshData();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtil.showToast(activity, "Something went wrong. Try Again");
                                dismissAccountDialog();
                                getToken();
                                if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                                return;
                            }
                            // Reached for both empty and non-empty arrays.
                            dismissAccountDialog();
                            setupHomeLayout();
                        }

                        // Together with the early returns in the catch blocks, this makes the
                        // push-token check run once for every reply.
                        getToken();
                        if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                        getToken();

                    }
                });
    }

    /**
     * Logs in again with the stored credentials, rebuilds every account in the reply as a
     * UserModel and stores the list; with exactly one account that account becomes the current
     * user. It then calls showAccountSelectorDialog, which makes its own login request. category,
     * contactNumber, addoRole, onlineOrdersMinValue and onlineOrdersDeliveryCharges may be JSON
     * null and become empty strings.
     */
    private void getLoginBusinessApi(final SelectAccountAdapter adapter) {

        // Without connectivity nothing is requested.
        if (!AppUtil.check_internet(HomeActivity.this, true, false)) {
            return;
        }

        ViewUtil.showLoadingProgressDialog(HomeActivity.this);
        UenApiClient.create().getLogin(preferences.getUserData().getUserName(), preferences.getUserData().getPassword(), AppUtil.getDeviceId(HomeActivity.this), AppUtil.getDeviceName(), "")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (response.body() != null) {
                            // The status is read as a string and compared with "1".
                            String status = response.body().getAsJsonObject().getAsJsonPrimitive("status").getAsString();
                            BLog.d(LOG_TAG, "Status - " + status);
                            String displayMessage = response.body().getAsJsonObject().getAsJsonPrimitive("displayMessage").getAsString();
                            if (status.equals("1")) {
                                BLog.d(LOG_TAG, "msg - " + response.body().getAsJsonObject().getAsJsonArray("msg"));
                                JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("msg");
                                UserModel model;
                                ArrayList<UserModel> list = new ArrayList<UserModel>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        BLog.d(LOG_TAG, "msg - " + jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString());
                                        model = new UserModel(
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("userName").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("name").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("roleId").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("roleName").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("u_name").getAsString(),
                                                preferences.getUserData().getPassword(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().get("category").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("category").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("logo").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("lat").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("long").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("city").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("locality").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("address").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("category_id").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().get("contactNumber").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactNumber").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().get("addoRole").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addoRole").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().get("onlineOrdersMinValue").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("onlineOrdersMinValue").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().get("onlineOrdersDeliveryCharges").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("onlineOrdersDeliveryCharges").getAsString()
                                                , ""
                                        );
                                        // checkin_seated is optional; a missing or unreadable
                                        // value is ignored and the account is still added.
                                        try {
                                            String checkin_seated = jsonArray.get(i).getAsJsonObject().get("checkin_seated").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("checkin_seated").getAsString();
                                            model.setCheckin_seated(checkin_seated);
                                        } catch (Exception e) {

                                        }

                                        list.add(model);

                                    }
                                    // The stored password is written back, so a later login reuses
                                    // it.
                                    preferences.setUserPassword(preferences.getUserData().getPassword());
                                    preferences.setAllUserData(list);
                                    // With a single account it becomes the current user at once;
                                    // with several, the current user stays as it was.
                                    if (list.size() == 1) {
                                        model = list.get(0);
                                        preferences.setUserData(model);
                                    }

                                    userModelList = preferences.getAllUserData();
                                    // The spinner is hidden before showAccountSelectorDialog shows
                                    // its own.
                                    if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                                    showAccountSelectorDialog();

                                }
                            }
                        }
                        if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                    }


                    // A failed request clears the login and first-time flags in preferences.
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        BLog.e(LOG_TAG, t.toString());
                        preferences.setLogin(false);
                        preferences.setFirstTime(false);
                        if (!isFinishing()) ViewUtil.hideLoadingProgressDialog();
                    }
                });
    }

    /** Sends the signed-in user's push token; also called by MyFirebaseMessagingService.onNewToken. */
    public static void registerFcmApiCall(Context context, String token) {
        // Builds its own UenPreferences from the given context because the method is static and
        // has no instance fields.
        UenPreferences preferences = new UenPreferences(context);
        UenApiClient.create().registerFcm("https://riderapp-api.company.example/uen_rider/addRiderFCMToken", preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), AppUtil.getDeviceId(context), token, preferences.getUserData().getUserName(), preferences.getUserData().getPassword()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response != null) {
                    if (response.body() != null) {
                        BaseResponse baseResponse = response.body();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                preferences.setRegId("");
            }
        });
    }

    /**
     * The token is registered with the server only when it differs from the one stored. It is
     * saved before the call and cleared if the registration request fails, so a later check
     * sends it again.
     */
    private void getToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task == null) return;

                            // A failed token request is logged and recorded as a Crashlytics
                            // custom key; any error while recording, such as a missing exception,
                            // is ignored.
                            if (!task.isSuccessful()) {
                                BLog.e(LOG_TAG, "Fetching FCM registration token failed", task.getException());
                                try {
                                    FirebaseCrashlytics.getInstance().setCustomKey("FCMException", task.getException().getMessage());
                                } catch (Exception e) {

                                }
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();


                            // For example a stored token "abc" and a fetched "abc" send nothing,
                            // while a fetched "xyz" is stored and then registered.
                            if (token.equals(preferences.getRegId())) {

                                return;
                            }
                            preferences.setRegId(token);

                            // activity supplies the context registerFcmApiCall uses to read
                            // preferences and the device id.
                            registerFcmApiCall(activity, token);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Skipped when the window lacks focus; otherwise a non-cancelable dialog shows msg, and with
     * isBack true its OK button also finishes this activity. getReturnToOutletApi passes false.
     */
    private void showSuccessDialog(final boolean isBack, String msg) {
        if (!hasWindowFocus()) return;
        MaterialDialog dialog = new MaterialDialog.Builder(HomeActivity.this)
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (isBack) {
                            finish();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })
                .cancelable(false)
                .show();
        View view = dialog.getCustomView();
        TextView textView = view.findViewById(R.id.dia_msg);

        textView.setText(msg);
    }

    /**
     * The alert can only be left through its single button, which opens the system location
     * settings.
     */
    private void buildAlertMessageNoGps() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, please enable it to accept new orders.")
                .setCancelable(false)
                .setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requests high-accuracy updates with no interval or distance floor, sends the first reading
     * to UpdateLocation as a tracking update, and then removes the callback so the request ends
     * after one reading. The client and callback are created once and reused on later calls. When
     * neither fine nor coarse location is granted, nothing is requested.
     */
    public void startSingleTracking() {
        BLog.e(LOG_TAG, "startSingleTracking called");
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        }

        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(0);
        request.setSmallestDisplacement(0);
        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    BLog.e(LOG_TAG, "startTracking onLocationResult called");
                    for (Location location : locationResult.getLocations()) {

                        // A null entry ends the loop without sending anything.
                        if (location == null) {
                            break;
                        }

                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        BLog.e(LOG_TAG, "startTracking onLocationResult latitude - " + latitude);
                        BLog.e(LOG_TAG, "startTracking onLocationResult longitude - " + longitude);
                        // isTracking is true and isLastUpdate false, so the server records it as
                        // an ordinary tracking point.
                        UpdateLocation(latitude, longitude, location.getProvider(), true, false);
                        // A single fix is enough, stop listening after the first one
                        if (fusedLocationClient != null && locationCallback != null) {
                            fusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            };
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.requestLocationUpdates(request, locationCallback, null);
    }

    /**
     * Marks the return time on the server, then takes one fresh location reading through
     * startSingleTracking for any HTTP reply, so the return card is redrawn from the next
     * UpdateLocation reply. Status 1 shows the server message in a success dialog and any other
     * status shows it in an error dialog; a network failure only closes the progress dialog.
     */
    private void getReturnToOutletApi() {
        // Without connectivity nothing is sent and no dialog appears.
        if (!AppUtil.check_internet(HomeActivity.this, true, false)) {
            return;
        }

        ProgressDialog progressDialog = AppUtil.createProgressDialog(HomeActivity.this, "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiClient.create().getMarkReturnedApi("https://riderapp-api.company.example/uen_rider/markReturnedTime",preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                if (activity != null) {
                    if (progressDialog != null  && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                }

                startSingleTracking();

                if (response.body() != null) {
                    if(response.body().getStatus() == 1) {
                        showSuccessDialog(false, response.body().getMsg());
                    } else {
                        ViewUtil.showErrorDialog(activity, response.body().getMsg(), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                if (activity != null) {
                    if (progressDialog != null  && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Sends "1" for on duty or "0" for off duty. On status 1 the toggle, the stored online flag
     * and the layouts follow the requested state: ON starts and binds BackgroundService, starts
     * the bubble service and returns to the orders tab, while OFF stops both. Either way
     * getRiderStatusApi then reads back the server's view. Status 0 shows the server message, and
     * a network failure shows a toast without touching the screen.
     */
    public void updateRiderStatusApi(final String onlineStatus) {
        BLog.e(LOG_TAG, "updateRiderStatusApi API - ");
        if (!AppUtil.check_internet(HomeActivity.this, true, false)) {
            return;
        }

        ProgressDialog progressDialog = AppUtil.createProgressDialog(HomeActivity.this, "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiClient.create().updateRiderStatusApi("https://riderapp-api.company.example/uen_rider/updateRiderStatus",preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), onlineStatus)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        if (response.body() != null) {
                            try {
                                // A forceLogout of "1" wins over everything else: preferences are
                                // cleared and the login screen opens before the status is looked
                                // at.
                                if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                                    if (progressDialog.isShowing() && !isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    preferences.clearPreferences();
                                    AppUtil.goToLogin(activity, true);
                                    return;
                                }
                                if (response.body().getStatus() == 1) {
                                    if (onlineStatus.equals("1")) {
                                        switch_off_txt.setText("ON DUTY");
                                        AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_active_drawable);
                                        switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                        switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                        // setChecked fires onCheckedChanged, which stays silent
                                        // unless isUserSwitch is set.
                                        switches.setChecked(true);

                                        preferences.setOnlineStatus("true");
                                        offline_lyt.setVisibility(View.GONE);
                                        main_tab_lyt.setVisibility(View.VISIBLE);

                                        // Binding lets serviceConnection start tracking once
                                        // BackgroundService connects.
                                        startGPSService();
                                        Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
                                        if (preferences.getOnlineStatus().equals("false")) {
                                            intent.putExtra("mode", "hide");
                                        } else {
                                            intent.putExtra("mode", "hide");
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startService(intent);
                                        } else {
                                            startService(intent);
                                        }

                                        startBasicLocationService();

                                        if(animated_bottom_bar != null) {
                                            animated_bottom_bar.selectTabAt(0, false); //orders
                                        }
                                    } else {
                                        switch_off_txt.setText("OFF DUTY");
                                        AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_inactive_drawable);
                                        switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                        switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                        switches.setChecked(false);

                                        offline_lyt.setVisibility(View.VISIBLE);
                                        main_tab_lyt.setVisibility(View.GONE);
                                        preferences.setOnlineStatus("false");
                                        stopGPSService();

                                        Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
                                        if (preferences.getOnlineStatus().equals("false")) {
                                            intent.putExtra("mode", "hide");
                                        } else {
                                            intent.putExtra("mode", "hide");
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            stopService(intent);
                                        } else {
                                            stopService(intent);
                                        }
                                    }
                                    // The server is asked again so the screen shows its stored
                                    // state rather than the requested one.
                                    getRiderStatusApi();
                                } else if (response.body().getStatus() == 0) {
                                    AppUtil.showLongToast(HomeActivity.this, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The progress dialog closes after every reply except a forced logout,
                        // which closes it itself.
                        if (activity != null) {
                            if (progressDialog != null  && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        if (activity != null) {
                            if (progressDialog != null  && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }
                        }
                        AppUtil.showToast(HomeActivity.this, "Something went wrong. Try Again");

                    }
                });
    }

    /**
     * Reads the rider's record and makes the screen match it without a progress dialog. Online "1"
     * shows the tab layout, stores "true" and starts and binds BackgroundService; any other value
     * shows the offline layout, stores "false" and stops it. A forceLogout of "1" clears
     * preferences and opens the login screen first.
     */
    public void getRiderStatusApi() {
        BLog.e(LOG_TAG, "getRiderStatusApi API - ");
        if (!AppUtil.check_internet(HomeActivity.this, true, false)) {
            return;
        }

        UenApiClient.create().getRiderStatusApi("https://riderapp-api.company.example/uen_rider/getRiderInfo",
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId())
                .enqueue(new Callback<RiderResponseModel>() {
                    @Override
                    public void onResponse(Call<RiderResponseModel> call, Response<RiderResponseModel> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        if (response.body() != null) {
                            try {
                                if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                                    preferences.clearPreferences();
                                    AppUtil.goToLogin(HomeActivity.this, true);
                                    return;
                                }
                                // The numeric status is turned into a string before comparing, so
                                // status 1 becomes "1".
                                String status = String.valueOf(response.body().getStatus());
                                if (status.equals("1")) {
                                    // Only the first rider record is used; an empty or missing
                                    // list leaves the screen unchanged.
                                    if(response.body().getRiderDetails() != null && response.body().getRiderDetails().size() > 0) {
                                        RiderDetailsModel riderDetailsModel = response.body().getRiderDetails().get(0);
                                        // A declaration flag of 0 opens the self-declaration
                                        // dialog; any other value dismisses the one shown last.
                                        if(riderDetailsModel.getRider_declaration() == 0) {
                                            showRiderSelfDeclarationDialog(activity);
                                        } else {
                                            if(selfDeclarationDialog != null) {
                                                selfDeclarationDialog.dismiss();
                                            }
                                        }
                                        if (riderDetailsModel != null) {
                                            // A null online value throws here and is caught below,
                                            // leaving the duty state unchanged.
                                            if (riderDetailsModel.getOnline().equals("1")) {
                                                handleParentAttendanceView(null);
                                                preferences.setOnlineStatus("true");
                                                offline_lyt.setVisibility(View.GONE);
                                                main_tab_lyt.setVisibility(View.VISIBLE);
                                                // This setChecked also fires onCheckedChanged, which
                                                // stays silent unless isUserSwitch is set.
                                                switches.setChecked(true);
                                                switch_off_txt.setText("ON DUTY");
                                                AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_active_drawable);
                                                switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                                switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));

                                                startGPSService();
                                            } else {
                                                handleParentAttendanceView(null);
                                                stopGPSService();
                                                offline_lyt.setVisibility(View.VISIBLE);
                                                main_tab_lyt.setVisibility(View.GONE);
                                                preferences.setOnlineStatus("false");

                                                switch_off_txt.setText("OFF DUTY");
                                                AppUtil.setCustomBackgroundDrawable(activity, toggle_ll, R.drawable.rider_toggle_inactive_drawable);
                                                switch_off_txt.setTextColor(ContextCompat.getColor(activity, R.color.red));
                                                switch_on_txt.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                                            }


                                        }

                                    }


                                } else if (status.equals("0")) {
                                    // Status 0 shows the server message; other statuses are
                                    // ignored.
                                    AppUtil.showLongToast(HomeActivity.this, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RiderResponseModel> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showToast(HomeActivity.this, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * Every result goes to inAppUpdateManager first. The overlay code hides the banner only if the
     * permission is now granted, then starts the bubble service and BackgroundService. Code 987 is
     * the battery prompt from showBatteryDialog. Other codes go to the superclass, which passes
     * them on to fragments.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        inAppUpdateManager.onActivityResult(requestCode, resultCode);
        if (requestCode == AppConstants.DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE) {
            BLog.e(LOG_TAG,"onActivityResult canDrawOverlays - "+Settings.canDrawOverlays(this));
            // The overlay settings screen does not report the grant through resultCode, so
            // canDrawOverlays is checked directly.
            if (!Settings.canDrawOverlays(this)) {
                dooa_ll.setVisibility(View.VISIBLE);
                return;
            }
            // Permission granted: the stored overdraw flag is cleared and the bubble starts in
            // "show" mode when the rider is online, "hide" otherwise.
            preferences.setOverdrawPerm(false);
            dooa_ll.setVisibility(View.GONE);

            Intent intent = new Intent(getBaseContext(), UenFloatingBubbleService.class);
            if (preferences.getOnlineStatus().equals("false")) {
                intent.putExtra("mode","hide");
            } else {
                intent.putExtra("mode","show");
            }
            startService(intent);
            startBasicLocationService();
        } else if (requestCode == 987) {
            // RESULT_OK means the exemption was granted; if an ON DUTY attempt was blocked
            // earlier, executeRiderStatus sends "1" now, once, and is cleared.
            if (resultCode == Activity.RESULT_OK) {
                if(executeRiderStatus) {
                    executeRiderStatus = false;
                    updateRiderStatusApi("1");
                }
                run_in_bg_ll.setVisibility(View.GONE);

            } else {
                // Any other result keeps the banner and, when the rider is stored as online, sends
                // "0" so the rider goes off duty.
                run_in_bg_ll.setVisibility(View.VISIBLE);
                if(preferences.getOnlineStatus().equals("true")) {
                    updateRiderStatusApi("0");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void stopFloatingWidgetService() {
        if(floatingSerivce != null) {
            stopService(floatingSerivce);
        }
    }

    /**
     * Type "1" marks attendance; on status 1 a toast confirms it and getRiderStatusApi refreshes
     * the screen, while any other status shows the server message. Success with another type has
     * no follow-up. The spinner is hidden after the reply or failure, unless the activity is
     * finishing.
     */
    private void getAttendanceApi(final String type) {
        BLog.e(LOG_TAG, "getAttendanceApi API - ");
        // Without connectivity nothing is sent and no spinner appears.
        if (!AppUtil.check_internet(HomeActivity.this, true, false)) {
            return;
        }

        ViewUtil.showLoadingProgressDialog(HomeActivity.this);
        UenApiClient.create().getRiderAttendanceApi("https://riderapp-api.company.example/uen_rider/rider_attendance",preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                type).enqueue(new Callback<AttendanceResponseModel>() {
            @Override
            public void onResponse(Call<AttendanceResponseModel> call, Response<AttendanceResponseModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                if (response.body() != null) {
                    try {
                        if (response.body().getStatus() == 1) {
                            if (type.equals("1")) {
                                AppUtil.showToast(activity,"Attendance marked successfully!");
                                getRiderStatusApi();
                            }
                        } else {
                            Toast.makeText(activity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isFinishing()) {
                    ViewUtil.hideLoadingProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<AttendanceResponseModel> call, Throwable t) {
                t.printStackTrace();
                if (!isFinishing()) {
                    ViewUtil.hideLoadingProgressDialog();
                }
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back does not pop the fragment back stack here: on the orders tab it finishes the activity,
     * and on any other tab it returns to orders. With no bottom bar, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if(animated_bottom_bar != null) {
            if (animated_bottom_bar.getSelectedIndex() == 0) {
                finish();
            } else {
                animated_bottom_bar.selectTabAt(0, true); //orders
            }
        }
    }


    /**
     * The fcm receiver is registered and the location updates service is bound on every start;
     * the location and last-sync receivers are registered in onResume. BIND_AUTO_CREATE creates
     * the service if it is not already running.
     */
    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("fcm_broadcast"));

        Intent intent = new Intent(this, LocationUpdatesService.class);
        bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Undoes onStart: unbinds LocationUpdatesService only when mBound shows the connection
     * completed, unregisters mMessageReceiver, and unregisters the receivers that onPause has
     * usually already removed.
     */
    @Override
    public void onStop() {
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(lastSyncReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);

    }

    /**
     * Stops location and last-sync broadcasts from reaching the views while the screen is not in
     * front; onResume registers them again.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(lastSyncReceiver);
        super.onPause();
    }

    /**
     * Listens on "fcm_broadcast" between onStart and onStop; an intent flagged as a new or
     * cancelled order switches back to the orders tab with animation, and other intents are only
     * logged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BLog.e(LOG_TAG,"mMessageReceiver onReceive - "+intent.toString());
            if(intent != null) {
                boolean isNewOrder = intent.getBooleanExtra("new_order",false);
                boolean isCancelledOrder = intent.getBooleanExtra("cancelled_order",false);
                BLog.e(LOG_TAG,"mMessageReceiver onReceive isNewOrder - "+isNewOrder);
                BLog.e(LOG_TAG,"mMessageReceiver onReceive isCancelledOrder - "+isCancelledOrder);
                if(isNewOrder || isCancelledOrder) {
                    if(animated_bottom_bar != null) {
                        if (activity != null) {
                            animated_bottom_bar.selectTabAt(0, true); //orders
                        }
                    }
                }
            }


        }
    };

    public AnimatedBottomBar getAnimated_bottom_bar() {
        return animated_bottom_bar;
    }

    /**
     * Rereads the last sync time from preferences rather than the intent, so any broadcast on
     * "last_sync_broadcast" just refreshes the label.
     */
    private BroadcastReceiver lastSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BLog.e(LOG_TAG,"lastSyncReceiver onReceive - "+intent.toString());
            setLastSyncTxt(preferences.getLastSync());
        }
    };

    /**
     * Posts one position to the server. Longitude is passed before latitude; the app state is "2"
     * when NotificationUtils reports the app in the background and "1" otherwise; a null or empty
     * provider is sent as an empty string; isTracking and isLastUpdate become "1" or "0". The
     * reply redraws the return card and decides whether its button acts.
     */
    public void UpdateLocation(Double lat, Double lng, String provider, boolean isTracking, boolean isLastUpdate) {
        BLog.e(LOG_TAG, "UpdateLocation API - ");

        UenApiClient.create().updatelocation("https://riderapp-api.company.example/uen_rider/updateRiderLocation",preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(), lng, lat, "1", "",NotificationUtils.isAppIsInBackground(activity) ? "2" : "1", TextUtils.isEmpty(provider) ? "" : provider, isTracking ? "1" : "0"
        ,isLastUpdate ? "1" : "0").enqueue(new Callback<UpdateLocation>() {
            @Override
            public void onResponse(Call<UpdateLocation> call, Response<UpdateLocation> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // Stored even when the body is null, which leaves the return button without effect
                // until the next reply.
                updateLocationForReturnFlag = response.body();

                if (response.body() != null) {
                    BLog.e(LOG_TAG,"response.body().getReturnFlag() - "+response.body().getReturnFlag());
                    // A non-null reply stamps the last sync time in preferences; the label itself
                    // updates through lastSyncReceiver.
                    preferences.setLastSync(DateUtil.getCurrentReadableDate());
                    if (response.body().getReturnFlag() == -1) {
                        return_ll.setVisibility(View.GONE);
                    } else {
                        return_ll.setVisibility(View.VISIBLE);
                        // A flag other than -1, 0 or 1 still shows the card, but keeps its
                        // previous colours and text.
                        if(response.body().getReturnFlag() == 1) {
                            AppUtil.setCustomBackgroundDrawable(activity, return_ll,R.drawable.cashback_bg_with_border);
                            AppUtil.setCustomBackgroundDrawable(activity, return_cta_cardview,R.drawable.rectangle_white_rounded);
                            return_cta_text.setTextColor(activity.getResources().getColor(R.color.app_color));
                            return_cta_text.setText("Confirm");
                        } else if(response.body().getReturnFlag() == 0) {
                            AppUtil.setCustomBackgroundDrawable(activity, return_ll,R.drawable.red_cashback_bg);
                            AppUtil.setCustomBackgroundDrawable(activity, return_cta_cardview,R.drawable.rectangle_disabled_rounded);
                            return_cta_text.setTextColor(activity.getResources().getColor(R.color.md_grey_500));
                            return_cta_text.setText("Confirm");
                        }
                        // Remarks, when present, fill the expandable text; otherwise it is hidden.
                        if(!TextUtils.isEmpty(response.body().getRemarks())){
                            returnViewMoreTxt.setText(""+response.body().getRemarks());
                            returnViewMoreTxt.setVisibility(View.VISIBLE);
                        } else {
                            returnViewMoreTxt.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateLocation> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());

            }
        });
    }

    /**
     * On Android 13 (API 33) and above, the notification permission is requested with code 901
     * when denied, once per instance of this screen. When it is granted, the FCM token is
     * refreshed instead. Below 33 neither
     * happens.
     */
    private void checkCriteria() {

        int coarseLocationPerm = checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPerm = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocationPerm = checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        int notificationPerm = checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
        BLog.e(LOG_TAG,"checkVal1 - "+coarseLocationPerm);
        BLog.e(LOG_TAG,"checkVal2 - "+fineLocationPerm);
        BLog.e(LOG_TAG,"checkVal3 - "+backgroundLocationPerm);
        BLog.e(LOG_TAG,"checkVal4 - "+notificationPerm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notificationPerm == PackageManager.PERMISSION_DENIED) {
            if (!notificationPermissionRequested && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                notificationPermissionRequested = true;
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 901);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notificationPerm == PackageManager.PERMISSION_GRANTED) {
            getToken();
        }

        // Location routing: with coarse, fine and background all granted, only disabled location
        // services open the mandate screen; with neither coarse nor fine granted it always opens;
        // otherwise, from API 29, a missing background grant opens it. For example on API 30 with
        // fine and coarse granted and background denied, the rider is sent to the mandate screen.
        if (coarseLocationPerm == PackageManager.PERMISSION_GRANTED && fineLocationPerm == PackageManager.PERMISSION_GRANTED && backgroundLocationPerm == PackageManager.PERMISSION_GRANTED) {
            if (!AppUtil.isLocationEnabled(activity)) {
                AppNavigator.navigateToMandateScreen(activity);
            }
        } else if (coarseLocationPerm != PackageManager.PERMISSION_GRANTED && fineLocationPerm != PackageManager.PERMISSION_GRANTED) {
            AppNavigator.navigateToMandateScreen(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && backgroundLocationPerm != PackageManager.PERMISSION_GRANTED) {
            AppNavigator.navigateToMandateScreen(activity);
        }
    }

    /**
     * Counts problems for the badge: one for coarse or fine location missing (counted once even if
     * both are), one for background location, one for disabled location services, one for battery
     * optimisation and one for the overlay permission, so the total runs from 0 to 5. For example,
     * background denied and overlay missing give a badge of 2, and a total of 0 hides the badge.
     */
    private void checkPermForDisallowedCount() {
        // Reset first because the field keeps the previous total between calls.
        disallowedPermissionCount = 0;
        int coarseLocationPerm = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPerm = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if(coarseLocationPerm != PackageManager.PERMISSION_GRANTED || fineLocationPerm != PackageManager.PERMISSION_GRANTED) {
            disallowedPermissionCount++;
        }

        int backgroundLocationPerm = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Background location only exists as a separate permission from API 29
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && backgroundLocationPerm != PackageManager.PERMISSION_GRANTED) {
            disallowedPermissionCount++;
        }

        if (!AppUtil.isLocationEnabled(activity)) {
            disallowedPermissionCount++;
        }

        // If the battery check throws, that item is not counted.
        try {
            Intent intentBR = new Intent();
            String packageName = activity.getPackageName();
            PowerManager pm = (PowerManager) activity.getSystemService(POWER_SERVICE);
            BLog.e(LOG_TAG,"isIgnoringBatteryOptimizations - "+pm.isIgnoringBatteryOptimizations(packageName));
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                disallowedPermissionCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!Settings.canDrawOverlays(activity)) {
            disallowedPermissionCount++;
        }

        if(disallowedPermissionCount > 0) {
            disallowed_perm_txt.setText(""+disallowedPermissionCount);
            disallowed_perm_txt.setVisibility(View.VISIBLE);
        } else {
            disallowed_perm_txt.setVisibility(View.GONE);
        }

    }

    /**
     * Receives location broadcasts on the action registered in onCreate and forwards each position
     * to UpdateLocation with provider "n/a", also showing it in a toast. A broadcast without a
     * location resends the last one received, flagged as the last update, and does nothing when
     * none has arrived yet.
     */
    private class MyReceiver extends BroadcastReceiver {
        /**
         * Kept per receiver instance and starts as null.
         */
        private Location lastLocation;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract location returned by the foreground service.
            BLog.e(LOG_TAG,"MyReceiver onReceive");
            Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");

            if (location != null) {
                lastLocation = location;
                UpdateLocation(location.getLatitude(),location.getLongitude(),"n/a",true,false);
                Toast.makeText(activity, AppLocationUtil.getLocationText(location),
                        Toast.LENGTH_SHORT).show();
            } else if (lastLocation != null) {
                UpdateLocation(lastLocation.getLatitude(),lastLocation.getLongitude(),"n/a",true,true);
            }
        }
    }

    /**
     * A pager adapter over a list filled through addFragment; it serves fragments in the order
     * they were added, getItem throws for an index past the list, and no page has a title.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    private MyReceiver myReceiver;

    /**
     * Set from the LocalBinder when LocationUpdatesService connects and cleared on disconnect,
     * together with mBound.
     */
    private LocationUpdatesService mService = null;
    private boolean mBound = false;
    public boolean mTracking = false;
    /**
     * True from the first touch on the switch until a confirm dialog is shown; it gates both
     * handleRiderToggleView and the dialog in onCheckedChanged.
     */
    private boolean isUserSwitch = false;

    /**
     * Latest location reply from UpdateLocation or locationReceiver; null until the first one
     * arrives, and while null the return button does nothing.
     */
    private UpdateLocation updateLocationForReturnFlag = null;
    private LinearLayout run_in_bg_ll;
    private ViewMoreTextView viewMoreTxt;
    private ViewMoreTextView viewMoreBgTxt;
    private LinearLayout offline_lyt;
    private LinearLayout main_tab_lyt;
    private LinearLayout toggle_ll;
    private TextView go_online_txt;
    private TextView version_txt;
    private TextView home_version_txt;
    private Switch switches;
    private TextView attendance_date_txt;
    private TextView attendance_time_txt;
    private TextView attendance_status_txt;
    private TextView mark_cta_txt;
    private TextView lastSyncTxt;
    private ImageView attendance_status_img;
    private LinearLayout attendance_status_ll;
    private LinearLayout attendance_status_text_ll;
    /**
     * Set when an ON DUTY attempt is blocked by battery optimisation or disabled location; the 987
     * branch of onActivityResult sends "1" once and clears it.
     */
    private boolean executeRiderStatus = false;
    private Intent floatingSerivce = null;
    /**
     * Recomputed from zero on each call to checkPermForDisallowedCount and shown in
     * disallowed_perm_txt.
     */
    private int disallowedPermissionCount = 0;
    private boolean notificationPermissionRequested = false;

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because this connection is bound only to LocationUpdatesService, in
            // onStart.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * Non-null only while serviceConnection holds a live binding to BackgroundService;
     * stopGPSService and onDestroy unbind only in that case.
     */
    public BackgroundService gpsService;

    /**
     * Takes a reply already fetched elsewhere, passed as the Serializable extra "updateLocation",
     * and redraws the return card with the same flag rules as UpdateLocation but without changing
     * the button text. lat and lng are read only for logging. A broadcast without the extra sets
     * updateLocationForReturnFlag to null, so the return button does nothing until the next reply.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                UpdateLocation updateLocation = (UpdateLocation) intent.getSerializableExtra("updateLocation");
                updateLocationForReturnFlag = updateLocation;
                if(updateLocationForReturnFlag != null) {
                    Double lat = intent.getDoubleExtra("lat", 0.0);
                    Double lng = intent.getDoubleExtra("lng", 0.0);
                    BLog.e(LOG_TAG, "locationReceiver lat - " + lat);
                    BLog.e(LOG_TAG, "locationReceiver lng - " + lng);
                    BLog.e(LOG_TAG, "locationReceiver updateLocation.getReturnFlag() - " + updateLocation.getReturnFlag());
                    if (updateLocation.getReturnFlag() == -1) {
                        return_ll.setVisibility(View.GONE);
                    } else {
                        return_ll.setVisibility(View.VISIBLE);
                        if (updateLocation.getReturnFlag() == 1) {
                            AppUtil.setCustomBackgroundDrawable(activity, return_ll, R.drawable.cashback_bg_with_border);
                            AppUtil.setCustomBackgroundDrawable(activity, return_cta_cardview, R.drawable.rectangle_white_rounded);
                            return_cta_text.setTextColor(activity.getResources().getColor(R.color.app_color));
                        } else if (updateLocation.getReturnFlag() == 0) {
                            AppUtil.setCustomBackgroundDrawable(activity, return_ll, R.drawable.red_cashback_bg);
                            AppUtil.setCustomBackgroundDrawable(activity, return_cta_cardview, R.drawable.rectangle_disabled_rounded);
                            return_cta_text.setTextColor(activity.getResources().getColor(R.color.md_grey_500));
                        }
                        if (!TextUtils.isEmpty(updateLocation.getRemarks())) {
                            returnViewMoreTxt.setText("" + updateLocation.getRemarks());
                            returnViewMoreTxt.setVisibility(View.VISIBLE);
                        } else {
                            returnViewMoreTxt.setVisibility(View.GONE);
                        }
                    }
                }

            }

        }
    };

    /**
     * Starts BackgroundService as a started service, so it keeps running after any unbinding until
     * stopGPSService stops it.
     */
    private void startBasicLocationService() {
        startService(new Intent(this, BackgroundService.class));
    }

    /** Starts BackgroundService and binds it; serviceConnection starts its tracking once bound. */
    private void startGPSService() {
        startBasicLocationService();
        bindService(new Intent(this, BackgroundService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds first, then stops; a service that is both started and bound ends only once both are
     * released.
     */
    private void stopGPSService() {
        if (gpsService != null) {
            unbindService(serviceConnection);
            gpsService = null;
        }
        stopService(new Intent(this, BackgroundService.class));
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Accepts only components whose class name ends with "BackgroundService", takes the
        // service from its binder and starts tracking on each connect.
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            BLog.e(LOG_TAG, "onServiceConnected");
            String bgClassName = "BackgroundService";
            if (className.getClassName().endsWith(bgClassName)) {
                BackgroundService.LocationServiceBinder locationServiceBinder = (BackgroundService.LocationServiceBinder) binder;
                gpsService = locationServiceBinder.getService();
                gpsService.startTracking();
                BLog.e(LOG_TAG, "GPS Ready!!");
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            BLog.e(LOG_TAG, "onServiceDisconnected");
            if (className.getClassName().equals("BackgroundService")) {
                gpsService = null;
            }
        }

    };

    private void handleVersionMenu() {
    }
}
