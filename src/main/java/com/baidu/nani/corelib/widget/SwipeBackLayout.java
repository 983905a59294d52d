/*
 * Moves the activity's window content inside a frame that drags it sideways with a ViewDragHelper.
 * attachToActivity reparents the content after the decor view's queued work has run. Touches pass
 * through onInterceptTouchEvent and onTouchEvent to the helper, whose DragCallback allows only
 * drags that start at the edge and clamps the position. On release the callback settles the
 * content open or back, and computeScroll drives that settle frame by frame. When settling ends
 * after a close, the callback tells the listener and finishes the activity.
 */
package com.baidu.nani.corelib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets the user close a screen by dragging it from the left edge to the right. It wraps the
 * activity's window content; a drag past a third of the width (or a fling) slides the screen out and
 * finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Sensitivity 1f keeps the helper's default touch slop, and only drags that start at the left
     * edge are tracked.
     */
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean swipeBackEnabled = true;
    /**
     * Set on release and read when the settle animation ends, so the activity finishes only after
     * the content has left the screen.
     */
    private boolean finishing;
    private OnSlidingStateChangeListener listener;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Wraps the window content once the activity has set it up.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Posting runs the swap after the current UI-thread work, by which time the content set in
        // this pass is in the decor view.
        decor.post(new Runnable() {
            @Override
            public void run() {
                // A layout that already has a parent was attached before, so a second call does
                // nothing; an empty decor leaves nothing to wrap.
                if (getParent() != null || decor.getChildCount() == 0) {
                    return;
                }
                View decorChild = decor.getChildAt(0);
                // The child must leave the decor before it is added here, since a view can have
                // only one parent. Until this runs contentView stays null and touches pass
                // through.
                decor.removeView(decorChild);
                addView(decorChild);
                contentView = decorChild;
                decor.addView(SwipeBackLayout.this);
            }
        });
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    public void setOnSlidingStateChangeListener(OnSlidingStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hands the gesture to the drag helper only once it starts a drag, so taps and other
        // touches still reach the content.
        return swipeBackEnabled && contentView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeBackEnabled || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // settleCapturedViewAt only starts the animation; each frame advances it here and asks for
        // the next frame until it ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a touch that began on the left edge may move the content.
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and fully off the right side. With a
            // width of 1080, a left of -20 becomes 0 and 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Integer division sets the distance: with a width of 1080 the content must be past
            // 360 pixels. Otherwise it must be flung rightward faster than eight times the
            // helper's minimum fling speed.
            boolean close = releasedChild.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 8;
            finishing = close;
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (listener != null) {
                listener.onSlidingStateChanged(state != ViewDragHelper.STATE_IDLE);
            }
            // The isFinishing check keeps a second idle state from finishing again.
            // overridePendingTransition(0, 0) drops the exit animation, since the screen has
            // already slid out.
            if (state == ViewDragHelper.STATE_IDLE && finishing && activity != null && !activity.isFinishing()) {
                if (listener != null) {
                    listener.onSlidingFinish();
                }
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public interface OnSlidingStateChangeListener {
        /**
         * The screen was slid out and is about to close.
         */
        void onSlidingFinish();

        /**
         * A drag began (true) or ended (false).
         */
        void onSlidingStateChanged(boolean isSwipeBack);
    }
}
