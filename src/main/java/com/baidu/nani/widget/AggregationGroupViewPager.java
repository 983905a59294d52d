/*
 * A group pager whose touch paging can be switched off. While the scrolling flag is set, it
 * neither intercepts nor handles touches: children still receive them, but swipes do not page.
 * Otherwise BaseViewPager handles them as usual.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.nani.corelib.widget.BaseViewPager;

public class AggregationGroupViewPager extends BaseViewPager {

    /**
     * Defaults to false, so touch paging works until setScrolling(true) is called.
     */
    private boolean scrolling;

    public AggregationGroupViewPager(Context context) {
        super(context);
    }

    public AggregationGroupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrolling ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrolling ? false : super.onTouchEvent(ev);
    }
}
