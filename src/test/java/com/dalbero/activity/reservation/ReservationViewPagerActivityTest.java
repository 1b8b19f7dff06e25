/*
 * Tests the reservation pager, whose pages are the day list (0), check-ins (1), the waiting list
 * (2) and a calendar (3), against the in-memory backend. Each test selects a page, waits for its
 * rows to load, acts on a row or a menu item, and then checks the stored rows in the
 * "appointments" table and the tab titles, which carry row counts. The static helpers at the
 * bottom are reused by CreateReservationActivityTest. They poll with TestBackend.idleUntil and
 * then assert again, so a wait that runs out fails with a message that names the missing text or
 * dialog.
 */
package com.dalbero.activity.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.AddCustomerActivity;
import com.dalbero.backend.BackendServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The tall screen qualifier lets more rows be laid out as child views, which item and the text
 * checks search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ReservationViewPagerActivityTest {

    private BackendServer server;
    /**
     * The controller is kept for the pause, resume and recreate calls that some tests need.
     */
    private ActivityController<ReservationViewPagerActivity> controller;
    private ReservationViewPagerActivity activity;

    @Before
    public void openReservations() {
        server = TestBackend.signIn("101");
        controller = Robolectric.buildActivity(ReservationViewPagerActivity.class,
                new Intent().putExtra("title", "Reservations")).setup();
        // Replaced after recreate, since the controller then holds a new activity instance.
        activity = controller.get();
    }

    @Test
    public void listShowsThePickedDaysReservationsAndSearchFindsOneByNameOrNumber() {
        // Page 0 opens on the default day, which lists two seeded bookings, and the tab title
        // counts them in parentheses.
        View page = page(0);
        awaitText(page, "Karan Shah");
        assertTrue(TestBackend.showsText(page, "Meera Iyer"));
        assertFalse(TestBackend.showsText(page, "Nisha Verma"));
        assertEquals("Reservations (2)", tab(0));

        // The day comes from the stored row, so the test does not depend on which date the seed
        // data uses.
        pickDay(activity, day(server, "9765432100"));
        awaitText(page, "Nisha Verma");
        assertFalse(TestBackend.showsText(page, "Karan Shah"));
        assertEquals("Reservations (1)", tab(0));

        // Search results replace the page inside events_frame, and popBackStackImmediate restores
        // the list before the next search; one query matches a lower-case name, the other a number
        // prefix.
        search("nisha");
        View results = activity.findViewById(R.id.events_frame);
        awaitText(results, "Nisha Verma");
        assertFalse(TestBackend.showsText(results, "Meera Iyer"));
        activity.getFragmentManager().popBackStackImmediate();
        search("98123");
        awaitText(activity.findViewById(R.id.events_frame), "Meera Iyer");
        assertFalse(TestBackend.showsText(activity.findViewById(R.id.events_frame), "Nisha Verma"));
    }

    @Test
    public void calendarShowsTheReservationsOnTheirDaysAndOpensOne() {
        View calendar = page(3);
        // The calendar fills in after loading, so the test waits for a booking comment before
        // checking the day header.
        TestBackend.idleUntil(() -> textView(calendar, "Anniversary dinner") != null);
        assertTrue(TestBackend.showsText(calendar, day(server, "9765432100").format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy"))));
        assertTrue(textView(calendar, "Window table") != null);

        ((View) textView(calendar, "Anniversary dinner").getParent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateReservationActivity.class.getName(), opened.getComponent().getClassName());
        // The calendar opens the form in detail mode, keyed by the appointment id extra, which the
        // form uses to fill in name and number.
        assertEquals("detail", opened.getStringExtra("target"));
        assertEquals("1003", opened.getStringExtra("appointmentId"));
        CreateReservationActivity detail = Robolectric.buildActivity(CreateReservationActivity.class, opened).setup().get();
        assertEquals("Nisha Verma", ((TextView) detail.findViewById(R.id.apnt_cust_name)).getText().toString());
        assertEquals("9765432100", ((TextView) detail.findViewById(R.id.apnt_mobile)).getText().toString());
    }

    @Test
    public void waitingListAddsAGuestAndItsRowsCancelSeatAndNotify() {
        View page = page(2);
        awaitText(page, "Arjun Nair");
        assertEquals("Waiting List (1)", tab(2));

        // On the waiting-list page, action_txt opens the guest form rather than the reservation
        // form.
        page.findViewById(R.id.action_txt).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.name_edt_gst)).setText("Ravi Das");
        ((TextView) form.findViewById(R.id.phone_edt_gst)).setText("9700011122");
        form.findViewById(R.id.male_rd).performClick();
        ((Spinner) form.findViewById(R.id.waiting_time_spinner)).setSelection(1);
        TestBackend.settle();
        form.findViewById(R.id.add_guest_btn).performClick();
        awaitDialog("Guest added to queue");
        JsonObject queued = row("9700011122");
        assertEquals("waiting", queued.get("status").getAsString());
        // The new guest goes into queue position 1.
        assertEquals("1", queued.get("queue").getAsString());
        // The stored time separates date and time with a space, so it becomes 'T' for
        // LocalDateTime's ISO parser.
        LocalDateTime due = LocalDateTime.parse(queued.get("scheduledAt").getAsString().replace(' ', 'T'));
        assertTrue(due.isAfter(LocalDateTime.now().plusMinutes(28)));

        // The list only shows the new guest after the pause and resume, which makes it reload.
        controller.pause().resume();
        awaitText(page, "Ravi Das");
        assertEquals("Waiting List (2)", tab(2));
        // The row shows the due time in 12-hour form, for example 07:45 PM, so the same pattern
        // builds the expected text.
        assertTrue(TestBackend.showsText(item(page, "Ravi Das"), due.format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"))));

        // Notifying stamps notifiedAt on the stored row and names the number in the dialog.
        item(page, "Arjun Nair").findViewById(R.id.wait_notify).performClick();
        awaitDialog("Guest notified at 9123456780");
        assertTrue(row("9123456780").has("notifiedAt"));
        ok();

        // Check-in moves the guest from the waiting page to the check-ins page.
        item(page, "Arjun Nair").findViewById(R.id.wait_mark_yes).performClick();
        yes();
        awaitDialog("Guest successfully Checked-In");
        assertEquals("checkedin", row("9123456780").get("status").getAsString());
        ok();
        awaitGone(page, "Arjun Nair");
        awaitText(page(1), "Arjun Nair");

        // Marking no cancels the last waiting guest, so the page shows its empty text and the
        // count drops to 0.
        item(page, "Ravi Das").findViewById(R.id.wait_mark_no).performClick();
        yes();
        TestBackend.idleUntil(() -> "Guest removed from queue".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", row("9700011122").get("status").getAsString());
        awaitText(page, "No Check-Ins Found!");
        assertFalse(TestBackend.showsText(page, "Ravi Das"));
        assertEquals("Waiting List (0)", tab(2));
    }

    @Test
    public void checkInsListTheCheckedInGuestsAndMarkOneSeated() {
        View page = page(1);
        awaitText(page, "Priya Menon");
        // An unseated guest's seated_txt reads Mark As Seated; once seated, the row text changes,
        // as checked below.
        TextView seated = item(page, "Priya Menon").findViewById(R.id.seated_txt);
        assertEquals("Mark As Seated", seated.getText().toString());

        seated.performClick();
        yes();
        awaitDialog("Guest successfully Seated");
        // Seating stores "1" in the seated field.
        assertEquals("1", row("9988776655").get("seated").getAsString());
        ok();
        awaitText(page, "Already Seated!");
    }

    /** After a rotation the action bar's date item still picks the day the list shows. */
    @Test
    public void afterRotationTheDatePickerStillPicksTheDay() {
        awaitText(page(0), "Karan Shah");
        // After recreate, the old activity is destroyed, so the field must point to the new one
        // before the menu is used.
        controller.recreate();
        activity = controller.get();
        pickDay(activity, day(server, "9765432100"));
        awaitText(page(0), "Nisha Verma");
        assertFalse(TestBackend.showsText(page(0), "Karan Shah"));
    }

    private View page(int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        TestBackend.settle();
        return activity.getMenuViewPagerAdapter().getItem(position).getView();
    }

    private String tab(int position) {
        // Tab titles include the row count, for example "Waiting List (1)".
        return ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(position).getText().toString();
    }

    private void search(String query) {
        // The search menu item opens an input dialog, and its positive button runs the query.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(query);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Picks the day the reservation list shows, through the action bar's date item. */
    static void pickDay(ReservationViewPagerActivity activity, LocalDate day) {
        // The date menu item opens a dialog holding a DatePicker, and set_date_txt confirms it.
        shadowOf(activity).clickMenuItem(R.id.action_pick_date);
        TestBackend.settle();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_datePicker);
        ((DatePicker) picker).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ShadowDialog.getLatestDialog().findViewById(R.id.set_date_txt).performClick();
    }

    private JsonObject row(String mobileNo) {
        return appointment(server, mobileNo);
    }

    /** The stored appointment of this number. */
    static JsonObject appointment(BackendServer server, String mobileNo) {
        // Linear scan that returns the first row with this mobileNo.
        for (JsonElement row : server.table("appointments")) {
            if (row.getAsJsonObject().get("mobileNo").getAsString().equals(mobileNo)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no appointment for " + mobileNo);
    }

    /** The day of this guest's stored reservation (the stand-in dates a seeded "+2" once, when first read). */
    static LocalDate day(BackendServer server, String mobileNo) {
        // scheduledAt starts with the ISO date, so its first ten characters parse as a LocalDate.
        return LocalDate.parse(appointment(server, mobileNo).get("scheduledAt").getAsString().substring(0, 10));
    }

    /** The list row that shows this guest. */
    private static View item(View page, String name) {
        // Only rows laid out as children of the recycler are searched, so a row scrolled out of
        // view is reported as missing.
        RecyclerView list = page.findViewById(R.id.token_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestBackend.showsText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The first TextView under this view whose text starts with this text. */
    static TextView textView(View view, String text) {
        // Depth-first search that matches by prefix, so a short text finds a row whose text
        // continues beyond it.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void awaitText(View view, String text) {
        TestBackend.idleUntil(() -> TestBackend.showsText(view, text));
        // The assertion repeats the check so that a wait that runs out fails with the expected
        // text named.
        assertTrue("shows " + text, TestBackend.showsText(view, text));
    }

    private static void awaitGone(View view, String text) {
        TestBackend.idleUntil(() -> !TestBackend.showsText(view, text));
        assertFalse("still shows " + text, TestBackend.showsText(view, text));
    }

    /** Waits for the success dialog (check_layout) with this message. */
    public static void awaitDialog(String message) {
        // All three must hold: the latest dialog is a MaterialDialog, it is showing, and its
        // window contains the message.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && TestBackend.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        assertTrue("dialog " + message, TestBackend.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
    }

    /**
     * Clicks the positive button of the latest dialog, so it must run right after that dialog
     * appears.
     */
    public static void yes() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    public static void ok() {
        // Settling after the click lets the work started by the confirmation run before the test
        // goes on.
        yes();
        TestBackend.settle();
    }
}
