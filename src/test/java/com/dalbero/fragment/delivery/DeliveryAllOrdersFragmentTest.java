/*
 * Checks the home screen's history tab for a signed-in, on-duty rider. The past page lists two
 * delivered tasks, and a row's proof-of-delivery button opens the image viewer with the server's
 * upload URL. The viewer then loads that image, and the second tab lists two missed tasks. The
 * proof photo is put into the server's uploads before the screen opens. The finally block takes
 * the rider off duty whether or not the assertions pass.
 */
package com.dalbero.fragment.delivery;

import static com.dalbero.fragment.delivery.DeliveryTests.rows;
import static com.dalbero.fragment.delivery.DeliveryTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.ImageViewActivity;
import com.dalbero.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * Native graphics mode makes bitmap compression and decoding produce real images, so the loaded
 * width can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryAllOrdersFragmentTest {

    @Test
    public void historyTabListsDeliveredTasksAndAProofPhotoOpensInTheViewer() {
        BackendServer server = TestBackend.signIn("201");
        PlayServicesDevice.install();
        DeliveryTests.onDuty(server, true);
        // Task 6001's proof photo, as its Delivered upload left it.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // An 8 by 8 bitmap is compressed to JPEG, and its width of 8 is checked after the viewer
        // decodes it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // Stored under pod_9001.jpg, so the URL uploadUrl builds for that name serves these bytes.
        server.uploads.put("pod_9001.jpg", photo.toByteArray());
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.history_parent_ll).performClick();
            // Waits until the pager has made the past page and its list shows both rows.
            waitFor(() -> rows(page(home, DeliveryAllOrdersFragment.class)) == 2);
            View past = page(home, DeliveryAllOrdersFragment.class);
            assertEquals(2, rows(past));

            View delivered = DeliveryTests.findRow(past, "Order id: #9001");
            assertNotNull(delivered);
            delivered.findViewById(R.id.view_pod_cardview).performClick();
            Intent viewer = shadowOf(home).getNextStartedActivity();
            assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
            // The viewer receives the full URL the server gives for the upload name, not the bare
            // file name.
            assertEquals(server.uploadUrl("pod_9001.jpg"), viewer.getStringExtra("img_url"));
            ImageView shown = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get().findViewById(R.id.real_img);
            // The image loads asynchronously, so the test waits until a bitmap drawable is set.
            waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
            assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

            // The second page of the tab lists the missed tasks.
            home.findViewById(R.id.tab2).performClick();
            waitFor(() -> rows(page(home, DeliveryMissedOrdersFragment.class)) == 2);
            assertEquals(2, rows(page(home, DeliveryMissedOrdersFragment.class)));
        } finally {
            // Runs even when an assertion fails, so the rider is always taken off duty at the end.
            DeliveryTests.onDuty(server, false);
        }
    }

    /** The view of the history page of this class, once the pager has made it. */
    static View page(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }
}
