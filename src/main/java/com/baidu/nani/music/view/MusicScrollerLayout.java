/*
 * Slides its content sideways by one screen width with a Scroller: scrollIn moves the scroll
 * offset from 0 to the screen width, and scrollOut moves it back. computeScroll steps the scroller
 * on each frame and invalidates until the scroll ends, and release stops the scroller and drops
 * it.
 */
package com.baidu.nani.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.nani.corelib.util.ScreenUtils;

public class MusicScrollerLayout extends LinearLayout {
    private Scroller scroller;

    public MusicScrollerLayout(Context context) {
        super(context);
        initScroller();
    }

    public MusicScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public MusicScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        this.scroller = new Scroller(getContext());
    }

    @Override
    public void computeScroll() {
        // Each invalidate leads the framework to call computeScroll again on the next draw, which
        // keeps the scroll going until computeScrollOffset returns false.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            invalidate();
        }
    }

    public void scrollIn() {
        int screenW = ScreenUtils.getScreenWidth();
        this.scroller.startScroll(0, 0, screenW, 0);
        invalidate();
    }

    public void scrollOut() {
        int screenW = ScreenUtils.getScreenWidth();
        // Starts from a full-screen offset whatever the current scroll position is.
        this.scroller.startScroll(screenW, 0, -screenW, 0);
        invalidate();
    }

    public void release() {
        if (this.scroller != null) {
            this.scroller.abortAnimation();
            this.scroller = null;
        }
    }
}
