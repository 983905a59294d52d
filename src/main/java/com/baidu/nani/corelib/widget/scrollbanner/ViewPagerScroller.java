package com.baidu.nani.corelib.widget.scrollbanner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager's scroller whose page turns take a set time, however far they go.
 */
class ViewPagerScroller extends Scroller {

    private int scrollDuration = 250;

    ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    void setScrollDuration(int millis) {
        this.scrollDuration = millis;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
