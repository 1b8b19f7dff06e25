/*
 * Tests the guest check-in form with a guest module already stored in UenPreferences before the
 * activity is built. The first test checks which optional rating and field blocks the module's
 * field list shows. It then fills and submits a guest and reads the stored row back from the
 * contactCheckins table by mobile number. After dismissing the success dialog, it sends a second
 * guest to check that gender is not carried over. The second test checks the two validation toasts
 * and that no row is added; awaitDialog and yes come from ReservationViewPagerActivityTest.
 */
package com.dalbero.activity.checkin2;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.yes;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.ModuleModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckIn2ActivityTest {

    private BackendServer server;
    private CheckIn2Activity screen;

    /** Signs in with a guest module (14) that adds these fields, as the home screen keeps it. */
    @Before
    public void openWithTheGuestModulesFields() {
        server = TestBackend.signIn("101");
        // The seventh argument lists field names and the eighth repeats "qualityFood". The
        // assertions below expect email and courtesy shown but food and service speed hidden, so a
        // change to these strings changes which blocks must appear.
        new UenPreferences(RuntimeEnvironment.getApplication()).setGuestModuleData(new ModuleModel("14", "Guest List", "", "", "",
                "email,rating,staffCourtesy,qualityFood,reasonForVisit,married,anni", "qualityFood", "", "", "", ""));
        // Built only after the module is saved, so the data is already in preferences while the
        // screen is being created.
        screen = Robolectric.buildActivity(CheckIn2Activity.class).setup().get();
    }

    @Test
    public void theModulesFieldsShowAndTheCheckInIsStoredWithItsRatings() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.email_rl).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.courtesy_rating_ll).getVisibility());
        // "qualityFood" is in the field list, yet the food block must stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.food_rating_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.service_speed_rating_ll).getVisibility());

        ((TextView) screen.findViewById(R.id.phone_edt_gst)).setText("9811100011");
        ((TextView) screen.findViewById(R.id.name_edt_gst)).setText("Lata Rao");
        ((TextView) screen.findViewById(R.id.email_edt_gst)).setText("lata@example.com");
        // performClick on the radio buttons and the checkbox selects them as a tap would.
        screen.findViewById(R.id.female_rd).performClick();
        screen.findViewById(R.id.married_rd).performClick();
        screen.findViewById(R.id.pub_chk).performClick();
        ((RatingBar) screen.findViewById(R.id.rating_bar_new)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.courtesy_bar_new)).setRating(5);
        ((TextView) screen.findViewById(R.id.checkin_cmts)).setText("Quick service");
        screen.findViewById(R.id.add_guest_btn).performClick();
        // Waits for the success dialog so the row exists before it is read.
        awaitDialog("Feedback submitted successfully");

        // rowOf returns null when no row matches, which the wait for the second guest relies on.
        JsonObject stored = server.rowOf("contactCheckins", "501", "mobileNo", "9811100011");
        assertEquals("Lata Rao", stored.get("contactName").getAsString());
        assertEquals("lata@example.com", stored.get("email").getAsString());
        assertEquals("female", stored.get("gender").getAsString());
        assertEquals("1", stored.get("married").getAsString());
        assertEquals("pub", stored.get("reasonForVisit").getAsString());
        // Ratings are stored as float strings: setRating(4) is sent as "4.0", and setRating(5) as
        // "5.0".
        assertEquals("4.0", stored.get("rating").getAsString());
        assertEquals("5.0", stored.get("staffCourtesy").getAsString());
        // Service speed is not in the module's field list and gets no rating, so it is stored as
        // "0".
        assertEquals("0", stored.get("serviceSpeed").getAsString());
        assertEquals("Quick service", stored.get("comments").getAsString());

        // OK clears the form; the next guest who picks no gender is sent with none, not the last guest's.
        yes();
        ((TextView) screen.findViewById(R.id.phone_edt_gst)).setText("9811100012");
        ((RatingBar) screen.findViewById(R.id.rating_bar_new)).setRating(3);
        // The second guest gets only a phone number and stars, which are the two fields that
        // validation requires.
        screen.findViewById(R.id.add_guest_btn).performClick();
        // No dialog is awaited here; the test waits directly for the server row.
        TestBackend.idleUntil(() -> server.rowOf("contactCheckins", "501", "mobileNo", "9811100012") != null);
        // An empty gender shows the radio group was reset by OK, not left on the previous guest's
        // choice.
        assertEquals("", server.rowOf("contactCheckins", "501", "mobileNo", "9811100012").get("gender").getAsString());
    }

    @Test
    public void aCheckInWithoutNumberOrStarsIsRefused() {
        // The count before the attempts, to compare against once everything has settled.
        int stored = server.table("contactCheckins").size();
        screen.findViewById(R.id.add_guest_btn).performClick();
        // With every field empty, the phone check fires first.
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.phone_edt_gst)).setText("9811100011");
        screen.findViewById(R.id.add_guest_btn).performClick();
        // With a phone number but a rating of zero, the stars check fires next.
        assertEquals("Please select stars to rate", ShadowToast.getTextOfLatestToast());
        // Lets any queued work finish, so a request that was sent anyway would show up in the
        // count.
        TestBackend.settle();
        assertEquals(stored, server.table("contactCheckins").size());
    }
}
