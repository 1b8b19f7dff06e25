/*
 * Checks that the image viewer shows a picture given either as a backend upload address or as a
 * local file, and that an empty address makes it toast and close. The png helper encodes a blank
 * bitmap of a chosen size. The test puts one such image into the backend's uploads and writes
 * another into the cache directory. shownSize then opens the viewer with each intent and reads
 * back the size of the displayed bitmap, so the two sources are told apart only by their
 * dimensions.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is blank and PNG is lossless, so the quality argument has no effect; only
        // width and height matter.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opens the viewer as the KYC forms do and returns the width and height of the bitmap it shows. */
    private static String shownSize(Intent intent) {
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.real_img);
        // Picasso hands its results on in batches, after a delay: the clock moves on while waiting.
        TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        // The progress bar must already be hidden once the bitmap is on screen.
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // A 40 by 30 bitmap gives "40x30".
        return shown.getWidth() + "x" + shown.getHeight();
    }

    @Test
    public void anImageUrlAndAnImageFileEachShowTheirImage() throws IOException {
        BackendServer server = TestBackend.signIn("201");
        // The two images get different sizes, 40x30 here and 20x50 below, so each assertion proves
        // which source was shown.
        server.uploads.put("licence-front.png", png(40, 30));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence-back.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(20, 50));
        }

        assertEquals("40x30", shownSize(new Intent().putExtra("img_url", server.uploadUrl("licence-front.png"))));
        assertEquals("20x50", shownSize(new Intent().putExtra("img_file", photo)));
    }

    @Test
    public void withoutAnImageItSaysSoAndCloses() {
        // A KYC document with no stored photo passes an empty address.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent().putExtra("img_url", "")).setup().get();

        // The toast is already there right after setup, with no idling, so the empty address is
        // handled during creation.
        assertEquals("Unable to get image. Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
