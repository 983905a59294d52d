package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tabbed pages (music tabs, material tabs).
 */
public class BdBaseViewPager extends ViewPager {

    public BdBaseViewPager(Context context) {
        super(context);
    }

    public BdBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
