/*
 * A FrameLayout that turns on anti-aliasing and bitmap filtering on the canvas before its normal
 * drawing runs, so scaled or rotated content is drawn with smoother edges.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotateFrameLayout extends FrameLayout {

    /**
     * Mask 0 clears no paint flags; the filter only adds the anti-alias and bitmap-filter flags.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RotateFrameLayout(Context context) {
        this(context, null);
    }

    public RotateFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this the filter would never be set.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }
}
