/*
 * Drives the attendance flow end to end: it signs in through TestBackend and sets the first
 * riderStatus row's "online" to "1" so the home screen's duty switch comes up checked. The test
 * then opens the Attendance tile, confirms the mark dialog, and checks three things: the server's
 * riderAttendance table, the attendance screen, and the home screen's attendance tab. Setup and
 * teardown work on the same row object, which is kept in the rider field so that offDuty writes
 * "false" to the object riderOnDuty changed.
 */
package com.dalbero.activity.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AttendanceHomeActivityTest {

    private BackendServer server;
    private JsonObject rider;

    /** The rider is on duty (what the duty switch leaves in the stand-in). */
    @Before
    public void riderOnDuty() {
        server = TestBackend.signIn("201");
        // Written in place on the row object returned by server.table, not on a copy made by the
        // test.
        rider = server.table("riderStatus").get(0).getAsJsonObject();
        rider.addProperty("online", "1");
    }

    @After
    public void offDuty() {
        rider.addProperty("online", "false");
    }

    @Test
    public void markingTodayFromTheTileListsItAndHidesTheButtonThereAndOnTheTab() {
        // Home just after sign-in, on duty, shows the rider's module tiles.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        // Waits for two things: the tile list to exist and the duty switch to be checked. Tapping
        // earlier could find no "Attendance" tile to hit.
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_recycler) != null && home.<CompoundButton>findViewById(R.id.switches).isChecked());
        TestBackend.tap(home.findViewById(R.id.home_recycler), "Attendance");
        // The Intent that home started on the tap is used to build the attendance screen, so the
        // screen gets whatever extras home attached.
        AttendanceHomeActivity screen = Robolectric.buildActivity(AttendanceHomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View mark = screen.findViewById(R.id.mark_cta_txt);
        // The mark button only becomes visible once the screen has loaded today's state, so the
        // test waits rather than asserting straight away.
        TestBackend.idleUntil(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mark.getVisibility());

        mark.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        RecyclerView days = screen.findViewById(R.id.attendance_recycler);
        // Waits for both results of marking: the button hidden and the list of days shown.
        TestBackend.idleUntil(() -> mark.getVisibility() == View.GONE && days.getVisibility() == View.VISIBLE);

        // Exactly one row after one confirmed mark; a second row would mean the mark was sent
        // twice.
        assertEquals(1, server.table("riderAttendance").size());
        JsonObject row = server.table("riderAttendance").get(0).getAsJsonObject();
        // The stored timestamp must begin with today's date as yyyy-MM-dd; Locale.US keeps the
        // digits and separators independent of the device locale.
        assertTrue(row.get("logged_in_time").getAsString().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
        assertEquals(View.GONE, mark.getVisibility());
        // measure(0, 0) passes UNSPECIFIED specs, and the layout that follows makes the
        // RecyclerView create child views; without them, getChildAt(0) would return null.
        days.measure(0, 0);
        days.layout(0, 0, 1080, 4000);
        assertTrue(TestBackend.showsText(days.getChildAt(0), "Attendance Marked"));

        // Marked today: home's attendance tab says so and offers no button.
        TestBackend.tap(home.findViewById(R.id.animated_bottom_bar), "Attendance");
        View tab = home.findViewById(R.id.home_frame);
        TestBackend.idleUntil(() -> TestBackend.showsText(tab, "Attendance marked"));
        assertTrue(TestBackend.showsText(tab, "Attendance marked"));
        // The button is looked up inside the tab's frame, so this checks the tab's own mark
        // button.
        assertEquals(View.GONE, tab.findViewById(R.id.mark_cta_txt).getVisibility());
    }
}
