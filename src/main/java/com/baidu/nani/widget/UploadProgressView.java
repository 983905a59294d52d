/*
 * Draws a circular upload progress ring: a full background circle and, over it, an arc clockwise
 * from the top whose sweep follows a progress value where 100 is a full circle. Sizes and colours
 * are read from resources at construction, and setProgress triggers a redraw only when the value
 * changes.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.R;

public class UploadProgressView extends View {
    private int progressStrokeWidth;
    private int backgroundStrokeWidth;
    private int arcSize;
    private int arcPadding;
    private int progress = 0;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private RectF arcRect;

    public UploadProgressView(Context context) {
        super(context);
        initPaints();
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UploadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void setProgress(int progress) {
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void initPaints() {
        arcSize = getResources().getDimensionPixelSize(R.dimen.ds52);
        progressStrokeWidth = getResources().getDimensionPixelSize(R.dimen.ds4);
        backgroundStrokeWidth = getResources().getDimensionPixelSize(R.dimen.ds4);
        arcPadding = getResources().getDimensionPixelSize(R.dimen.ds3);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(getResources().getColor(R.color.cont_a));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setColor(getResources().getColor(R.color.bg_a));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);
        // The box runs from arcPadding to arcSize on both axes and does not follow the view's
        // measured size.
        arcRect = new RectF(arcPadding, arcPadding, arcSize, arcSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Angle 270 is the top of the circle, since Android measures angles clockwise from the 3
        // o'clock position.
        canvas.drawArc(arcRect, 270, 360, false, backgroundPaint);
        // The sweep uses integer arithmetic, so progress 33 gives 33 * 360 / 100 = 118 degrees.
        canvas.drawArc(arcRect, 270, progress * 360 / 100, false, progressPaint);
    }
}
