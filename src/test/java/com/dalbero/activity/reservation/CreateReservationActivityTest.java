/*
 * Tests the reservation form, opened from the day list of the reservation pager, against the
 * in-memory backend that TestBackend signs into. Each screen is built from the intent that the
 * list activity started, so each tap in the list is followed by exactly one open call. Outcomes
 * are checked twice: on the stored rows of the "appointments" table, looked up by mobile number,
 * and on what the list shows afterwards. Backend replies are awaited with TestBackend.idleUntil or
 * settle before anything is asserted, and the dialog and text helpers are shared with
 * ReservationViewPagerActivityTest.
 */
package com.dalbero.activity.reservation;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitText;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.ok;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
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

/**
 * The tall screen qualifier lets more list rows be laid out as child views, which the card and row
 * lookups search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CreateReservationActivityTest {

    /**
     * Backend whose tables the tests read and, in two tests, change directly.
     */
    private BackendServer server;
    private ReservationViewPagerActivity reservations;
    /**
     * View of pager page 0, the day's reservation list, where every form here is opened.
     */
    private View list;

    /** The reservation list (tile "reserv"), from which every screen here starts. */
    @Before
    public void openReservations() {
        // Sign-in comes before the activity is built, because setup() starts the activity and its
        // lists load from this backend.
        server = TestBackend.signIn("101");
        reservations = Robolectric.buildActivity(ReservationViewPagerActivity.class,
                new Intent().putExtra("title", "Reservations")).setup().get();
        list = reservations.getMenuViewPagerAdapter().getItem(0).getView();
    }

    @Test
    public void aNewReservationIsStoredAndListedOnItsDay() {
        // The list's action_txt opens a blank form for a new booking.
        CreateReservationActivity form = open(list.findViewById(R.id.action_txt));
        ((TextView) form.findViewById(R.id.apnt_cust_name)).setText("Dev Patel");
        ((TextView) form.findViewById(R.id.apnt_mobile)).setText("9000012345");
        ((TextView) form.findViewById(R.id.apnt_cmt)).setText("Terrace");
        ((Spinner) form.findViewById(R.id.no_guests_spinner)).setSelection(4);
        // Hour 19 with minute row 2 (the third of 0, 15, 30, 45) gives 19:30, the time asserted
        // below.
        pickTomorrowAt(form, 19, 2);
        form.findViewById(R.id.apnt_add_txt).performClick();
        awaitDialog("Appointment successfully created");

        JsonObject stored = row("9000012345");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // LocalDate prints as yyyy-MM-dd, so the expected value is tomorrow's date, a space, then
        // 19:30:00.
        assertEquals(tomorrow + " 19:30:00", stored.get("scheduledAt").getAsString());
        assertEquals("5", stored.get("pax").getAsString());
        assertEquals("booked", stored.get("status").getAsString());

        // The list shows one day at a time, so the new booking only appears after switching it to
        // tomorrow.
        ReservationViewPagerActivityTest.pickDay(reservations, tomorrow);
        awaitText(list, "Dev Patel");
    }

    @Test
    public void theFormRefusesAReservationWithoutNumberOrTime() {
        // Counted first so that the final check proves neither refused tap stored a row.
        int stored = server.table("appointments").size();
        CreateReservationActivity form = open(list.findViewById(R.id.action_txt));
        form.findViewById(R.id.apnt_add_txt).performClick();
        // With both fields empty, only the phone error shows, so the phone is validated before the
        // schedule.
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.apnt_mobile)).setText("9000012345");
        form.findViewById(R.id.apnt_add_txt).performClick();
        assertEquals("Please select schedule date/time", ShadowToast.getTextOfLatestToast());
        // Settling lets any request that had been sent reach the backend before the rows are
        // counted again.
        TestBackend.settle();
        assertEquals(stored, server.table("appointments").size());
    }

    @Test
    public void aDatePickerOpenAcrossARotationClosesRatherThanLoseThePickedDate() {
        list.findViewById(R.id.action_txt).performClick();
        // The controller is kept, not just the activity, because recreate is called on it below.
        ActivityController<CreateReservationActivity> form = Robolectric.buildActivity(CreateReservationActivity.class,
                shadowOf(reservations).getNextStartedActivity()).setup();
        form.get().findViewById(R.id.apnt_schd_txt).performClick();
        TestBackend.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // recreate tears the form down and rebuilds it as a configuration change would, while the
        // date dialog is still open.
        form.recreate();
        TestBackend.settle();
        assertNull(form.get().getFragmentManager().findFragmentByTag("Date Picker"));
    }

    @Test
    public void detailCallsCancelsMarksArrivedAndNoShowAndTheListsFollow() throws ReflectiveOperationException {
        // Tapping a seeded card opens the form for that booking, and in this mode apnt_add_txt
        // places a call instead of saving.
        CreateReservationActivity meera = open(card("Meera Iyer"));
        meera.findViewById(R.id.apnt_add_txt).performClick();
        // The call intent carries the guest's stored number as a tel: URI.
        Intent call = shadowOf(meera).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9812345670", call.getDataString());
        meera.findViewById(R.id.apnt_cancel_txt).performClick();
        yes();
        // Cancelling finishes the form once the backend answers, so the toast and row are checked
        // only after isFinishing turns true.
        TestBackend.idleUntil(meera::isFinishing);
        assertEquals("Reservation cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", row("9812345670").get("status").getAsString());

        CreateReservationActivity karan = open(card("Karan Shah"));
        karan.findViewById(R.id.apnt_status_txt).performClick();
        awaitDialog("Guest successfully Checked-In");
        assertEquals("checkedin", row("9898989898").get("status").getAsString());
        ok();

        // This guest is booked on another day, so the list is first switched to the day read from
        // the stored row.
        ReservationViewPagerActivityTest.pickDay(reservations, ReservationViewPagerActivityTest.day(server, "9765432100"));
        CreateReservationActivity nisha = open(card("Nisha Verma"));
        nisha.findViewById(R.id.no_show_txt).performClick();
        yes();
        awaitDialog("No-Show marked successfully");
        assertEquals("noshow", row("9765432100").get("status").getAsString());
        // Pulled down, the day's list, now empty, drops her row.
        TestBackend.pullDown(list.findViewById(R.id.event_swipe_refresh));
        awaitText(list, "No Reservations Found!");
        assertFalse(TestBackend.showsText(list, "Nisha Verma"));

        // A fresh activity reloads every tab from the backend: page 0 no longer lists the
        // cancelled or checked-in bookings, and the checked-in guest appears on page 1.
        ReservationViewPagerActivity reopened = Robolectric.buildActivity(ReservationViewPagerActivity.class).setup().get();
        awaitText(reopened.getMenuViewPagerAdapter().getItem(0).getView(), "No Reservations Found!");
        awaitText(reopened.getMenuViewPagerAdapter().getItem(1).getView(), "Karan Shah");
        ((ViewPager) reopened.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestBackend.settle();
        assertTrue(TestBackend.showsText(reopened.getMenuViewPagerAdapter().getItem(3).getView(), "No Reservations Found!"));
    }

    @Test
    public void anActionOnAReservationNoLongerBookedShowsTheStandInsError() {
        CreateReservationActivity meera = open(card("Meera Iyer"));
        // The stored row is marked cancelled behind the form's back, so the form still offers
        // actions that the backend now refuses.
        row("9812345670").addProperty("status", "cancelled");
        meera.findViewById(R.id.no_show_txt).performClick();
        yes();
        // The backend's refusal text reaches the user as a toast, and the row keeps the status set
        // above.
        TestBackend.idleUntil(() -> "Appointment is cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Appointment is cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", row("9812345670").get("status").getAsString());
    }

    @Test
    public void rescheduleStoresTheNewTime() {
        // The wait_no_show button on a card opens the form in edit mode, recognisable by its
        // UPDATE RESERVATION label.
        CreateReservationActivity form = open(card("Meera Iyer").findViewById(R.id.wait_no_show));
        assertEquals("UPDATE RESERVATION", ((TextView) form.findViewById(R.id.apnt_add_txt)).getText().toString());
        pickTomorrowAt(form, 21, 3);
        form.findViewById(R.id.apnt_add_txt).performClick();
        awaitDialog("Reservation Successfully Updated!");
        // Minute row 3 is 45, so hour 21 becomes 21:45:00 on tomorrow's date.
        assertEquals(LocalDate.now().plusDays(1) + " 21:45:00", row("9812345670").get("scheduledAt").getAsString());
        ok();

        // A reschedule that the server refuses, the reservation being gone meanwhile, reports no success.
        CreateReservationActivity refused = open(card("Meera Iyer").findViewById(R.id.wait_no_show));
        // With the row gone, the update has nothing to change, so the form must show an error
        // toast and no success dialog.
        server.table("appointments").remove(row("9812345670"));
        pickTomorrowAt(refused, 20, 0);
        refused.findViewById(R.id.apnt_add_txt).performClick();
        TestBackend.idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(TestBackend.dialogShowing("Reservation Successfully Updated!"));
    }

    /** Tomorrow, then the hour and the minute row (0, 15, 30, 45) in the time dialog. */
    private static void pickTomorrowAt(CreateReservationActivity form, int hour, int minuteRow) {
        // Tapping tomorrow sets the date and opens the time dialog, which is then the latest
        // dialog.
        form.findViewById(R.id.tomorrow_txt).performClick();
        MaterialDialog time = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Spinner) time.getCustomView().findViewById(R.id.hour_spinner)).setSelection(hour);
        ((Spinner) time.getCustomView().findViewById(R.id.min_spinner)).setSelection(minuteRow);
        // Settling lets the spinners' selection callbacks run before the dialog is confirmed.
        TestBackend.settle();
        yes();
    }

    /** Taps this view of the reservation list and starts the screen that it opened. */
    private CreateReservationActivity open(View tapped) {
        tapped.performClick();
        // getNextStartedActivity takes the oldest pending started intent, so every tap that starts
        // an activity must be followed by one open.
        return Robolectric.buildActivity(CreateReservationActivity.class, shadowOf(reservations).getNextStartedActivity()).setup().get();
    }

    /** The card of this guest's row in the list, once it shows. */
    private View card(String name) {
        awaitText(list, name);
        // Waiting for the text first ensures the row exists before TestBackend.row searches the
        // recycler for it.
        return TestBackend.row(list.findViewById(R.id.event_recycler), name);
    }

    /**
     * Throws an AssertionError, via the shared helper, if no stored appointment has this number.
     */
    private JsonObject row(String mobileNo) {
        return ReservationViewPagerActivityTest.appointment(server, mobileNo);
    }
}
