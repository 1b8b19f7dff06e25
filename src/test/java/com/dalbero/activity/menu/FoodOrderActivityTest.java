/*
 * Drives the order-taking screen under Robolectric, then reads the "orders" table of the
 * BackendServer that TestBackend.signIn returns to check what the screen sent. Each test opens
 * FoodOrderActivity through open, which stores it in the food field. take and item then search
 * that activity's MenuListFragment pages for an item's row, so open must run before either. The
 * first test reaches the food screen from TakeOrderHomeActivity and its customer dialog; the
 * others build the food screen's intent directly. A new order gets id 5, after the four rows the
 * orders table already holds.
 */
package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.fragment.menu.MenuListFragment;
import com.dalbero.fragment.menu.OpenOrderFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FoodOrderActivityTest {

    private BackendServer server;
    /**
     * Set by open and read by take and item, so it always points at the most recently opened food
     * screen.
     */
    private FoodOrderActivity food;

    @Before
    public void signIn() {
        // Runs before every test; the returned server's tables are what the asserts below read.
        server = TestBackend.signIn("101");
    }

    @Test
    public void itemsTakenMakeAnOrderForTheCustomerThatTheOpenTabLists() {
        // Started as the order home does: its button, the customer's phone in the start dialog, the screen it answers with.
        ActivityController<TakeOrderHomeActivity> home = Robolectric.buildActivity(TakeOrderHomeActivity.class,
                new Intent().putExtra("title", "Take Order")).setup();
        // The button starts the customer dialog for a result, and the dialog is built from that
        // same intent so it gets the same extras.
        home.get().findViewById(R.id.create_order_fab).performClick();
        Intent start = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        OrderSelectionDialogActivity dialog = Robolectric.buildActivity(OrderSelectionDialogActivity.class, start).setup().get();
        ((EditText) dialog.findViewById(R.id.phn_number)).setText("9000000001");
        dialog.findViewById(R.id.submit_btn).performClick();
        // Robolectric does not pass results between activities on its own, so the dialog's code
        // and intent are handed back to home by hand; home then starts the food screen read on the
        // next line.
        shadowOf(home.get()).receiveResult(start, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        open(shadowOf(home.get()).getNextStartedActivity());
        assertTrue(TestBackend.laidOutShows(food.getWindow().getDecorView(), "Main Course"));

        // The bar counts quantities, not lines: 2 Paneer Tikka then 1 Chicken Wings reads "3
        // items", while the order holds 2 item rows.
        take("Paneer Tikka", 2, "Order #5 - 2 items added");
        take("Chicken Wings", 1, "Order #5 - 3 items added");

        JsonObject order = order("5");
        assertEquals("9000000001", order.get("mobileNo").getAsString());
        // No table was given in the dialog, so tableId is saved empty.
        assertEquals("", order.get("tableId").getAsString());
        assertEquals(2, order.getAsJsonArray("items").size());
        assertEquals("658", order.get("subTotal").getAsString());
        // 690.9 is the 658 subtotal plus 32.9, which is 5% of 658.
        assertEquals("690.9", order.get("total").getAsString());

        // Pausing and resuming makes the open tab load again, so order #5 appears only after the
        // wait below.
        home.pause().resume();
        View openTab = home.get().getSupportFragmentManager().getFragments().get(0).getView();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(openTab, "#5"));
        assertTrue(TestBackend.laidOutShows(openTab, home.get().getString(R.string.rupee_symbol) + "690.9"));
    }

    @Test
    public void anItemOfAnotherSectionJoinsTheSameOrder() {
        open(new Intent().putExtra("user_mobile_no", "9000000001"));
        take("Paneer Tikka", 1, "Order #5 - 1 items added");
        // The next section's page was made before the order was.
        take("Pizza", 1, "Order #5 - 2 items added");

        assertEquals(2, order("5").getAsJsonArray("items").size());
        // Still five orders: the Pizza joined order 5 instead of starting a sixth.
        assertEquals(5, server.table("orders").size());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void onAWideScreenTheOrderKeepsTheCustomerToo() {
        // The qualifiers give an 800dp by 1280dp screen, so the activity is built with its
        // wide-screen resources; the mobile and table extras must still reach the order.
        open(new Intent().putExtra("user_mobile_no", "9000000001").putExtra("user_table_id", "12"));
        take("Paneer Tikka", 1, "Order #5 - 1 items added");

        assertEquals("9000000001", order("5").get("mobileNo").getAsString());
        assertEquals("12", order("5").get("tableId").getAsString());
    }

    @Test
    public void itemsJoinAnOpenOrderFromItsRow() {
        TakeOrderHomeActivity home = Robolectric.buildActivity(TakeOrderHomeActivity.class).setup().get();
        Fragment openTab = home.getSupportFragmentManager().getFragments().get(0);
        // The home's first fragment is the open tab, checked by its "open" target.
        assertEquals("open", ((OpenOrderFragment) openTab).getTarget());
        RecyclerView list = openTab.getView().findViewById(R.id.open_recycler);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(list, "#2"));
        // The "Update" option of row #2 starts the food screen for that order, picked up by the
        // next open.
        TestBackend.tap(TestBackend.row(list, "#2"), "Update");

        open(shadowOf(home).getNextStartedActivity());
        take("Paneer Tikka", 3, "Order #2 - 3 items added");

        JsonObject order = order("2");
        assertEquals(2, order.getAsJsonArray("items").size());
        // qty 4 exceeds the 3 taken here and the table still has four orders, so the items joined
        // order 2 and kept what it held.
        assertEquals("4", order.get("qty").getAsString());
        assertEquals(4, server.table("orders").size());
    }

    private void open(Intent intent) {
        food = Robolectric.buildActivity(FoodOrderActivity.class, intent).setup().get();
        // Waits for a known item so every later take starts on a loaded menu.
        TestBackend.idleUntil(() -> item("Paneer Tikka") != null);
    }

    /** Picks this quantity of the item, adds it and waits for the order bar to count it. */
    private void take(String name, int quantity, String bar) {
        // The item may sit on a section page that is not yet laid out, so this waits before
        // reading its row.
        TestBackend.idleUntil(() -> item(name) != null);
        View row = item(name);
        ((Spinner) row.findViewById(R.id.qty_spinner)).setSelection(quantity);
        row.findViewById(R.id.update_qty_txt).performClick();
        TextView info = food.findViewById(R.id.order_info_txt);
        // The whole bar text must match, so both the order id and the running count are checked.
        TestBackend.idleUntil(() -> bar.equals(info.getText().toString()));
        assertEquals(bar, info.getText().toString());
    }

    /** The row of this item in any section's list on screen, or null. */
    private View item(String name) {
        for (Fragment page : food.getSupportFragmentManager().getFragments()) {
            if (page instanceof MenuListFragment && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_menu_list);
                if (TestBackend.laidOutShows(list, name)) {
                    return TestBackend.row(list, name);
                }
            }
        }
        // null makes a waiting caller keep waiting, and makes open wait until the menu shows the
        // item.
        return null;
    }

    private JsonObject order(String id) {
        for (JsonElement row : server.table("orders")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        // A missing order fails the test with its id instead of returning null.
        throw new AssertionError("no order " + id);
    }
}
