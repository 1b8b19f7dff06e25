/*
 * Drives the rider's home screen under Robolectric against the test backend, covering going on and
 * off duty, location reporting, the return-to-outlet card, the account chooser, the update check,
 * the overlay and battery banners and the navigation drawer. The setup method runs before each
 * test: it clears the shared broadcast manager, signs in as user 201, installs the play services
 * double, and grants background location and a battery exemption. Tests start screens through
 * startHome or open, which record each controller so the teardown closes it. Assertions read the
 * backend's tables through duty, tracked and lastLog, and confirm answers the newest dialog.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.location.BackgroundService;
import com.dalbero.helper.service.UenFloatingBubbleService;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rider's home: duty, location, return to outlet, version check, banners and drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class HomeActivityRiderTest {

    /**
     * The backend that the setup sign-in returns; the tests seed its tables and the helpers below
     * read them.
     */
    private BackendServer server;
    /**
     * The Robolectric application, used for preferences, permissions, the power manager and the
     * package name in expected intents.
     */
    private Application app;
    /** The screens a test opens: closed after it, so that they hear no later test's broadcasts. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Ravi, signed in, on a phone that lets the app locate him and keep running. */
    @Before
    public void signIn() throws ReflectiveOperationException {
        // A new app process has no LocalBroadcastManager yet; Robolectric keeps the library's one
        // from earlier tests, with the receivers of screens that other test classes left open.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is not public, so it must be made accessible; setting the static field to null
        // means the next getInstance call builds a fresh manager with no receivers.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so each test begins with background location already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Exempt by default; the banner test switches this off before starting the screen so that
        // the battery banner shows.
        exemptFromBatteryOptimisation(true);
    }

    @After
    public void closeScreens() {
        // Closes every controller recorded by startHome and open, in the order they were opened.
        screens.forEach(ActivityController::close);
    }

    @Test
    public void goOnDutyShowsTheTabsTheNextStartKeepsThemAndTheSwitchGoesOffDuty() {
        HomeActivity home = startHome().get();
        // A fresh sign-in has the rider off duty, so the test waits for the tabs to be hidden and
        // the offline panel to show.
        TestBackend.idleUntil(() -> !home.findViewById(R.id.main_tab_lyt).isShown());
        assertTrue(home.findViewById(R.id.offline_lyt).isShown());

        // Going on duty is a plain click with no confirmation, unlike going off duty below.
        home.findViewById(R.id.go_online_txt).performClick();
        TestBackend.idleUntil(() -> home.findViewById(R.id.main_tab_lyt).isShown());
        assertFalse(home.findViewById(R.id.offline_lyt).isShown());
        // The backend stores the status as the string "1" or "0", and the same change adds a log
        // row whose status is read last.
        assertEquals("1", duty().get("online").getAsString());
        assertEquals("Online", lastLog());

        // The next start reads the stored status: on duty.
        HomeActivity again = startHome().get();
        // The wait is on the switch because a new screen starts off duty, and its state only flips
        // once the stored status has been read.
        TestBackend.idleUntil(() -> ((Switch) again.findViewById(R.id.switches)).isChecked());
        assertTrue(again.findViewById(R.id.main_tab_lyt).isShown());
        Switch toggle = again.findViewById(R.id.switches);
        assertTrue(toggle.isChecked());

        // A lone ACTION_UP at the origin runs the switch's touch handling, which brings up a
        // confirmation instead of toggling straight away.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        confirm("Are you sure you want to mark OFF DUTY?");
        TestBackend.idleUntil(() -> again.findViewById(R.id.offline_lyt).isShown());
        assertFalse(again.findViewById(R.id.main_tab_lyt).isShown());
        // The same switch instance unchecks once the backend has marked the rider off duty.
        assertFalse(toggle.isChecked());
        assertEquals("0", duty().get("online").getAsString());
        assertEquals("Offline", lastLog());
    }

    @Test
    public void onDutyEachFixReachesTheStandInOnceByEachTrackerAndOffDutyStopsTheService() {
        // Seeding the row before the start makes the screen open on duty with no tap; this works
        // because the row object is the backend's own.
        duty().addProperty("online", "1");
        ActivityController<HomeActivity> screen = startHome();
        HomeActivity home = screen.get();
        TestBackend.idleUntil(() -> ((Switch) home.findViewById(R.id.switches)).isChecked());
        assertNotNull(TestBackend.startedService(BackgroundService.class));
        // Two pause/resume cycles come before the fix, so if each resume added a receiver, the
        // count checked below would go above two.
        screen.pause().resume().pause().resume();
        TestBackend.settle();

        // The background service's tracker and the home screen's receiver each send the fix once
        // (the orders tab's refresh may also send it, as from the "gps" provider).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // tracked counts only rows whose provider is "n/a", which leaves the orders tab's "gps"
        // sends out of the count.
        PlayServicesDevice.fix(12.9800, 77.6000);
        TestBackend.idleUntil(() -> tracked("12.98", "77.6") == 2);
        // Settling after the wait lets any late third send arrive, so the equality proves exactly
        // two rather than at least two.
        TestBackend.settle();
        assertEquals(2, tracked("12.98", "77.6"));

        home.findViewById(R.id.switches).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        confirm("Are you sure you want to mark OFF DUTY?");
        TestBackend.idleUntil(() -> home.findViewById(R.id.offline_lyt).isShown());
        // Going off duty must also stop the background service that was running while on duty.
        assertTrue(TestBackend.stoppedService(BackgroundService.class));
    }

    @Test
    public void backAtTheOutletWithAReturnDueTheCardMarksTheReturn() {
        // Ravi delivered task 6002 after his last return (seed), and goes on duty away from the outlet.
        duty().addProperty("online", "1");
        HomeActivity home = startHome().get();
        TestBackend.idleUntil(() -> ((Switch) home.findViewById(R.id.switches)).isChecked());
        TextView remarks = home.findViewById(R.id.returnViewMoreTxt);
        // This fix is 0.01° of latitude north of the at-the-outlet fix used later, and 0.01 ×
        // π/180 × 6 371 000 m ≈ 1111.95 m, which rounds to the 1112 m the remark shows.
        PlayServicesDevice.fix(12.9816, 77.5946);
        TestBackend.idleUntil(() -> remarks.isShown() && remarks.getText().toString().startsWith("Return to the outlet"));
        assertEquals("Return to the outlet, you are 1112 m away", remarks.getText().toString());
        // Away from the outlet the card does nothing.
        home.findViewById(R.id.return_cta_cardview).performClick();
        // dialogShowing gives null when no dialog shows that text, so this proves the far-away tap
        // opened no confirmation.
        assertNull(TestBackend.dialogShowing("Are you sure you want to mark Return To Outlet?"));

        // Ten seconds on, he is at the outlet.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        PlayServicesDevice.fix(12.9716, 77.5946);
        TestBackend.idleUntil(() -> remarks.getText().toString().equals("You are at the outlet: confirm your return"));
        // At the outlet the card's action reads Confirm, and only now does a tap reach the
        // confirmation.
        assertEquals("Confirm", ((TextView) home.findViewById(R.id.return_cta_text)).getText().toString());
        home.findViewById(R.id.return_cta_cardview).performClick();
        confirm("Are you sure you want to mark Return To Outlet?");
        // The wait is for the array to reach two entries; the check then pins their order, the
        // seeded 6001 first and then 6002.
        TestBackend.idleUntil(() -> duty().getAsJsonArray("returnedTasks").size() == 2);
        assertEquals("[\"6001\",\"6002\"]", duty().getAsJsonArray("returnedTasks").toString());

        // A fix after the return finds no return due: the card goes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // This point is 0.0001° from the outlet fix, about 11 m away, so the rider is still there;
        // what has changed is that no return is due any more.
        PlayServicesDevice.fix(12.9717, 77.5947);
        TestBackend.idleUntil(() -> !home.findViewById(R.id.return_ll).isShown());
        assertFalse(home.findViewById(R.id.return_ll).isShown());
    }

    @Test
    public void theAccountChooserListsTheUsersBusinessesAndPickingOneLoadsItsModules() {
        // User 101 has several businesses, so the home icon opens a chooser, found by the text of
        // one of its entries.
        TestBackend.signIn("101");
        HomeActivity home = startHome().get();
        home.findViewById(R.id.home_icon).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Koramangala, Bengaluru") != null);
        View chooser = TestBackend.dialogShowing("Koramangala, Bengaluru");
        assertTrue(TestBackend.showsText(chooser, "Indiranagar, Bengaluru"));

        // Picking an entry stores that business's id and the account password in preferences, then
        // starts a new home screen, which open builds and casts.
        TestBackend.tap(chooser, "Koramangala, Bengaluru");
        UenPreferences preferences = new UenPreferences(app);
        assertEquals("502", preferences.getUserData().getBusinessId());
        assertEquals("secret1", preferences.getUserData().getPassword());
        HomeActivity bakery = (HomeActivity) open(home);
        TestBackend.idleUntil(() -> bakery.findViewById(R.id.home_recycler) != null);
        RecyclerView tiles = bakery.findViewById(R.id.home_recycler);
        // Corner Bakery has six modules (seed).
        assertEquals(6, tiles.getAdapter().getItemCount());
    }

    @Test
    public void aNewerReleaseShowsTheUpdateDialogAndTheSameVersionNothing() {
        UenPreferences preferences = new UenPreferences(app);
        // The flag is set before the start so the test can watch the check clear it while the
        // backend has no release rows.
        preferences.setUpdateAvailable(true);
        startHome();
        TestBackend.idleUntil(() -> !preferences.getIsUpdateAvailable());
        assertFalse(preferences.getIsUpdateAvailable());
        assertNull(TestBackend.dialogShowing("Update available"));

        // Version code 74 is taken as newer than the installed build, so the next start shows the
        // dialog, found by "v " plus the version name.
        JsonObject release = new JsonObject();
        release.addProperty("version_code", 74);
        release.addProperty("version", "1.6.2");
        server.table("appReleases").add(release);
        HomeActivity home = startHome().get();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("v 1.6.2") != null);
        assertTrue(preferences.getIsUpdateAvailable());
        TestBackend.tap(TestBackend.dialogShowing("v 1.6.2"), "Update");
        // Update launches the store page for this package through a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOverlayAndBatteryBannersOpenTheirSettingsAndGoOnceAllowed() {
        exemptFromBatteryOptimisation(false);
        HomeActivity home = startHome().get();
        // Empties the queue of for-result intents the start produced, so the next one read is the
        // overlay request from the tap.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // drop what the start asked for (the battery request among them)
        }
        assertTrue(home.findViewById(R.id.dooa_ll).isShown());
        home.findViewById(R.id.doaa_cta_cardview).performClick();
        Intent overlay = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // Permission is granted before the result is delivered, because the banner's state
        // afterwards follows canDrawOverlays; once granted, the bubble service also starts.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(overlay, Activity.RESULT_OK, null);
        assertFalse(home.findViewById(R.id.dooa_ll).isShown());
        assertNotNull(TestBackend.startedService(UenFloatingBubbleService.class));

        assertTrue(home.findViewById(R.id.run_in_bg_ll).isShown());
        home.findViewById(R.id.run_in_bg_cta_cardview).performClick();
        Intent battery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        // The exemption is restored before the result arrives, so that the recheck hides the
        // battery banner.
        exemptFromBatteryOptimisation(true);
        shadowOf(home).receiveResult(battery, Activity.RESULT_OK, null);
        assertFalse(home.findViewById(R.id.run_in_bg_ll).isShown());
    }

    @Test
    public void drawerEntriesOpenTheirScreensSettingsKeepsVibrateAndTheFooterOpensTheWebsite() {
        HomeActivity home = startHome().get();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        List<String> opened = new ArrayList<>();
        // Each entry's intent is started in turn, so the list records which screen each id opened,
        // in the order tapped.
        for (int entry : new int[]{R.id.nav_addo, R.id.nav_attendance, R.id.nav_kyc, R.id.nav_rider_logs}) {
            drawer.performIdentifierAction(entry, 0);
            opened.add(open(home).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("ProfileActivity", "AttendanceHomeActivity", "KycHomeActivity", "RiderLogsActivity"), opened);

        home.findViewById(R.id.settings_txt).performClick();
        SettingsActivity settings = (SettingsActivity) open(home);
        SwitchCompat vibrate = settings.findViewById(R.id.vibrate_switch);
        // The preference is read before and after the tap, so the check holds whichever default
        // vibrate has.
        boolean before = new UenPreferences(app).isVibrate();
        vibrate.performClick();
        assertEquals(!before, new UenPreferences(app).isVibrate());

        // The footer starts an ACTION_VIEW intent for the website directly, with no result
        // expected.
        home.findViewById(R.id.powered_ll).performClick();
        Intent website = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.company.example/", website.getDataString());
    }

    /** Starts the home screen as the launcher does. */
    private ActivityController<HomeActivity> startHome() {
        // setup runs create, start, post-create, resume and visible; the controller is kept so
        // closeScreens can close the screen after the test.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        screens.add(screen);
        return screen;
    }

    /** Starts the screen the home screen has just opened, as the system does. */
    private Activity open(HomeActivity home) {
        // Takes the next intent the home screen started; if there is none, getComponent fails with
        // a NullPointerException.
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            // The component's class is built with that same intent so the new screen sees its
            // extras; an unknown class fails the test as an AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void exemptFromBatteryOptimisation(boolean exempt) {
        // Sets the answer that the shadow power manager gives to isIgnoringBatteryOptimizations
        // for this package.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), exempt);
    }

    /** Says yes to the confirmation showing this question. */
    private static void confirm(String question) {
        // Takes the newest dialog Robolectric has recorded and checks its message before pressing
        // yes, so a different prompt fails the test instead of being accepted.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private JsonObject duty() {
        // JsonArray.get returns the stored element itself, so addProperty on this row changes the
        // backend's status row.
        return server.table("riderStatus").get(0).getAsJsonObject();
    }

    /** How many times the trackers sent this position. */
    private int tracked(String latitude, String longitude) {
        int sent = 0;
        for (JsonElement fix : server.table("riderLocations")) {
            JsonObject row = fix.getAsJsonObject();
            // A row counts only when latitude, longitude and provider all match as strings, so
            // "77.6" would not match "77.60".
            sent += row.get("latitude").getAsString().equals(latitude) && row.get("longitude").getAsString().equals(longitude)
                    && row.get("provider").getAsString().equals("n/a") ? 1 : 0;
        }
        return sent;
    }

    private String lastLog() {
        JsonArray logs = server.table("riderLogs");
        // The newest log is the final row; an empty table would throw here, since size minus one
        // is -1.
        JsonElement last = logs.get(logs.size() - 1);
        return last.getAsJsonObject().get("status").getAsString();
    }
}

