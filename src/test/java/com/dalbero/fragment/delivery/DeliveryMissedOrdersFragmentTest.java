/*
 * Tests of the missed-task list, which loads twenty rows per page, reached both from the home
 * banner and from the history tab. fortyMoreMissedTasks adds forty copies of seeded task 5001 to
 * the two missed tasks already seeded, so the backend holds 42: pages of 20, 20 and 2. Scrolling
 * to the end of the recycler brings the next page. The tests check that a burst of scrolls fetches
 * one page, that a refresh or a return to the tab starts again from page one, and that a scroll
 * made while offline still gets its page later.
 */
package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.rows;
import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.delivery.DeliveryMissedOrderActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryMissedOrdersFragmentTest {

    @Test
    public void theHomeBannerCountsMissedTasksAndOpensThemTwentyAtATime() throws Exception {
        BackendServer server = fortyMoreMissedTasks();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView count = home.findViewById(R.id.rider_missed_order_count_txt);
        // The banner shows the full total, 2 + 40 = 42, not one page's worth.
        waitFor(() -> "42".equals(count.getText().toString()));
        assertEquals("42", count.getText().toString());

        home.findViewById(R.id.rider_missed_order_cta).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DeliveryMissedOrderActivity.class.getName(), opened.getComponent().getClassName());
        DeliveryMissedOrderActivity missed = Robolectric.buildActivity(DeliveryMissedOrderActivity.class, opened).setup().get();
        // The screen opens with the first page only.
        waitFor(() -> rows(missed) == 20);
        assertEquals(20, rows(missed));

        // The rider keeps scrolling down to the end while the next page is on its way: one page comes.
        RecyclerView list = missed.findViewById(R.id.del_recycler);
        // All 400 scrolls of 50 px, 20,000 px in all, run inside a block synchronized on the
        // server object, so no server work that locks the same object can run until the loop is
        // over.
        synchronized (server) {
            for (int i = 0; i < 400; i++) {
                list.scrollBy(0, 50);
            }
        }
        waitFor(() -> rows(missed) == 40);
        // settle runs before the assert, so a second page fetched by the burst would show up as
        // more than 40 rows.
        TestBackend.settle();
        assertEquals(40, rows(missed));
        list.scrollBy(0, 100000);
        // The third page holds the last two tasks: 40 + 2 = 42.
        waitFor(() -> rows(missed) == 42);
        assertEquals(42, rows(missed));

        // Pulled down, the list starts again from the first page and pages on; a scroll made
        // offline doesn't skip the page it asked for.
        list.scrollBy(0, -100000);
        TestBackend.pullDown(missed.findViewById(R.id.swiperefresh));
        // The refresh drops the list back to one page of 20.
        waitFor(() -> rows(missed) == 20);
        list.scrollBy(0, 100000);
        waitFor(() -> rows(missed) == 40);
        assertEquals(40, rows(missed));
        ConnectivityManager network = (ConnectivityManager) missed.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the scroll to the end happens while offline.
        shadowOf(network).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        shadowOf(network).setActiveNetworkInfo(online);
        // Scrolling up and then to the end again asks once more for the end of the list; 42 rows
        // show that page three still came after the offline try.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitFor(() -> rows(missed) == 42);
        assertEquals(42, rows(missed));
    }

    @Test
    public void theHistoryTabShowsMissedTasksOnceWhenTheRiderComesBackToIt() {
        BackendServer server = fortyMoreMissedTasks();
        // The history tab only shows while the rider is on duty, so the flag is set here and
        // cleared in the finally block.
        DeliveryTests.onDuty(server, true);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.history_parent_ll).performClick();
            // The history page opens on the all-orders tab, which shows two rows.
            waitFor(() -> rows(DeliveryAllOrdersFragmentTest.page(home, DeliveryAllOrdersFragment.class)) == 2);
            home.findViewById(R.id.tab2).performClick();
            waitFor(() -> rows(DeliveryAllOrdersFragmentTest.page(home, DeliveryMissedOrdersFragment.class)) == 20);
            View page = DeliveryAllOrdersFragmentTest.page(home, DeliveryMissedOrdersFragment.class);
            ((RecyclerView) page.findViewById(R.id.del_recycler)).scrollBy(0, 100000);
            // Scrolling the missed tab to its end adds its second page: 20 + 20 = 40.
            waitFor(() -> rows(page) == 40);
            assertEquals(40, rows(page));

            home.findViewById(R.id.tab1).performClick();
            home.findViewById(R.id.tab2).performClick();
            // Leaving the tab and coming back loads from page one again, giving 20 rows, not 40,
            // and not 20 appended to 40.
            waitFor(() -> rows(page) == 20);
            // settle lets any late response land, so a second load would show up before the
            // assert.
            TestBackend.settle();
            assertEquals(20, rows(page));
        } finally {
            DeliveryTests.onDuty(server, false);
        }
    }

    /** Signs the rider in with forty more missed tasks, 42 in all. */
    private static BackendServer fortyMoreMissedTasks() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        for (int i = 0; i < 40; i++) {
            JsonObject missed = DeliveryTests.task(server, "5001").deepCopy();
            // The ids run from 5100 to 5139, so none of them clashes with a seeded task.
            missed.addProperty("taskId", String.valueOf(5100 + i));
            server.table("riderOrders").add(missed);
        }
        return server;
    }
}
