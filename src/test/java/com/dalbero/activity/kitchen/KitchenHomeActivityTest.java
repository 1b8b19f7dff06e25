/*
 * Tests the kitchen screen's list of unserved items. The test first marks every closed order's
 * items as unserved, to show that closed orders stay hidden whatever their served flag says. It
 * then serves one item through its own button and the per-item confirmation, and serves a whole
 * order with "Mark all served". After each step it checks both the screen and the served flags in
 * the backend's orders table.
 */
package com.dalbero.activity.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KitchenHomeActivityTest {

    @Test
    public void unservedItemsAreServedOneByOneOrAllAtOnce() {
        BackendServer server = TestBackend.signIn("101");
        // A paid order's items, even unserved, are no longer the kitchen's.
        for (JsonElement order : server.table("orders")) {
            if (order.getAsJsonObject().get("state").getAsString().equals("closed")) {
                order.getAsJsonObject().getAsJsonArray("items").forEach(line -> line.getAsJsonObject().addProperty("served", "0"));
            }
        }
        KitchenHomeActivity kitchen = Robolectric.buildActivity(KitchenHomeActivity.class,
                new Intent().putExtra("title", "Kitchen Orders")).setup().get();
        RecyclerView list = kitchen.findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(list, "Order ID #4"));
        assertTrue(TestBackend.laidOutShows(list, "Cold Coffee") && TestBackend.laidOutShows(list, "Chicken Wings"));
        // These dishes belong only to closed orders, so neither may appear.
        assertFalse(TestBackend.laidOutShows(list, "Paneer Tikka") || TestBackend.laidOutShows(list, "Margherita (Large)"));

        ViewGroup items = TestBackend.row(list, "Order ID #4").findViewById(R.id.food_ll);
        // The Served button is tapped only on the child row whose text includes the dish, not on
        // the other items of the same order.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (TestBackend.showsText(items.getChildAt(i), "Tomato Soup")) {
                TestBackend.tap(items.getChildAt(i), "Served");
            }
        }
        // The confirmation title is the dish name followed by its quantity in brackets.
        TestBackend.tap(TestBackend.dialogShowing("Tomato Soup - (1)"), "Yes");
        TestBackend.idleUntil(() -> !TestBackend.laidOutShows(list, "Tomato Soup"));
        assertTrue(TestBackend.laidOutShows(list, "Sweet Corn Soup"));
        // Only the tapped item changes: the first item of orders row 3 turns to "1" and its second
        // stays "0".
        assertEquals("1", served(server, 3, 0));
        assertEquals("0", served(server, 3, 1));

        TestBackend.tap(TestBackend.row(list, "Order ID #2"), "Mark all served");
        TestBackend.tap(TestBackend.dialogShowing("Are you sure you want to mark all items as served?"), "Yes");
        // Once every item is served, the order's whole card leaves the list, while the other open
        // order stays.
        TestBackend.idleUntil(() -> !TestBackend.laidOutShows(list, "Order ID #2"));
        assertEquals("1", served(server, 1, 0));
        assertTrue(TestBackend.laidOutShows(list, "Order ID #1"));
    }

    /**
     * Reads the served flag as a string. order and item are zero-based indexes into the orders
     * table and into that order's items array.
     */
    private static String served(BackendServer server, int order, int item) {
        JsonElement line = server.table("orders").get(order).getAsJsonObject().getAsJsonArray("items").get(item);
        return line.getAsJsonObject().get("served").getAsString();
    }
}
