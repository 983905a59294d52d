package com.baidu.nani.corelib.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.nani.corelib.util.LogUtil;

/**
 * A GridLayoutManager that survives RecyclerView's "inconsistency detected" while the data
 * changes under a layout: that layout pass is dropped (the next one draws the new data) instead
 * of crashing the app.
 */
public class FixGridLayoutManager extends GridLayoutManager {

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("FixGridLayoutManager", e.toString());
        }
    }
}
