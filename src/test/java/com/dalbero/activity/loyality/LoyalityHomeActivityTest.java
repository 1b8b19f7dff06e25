/*
 * Tests the loyalty flow end to end. The home screen loads the business's branding and offers.
 * Tapping an offer opens a guest form, a short phone number is rejected, and a valid entry opens
 * the thanks screen. The availedOffers row saved by the backend is then checked field by field.
 */
package com.dalbero.activity.loyality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoyalityHomeActivityTest {

    @Test
    public void brandedOffersShowAndAGuestAvailsOne() {
        BackendServer server = TestBackend.signIn("101");
        LoyalityHomeActivity home = Robolectric.buildActivity(LoyalityHomeActivity.class,
                new Intent().putExtra("title", "Loyalty")).setup().get();
        View screen = home.getWindow().getDecorView();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Welcome to Corner Cafe Rewards!"));
        // The header colour comes from the branding the backend returns, not from a fixed theme
        // colour.
        assertEquals(Color.parseColor("#6A1B9A"), ((ColorDrawable) home.findViewById(R.id.bgrel2).getBackground()).getColor());
        RecyclerView offers = home.findViewById(R.id.recyclerView);
        assertTrue(TestBackend.laidOutShows(offers, "10% Off Your Next Visit"));

        // The clickable layer inside the offer row carries the listener, so the test clicks that
        // view rather than the row itself.
        TestBackend.row(offers, "Free Dessert on Your Birthday").findViewById(R.id.layout_clickable).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        LoyalityFormActivity form = Robolectric.buildActivity(LoyalityFormActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.Name_txt)).setText("Kavya Menon");
        ((EditText) form.findViewById(R.id.mobile_txt)).setText("98450");
        form.findViewById(R.id.rd_lyl_female).performClick();
        form.findViewById(R.id.rd_lyl_unmarried).performClick();
        form.findViewById(R.id.dob_txt).performClick();
        // The stored dob reads 21-8-1994, so the month passed here is counted from zero (7 is
        // August).
        TestBackend.pickDate(1994, 7, 21);
        form.findViewById(R.id.add_guest_btn).performClick();
        // A five-digit phone is refused on the device, so the toast is already there and no row is
        // written.
        assertEquals("Invalid Phone Number", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.mobile_txt)).setText("9845011007");
        ((EditText) form.findViewById(R.id.email_txt)).setText("kavya.menon@mail.example.in");
        form.findViewById(R.id.add_guest_btn).performClick();
        // The test waits only until a start is queued. peek leaves the intent in place for the
        // build below.
        TestBackend.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        LoyaltiyThanksActivity thanks = Robolectric.buildActivity(LoyaltiyThanksActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertTrue(TestBackend.laidOutShows(thanks.getWindow().getDecorView(), "Thank you! Your offer has been availed."));

        JsonObject availed = server.table("availedOffers").get(0).getAsJsonObject();
        // Joining the eight fields lets a single assertion report the whole saved row, including
        // the chosen gender and marital status.
        assertEquals("1|Free Dessert on Your Birthday|Kavya Menon|9845011007|kavya.menon@mail.example.in|Female|21-8-1994|Unmarried",
                String.join("|", text(availed, "offerId"), text(availed, "offerName"), text(availed, "customerName"),
                        text(availed, "mobileNo"), text(availed, "email"), text(availed, "gender"), text(availed, "dob"), text(availed, "married")));
    }

    /**
     * Reads a field as its string form and fails if the key is absent.
     */
    private static String text(JsonObject row, String key) {
        return row.get(key).getAsString();
    }
}
