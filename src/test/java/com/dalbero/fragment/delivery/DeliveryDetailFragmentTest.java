/*
 * Follows a delivery task from the delivery home list into its detail screen. It checks the title,
 * order number, items and pickup time shown there. It also checks the call button's dial intent
 * and that the action button advances the task. The intent the list row started is replayed into a
 * new DeliveryDetailActivity, so the detail reads exactly what the row passed. After the action is
 * confirmed, both the button label and the task's server status move to the next step.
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

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.delivery.DeliveryDetailActivity;
import com.dalbero.activity.delivery.DeliveryHomeActivity;
import com.dalbero.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryDetailFragmentTest {

    @Test
    public void orderDetailShowsTheTaskWithItsItemsAndItsActionMovesIt() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        Activity list = Robolectric.buildActivity(DeliveryHomeActivity.class).setup().get();
        // The list loads asynchronously; seven rows means every seeded task has arrived.
        waitFor(() -> rows(list) == 7);
        DeliveryTests.row(list, "Task #7003").findViewById(R.id.order_detail_txt).performClick();
        // Robolectric records the started detail screen instead of launching it, so its intent is
        // captured here and built by hand.
        Intent opened = shadowOf(list).getNextStartedActivity();

        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class, opened).setup().get();
        TextView action = detail.findViewById(R.id.mark_txt);
        // The action label appears once the task details load, so the fields checked below are
        // filled by then.
        waitFor(() -> "Mark Enroute".equals(action.getText().toString()));
        View screen = detail.findViewById(R.id.main_ll);
        assertEquals("Task #7003", detail.getSupportActionBar().getTitle());
        assertTrue(TestBackend.showsText(screen, "#9103"));
        assertTrue(TestBackend.showsText(screen, "Veg Thali"));
        assertTrue(TestBackend.showsText(screen, "Lassi"));
        assertTrue(TestBackend.showsText(screen, "Picked Up at: 2026-12-16 12:58:00"));
        // Before enroute the call button dials the merchant (seed m_mobileno).
        assertTrue(TestBackend.showsText(screen, "Call Merchant"));
        detail.findViewById(R.id.call_ll).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100100", call.getDataString());

        action.performClick();
        // The action first asks for confirmation, and only the confirmed action changes the task.
        DeliveryTests.confirm();
        waitFor(() -> "Mark Reached At Delivery Location".equals(action.getText().toString()));
        assertEquals("Mark Reached At Delivery Location", action.getText().toString());
        // Marking the task enroute sets its server status to 3.
        assertEquals("3", DeliveryTests.status(server, "7003"));
    }
}
