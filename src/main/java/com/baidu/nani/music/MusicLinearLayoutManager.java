/*
 * LinearLayoutManager that catches IndexOutOfBoundsException and IllegalArgumentException during
 * layout, and IllegalArgumentException during prefetch, printing the stack trace instead of
 * letting the exception propagate. A RecyclerView using it skips a failed layout or prefetch step
 * rather than crashing; other exception types still propagate.
 */
package com.baidu.nani.music;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MusicLinearLayoutManager extends LinearLayoutManager {

    public MusicLinearLayoutManager(Context context) {
        super(context);
    }

    public MusicLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MusicLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A failed layout pass is logged and abandoned, leaving whatever the base class had done
        // before the throw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
            RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // Only IllegalArgumentException is caught here; on failure no further prefetch positions
        // are collected for this call.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
