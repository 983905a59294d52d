/*
 * ViewPager that pages vertically. It swaps each touch event's axes before handing the event to
 * the horizontal superclass, swaps them back afterward, and installs a VerticalPageTransformer.
 * Alongside paging it classifies gestures for a ViewClickListener. onTouchEvent records the down
 * point and time; on up it picks between a long press that has already fired, a quick second tap
 * (onEdgeSwipe), a leftward swipe and a delayed single tap. The page-change listener and the
 * Handler runnables share isDragging, isTap and isPressed and recheck them when they run, so
 * paging that starts while a tap or long press is pending suppresses it.
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.HorizontalViewPager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class VerticalViewPager extends HorizontalViewPager {

    public static interface ViewClickListener {
        void onEdgeSwipe(float x, float y);
        void onSingleTap();
        void onSwipeLeft();
        void onLongPress();
    }

    private ViewClickListener viewClickListener;

    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private float downY;
    private float downX;
    private long downTime;
    private long lastTapTime;
    /**
     * Set on up when the press lasted under 100 ms and came within 500 ms of the previous up, that
     * is, a quick second tap.
     */
    private boolean isTap;
    /**
     * True while the pager scrolls and for 100 ms after it returns to idle; blocks every gesture
     * callback.
     */
    private boolean isDragging;
    private boolean isPressed;
    private int scrollState;

    /**
     * Set only when the long press callback actually ran; makes handleSwipe consume the following
     * up.
     */
    private boolean longPressFired;

    private Handler handler;
    private Runnable singleTapRunnable;
    private Runnable longPressRunnable;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledPagingTouchSlop();
        // Unscaled pixels-per-second limits used for the vertical fling check in onTouchEvent.
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();

        // pageChangeListener and resumeScrollRunnable are field initializers, which Java runs
        // after super() and before this constructor body, so both are non-null here.
        addOnPageChangeListener(pageChangeListener);

        handler = new Handler();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Drops any pending idle recheck, so only the last transition to idle schedules one.
            handler.removeCallbacks(resumeScrollRunnable);
            scrollState = state;

            if (state != ViewPager.SCROLL_STATE_IDLE) {
                isDragging = true;
                // Any scroll movement cancels tap and press state, so the runnables that recheck
                // these fields at run time do nothing.
                isTap = false;
                isPressed = false;
            } else {
                // isDragging stays true for 100 ms after the pager settles, so an up that arrives
                // right after a page change is not read as a tap or swipe.
                handler.postDelayed(resumeScrollRunnable, 100);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    private Runnable resumeScrollRunnable = new Runnable() {
        @Override
        public void run() {
            isDragging = scrollState != ViewPager.SCROLL_STATE_IDLE;
        }
    };

    public void setOnViewClickListener(ViewClickListener listener) {
        viewClickListener = listener;
    }

    // Swaps the axes so the underlying horizontal pager follows vertical drags.
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Maps each coordinate by its fraction of the view size. With 1080 by 1920, (270, 1440)
        // becomes (810, 480), and a second call turns it back into (270, 1440), so calling it
        // twice restores the event.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            // The event is swapped back after super returns, so the caller and onTouchEvent see
            // the original coordinates.
            intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
            return intercepted;
        } catch (IllegalArgumentException e) {
            // The swap is undone even when super throws, so the event is not left with swapped
            // axes.
            swapXY(ev);
            e.printStackTrace();
        }
        return intercepted;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // getAction keeps pointer index bits, so secondary pointer actions match no case and only
        // reach the pager.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();
                isPressed = true;
                isTap = false;

                longPressFired = false;
                scheduleLongPress();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPendingCallbacks();

                long upTime = System.currentTimeMillis();
                // For example, previous up at 1000 ms, down at 1300 ms and up at 1350 ms: 50 < 100
                // and 350 < 500, so this up is a quick second tap.
                if (upTime - downTime < 100 && upTime - lastTapTime < 500 && !isDragging) {
                    isTap = true;
                } else {
                    isTap = false;
                }

                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();

                // A vertical fling with more than 50 px of travel clears tap and press, so no
                // single tap is scheduled after it.
                if (Math.abs(velocityY) > minFlingVelocity && Math.abs(downY - ev.getY()) > 50) {
                    isTap = false;
                    isPressed = false;
                }

                // Only an up can trigger gestures; a cancel, or an up that handleSwipe consumed,
                // removes any pending tap or long press.
                if (action == MotionEvent.ACTION_UP && !handleSwipe(ev)) {
                    checkSingleTap(ev);
                } else {
                    cancelPendingCallbacks();
                }

                // Recorded on every up or cancel, including swipes, so the next quick tap within
                // 500 ms counts as a second tap.
                lastTapTime = upTime;
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_MOVE:
                // Moving past touchSlop on either axis cancels a pending long press or single tap.
                if (Math.abs(downX - ev.getX()) > touchSlop || Math.abs(downY - ev.getY()) > touchSlop) {
                    cancelPendingCallbacks();
                }
                break;
        }

        // Runs after the switch, so the gesture logic above uses unswapped coordinates and only
        // the pager sees swapped ones.
        boolean handled = false;
        try {
            handled = super.onTouchEvent(swapXY(ev));
            swapXY(ev);
            return handled;
        } catch (IllegalArgumentException e) {
            swapXY(ev);
            e.printStackTrace();
        }
        return handled;
    }

    private void checkSingleTap(final MotionEvent ev) {
        // 30 px is the fixed travel limit for a tap, separate from touchSlop.
        if (!isDragging && !isTap && isPressed && !longPressFired
            && Math.abs(downX - ev.getX()) < 30 && Math.abs(downY - ev.getY()) < 30) {
            handler.removeCallbacks(singleTapRunnable);
            final float upX = ev.getX();
            final float upY = ev.getY();
            // Rechecks the state when it runs, using the up point captured here and the current
            // down point.
            singleTapRunnable = () -> {
                if (!isDragging && !isTap && isPressed
                    && Math.abs(downX - upX) < 30 && Math.abs(downY - upY) < 30) {
                    if (viewClickListener != null) {
                        viewClickListener.onSingleTap();
                    }
                }
            };
            // An up within the 300 ms window runs cancelPendingCallbacks and removes this
            // runnable, so a double tap does not also deliver a single tap.
            handler.postDelayed(singleTapRunnable, 300);
        }
    }

    private void scheduleLongPress() {
        handler.removeCallbacks(longPressRunnable);
        // Fires after 1000 ms unless a move past touchSlop, an up or a cancel removes it first.
        longPressRunnable = () -> {
            if (!isDragging && !isTap && isPressed) {
                if (viewClickListener != null) {
                    // longPressFired is set only when a listener exists, so without a listener the
                    // next up is not consumed.
                    longPressFired = true;
                    viewClickListener.onLongPress();
                }
            }
        };
        handler.postDelayed(longPressRunnable, 1000);
    }

    private boolean handleSwipe(MotionEvent ev) {
        // A long press that already fired consumes the gesture
        if (longPressFired) {
            return true;
        }

        // Quick second tap
        if (!isDragging && isTap) {
            // With no listener, the method falls through to return false and the up is handled as
            // a possible single tap.
            if (viewClickListener != null) {
                viewClickListener.onEdgeSwipe(ev.getRawX(), ev.getRawY());
                return true;
            }
        } else if (!isDragging
            && Math.abs(downX - ev.getX()) > touchSlop
            && downX - ev.getX() - 50 > Math.abs(downY - ev.getY())) {
            if (viewClickListener != null) {
                viewClickListener.onSwipeLeft();
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending runnables so none of them calls the listener after the view leaves the
        // window.
        cancelPendingCallbacks();
        handler.removeCallbacks(resumeScrollRunnable);
    }

    private void cancelPendingCallbacks() {
        handler.removeCallbacks(singleTapRunnable);
        handler.removeCallbacks(longPressRunnable);
    }
}
