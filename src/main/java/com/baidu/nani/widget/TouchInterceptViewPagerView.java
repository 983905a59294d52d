/*
 * Coordinates a horizontal pager inside a vertically scrolling container, with an optional header
 * that moves by translationY. Once enableTouchIntercept is called, each intercepted event is
 * classified from its start point and movement. A mostly horizontal drag below the visible header,
 * while the pager is past page 0, makes every ancestor stop intercepting and, past the paging
 * touch slop, tells the pager to stop intercepting too. Otherwise the parent may intercept again
 * and the pager is re-enabled; without a pager set, the view only releases its parent.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;

public class TouchInterceptViewPagerView extends RelativeLayout {
    private HorizontalInterceptViewPager viewPager;
    private float downX;
    private float downY;
    private View headerLayout;
    /**
     * Height of the fully shown header in pixels; this minus the header's absolute translationY
     * gives the y below which a touch counts as below the header.
     */
    private float headerThreshold;
    private boolean touchInterceptEnabled = false;
    private int touchSlop;

    public TouchInterceptViewPagerView(Context context) {
        super(context);
        initDimensions(context);
    }

    public TouchInterceptViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    public TouchInterceptViewPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context);
    }

    public void setViewPager(HorizontalInterceptViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setHeaderLayout(View headerLayout) {
        this.headerLayout = headerLayout;
    }

    private void initDimensions(Context context) {
        headerThreshold = NaniApplication2.getAppContext().getResources().getDimension(R.dimen.ds568);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchInterceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        boolean wannaViewPagerHandle = false;
        boolean viewPagerHandlerGesture = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // No claim while the pager is on its first page or is not set, leaving the drag to
                // the outer container.
                if (viewPager != null && viewPager.getCurrentItem() == 0 || viewPager == null) {
                    break;
                }
                if (headerLayout != null) {
                    // Requires the touch to start below the visible header and the drag to be at
                    // least as wide as it is tall; e.g. with threshold 800 and the header moved up
                    // 300, a touch at y 600 qualifies, and a drag of dx 40, dy 10 is claimed once
                    // 40 exceeds the touch slop.
                    wannaViewPagerHandle = headerThreshold - Math.abs(headerLayout.getTranslationY()) < downY
                            && Math.abs(moveX - downX) >= Math.abs(moveY - downY);
                    viewPagerHandlerGesture = wannaViewPagerHandle && Math.abs(moveX - downX) > touchSlop;
                } else {
                    wannaViewPagerHandle = Math.abs(moveX - downX) > Math.abs(moveY - downY);
                    viewPagerHandlerGesture = wannaViewPagerHandle && Math.abs(moveX - downX) > touchSlop;
                }
                break;
            default:
                break;
        }

        if (wannaViewPagerHandle && viewPager != null) {
            ViewParent parent = getParent();
            // Walks every ancestor, not just the direct parent.
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
                parent = parent.getParent();
            }
            if (viewPagerHandlerGesture) {
                viewPager.disableIntercept();
            }
        } else if (headerLayout != null && headerThreshold - Math.abs(headerLayout.getTranslationY()) < downY && viewPager != null && viewPager.getCurrentItem() != 0
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a down below the header with the pager past page 0, the parent is held off before
            // any movement is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (headerLayout == null && viewPager != null && viewPager.getCurrentItem() != 0
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (viewPager != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
            // Any event that isn't claimed gives interception back to both the parent and the
            // pager.
            viewPager.enableIntercept();
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (wannaViewPagerHandle && viewPager != null) {
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                // A cancel is handed on as a move while the pager wants the gesture.
                ev.setAction(MotionEvent.ACTION_MOVE);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void enableTouchIntercept() {
        touchInterceptEnabled = true;
    }
}
