package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.support.v4.view.HorizontalViewPager;
import android.util.AttributeSet;

/**
 * The base of the app's own horizontal pagers (the aggregation group pager): a HorizontalViewPager,
 * so it reports the page a released drag settles on.
 */
public class BaseViewPager extends HorizontalViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
