/*
 * Draws a faint full ring and, over it, an arc whose sweep is the progress out of 100 scaled to
 * 360 degrees.
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.corelib.R;

/**
 * A ring that fills clockwise from twelve o'clock with a progress from 0 to 100.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDimension(R.dimen.ds4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.white_alpha40));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(getResources().getColor(R.color.font_g));
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 120 draws a full ring and -5 draws none.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view; otherwise its outer
        // half would be cut off at the edges.
        float inset = ringPaint.getStrokeWidth() / 2;
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
        // Angles start at three o'clock and run clockwise, so 270 is twelve o'clock; progress 25
        // gives a 90 degree sweep.
        canvas.drawArc(arcRect, 270, progress * 360 / 100, false, progressPaint);
    }
}
