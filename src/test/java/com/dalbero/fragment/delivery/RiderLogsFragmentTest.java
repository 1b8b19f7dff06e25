/*
 * One test of the rider's duty logs, checking that both the profile's "Rider logs" entry and the
 * missed-orders screen's link start the logs screen. The logs screen is then built from the second
 * intent, and the test checks that it lists three entries with the newest on top. No duty flag is
 * set here, since neither entry point needs the home screen's tabs.
 */
package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.rows;
import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.ProfileActivity;
import com.dalbero.activity.delivery.DeliveryMissedOrderActivity;
import com.dalbero.activity.delivery.RiderLogsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RiderLogsFragmentTest {

    @Test
    public void theProfileEntryAndTheMissedOrdersLinkOpenTheRidersDutyLogsNewestFirst() {
        TestBackend.signIn("201");
        PlayServicesDevice.install();
        // The profile screen is built straight from an empty intent, without going through the
        // home screen.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        TestBackend.tap(profile.getWindow().getDecorView(), "Rider logs");
        // Only the target of the started intent is checked; the screen built and checked below is
        // the one opened from the missed-orders link.
        assertEquals(RiderLogsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // The missed-orders screen is built directly here, with no count or paging set up.
        DeliveryMissedOrderActivity missed = Robolectric.buildActivity(DeliveryMissedOrderActivity.class).setup().get();
        missed.findViewById(R.id.rider_logs_cta).performClick();
        Intent opened = shadowOf(missed).getNextStartedActivity();
        assertEquals(RiderLogsActivity.class.getName(), opened.getComponent().getClassName());

        RiderLogsActivity logs = Robolectric.buildActivity(RiderLogsActivity.class, opened).setup().get();
        // The logs list shows three entries.
        waitFor(() -> rows(logs) == 3);
        assertEquals(3, rows(logs));
        // Child 0 is the top row, so the newest entry is expected there, showing "Online" with its
        // time.
        View newest = DeliveryTests.list(logs).getChildAt(0);
        assertTrue(TestBackend.showsText(newest, "Online"));
        assertTrue(TestBackend.showsText(newest, "2026-12-16 09:05:00"));
        // The entry just below it shows "Offline".
        assertTrue(TestBackend.showsText(DeliveryTests.list(logs).getChildAt(1), "Offline"));
    }
}
