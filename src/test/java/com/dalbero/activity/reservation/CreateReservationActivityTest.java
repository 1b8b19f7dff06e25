package com.dalbero.activity.reservation;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitText;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.ok;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CreateReservationActivityTest {

    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    @Test
    public void aNewReservationIsStoredAndListedOnItsDay() {
        CreateReservationActivity form = Robolectric.buildActivity(CreateReservationActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.apnt_cust_name)).setText("Dev Patel");
        ((TextView) form.findViewById(R.id.apnt_mobile)).setText("9000012345");
        ((TextView) form.findViewById(R.id.apnt_cmt)).setText("Terrace");
        ((Spinner) form.findViewById(R.id.no_guests_spinner)).setSelection(4);
        pickTomorrowAt(form, 19, 2);
        form.findViewById(R.id.apnt_add_txt).performClick();
        awaitDialog("Appointment successfully created");

        JsonObject stored = row("9000012345");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals(tomorrow + " 19:30:00", stored.get("scheduledAt").getAsString());
        assertEquals("5", stored.get("pax").getAsString());
        assertEquals("booked", stored.get("status").getAsString());

        ReservationViewPagerActivity reservations = Robolectric.buildActivity(ReservationViewPagerActivity.class).setup().get();
        ReservationViewPagerActivityTest.pickDay(reservations, tomorrow);
        awaitText(reservations.getMenuViewPagerAdapter().getItem(0).getView(), "Dev Patel");
    }

    @Test
    public void theFormRefusesAReservationWithoutNumberOrTime() {
        CreateReservationActivity form = Robolectric.buildActivity(CreateReservationActivity.class).setup().get();
        form.findViewById(R.id.apnt_add_txt).performClick();
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.apnt_mobile)).setText("9000012345");
        form.findViewById(R.id.apnt_add_txt).performClick();
        assertEquals("Please select schedule date/time", ShadowToast.getTextOfLatestToast());
        TestBackend.settle();
        assertEquals(5, server.table("appointments").size());
    }

    @Test
    public void detailCallsCancelsMarksArrivedAndNoShowAndTheListsFollow() {
        CreateReservationActivity meera = detail("1001", "Meera Iyer", "9812345670");
        meera.findViewById(R.id.apnt_add_txt).performClick();
        Intent call = shadowOf(meera).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9812345670", call.getDataString());
        meera.findViewById(R.id.apnt_cancel_txt).performClick();
        yes();
        TestBackend.idleUntil(meera::isFinishing);
        assertEquals("Reservation cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", row("9812345670").get("status").getAsString());

        CreateReservationActivity karan = detail("1002", "Karan Shah", "9898989898");
        karan.findViewById(R.id.apnt_status_txt).performClick();
        awaitDialog("Guest successfully Checked-In");
        assertEquals("checkedin", row("9898989898").get("status").getAsString());
        ok();

        CreateReservationActivity nisha = detail("1003", "Nisha Verma", "9765432100");
        nisha.findViewById(R.id.no_show_txt).performClick();
        yes();
        awaitDialog("No-Show marked successfully");
        assertEquals("noshow", row("9765432100").get("status").getAsString());

        ReservationViewPagerActivity reservations = Robolectric.buildActivity(ReservationViewPagerActivity.class).setup().get();
        awaitText(reservations.getMenuViewPagerAdapter().getItem(0).getView(), "No Reservations Found!");
        awaitText(reservations.getMenuViewPagerAdapter().getItem(1).getView(), "Karan Shah");
        ((ViewPager) reservations.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestBackend.settle();
        assertTrue(TestBackend.showsText(reservations.getMenuViewPagerAdapter().getItem(3).getView(), "No Reservations Found!"));
    }

    @Test
    public void anActionOnAReservationNoLongerBookedShowsTheStandInsError() {
        ReservationViewPagerActivityTest.appointment(server, "9812345670").addProperty("status", "cancelled");
        CreateReservationActivity meera = detail("1001", "Meera Iyer", "9812345670");
        meera.findViewById(R.id.no_show_txt).performClick();
        yes();
        TestBackend.idleUntil(() -> "Appointment is cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Appointment is cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", row("9812345670").get("status").getAsString());
    }

    @Test
    public void rescheduleStoresTheNewTime() {
        Intent intent = detailIntent("1001", "Meera Iyer", "9812345670").putExtra("target", "update");
        CreateReservationActivity form = Robolectric.buildActivity(CreateReservationActivity.class, intent).setup().get();
        assertEquals("UPDATE RESERVATION", ((TextView) form.findViewById(R.id.apnt_add_txt)).getText().toString());
        pickTomorrowAt(form, 21, 3);
        form.findViewById(R.id.apnt_add_txt).performClick();
        awaitDialog("Reservation Successfully Updated!");
        assertEquals(LocalDate.now().plusDays(1) + " 21:45:00", row("9812345670").get("scheduledAt").getAsString());
    }

    /** Tomorrow, then the hour and the minute row (0, 15, 30, 45) in the time dialog. */
    private static void pickTomorrowAt(CreateReservationActivity form, int hour, int minuteRow) {
        form.findViewById(R.id.tomorrow_txt).performClick();
        MaterialDialog time = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Spinner) time.getCustomView().findViewById(R.id.hour_spinner)).setSelection(hour);
        ((Spinner) time.getCustomView().findViewById(R.id.min_spinner)).setSelection(minuteRow);
        TestBackend.settle();
        yes();
    }

    /** The detail screen as a list row opens it. */
    private static CreateReservationActivity detail(String id, String name, String mobileNo) {
        return Robolectric.buildActivity(CreateReservationActivity.class, detailIntent(id, name, mobileNo)).setup().get();
    }

    private static Intent detailIntent(String id, String name, String mobileNo) {
        return new Intent().putExtra("target", "detail").putExtra("appointmentId", id).putExtra("contactName", name)
                .putExtra("createdAt", "").putExtra("comments", "").putExtra("mobileNo", mobileNo)
                .putExtra("scheduledAt", LocalDate.now() + " 20:00:00").putExtra("pax", "2");
    }

    private JsonObject row(String mobileNo) {
        return ReservationViewPagerActivityTest.appointment(server, mobileNo);
    }
}
