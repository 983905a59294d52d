/*
 * Reports single taps on RecyclerView rows to an OnRecycleItemListener, skipping the load-more
 * footer row. Every touch event is fed to a GestureDetector whenever a listener is set and a child
 * lies under the finger. When the detector reports a completed tap, the child's adapter position
 * goes to the listener. The listener never takes over the gesture, so scrolling and the children's
 * own touch handling carry on as usual.
 */
package com.baidu.nani.corelib.widget.recyclerview.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 检测RecyclerView中条目的单击，并回调给OnRecycleItemListener（footer除外）。
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Its callback overrides only onSingleTapUp and returns true there, so onTouchEvent reports
     * true on the event that ends a single tap.
     */
    GestureDetector gestureDetector;

    private OnRecycleItemListener itemClickListener;

    public ItemClickTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (itemClickListener != null) {
            // The position passed on is the outer adapter position, so when a LoadMoreAdapter with
            // headers is installed it counts the header rows.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && gestureDetector.onTouchEvent(e)) {
                RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(childView);
                if (!(viewHolder instanceof LoadMoreAdapter.FooterViewHolder)) {
                    // footer的点击不回调
                    itemClickListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
                }
            }
        }
        // Returning false means the gesture is never intercepted, so RecyclerView still scrolls
        // and child views still get their touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void setItemClickListener(OnRecycleItemListener onRecycleOnItemListener) {
        this.itemClickListener = onRecycleOnItemListener;
    }
}
