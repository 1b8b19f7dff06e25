/*
 * Tests the table list reached from the allocation tile and from pick mode. A table card is found
 * by walking the view tree for its "#name" label, and its state is read from its tag view. Tapping
 * a card starts the allocation dialog, and the dialog's result is handed back to the list by hand.
 * Backend rows are then read to check what the server received. Separate tests cover allocating
 * and freeing a table, a refusal when the table was taken meanwhile, the wide two-pane layout, and
 * pick mode, which offers only allocated tables and returns the chosen one.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.model.table.TableAllocationModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTableListActivityTest {

    /** The card (item root) of the table shown as "#name" under this view, or null. */
    public static View tableCard(View view, String name) {
        // The label sits two levels below the card root, so the grandparent of a label such as
        // "#3" is the clickable card.
        if (view.getId() == R.id.table_no_txt && ((TextView) view).getText().toString().equals("#" + name)) {
            return (View) view.getParent().getParent();
        }
        // The search is depth-first in child order and returns the first match, or null when no
        // card in this subtree has the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View card = tableCard(((ViewGroup) view).getChildAt(i), name);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /** Whether the card of this table shows the allocated tag. */
    public static boolean shownAllocated(View root, String name) {
        // The table must be on screen: tableCard returns null otherwise, and the call would fail.
        TextView tag = tableCard(root, name).findViewById(R.id.tag);
        // The tag counts only when it is visible and reads exactly "[ ALLOCATED ]"; a hidden tag
        // with that text is not allocated.
        return tag.getVisibility() == View.VISIBLE && tag.getText().toString().equals("[ ALLOCATED ]");
    }

    /** The stand-in's row of the table with this id. */
    public static JsonObject storedTable(BackendServer server, String id) {
        // This is a linear scan of the backend's "tables" rows by their "id" string, returning
        // null when no row matches.
        for (JsonElement row : server.table("tables")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static NewTableListActivity openFromTile() {
        // The tile starts the list as soon as it is set up, so its first started intent opens the
        // list as a user would reach it.
        AllocateTableActivity tile = Robolectric.buildActivity(AllocateTableActivity.class, new Intent()).setup().get();
        return Robolectric.buildActivity(NewTableListActivity.class, shadowOf(tile).getNextStartedActivity()).setup().get();
    }

    /** Taps the table: the allocation dialog opens with it. */
    private static AllocateTableDialogActivity tap(NewTableListActivity list, String table) {
        // Tapping a card starts the allocation dialog activity for that table.
        tableCard(list.getWindow().getDecorView(), table).performClick();
        return Robolectric.buildActivity(AllocateTableDialogActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Confirms the dialog with this phone (when it asks for one) and hands its result back to the list. */
    private static void confirm(NewTableListActivity list, AllocateTableDialogActivity dialog, String phone) {
        ((EditText) dialog.findViewById(R.id.phn_number)).setText(phone);
        dialog.findViewById(R.id.allocate_btn).performClick();
        // Confirming calls the backend asynchronously, and the dialog finishes only after it
        // succeeds.
        TestBackend.idleUntil(dialog::isFinishing);
        // The dialog's own intent serves as the request, and its result code tells the list to
        // reload.
        shadowOf(list).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
    }

    @Test
    public void allocatesAFreeTableToAPhoneNumberAndFreesItAgain() {
        BackendServer server = TestBackend.signIn("101");
        NewTableListActivity list = openFromTile();
        ViewPager pager = list.findViewById(R.id.viewpager);
        // Tables load asynchronously; table 3 appearing means the first section's tables are
        // bound.
        TestBackend.idleUntil(() -> tableCard(pager, "3") != null);
        // Each section becomes one pager page, in the order the backend lists them.
        assertEquals("Main Hall", pager.getAdapter().getPageTitle(0));
        assertEquals("Terrace", pager.getAdapter().getPageTitle(1));
        // Table 2 is already allocated in the backend's starting data, and table 1 is free.
        assertTrue(shownAllocated(pager, "2"));
        assertFalse(shownAllocated(pager, "1"));

        AllocateTableDialogActivity dialog = tap(list, "1");
        ((EditText) dialog.findViewById(R.id.phn_number)).setText("12345");
        dialog.findViewById(R.id.allocate_btn).performClick();
        assertEquals("Invalid Phone Number", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        // Ten digits pass the check, and the allocation reaches the backend row as its mobileNo.
        confirm(list, dialog, "9123456789");
        assertEquals("9123456789", storedTable(server, "1").get("mobileNo").getAsString());
        // The list refreshes after the dialog result, so the tag shows up only after a reload.
        TestBackend.idleUntil(() -> shownAllocated(pager, "1"));
        assertTrue(shownAllocated(pager, "1"));

        // Tapping an allocated table opens the dialog showing its current holder; confirming with
        // an empty number frees it, leaving allocatedTo as JSON null.
        dialog = tap(list, "1");
        assertTrue(TestBackend.showsText(dialog.getWindow().getDecorView(), "Allocated to: 9123456789\n\n"));
        confirm(list, dialog, "");
        assertTrue(storedTable(server, "1").get("allocatedTo").isJsonNull());
        TestBackend.idleUntil(() -> !shownAllocated(pager, "1"));
        assertFalse(shownAllocated(pager, "1"));
    }

    @Test
    public void aTableAllocatedMeanwhileShowsTheBackendsRefusal() {
        BackendServer server = TestBackend.signIn("101");
        NewTableListActivity list = openFromTile();
        TestBackend.idleUntil(() -> tableCard(list.findViewById(R.id.viewpager), "1") != null);
        AllocateTableDialogActivity dialog = tap(list, "1");
        // The row is changed after the dialog opened, so the request meets an already allocated
        // table and the toast carries the backend's refusal.
        storedTable(server, "1").addProperty("allocatedTo", "9999999999");
        ((EditText) dialog.findViewById(R.id.phn_number)).setText("9123456789");
        dialog.findViewById(R.id.allocate_btn).performClick();
        TestBackend.idleUntil(() -> "Table 1 is already allocated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Table 1 is already allocated", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
    }

    @Test
    @Config(qualifiers = "w720dp-h1024dp")
    public void wideScreenShowsTheSectionsBesideTheTablesOfThePickedOne() {
        TestBackend.signIn("101");
        NewTableListActivity list = openFromTile();
        View sections = list.findViewById(R.id.frame_cat);
        View tables = list.findViewById(R.id.frame_detail);
        TestBackend.idleUntil(() -> tableCard(tables, "1") != null);
        assertTrue(TestBackend.showsText(sections, "Terrace"));
        // Table 5 belongs to the Terrace section, which is not picked at first.
        assertNull(tableCard(tables, "5"));

        findText(sections, "Terrace").performClick();
        TestBackend.idleUntil(() -> tableCard(tables, "5") != null);
        assertTrue(shownAllocated(tables, "4"));
        // Picking a section replaces the table pane's contents, so the first section's table 1 is
        // gone.
        assertNull(tableCard(tables, "1"));
    }

    /**
     * Returns the first view whose text equals this string, searching depth-first; the loop
     * condition stops at views that are not groups.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition keeps the cast from running on plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pickingAnAllocatedTableListsOnlyAllocatedOnesAndReturnsThePick() {
        TestBackend.signIn("101");
        NewTableListActivity picker = Robolectric.buildActivity(NewTableListActivity.class,
                new Intent().putExtra("allocated_table", true)).setup().get();
        ViewPager pager = picker.findViewById(R.id.viewpager);
        TestBackend.idleUntil(() -> tableCard(pager, "2") != null && tableCard(pager, "4") != null);
        // Free tables 1 and 3 are left out in pick mode.
        assertNull(tableCard(pager, "1"));
        assertNull(tableCard(pager, "3"));

        // In pick mode a tap returns the table at once instead of opening the allocation dialog.
        tableCard(pager, "2").performClick();
        assertTrue(picker.isFinishing());
        // The pick comes back with result code 109 and the table as the "table_flow" parcelable.
        assertEquals(109, shadowOf(picker).getResultCode());
        TableAllocationModel picked = shadowOf(picker).getResultIntent().getParcelableExtra("table_flow");
        assertEquals("2", picked.getTableId());
        // The returned model carries the phone number the table is allocated to.
        assertEquals("9876543210", picked.getMobileNo());
    }
}
