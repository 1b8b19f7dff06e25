/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
 * callers. It keeps the data it is given and draws plain pie slices.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart and their colours.
 */
public class PieDataSet {

    private final List<PieEntry> mEntries;

    private final String mLabel;

    private List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    /**
     * Colours are given to the slices in order, starting again from the first when there are
     * more slices than colours.
     */
    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * The colour of the slice at the given index; grey when no colours were set.
     */
    public int getColor(int index) {
        if (mColors == null || mColors.isEmpty()) {
            return Color.GRAY;
        }
        return mColors.get(index % mColors.size());
    }

    public void setDrawIcons(boolean enabled) {
        // the stand-in draws no icons
    }

    public void setSliceSpace(float spaceDp) {
        // slices are drawn without gaps
    }

    public void setIconsOffset(MPPointF offset) {
        // the stand-in draws no icons
    }

    public void setSelectionShift(float shiftDp) {
        // slices are not highlighted
    }
}
