/*
 * Walks the mandate screen through its three gates in order: the coarse and fine location
 * permissions asked through Dexter, the device location setting raised through Play services'
 * settings check, and background location granted on the app's settings page. Once all three are
 * granted the screen finishes, and home, resumed, starts it no more. The started helper drains the
 * queue of started intents to reach a given target, so every intent it skips is consumed. Each
 * result is handed back by hand, because activities built separately here do not return results to
 * one another.
 */
package com.dalbero.activity;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesDevice.ApiClient.class, PlayServicesDevice.LocationSettings.class})
public class MandateActivityTest {

    /** The next activity this one started, skipping others. */
    private static Intent started(Activity activity, String className) {
        // getNextStartedActivity removes each intent it returns, so intents passed over here
        // cannot be found by a later call.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            // Explicit intents match on their component's class name, and implicit ones on their
            // action; for example, the app details settings intent has no component and matches
            // Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
            if (next.getComponent() != null ? next.getComponent().getClassName().equals(className) : className.equals(next.getAction())) {
                return next;
            }
        }
        // The queue ran out without a match.
        return null;
    }

    @Test
    public void eachStepAsksForItsPermissionOrSettingAndTheScreenFinishesOnceAllAreGranted() {
        TestBackend.signIn("201");
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so location is off and the settings check has to ask for
        // it to be turned on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home is expected to start the mandate screen while the gates are open, and the screen is
        // built from that very intent.
        MandateActivity mandate = Robolectric.buildActivity(MandateActivity.class, started(home.get(), MandateActivity.class.getName())).setup().get();

        // Location permission: after the disclosure, Dexter asks for it.
        assertEquals(View.VISIBLE, mandate.findViewById(R.id.disclousre_ll).getVisibility());
        mandate.findViewById(R.id.turn_on_txt).performClick();
        // Dexter asks for permissions from its own activity, which has to be built from the intent
        // the mandate screen started.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, started(mandate, DexterActivity.class.getName())).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Two permissions are asked together: coarse and fine location.
        assertEquals(2, asked.length);
        // The permissions are granted before the result is delivered, so any later permission
        // check already sees them.
        application.grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Location setting: Play services' settings check asks to turn it on; the answer comes back as request 100.
        TestBackend.idleUntil(() -> shadowOf(mandate).getLastIntentSenderRequest() != null);
        assertEquals("GPS is not enabled.. ", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(mandate).getLastIntentSenderRequest().requestCode);
        // GPS is turned on before request 100 returns, so the next check finds location enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mandate).callOnActivityResult(100, Activity.RESULT_OK, null);

        // Background location: the dialog leads to the app's settings, where it is allowed.
        AlertDialog allowAllTheTime = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow all the time", shadowOf(allowAllTheTime).getTitle().toString());
        allowAllTheTime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click dismisses the dialog before the settings page is opened, so the test waits for
        // the dismissal.
        TestBackend.idleUntil(() -> !allowAllTheTime.isShowing());
        Intent settings = started(mandate, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        application.grantPermissions(ACCESS_BACKGROUND_LOCATION);
        // The settings page only reports a cancel; what has changed is the background permission
        // granted just before.
        shadowOf(mandate).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertTrue(mandate.isFinishing());
        // Pausing and resuming home makes it run its resume logic again, and with every gate
        // satisfied it starts no new mandate screen.
        home.pause().resume();
        assertNull(started(home.get(), MandateActivity.class.getName()));
    }
}
