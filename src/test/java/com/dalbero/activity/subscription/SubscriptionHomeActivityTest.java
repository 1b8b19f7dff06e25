/*
 * Drives the subscription screens under Robolectric against the BackendServer that
 * TestBackend.signIn returns, checking both what the screens show and which rows end up in the
 * server's tables. Each flow builds an activity, acts on its views, then reads the Intent that
 * activity started and builds the next screen from it, so one test can cross the package pages,
 * the add or search form and the review screens. The subscription helper writes order rows
 * straight into the orders table before a screen opens, so the search, recent and dashboard
 * screens read seeded data. Screens load their data asynchronously, so every assertion on loaded
 * content waits in TestBackend.idleUntil first.
 */
package com.dalbero.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.menu.ReviewFullOrderActivity;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.adapter.subscription.SubscriptionViewPagerAdapter;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The Robolectric runner provides the Android framework on the JVM, so activities can be built,
 * clicked and inspected without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionHomeActivityTest {

    /**
     * Server for the signed-in user; tests read its tables to check what the screens stored and
     * write rows to seed what the screens will read.
     */
    private BackendServer server;

    /**
     * Runs before every test, so each test signs in again and works against the server handle
     * returned for that run.
     */
    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    /** The packages screen once its pages have arrived. */
    private static SubscriptionViewPagerActivity packages() {
        // setup() takes the activity through create, start and resume, so its views exist; the
        // package pages themselves arrive later.
        SubscriptionViewPagerActivity activity = Robolectric.buildActivity(SubscriptionViewPagerActivity.class, new Intent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.feedback_viewpager);
        // The pager gets its adapter only once the packages have loaded, so nothing below may
        // touch getAdapter() until this wait ends.
        TestBackend.idleUntil(() -> pager.getAdapter() != null);
        return activity;
    }

    @Test
    public void eachCardOpensItsScreen() {
        SubscriptionHomeActivity home = Robolectric.buildActivity(SubscriptionHomeActivity.class, new Intent()).setup().get();
        // Each pair maps a home card's view id to the activity class that card must start; the
        // loop clicks them in this order on the same activity.
        Object[][] cards = {
                {R.id.subs_cust_card, SubscriptionViewPagerActivity.class}, {R.id.view_subs_card, SubscriptionViewPagerActivity.class},
                {R.id.search_cust_card, AddSubsciptionActivity.class}, {R.id.recent_subs_card, RecentSubscriptionsActivity.class},
                {R.id.dashboard_card, SubscriptionDashboardActivity.class}, {R.id.hour_card, HourManagementViewPagerActivity.class}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            // getNextStartedActivity removes the Intent it returns, so each pass reads only what
            // the card just clicked started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), started.getComponent().getClassName());
            // AddSubsciptionActivity serves both searching and adding, so for the search card the
            // "target" extra must also say which mode it opens in.
            if (card[0].equals(R.id.search_cust_card)) {
                assertEquals("search", started.getStringExtra("target"));
            }
        }
    }

    @Test
    public void eachPackageHasAPageWithItsPriceValidityAndCurrency() {
        SubscriptionViewPagerActivity activity = packages();
        ViewPager pager = activity.findViewById(R.id.feedback_viewpager);
        // Three packages mean three pages, which is why the first page reads "1 of 3" and the last
        // "3 of 3".
        assertEquals(3, pager.getAdapter().getCount());
        // The expected symbol comes from the app's own helper and preferences, so the assertions
        // hold whatever currency the signed-in user has.
        String rupee = AppUtil.getCurrencySymbol(activity, new UenPreferences(activity));
        View root = activity.getWindow().getDecorView();
        for (String shown : new String[]{"Monthly Hot Desk", rupee + "4999", rupee + "5999", "18%", "30 Day(s)", "1 of 3"}) {
            assertTrue(shown, TestBackend.laidOutShows(root, shown));
        }
        // Index 2 is the third and last page; settle lets the pager lay that page out before its
        // text is searched.
        pager.setCurrentItem(2);
        TestBackend.settle();
        for (String shown : new String[]{"Quarterly Cabin", rupee + "27000", "90 Day(s)", "3 of 3"}) {
            assertTrue(shown, TestBackend.laidOutShows(root, shown));
        }
    }

    @Test
    public void aCustomerSubscribedToAPackageIsStoredAsASubscriptionOrderAndItsReviewOpens() {
        SubscriptionViewPagerActivity activity = packages();
        ViewPager pager = activity.findViewById(R.id.feedback_viewpager);
        ((SubscriptionViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.add_package_btn).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("target"));

        AddSubsciptionActivity form = Robolectric.buildActivity(AddSubsciptionActivity.class, add).setup().get();
        // Row count before submitting; the new order is expected as one more row, at exactly this
        // index.
        int orders = server.table("orders").size();
        ((TextView) form.findViewById(R.id.phone_edt_gst)).setText("9811122233");
        ((TextView) form.findViewById(R.id.name_edt_gst)).setText("Rohan Gupta");
        ((TextView) form.findViewById(R.id.occup_edt)).setText("Designer");
        ((TextView) form.findViewById(R.id.company_edt)).setText("Pixel Studio");
        form.findViewById(R.id.create_token_btn).performClick();
        // Submitting without a DOB is refused with a toast, before any confirmation or storing.
        assertEquals("DOB is required", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.dob_edt_gst).performClick();
        TestBackend.settle();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May; the order then stores "1990-5-12",
        // with no zero padding on the month.
        dob.updateDate(1990, 4, 12);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        form.findViewById(R.id.create_token_btn).performClick();
        // Storing only starts after the confirmation dialog's "Yes" is tapped.
        TestBackend.tap(TestBackend.dialogShowing("Are you sure you want to add subscriber?"), "Yes");
        // The order is saved asynchronously and the form then starts its review screen, so the
        // wait ends once that Intent is queued.
        TestBackend.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(orders + 1, server.table("orders").size());
        JsonObject stored = server.table("orders").get(orders).getAsJsonObject();
        Intent review = shadowOf(form).getNextStartedActivity();
        assertEquals(ReviewFullOrderActivity.class.getName(), review.getComponent().getClassName());
        // The review screen receives the new order's id as its "order_ids" extra.
        assertEquals(stored.get("id").getAsString(), review.getStringExtra("order_ids"));
        // The stored fields are joined with "|" so one assertion reports every mismatch together;
        // itemId 901 is the package picked on page 0.
        assertEquals("1|9811122233|Rohan Gupta|1990-5-12|Designer|Pixel Studio|901", stored.get("subscription").getAsString() + "|"
                + stored.get("mobileNo").getAsString() + "|" + stored.get("customerName").getAsString() + "|"
                + stored.get("dob").getAsString() + "|" + stored.get("occupation").getAsString() + "|"
                + stored.get("companyName").getAsString() + "|"
                + stored.getAsJsonArray("items").get(0).getAsJsonObject().get("itemId").getAsString());

        View screen = Robolectric.buildActivity(ReviewFullOrderActivity.class, review).setup().get().getWindow().getDecorView();
        // The review screen fetches the order itself, so the package name appears only after that
        // load.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Monthly Hot Desk"));
        assertTrue(TestBackend.laidOutShows(screen, "Monthly Hot Desk"));
        assertTrue(TestBackend.laidOutShows(screen, "Order #" + stored.get("id").getAsString()));
        // 7078.82 equals 5999 × 1.18, matching the 5999 price and 18% rate shown on the first
        // package page.
        assertEquals("7078.82", stored.get("total").getAsString());
    }

    /**
     * Locale.US fixes the month abbreviation, so the expected text does not depend on the JVM's
     * default locale; the pattern gives a two-digit day, a short month and a four-digit year.
     */
    private static String readable(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
    }

    /**
     * A subscription order as the orders store keeps it: made daysAgo days ago at 10:00, for this
     * package, billed as invoice 1/2025-26/invoiceId unless that is empty; answers its id.
     */
    private String subscription(String mobileNo, String name, String itemId, int daysAgo, String invoiceId, String total) {
        JsonObject order = new JsonObject();
        // The id comes from server.nextId for the orders table's id column and is returned, so
        // callers can compare it with what a review screen opens.
        String id = String.valueOf(server.nextId("orders", "id"));
        // Every value is stored as a string; an order with an empty invoiceId is open with a blank
        // month and year, otherwise it is closed with month "1" and a fixed financial year, which
        // the screens show as "Invoice 1/2025-26/" plus the invoice id.
        String[][] fields = {{"id", id}, {"businessId", "501"}, {"mobileNo", mobileNo}, {"customerName", name},
                {"subscription", "1"}, {"state", invoiceId.isEmpty() ? "open" : "closed"},
                {"startTime", LocalDate.now().minusDays(daysAgo) + " 10:00:00"}, {"invoiceId", invoiceId},
                {"month", invoiceId.isEmpty() ? "" : "1"}, {"finanacialYear", invoiceId.isEmpty() ? "" : "2025-26"}, {"total", total}};
        for (String[] field : fields) {
            order.addProperty(field[0], field[1]);
        }
        // Exactly one item line, whose orderItemId reuses the order id; itemId 901, 902 and 903
        // show in these tests as Monthly Hot Desk, Day Pass and Quarterly Cabin.
        JsonObject line = new JsonObject();
        line.addProperty("orderItemId", id);
        line.addProperty("itemId", itemId);
        order.add("items", new JsonArray());
        order.getAsJsonArray("items").add(line);
        // Adding to the table directly means any screen built afterwards sees the order without
        // going through a form.
        server.table("orders").add(order);
        return id;
    }

    /** The closed order that the review screen this activity started opens. */
    private static String reviewed(android.app.Activity activity) {
        // Consumes the queued Intent, so a second call would see the next started activity rather
        // than this one.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewOrderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("closed", review.getStringExtra("order_type"));
        // The order id travels inside the OpenOrderModel parcelable, not as a plain extra.
        return ((OpenOrderModel) review.getParcelableExtra("open_order_model")).getId();
    }

    /** Fills the search card's form (AddSubsciptionActivity, target search), taps search and opens the results it starts. */
    private static SearchSubscribersActivity search(String phone, String name) {
        // With target "search" this form acts as the search screen and create_token_btn submits
        // the search; an empty field is left out of the query by the tests' usage.
        AddSubsciptionActivity search = Robolectric.buildActivity(AddSubsciptionActivity.class,
                new Intent().putExtra("target", "search")).setup().get();
        ((TextView) search.findViewById(R.id.phone_edt_gst)).setText(phone);
        ((TextView) search.findViewById(R.id.name_edt_gst)).setText(name);
        search.findViewById(R.id.create_token_btn).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchSubscribersActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchSubscribersActivity.class, started).setup().get();
    }

    @Test
    public void subscribersAreFoundByPhoneAndByNameWithTheirValidityAndInvoices() {
        // Rohan gets a billed order 40 days old and an open one 5 days old; Kavya gets one billed
        // order 2 days old.
        String billed = subscription("9811122233", "Rohan Gupta", "901", 40, "12", "5999.00");
        subscription("9811122233", "Rohan Gupta", "901", 5, "", "5999.00");
        subscription("9822233344", "Kavya Rao", "902", 2, "13", "499.00");

        // A lowercase "kavya" still finds "Kavya Rao", so name matching here ignores case.
        SearchSubscribersActivity byName = search("", "kavya");
        RecyclerView found = byName.findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(TestBackend.showsText(TestBackend.row(found, "Kavya Rao"), "9822233344"));

        // "98111" is only the start of Rohan's number; his two orders still give one result row,
        // so results are one row per subscriber.
        SearchSubscribersActivity byPhone = search("98111", "");
        RecyclerView rohan = byPhone.findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> rohan.getAdapter().getItemCount() > 0);
        assertEquals(1, rohan.getAdapter().getItemCount());
        // DETAILS opens the subscriber's details inside the same activity, which is why the back
        // press further down returns to the results list.
        TestBackend.tap(TestBackend.row(rohan, "Rohan Gupta"), "DETAILS");
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(byPhone.getWindow().getDecorView(), "Invoice 1/2025-26/12"));
        View details = byPhone.getWindow().getDecorView();
        assertTrue(TestBackend.laidOutShows(details, "Invoice 1/2025-26/12"));
        // The shown end date comes from the newest order: made 5 days ago on a 30-day package, it
        // ends 29 days after its start, that is 24 days from today.
        assertTrue(TestBackend.showsText(details, readable(LocalDate.now().minusDays(5).plusDays(29))));
        TestBackend.tap(details, "VIEW");
        // VIEW opens the billed 40-day-old order, not the newer open one.
        assertEquals(billed, reviewed(byPhone));

        // Back on the results, the details are opened again and left before the stand-in answers.
        byPhone.onBackPressed();
        RecyclerView again = byPhone.findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> again.getAdapter().getItemCount() > 0);
        // Holding the server's monitor means any code that locks on the server waits until the tap
        // and the back press have both run.
        synchronized (server) {
            TestBackend.tap(TestBackend.row(again, "Rohan Gupta"), "DETAILS");
            // Runs the fragment transaction now, inside the lock, instead of on a later main-loop
            // pass.
            byPhone.getSupportFragmentManager().executePendingTransactions();
            byPhone.onBackPressed();
            byPhone.getSupportFragmentManager().executePendingTransactions();
        }
        // The loading dialog from the abandoned details request must still close once the server
        // answers.
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No name matches "Zara", so the results screen shows its empty-state text instead of
        // rows.
        SearchSubscribersActivity nobody = search("", "Zara");
        TestBackend.idleUntil(() -> TestBackend.showsText(nobody.getWindow().getDecorView(), "No Subscribers found!"));
        assertTrue(TestBackend.showsText(nobody.getWindow().getDecorView(), "No Subscribers found!"));
    }

    @Test
    public void recentSubscriptionsAreListedNewestFirstWithTheirPackageAndValidity() {
        // Orders made 40, 2 and 10 days ago, so newest first is Kavya, Ishaan, Rohan.
        subscription("9811122233", "Rohan Gupta", "901", 40, "12", "5999.00");
        String latest = subscription("9822233344", "Kavya Rao", "902", 2, "13", "499.00");
        subscription("9833344455", "Ishaan Mehta", "903", 10, "", "30000.00");

        RecentSubscriptionsActivity recent = Robolectric.buildActivity(RecentSubscriptionsActivity.class, new Intent()).setup().get();
        RecyclerView list = recent.findViewById(R.id.token_recycler);
        // Waits for all three rows, then lays the list out so getChildAt returns bound row views
        // in adapter order.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        TestBackend.layOut(list);
        String[] newestFirst = {"Kavya Rao", "Ishaan Mehta", "Rohan Gupta"};
        for (int i = 0; i < newestFirst.length; i++) {
            assertTrue(newestFirst[i], TestBackend.showsText(list.getChildAt(i), newestFirst[i]));
        }
        View kavya = TestBackend.row(list, "Kavya Rao");
        LocalDate made = LocalDate.now().minusDays(2);
        // A Day Pass lasts one day, so start and end are the same date, joined by two spaces, a
        // hyphen and two spaces.
        for (String shown : new String[]{"Invoice 1/2025-26/13", "Day Pass", "Package Validity ( 1 Day(s) )",
                readable(made) + "  -  " + readable(made)}) {
            assertTrue(shown, TestBackend.showsText(kavya, shown));
        }
        // Ishaan's unbilled order is still listed, with its package name.
        assertTrue(TestBackend.showsText(TestBackend.row(list, "Ishaan Mehta"), "Quarterly Cabin"));
        TestBackend.tap(kavya, "VIEW INVOICE");
        // VIEW INVOICE opens Kavya's closed order, the newest one seeded here.
        assertEquals(latest, reviewed(recent));
    }

    @Test
    public void theDashboardCountsTheStoredSubscriptionsOfThePeriodPicked() {
        // Orders made 0, 27 and 100 days ago, the last without an invoice.
        subscription("9811122233", "Rohan Gupta", "901", 0, "12", "5899.00");
        subscription("9822233344", "Kavya Rao", "901", 27, "13", "5899.00");
        subscription("9833344455", "Ishaan Mehta", "902", 100, "", "499.00");

        SubscriptionDashboardActivity dashboard = Robolectric.buildActivity(SubscriptionDashboardActivity.class, new Intent()).setup().get();
        int[] values = {R.id.total_subs_value_txt, R.id.active_subs_value_txt, R.id.expiring_value_txt, R.id.monthly_revenue_value_txt};
        // The default period counts all three orders: revenue 12297.00 is 5899.00 + 5899.00 +
        // 499.00.
        TestBackend.idleUntil(() -> figures(dashboard, values).equals("3|2|1|12297.00"));
        assertEquals("3|2|1|12297.00", figures(dashboard, values));
        assertTrue(TestBackend.showsText(dashboard.getWindow().getDecorView(), "Active Subscriptions"));

        Spinner period = dashboard.findViewById(R.id.dash_spinner);
        long now = SystemClock.uptimeMillis();
        // A down touch on the spinner is dispatched before its selection is changed.
        period.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        period.setSelection(0);
        // Period 0 keeps only today's order, so every figure falls to that one row: 1 total, 1
        // active, 0 expiring, 5899.00 revenue.
        TestBackend.idleUntil(() -> figures(dashboard, values).equals("1|1|0|5899.00"));
        assertEquals("1|1|0|5899.00", figures(dashboard, values));
    }

    /**
     * Joins the texts of the given TextViews with "|" and no leading separator, e.g.
     * "3|2|1|12297.00", so one string comparison checks all dashboard figures.
     */
    private static String figures(android.app.Activity activity, int[] ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : "|").append(((TextView) activity.findViewById(id)).getText());
        }
        return text.toString();
    }
}
