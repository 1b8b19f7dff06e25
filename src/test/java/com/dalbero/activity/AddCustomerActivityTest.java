/*
 * Drives the add-guest form through Robolectric against the test backend of business 101. Each
 * test opens the form, types a phone, name and gender, and taps a button. It then checks both the
 * screen and the rows the backend stored. open() replaces the server field before every test, so
 * seeded rows and rows a test writes are both read through server.table. Waits go through
 * TestBackend.idleUntil because lookups and check-ins are answered on later turns of the main
 * looper.
 */
package com.dalbero.activity;

import static com.dalbero.activity.NewTableListActivityTest.storedTable;
import static com.dalbero.activity.NewTableListActivityTest.tableCard;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AddCustomerActivityTest {

    private BackendServer server;
    private UenPreferences preferences;
    private AddCustomerActivity form;

    @Before
    public void open() {
        server = TestBackend.signIn("101");
        preferences = new UenPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the form as the "ag" tile does. */
    private void openFromTile() {
        // An empty Intent carries no extras, as a tile launch does. setup() takes the activity
        // through create, start and resume so its views exist for findViewById.
        form = Robolectric.buildActivity(AddCustomerActivity.class, new Intent()).setup().get();
    }

    /** Types the guest in; a phone number of ten digits looks the guest up. */
    private void type(String phone, String name, int gender) {
        ((TextView) form.findViewById(R.id.phone_edt_gst)).setText(phone);
        // A null name leaves the name field untouched, which lets a test keep the name that the
        // phone lookup filled in.
        if (name != null) {
            ((TextView) form.findViewById(R.id.name_edt_gst)).setText(name);
        }
        // gender is a view id such as R.id.male_rd or R.id.female_rd, not a value; clicking it
        // checks that radio button.
        form.findViewById(gender).performClick();
    }

    /** The stored check-ins of this number (the appointments store). */
    private JsonObject latestAppointment(String mobileNo) {
        // Scans every row and keeps overwriting found, so the last matching row, the newest
        // check-in, is returned. The result is null when the number has no row.
        JsonObject found = null;
        for (int i = 0; i < server.table("appointments").size(); i++) {
            JsonObject row = server.table("appointments").get(i).getAsJsonObject();
            if (row.get("mobileNo").getAsString().equals(mobileNo)) {
                found = row;
            }
        }
        return found;
    }

    @Test
    public void aReturningGuestIsPrefilledAndCheckedIn() {
        openFromTile();
        type("12345", "Karan", R.id.male_rd);
        form.findViewById(R.id.add_guest_btn).performClick();
        // Five digits fail the form's own check, so a toast comes back and the lookup never runs.
        assertEquals("Invalid Phone Number", ShadowToast.getTextOfLatestToast());

        // Ten digits start the lookup. Passing null keeps the name field as it is, so the
        // assertion below sees the name the backend returned.
        type("9898989898", null, R.id.male_rd);
        TextView welcome = form.findViewById(R.id.return_txt);
        TestBackend.idleUntil(() -> "Welcome back, Karan Shah".contentEquals(welcome.getText()));
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals("Karan Shah", ((TextView) form.findViewById(R.id.name_edt_gst)).getText().toString());

        form.findViewById(R.id.add_guest_btn).performClick();
        awaitDialog("Check-in Successful");
        // The newest appointment row for the number is the one this check-in wrote.
        JsonObject stored = latestAppointment("9898989898");
        assertEquals("checkedin", stored.get("status").getAsString());
        assertEquals("1", stored.get("checkin").getAsString());
        assertEquals("Karan Shah", stored.get("contactName").getAsString());
        assertEquals("male", stored.get("gender").getAsString());
    }

    @Test
    public void withTheImageUploaderTheIdCardPhotoIsUploadedForTheCheckIn() throws IOException {
        // The home screen keeps the check-in module's sub-module; this business asks for ID cards.
        preferences.setCheckInSubModule("image_uploader");
        // Granting CAMERA up front lets the upload tap go straight to the camera instead of
        // stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openFromTile();
        type("9700000002", "Tara Sen", R.id.female_rd);
        form.findViewById(R.id.add_guest_btn).performClick();
        Button upload = form.findViewById(R.id.upload_btn);
        TestBackend.idleUntil(() -> upload.getVisibility() == View.VISIBLE);
        assertEquals("UPLOAD ID", upload.getText().toString());
        // stored is read before the upload and checked again at the end, so the id_card assertion
        // relies on the backend updating this same row object.
        JsonObject stored = latestAppointment("9700000002");
        assertEquals("checkedin", stored.get("status").getAsString());
        upload.performClick();

        // answerCamera plays the camera's reply to the form and returns the photo file. Its name
        // is the key the upload is kept under in server.uploads.
        File photo = TestBackend.answerCamera(form);

        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Uploading Finished".contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()));
        assertEquals(photo.getName(), stored.get("id_card").getAsString());
        assertTrue(server.uploads.get(photo.getName()).length > 0);
    }

    @Test
    public void aGuestWhoseIdCardIsOnFileIsShownItInsteadOfAskedForOne() {
        preferences.setCheckInSubModule("image_uploader");
        openFromTile();
        type("9988776655", "Priya Menon", R.id.female_rd);
        form.findViewById(R.id.add_guest_btn).performClick();
        // This number already has an ID card on file, so the check-in shows it in a Guest ID
        // dialog and the button reads VIEW ID rather than UPLOAD ID.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Guest ID".contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()));
        assertEquals("VIEW ID", ((Button) form.findViewById(R.id.upload_btn)).getText().toString());
    }

    @Test
    public void allocateTableOpensTheTableAllocationWithThePhoneFilledIn() {
        // The home screen keeps whether the business has the table allocation module.
        preferences.setTableAlloctionModuleExists(true);
        openFromTile();
        type("9700000003", "Dev Rao", R.id.male_rd);
        form.findViewById(R.id.allocate_table_btn).performClick();

        // No screen here starts the next by itself; the test builds each started intent. The
        // form's intent opens AllocateTableActivity, and that activity's own next intent opens the
        // table list.
        AllocateTableActivity router = Robolectric.buildActivity(AllocateTableActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        NewTableListActivity list = Robolectric.buildActivity(NewTableListActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        View pager = list.findViewById(R.id.viewpager);
        TestBackend.idleUntil(() -> tableCard(pager, "1") != null);
        tableCard(pager, "1").performClick();
        // Tapping table 1 starts the allocation dialog, which must carry the phone typed on the
        // form.
        AllocateTableDialogActivity dialog = Robolectric.buildActivity(AllocateTableDialogActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("9700000003", ((TextView) dialog.findViewById(R.id.phn_number)).getText().toString());

        dialog.findViewById(R.id.allocate_btn).performClick();
        // The dialog finishes once the allocation is stored, so the wait on isFinishing has to
        // come before table 1's row is read.
        TestBackend.idleUntil(dialog::isFinishing);
        assertEquals("9700000003", storedTable(server, "1").get("mobileNo").getAsString());
    }

    @Test
    public void settingsOpenInTheFormsFrameAndBackReturnsToTheForm() {
        openFromTile();
        form.findViewById(R.id.settings).performClick();
        // settle lets the settings fragment be added to the form's frame before its switch is
        // looked up.
        TestBackend.settle();
        CompoundButton vibrate = form.findViewById(R.id.vibrate_switch);
        vibrate.performClick();
        // Whatever state the switch ends in after the tap, the stored preference must match it.
        assertEquals(vibrate.isChecked(), preferences.isVibrate());

        // Back, as the platform's Activity.onBackPressed does it (Robolectric's only finishes).
        form.getFragmentManager().popBackStackImmediate();
        // A second of looper time lets the fragment's removal finish before the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The switch is gone with the fragment, while the phone field is shown again.
        assertNull(form.findViewById(R.id.vibrate_switch));
        assertTrue(form.findViewById(R.id.phone_edt_gst).isShown());
    }
}
