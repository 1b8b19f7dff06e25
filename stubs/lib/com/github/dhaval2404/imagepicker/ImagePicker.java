// Stand-in for the dhaval2404 ImagePicker library, written from the app's callers.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point: ImagePicker.with(activity).cameraOnly().start() opens ImagePickerActivity for a
 * result in the given activity. On success the result Intent's data is a file:// Uri of the photo's
 * JPEG file in the app's own storage; on failure the result code is RESULT_ERROR and getError gives
 * the message.
 */
public class ImagePicker {

    /** Result code sent when the photo could not be taken or saved. */
    public static final int RESULT_ERROR = 64;

    static final int REQUEST_CODE = 4040;
    static final String EXTRA_CAMERA_ONLY = "imagepicker.extra.CAMERA_ONLY";
    static final String EXTRA_ERROR = "imagepicker.extra.ERROR";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The message of a RESULT_ERROR result. */
    public static String getError(Intent data) {
        return data.getStringExtra(EXTRA_ERROR);
    }

    public static class Builder {

        private final Activity activity;
        private boolean cameraOnly;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Takes a new photo with the camera; without this the gallery is opened instead. */
        public Builder cameraOnly() {
            cameraOnly = true;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
