/*
 * Tests the invoice home screen against the in-process BackendServer. They cover the closed-order
 * list and its pull-to-refresh totals, the one-off invoice form from input checks through the
 * review screen, and a late load arriving after the activity is recreated. Each test calls
 * openList first, which builds the activity and sets the home and rupee fields that later steps
 * and the other helpers read. openForm and fill only work after openList has run.
 */
package com.dalbero.activity.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric, so each activity is built and driven on the JVM and backend calls are
 * answered by the server that signIn returns.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceHomeActivityTest {

    /**
     * Replaced before every test, so rows edited by one test never leak into another.
     */
    private BackendServer server;
    /**
     * Set by openList. openForm, and the intent checks that go through shadowOf(home), need
     * openList to have run first.
     */
    private InvoiceHomeActivity home;
    /**
     * The symbol the app puts before amounts, read from the same preferences the screen uses, so
     * expected strings match whatever currency is set.
     */
    private String rupee;

    @Before
    public void signIn() {
        // Every test starts signed in against freshly seeded tables. The row indexes and counts
        // below depend on that seed.
        server = TestBackend.signIn("101");
    }

    @Test
    public void closedOrdersAreListedWithTotalsRefreshedOnPullAndOpenTheirInvoice() throws Exception {
        RecyclerView list = openList(1);
        View row = TestBackend.row(list, "Invoice 01/2025-26/1");
        // Each expected string is also the assertion message, so a failure names the piece of the
        // row that is missing.
        for (String shown : new String[] {"Meera Shah", "9876543210", rupee + "418.95",
                DateUtil.convertToReadableDate("2026-01-05 19:10:00")}) {
            assertTrue(shown, TestBackend.showsText(row, shown));
        }

        // The invoice page gave a discount of 18.95 on INV501-1.
        server.table("orders").get(2).getAsJsonObject().addProperty("discountType", "2");
        // The test changes the backend's row directly and then pulls to refresh. The list can only
        // show the new total by loading it again.
        server.table("orders").get(2).getAsJsonObject().addProperty("discountValue", "18.95");
        TestBackend.pullDown(home.findViewById(R.id.swiperefresh));
        // 418.95 less the 18.95 discount gives 400. The wait ends as soon as a laid-out row shows
        // that figure.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(list, rupee + "400"));
        assertTrue(TestBackend.laidOutShows(list, rupee + "400"));

        TestBackend.tap(TestBackend.row(list, "Meera Shah"), "VIEW");
        // getNextStartedActivity hands back the oldest start not yet taken, which is the one the
        // VIEW tap caused.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), started.getComponent().getClassName());
        // The three extras are joined with '|' so that a single assertion reports all of them at
        // once.
        assertEquals("https://app.example/addo/invoice/INV501-1|INV501-1|9876543210", started.getStringExtra("url") + "|"
                + started.getStringExtra("invoiceCode") + "|" + started.getStringExtra("mobileNo"));
    }

    @Test
    public void aOneOffInvoiceIsAddedClosedReviewedAndListed() {
        RecyclerView list = openList(1);
        View form = openForm();
        fill(form, "9000012345", "Asha Rao", "Catering for 20", "2", "250", "18");
        TestBackend.tap(form, "CREATE INVOICE");
        // The invoice is created off the main thread, so the test waits for the success dialog
        // before tapping OK.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Invoice generated") != null);
        TestBackend.tap(TestBackend.dialogShowing("Invoice generated"), "OK");

        // The seed holds four orders (see the count check in the validation test), so the new
        // invoice is index 4 and gets id 5.
        JsonObject order = server.table("orders").get(4).getAsJsonObject();
        JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
        // Total 590 is 2 × 250 = 500, plus 18% tax of 90.
        assertEquals("5|closed|INV501-2|9000012345|Asha Rao|590", order.get("id").getAsString() + "|"
                + order.get("state").getAsString() + "|" + order.get("invoiceCode").getAsString() + "|"
                + order.get("mobileNo").getAsString() + "|" + order.get("customerName").getAsString() + "|"
                + order.get("total").getAsString());
        // itemId -1 marks a free-text line that does not come from the menu.
        assertEquals("-1|Catering for 20|250|18|2", item.get("itemId").getAsString() + "|" + item.get("itemName").getAsString()
                + "|" + item.get("itemPrice").getAsString() + "|" + item.get("tax").getAsString() + "|" + item.get("qty").getAsString());

        // The first start after OK is the review screen, opened with the new order as a parcelable
        // and the closed order type.
        Intent review = shadowOf(home).getNextStartedActivity();
        assertEquals("closed", review.getStringExtra("order_type"));
        assertEquals("5", ((OpenOrderModel) review.getParcelableExtra("open_order_model")).getId());
        // The review activity is built from the captured intent, so it receives exactly the extras
        // the list screen sent.
        View screen = Robolectric.buildActivity(ReviewOrderActivity.class, review).setup().get().getWindow().getDecorView();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Catering for 20"));
        assertTrue(TestBackend.laidOutShows(screen, rupee + "590"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send_inv).getVisibility());

        // Going back pops the form. executePendingTransactions applies that at once, so the list
        // view looked up next is the current one.
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        RecyclerView reloaded = home.findViewById(R.id.token_recycler);
        // The list grows from one invoice to two once it has loaded again.
        TestBackend.idleUntil(() -> reloaded.getAdapter().getItemCount() == 2);
        assertTrue(TestBackend.showsText(TestBackend.row(reloaded, "Asha Rao"), rupee + "590"));
    }

    @Test
    public void theFormRefusesAMissingPhoneOrMrpAndShowsTheBackendsError() {
        // The count argument is 1 because only one closed invoice is seeded.
        openList(1);
        View form = openForm();
        fill(form, "", "Asha Rao", "Catering", "1", "250", "");
        TestBackend.tap(form, "CREATE INVOICE");
        // An empty phone is rejected on the device before any request, so the toast is already
        // there without waiting.
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        fill(form, "9000012345", "Asha Rao", "Catering", "1", "", "");
        TestBackend.tap(form, "CREATE INVOICE");
        assertEquals("MRP is required", ShadowToast.getTextOfLatestToast());

        // A lone "." gets past the local MRP-empty check but is not a number. The price error
        // therefore comes back from the backend, which is why this case waits.
        fill(form, "9000012345", "Asha Rao", "Catering", "1", ".", "");
        TestBackend.tap(form, "CREATE INVOICE");
        TestBackend.idleUntil(() -> "Please enter a valid price".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please enter a valid price", ShadowToast.getTextOfLatestToast());
        // No progress dialog is left open and the orders table still has its four seeded rows, so
        // nothing was saved.
        assertNull(TestBackend.dialogShowing("Generating Invoice"));
        assertEquals(4, server.table("orders").size());
    }

    /** The invoice list of the "invc" tile, once it shows this many invoices. */
    @Test
    public void invoicesArrivingAfterTheScreenTurnedFillOnlyTheNewScreen() {
        // This controller is the only handle on the activity that exists after recreate.
        ActivityController<InvoiceHomeActivity> turning;
        // The phone turns before the stand-in answers with the closed orders.
        synchronized (server) {
            // Building and recreating both happen inside one block synchronized on server. Any
            // server code that synchronizes on the same object has to wait until both steps are
            // done.
            turning = Robolectric.buildActivity(InvoiceHomeActivity.class).setup();
            turning.recreate();
        }
        RecyclerView list = turning.get().findViewById(R.id.token_recycler);
        // Exactly one row means the recreated screen shows the single closed invoice once, with no
        // extra copy added by the first instance's load.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Builds the invoice home, reads the currency symbol, and waits until the list adapter holds
     * exactly the expected number of invoices. It fails if that count is not reached.
     */
    private RecyclerView openList(int invoices) {
        home = Robolectric.buildActivity(InvoiceHomeActivity.class).setup().get();
        rupee = AppUtil.getCurrencySymbol(home, new UenPreferences(home));
        RecyclerView list = home.findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == invoices);
        assertEquals(invoices, list.getAdapter().getItemCount());
        return list;
    }

    /** The one-off invoice form, opened by the list's button. */
    private View openForm() {
        // The form comes in as a fragment. Running pending transactions attaches it synchronously
        // so its views can be found.
        home.findViewById(R.id.create_invoice_fab).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Takes the root of the hierarchy holding the form's create text, so fill can find all six
        // fields from that root.
        return home.findViewById(R.id.inv_create_txt).getRootView();
    }

    /**
     * values must hold at least six entries in the order phone, name, description, qty, MRP,
     * taxes, or the loop throws. An empty string clears a field.
     */
    private static void fill(View form, String... values) {
        int[] fields = {R.id.inv_phn_edt, R.id.inv_name_edt, R.id.inv_desc_edt, R.id.qty_edt, R.id.mrp_edt, R.id.taxes_edt};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
    }
}
