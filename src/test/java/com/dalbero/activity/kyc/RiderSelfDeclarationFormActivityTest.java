/*
 * Tests the rider self-declaration flow. The home screen keeps a KYC dialog up while riderKyc says
 * no declaration has been made. That dialog leads to the form. Sending the form records the
 * declaration and its fields, and the dialog then goes away. PostingWebView keeps the terms
 * sheet's POST and can replay it over HTTP, so the test can check the page the sheet would load.
 */
package com.dalbero.activity.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.location.BackgroundService;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the shadow makes every WebView in these tests record postUrl calls instead of losing
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RiderSelfDeclarationFormActivityTest.PostingWebView.class)
public class RiderSelfDeclarationFormActivityTest {

    /** Robolectric's web view drops a POST: this one keeps it, and fetches the page it asks for. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields are null until postUrl is called, so page() may only be used after the sheet
         * has posted.
         */
        String url;
        byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = postData;
        }

        String page() throws IOException {
            // Replays the captured URL and body as a form-encoded POST over a real HTTP connection
            // and returns the answer decoded as UTF-8.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Returns the first showing dialog whose description text mentions KYC, or null when there is
     * none.
     */
    private static Dialog declarationDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.update_desc) != null
                    && dialog.<android.widget.TextView>findViewById(R.id.update_desc).getText().toString().contains("KYC")) {
                return dialog;
            }
        }
        return null;
    }

    /** Status answers since the last look: each one that finds the rider off duty stops the location service. */
    private static int offDutyAnswers() {
        int answers = 0;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the stopped-service queue. Only BackgroundService stops are counted, and any
        // other stops are taken off the queue and ignored. Because the queue is emptied, each call
        // counts only stops that are new since the previous call.
        for (Intent stop = app.getNextStoppedService(); stop != null; stop = app.getNextStoppedService()) {
            answers += BackgroundService.class.getName().equals(stop.getComponent().getClassName()) ? 1 : 0;
        }
        return answers;
    }

    @Test
    public void homeAsksForTheDeclarationUntilTheFormIsSent() throws IOException {
        BackendServer server = TestBackend.signIn("201");
        JsonObject kyc = server.table("riderKyc").get(0).getAsJsonObject();
        // A declaration flag of 0 is what makes home ask for it.
        kyc.addProperty("rider_declaration", 0);

        // The dialog needs the window's focus: the start's two status answers (orders tab, resume)
        // come before the window has it, the next resume's answer after.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A one-element array lets the lambda add to the running total across polls.
        int[] answers = {0};
        TestBackend.idleUntil(() -> (answers[0] += offDutyAnswers()) == 2);
        assertEquals(2, answers[0]);
        // The window gains focus first, so the answer from the next resume arrives after focus and
        // can show the dialog.
        home.windowFocusChanged(true).pause().resume();
        TestBackend.idleUntil(() -> declarationDialog() != null);
        Dialog dialog = declarationDialog();
        dialog.findViewById(R.id.update_txt).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        // Other activities may have been started earlier. Intents are skipped until the
        // declaration form's one turns up.
        while (started != null && !RiderSelfDeclarationFormActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home.get()).getNextStartedActivity();
        }

        RiderSelfDeclarationFormActivity form = Robolectric.buildActivity(RiderSelfDeclarationFormActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.full_name_edt)).setText("Ravi Kumar");
        ((EditText) form.findViewById(R.id.father_name_edt)).setText("Suresh Kumar");
        ((EditText) form.findViewById(R.id.address_edt)).setText("8 Third Cross, Indiranagar");
        ((EditText) form.findViewById(R.id.license_edt)).setText("KA0520210009876");
        // The terms sheet loads its page through api.url from the stand-in; agreeing ticks the consent.
        form.findViewById(R.id.tnc_txt).performClick();
        // Running the main looper lets the terms sheet show, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        WebView terms = sheet.findViewById(R.id.tnc_content_wv);
        // The rider's password goes in the request's body, not in its URL.
        PostingWebView posted = Shadow.extract(terms);
        assertEquals(server.url() + "/uen_rider/get_declaration_content", posted.url);
        // The replayed page already contains the full name typed above, so the name travels in the
        // POST body.
        assertTrue(posted.page().contains("I, Ravi Kumar, declare"));
        sheet.findViewById(R.id.agree_txt).performClick();
        form.findViewById(R.id.submit_txt).performClick();
        // Waits until the backend has recorded the declaration and the success dialog's positive
        // button is on screen.
        TestBackend.idleUntil(() -> kyc.get("rider_declaration").getAsInt() == 1 && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).isShown());
        assertEquals("Suresh Kumar", kyc.get("rider_fathers_name").getAsString());
        assertEquals("KA0520210009876", kyc.get("rider_license_num").getAsString());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(form.isFinishing());

        // Resuming makes home check the status again. With the flag now 1, it closes the dialog it
        // showed earlier.
        home.pause().resume();
        TestBackend.idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }
}
