/*
 * Robolectric tests of ProfileActivity, run as rider "201" against the TestBackend server kept in
 * server. A UenPreferences built on the same Application is how the tests read back what the
 * screen stored. One test reaches the profile from HomeActivity, checks the user's name, username
 * and location, and checks that the switches and permission entries store values or start settings
 * screens. The logout tests cover three cases: with locationOn's permissions and fix, logout posts
 * a riderLogouts row and clears the stored user; a wrong stored password is refused with a toast;
 * and with no location it asks for location first.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.service.UenFloatingBubbleService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Set again before each test, so each test reads the tables of its own backend.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assertions read the activity's stored switches and login state through this object rather
     * than through the views.
     */
    private final UenPreferences preferences = new UenPreferences(app);

    @Before
    public void signIn() {
        // The id "201" is what the logout row's riderId must equal.
        server = TestBackend.signIn("201");
    }

    private ProfileActivity open() {
        return open(new Intent());
    }

    /** Starts the profile with this intent and waits for its page. */
    private ProfileActivity open(Intent intent) {
        // findViewById answers null until the profile's page is in place, so the wait keys on
        // pro_name rather than ending after setup().
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> profile.findViewById(R.id.pro_name) != null);
        return profile;
    }

    private String text(Activity activity, int id) {
        // Throws if the id is missing or its view is not a TextView, which fails the test at the
        // lookup.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The switch of the permission checklist entry with this title. */
    private CompoundButton permissionSwitch(Activity activity, String title) {
        ViewGroup entries = activity.findViewById(R.id.permission_ll);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // The first child that shows the title wins; an absent title reaches the
            // AssertionError below rather than returning null.
            if (TestBackend.showsText(entries.getChildAt(i), title)) {
                return entries.getChildAt(i).findViewById(R.id.switcher);
            }
        }
        throw new AssertionError("no permission entry " + title);
    }

    /** Location on with a fix, as the log out needs. */
    private void locationOn() {
        // Both location permissions are granted, so the activity's permission check passes
        // whichever one it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        // The last known fix carries the current time and a latitude of 12.9716, which the logout
        // row must hold to within 1e-6.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void showsTheUserKeepsTheSwitchesAndOpensEachPermissionsSettings() {
        // With overlays refused at the start, the "Display Over Other Apps" entry must send the
        // user to its settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        // Home's header and its off-duty screen's "Profile and settings" open the profile.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // go_to_settings_txt belongs to the off-duty screen, so the test waits until offline_lyt
        // shows before tapping it.
        TestBackend.idleUntil(() -> home.findViewById(R.id.offline_lyt).isShown());
        home.findViewById(R.id.profile_ll).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call answers the
        // intent from the settings tap.
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.go_to_settings_txt).performClick();
        ProfileActivity profile = open(shadowOf(home).getNextStartedActivity());

        assertEquals("Corner Cafe", text(profile, R.id.pro_name));
        assertEquals("( ravi.rider )", text(profile, R.id.pro_username));
        assertEquals("Indiranagar, Bengaluru", text(profile, R.id.pro_loc));

        // Taking the start value lets one toggle prove a flip whether vibration began on or off.
        boolean vibrate = preferences.isVibrate();
        ((CompoundButton) profile.findViewById(R.id.vibrate_switch)).toggle();
        assertEquals(!vibrate, preferences.isVibrate());
        ((CompoundButton) profile.findViewById(R.id.mute_noti_switch)).setChecked(true);
        assertTrue(preferences.getMuteNotifications());

        // Location isn't granted: its entry opens the app's settings.
        permissionSwitch(profile, "Location").setChecked(true);
        // locationOn is not called in this test, so Location is ungranted and the switch opens the
        // app's details screen.
        Intent settings = shadowOf(profile).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dalbero.rider", settings.getData().toString());

        // Drawing over other apps: its settings, then, once allowed, the floating bubble starts.
        permissionSwitch(profile, "Display Over Other Apps").setChecked(true);
        // The overlay screen is started for a result, so its intent sits in the for-result queue.
        Intent overlay = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Overlays are allowed before the result is delivered, so the activity's handling of the
        // result sees the permission granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(profile).receiveResult(overlay, Activity.RESULT_OK, null);
        Intent bubble = shadowOf(app).getNextStartedService();
        assertEquals(UenFloatingBubbleService.class.getName(), bubble.getComponent().getClassName());
        assertEquals("hide", bubble.getStringExtra("mode"));
    }

    @Test
    public void logoutReachesTheStandInClearsTheRiderAndOpensLogin() {
        // Without the permissions and fix, logout goes to MandateActivity instead, as the last
        // test shows.
        locationOn();
        ProfileActivity profile = open();

        profile.findViewById(R.id.logout).performClick();
        // peek leaves the intent in the queue, so the assertion below can still take it with
        // getNextStartedActivity.
        TestBackend.idleUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);

        assertEquals(OnBoardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The first riderLogouts row is the one this logout wrote.
        JsonObject logout = server.table("riderLogouts").get(0).getAsJsonObject();
        assertEquals("201", logout.get("riderId").getAsString());
        assertEquals(12.9716, logout.get("latitude").getAsDouble(), 1e-6);
        assertEquals(UenFloatingBubbleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(preferences.isLoggedIn());
        // After logout the stored user id is the empty string.
        assertEquals("", preferences.getUserData().getUserId());
        assertTrue(profile.isFinishing());

        // Started again, the app goes to login.
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        // Advances the main looper's clock by 1300 ms before checking which activity
        // ControllerActivity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(OnBoardActivity.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedLogoutSaysWhyAndKeepsTheRiderSignedIn() {
        locationOn();
        // The stored password no longer matches, so the backend refuses the logout.
        preferences.setUserPassword("wrong");
        ProfileActivity profile = open();

        profile.findViewById(R.id.logout).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.isLoggedIn());
        // Nothing is written to riderLogouts for a refused logout.
        assertEquals(0, server.table("riderLogouts").size());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void logoutWithLocationOffAsksForItFirst() {
        // No locationOn here, so neither location permission is granted.
        ProfileActivity profile = open();

        profile.findViewById(R.id.logout).performClick();

        // No wait is needed, since MandateActivity is already queued once the click returns.
        assertEquals(MandateActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences.isLoggedIn());
    }
}
