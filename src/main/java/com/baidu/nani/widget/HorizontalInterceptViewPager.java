/*
 * Makes a ViewPager decide for itself, on each move, whether to take the touch stream from its
 * children. With a header view set, a move is intercepted when the previous touch point lies above
 * a threshold that shrinks as the header is translated, and the move is more horizontal than
 * vertical. Without a header, only rightward, mostly horizontal moves faster than the system's
 * minimum fling velocity are intercepted. Moves it does not claim go to ViewPager's own logic. The
 * disable flag and the videoListDragging flag change how far that fallback is consulted.
 * onTouchEvent then chooses, by the same flags, whether ViewPager handles the claimed stream.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;

public class HorizontalInterceptViewPager extends ViewPager {
    private boolean intercepting;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Pixel size of the ds568 dimension; when a header is set, the header's absolute translationY
     * is subtracted from it.
     */
    private float headerThreshold;
    /**
     * Reset at the end of every event, so during a move these hold the previous event's position,
     * and each comparison uses the delta from the last event.
     */
    private float downX;
    private float downY;
    /**
     * While set, every intercept decision is left to ViewPager, and no velocity is tracked.
     */
    private boolean videoListDragging;
    private boolean interceptDisabled;
    private View headerView;

    public HorizontalInterceptViewPager(Context context) {
        super(context);
        initConfig();
    }

    public HorizontalInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    private void initConfig() {
        this.headerThreshold = NaniApplication2.getAppContext().getResources().getDimension(R.dimen.ds568);
        this.minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        this.maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
    }

    public void setHeaderLayout(View view) {
        this.headerView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.videoListDragging) {
            // This bypass also skips the tracker reset, so recording resumes only with the next
            // call that reaches the code below.
            return super.onInterceptTouchEvent(ev);
        }
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with a fresh tracker, so earlier samples do not affect its
            // velocity.
            recycleVelocityTracker();
        }
        addVelocityMovement(ev);
        boolean intercepted = true;
        // Masking drops the pointer-index bits, so secondary-pointer actions fall into default.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.intercepting = false;
                this.downX = ev.getX();
                this.downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            default:
                this.intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                if (this.headerView != null) {
                    // Example: with a threshold of 300px and a header translated by -100, a move
                    // is claimed only if the last y was below 200 and the horizontal change
                    // exceeded the vertical one.
                    this.intercepting = this.headerThreshold - Math.abs(this.headerView.getTranslationY()) > this.downY && Math.abs(moveX - this.downX) - Math.abs(moveY - this.downY) > 0.0f;
                    break;
                } else {
                    VelocityTracker tracker = this.velocityTracker;
                    // Velocity is computed in pixels per second and capped at the maximum fling
                    // velocity before it is compared with the minimum.
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    float scrollXVelocity = tracker.getXVelocity();
                    this.intercepting = moveX - this.downX > 0.0f && moveX - this.downX > Math.abs(moveY - this.downY) && Math.abs(scrollXVelocity) > this.minFlingVelocity;
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                this.intercepting = false;
                break;
        }
        this.downX = ev.getX();
        this.downY = ev.getY();
        // The tracker keeps samples for the whole gesture and is recycled when it ends.
        int endAction = ev.getAction() & MotionEvent.ACTION_MASK;
        if (endAction == MotionEvent.ACTION_UP || endAction == MotionEvent.ACTION_CANCEL) {
            recycleVelocityTracker();
        }
        // When intercept is disabled, ViewPager still sees the event, but its answer is dropped
        // and true is returned.
        if (!this.intercepting) {
            if (this.interceptDisabled) {
                super.onInterceptTouchEvent(ev);
            } else {
                intercepted = super.onInterceptTouchEvent(ev);
            }
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = true;
        try {
            // While disabled, ViewPager processes the event but the return value is forced to
            // true.
            if (this.interceptDisabled) {
                super.onTouchEvent(event);
            } else if (this.intercepting) {
                // With a header set, a claimed stream is consumed without reaching ViewPager, so
                // no paging happens; without a header, ViewPager handles it.
                if (this.headerView == null && this.intercepting) {
                    touched = super.onTouchEvent(event);
                }
            } else {
                touched = super.onTouchEvent(event);
            }
            return touched;
        } catch (Exception e) {
            return true;
        }
    }

    public void disableIntercept() {
        this.interceptDisabled = true;
    }

    public void enableIntercept() {
        this.interceptDisabled = false;
    }

    public void setVideoListDragging(boolean is) {
        this.videoListDragging = is;
    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    private void addVelocityMovement(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }
}
