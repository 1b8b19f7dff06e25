/*
 * Checks where the splash screen sends the user. Without a stored login it opens OnBoardActivity;
 * with one it opens HomeActivity and forwards the launch extras. Both tests go through
 * routeAfterSplash, which starts the splash and returns the next activity it started.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalbero.helper.UenPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

    private Intent routeAfterSplash(Intent launch) {
        ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class, launch).setup().get();
        // The splash routes only after a delay. 1300 ms of main-looper time covers it; without
        // this idle no activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutUserGoesToLogin() {
        Intent next = routeAfterSplash(new Intent());
        assertEquals(OnBoardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesHomeWithTheLaunchExtras() {
        new UenPreferences(RuntimeEnvironment.getApplication()).setLogin(true);
        Intent launch = new Intent().putExtra("orderId", "9001").putExtra("order", "new");

        Intent next = routeAfterSplash(launch);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("orderId"));
        assertEquals("new", next.getStringExtra("order"));
    }
}
