package com.dalbero.model;

import android.graphics.Bitmap;

/**
 * One image being uploaded from the club check-in dialog: its picture and how far the upload has
 * got, in percent.
 */
public class ClubCheckInDialogModel {

    private int progress;
    private Bitmap bitmap;

    public int getProgress() {
        return progress;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
