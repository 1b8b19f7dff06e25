/*
 * Tests the hour-management screen, whose pager has a customers tab (0) and a history tab (1), and
 * the form that adds hours for a new customer or updates an existing one. A successful send shows
 * a dialog; its OK finishes the form and starts CustomWebviewActivity on the invoice, whose page
 * is read back from the backend. The stored effect is checked on the "corporates" and
 * "hourHistory" tables, by joining chosen fields with "|" and comparing the result to one expected
 * string. The customer rows show that corpType 0 is a corporate and 1 an individual.
 */
package com.dalbero.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.adapter.events.EventViewPagerAdapter;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HourManagementViewPagerActivityTest {

    private BackendServer server;

    @Before
    public void signIn() {
        // Sign-in comes before each test builds its screens, so they load from this backend.
        server = TestBackend.signIn("101");
    }

    /** Opens the hour_management tile's screen as HomeAdapter does. */
    private static HourManagementViewPagerActivity open() {
        Intent intent = new Intent().putExtra("title", "Hour Management");
        return Robolectric.buildActivity(HourManagementViewPagerActivity.class, intent).setup().get();
    }

    /** The list of this tab (0 customers, 1 history) once it holds this many rows. */
    private static RecyclerView tab(HourManagementViewPagerActivity hours, int position, int rows) {
        ViewPager pager = hours.findViewById(R.id.viewpager);
        // The pager's adapter is an EventViewPagerAdapter holding framework Fragments, whose views
        // hold the token_recycler list.
        android.app.Fragment page = ((EventViewPagerAdapter) pager.getAdapter()).getItem(position);
        RecyclerView list = page.getView().findViewById(R.id.token_recycler);
        // Waits for an adapter with exactly this row count, then asserts it, so a wrong count
        // fails on the count itself.
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the form as the started intent asks, fills it, sends it and waits for the reply. */
    private static AddHourManagementActivity send(Intent started, String... fields) {
        AddHourManagementActivity form = Robolectric.buildActivity(AddHourManagementActivity.class, started).setup().get();
        // The ids line up with the fields in order, so at most six fields may be passed; a null
        // field is skipped, and any missing trailing fields stay empty.
        int[] ids = {R.id.phone_edt, R.id.hours_edt, R.id.price_edt, R.id.company_name_edt, R.id.company_domain_edt, R.id.email_edt};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                type(form, ids[i], fields[i]);
            }
        }
        form.findViewById(R.id.create_pkg_btn).performClick();
        return form;
    }

    /** Taps OK on the success dialog and returns the invoice page it opens. */
    private static Intent invoice(AddHourManagementActivity form, String message) {
        // dialogShowing returns the showing dialog with this message, or null, and is polled until
        // the backend reply produces one.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing(message) != null);
        TestBackend.tap(TestBackend.dialogShowing(message), "OK");
        // Confirming the success dialog finishes the form before the invoice screen starts.
        assertTrue(form.isFinishing());
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    /** Opens the started invoice screen; once its page has loaded, the page as the stand-in serves it. */
    private static String page(Intent web) throws IOException {
        CustomWebviewActivity invoice = Robolectric.buildActivity(CustomWebviewActivity.class, web).setup().get();
        WebView view = invoice.findViewById(R.id.webview);
        // The shadow WebView only records the loaded URL, so onPageFinished is called by hand to
        // reach the state where send_inv is shown.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.send_inv).getVisibility());
        return TestBackend.loadedPage(view);
    }

    private JsonObject last(String table) {
        // The newest row is taken to be the last one in the table, and this fails on an empty
        // table.
        return server.table(table).get(server.table(table).size() - 1).getAsJsonObject();
    }

    private static String fields(JsonObject row, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            // The separator goes before every value but the first, so fields(row, "id", "mode")
            // gives, for example, "4|added".
            text.append(text.length() == 0 ? "" : "|").append(row.get(name).getAsString());
        }
        return text.toString();
    }

    @Test
    public void customersShowHoursBoughtAndConsumedAndHistoryListsEveryEntry() {
        HourManagementViewPagerActivity hours = open();
        // Tab 0 holds three customers, and each row shows the bought and consumed hours.
        RecyclerView customers = tab(hours, 0, 3);
        View acme = TestBackend.row(customers, "Acme Labs");
        for (String shown : new String[]{"Corporate", "9845012345", "acmelabs.in", "Bought: 40 hrs", "Consumed: 12 hrs"}) {
            assertTrue(shown, TestBackend.showsText(acme, shown));
        }
        // The individual customer has no company name, so its row is found by phone number.
        View individual = TestBackend.row(customers, "9900112233");
        assertTrue(TestBackend.showsText(individual, "Individual") && TestBackend.showsText(individual, "Bought: 10 hrs"));

        ((ViewPager) hours.findViewById(R.id.viewpager)).setCurrentItem(1);
        // History lists six entries: a purchase shows "+ N hrs" and a consumption shows "- N hrs".
        RecyclerView history = tab(hours, 1, 6);
        assertTrue(TestBackend.showsText(TestBackend.row(history, "Order #7001"), "+ 40 hrs"));
        View consumed = TestBackend.row(history, "Order #7004");
        assertTrue(TestBackend.showsText(consumed, "- 12 hrs") && TestBackend.showsText(consumed, "Acme Labs"));
        assertTrue(TestBackend.showsText(TestBackend.row(history, "Order #7003"), "Individual"));
    }

    @Test
    public void aCustomersHistoryListsOnlyTheirEntries() {
        HourManagementViewPagerActivity hours = open();
        // HISTORY on a customer row opens a list of only that customer's entries, which here is
        // two.
        TestBackend.tap(TestBackend.row(tab(hours, 0, 3), "Acme Labs"), "HISTORY");
        Intent started = shadowOf(hours).getNextStartedActivity();
        assertEquals(HourManagementListActivity.class.getName(), started.getComponent().getClassName());

        HourManagementListActivity list = Robolectric.buildActivity(HourManagementListActivity.class, started).setup().get();
        // The list sits in a fragment inside hour_list_frame, not in a pager.
        RecyclerView history = list.getFragmentManager().findFragmentById(R.id.hour_list_frame).getView().findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> history.getAdapter() != null);
        assertEquals(2, history.getAdapter().getItemCount());
        assertTrue(TestBackend.showsText(TestBackend.row(history, "Order #7004"), "- 12 hrs"));
        assertTrue(TestBackend.showsText(TestBackend.row(history, "Order #7001"), "+ 40 hrs"));
    }

    @Test
    public void hoursForANewCorporateAndANewIndividualAreStoredAndTheirInvoicesOpen() throws IOException {
        HourManagementViewPagerActivity hours = open();
        hours.findViewById(R.id.add_hour_fab).performClick();
        Intent add = shadowOf(hours).getNextStartedActivity();
        // The add button starts the form with action "add".
        assertEquals("add", add.getStringExtra("action"));

        AddHourManagementActivity form = send(add, "9811100011", "10", "500", "Orbit Works", "orbit.works", "hr@orbit.works");
        Intent web = invoice(form, "Hours added and invoice generated");
        // The three extras are joined so that one assertion checks the invoice URL, number and
        // code together.
        assertEquals("https://merchant-portal.example/addo/invoice/HRS501-7007|9811100011|HRS501-7007",
                web.getStringExtra("url") + "|" + web.getStringExtra("mobileNo") + "|" + web.getStringExtra("invoiceCode"));
        String page = page(web);
        // Ten hours at 500 give a subtotal of 5000.00; the total of 5900.00 adds 900.00 in taxes,
        // 18% of the subtotal.
        assertTrue(page, page.contains("Orbit Works") && page.contains("<td>10 hrs</td><td>5000.00</td>") && page.contains("<td>total</td><td>5900.00</td>"));
        // The new corporate takes the next id after the three seeded rows, with corpType 0 and
        // nothing consumed.
        assertEquals("4|Orbit Works|hr@orbit.works|0|10|0", fields(last("corporates"), "id", "company", "admin_email", "corpType",
                "hours_bought", "hours_consumed"));
        assertEquals("4|added|10|5000.00|900.00|5900.00", fields(last("hourHistory"), "corporateId", "mode", "hours_bought",
                "subTotal", "taxes", "total"));

        // The add intent is reused, and a second form is built from it for an individual.
        AddHourManagementActivity individual = Robolectric.buildActivity(AddHourManagementActivity.class, add).setup().get();
        ((RadioButton) individual.findViewById(R.id.indi_rd)).performClick();
        assertEquals(View.GONE, individual.findViewById(R.id.company_name_ll).getVisibility());
        type(individual, R.id.phone_edt, "9822200022");
        type(individual, R.id.hours_edt, "4");
        type(individual, R.id.price_edt, "350.5");
        individual.findViewById(R.id.create_pkg_btn).performClick();
        Intent individualWeb = invoice(individual, "Hours added and invoice generated");
        // The second invoice gets its own code.
        assertEquals("HRS501-7008", individualWeb.getStringExtra("invoiceCode"));
        assertTrue(page(individualWeb).contains("<p>9822200022</p>"));
        assertEquals("5|9822200022|1|4", fields(last("corporates"), "id", "mobileNo", "corpType", "hours_bought"));
        // 4 hours at 350.5 give 1402.00, and 18% of that is 252.36, so the total is 1654.36.
        assertEquals("1402.00|252.36|1654.36", fields(last("hourHistory"), "subTotal", "taxes", "total"));
    }

    @Test
    public void updatingAnIndividualAddsTheHoursAndKeepsThemIndividual() {
        HourManagementViewPagerActivity hours = open();
        // ADD HOURS on an existing row opens the form with action "update", prefilled from that
        // customer.
        TestBackend.tap(TestBackend.row(tab(hours, 0, 3), "9900112233"), "ADD HOURS");
        Intent update = shadowOf(hours).getNextStartedActivity();
        assertEquals("update", update.getStringExtra("action"));

        AddHourManagementActivity form = Robolectric.buildActivity(AddHourManagementActivity.class, update).setup().get();
        assertTrue(((RadioButton) form.findViewById(R.id.indi_rd)).isChecked());
        assertEquals(View.GONE, form.findViewById(R.id.company_name_ll).getVisibility());
        // The hours field starts at the customer's current bought hours.
        assertEquals("10", ((EditText) form.findViewById(R.id.hours_edt)).getText().toString());
        type(form, R.id.hours_edt, "5");
        type(form, R.id.price_edt, "400");
        form.findViewById(R.id.create_pkg_btn).performClick();
        assertEquals("9900112233", invoice(form, "Hours updated and invoice generated").getStringExtra("mobileNo"));

        // No row is added: customer 3 keeps its id and type, bought hours go from 10 to 15 and
        // consumed stays at 3.
        assertEquals(3, server.table("corporates").size());
        assertEquals("3|1|15|3", fields(server.table("corporates").get(2).getAsJsonObject(), "id", "corpType", "hours_bought",
                "hours_consumed"));
        // 5 hours at 400 give 2000.00 plus 360.00 (18%) in taxes, a total of 2360.00.
        assertEquals("3|added|5|2360.00", fields(last("hourHistory"), "corporateId", "mode", "hours_bought", "total"));
    }

    @Test
    public void aCorporateWithoutEmailOrAPriceTheBackendRefusesIsNotStored() {
        // The form is built straight from an "add" intent; with only four fields given, the email
        // stays empty and sending stops with a toast.
        AddHourManagementActivity form = send(new Intent().putExtra("action", "add"), "9811100011", "10", "500", "Orbit Works");
        assertEquals("Email is required", ShadowToast.getTextOfLatestToast());

        type(form, R.id.email_edt, "hr@orbit.works");
        // A price of "." gets past the email check, and the rejection arrives as a toast, which is
        // polled for.
        type(form, R.id.price_edt, ".");
        form.findViewById(R.id.create_pkg_btn).performClick();
        TestBackend.idleUntil(() -> "Please enter a valid price".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please enter a valid price", ShadowToast.getTextOfLatestToast());
        // The form stays open, and both tables keep their seeded row counts.
        assertFalse(form.isFinishing());
        assertEquals(3, server.table("corporates").size());
        assertEquals(6, server.table("hourHistory").size());
    }
}
