package com.baidu.nani.record.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A container whose content (a list under a preview) can be dragged up and down. It asks its
 * callback whether a vertical move should become a drag, then reports the drag; while a drag moves
 * the children by hand, layout passes can be switched off so that they stay where they were put.
 */
public class ExpandViewRelativeLayout extends RelativeLayout {
    private ScrollCallback scrollCallback;
    private boolean canLayout = true;
    private float downY;
    private float lastY;
    private boolean dragging;

    /**
     * direction: 1 the finger moves down, 2 up (or not at all); dsY: distance from the touch-down.
     */
    public interface ScrollCallback {
        void onDragStart(float startY);

        void onDragMove(float y, float dsY, int direction);

        void onDragRelease();

        boolean shouldInterceptDrag(float dsY, float y, int direction);

        boolean canExpandGrid(float y);
    }

    public ExpandViewRelativeLayout(Context context) {
        super(context);
    }

    public ExpandViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandViewRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollCallBack(ScrollCallback callback) {
        scrollCallback = callback;
    }

    public void setIsCanLayout(boolean canLayout) {
        this.canLayout = canLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollCallback != null && scrollCallback.shouldInterceptDrag(ev.getY() - downY, ev.getY(),
                        direction(ev.getY()))) {
                    dragging = true;
                    scrollCallback.onDragStart(downY);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollCallback == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = scrollCallback.canExpandGrid(downY);
                if (dragging) {
                    scrollCallback.onDragStart(downY);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollCallback.onDragMove(ev.getY(), ev.getY() - downY, direction(ev.getY()));
                    lastY = ev.getY();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    scrollCallback.onDragRelease();
                    return true;
                }
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int direction(float y) {
        return y - lastY > 0 ? 1 : 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (canLayout) {
            super.onLayout(changed, l, t, r, b);
        }
    }
}
