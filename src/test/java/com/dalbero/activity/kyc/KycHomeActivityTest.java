/*
 * Tests the rider KYC home screen and its document forms against BackendServer. KYC home builds
 * document rows in three lists. The helpers find a row by its title, read its status text, tap its
 * ADD or VIEW button, and build the form activity from the intent that was started. Photos go
 * through TestBackend.takePhoto. The helpers then wait until the riderKyc row's documents map
 * holds the expected type key and check that the stored upload decodes as an image. Going back to
 * home is done with pause and resume on the same controller, which makes the screen load again.
 */
package com.dalbero.activity.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.UserModel;
import com.dalbero.model.kyc.KycDetailsModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Native graphics mode makes BitmapFactory decode real image bytes, so the decode check in
 * takePhoto shows whether the upload is a real picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycHomeActivityTest {

    private BackendServer server;
    /**
     * A controller rather than the activity itself, so returnHome can pause and resume the same
     * instance.
     */
    private ActivityController<KycHomeActivity> home;

    @Before
    public void signIn() {
        server = TestBackend.signIn("201");
    }

    /** The rider's riderKyc row in the stand-in. */
    private JsonObject kyc() {
        // Only the first riderKyc row is ever read or changed.
        return server.table("riderKyc").get(0).getAsJsonObject();
    }

    private JsonObject documents() {
        // Maps a document type key to the stored upload name. Both the test and the app's uploads
        // change this one object.
        return kyc().getAsJsonObject("documents");
    }

    /** Opens KYC home as the drawer's entry does and waits for its rows. */
    private void openHome() {
        home = Robolectric.buildActivity(KycHomeActivity.class, new Intent()).setup();
        // The Aadhaar row appearing is taken as the sign that the status rows have been built.
        TestBackend.idleUntil(() -> TestBackend.showsText(home.get().findViewById(R.id.kyc_status_ll), "Aadhaar Card"));
    }

    /** Back on KYC home from a form: it resumes, loads again and shows these documents as submitted. */
    private void returnHome(String... submitted) {
        home.pause().resume();
        // Waits for all titles together, then checks each one so that a failure names the
        // document.
        TestBackend.idleUntil(() -> Arrays.stream(submitted).allMatch(title -> "Submitted".equals(state(title))));
        for (String title : submitted) {
            assertEquals(title, "Submitted", state(title));
        }
    }

    private View row(String title) {
        // Searches the KYC, vehicle and vaccine lists in that order and returns the first child
        // whose text matches. An unknown title ends in an AssertionError rather than a null.
        for (int list : new int[]{R.id.kyc_status_ll, R.id.vehicle_status_ll, R.id.vaccine_status_ll}) {
            ViewGroup rows = home.get().findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (TestBackend.showsText(rows.getChildAt(i), title)) {
                    return rows.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String state(String title) {
        return ((TextView) row(title).findViewById(R.id.kyc_status_desc_txt)).getText().toString();
    }

    /** Taps the row's ADD / VIEW and returns the form intent it starts. */
    private Intent tap(String title, String button) {
        // The last touchable TextView whose text equals the button label is kept. When none
        // matches, cta stays null and the assertion below fails before the click is attempted.
        View cta = null;
        for (View view : row(title).getTouchables()) {
            if (view instanceof TextView && button.equals(((TextView) view).getText().toString())) {
                cta = view;
            }
        }
        assertTrue(title + " has no " + button, cta instanceof TextView);
        cta.performClick();
        // Returns null if the click started no activity.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private <T extends Activity> T openForm(String title, String button, Class<T> form) {
        Intent intent = tap(title, button);
        // The target class is checked first. The form is then built from that same intent, so it
        // gets the extras home put in it.
        assertEquals(form.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    /** Taps the photo area, lets the camera take a picture and waits until the stand-in keeps it as this type. */
    private void takePhoto(Activity form, int area, String type) {
        form.findViewById(area).performClick();
        TestBackend.takePhoto(form);
        TestBackend.idleUntil(() -> documents().has(type));
        // The documents entry is the upload's name, and server.uploads maps that name to the bytes
        // the app sent.
        byte[] photo = server.uploads.get(documents().get(type).getAsString());
        assertNotNull("type " + type + " is a readable image", BitmapFactory.decodeByteArray(photo, 0, photo.length));
    }

    private void submit(Activity form) {
        form.findViewById(R.id.submit_txt).performClick();
        // A form finishing is the sign that the submit was accepted.
        TestBackend.idleUntil(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    @Test
    public void rowsShowEachDocumentsStateAndOpenItsForm() {
        // Type 5 is the key the Vehicle RC form stores its photo under (see the vehicle test).
        // Seeding it makes only that row read Submitted.
        documents().addProperty("5", "rc.jpg");
        openHome();

        assertEquals("Pending", state("Aadhaar Card"));
        assertEquals("Pending", state("License"));
        assertEquals("Submitted", state("Vehicle RC"));
        assertEquals("Pending", state("Vehicle Insurance"));
        assertEquals("Pending", state("Vaccine Certificate"));

        // VIEW hands the form a KycDetailsModel carrying the photo's full upload URL and the
        // rider's other saved fields.
        KycDetailsModel passed = (KycDetailsModel) tap("Vehicle RC", "VIEW").getSerializableExtra("kyc_detail_model");
        assertEquals(server.uploadUrl("rc.jpg"), passed.getRider_vehicle_RC());
        assertEquals("KA0120190004321", passed.getRider_license_num());
        assertEquals(KycFormActivity.class.getName(), tap("Aadhaar Card", "ADD").getComponent().getClassName());
        assertEquals(LicenseFormActivity.class.getName(), tap("License", "ADD").getComponent().getClassName());
        assertEquals(VehicleInsuranceFormActivity.class.getName(), tap("Vehicle Insurance", "ADD").getComponent().getClassName());
        assertEquals(VaccineFormActivity.class.getName(), tap("Vaccine Certificate", "ADD").getComponent().getClassName());

        // On duty, home's KYC tab shows the same rows.
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        // With riderStatus marked online, the duty switch comes up checked and the bottom tabs
        // show.
        HomeActivity riderHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CompoundButton duty = riderHome.findViewById(R.id.switches);
        TestBackend.idleUntil(duty::isChecked);
        View tabs = riderHome.findViewById(R.id.animated_bottom_bar);
        assertTrue(tabs.isShown());
        TestBackend.tap(tabs, "KYC");
        TestBackend.idleUntil(() -> TestBackend.showsText(riderHome.findViewById(R.id.home_frame), "Vehicle RC"));
        assertTrue(TestBackend.showsText(riderHome.findViewById(R.id.home_frame), "Submitted"));
    }

    @Test
    public void aadhaarPhotosAndNumberAreKeptAndTheFormOpensAgainPrefilled() {
        openHome();
        KycFormActivity form = openForm("Aadhaar Card", "ADD", KycFormActivity.class);
        EditText number = form.findViewById(R.id.adhaar_edt);
        number.setText("123456789012");
        form.findViewById(R.id.submit_txt).performClick();
        // Submitting with only the number fails on the missing front photo before anything is
        // sent.
        assertEquals("Please upload front photo of your Aadhaar Card", ShadowToast.getTextOfLatestToast());

        // In this form the front area stores type 1 and the back area stores type 2.
        takePhoto(form, R.id.front_ll, "1");
        takePhoto(form, R.id.back_ll, "2");
        assertEquals(View.VISIBLE, form.findViewById(R.id.front_img_rl).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.back_img_rl).getVisibility());

        number.setText("12345");
        form.findViewById(R.id.submit_txt).performClick();
        TestBackend.idleUntil(() -> "Please enter a valid 12 digit Aadhaar number".equals(ShadowToast.getTextOfLatestToast()));
        // A five-digit number is refused and the form stays open.
        assertFalse(form.isFinishing());
        number.setText("123456789012");
        submit(form);
        assertEquals("123456789012", kyc().get("adhaar_number").getAsString());

        returnHome("Aadhaar Card");
        // Opened again through VIEW, the form is filled from saved data and its submit button
        // reads UPDATE.
        KycFormActivity again = openForm("Aadhaar Card", "VIEW", KycFormActivity.class);
        assertEquals("123456789012", ((EditText) again.findViewById(R.id.adhaar_edt)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.front_img_rl).getVisibility());
        assertEquals("UPDATE", ((TextView) again.findViewById(R.id.submit_txt)).getText().toString());
    }

    @Test
    public void licencePhotosGoAsFrontAndBackAndTheNumberIsKept() {
        openHome();
        LicenseFormActivity form = openForm("License", "ADD", LicenseFormActivity.class);
        // The licence form stores its front photo as type 3 and its back photo as type 4.
        takePhoto(form, R.id.front_ll, "3");
        takePhoto(form, R.id.back_ll, "4");
        assertEquals(View.VISIBLE, form.findViewById(R.id.back_img_rl).getVisibility());
        ((EditText) form.findViewById(R.id.license_edt)).setText("KA0520210009876");
        submit(form);

        assertEquals("KA0520210009876", kyc().get("rider_license_num").getAsString());
        returnHome("License");
    }

    @Test
    public void vehicleAndVaccinationPhotosShowOnKycHome() {
        openHome();
        // The RC and vaccine forms are only given a photo and never submitted. Their rows still
        // read Submitted, so the upload alone is enough for those two.
        takePhoto(openForm("Vehicle RC", "ADD", VehicleRcFormActivity.class), R.id.front_ll, "5");
        VehicleInsuranceFormActivity insurance = openForm("Vehicle Insurance", "ADD", VehicleInsuranceFormActivity.class);
        takePhoto(insurance, R.id.front_ll, "6");
        submit(insurance);
        takePhoto(openForm("Vaccine Certificate", "ADD", VaccineFormActivity.class), R.id.front_ll, "7");

        returnHome("Vehicle RC", "Vehicle Insurance", "Vaccine Certificate");
    }

    @Test
    public void aRefusedAadhaarPhotoShowsTheReasonAndNoSuccess() {
        openHome();
        KycFormActivity form = openForm("Aadhaar Card", "ADD", KycFormActivity.class);
        // The rider's password has since changed: the stand-in refuses the upload.
        UenPreferences preferences = new UenPreferences(form);
        UserModel rider = preferences.getUserData();
        // The user data saved on the device now carries a password the backend does not accept, so
        // the signed-in rider's next request is refused.
        rider.setPassword("old-password");
        preferences.setUserData(rider);

        form.findViewById(R.id.front_ll).performClick();
        TestBackend.takePhoto(form);
        // Waiting for either outcome means the wait ends whether the upload fails or succeeds. The
        // asserts then check which one happened.
        TestBackend.idleUntil(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast())
                || TestBackend.dialogShowing("Uploading Finished") != null);
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        assertNull(TestBackend.dialogShowing("Uploading Finished"));
        // No front-photo entry was stored.
        assertFalse(documents().has("1"));
    }
}
