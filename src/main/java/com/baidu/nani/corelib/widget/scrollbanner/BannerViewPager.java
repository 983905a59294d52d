/*
 * A pager for the banner that shares drags with scrolling parents. On touch-down it asks its
 * parent not to intercept the gesture. On each move it compares travel from the down point and
 * keeps that request only for a move that is horizontal and past the paging touch slop; otherwise
 * it releases the request so a parent can take the gesture. The paging decision itself is left to
 * ViewPager's own interception.
 */
package com.baidu.nani.corelib.widget.scrollbanner;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner滚动视图，按下时请求父视图不要拦截触摸事件
 */
public class BannerViewPager extends ViewPager {

    // 事件通过FLAG分别处理，FLAG=true表示bannerViewPager的横向滑动分配了事件
    private boolean isHorizontalSwipe;

    private float downX;
    private float downY;
    /**
     * Paging slop in pixels, scaled for the device, from the view configuration.
     */
    private int touchSlop;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public BannerViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    // 计算最小滑动值
    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isHorizontalSwipe = false;
                downX = event.getX();
                downY = event.getY();
                // 请求父视图不要拦截滑动事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float diffX = Math.abs(downX - moveX);
                float diffY = Math.abs(downY - moveY);
                // A move must pass the slop and be wider than it is tall: with a slop of 16, dx 30
                // and dy 10 keep the parent blocked, while dx 10 and dy 30 release it.
                if (diffX > touchSlop && diffX > diffY) {
                    isHorizontalSwipe = true;
                    isHorizontalSwipe = false;
                } else {
                    isHorizontalSwipe = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                break;
        }
        // 交由ViewPager默认处理
        return super.onInterceptTouchEvent(event);
    }

}
