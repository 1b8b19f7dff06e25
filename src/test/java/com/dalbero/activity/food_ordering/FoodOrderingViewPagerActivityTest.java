/*
 * Tests the online orders pager, whose tabs each list the orders of one stage, told apart by the
 * fragment argument "target": "0" New, "1" In Kitchen, "2" out for delivery, "3" past orders. Each
 * advance moves an order to the next stage and sets its deliveryStatus to match, and a rejection
 * sets status "4". list finds a tab's fragment by that argument and lays out its list. waitForRows
 * idles until the list holds an exact count, row finds a shown child by its "#id" text, and order
 * reads the matching row on the server. advance and confirm drive the yes/no dialog and then the
 * success dialog. waitForRows, row, layOut, order and confirm are also used by the cart and search
 * tests.
 */
package com.dalbero.activity.food_ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodOrderingViewPagerActivityTest {

    private BackendServer server;
    /**
     * Replaced in the paging test; leave always pauses whichever controller is current.
     */
    private ActivityController<FoodOrderingViewPagerActivity> controller;
    private FoodOrderingViewPagerActivity activity;

    @Before
    public void openOnlineOrders() {
        server = TestBackend.signIn("101");
        controller = Robolectric.buildActivity(FoodOrderingViewPagerActivity.class).setup();
        activity = controller.get();
    }

    /** Pausing stops the New tab's reload timer. */
    @After
    public void leave() {
        controller.pause();
    }

    @Test
    public void eachStageListsItsOrdersTenAPageAndTheNextPageLoadsOnScroll() {
        // The New tab's first page holds ten orders.
        RecyclerView fresh = waitForRows(activity, "0", 10);
        assertNotNull(row(fresh, "1019"));
        View pickUp = row(fresh, "1015");
        assertEquals("Self Pick-Up", ((TextView) pickUp.findViewById(R.id.or_type_txt)).getText().toString());
        assertEquals("Delivery", ((TextView) row(fresh, "1019").findViewById(R.id.or_type_txt)).getText().toString());

        // Scrolling to the tenth row loads the next page; the New tab then holds 12 orders, ten
        // plus two.
        fresh.scrollToPosition(9);
        RecyclerView both = waitForRows(activity, "0", 12);
        both.scrollToPosition(11);
        // The list is laid out again after the scroll so that order 1008, on the second page, is
        // bound to a row.
        assertNotNull(row(layOut(both), "1008"));

        assertEquals(2, waitForRows(activity, "1", 2).getAdapter().getItemCount());
        // The In Kitchen tab pages by its own code: opened again with ten newer orders of its stage, it fills a page.
        for (int i = 0; i < 10; i++) {
            // Ten copies of an In Kitchen order with ids 2000 to 2009 and distinct invoicedAt
            // times. i stays below 10, so "10:0" + i gives a two-digit minute.
            JsonObject newer = order(server, "1007").deepCopy();
            newer.addProperty("orderId", String.valueOf(2000 + i));
            newer.addProperty("invoicedAt", "2027-01-01 10:0" + i + ":00");
            server.table("onlineOrders").add(newer);
        }
        // The old activity is paused before a new one is built, so its reload timer stops.
        controller.pause();
        controller = Robolectric.buildActivity(FoodOrderingViewPagerActivity.class).setup();
        activity = controller.get();
        // With 12 orders in the kitchen stage, the first page shows ten. Scrolling to the tenth
        // row brings the other two.
        waitForRows(activity, "1", 10).scrollToPosition(9);
        RecyclerView kitchen = waitForRows(activity, "1", 12);
        kitchen.scrollToPosition(11);
        // Order 1006 is only reachable on the kitchen tab's second page.
        assertNotNull(row(layOut(kitchen), "1006"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        assertTrue(TestBackend.showsText(waitForRows(activity, "2", 2), "Out for delivery"));
        RecyclerView past = waitForRows(activity, "3", 3);
        assertTrue(TestBackend.showsText(past, "Delivered"));
        // A rejected order in the past tab shows its reason.
        assertTrue(TestBackend.showsText(row(past, "1001"), "Rejected by merchant"));
    }

    @Test
    public void anOrderIsAcceptedPreparedAndDeliveredMovingToTheNextTabEachTime() {
        waitForRows(activity, "0", 10);
        waitForRows(activity, "1", 2);

        // Accepting moves the order from New to In Kitchen, stored as deliveryStatus "1".
        advance(activity, "0", "1019", "Accept", "Order accepted");
        assertEquals("1", order(server, "1019").get("deliveryStatus").getAsString());
        // The New tab had twelve orders, so after 1019 leaves it refills to a full page of ten;
        // both conditions are waited for.
        TestBackend.idleUntil(() -> row(list(activity, "0"), "1019") == null && list(activity, "0").getAdapter().getItemCount() == 10);
        assertNull(row(list(activity, "0"), "1019"));

        // Pausing and resuming reloads the tabs, so In Kitchen grows from two orders to three.
        controller.pause().resume();
        waitForRows(activity, "1", 3);
        advance(activity, "1", "1019", "MARK AS PREPARED", "Order marked as prepared");
        assertEquals("2", order(server, "1019").get("deliveryStatus").getAsString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForRows(activity, "2", 3);
        advance(activity, "2", "1019", "MARK AS DELIVERED", "Order delivered");
        assertEquals("3", order(server, "1019").get("deliveryStatus").getAsString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Reloading makes the past tab show four orders, 1019 among them.
        controller.pause().resume();
        assertNotNull(row(waitForRows(activity, "3", 4), "1019"));
    }

    @Test
    public void aRejectedOrderKeepsItsReasonAndMarkAndLeavesTheNewTab() {
        View order = row(waitForRows(activity, "0", 10), "1018");

        // Pressing the dialog's positive button with no reason picked only shows a toast and keeps
        // the dialog open.
        order.findViewById(R.id.reject_order_txt).performClick();
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please select some reason", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        ((RadioButton) reasons.getCustomView().findViewById(R.id.reason_closed_rd)).setChecked(true);
        // Ticking the mark box is stored as markCustomer "1".
        reasons.getCustomView().findViewById(R.id.mark_chk).performClick();
        // Submitting the reasons opens a yes/no dialog, which is answered before the success
        // dialog appears.
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        confirm("Order rejected");

        JsonObject stored = order(server, "1018");
        // A rejection is stored as status "4" with the picked reason's text, "Store closed".
        assertEquals("4", stored.get("deliveryStatus").getAsString());
        assertEquals("Store closed", stored.get("cancelReason").getAsString());
        assertEquals("1", stored.get("markCustomer").getAsString());
        TestBackend.idleUntil(() -> row(list(activity, "0"), "1018") == null && list(activity, "0").getAdapter().getItemCount() == 10);
        assertNull(row(list(activity, "0"), "1018"));
    }

    @Test
    public void anOrderMovedElsewhereIsRefusedWithTheServersMessage() {
        // The row is taken first, then the server moves the order to status "4", so the screen
        // shows a stage the backend no longer holds.
        View stale = row(waitForRows(activity, "1", 2), "1007");
        order(server, "1007").addProperty("deliveryStatus", "4");

        stale.findViewById(R.id.accept_order_txt).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Any toast ends the wait; its text is then compared with the server's message.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Order #1007 can't be moved to that stage now", ShadowToast.getTextOfLatestToast());
        // The refused move leaves the stored status unchanged.
        assertEquals("4", order(server, "1007").get("deliveryStatus").getAsString());
    }

    /** Taps the row's advance button, says yes, and checks and closes the confirmation. */
    private static void advance(Activity activity, String target, String orderId, String button, String confirmation) {
        // The same button id carries a different label in each stage, and the label is checked
        // before it is clicked.
        TextView advance = row(list(activity, target), orderId).findViewById(R.id.accept_order_txt);
        assertEquals(button, advance.getText().toString());
        advance.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        confirm(confirmation);
    }

    /** Waits for the confirmation dialog, checks its message and presses OK. */
    public static void confirm(String message) {
        // messageOf returns null until the latest dialog is a MaterialDialog with a dia_msg view,
        // so the wait skips the yes/no dialog.
        TestBackend.idleUntil(() -> messageOf(ShadowDialog.getLatestDialog()) != null);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, messageOf(done));
        done.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String messageOf(Dialog dialog) {
        // Dialogs without a custom view, like the yes/no confirmation, give null.
        if (!(dialog instanceof MaterialDialog) || ((MaterialDialog) dialog).getCustomView() == null) {
            return null;
        }
        TextView message = ((MaterialDialog) dialog).getCustomView().findViewById(R.id.dia_msg);
        return message == null ? null : message.getText().toString();
    }

    /** The stored row of this order. */
    public static JsonObject order(BackendServer server, String orderId) {
        // Linear scan of the onlineOrders table. A missing id throws AssertionError, so the test
        // fails with the id named.
        for (JsonElement row : server.table("onlineOrders")) {
            if (row.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    static RecyclerView waitForRows(Activity activity, String target, int count) {
        // list gives null while the tab's fragment has no view, and that case is checked first.
        TestBackend.idleUntil(() -> list(activity, target) != null && list(activity, target).getAdapter().getItemCount() == count);
        RecyclerView list = list(activity, target);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** The order list of the tab with this stage, laid out on a tall screen. */
    private static RecyclerView list(Activity activity, String target) {
        // Uses the platform fragment manager. Fragments without a view are skipped before their
        // arguments are read.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getView() != null && target.equals(fragment.getArguments().getString("target"))) {
                // The list is laid out on every lookup, so rows added since the last call are
                // bound.
                return layOut(fragment.getView().findViewById(R.id.token_recycler));
            }
        }
        return null;
    }

    static RecyclerView layOut(RecyclerView list) {
        // An exact 1080 by 1600 size lets the RecyclerView bind the rows that fit; rows further
        // down need a scroll first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list;
    }

    /** The shown row of this order, or null. */
    static View row(RecyclerView list, String orderId) {
        // Only child views currently attached are searched, so an order scrolled out of view gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestBackend.showsText(list.getChildAt(i), "#" + orderId)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
