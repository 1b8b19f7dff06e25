/*
 * Tests the notification screen, whose rows come from the device's call log. A matrix cursor
 * served for the call log URI supplies three calls. Opening the screen stores one notification row
 * per call and lists them. Dismiss deletes a row, Remind saves the caller as a contact and
 * schedules an alarm at a picked date and time, and Add either refuses or, with the phonebook
 * group module enabled, sends the number to a chosen group. Both the database rows and the adapter
 * count are checked after each action, and the server field is set before each test while activity
 * and list are set by open.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.phonebook.PhonebookListActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.db.flow.ContactsFlow;
import com.dalbero.db.flow.NotificationFlow;
import com.dalbero.helper.UenPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * The application whose content resolver, preferences and alarm service the tests set up and
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private NotificationActivity activity;
    private RecyclerView list;

    /** The device's call log as the content resolver answers it. */
    @Before
    public void callLog() {
        // Signing in comes first, so each test starts with a fresh backend and account.
        server = TestBackend.signIn("101");
        // Three calls, one missed, one incoming and one outgoing; the incoming one has no cached
        // name, and the missed one is stored with a +91 prefix.
        MatrixCursor calls = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE});
        calls.addRow(new Object[]{"+919845012345", "Meera Iyer", CallLog.Calls.MISSED_TYPE});
        calls.addRow(new Object[]{"9900112233", null, CallLog.Calls.INCOMING_TYPE});
        calls.addRow(new Object[]{"9123456780", "Arjun Nair", CallLog.Calls.OUTGOING_TYPE});
        // Only moveToNext, getString, getInt and close are forwarded to the matrix cursor; any
        // other cursor method keeps BaseCursor's own behaviour.
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToNext() {
                return calls.moveToNext();
            }

            @Override
            public String getString(int column) {
                return calls.getString(column);
            }

            @Override
            public int getInt(int column) {
                return calls.getInt(column);
            }

            @Override
            public void close() {
                calls.close();
            }
        });
    }

    /** Opens the screen from the home's notification entry and waits for its rows. */
    private ActivityController<NotificationActivity> open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The screen is opened the way a user reaches it, by tapping home's notification entry.
        home.findViewById(R.id.noti_ll).performClick();
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.noti_recycler);
        // Rows load asynchronously, one per call log entry.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        return controller;
    }

    private static List<NotificationFlow> stored() {
        return SQLite.select().from(NotificationFlow.class).queryList();
    }

    @Test
    public void theCallLogFillsTheListAndARowIsDismissedOrRemindedOf() {
        open();
        // Each listed call is also stored as a NotificationFlow row, so the database and the list
        // start at three.
        assertEquals(3, stored().size());
        View meera = TestBackend.row(list, "9845012345");
        assertTrue(TestBackend.showsText(meera, "Meera Iyer"));
        assertTrue(TestBackend.showsText(meera, "Missed"));
        assertTrue(TestBackend.showsText(TestBackend.row(list, "9900112233"), "Incoming"));

        // Without the phonebook group module, adding is not offered.
        TestBackend.tap(TestBackend.row(list, "9900112233"), "Add");
        // Without the module preference, Add only shows a dialog and the row stays.
        assertNotNull(TestBackend.dialogShowing("Contact Contoso team to enable this feature."));

        // Dismissing deletes both the stored row and the list item, so three becomes two.
        TestBackend.tap(TestBackend.row(list, "9900112233"), "Dismiss");
        assertEquals("Contact dismissed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored().size());
        assertEquals(2, list.getAdapter().getItemCount());

        TestBackend.tap(TestBackend.row(list, "9845012345"), "Remind");
        TestBackend.tap(TestBackend.dialogShowing("Remind Me Later"), "Proceed");
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        Calendar when = Calendar.getInstance();
        // The date is set to tomorrow so that the alarm lies in the future.
        when.add(Calendar.DAY_OF_MONTH, 1);
        // The date picker lives in a platform DialogFragment tagged "Date Picker", so it is taken
        // from that fragment rather than from the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Date Picker")).getDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> "Reminder Added".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Reminder Added", ShadowToast.getTextOfLatestToast());
        // The reminded row leaves the database and the list, so two becomes one, and the caller is
        // saved as a contact with the full +91 number.
        assertEquals(1, stored().size());
        assertEquals(1, list.getAdapter().getItemCount());
        ContactsFlow contact = SQLite.select().from(ContactsFlow.class).querySingle();
        assertNotNull(contact);
        assertEquals("+919845012345", contact.getNumber());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only one alarm is expected, so the next scheduled one is the reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Only the day of the year, the hour and the minute are compared, so seconds and
        // milliseconds of the trigger time are free.
        assertEquals(when.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent carries the caller's full number in its "phone" extra.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("+919845012345", reminder.getStringExtra("phone"));
        // AlarmReceiver only logs what it receives.
        BLog.setShouldPrint(true);
        alarms.fireAlarm(alarm);
        TestBackend.idleUntil(() -> !ShadowLog.getLogsForTag("AlarmReceiver").isEmpty());
        assertEquals("alarm called", ShadowLog.getLogsForTag("AlarmReceiver").get(0).msg);
    }

    @Test
    public void aCallerIsAddedToAPhonebookGroupAndLeavesTheList() {
        // What home keeps when the business has the phonebook group module.
        new UenPreferences(app).setPhonebookGroupModuleExists(true);
        ActivityController<NotificationActivity> controller = open();

        TestBackend.tap(TestBackend.row(list, "9845012345"), "Add");
        TestBackend.tap(TestBackend.dialogShowing("Add this number to a phonebook group?"), "Yes");
        // Confirming starts the phonebook list in "picker" mode, which lets a group be chosen
        // rather than browsed.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("picker", pick.getStringExtra("target"));
        PhonebookListActivity picker = Robolectric.buildActivity(PhonebookListActivity.class, pick).setup().get();
        RecyclerView groups = picker.findViewById(R.id.event_recycler);
        // Groups load asynchronously; the test waits until the "Regulars" row is laid out.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(groups, "Regulars"));
        TestBackend.tap(TestBackend.row(groups, "Regulars"), "Regulars");
        TestBackend.tap(TestBackend.dialogShowing("Add to this group?"), "Yes");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Contacts Successfully Synced") != null);
        TestBackend.tap(TestBackend.dialogShowing("Contacts Successfully Synced"), "OK");

        assertTrue(picker.isFinishing());
        JsonObject regulars = server.table("phonebookGroups").get(0).getAsJsonObject();
        assertEquals("Regulars", regulars.get("groupName").getAsString());
        // The group receives the number without its +91 prefix.
        assertTrue(regulars.getAsJsonArray("numbers").contains(new JsonPrimitive("9845012345")));
        // Pausing and resuming reloads the list, which drops the added caller, so three becomes
        // two.
        controller.pause().resume();
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, stored().size());
    }
}
