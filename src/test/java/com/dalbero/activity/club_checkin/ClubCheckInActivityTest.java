/*
 * Tests the club check-in screen on a tall 360x1400dp configuration. Camera permission and the
 * camera system feature are both granted before the activity is built. The checkIn helper fills
 * the phone and name fields and taps add without waiting; each test then waits on dialogs or the
 * button and reads the server's clubCheckins table. One test expects a MaterialDialog listing a
 * member's two ID-card images in a grid, where tapping the second opens ImageViewActivity. Another
 * answers the camera with TestBackend.answerCamera and checks that the photo was uploaded and
 * linked to the new row.
 */
package com.dalbero.activity.club_checkin;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.ImageViewActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonArray;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ClubCheckInActivityTest {

    private BackendServer server;
    private ClubCheckInActivity screen;

    /** A device with a camera that the app may use. */
    @Before
    public void open() {
        server = TestBackend.signIn("101");
        Application app = RuntimeEnvironment.getApplication();
        // Both the permission and the system feature are set, so the screen sees a usable camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        screen = Robolectric.buildActivity(ClubCheckInActivity.class).setup().get();
    }

    @Test
    public void aMembersCheckInIsStoredAndItsIdCardImagesShowInAGrid() {
        // The new row is expected at index before, as read further down.
        int before = server.table("clubCheckins").size();
        checkIn("9811122233", "Rahul Bose");
        // Waits for a MaterialDialog that has a RecyclerView; the latest dialog may be of another
        // type, or not yet filled, before that.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView() != null);
        RecyclerView grid = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // Exactly two ID-card images are listed for this member.
        assertEquals(2, grid.getAdapter().getItemCount());
        // measure and layout make the grid create its holders; without them,
        // findViewHolderForAdapterPosition(1) returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Position 1 is the second image, whose URL ends in the back image's file name.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_card_img).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("img_url").endsWith("/rahul_back.jpg"));

        JsonObject stored = server.table("clubCheckins").get(before).getAsJsonObject();
        assertEquals("9811122233", stored.get("mobileNo").getAsString());
        assertEquals("Rahul Bose", stored.get("firstGuestName").getAsString());
        // customerType and paymentOption are not set by checkIn, so "male" and "cash" are what the
        // form sends when left alone.
        assertEquals("male", stored.get("customerType").getAsString());
        assertEquals("cash", stored.get("paymentOption").getAsString());
        // Closing the image dialog leads to the success dialog that is awaited next.
        ok();
        awaitDialog("Check-in Successful");
    }

    @Test
    public void anIdCardPhotoFromTheCameraIsUploadedForTheNewGuest() throws IOException {
        checkIn("9700000001", "Tara Sen");
        Button upload = screen.findViewById(R.id.upload_btn);
        // The button reads "UPLOAD ID" once the check-in is stored; contentEquals compares it with
        // the CharSequence from getText.
        TestBackend.idleUntil(() -> "UPLOAD ID".contentEquals(upload.getText()));
        upload.performClick();

        // Delivers a photo to the screen's camera request and returns its file, whose name the row
        // and upload map are keyed by.
        File photo = TestBackend.answerCamera(screen);

        // Waits for a MaterialDialog titled "Uploading Finished" before checking the server.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Uploading Finished".contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()));
        JsonArray checkIns = server.table("clubCheckins");
        // The newest row is taken as this check-in.
        JsonObject stored = checkIns.get(checkIns.size() - 1).getAsJsonObject();
        assertEquals("9700000001", stored.get("mobileNo").getAsString());
        assertEquals(photo.getName(), stored.get("id_card").getAsString());
        // The uploads map is keyed by file name and must hold non-empty bytes.
        assertTrue(server.uploads.get(photo.getName()).length > 0);
    }

    @Test
    public void aCheckInWithoutNumberIsRefused() {
        int stored = server.table("clubCheckins").size();
        // An empty phone number must stop the check-in, even with a name filled in.
        checkIn("", "Tara Sen");
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        // Lets any queued request finish, so a stored row would change the count.
        TestBackend.settle();
        assertEquals(stored, server.table("clubCheckins").size());
    }

    /**
     * Fills and submits only; callers do their own waiting.
     */
    private void checkIn(String mobileNo, String name) {
        ((TextView) screen.findViewById(R.id.phone_edt_gst)).setText(mobileNo);
        ((TextView) screen.findViewById(R.id.name_edt_gst)).setText(name);
        screen.findViewById(R.id.add_guest_btn).performClick();
    }
}
