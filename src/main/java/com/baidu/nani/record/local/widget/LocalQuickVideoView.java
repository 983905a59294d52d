/*
 * A QuickVideoView that also reports vertical drags to a ScrollCallback, while every event still
 * reaches the base class. On touch-down it stores the start Y, tells the callback a drag began and
 * asks whether the grid may expand. On each move it asks again and, if allowed, reports the
 * position, the offset from the touch-down point and the direction. On touch-up it clears the flag
 * and signals the release.
 */
package com.baidu.nani.record.local.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.record.commonview.ExpandViewRelativeLayout;

/**
 * 继承QuickVideoView，将上下滑动事件转发给滚动回调
 */
public class LocalQuickVideoView extends QuickVideoView {
    private ExpandViewRelativeLayout.ScrollCallback scrollCallBack;
    /**
     * The latest canExpandGrid answer; it gates onDragMove and becomes onTouchEvent's return
     * value.
     */
    private boolean intercept;
    private float lastY;
    private float downY;

    public LocalQuickVideoView(Context context) {
        super(context);
    }

    public LocalQuickVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalQuickVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = ev.getY();

                if (scrollCallBack != null) {
                    scrollCallBack.onDragStart(ev.getY());
                }
                if (scrollCallBack != null) {
                    intercept = scrollCallBack.canExpandGrid(ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollCallBack != null) {
                    intercept = scrollCallBack.canExpandGrid(ev.getY());
                }
                // 1: moving down, 2: moving up
                int direction = ev.getY() - lastY > 0 ? 1 : 2;
                float offset = ev.getY() - downY;
                if (intercept && scrollCallBack != null) {
                    scrollCallBack.onDragMove(ev.getY(), offset, direction);
                }
                break;
        }
        // The base view always receives every event, whatever the callback decided.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The flag is reset before the release callback, so the next gesture starts out
                // not intercepting.
                intercept = false;
                if (scrollCallBack != null) {
                    scrollCallBack.onDragRelease();
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(ev);
        // The super result is discarded, and the event counts as consumed only while intercept is
        // true.
        return intercept;
    }

    public void setScrollCallBack(ExpandViewRelativeLayout.ScrollCallback callBack) {
        scrollCallBack = callBack;
    }
}
