package com.baidu.nani.record.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A container whose children (a preview above a list) its ScrollCallback moves by hand: a
 * vertical drag that the callback claims is taken from the children and reported as drag start,
 * moves and release. While the callback places views itself, setIsCanLayout(false) keeps a layout
 * pass from putting them back.
 */
public class ExpandViewRelativeLayout extends RelativeLayout {

    /**
     * direction is 1 for a finger moving down and 2 for one moving up; dsY is the distance from
     * where the drag began.
     */
    public interface ScrollCallback {
        void onDragStart(float startY);

        void onDragMove(float y, float dsY, int direction);

        void onDragRelease();

        boolean shouldInterceptDrag(float dsY, float y, int direction);

        boolean canExpandGrid(float y);
    }

    private ScrollCallback scrollCallback;
    private boolean canLayout = true;
    private boolean dragging;
    private float downY;
    private float lastY;
    private final int touchSlop;

    public ExpandViewRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandViewRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandViewRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollCallBack(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setIsCanLayout(boolean canLayout) {
        this.canLayout = canLayout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (canLayout) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollCallback == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dsY = ev.getY() - downY;
                if (!dragging && Math.abs(dsY) > touchSlop
                        && scrollCallback.shouldInterceptDrag(dsY, ev.getY(), dsY > 0 ? 1 : 2)) {
                    dragging = true;
                    scrollCallback.onDragStart(downY);
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || scrollCallback == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int direction = ev.getY() - lastY > 0 ? 1 : 2;
                lastY = ev.getY();
                scrollCallback.onDragMove(ev.getY(), ev.getY() - downY, direction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                scrollCallback.onDragRelease();
                return true;
            default:
                return true;
        }
    }
}
