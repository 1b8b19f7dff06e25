/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
 * callers. It keeps the data it is given and draws plain pie slices.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Timing curves for chart animations.
     */
    public enum EasingOption implements TimeInterpolator {
        /** Speeds up over the first half and slows down over the second, quadratically. */
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2f * t * t;
            }
            float rest = 2f - 2f * t;
            return 1f - rest * rest / 2f;
        }
    }
}
