/*
 * Tests the order search screen, opened from menu item 1 of the online orders pager. The search
 * form and its results take turns in the frame order_search_frame. Each search types into one
 * field, clicks search and waits until the result list holds exactly the expected count.
 * backToTheForm then goes back and resets, so the next search starts from an empty form. The name
 * "meera" matches four orders and the phone 9845011002 matches three.
 */
package com.dalbero.activity.food_ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {

    @Test
    public void ordersAreFoundByNumberByNameAndByPhone() {
        TestBackend.signIn("101");
        ActivityController<FoodOrderingViewPagerActivity> orders = Robolectric.buildActivity(FoodOrderingViewPagerActivity.class).setup();
        // Menu item 1 starts the search activity; the pager is then paused and the started intent
        // is reused to build it.
        shadowOf(orders.get()).clickMenuItem(1);
        orders.pause();
        Intent started = shadowOf(orders.get()).getNextStartedActivity();
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, started).setup().get();

        RecyclerView byNumber = search(search, R.id.order_number_edt, "1012", 1);
        assertNotNull(FoodOrderingViewPagerActivityTest.row(byNumber, "1012"));

        backToTheForm(search);
        RecyclerView byName = search(search, R.id.name_edt, "meera", 4);
        for (String orderId : new String[] {"1001", "1007", "1008", "1014"}) {
            assertNotNull(orderId, FoodOrderingViewPagerActivityTest.row(byName, orderId));
        }

        backToTheForm(search);
        RecyclerView byPhone = search(search, R.id.phn_edt, "9845011002", 3);
        for (String orderId : new String[] {"1002", "1009", "1015"}) {
            assertNotNull(orderId, FoodOrderingViewPagerActivityTest.row(byPhone, orderId));
        }
    }

    /** Back from the results to the form, emptied with its reset. */
    private static void backToTheForm(OrderSearchActivity activity) {
        // Back replaces the results with the form again. Its reset view appears after the fragment
        // switch, so the test idles for it.
        activity.onBackPressed();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.reset_txt) != null);
        // Resetting empties the form so each search fills only one field.
        activity.findViewById(R.id.reset_txt).performClick();
    }

    /** Types the text in the field, searches, and waits for this many orders to list. */
    private static RecyclerView search(OrderSearchActivity activity, int field, String text, int count) {
        // Right after going back, the form's fields may not exist yet, so the test waits for this
        // one.
        TestBackend.idleUntil(() -> activity.findViewById(field) != null);
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.search_token_txt).performClick();
        // results gives null while the form is showing or the fragment has no view; both are
        // checked before the count.
        TestBackend.idleUntil(() -> results(activity) != null && results(activity).getAdapter().getItemCount() == count);
        RecyclerView results = results(activity);
        assertEquals(count, results.getAdapter().getItemCount());
        // Laid out at a fixed size so the result rows are bound and can be found by their "#id"
        // text.
        return FoodOrderingViewPagerActivityTest.layOut(results);
    }

    private static RecyclerView results(OrderSearchActivity activity) {
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.order_search_frame);
        // When the frame holds the form, findViewById finds no token_recycler and gives null.
        return shown.getView() == null ? null : shown.getView().findViewById(R.id.token_recycler);
    }
}
