/*
 * Scrolls its content horizontally as a looping ticker. Two rows stacked in a FrameLayout are
 * moved one pixel per tick by run, which reposts itself. Once the first row's content end is about
 * to come into view, the second row enters from the right, and a row that has fully scrolled out
 * is wrapped back. contentWidth decides when rows enter and wrap, and it grows only through
 * addViewToSecondRow. startScroll and stopScroll start and stop the loop, and clearViews resets
 * the rows and counters. Touches are not handled, and clicks on the content go to the listener
 * given to setOnClickListener.
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MarqueeView extends HorizontalScrollView implements Runnable {
    // 两行轮播内容
    private FrameLayout contentFrame;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private View.OnClickListener clickListener;
    // 第一行的滚动位置
    private int firstScrollX;
    // 第二行的滚动位置
    private int secondScrollX;
    // 内容总宽度
    private int contentWidth;
    // 滚动速度
    private int scrollSpeed = 5;
    // 每个view的右边距
    private int viewMargin = 0;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The second row is added first and hidden, so the first row, added later, draws above it.
     */
    private void initView() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentFrame = new FrameLayout(getContext());
        addView(contentFrame, layoutParams);
        secondRow = new LinearLayout(getContext());
        contentFrame.addView(secondRow, layoutParams);
        secondRow.setVisibility(GONE);

        firstRow = new LinearLayout(getContext());
        contentFrame.addView(firstRow, layoutParams);

        // setOnClickListener is overridden to only store the listener, so this frame listener is
        // the only path by which it gets called.
        contentFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void addViewToFirstRow(View view) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, viewMargin, 0);
        ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        firstRow.addView(view);
        // measure(0, 0) uses UNSPECIFIED in both directions, giving the view's natural size;
        // first-row views do not add to contentWidth.
        view.measure(0,0);
    }

    /**
     * The margin is read when a view is added, so a later setViewMargin does not change earlier
     * views. For example, two 100 px views with margin 10 give contentWidth 220.
     */
    public void addViewToSecondRow(View view) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, viewMargin, 0);
        ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        secondRow.addView(view);
        view.measure(0,0);
        contentWidth += view.getMeasuredWidth() + viewMargin;
    }

    public void startScroll() {
        // Removing before posting keeps repeated starts from running two loops at double speed.
        removeCallbacks(this);
        post(this);
    }

    public void stopScroll() {
        removeCallbacks(this);
    }

    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void run() {
        // Speed 0 holds the rows still and polls until a new speed is set.
        if (scrollSpeed == 0) {
            postDelayed(this, 50);
            return;
        }
        // Each visible row is placed at its current offset and then advanced one pixel, so each
        // tick moves content by one pixel.
        if (firstRow.getVisibility() == VISIBLE) {
            firstRow.scrollTo(firstScrollX, 0);
            firstScrollX++;
        }
        if (secondRow.getVisibility() == VISIBLE) {
            secondRow.scrollTo(secondScrollX,0);
            secondScrollX++;
        }
        // When the first row has less than one view width left, the second row appears with its
        // start at the right edge. For example, with a width of 300 and contentWidth 800, this
        // happens once firstScrollX passes 500, placing the second row at -300.
        if (firstScrollX > contentWidth - getWidth() && secondRow.getVisibility() == GONE) {
            secondRow.setVisibility(VISIBLE);
            secondRow.scrollTo(-getWidth(),0);
            secondScrollX = -getWidth();
        }
        if (secondScrollX > contentWidth - getWidth() && firstRow.getVisibility() == GONE) {
            firstRow.setVisibility(VISIBLE);
            firstRow.scrollTo(-getWidth(), 0);
            firstScrollX = -getWidth();
        }
        // A row that has scrolled past contentWidth jumps back to the right edge, and it is hidden
        // if the other row is showing, so only one row carries the loop.
        if (firstScrollX >= contentWidth) {
            firstRow.scrollTo(-getWidth(), 0);
            firstScrollX = -getWidth();
            if (secondRow.getVisibility() == VISIBLE) {
                firstRow.setVisibility(GONE);
            }
        }
        if (secondScrollX >= contentWidth) {
            secondRow.scrollTo(-getWidth(), 0);
            secondScrollX = -getWidth();
            if (firstRow.getVisibility() == VISIBLE) {
                secondRow.setVisibility(GONE);
            }
        }
        // Integer division: speed 5 gives 10 ms per pixel, and speeds above 50 are held at 1 ms.
        postDelayed(this, Math.max(1, 50 / scrollSpeed));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves drags unhandled, so only run moves the content.
        return false;
    }

    public void clearViews() {
        if (firstRow != null) {
            firstRow.removeAllViews();
        }
        if (secondRow != null) {
            secondRow.removeAllViews();
        }
        // The counters are zeroed, but the rows keep their scroll until the next tick applies the
        // new offsets to the visible rows.
        firstScrollX = 0;
        secondScrollX = 0;
        contentWidth = 0;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
