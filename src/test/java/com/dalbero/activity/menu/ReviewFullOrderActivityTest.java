/*
 * Checks ReviewFullOrderActivity, which reviews several orders of one customer together and bills
 * them at once. The first test builds the intent with two OpenOrderModel objects and their ids,
 * pays in cash, then checks that both orders closed under one invoice code and that the invoice
 * web view was started. The second opens the screen for an id with no order and tries to pay.
 */
package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.model.menu.OpenOrderModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReviewFullOrderActivityTest {

    @Test
    public void aCustomersOrdersAreReviewedTogetherAndPaidOnOneInvoice() {
        BackendServer server = TestBackend.signIn("101");
        // As the tokens screen opens it for the orders picked there.
        OpenOrderModel first = new OpenOrderModel("1", "3", "518", "0", "34.3", "552.3", "9876543210", "Meera Shah", "", "");
        // Both models name the same customer; 247.5 is 230 plus 17.5, as 552.3 is 518 plus 34.3 in
        // the first.
        OpenOrderModel second = new OpenOrderModel("4", "2", "230", "0", "17.5", "247.5", "9876543210", "Meera Shah", "", "1");
        // order_ids lists the ids comma separated, with a trailing comma.
        Intent intent = new Intent().putExtra("open_order_model", first).putExtra("order_type", "open")
                .putExtra("order_ids", "1,4,").putParcelableArrayListExtra("order_list", new ArrayList<>(Arrays.asList(first, second)));
        ReviewFullOrderActivity review = Robolectric.buildActivity(ReviewFullOrderActivity.class, intent).setup().get();
        View screen = review.getWindow().getDecorView();
        String rupee = review.getString(R.string.rupee_symbol);
        // The combined total 799.8 is 552.3 plus 247.5, the two orders' totals.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, rupee + "799.8"));
        assertTrue(TestBackend.laidOutShows(screen, "Order #1") && TestBackend.laidOutShows(screen, "Order #4"));
        assertTrue(TestBackend.laidOutShows(screen, "Paneer Tikka") && TestBackend.laidOutShows(screen, "Sweet Corn Soup"));
        assertTrue(TestBackend.laidOutShows(screen, "Token #1"));

        TestBackend.tap(screen, "Generate Bill");
        // The payment dialog is found by its "Cash" choice both times: once to pick cash, once to
        // press DONE.
        TestBackend.tap(TestBackend.dialogShowing("Cash"), "Cash");
        TestBackend.tap(TestBackend.dialogShowing("Cash"), "DONE");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Order closed") != null);
        TestBackend.tap(TestBackend.dialogShowing("Order closed"), "OK");

        // Rows 0 and 3 of the table are orders 1 and 4.
        JsonObject one = server.table("orders").get(0).getAsJsonObject();
        JsonObject four = server.table("orders").get(3).getAsJsonObject();
        assertEquals("closed", one.get("state").getAsString());
        assertEquals("C", four.get("paymentMode").getAsString());
        // Compared as JSON elements, so both orders must carry the same invoice code.
        assertEquals(one.get("invoiceCode"), four.get("invoiceCode"));
        Intent invoice = shadowOf(review).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(one.get("invoiceCode").getAsString(), invoice.getStringExtra("invoiceCode"));
        assertEquals("9876543210", invoice.getStringExtra("mobileNo"));
        // After starting the invoice view the review finishes.
        assertTrue(review.isFinishing());
    }

    @Test
    public void payingBeforeAnOrderHasLoadedSaysTheOrderIsMissing() {
        TestBackend.signIn("101");
        ReviewFullOrderActivity review = Robolectric.buildActivity(ReviewFullOrderActivity.class,
                new Intent().putExtra("order_ids", "999")).setup().get();
        TestBackend.settle();
        review.findViewById(R.id.bill_paid).performClick();
        TestBackend.tap(TestBackend.dialogShowing("Pay Bill"), "YES");
        // With no loaded order, confirming payment is refused with this toast.
        assertEquals("Order ID missing", ShadowToast.getTextOfLatestToast());
    }
}
