/*
 * Exercises table and section setup and the table list under Robolectric against the BackendServer
 * from TestBackend.signIn: sign-in 101 already has sections, sign-in 102 starts with none. Screens
 * are chained with next, which reads the Intent an activity started and builds that activity from
 * it; answer adds the result round trip for screens opened for a result. Form helpers fill and
 * submit the create-table screens, then the test checks rows in the server's tables and cards on
 * the list, pausing and resuming the list to make it show changes. TableListFragment.CURRENT_MODE
 * is static, so the mode the assertions read is shared state of the whole process.
 */
package com.dalbero.activity.table;

import static com.dalbero.activity.NewTableListActivityTest.storedTable;
import static com.dalbero.activity.NewTableListActivityTest.tableCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.AllocateTableActivity;
import com.dalbero.activity.AllocateTableDialogActivity;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.activity.NumberPaxActivity;
import com.dalbero.activity.TableListActivity;
import com.dalbero.activity.TableSettingsDialogActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.fragment.TableListFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableManagementActivityTest {

    /** Starts the activity that this one started last, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the Intent, and the class check fails early with a clear
        // message if some other screen was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the new activity through resume, so its views can be found and clicked
        // right away.
        return Robolectric.buildActivity(type, started).setup();
    }

    /** The stand-in's row of the table with this name. */
    static JsonObject storedTableNamed(BackendServer server, String name) {
        // Linear scan returning the first row whose tableName matches exactly; null means no such
        // table, which the deletion checks rely on.
        for (JsonElement row : server.table("tables")) {
            if (row.getAsJsonObject().get("tableName").getAsString().equals(name)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The edit-mode table list the "tb" tile opens when the business has sections. */
    private static ActivityController<NewTableListActivity> openSetup() {
        // For a user with sections the tile only forwards: it starts the table list and finishes,
        // so waiting for isFinishing guarantees that Intent is queued.
        TableManagementActivity tile = Robolectric.buildActivity(TableManagementActivity.class, new Intent()).setup().get();
        TestBackend.idleUntil(tile::isFinishing);
        return next(tile, NewTableListActivity.class);
    }

    /** The table form (CreateTableActivity) that the list opened, once its section spinner has picked a section. */
    private static CreateTableActivity tableForm(NewTableListActivity list) {
        CreateTableActivity form = next(list, CreateTableActivity.class).get();
        Spinner sections = form.findViewById(R.id.section_spinner);
        // The section spinner fills asynchronously; settle then lets its selection callback run so
        // a section is set before the form is used.
        TestBackend.idleUntil(() -> sections.getCount() > 0);
        TestBackend.settle();
        return form;
    }

    /** Fills and sends the table form that the list opened. */
    private static void sendTableForm(NewTableListActivity list, String number, int seats) {
        CreateTableActivity form = tableForm(list);
        ((EditText) form.findViewById(R.id.table_number)).setText(number);
        ((Spinner) form.findViewById(R.id.no_guests_spinner)).setSelection(seats - 1);
        TestBackend.settle();
        form.findViewById(R.id.add_fab).performClick();
        // The form finishes only after the server has accepted the table.
        TestBackend.idleUntil(form::isFinishing);
    }

    @Test
    public void setupAddsEditsAndDeletesATableAndRenamesASection() {
        BackendServer server = TestBackend.signIn("101");
        ActivityController<NewTableListActivity> controller = openSetup();
        NewTableListActivity list = controller.get();
        ViewPager pager = list.findViewById(R.id.viewpager);
        // Table "3" already exists for sign-in 101, so its card appearing means the first page has
        // loaded.
        TestBackend.idleUntil(() -> tableCard(pager, "3") != null);
        // instantiateItem on position 0 hands back the first page's fragment, the section that
        // turns out to be named "Main Hall".
        View mainHall = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();

        mainHall.findViewById(R.id.create_table_fab).performClick();
        sendTableForm(list, "7", 5);
        JsonObject added = storedTableNamed(server, "7");
        assertEquals("5", added.get("capacity").getAsString());
        assertEquals("1", added.get("sectionId").getAsString());
        // Pausing and resuming the list is what makes it show the new table, hence the wait for
        // its card.
        controller.pause().resume();
        TestBackend.idleUntil(() -> tableCard(pager, "7") != null);

        tableCard(pager, "7").performClick();
        sendTableForm(list, "7", 3);
        // The edit keeps the row's id, so the table is looked up by that id and its capacity
        // checked.
        assertEquals("3", storedTable(server, added.get("id").getAsString()).get("capacity").getAsString());
        controller.pause().resume();
        TestBackend.idleUntil(() -> TestBackend.showsText(tableCard(pager, "7"), "3"));

        tableCard(pager, "7").performClick();
        CreateTableActivity form = tableForm(list);
        form.findViewById(R.id.delete_table_txt).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestBackend.idleUntil(form::isFinishing);
        assertNull(storedTableNamed(server, "7"));
        controller.pause().resume();
        TestBackend.idleUntil(() -> tableCard(pager, "7") == null);
        assertNull(tableCard(pager, "7"));

        // The section form opens prefilled with the current name and is answered through answer so
        // the list receives its result.
        mainHall.findViewById(R.id.update_section_fab).performClick();
        answer(list, CreateTableSectionActivity.class, sectionForm -> {
            EditText name = sectionForm.findViewById(R.id.section_name);
            assertEquals("Main Hall", name.getText().toString());
            name.setText("Dining Room");
            sectionForm.findViewById(R.id.add_fab).performClick();
        });
        // The rename lands on the tableSections row whose id is the section the new table was
        // added to.
        assertEquals("Dining Room", server.rowOf("tableSections", "501", "id", added.get("sectionId").getAsString()).get("sectionName").getAsString());
        // After the rename the list starts TableManagementActivity, which forwards to a fresh list
        // whose first page title carries the new name.
        TableManagementActivity again = next(list, TableManagementActivity.class).get();
        TestBackend.idleUntil(again::isFinishing);
        ViewPager renamed = next(again, NewTableListActivity.class).get().findViewById(R.id.viewpager);
        assertEquals("Dining Room", renamed.getAdapter().getPageTitle(0));
    }

    /** Adds a table to the section through the legacy list's "add table" (CreateSectionFragment picking the section). */
    private static void addTable(TableListActivity list, String number, int seats) {
        // Unlike sendTable, waits for the form to finish, so only for tables the server accepts.
        AllocateTableActivity form = sendTable(list, number, seats);
        TestBackend.idleUntil(form::isFinishing);
    }

    /** Fills and sends the legacy list's "add table" form, and returns it. */
    private static AllocateTableActivity sendTable(TableListActivity list, String number, int seats) {
        // Leaves waiting to the caller, so a refused number can be checked with the form still
        // open.
        list.findViewById(R.id.add_table).performClick();
        AllocateTableActivity form = next(list, AllocateTableActivity.class).get();
        Spinner sections = form.findViewById(R.id.section_spinner);
        // The spinner needs more than one entry before position 1 is picked; the later sectionId
        // check shows that position is the Patio section.
        TestBackend.idleUntil(() -> sections.getCount() > 1);
        sections.setSelection(1);
        ((Spinner) form.findViewById(R.id.no_guests_spinner)).setSelection(seats - 1);
        ((EditText) form.findViewById(R.id.table_number)).setText(number);
        TestBackend.settle();
        form.findViewById(R.id.add_fab).performClick();
        return form;
    }

    /** Opens what the list started for a result, lets the test act on it, and hands its result back. */
    private static <T extends Activity> void answer(Activity list, Class<T> type, Consumer<T> act) {
        // Peeks before next consumes the Intent, because receiveResult has to be given the
        // original request to route the result back.
        Intent started = shadowOf(list).peekNextStartedActivity();
        T opened = next(list, type).get();
        act.accept(opened);
        // The result code and Intent are only final once the opened activity has finished.
        TestBackend.idleUntil(opened::isFinishing);
        // Delivers the result to the list as the system would, triggering its onActivityResult.
        shadowOf(list).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    private static void allocate(AllocateTableDialogActivity dialog, String phone) {
        ((EditText) dialog.findViewById(R.id.phn_number)).setText(phone);
        dialog.findViewById(R.id.allocate_btn).performClick();
    }

    /**
     * Same mapping as the table forms: position guests - 1 picks that many guests.
     */
    private static void pax(NumberPaxActivity picker, int guests) {
        ((Spinner) picker.findViewById(R.id.no_guests_spinner)).setSelection(guests - 1);
        TestBackend.settle();
        picker.findViewById(R.id.go).performClick();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void firstSetupCreatesASectionWithATableThenTheTableListAllocatesAndCombines() {
        // Sign-in 102 has no sections, so the tile shows the first-setup form itself instead of
        // forwarding.
        BackendServer server = TestBackend.signIn("102");
        TableManagementActivity tile = Robolectric.buildActivity(TableManagementActivity.class, new Intent()).setup().get();
        // The form's section list arrives from the stand-in; its spinner then clears the name field.
        TestBackend.idleUntil(() -> tile.findViewById(R.id.section_spinner) != null
                && ((Spinner) tile.findViewById(R.id.section_spinner)).getAdapter() != null);
        ((EditText) tile.findViewById(R.id.section_name)).setText("Patio");
        ((EditText) tile.findViewById(R.id.table_number)).setText("21");
        ((Spinner) tile.findViewById(R.id.no_guests_spinner)).setSelection(3);
        TestBackend.settle();
        tile.findViewById(R.id.add_fab).performClick();
        TestBackend.idleUntil(tile::isFinishing);
        // Business 502 now has a section named Patio, looked up by name.
        JsonObject section = server.rowOf("tableSections", "502", "sectionName", "Patio");
        assertEquals("4", storedTableNamed(server, "21").get("capacity").getAsString());

        // Once the first setup is saved the tile starts the legacy TableListActivity.
        ActivityController<TableListActivity> controller = next(tile, TableListActivity.class);
        TableListActivity list = controller.get();
        View tables = list.findViewById(R.id.table_recycler);
        TestBackend.idleUntil(() -> tableCard(tables, "21") != null);
        assertTrue(TestBackend.showsText(tables, "Patio"));
        // Table 22 gets six seats; capacities are now 21:4 and 22:6, then 23:2 and 24:2 once they
        // are added.
        addTable(list, "22", 6);
        // A number already in use is refused with the stand-in's message, and the form is not left blocked.
        AllocateTableActivity again = sendTable(list, "22", 2);
        TestBackend.idleUntil(() -> "Table 22 already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Table 22 already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        addTable(list, "23", 2);
        addTable(list, "24", 2);
        // JsonElement equality, so the table's sectionId must equal the Patio row's id value
        // exactly.
        assertEquals(section.get("id"), storedTableNamed(server, "23").get("sectionId"));
        controller.pause().resume();
        TestBackend.idleUntil(() -> tableCard(tables, "23") != null);

        list.findViewById(R.id.setup_table).performClick();
        // Choosing edit in the settings dialog switches the list to mode 2 with its edit prompt.
        answer(list, TableSettingsDialogActivity.class, settings -> settings.findViewById(R.id.edit_ll).performClick());
        assertEquals(2, TableListFragment.CURRENT_MODE);
        assertTrue(TestBackend.showsText(list.findViewById(R.id.hd_ll), "Select table to edit"));
        // The edit_pax_ll control leaves edit mode, returning CURRENT_MODE to 1.
        list.findViewById(R.id.edit_pax_ll).performClick();
        assertEquals(1, TableListFragment.CURRENT_MODE);

        // In mode 1 a table tap opens allocation; the entered phone is stored as the table's
        // mobileNo.
        tableCard(tables, "23").findViewById(R.id.table_ll).performClick();
        answer(list, AllocateTableDialogActivity.class, dialog -> allocate(dialog, "9000000023"));
        assertEquals("9000000023", storedTableNamed(server, "23").get("mobileNo").getAsString());

        list.findViewById(R.id.filter_by_cap_fab).performClick();
        // With capacities 4, 6, 2 and 2, only table 22 seats five, so 21 and 23 must disappear.
        answer(list, NumberPaxActivity.class, picker -> pax(picker, 5));
        assertTrue(TestBackend.showsText(list.findViewById(R.id.hd_ll), "Number of Pax: 5"));
        TestBackend.idleUntil(() -> tableCard(tables, "21") == null);
        assertTrue(tableCard(tables, "22") != null);
        assertNull(tableCard(tables, "21"));
        assertNull(tableCard(tables, "23"));

        list.findViewById(R.id.filter_by_cap_fab).performClick();
        // Nine guests exceed every single table (largest 6), so the list switches to combining
        // tables.
        answer(list, NumberPaxActivity.class, picker -> pax(picker, 9));
        assertTrue(TestBackend.showsText(list.findViewById(R.id.hd_ll), "Select tables to combine"));
        TestBackend.idleUntil(() -> tableCard(tables, "21") != null);
        tableCard(tables, "21").findViewById(R.id.table_ll).performClick();
        tableCard(tables, "22").findViewById(R.id.table_ll).performClick();
        // Combining 21 and 22 gives 4 + 6 = 10 seats, shown in the header.
        assertTrue(TestBackend.showsText(list.findViewById(R.id.hd_ll), "10"));
        list.findViewById(R.id.edit_pax_ll).performClick();
        // With tables combined, edit_pax_ll opens allocation once for both, and each row gets the
        // same allocatedTo.
        answer(list, AllocateTableDialogActivity.class, dialog -> allocate(dialog, "9000002122"));
        assertEquals("9000002122", storedTableNamed(server, "21").get("allocatedTo").getAsString());
        assertEquals("9000002122", storedTableNamed(server, "22").get("allocatedTo").getAsString());

        list.findViewById(R.id.setup_table).performClick();
        answer(list, TableSettingsDialogActivity.class, settings -> settings.findViewById(R.id.delete_ll).performClick());
        assertTrue(TestBackend.showsText(list.findViewById(R.id.hd_ll), "Select table to delete"));
        // In delete mode a tap deletes at once, with only a toast and no confirmation.
        tableCard(tables, "24").findViewById(R.id.table_ll).performClick();
        assertEquals("Table successfully deleted", ShadowToast.getTextOfLatestToast());
        TestBackend.idleUntil(() -> tableCard(tables, "24") == null);
        assertNull(tableCard(tables, "24"));

        // DONE ends delete mode: a tap on a table offers its allocation again.
        list.findViewById(R.id.edit_pax_ll).performClick();
        // Mode 1 again means taps allocate rather than delete.
        assertEquals(1, TableListFragment.CURRENT_MODE);
        TestBackend.idleUntil(() -> tableCard(tables, "23") != null);
        tableCard(tables, "23").findViewById(R.id.table_ll).performClick();
        assertEquals(AllocateTableDialogActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
