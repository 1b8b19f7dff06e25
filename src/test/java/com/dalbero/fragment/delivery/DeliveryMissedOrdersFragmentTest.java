package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.rows;
import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
    public void theHomeBannerCountsMissedTasksAndOpensThemTwentyAtATime() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        // Forty more missed tasks, 42 in all.
        for (int i = 0; i < 40; i++) {
            JsonObject missed = DeliveryTests.task(server, "5001").deepCopy();
            missed.addProperty("taskId", String.valueOf(5100 + i));
            server.table("riderOrders").add(missed);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView count = home.findViewById(R.id.rider_missed_order_count_txt);
        waitFor(() -> "42".equals(count.getText().toString()));
        assertEquals("42", count.getText().toString());

        home.findViewById(R.id.rider_missed_order_cta).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DeliveryMissedOrderActivity.class.getName(), opened.getComponent().getClassName());
        DeliveryMissedOrderActivity missed = Robolectric.buildActivity(DeliveryMissedOrderActivity.class, opened).setup().get();
        waitFor(() -> rows(missed) == 20);
        assertEquals(20, rows(missed));

        // The rider keeps scrolling down to the end while the next page is on its way: one page comes.
        RecyclerView list = missed.findViewById(R.id.del_recycler);
        synchronized (server) {
            for (int i = 0; i < 400; i++) {
                list.scrollBy(0, 50);
            }
        }
        waitFor(() -> rows(missed) == 40);
        TestBackend.settle();
        assertEquals(40, rows(missed));
        list.scrollBy(0, 100000);
        waitFor(() -> rows(missed) == 42);
        assertEquals(42, rows(missed));
    }
}
