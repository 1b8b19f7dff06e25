/*
 * Robolectric tests for the order screen opened from the home tile. They check that each tab lists
 * only its own orders, and that the create-order button leads through a selection dialog to
 * FoodOrderActivity, either with an allocated table or with no customer at all. Each test signs in
 * and builds the screen fresh. The helpers replay the result hand-offs the system would make
 * between activities, because Robolectric only records started activities and does not launch
 * them.
 */
package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.helper.UenPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TakeOrderHomeActivityTest {

    /**
     * Rebuilt by openFromTheTile before every test, so no test sees another's screen or
     * selections.
     */
    private TakeOrderHomeActivity home;

    /** Opens the screen as the "fo" home tile does. */
    @Before
    public void openFromTheTile() {
        TestBackend.signIn("101");
        home = Robolectric.buildActivity(TakeOrderHomeActivity.class, new Intent().putExtra("title", "Take Order")).setup().get();
    }

    @Test
    public void eachTabListsItsOrders() {
        View open = tab("open");
        View closed = tab("closed");
        // The tab lists fill only after the backend answers, so the test idles until each tab
        // shows an expected order. Asserting straight away could see empty lists.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(open, "#2") && TestBackend.laidOutShows(closed, "#3"));

        assertTrue(TestBackend.laidOutShows(open, "#1"));
        // The amount is prefixed with the app's rupee_symbol string resource, so the check follows
        // whatever that resource holds.
        assertTrue(TestBackend.laidOutShows(open, home.getString(R.string.rupee_symbol) + "552.3"));
        assertTrue(TestBackend.laidOutShows(open, "3 Items"));
        assertFalse(TestBackend.laidOutShows(open, "#3"));
        assertTrue(TestBackend.laidOutShows(closed, home.getString(R.string.rupee_symbol) + "418.95"));
        assertFalse(TestBackend.laidOutShows(closed, "#1"));
    }

    @Test
    public void anOrderStartsForAnAllocatedTable() {
        // The table allocation flag is set before the dialog opens, which is why the dialog shows
        // the table row checked next.
        new UenPreferences(home).setTableAlloctionModuleExists(true);
        OrderSelectionDialogActivity dialog = openDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.select_table_ll).getVisibility());

        dialog.findViewById(R.id.select_table_edt).performClick();
        // Clicking the table field opens a picker instead of taking typing: it starts
        // NewTableListActivity for a result, with allocated_table set to true.
        ShadowActivity.IntentForResult picker = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(NewTableListActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.getBooleanExtra("allocated_table", false));
        NewTableListActivity tables = Robolectric.buildActivity(NewTableListActivity.class, picker.intent).setup().get();
        View pager = tables.findViewById(R.id.viewpager);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(pager, "#4"));
        TestBackend.tap(pager, "#4");
        // Tapping table #4 makes the list answer with result code 109. The test passes that code
        // and the result intent back to the dialog, as the system would, and the field then shows
        // "4".
        assertEquals(109, shadowOf(tables).getResultCode());
        shadowOf(dialog).receiveResult(picker.intent, 109, shadowOf(tables).getResultIntent());
        assertEquals("4", ((EditText) dialog.findViewById(R.id.select_table_edt)).getText().toString());
        dialog.findViewById(R.id.submit_btn).performClick();

        // After submit, home receives the dialog's result and starts FoodOrderActivity. The chosen
        // table id travels along, and the mobile number is an empty string because no customer was
        // entered.
        Intent food = answer(dialog);
        assertEquals("4", food.getStringExtra("user_table_id"));
        assertEquals("", food.getStringExtra("user_mobile_no"));
    }

    @Test
    public void anOrderStartsWithoutACustomer() {
        OrderSelectionDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.submit_btn).performClick();
        // Submitting with nothing filled in leaves the dialog open and offers "Continue without
        // customer", which is tapped next.
        assertFalse(dialog.isFinishing());

        TestBackend.tap(dialog.getWindow().getDecorView(), "Continue without customer");
        Intent food = shadowOf(dialog).getNextStartedActivity();
        assertEquals(FoodOrderActivity.class.getName(), food.getComponent().getClassName());
        // On this path the dialog itself starts FoodOrderActivity, with no extras at all, and then
        // finishes. On the table path, home starts it instead.
        assertNull(food.getExtras());
        assertTrue(dialog.isFinishing());
    }

    private OrderSelectionDialogActivity openDialog() {
        home.findViewById(R.id.create_order_fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Home opens the dialog for a result with request code 108, and the dialog is then built
        // from that same intent.
        assertEquals(108, started.requestCode);
        return Robolectric.buildActivity(OrderSelectionDialogActivity.class, started.intent).setup().get();
    }

    /** Hands the dialog's answer back to the order screen; the intent of the screen it opens. */
    private Intent answer(OrderSelectionDialogActivity dialog) {
        // The dialog must already be finishing with its result. receiveResult replays that result
        // into home under the dialog's own intent.
        assertTrue(dialog.isFinishing());
        shadowOf(home).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent food = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodOrderActivity.class.getName(), food.getComponent().getClassName());
        return food;
    }

    /**
     * Pages are matched by their "t" argument rather than by position, so tab order does not
     * matter. An unknown key fails the test instead of returning null.
     */
    private View tab(String target) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (target.equals(page.getArguments().getString("t"))) {
                return page.getView();
            }
        }
        throw new AssertionError("no tab " + target);
    }
}
