package com.dalbero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class AppControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onDutyTheBubbleShowsWhenTheAppGoesToTheBackgroundItsTapOpensHomeAndOffDutyItStops() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        TestBackend.idleUntil(() -> !screen.get().findViewById(R.id.offline_lyt).isShown());

        screen.pause();
        Intent bubble = TestBackend.startedService(UenFloatingBubbleService.class);
        assertEquals("show", bubble.getStringExtra("mode"));
        // The system starts the service; its bubble, tapped, opens the home screen.
        Robolectric.buildService(UenFloatingBubbleService.class, bubble).create().startCommand(0, 1);
        WindowManager windows = app.getSystemService(WindowManager.class);
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View head = overlays.get(overlays.size() - 1).findViewById(R.id.chat_head_profile_iv);
        assertEquals(View.VISIBLE, head.getVisibility());
        head.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Off duty, or signed out, the app going to the background stops it.
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "0");
        new UenPreferences(app).setOnlineStatus("false");
        screen.resume().pause();
        assertTrue(TestBackend.stoppedService(UenFloatingBubbleService.class));
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        new UenPreferences(app).setOnlineStatus("true");
        new UenPreferences(app).setLogin(false);
        screen.resume().pause();
        assertTrue(TestBackend.stoppedService(UenFloatingBubbleService.class));
    }
}
