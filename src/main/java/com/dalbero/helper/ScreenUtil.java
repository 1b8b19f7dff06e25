package com.dalbero.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display in dp, used to choose between phone and tablet layouts.
 */
public class ScreenUtil {

    private float width;

    public ScreenUtil(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels / metrics.density;
    }

    public float getWidth() {
        return width;
    }
}
