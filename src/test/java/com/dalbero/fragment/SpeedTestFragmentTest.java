/*
 * Runs the profile screen's speed test end to end against the fake backend. It opens the speed
 * test page and starts the test. It then checks the download and upload rates shown and the one
 * upload the server received. Finally it sends the report and checks what the server stored.
 * idleUntil waits bridge each asynchronous step, from the pages appearing to the report button's
 * label and the success dialog.
 */
package com.dalbero.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.ProfileActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

    @Test
    public void downloadAndUploadRunAgainstTheStandInAndTheReportIsKept() {
        BackendServer server = TestBackend.signIn("201");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        // The speed test entry appears only after the profile screen has loaded.
        TestBackend.idleUntil(() -> profile.findViewById(R.id.speed_test) != null);
        profile.findViewById(R.id.speed_test).performClick();
        TestBackend.idleUntil(() -> profile.findViewById(R.id.start_btn) != null);

        profile.findViewById(R.id.start_btn).performClick();
        // A second tap while the test runs leaves the running test going.
        profile.findViewById(R.id.start_btn).performClick();
        // The second tap only raises this toast.
        assertEquals("Speed Test in progress. Please wait...", ShadowToast.getTextOfLatestToast());
        TextView report = profile.findViewById(R.id.report_btn);
        TestBackend.idleUntil(() -> report.getText().toString().equals("Send Report To Addo"));

        String download = ((TextView) profile.findViewById(R.id.down_bit)).getText().toString();
        String upload = ((TextView) profile.findViewById(R.id.up_bit)).getText().toString();
        // A rate is a number, possibly in exponent form, followed by the unit; the message
        // argument shows the actual text if the match fails.
        assertTrue(download, download.matches("[0-9.E+]+ Mbit/second"));
        assertTrue(upload, upload.matches("[0-9.E+]+ Mbit/second"));
        assertEquals(1, server.table("speedTestUploads").size());
        // The upload step sends one payload of 1,000,000 bytes.
        assertEquals(1000000, server.table("speedTestUploads").get(0).getAsJsonObject().get("bytes").getAsInt());

        report.performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Report Successfully Submitted") != null);
        assertNotNull(TestBackend.dialogShowing("Report Successfully Submitted"));
        JsonObject kept = server.table("diagnostics").get(0).getAsJsonObject();
        // The stored speeds equal the texts the screen showed, and they are sent with the
        // signed-in user's id.
        assertEquals(download, kept.get("download_speed").getAsString());
        assertEquals(upload, kept.get("upload_speed").getAsString());
        assertEquals("201", kept.get("userId").getAsString());
    }
}
