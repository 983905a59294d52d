/*
 * Keeps the row's children side by side and shows the menu by scrolling the whole row left.
 * onMeasure and onLayout place the content at the row's width and the menu children after it.
 * onInterceptTouchEvent takes over a sideways move past the touch slop, and onTouchEvent follows
 * the finger with scrollTo. On release, animateTo eases the scroll to fully open or closed. The
 * menu width is summed from measured sizes, so it holds only after a measure pass.
 */
package com.baidu.nani.corelib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills the row and whose other children (the menu buttons) sit to
 * its right: swiping the row left shows them. Letting go past half the menu opens it, else it
 * closes.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Distance in pixels a finger must move sideways before the row treats the touch as a swipe.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    private float downX;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            closeMenu();
        }
    }

    public void smoothClose() {
        animateTo(0);
    }

    /**
     * The running animation is cancelled first, else its next frame would scroll the row away from
     * 0 again.
     */
    public void closeMenu() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    /**
     * Zero with one child or none, which clamps every scroll to 0.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void animateTo(int x) {
        // Only one animation runs at a time, so two never fight over the scroll position.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts. Once past the slop the parent is told not to
                // intercept, so a scrolling list cannot take the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Claiming the down lets this view keep the gesture when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scroll grows as the finger moves left: from scroll 0, lastX 300 and x 260
                // give 40. With a menu 200 wide, a scroll of 150 and a 40-pixel move give 190, and
                // the clamp keeps it within 0 to 200.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a menu 200 wide, a scroll of 120 snaps open to 200 and one of 80 snaps
                // shut.
                animateTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content gets the full row width and the row takes its height. Each menu child is
            // then stretched to that height but kept no wider than the row.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first menu child starts at the row's right edge, outside the visible area until
            // the row scrolls.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
}
