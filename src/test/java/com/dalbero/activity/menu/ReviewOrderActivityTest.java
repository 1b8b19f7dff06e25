/*
 * Drives ReviewOrderActivity for order #1, opened from its row in TakeOrderHomeActivity's open
 * tab, through a discount, billing, payment and sending the invoice, then checks the closed tab.
 * openReview sets the rupee field, so each test calls it before reading rupee. order reads the
 * "orders" table by position, taking id n as row n-1, which holds only while rows stay in id
 * order. Each step waits on the screen or the table, since replies and reloads arrive after the
 * tap.
 */
package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewOrderActivityTest {

    private BackendServer server;
    private String rupee;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    @Test
    public void anOrderIsReviewedDiscountedBilledPaidAndThenListedAsClosed() {
        View screen = openReview();
        // 552.3 is the 518 subtotal plus 34.3, both checked below.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, rupee + "552.3"));
        assertTrue(TestBackend.laidOutShows(screen, "Paneer Tikka") && TestBackend.laidOutShows(screen, "Cold Coffee"));
        assertTrue(TestBackend.laidOutShows(screen, rupee + "518") && TestBackend.laidOutShows(screen, rupee + "34.3"));

        // The footer offers no discount type: a fresh apply is a percentage of the typed value.
        assertFalse(screen.findViewById(R.id.discount_spinner).isShown() || screen.findViewById(R.id.discount_rg).isShown());
        ((EditText) screen.findViewById(R.id.dis_value_edt)).setText("10");
        TestBackend.tap(screen, "Apply");
        // 10% of the 518 subtotal is 51.8, and 552.3 minus 51.8 gives the new total 500.5.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, rupee + "500.5"));
        assertEquals("Discount applied", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.laidOutShows(screen, rupee + "51.8"));
        assertEquals("500.5", order("1").get("total").getAsString());

        // The unpaid bill leaves the order "unpaid" with an invoice code and hides the Generate
        // Bill button.
        confirm(screen, "Generate Bill", "Generate Bill (Unpaid)", "Bill generated");
        assertEquals("unpaid", order("1").get("state").getAsString());
        assertFalse(order("1").get("invoiceCode").getAsString().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.generate_bill).getVisibility());

        // Paying closes the order and shows the send-invoice button.
        confirm(screen, "Bill Paid", "Pay Bill", "Order closed");
        assertEquals("closed", order("1").get("state").getAsString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send_inv).getVisibility());

        screen.findViewById(R.id.send_inv).performClick();
        View send = TestBackend.dialogShowing("SEND INVOICE");
        // The phone field is filled with the order's customer number.
        assertEquals("9876543210", ((EditText) send.findViewById(R.id.phn_edt)).getText().toString());
        ((EditText) send.findViewById(R.id.email_edt)).setText("guest@example.com");
        TestBackend.tap(send, "SEND INVOICE");
        // Waits until the server's row gains invoiceEmail, which the send adds.
        TestBackend.idleUntil(() -> order("1").has("invoiceEmail"));
        assertEquals("guest@example.com|9876543210", order("1").get("invoiceEmail").getAsString() + "|" + order("1").get("invoiceMobileNo").getAsString());

        TakeOrderHomeActivity home = Robolectric.buildActivity(TakeOrderHomeActivity.class).setup().get();
        // Tab 1 lists closed orders and tab 0 open ones.
        RecyclerView closedList = list(home, 1);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(closedList, "#1"));
        assertTrue(TestBackend.laidOutShows(closedList, rupee + "500.5"));
        // The paid order has left the open list.
        assertFalse(TestBackend.laidOutShows(list(home, 0), "#1"));
    }

    @Test
    public void aDiscountThatIsNoNumberIsRefused() {
        View screen = openReview();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Paneer Tikka"));

        ((EditText) screen.findViewById(R.id.dis_value_edt)).setText(".");
        TestBackend.tap(screen, "Apply");
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Please enter a valid discount", ShadowToast.getTextOfLatestToast());
        assertEquals("", order("1").get("discountType").getAsString());
    }

    @Test
    public void aBillThatTheServerRefusesLeavesTheOrderOpenOnScreen() {
        View screen = openReview();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Paneer Tikka"));
        // The server's copy is changed after the screen loaded, so the screen still shows the
        // order open while the bill is refused.
        order("1").addProperty("state", "cancelled");

        TestBackend.tap(screen, "Generate Bill");
        TestBackend.tap(TestBackend.dialogShowing("Generate Bill (Unpaid)"), "YES");
        // The progress bar hides when the request ends; Generate Bill stays visible.
        TestBackend.idleUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.generate_bill).getVisibility());
    }

    /** Opens the review of order #1 from its row in the open orders tab. */
    private View openReview() {
        TakeOrderHomeActivity home = Robolectric.buildActivity(TakeOrderHomeActivity.class).setup().get();
        rupee = home.getString(R.string.rupee_symbol);
        RecyclerView openList = list(home, 0);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(openList, "#1"));
        // The row's "View" starts the review for a result, with order_type "open".
        TestBackend.tap(TestBackend.row(openList, "#1"), "View");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("open", started.intent.getStringExtra("order_type"));
        // Built from the exact started intent, so it gets the row's extras.
        return Robolectric.buildActivity(ReviewOrderActivity.class, started.intent).setup().get().getWindow().getDecorView();
    }

    /** Taps the button, says YES to its question and OK to the server's answer. */
    private void confirm(View screen, String button, String question, String answer) {
        TestBackend.tap(screen, button);
        TestBackend.tap(TestBackend.dialogShowing(question), "YES");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing(answer) != null);
        TestBackend.tap(TestBackend.dialogShowing(answer), "OK");
        // OK loads the order again: the list is filled anew once the spinner has gone.
        View loading = screen.findViewById(R.id.progressBar);
        TestBackend.idleUntil(() -> loading.getVisibility() == View.GONE && TestBackend.laidOutShows(screen, "Paneer Tikka"));
    }

    private static RecyclerView list(TakeOrderHomeActivity home, int tab) {
        return home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.open_recycler);
    }

    private JsonObject order(String id) {
        // The id is parsed and used as a position, so id "1" reads row 0.
        return server.table("orders").get(Integer.parseInt(id) - 1).getAsJsonObject();
    }
}
