// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraUtils {

    public interface BitmapCallback {
        /**
         * Receives the decoded picture, or null if the bytes could not be decoded.
         */
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Decodes JPEG bytes into a Bitmap and hands it to the callback on the calling thread.
     */
    public static void decodeBitmap(byte[] source, BitmapCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
        callback.onBitmapReady(bitmap);
    }
}
