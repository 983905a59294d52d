/*
 * Reports a vertical pager's position to the refresh framework, using the current item index and
 * the adapter's count.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.widget.refresh.api.RefreshableChild;

public class SmartViewPager extends VerticalViewPager implements RefreshableChild {

    public SmartViewPager(Context context) {
        super(context);
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isAtFirstPage() {
        return getCurrentItem() == 0;
    }

    @Override
    public boolean isAtLastPage() {
        // With no adapter, both this and hasNextPage are false; with an empty adapter, count 0
        // against item 0 makes this false and hasNextPage true.
        return getAdapter() != null && getAdapter().getCount() == getCurrentItem() + 1;
    }

    @Override
    public boolean hasNextPage() {
        return getAdapter() != null && getAdapter().getCount() != getCurrentItem() + 1;
    }
}
