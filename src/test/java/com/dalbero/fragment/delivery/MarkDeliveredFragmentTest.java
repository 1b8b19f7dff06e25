/*
 * Tests of the screen that marks a task delivered. It is opened for a result from the task list's
 * "Mark Delivered" button, and the tests cover the delivery-code sheet, a photo proof, a code sent
 * to a new customer number, and a refusal when the rider is too far away. The setup fixes the
 * device location, builds the list and waits for its seven tasks. markDelivered pauses the list
 * and builds the mark screen from the recorded intent, and backToList hands the result back and
 * resumes the list. Tasks 7004 to 7007 each already offer "Mark Delivered".
 */
package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.rows;
import static com.dalbero.fragment.delivery.DeliveryTests.status;
import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.delivery.DeliveryHomeActivity;
import com.dalbero.activity.delivery.MarkDeliveredActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkDeliveredFragmentTest {

    private BackendServer server;
    /**
     * The list's controller is kept, so the list can be paused while the mark screen runs and
     * resumed afterwards.
     */
    private ActivityController<DeliveryHomeActivity> list;
    /**
     * The recorded intent is kept, so backToList can reply to the same request.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void openTheTaskList() {
        server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        // The rider stands at the drop of the seeded tasks (the outlet's block).
        PlayServicesDevice.fix(12.9716, 77.5946);
        list = Robolectric.buildActivity(DeliveryHomeActivity.class).setup();
        waitFor(() -> rows(list.get()) == 7);
    }

    @Test
    public void theDeliveryCodeMarksTheTaskDeliveredAndItLeavesTheActiveList() {
        MarkDeliveredActivity mark = markDelivered("7004");
        // The rider stands at the drop, so the distance reads 0.0.
        assertEquals("0.0 Kms", ((TextView) mark.findViewById(R.id.delivery_dist_txt)).getText().toString());
        assertEquals("2026-12-16 12:58:00", ((TextView) mark.findViewById(R.id.picked_at_txt)).getText().toString());

        mark.findViewById(R.id.mark_delivered_ll).performClick();
        View sheet = sheet(mark, "otp_sheet");
        enter(sheet, R.id.otp_view, "4821");
        // A correct code finishes the screen.
        waitFor(mark::isFinishing);

        // The result code is the same 678 as the request code that markDelivered checks.
        assertEquals(678, shadowOf(mark).getResultCode());
        // The stored status moves from "6" to "4".
        assertEquals("4", status(server, "7004"));
        backToList(mark);
        assertEquals(6, rows(list.get()));
        // The delivered task is gone from the list, which drops from 7 rows to 6.
        assertNull(DeliveryTests.findRow(list.get(), "Task #7004"));
    }

    @Test
    public void theCodeSheetRefusesACodeOfTheWrongLengthAndShowsTheStandInsRefusalOfAWrongOne() {
        MarkDeliveredActivity mark = markDelivered("7004");
        mark.findViewById(R.id.mark_delivered_ll).performClick();
        View sheet = sheet(mark, "otp_sheet");

        enter(sheet, R.id.otp_view, "48");
        // A two-digit code is turned away on the device with a toast.
        assertEquals("Please enter Delivery Code", ShadowToast.getTextOfLatestToast());

        enter(sheet, R.id.otp_view, "1111");
        TextView error = sheet.findViewById(R.id.error_txt);
        waitFor(() -> error.isShown());
        // A full-length but wrong code is refused by the backend, and the sheet shows that refusal
        // in its error line.
        assertEquals("* Invalid delivery code", error.getText().toString());
        assertEquals("6", status(server, "7004"));
        // After both refusals the task still has status "6" and the screen stays open.
        assertFalse(mark.isFinishing());
    }

    @Test
    public void aPhotoProofIsTakenWithTheCameraAndSentWithTheCode() {
        MarkDeliveredActivity mark = markDelivered("7005");
        mark.findViewById(R.id.mark_delivered_ll).performClick();
        View photoSheet = sheet(mark, "photo_sheet");
        // front_ll starts the camera, and takePhoto answers it, after which the preview appears in
        // the sheet.
        photoSheet.findViewById(R.id.front_ll).performClick();
        TestBackend.takePhoto(mark);
        assertTrue(photoSheet.findViewById(R.id.front_img_rl).isShown());

        photoSheet.findViewById(R.id.submit).performClick();
        // Submitting the photo sheet opens the code sheet, and the photo only goes out together
        // with the code.
        View codeSheet = sheet(mark, "otp_sheet");
        enter(codeSheet, R.id.otp_view, "7315");
        waitFor(mark::isFinishing);

        assertEquals(678, shadowOf(mark).getResultCode());
        JsonObject task = DeliveryTests.task(server, "7005");
        assertEquals("4", task.get("orderStatus").getAsString());
        String proof = task.get("pod_image").getAsString();
        // The stored pod_image is a name of the form IMG_….jpg, and the backend holds a non-empty
        // upload under that same name.
        assertTrue(proof, proof.startsWith("IMG_") && proof.endsWith(".jpg"));
        assertTrue(server.uploads.get(proof).length > 0);
    }

    @Test
    public void theCustomersNewNumberIsVerifiedWithTheCodeSentToIt() {
        MarkDeliveredActivity mark = markDelivered("7006");
        mark.findViewById(R.id.mark_delivered_ll).performClick();
        View sheet = sheet(mark, "otp_sheet");
        // Submitting a number through phn_edt sends a code to it, and the label shows the number
        // with a +91 prefix.
        enter(sheet, R.id.phn_edt, "5550199999");
        TextView sentTo = sheet.findViewById(R.id.phn_txt);
        waitFor(sentTo::isShown);
        assertEquals("OTP Sent to +91-5550199999", sentTo.getText().toString());

        String code = DeliveryTests.task(server, "7006").get("customerOtp").getAsString();
        // "0000" is used as the wrong code unless it is the real one, in which case "1111" is
        // used, so the guess is always wrong.
        enter(sheet, R.id.otp_view, code.equals("0000") ? "1111" : "0000");
        TextView error = sheet.findViewById(R.id.error_txt);
        waitFor(error::isShown);
        assertEquals("* Invalid OTP", error.getText().toString());

        enter(sheet, R.id.otp_view, code);
        waitFor(mark::isFinishing);
        assertEquals(678, shadowOf(mark).getResultCode());
        // The new number is stored without the prefix, alongside the status change to "4".
        assertEquals("5550199999", DeliveryTests.task(server, "7006").get("mobileNo").getAsString());
        assertEquals("4", status(server, "7006"));
    }

    @Test
    public void aRiderTooFarFromTheDropIsToldSoAndTheTaskStaysOpen() {
        MarkDeliveredActivity mark = markDelivered("7007");
        mark.findViewById(R.id.mark_delivered_ll).performClick();
        // Task 7007's drop is about 5.2 km from the fixed location, so tapping brings a dialog
        // instead of a sheet.
        waitFor(() -> DeliveryTests.dialogShows("You are 5.2 km away from the delivery location"));
        assertTrue(DeliveryTests.dialogShows("You are 5.2 km away from the delivery location"));
        assertEquals("6", status(server, "7007"));
        // No code sheet was ever added, and the status stays "6".
        assertNull(mark.getSupportFragmentManager().findFragmentByTag("otp_sheet"));
    }

    /** Taps the task's "Mark Delivered" and opens the screen it starts, once its distances are in. */
    private MarkDeliveredActivity markDelivered(String taskId) {
        TextView action = DeliveryTests.row(list.get(), "Task #" + taskId).findViewById(R.id.order_picked);
        assertEquals("Mark Delivered", action.getText().toString());
        action.performClick();
        // Robolectric records the request instead of starting it, so the mark screen is built from
        // the recorded intent.
        opened = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(678, opened.requestCode);
        // The list is paused while the mark screen runs, as it would be behind it, and backToList
        // resumes it.
        list.pause();
        MarkDeliveredActivity mark = Robolectric.buildActivity(MarkDeliveredActivity.class, opened.intent).setup().get();
        // The screen is only returned once mark_delivered_ll shows, that is, once its distances
        // are in.
        waitFor(() -> mark.findViewById(R.id.mark_delivered_ll).isShown());
        return mark;
    }

    /** The view of the bottom sheet with this tag, once it shows. */
    private static View sheet(MarkDeliveredActivity mark, String tag) {
        // The fragment can exist before its view does, so the wait checks both and that the view
        // shows.
        waitFor(() -> {
            Fragment sheet = mark.getSupportFragmentManager().findFragmentByTag(tag);
            return sheet != null && sheet.getView() != null && sheet.getView().isShown();
        });
        return mark.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Types into the sheet's field and taps its submit button. */
    private static void enter(View sheet, int field, String text) {
        ((TextView) sheet.findViewById(field)).setText(text);
        // Both sheets use the same submit id, so one helper serves the code field, the phone field
        // and the code sheet.
        sheet.findViewById(R.id.submit).performClick();
    }

    /** The rider comes back to the task list from the finished screen. */
    private void backToList(MarkDeliveredActivity mark) {
        // The mark screen's result code is passed to the list against the same intent it was
        // opened with.
        shadowOf(list.get()).receiveResult(opened.intent, shadowOf(mark).getResultCode(), null);
        list.resume();
        // Once resumed, the list reloads without the delivered task.
        waitFor(() -> rows(list.get()) == 6);
    }
}
