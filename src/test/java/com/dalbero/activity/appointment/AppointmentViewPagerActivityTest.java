/*
 * Robolectric tests of the appointments screen, run as business "101" against the TestBackend
 * appointments table. Of its five stored rows, three are listed at first. The dialog helpers
 * awaitDialog, ok and yes are shared with the reservation tests. The LIST tab and the calendar tab
 * each start CreateAppointmentActivity with extras, and the tests build that activity from those
 * very intents. Adding, cancelling and marking arrived are checked both in the backend rows, found
 * by mobile number, and in a freshly started list.
 */
package com.dalbero.activity.appointment;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.ok;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AppointmentViewPagerActivityTest {

    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    @Test
    public void listAndCalendarShowTheStoredAppointmentsAndOpenTheirDetail() {
        AppointmentViewPagerActivity appointments = start();
        // Three of the five stored appointments are listed.
        RecyclerView list = awaitList(appointments, 3);
        TestBackend.row(list, "Karan Shah").findViewById(R.id.check_in_card).performClick();
        Intent detail = shadowOf(appointments).getNextStartedActivity();
        // The "target" extra chooses the form's mode: "detail" here, "add" from the plus button.
        assertEquals("detail", detail.getStringExtra("target"));
        assertEquals("1002", detail.getStringExtra("appointmentId"));
        CreateAppointmentActivity karan = Robolectric.buildActivity(CreateAppointmentActivity.class, detail).setup().get();
        assertEquals("9898989898", ((TextView) karan.findViewById(R.id.apnt_mobile)).getText().toString());
        // In detail mode the form's action text reads "CALL CUSTOMER".
        assertEquals("CALL CUSTOMER", ((TextView) karan.findViewById(R.id.apnt_add_txt)).getText().toString());

        ((ViewPager) appointments.findViewById(R.id.viewpager)).setCurrentItem(1);
        AgendaCalendarView calendar = page(appointments, 1).findViewById(R.id.agenda_calendar_view);
        // The calendar fills its rows later, so the test waits for one event row before checking
        // the others.
        TestBackend.idleUntil(() -> calendarRow(calendar, "Anniversary dinner") != null);
        assertTrue(calendarRow(calendar, "Window table") != null && calendarRow(calendar, "Birthday") != null);
        calendarRow(calendar, "Anniversary dinner").performClick();
        Intent fromCalendar = shadowOf(appointments).getNextStartedActivity();
        assertEquals("1003", fromCalendar.getStringExtra("appointmentId"));
        // A calendar tap sends the guest's number and name along with the appointment id.
        assertEquals("9765432100", fromCalendar.getStringExtra("mobileNo"));
        assertEquals("Nisha Verma", fromCalendar.getStringExtra("contactName"));
    }

    @Test
    public void aNewAppointmentIsStoredAndListed() {
        AppointmentViewPagerActivity appointments = start();
        awaitList(appointments, 3);
        page(appointments, 0).findViewById(R.id.create_event_fab).performClick();
        Intent add = shadowOf(appointments).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("target"));
        CreateAppointmentActivity form = Robolectric.buildActivity(CreateAppointmentActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.apnt_cust_name)).setText("Lena Das");
        ((TextView) form.findViewById(R.id.apnt_mobile)).setText("9000055555");
        ((TextView) form.findViewById(R.id.apnt_cmt)).setText("Hair cut");
        form.findViewById(R.id.female_rb).performClick();
        form.findViewById(R.id.tomorrow_txt).performClick();
        // Tapping tomorrow_txt opens a MaterialDialog with hour and minute spinners.
        MaterialDialog time = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Spinner) time.getCustomView().findViewById(R.id.hour_spinner)).setSelection(11);
        ((Spinner) time.getCustomView().findViewById(R.id.min_spinner)).setSelection(2);
        // Lets the spinner selections settle before yes() answers the dialog.
        TestBackend.settle();
        yes();
        // With the time chosen, the same action text now creates the appointment.
        form.findViewById(R.id.apnt_add_txt).performClick();
        awaitDialog("Appointment successfully created");

        JsonObject stored = appointment("9000055555");
        // Hour position 11 and minute position 2 are stored as 11:30:00. The date is tomorrow, in
        // LocalDate's yyyy-MM-dd form, so the test holds on any day.
        assertEquals(LocalDate.now().plusDays(1) + " 11:30:00", stored.get("scheduledAt").getAsString());
        assertEquals("Lena Das", stored.get("contactName").getAsString());
        assertEquals("female", stored.get("gender").getAsString());
        assertEquals("booked", stored.get("status").getAsString());
        ok();
        assertTrue(form.isFinishing());

        // A newly started screen lists four appointments, one of them Lena Das.
        TestBackend.row(awaitList(start(), 4), "Lena Das");
    }

    @Test
    public void theFormRefusesAnAppointmentWithoutNumber() {
        CreateAppointmentActivity form = Robolectric.buildActivity(CreateAppointmentActivity.class,
                new Intent().putExtra("target", "add")).setup().get();
        ((TextView) form.findViewById(R.id.apnt_cust_name)).setText("Lena Das");
        form.findViewById(R.id.apnt_add_txt).performClick();
        // With no phone number the form is refused before anything is sent.
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        TestBackend.settle();
        // The table still has its five seeded appointments.
        assertEquals(5, server.table("appointments").size());
    }

    @Test
    public void detailCancelsAndMarksArrivedAndTheListFollows() {
        CreateAppointmentActivity meera = detail("Meera Iyer", 3);
        meera.findViewById(R.id.apnt_cancel_txt).performClick();
        // yes() confirms the cancel question.
        yes();
        TestBackend.idleUntil(meera::isFinishing);
        assertEquals("Appointment cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", appointment("9812345670").get("status").getAsString());

        // Two are listed now, because the cancelled appointment has left the list.
        CreateAppointmentActivity karan = detail("Karan Shah", 2);
        karan.findViewById(R.id.apnt_status_txt).performClick();
        awaitDialog("Customer marked as arrived!");
        // Marking arrived stores the status "checkedin".
        assertEquals("checkedin", appointment("9898989898").get("status").getAsString());

        // Cancelled and checked-in appointments drop out, leaving only Nisha Verma.
        RecyclerView list = awaitList(start(), 1);
        TestBackend.row(list, "Nisha Verma");
        assertFalse(TestBackend.laidOutShows(list, "Meera Iyer") || TestBackend.laidOutShows(list, "Karan Shah"));
    }

    private static AppointmentViewPagerActivity start() {
        return Robolectric.buildActivity(AppointmentViewPagerActivity.class,
                new Intent().putExtra("title", "Appointments")).setup().get();
    }

    private static View page(AppointmentViewPagerActivity appointments, int tab) {
        ViewPager pager = appointments.findViewById(R.id.viewpager);
        // The pager uses the legacy support adapter, whose pages are framework
        // android.app.Fragment instances.
        return ((Fragment) ((androidx.legacy.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab)).getView();
    }

    /** The LIST tab once it holds this many appointments. */
    private static RecyclerView awaitList(AppointmentViewPagerActivity appointments, int count) {
        // The count check both waits for the load and makes the test fail if the list holds a
        // different number.
        RecyclerView list = page(appointments, 0).findViewById(R.id.event_recycler);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** The calendar's event row whose text starts with this title, or null. */
    private static View calendarRow(AgendaCalendarView calendar, String title) {
        // The calendar's first child holds the day and event rows.
        ViewGroup days = (ViewGroup) calendar.getChildAt(0);
        for (int i = 0; i < days.getChildCount(); i++) {
            View row = days.getChildAt(i);
            // An event row has exactly two children, the second a TextView. Its text must start
            // with the title plus a newline, so "Birthday" does not match a longer title that
            // starts with it.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 2
                    && ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString().startsWith(title + "\n")) {
                return row;
            }
        }
        return null;
    }

    /** Taps the LIST row (of so many) of this guest and opens the detail screen it starts. */
    private static CreateAppointmentActivity detail(String name, int listed) {
        AppointmentViewPagerActivity appointments = start();
        // listed must equal the current list size, or awaitList fails before the row is tapped.
        TestBackend.row(awaitList(appointments, listed), name).findViewById(R.id.check_in_card).performClick();
        Intent detail = shadowOf(appointments).getNextStartedActivity();
        return Robolectric.buildActivity(CreateAppointmentActivity.class, detail).setup().get();
    }

    private JsonObject appointment(String mobileNo) {
        for (JsonElement row : server.table("appointments")) {
            // Matches on mobileNo and returns the first such row; an unknown number fails with an
            // AssertionError.
            if (row.getAsJsonObject().get("mobileNo").getAsString().equals(mobileNo)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no appointment for " + mobileNo);
    }
}
