/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
 * callers. It keeps the data it is given and draws plain pie slices.
 */
package com.github.mikephil.charting.data;

/**
 * The data of a pie chart: one data set.
 */
public class PieData {

    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueTextSize(float size) {
        // slice values are not drawn
    }

    public void setValueTextColor(int color) {
        // slice values are not drawn
    }
}
