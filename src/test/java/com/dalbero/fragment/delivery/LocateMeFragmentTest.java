/*
 * One test that reaches the locate-me screen from the home screen's attendance entry. It checks
 * the distance to the outlet from a fixed device location, then takes away the location permission
 * and location services, resumes the screen, and checks that every switch the checklist now shows
 * opens its settings screen.
 */
package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.delivery.LocateMeActivity;
import com.dalbero.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocateMeFragmentTest {

    @Test
    public void locateMeShowsTheDistanceToTheOutletAndEachChecklistEntryOpensItsSettings() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        DeliveryTests.onDuty(server, true);
        // The controller is kept outside the try block, so the screen can be paused and resumed
        // later. The finally block puts the rider back off duty as soon as the screen is built.
        ActivityController<LocateMeActivity> screen;
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.attendance_parent_ll).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(LocateMeActivity.class.getName(), opened.getComponent().getClassName());
            screen = Robolectric.buildActivity(LocateMeActivity.class, opened).setup();
        } finally {
            DeliveryTests.onDuty(server, false);
        }

        LocateMeActivity locate = screen.get();
        // The device reports the rider 0.01 degrees north of the outlet, every moment until it shows.
        TextView distance = locate.findViewById(R.id.delivery_dist_txt);
        // The fix is fed again on every poll, so a location request that the screen only starts
        // after the first poll still gets a location.
        waitFor(() -> {
            PlayServicesDevice.fix(12.9816, 77.5946);
            return distance.isShown() && distance.getText().length() > 0;
        });
        // At about 111 km per degree of latitude, 0.01 degrees north comes to the 1.11 km that the
        // text shows.
        assertEquals("You are 1.11 Kms away from outlet", distance.getText().toString());

        // Location permission and GPS are on, the other three entries are not.
        assertEquals("2/5", ((TextView) locate.findViewById(R.id.perm_count_txt)).getText().toString());
        // The rider takes the location permission back and turns location off: back on the screen,
        // those two entries offer their switches too.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Turning location off is done through the LocationManager shadow, separately from denying
        // the two permissions.
        shadowOf((LocationManager) locate.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // The screen recounts its checklist on resume, so the pause and resume bring the count to
        // 0/5.
        screen.pause().resume();
        assertEquals("0/5", ((TextView) locate.findViewById(R.id.perm_count_txt)).getText().toString());
        // Each entry that now shows its switch is turned on, and the action of the activity it
        // starts is recorded in the checklist's order.
        ViewGroup checklist = locate.findViewById(R.id.permission_ll);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < checklist.getChildCount(); i++) {
            SwitchCompat toggle = checklist.getChildAt(i).findViewById(R.id.switcher);
            if (toggle.getVisibility() == View.VISIBLE) {
                toggle.setChecked(true);
                opened.add(shadowOf(locate).getNextStartedActivity().getAction());
            }
        }
        // Five visible switches give five intents: four open the app-details settings and the last
        // opens the overlay-permission settings.
        assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION), opened);
    }
}
