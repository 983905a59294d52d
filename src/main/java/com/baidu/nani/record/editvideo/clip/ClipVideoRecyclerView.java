/*
 * Provides a horizontal RecyclerView whose layout manager moves content by only half of each drag
 * distance, giving slow, fine-grained scrolling; vertical scrolling also depends on a flag that
 * starts out true.
 */
package com.baidu.nani.record.editvideo.clip;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ClipVideoRecyclerView extends RecyclerView {

    public ClipVideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class SlowScrollLayoutManager extends LinearLayoutManager {

        private boolean verticalScrollEnabled = true;

        public SlowScrollLayoutManager(Context context) {
            super(context);
            setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        // Scrolls by half the requested distance; reports the full distance unless the scroll was cut short.
        @Override
        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            int temp = super.scrollHorizontallyBy((int) (dx * 0.5f), recycler, state);
            // With dx of 10, super is asked for 5; a full move of 5 returns 10 so the gesture
            // counts as consumed, while a move of 3 at an edge returns 3 so the shortfall shows.
            // An odd dx truncates, so 7 asks for 3.
            return (temp != (int) (dx * 0.5f)) ? temp : dx;
        }

        @Override
        public boolean canScrollVertically() {
            return verticalScrollEnabled && super.canScrollVertically();
        }

        @Override
        public boolean canScrollHorizontally() {
            return super.canScrollHorizontally();
        }
    }
}
