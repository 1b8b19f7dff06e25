/*
 * Opens the invoice web view for a seeded order, then drives its Send Invoice and discount
 * dialogs. After each change it checks both the order row in the backend and the page served.
 * open() reports the page load as finished itself, and page() fetches what the view last loaded.
 * send, discount and awaitDialog each find a dialog by its text and tap a button in it.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CustomWebviewActivityTest {

    private BackendServer server;
    private CustomWebviewActivity invoice;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    /** Opens the invoice as the invoice list does; the page loads. */
    private void open(String invoiceCode) {
        // The extras give the page URL, the guest's number and the invoice code that the dialogs
        // act on.
        invoice = Robolectric.buildActivity(CustomWebviewActivity.class, new Intent()
                .putExtra("url", "https://app.example/addo/invoice/" + invoiceCode)
                .putExtra("mobileNo", "9876543210")
                .putExtra("invoiceCode", invoiceCode)).setup().get();
        WebView page = invoice.findViewById(R.id.webview);
        // Calling onPageFinished with the last loaded URL makes the screen react as after a
        // finished load, before send_inv's visibility is checked.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    /** The page the web view loaded, as the stand-in serves it. */
    private String page() throws IOException {
        return TestBackend.loadedPage(invoice.findViewById(R.id.webview));
    }

    /** The seeded order billed as INV501-1. */
    private JsonObject order() {
        // Walks the orders table for the seeded order; if it is missing, the test fails with an
        // AssertionError.
        for (JsonElement order : server.table("orders")) {
            if (order.getAsJsonObject().get("invoiceCode").getAsString().equals("INV501-1")) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError("no order INV501-1");
    }

    private void send(String phone, String email) {
        invoice.findViewById(R.id.send_inv).performClick();
        // dialogShowing finds the showing dialog by a text it contains.
        View dialog = TestBackend.dialogShowing("Send Invoice");
        ((EditText) dialog.findViewById(R.id.phn_edt)).setText(phone);
        ((EditText) dialog.findViewById(R.id.email_edt)).setText(email);
        TestBackend.tap(dialog, "SEND INVOICE");
    }

    private void discount(int type, String value) {
        invoice.findViewById(R.id.disc_inv).performClick();
        View dialog = TestBackend.dialogShowing("APPLY");
        ((RadioButton) dialog.findViewById(type)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.amt_dis_edt)).setText(value);
        TestBackend.tap(dialog, "APPLY");
    }

    private void awaitDialog(String text) {
        TestBackend.idleUntil(() -> TestBackend.dialogShowing(text) != null);
        TestBackend.tap(TestBackend.dialogShowing(text), "OK");
    }

    @Test
    public void theInvoicePageLoadsAndIsSentAndDiscounted() throws IOException {
        open("INV501-1");
        // The URL actually loaded is the test backend's, with the same invoice path.
        assertEquals(server.url() + "/addo/invoice/INV501-1", shadowOf((WebView) invoice.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.send_inv).getVisibility());
        // page() is passed as the failure message, so a mismatch prints the whole page.
        assertTrue(page(), page().contains("Margherita (Large) x 1") && page().contains("<td>total</td><td>418.95</td>"));

        send("9876543210", "");
        awaitDialog("Invoice Successfully Sent!");
        assertEquals("9876543210", order().get("invoiceMobileNo").getAsString());
        // Sending by email alone, with the phone left empty, is also accepted.
        send("", "meera@example.com");
        awaitDialog("Invoice Successfully Sent!");
        assertEquals("meera@example.com", order().get("invoiceEmail").getAsString());

        discount(R.id.per_dis_rd, "10");
        awaitDialog("Discount Applied!");
        assertEquals("10", order().get("discountValue").getAsString());
        assertTrue(page(), page().contains("<td>total</td><td>379.05</td>"));
        // The amount discount replaces the percentage one rather than adding to it: 418.95 minus
        // 50 is 368.95.
        discount(R.id.amt_dis_rd, "50");
        awaitDialog("Discount Applied!");
        assertTrue(page(), page().contains("<td>total</td><td>368.95</td>"));
    }

    @Test
    public void anEmptyFieldIsRefusedOnScreenAndAnUnknownInvoiceIsReported() {
        open("INV501-1");
        send("", "");
        // Empty fields are refused on screen with a toast before any request is made.
        assertEquals("Mobile Number or Email is required", ShadowToast.getTextOfLatestToast());
        discount(R.id.per_dis_rd, "");
        assertEquals("Percentage value is required", ShadowToast.getTextOfLatestToast());
        discount(R.id.amt_dis_rd, "");
        assertEquals("Amount value is required", ShadowToast.getTextOfLatestToast());
        // settle lets any pending request run. The order then still has no invoice number and an
        // empty discount, proving nothing was sent.
        TestBackend.settle();
        assertFalse(order().has("invoiceMobileNo"));
        assertEquals("", order().get("discountValue").getAsString());

        // An unknown code passes the form's checks and is refused only by the backend, so the
        // toast has to be awaited.
        open("INV501-99");
        send("9876543210", "");
        TestBackend.idleUntil(() -> "Invoice not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invoice not found", ShadowToast.getTextOfLatestToast());
    }
}
