/*
 * Robolectric tests for the phonebook screens. They cover the group list with total and unsynced
 * counts, the create form shown when there are no groups, filling a new or existing group from a
 * typed number, picked device contacts or a CSV file, and editing and deleting a group.
 * AddressBook answers the contacts authority with three fixed people. pickContacts and pickCsv
 * replay the picker results, and next builds whichever screen was started. group and numbers read
 * the backend's phonebookGroups table, so each test checks what was stored and not only what is
 * drawn. Every test signs in first and then drives the screens in the order a user would.
 */
package com.dalbero.activity.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.NewContactsActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.PhonebookContactsFlow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhonebookActivityTest {

    /** The device's address book, as the contacts provider answers NewContactsFragment. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns come from whatever projection the caller passes, so each five-value row must
            // line up with the projection the contacts screen requests. MatrixCursor.addRow throws
            // when the value count differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            // This number keeps its spaces and +91 prefix. The create test expects it stored as
            // "+919845033001", so the spaces are dropped and the prefix kept.
            cursor.addRow(new Object[]{phone, 1L, "Nikhil Rao", "+91 98450 33001", 2});
            cursor.addRow(new Object[]{phone, 2L, "Priya Sen", "9845033002", 2});
            cursor.addRow(new Object[]{phone, 3L, "Zoya Khan", "9845033003", 2});
            // The same three rows come back for any uri, selection or sort order. No filtering
            // happens here.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Starts the activity that this one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent's target class is asserted first, so wrong navigation fails here with
        // a clear message instead of at build time.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The "pb" tile: the groups load and the list screen opens with them. */
    private static ActivityController<PhonebookListActivity> openList() {
        PhonebookActivity tile = Robolectric.buildActivity(PhonebookActivity.class, new Intent()).setup().get();
        // The tile loads the groups, then finishes and starts the list screen. Waiting for it to
        // finish guarantees the list intent has been recorded.
        TestBackend.idleUntil(tile::isFinishing);
        Intent started = shadowOf(tile).getNextStartedActivity();
        // The controller is returned, not just the activity, so tests can pause and resume the
        // list to make it reload.
        ActivityController<PhonebookListActivity> list = Robolectric.buildActivity(PhonebookListActivity.class, started).setup();
        // Lets the list's own load complete before callers look up rows.
        TestBackend.settle();
        return list;
    }

    private static JsonObject group(BackendServer server, String name) {
        // Returns the first stored group whose groupName matches, or null when none does. The
        // delete test relies on that null.
        for (JsonElement row : server.table("phonebookGroups")) {
            if (row.getAsJsonObject().get("groupName").getAsString().equals(name)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> numbers(BackendServer server, String name) {
        List<String> numbers = new ArrayList<>();
        // Copies the group's stored numbers as plain strings, in stored order.
        group(server, name).getAsJsonArray("numbers").forEach(number -> numbers.add(number.getAsString()));
        return numbers;
    }

    /** Picks these people in NewContactsActivity, started from the activity that asked, and hands the picks back. */
    private static void pickContacts(Activity from, String... people) {
        // Registers AddressBook under the contacts authority before the contacts screen is built,
        // so that screen's query reads the three fixed rows.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        NewContactsActivity contacts = Robolectric.buildActivity(NewContactsActivity.class, started.intent).setup().get();
        View root = contacts.getWindow().getDecorView();
        // Each person is picked by tapping the visible name, then SUBMIT sends the picks. The
        // result goes back to the caller under its original request intent.
        for (String person : people) {
            TestBackend.tap(root, person);
        }
        TestBackend.tap(root, "SUBMIT");
        shadowOf(from).receiveResult(started.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
    }

    /** Chooses this CSV file in the file picker started for 301 and hands it back. */
    private static void pickCsv(Activity from, String lines) throws IOException {
        // The CSV is written to the app cache as contacts.csv, replacing any earlier file, and
        // handed back as a file Uri.
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contacts.csv");
        Files.write(csv.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Masking keeps only the low 16 bits, so a request code with upper bits set, as one
        // started from a fragment can have, still matches 301.
        assertEquals(301, started.requestCode & 0xffff);
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
    }

    /** Fills the group form of the FAB's "add" screen and sends it; the dialog that offers an upload shows. */
    private static PhonebookActivity createGroup(String name) {
        // The "add" action opens the empty group form.
        PhonebookActivity form = Robolectric.buildActivity(PhonebookActivity.class, new Intent().putExtra("action", "add")).setup().get();
        ((EditText) form.findViewById(R.id.grp_name_edt_gst)).setText(name);
        form.findViewById(R.id.add_guest_btn).performClick();
        // Saving the group shows a dialog offering an upload. Tapping its button leaves the source
        // chooser open for the caller to use.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("UPLOAD CONTACTS") != null);
        TestBackend.tap(TestBackend.dialogShowing("UPLOAD CONTACTS"), "UPLOAD CONTACTS");
        return form;
    }

    @Test
    public void groupsListWithTheirCountsAndUnsyncedContacts() {
        TestBackend.signIn("101");
        // One contact is kept only in the local database before the list opens. Office Lunch,
        // whose stored id is "2" as the edit test shows, is the only group that reports one
        // unsynced contact, so that count comes from local rows.
        DatabaseUtil.addPhonebookContacts(new PhonebookContactsFlow("9845044001", "501", "2"));
        RecyclerView grid = openList().get().findViewById(R.id.event_recycler);
        View regulars = TestBackend.row(grid, "Regulars");
        assertTrue(TestBackend.showsText(regulars, "Total Contacts: 3"));
        assertTrue(TestBackend.showsText(regulars, "Unsynced Contacts: 0"));
        View lunch = TestBackend.row(grid, "Office Lunch");
        assertTrue(TestBackend.showsText(lunch, "Total Contacts: 2"));
        assertTrue(TestBackend.showsText(lunch, "Unsynced Contacts: 1"));
    }

    @Test
    public void withNoGroupsTheCreateFormOpens() {
        BackendServer server = TestBackend.signIn("101");
        // Index 1 is removed before index 0. Removing 0 first would shift the second group to
        // index 0, and the next call would then go out of range.
        server.table("phonebookGroups").remove(1);
        server.table("phonebookGroups").remove(0);
        PhonebookActivity tile = Robolectric.buildActivity(PhonebookActivity.class, new Intent()).setup().get();
        TestBackend.idleUntil(() -> tile.findViewById(R.id.add_guest_btn) != null);
        // With no groups, the tile stays open on its create form instead of finishing into the
        // list.
        assertFalse(tile.isFinishing());
        assertEquals("Add Group", ((TextView) tile.findViewById(R.id.add_guest_btn)).getText().toString());
    }

    @Test
    public void newGroupGetsATypedNumberAndPickedContacts() {
        BackendServer server = TestBackend.signIn("101");
        PhonebookActivity form = createGroup("Birthday Club");
        JsonObject stored = group(server, "Birthday Club");
        // After the two existing groups, the backend gives the new one id "3" and stores masked as
        // "1".
        assertEquals("3", stored.get("groupId").getAsString());
        assertEquals("1", stored.get("masked").getAsString());

        View chooser = TestBackend.dialogShowing("From phone contacts");
        ((EditText) chooser.findViewById(R.id.phone_edt_gst)).setText("98450 22001");
        TestBackend.tap(chooser, "ADD");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Contacts Successfully Synced") != null);
        assertNotNull(TestBackend.dialogShowing("Contacts Successfully Synced"));
        assertEquals(List.of("9845022001"), numbers(server, "Birthday Club"));

        // The first confirmation is kept so the wait below can tell a new dialog apart from it,
        // since both show the same text.
        Dialog typedSynced = ShadowDialog.getLatestDialog();
        TestBackend.tap(chooser, "From phone contacts");
        pickContacts(form, "Nikhil Rao", "Priya Sen");
        // the picked contacts' own progress closes and a second confirmation shows
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != typedSynced
                && TestBackend.dialogShowing("Please wait while we save your contacts to server") == null);
        Dialog pickedSynced = ShadowDialog.getLatestDialog();
        assertTrue(pickedSynced != typedSynced && pickedSynced.isShowing());
        assertTrue(TestBackend.showsText(pickedSynced.getWindow().getDecorView(), "Contacts Successfully Synced"));
        // Worked count: one typed number plus two picked contacts gives 3. Priya's number is
        // stored as given, and Nikhil's is stored without spaces.
        assertEquals(3, numbers(server, "Birthday Club").size());
        assertTrue(numbers(server, "Birthday Club").containsAll(List.of("9845022001", "+919845033001", "9845033002")));
        // After a successful sync, no picked contact stays in the local table.
        assertEquals(0, DatabaseUtil.getAllPhonebookContacts().size());
        ((MaterialDialog) pickedSynced).getActionButton(DialogAction.POSITIVE).performClick();
        // Pressing the confirmation's positive button closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aCsvOfMoreThanTwentyNumbersReachesTheNewGroup() throws IOException {
        BackendServer server = TestBackend.signIn("101");
        PhonebookActivity form = createGroup("Newsletter");
        TestBackend.tap(TestBackend.dialogShowing("From a CSV file"), "From a CSV file");
        StringBuilder lines = new StringBuilder();
        // i runs from 10 to 34, giving 25 numbers, 9845055010 through 9845055034. That is more
        // than twenty, and the last one is checked explicitly below.
        for (int i = 10; i < 35; i++) {
            lines.append("98450550").append(i).append('\n');
        }
        pickCsv(form, lines.toString());
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Contacts Successfully Synced") != null);
        assertEquals(25, numbers(server, "Newsletter").size());
        assertTrue(numbers(server, "Newsletter").contains("9845055034"));
        assertEquals(0, DatabaseUtil.getAllPhonebookContacts().size());
        // Once every number is stored, no wait dialog is left showing.
        assertNull(TestBackend.dialogShowing("Please wait while we save your contacts to server"));
    }

    @Test
    public void aGroupGetsPickedContactsOnceAndAnUploadedCsv() throws IOException {
        BackendServer server = TestBackend.signIn("101");
        PhonebookListActivity list = openList().get();
        TestBackend.tap(list.findViewById(R.id.event_recycler), "Office Lunch");
        PhonebookViewGroupActivity view = next(list, PhonebookViewGroupActivity.class);
        // The group view shows the stored count of 2 and shows masked as "YES".
        assertEquals("2", ((TextView) view.findViewById(R.id.ph_grp_cnt)).getText().toString());
        assertEquals("YES", ((TextView) view.findViewById(R.id.ph_grp_msk)).getText().toString());

        view.findViewById(R.id.ph_grp_upl).performClick();
        TestBackend.tap(TestBackend.dialogShowing("From phone contacts"), "From phone contacts");
        pickContacts(view, "Zoya Khan", "Priya Sen");
        // Right after picking, both contacts sit in the local table, and they are removed only
        // once the sync completes.
        assertEquals(2, DatabaseUtil.getAllPhonebookContacts().size());
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Contacts Successfully Synced") != null);
        // Worked count: 2 existing plus 2 picked gives 4.
        assertEquals(4, numbers(server, "Office Lunch").size());
        assertTrue(numbers(server, "Office Lunch").containsAll(List.of("9845033003", "9845033002")));
        // With every contact synced, a forced refresh has nothing to send and leaves no blocking dialog.
        view.findViewById(R.id.force_refresh).performClick();
        assertNull(TestBackend.dialogShowing("Please wait while we save your contacts to server"));

        view.findViewById(R.id.ph_grp_upl).performClick();
        TestBackend.tap(TestBackend.dialogShowing("From a CSV file"), "From a CSV file");
        // The CSV has a header line and two people. The total grows from 4 to 6, so the header
        // line adds no number.
        pickCsv(view, "name,mobile\nAnil,9845066001\nBela,9845066002\n");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("CSV Successfully Uploaded") != null);
        assertEquals(6, numbers(server, "Office Lunch").size());
        assertTrue(numbers(server, "Office Lunch").contains("9845066002"));
    }

    @Test
    public void editingAndDeletingAGroupAreStoredAndTheListsFollow() {
        BackendServer server = TestBackend.signIn("101");
        ActivityController<PhonebookListActivity> controller = openList();
        PhonebookListActivity list = controller.get();
        RecyclerView grid = list.findViewById(R.id.event_recycler);
        // The row's edit button opens PhonebookActivity with the current name already filled in.
        TestBackend.row(grid, "Office Lunch").findViewById(R.id.grp_edit).performClick();
        PhonebookActivity edit = next(list, PhonebookActivity.class);
        EditText name = edit.findViewById(R.id.grp_name_edt_gst);
        assertEquals("Office Lunch", name.getText().toString());
        name.setText("Team Lunch");
        TestBackend.tap(edit.getWindow().getDecorView(), "Update Group");
        TestBackend.idleUntil(edit::isFinishing);
        // The rename keeps the group's id "2" and changes only its name.
        assertEquals("2", group(server, "Team Lunch").get("groupId").getAsString());
        // Pausing and resuming the list makes it reload into the same grid view, which the next
        // wait reads.
        controller.pause().resume();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(grid, "Team Lunch"));

        TestBackend.tap(grid, "Team Lunch");
        PhonebookViewGroupActivity view = next(list, PhonebookViewGroupActivity.class);
        view.findViewById(R.id.ph_grp_edit).performClick();
        // The group view starts the form for a result. The delete flow runs through that form.
        ShadowActivity.IntentForResult started = shadowOf(view).getNextStartedActivityForResult();
        PhonebookActivity delete = Robolectric.buildActivity(PhonebookActivity.class, started.intent).setup().get();
        TestBackend.tap(delete.getWindow().getDecorView(), "Delete group");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestBackend.idleUntil(delete::isFinishing);
        assertNull(group(server, "Team Lunch"));
        // Handing the delete result back to the group view makes it finish too.
        shadowOf(view).receiveResult(started.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        assertTrue(view.isFinishing());
        controller.pause().resume();
        // Of the two groups, one remains after the delete.
        TestBackend.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(TestBackend.laidOutShows(grid, "Team Lunch"));
    }
}
