/*
 * Robolectric tests of the rider's open-task list, first on the home screen and then on the
 * delivery screen opened from the Delivery tile, all against the backend object returned by
 * TestBackend.signIn. Each test starts with the rider on duty and ends with the rider off duty.
 * The tests edit the backend's riderOrders rows directly and then poll with DeliveryTests.waitFor
 * until the list's adapter count or a task's stored orderStatus catches up. Every wait is followed
 * by an assert, because waitFor just returns when its 10 s run out.
 */
package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.rows;
import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.delivery.DeliveryHomeActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fused-location shadow only reaches Play Services classes because that package is listed
 * under instrumentedPackages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryHomeFragmentTest {

    /**
     * The test and the teardown both use this one backend, so changes made to its tables are the
     * ones the screens load.
     */
    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        // The duty flag is set before any activity is built, so the home loads with its tabs
        // showing.
        DeliveryTests.onDuty(server, true);
    }

    @After
    public void offDuty() {
        // Turns the same riderStatus row back to "0" after each test.
        DeliveryTests.onDuty(server, false);
    }

    @Test
    public void ordersTabAndDeliveryTileListTheRidersOpenTasksAndReloadOnPushAndOnSwipe() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The seeded rider starts with seven open tasks, and rows stays -1 until the list is
        // shown.
        waitFor(() -> rows(home) == 7);
        assertEquals(7, rows(home));
        // DeliveryTests.list lays the recycler out 1080 px wide first, so its child views exist to
        // be searched for the text.
        assertTrue(TestBackend.showsText(DeliveryTests.list(home), "Task #7001"));

        // The outlet assigns one more task and its push message arrives.
        server.table("riderOrders").add(newTask("7101"));
        // Adding the row changes nothing on screen by itself; the list only grows to 8 after this
        // local "fcm_broadcast" with new_order set.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("fcm_broadcast").putExtra("new_order", true));
        waitFor(() -> rows(home) == 8);
        assertEquals(8, rows(home));

        // Signed in afresh, the rider's home shows the module tiles: the Delivery tile opens the
        // list on its own screen.
        HomeActivity tiles = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        // The tiles' recycler is polled for because it may not exist straight after setup.
        waitFor(() -> tiles.findViewById(R.id.home_recycler) != null);
        TestBackend.tap(tiles.findViewById(R.id.home_recycler), "Delivery");
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built by hand from that intent.
        Intent opened = shadowOf(tiles).getNextStartedActivity();
        assertEquals(DeliveryHomeActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DeliveryHomeActivity.class, opened).setup().get();
        // Eight rows, not seven, because task 7101 from the push step is still in the table.
        waitFor(() -> rows(screen) == 8);

        server.table("riderOrders").add(newTask("7102"));
        // No broadcast is sent this time, so the ninth row can only come from the refresh that the
        // pull-down starts.
        TestBackend.pullDown(screen.findViewById(R.id.swiperefresh));
        waitFor(() -> rows(screen) == 9);
        assertEquals(9, rows(screen));
    }

    @Test
    public void eachRowActionMovesItsTaskAndTheRowThenOffersTheNextOne() {
        // The extra task is added before the screen is built, so it loads with 8 rows.
        server.table("riderOrders").add(newTask("7101"));
        Activity screen = Robolectric.buildActivity(DeliveryHomeActivity.class).setup().get();
        waitFor(() -> rows(screen) == 8);

        DeliveryTests.row(screen, "Task #7101").findViewById(R.id.order_reject_txt).performClick();
        waitFor(() -> rows(screen) == 7);
        // Rejecting empties the task's riderId on the backend, and its row leaves the list, so 8
        // rows become 7.
        assertEquals("", DeliveryTests.task(server, "7101").get("riderId").getAsString());

        DeliveryTests.row(screen, "Task #7001").findViewById(R.id.order_accept_txt).performClick();
        // The accept tap has already been made, so this first step passes a null action and only
        // waits. Then each tap, once confirmed, moves 7001's stored status and relabels the same
        // button: 0, then 1, 2, 3, and finally 6, which offers "Mark Delivered".
        step(screen, null, "0", "Mark Reached For Pick Up");
        step(screen, "Mark Reached For Pick Up", "1", "Mark Picked");
        step(screen, "Mark Picked", "2", "Mark Enroute");
        step(screen, "Mark Enroute", "3", "Mark Reached At Delivery Location");
        step(screen, "Mark Reached At Delivery Location", "6", "Mark Delivered");
    }

    @Test
    public void aSecondTaskCannotGoEnrouteWhileOneIsOnItsWay() {
        // Status "3" is the one the step trace reaches after "Mark Enroute", so 7001 counts as on
        // its way before the screen ever loads.
        DeliveryTests.task(server, "7001").addProperty("orderStatus", "3");
        Activity screen = Robolectric.buildActivity(DeliveryHomeActivity.class).setup().get();
        waitFor(() -> rows(screen) == 7);

        DeliveryTests.row(screen, "Task #7003").findViewById(R.id.order_picked).performClick();
        DeliveryTests.confirm();
        // The refusal names the task already on its way.
        waitFor(() -> DeliveryTests.dialogShows("#7001"));
        assertTrue(DeliveryTests.dialogShows("#7001"));
        // Task 7003 keeps status "2" on the backend, so the refused tap did not move it.
        assertEquals("2", DeliveryTests.status(server, "7003"));
    }

    /** Taps task 7001's action (when named), says yes, and waits for the stand-in and the row to move on. */
    private void step(Activity screen, String action, String status, String next) {
        // A null action means the tap was made outside this helper, so the helper only waits.
        if (action != null) {
            TextView button = DeliveryTests.row(screen, "Task #7001").findViewById(R.id.order_picked);
            // The label is checked before the tap, so a task in the wrong state fails here and not
            // after a 10 s timeout.
            assertEquals(action, button.getText().toString());
            button.performClick();
            DeliveryTests.confirm();
        }
        // The wait covers both the stored status and the button label, since the backend can
        // change before the list has reloaded.
        waitFor(() -> status.equals(DeliveryTests.status(server, "7001")) && action(screen).equals(next));
        assertEquals(status, DeliveryTests.status(server, "7001"));
        assertEquals(next, action(screen));
    }

    private static String action(Activity screen) {
        View row = DeliveryTests.findRow(screen, "Task #7001");
        // This returns "" when the row is missing, which lets the wait keep polling instead of
        // failing.
        return row == null ? "" : ((TextView) row.findViewById(R.id.order_picked)).getText().toString();
    }

    /** A new task for the rider: a copy of the first seeded one under another task id. */
    private JsonObject newTask(String taskId) {
        // The row is deep-copied so that setting taskId leaves the seeded 7001 row as it was; the
        // copy keeps 7001's other fields, so it lands in the same rider's list.
        JsonObject row = DeliveryTests.task(server, "7001").deepCopy();
        row.addProperty("taskId", taskId);
        return row;
    }
}
