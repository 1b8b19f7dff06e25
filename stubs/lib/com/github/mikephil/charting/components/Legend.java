/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
 * callers. It keeps the data it is given and draws plain pie slices.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's legend. The stand-in chart draws no legend, so there is nothing to switch.
 */
public class Legend {

    public void setEnabled(boolean enabled) {
        // no legend is drawn
    }
}
