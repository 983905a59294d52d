package com.baidu.nani.record.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The local video grid that ExpandViewRelativeLayout moves up and down: a GridView that draws no
 * over-scroll glow, so a drag at its top edge reads as moving the grid rather than the list.
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
