/*
 * Checks, with a Robolectric home screen and a fake backend, that pausing the app while the rider
 * is on duty starts the floating bubble service in "show" mode, and that tapping the bubble's
 * overlay view opens the home screen. It also checks that a pause stops the service when the rider
 * is off duty or signed out. Duty state is set by editing the backend's riderStatus row and then
 * resuming the screen so the next status answer picks it up. The test waits for the duty switch or
 * the off-duty layout before most pauses.
 */
package com.dalbero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.service.UenFloatingBubbleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The fused location provider is shadowed and the location package instrumented, so location calls
 * from the screen go through PlayServicesDevice's shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class AppControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onDutyTheBubbleShowsWhenTheAppGoesToTheBackgroundItsTapOpensHomeAndOffDutyItStops() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Marks the signed-in rider online before the screen is built, so the first status read
        // finds them on duty.
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        View offDuty = screen.get().findViewById(R.id.offline_lyt);
        // Waiting for the duty switch to turn on confirms the status answer has arrived; a pause
        // before then could find the rider still shown as off duty.
        TestBackend.idleUntil(screen.get().<CompoundButton>findViewById(R.id.switches)::isChecked);

        screen.pause();
        Intent bubble = TestBackend.startedService(UenFloatingBubbleService.class);
        assertEquals("show", bubble.getStringExtra("mode"));
        // The system starts the service; its bubble, tapped, opens the home screen.
        Robolectric.buildService(UenFloatingBubbleService.class, bubble).create().startCommand(0, 1);
        WindowManager windows = app.getSystemService(WindowManager.class);
        // The bubble is added as a window overlay, so its view is looked up among the views the
        // shadow window manager holds, taking the last one added.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View head = overlays.get(overlays.size() - 1).findViewById(R.id.chat_head_profile_iv);
        assertEquals(View.VISIBLE, head.getVisibility());
        head.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Off duty (as the next status answer finds), or signed out, the app going to the background stops it.
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "0");
        screen.resume();
        // Waiting until the off-duty layout shows proves the resume fetched the new status before
        // the pause is tested.
        TestBackend.idleUntil(offDuty::isShown);
        screen.pause();
        assertTrue(TestBackend.stoppedService(UenFloatingBubbleService.class));
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        screen.resume();
        TestBackend.idleUntil(() -> !offDuty.isShown());
        // The rider is back online here, so clearing the login flag directly leaves signing out as
        // the only reason the next pause stops the service.
        new UenPreferences(app).setLogin(false);
        screen.pause();
        assertTrue(TestBackend.stoppedService(UenFloatingBubbleService.class));
    }
}
