/*
 * Decides when this pager takes a gesture away from its children. A move that has travelled
 * farther vertically than horizontally since the down event is claimed, unless a registered
 * listener reports the scroll as locked. The down position is recorded on ACTION_DOWN and compared
 * on each ACTION_MOVE.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

//纵向滑动时拦截触摸事件的ViewPager
public class AggregationListViewPager extends SmartViewPager {

    private OnAggregationHorizontalScrollListener horizontalScrollListener;
    /**
     * Touch position of the last ACTION_DOWN, which is the origin for every later move's distance.
     */
    private float downX;
    private float downY;

    public AggregationListViewPager(Context context) {
        super(context);
    }

    public AggregationListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // While the scroll is locked, no move is claimed, whatever its direction.
                if (horizontalScrollListener != null && horizontalScrollListener.isScrollLocked()) {
                    //不拦截
                } else {
                    float xDiff = Math.abs(downX - ev.getX());
                    float yDiff = Math.abs(downY - ev.getY());

                    //垂直方向移动大于水平方向时拦截
                    if (yDiff - xDiff > 0) {
                        shouldIntercept = true;
                    }
                }
                break;
            }
        }
        //其他情况不拦截，传递给子view处理
        super.onInterceptTouchEvent(ev);
        return shouldIntercept;
    }

    public interface OnAggregationHorizontalScrollListener {
        /**
         * 返回true时不拦截触摸事件
         */
        boolean isScrollLocked();
    }

    public void setOnAggregationHorizontalScrollListener(final OnAggregationHorizontalScrollListener listener) {
        this.horizontalScrollListener = listener;
    }
    
}
