/*
 * Drives the offers screen through a full lifecycle: list, create, edit and delete. A single frame
 * holds either the list fragment or the form fragment, and screen waits until the frame's fragment
 * shows a given view. Edit and delete start the settings dialog activity, and choose hands the
 * chosen option back as its result. Backend rows are found by promoCodeId and compared field by
 * field.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {

    @Test
    public void offerIsCreatedListedEditedAndDeleted() {
        BackendServer server = TestBackend.signIn("101");
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, new Intent()).setup().get();
        RecyclerView list = offers.findViewById(R.id.offer_recycler);
        // The backend starts with two offers, and both must be listed before anything else
        // happens.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(list, "Weekday Lunch 15% Off"));
        assertTrue(TestBackend.laidOutShows(list, "Flat 50 Off"));

        offers.findViewById(R.id.add_offer).performClick();
        // Add swaps the form fragment into the frame.
        View form = screen(offers, R.id.create_offer);
        // An empty form is refused with a toast before any request is sent.
        form.findViewById(R.id.create_offer).performClick();
        assertEquals("Offer name cannot be empty", ShadowToast.getTextOfLatestToast());
        type(form, R.id.offer_name, "Happy Hours");
        type(form, R.id.discount_value, "20");
        type(form, R.id.minimum_billing_amount, "200");
        type(form, R.id.tnc, "Between 4 and 7 pm.");
        form.findViewById(R.id.valid_till_date).performClick();
        LocalDate till = LocalDate.now().plusMonths(6);
        // pickDate takes a zero-based month, so a month value from 1 to 12 is reduced by one.
        TestBackend.pickDate(till.getYear(), till.getMonthValue() - 1, till.getDayOfMonth());
        // The valid-days box is clicked once, which the stored row shows as valid_days -1.
        form.findViewById(R.id.valid_days_chk).performClick();
        form.findViewById(R.id.create_offer).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Offer Successfully created") != null);
        // The new offer is the third one, with promo code id "3".
        JsonObject added = offer(server, "3");
        // All fields are joined with pipes so one comparison shows every mismatch; the date's text
        // form is yyyy-MM-dd, as LocalDate prints it, and discount_type 1 and editable 1 come from
        // the form.
        assertEquals("Happy Hours|1|20|200|-1|" + till + "|Between 4 and 7 pm.|1", field(added, "title") + "|"
                + field(added, "discount_type") + "|" + field(added, "discount_value") + "|" + field(added, "min_order_value")
                + "|" + field(added, "valid_days") + "|" + field(added, "valid_till") + "|" + field(added, "description")
                + "|" + field(added, "editable"));

        // Back returns to the list fragment, whose new RecyclerView must be looked up again.
        offers.onBackPressed();
        RecyclerView relisted = screen(offers, R.id.offer_recycler).findViewById(R.id.offer_recycler);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(relisted, "Happy Hours"));
        // The row describes the discount from its value, so 20 shows as "20% Off".
        assertTrue(TestBackend.laidOutShows(relisted, "20% Off"));

        // The edit option opens the form filled from the chosen offer.
        choose(offers, relisted, R.id.edit_offer_ll);
        View edit = screen(offers, R.id.create_offer);
        assertEquals("Happy Hours", ((EditText) edit.findViewById(R.id.offer_name)).getText().toString());
        type(edit, R.id.discount_value, "25");
        // This click toggles the valid-days box that was checked when the offer was created.
        edit.findViewById(R.id.valid_days_chk).performClick();
        edit.findViewById(R.id.create_offer).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Offer Successfully Updated") != null);
        // The update keeps the title and changes only the discount.
        assertEquals("25|Happy Hours", field(offer(server, "3"), "discount_value") + "|" + field(offer(server, "3"), "title"));

        offers.onBackPressed();
        RecyclerView again = screen(offers, R.id.offer_recycler).findViewById(R.id.offer_recycler);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(again, "25% Off"));
        // The delete option removes the offer with no form; the list refreshes afterwards.
        choose(offers, again, R.id.delete_offer_ll);
        TestBackend.idleUntil(() -> "Offer deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(offer(server, "3"));
        TestBackend.idleUntil(() -> !TestBackend.laidOutShows(again, "Happy Hours"));
        // The two offers that were there at first are untouched.
        assertTrue(TestBackend.laidOutShows(again, "Flat 50 Off"));
    }

    /** Taps the edit button of the "Happy Hours" row, then the choice of the settings dialog, and hands its result back. */
    private static void choose(OffersActivity offers, RecyclerView list, int choice) {
        // Every row's edit button opens the settings dialog; the option clicked inside it decides
        // between editing and deleting.
        TestBackend.row(list, "Happy Hours").findViewById(R.id.edit_offer).performClick();
        Intent started = shadowOf(offers).getNextStartedActivityForResult().intent;
        OfferSettingDialogActivity dialog = Robolectric.buildActivity(OfferSettingDialogActivity.class, started).setup().get();
        dialog.findViewById(choice).performClick();
        // The dialog's result code and intent are passed back unchanged as the result of the
        // request the screen started.
        shadowOf(offers).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** The view of the fragment now in the frame, once it shows this view. */
    private static View screen(OffersActivity offers, int id) {
        // Fragment changes are asynchronous, so the test waits until the frame's fragment has a
        // view that contains the wanted id.
        TestBackend.idleUntil(() -> offers.getSupportFragmentManager().findFragmentById(R.id.offers_frame).getView() != null
                && offers.getSupportFragmentManager().findFragmentById(R.id.offers_frame).getView().findViewById(id) != null);
        View view = offers.getSupportFragmentManager().findFragmentById(R.id.offers_frame).getView();
        assertNotNull(view.findViewById(id));
        return view;
    }

    /**
     * Replaces the field's text instead of appending, so typing "25" over "20" leaves "25".
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static JsonObject offer(BackendServer server, String id) {
        // A linear scan of the backend's "offers" rows, returning null once the offer has been
        // deleted.
        for (JsonElement row : server.table("offers")) {
            if (field(row.getAsJsonObject(), "promoCodeId").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String field(JsonObject row, String key) {
        // Reads the field as a string; for example, the number 20 reads as "20".
        return row.get(key).getAsString();
    }
}
