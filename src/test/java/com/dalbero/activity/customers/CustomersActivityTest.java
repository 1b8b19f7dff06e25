/*
 * Tests the customers list using feedback posted straight to the server's submitAddoFeedback
 * endpoint over HTTP, not through the app's screens. The open helper builds CustomersActivity and
 * waits until the list holds an exact number of rows. The first test posts ten feedbacks and,
 * together with a customer the test did not submit, expects 10 rows on load and 11 after scrolling
 * to the end. It then expands that other customer's row to see three numbered answers. The second
 * test runs the filter screen for a result, hands the result back by hand, checks that only
 * matching rows remain, and checks that the chosen filters are restored when the filters are
 * opened again.
 */
package com.dalbero.activity.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CustomersActivityTest {

    /** A guest's feedback, submitted to the stand-in as the feedback screens submit it. */
    private static void submitFeedback(BackendServer server, String name, String mobile, String gender, String comments, int rating)
            throws IOException {
        // Name and comments are URL-encoded because they may contain spaces; mobile and gender are
        // sent as they are. The three answers are packed as "id:rating" pairs joined by ";", so
        // rating 3 gives "1:3;2:3;3:3", which is then encoded too.
        String query = "userId=101&password=secret1&businessId=501&contactName=" + URLEncoder.encode(name, "UTF-8")
                + "&mobileNo=" + mobile + "&gender=" + gender + "&comments=" + URLEncoder.encode(comments, "UTF-8")
                + "&feedback_values=" + URLEncoder.encode("1:" + rating + ";2:" + rating + ";3:" + rating, "UTF-8");
        // A plain GET with everything in the query string, sent to the base URL the server
        // reports.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/addoapi/submitAddoFeedback?" + query).openConnection();
        try (InputStream answer = connection.getInputStream()) {
            // Reading the input stream performs the request; the response body must contain
            // "success".
            assertTrue(new String(answer.readAllBytes(), StandardCharsets.UTF_8).contains("success"));
        }
    }

    /** The "cust" tile's screen, once this many customers are listed. */
    private static CustomersActivity open(int rows) {
        // Started with an empty Intent, as the "cust" tile opens it.
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class, new Intent()).setup().get();
        RecyclerView list = customers.findViewById(R.id.cust_recycler);
        // Waits for this exact count, then asserts it, so a test fails if the list settles at any
        // other size.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        return customers;
    }

    @Test
    public void theFeedbackTimelinePagesAndARowShowsItsAnswers() throws IOException {
        BackendServer server = TestBackend.signIn("101");
        // i runs from 10 to 19, giving ten distinct mobiles from "9845077010" to "9845077019".
        for (int i = 10; i < 20; i++) {
            submitFeedback(server, "Guest " + i, "98450770" + i, "male", "", 3);
        }
        // Eleven customers exist, but only ten come back on first load; the eleventh arrives only
        // after scrolling.
        RecyclerView list = open(10).findViewById(R.id.cust_recycler);
        // Exact 1080x1920 specs give the list a real viewport, so scrolling can reach its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Scrolling far past the last row is what asks for the next page.
        list.scrollBy(0, 100000);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, list.getAdapter().getItemCount());

        View meera = TestBackend.row(list, "Meera Iyer");
        assertTrue(TestBackend.showsText(meera, "9845011001"));
        assertTrue(TestBackend.showsText(meera, "Lovely filter coffee"));
        assertTrue(TestBackend.showsText(meera, "Female"));
        // Tapping the row's "VIEW FEEDBACK" expands its answers inside the same row view.
        TestBackend.tap(meera, "VIEW FEEDBACK");
        TestBackend.idleUntil(() -> TestBackend.showsText(meera, "3. How was the ambience?"));
        assertTrue(TestBackend.showsText(meera, "1. How was the food?"));
        assertTrue(TestBackend.showsText(meera, "2. How was the service?"));
    }

    @Test
    public void chosenFiltersComeBackAndTheListShowsOnlyMatchingCustomers() throws IOException {
        BackendServer server = TestBackend.signIn("101");
        // One male and one female guest, so the gender filter has something to exclude.
        submitFeedback(server, "Kabir Das", "9845077001", "male", "Too salty", 2);
        submitFeedback(server, "Sara Ali", "9845077002", "female", "", 5);
        CustomersActivity customers = open(3);
        RecyclerView list = customers.findViewById(R.id.cust_recycler);

        customers.findViewById(R.id.cust_filters_ll).performClick();
        // The filters screen is opened for a result, so its Intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult started = shadowOf(customers).getNextStartedActivityForResult();
        CustomerFiltersActivity filters = Robolectric.buildActivity(CustomerFiltersActivity.class, started.intent).setup().get();
        ((RadioButton) filters.findViewById(R.id.female_rd)).setChecked(true);
        ((RadioButton) filters.findViewById(R.id.yes_rd)).setChecked(true);
        filters.findViewById(R.id.apply_txt).performClick();
        assertTrue(filters.isFinishing());
        // Robolectric does not deliver results by itself; receiveResult passes the filter screen's
        // code and Intent to the customers screen.
        shadowOf(customers).receiveResult(started.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // With these filters applied, one row remains: the customer not submitted here, not the
        // female guest just added.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(TestBackend.laidOutShows(list, "Meera Iyer"));
        assertFalse(TestBackend.laidOutShows(list, "Sara Ali"));
        assertEquals(View.VISIBLE, customers.findViewById(R.id.applied_view).getVisibility());

        customers.findViewById(R.id.cust_filters_ll).performClick();
        // The Intent that opens the filters again carries the applied choices, since the new
        // screen shows both checked.
        Intent again = shadowOf(customers).getNextStartedActivityForResult().intent;
        CustomerFiltersActivity shown = Robolectric.buildActivity(CustomerFiltersActivity.class, again).setup().get();
        assertTrue(((RadioButton) shown.findViewById(R.id.female_rd)).isChecked());
        assertTrue(((RadioButton) shown.findViewById(R.id.yes_rd)).isChecked());
    }
}
