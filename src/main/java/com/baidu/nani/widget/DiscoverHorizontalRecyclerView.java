/*
 * A horizontal RecyclerView that settles, move by move, whether it keeps a touch gesture or lets
 * its horizontally scrolling parent take it. onInterceptTouchEvent feeds a VelocityTracker and
 * blocks parent interception on DOWN. On each MOVE it recomputes intercepting from drag direction,
 * fling speed and whether the list is at its start or end, then passes that to
 * requestDisallowInterceptTouchEvent. onTouchEvent reports the event as consumed while
 * intercepting is true. The tracker lives from the first event until UP or CANCEL.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * @description: 嵌套在横向滑动容器中的横向RecyclerView，处理与父容器的滑动冲突
 */
public class DiscoverHorizontalRecyclerView extends RecyclerView {
    /**
     * X of the previous event, so each MOVE is compared with the prior event rather than with the
     * DOWN point.
     */
    private float lastX;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity, maxFlingVelocity;
    private boolean intercepting;

    public DiscoverHorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public DiscoverHorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Taken from the static ViewConfiguration values, which do not depend on the context.
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackVelocity(e);

        // Reset on every event, so only a MOVE can turn it on and each other action leaves it
        // false.
        intercepting = false;

        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = e.getX();
                VelocityTracker tracker = velocityTracker;
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float xVelocity = tracker.getXVelocity();
                // True when the finger moves right faster than the minimum fling speed while the
                // list is not at its start, or when the list is at its end with a non-negative X
                // velocity. For example, a rightward move at 800 px/s with item 0 partly hidden
                // keeps the gesture here if 800 exceeds minFlingVelocity. Velocity is in pixels
                // per second, capped at maxFlingVelocity.
                intercepting = (((currentX - lastX) > 0) && Math.abs(xVelocity) > minFlingVelocity && !isAtStart())||isAtEnd(xVelocity);

                getParent().requestDisallowInterceptTouchEvent(intercepting);
                break;

            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        lastX = e.getX();

        int action = e.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            releaseVelocityTracker();
        }

        // When intercepting, the gesture is taken from child item views instead of letting
        // RecyclerView decide.
        return intercepting ? true : super.onInterceptTouchEvent(e);
    }

    //判断recyclerView是否处于末尾
    private boolean isAtEnd(float xVelocity){
        // Only a LinearLayoutManager can report the end. An empty list reports item count 0 and
        // last position -1, so it counts as at the end.
        if(getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            int lastPosition = layoutManager.findLastVisibleItemPosition();

            if(lastPosition == itemCount - 1 && xVelocity >= 0){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean returnValue = super.onTouchEvent(e);
        // super still runs so scrolling happens; only the returned result is forced to true.
        return intercepting ? true : returnValue;
    }

    /**
     * A non-linear layout manager is always treated as being at the start. Otherwise the list is
     * at the start when no item after 0 is the first fully visible one, and item 0 is either not
     * laid out or has its left edge at 0.
     */
    private boolean isAtStart() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return true;
        }
        int startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (startPosition > 0) {
            return false;
        }
        View v = getLayoutManager().findViewByPosition(0);
        return v == null || v.getLeft() == 0;
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
