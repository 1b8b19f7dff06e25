package com.dalbero.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

/**
 * Vertical LinearLayoutManager for lists whose backing list is cleared before a reload without the
 * adapter being told. The layout pass that then sees a stale item count is skipped instead of
 * crashing; the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            BLog.e("WrapContentLinearLayoutManager", "inconsistent item count, layout skipped", e);
        }
    }
}
