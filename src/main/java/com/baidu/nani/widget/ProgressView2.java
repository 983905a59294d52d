package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.R;

/**
 * A thin bar across the top of a screen that fills from the left with a percentage (an upload's or
 * a page load's progress).
 */
public class ProgressView2 extends View {

    private final Paint paint = new Paint();
    private int percent;

    public ProgressView2(Context context) {
        this(context, null);
    }

    public ProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.font_g));
    }

    /**
     * From 0 to 100; larger values fill the bar.
     */
    public void setPercent(int percent) {
        this.percent = Math.max(0, percent);
        invalidate();
    }

    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec);
        int height = resolveSize(getResources().getDimensionPixelSize(R.dimen.ds4), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * Math.min(percent, 100) / 100f, getHeight(), paint);
    }
}
