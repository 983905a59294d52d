/*
 * Draws one line of text that moves left one step per frame while running, through posts to itself
 * as a Runnable. startMarquee schedules run. run moves offset only when the text is wider than the
 * space inside the padding, and posts itself again until pauseMarquee or detaching clears running
 * and removes the pending post. When offset reaches the text width plus a gap it goes back to 0.
 * onDraw draws a second copy after the gap, so the loop shows no jump.
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text (a music's name) that scrolls from right to left while the marquee runs, when
 * it is wider than the view. Text sizes are given as dimension resources.
 */
public class MusicMarqueeView extends View implements Runnable {

    /**
     * About 60 frames per second.
     */
    private static final long FRAME_MILLIS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * step is one dp per frame, so the speed on screen is the same at any density; gap is 40 dp
     * between the end of the text and its next copy.
     */
    private final float step;
    private final float gap;
    private String text = "";
    private float offset;
    /**
     * Keeps startMarquee from scheduling twice and tells run whether to post itself again.
     */
    private boolean running;

    public MusicMarqueeView(Context context) {
        this(context, null);
    }

    public MusicMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        step = density;
        gap = 40 * density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // New text starts from its beginning; requestLayout is needed because the measured width
        // follows the text.
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int dimenResId) {
        paint.setTextSize(getResources().getDimension(dimenResId));
        requestLayout();
        invalidate();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void startMarquee() {
        if (!running) {
            running = true;
            // Drops any pending post before scheduling, so a stale callback cannot run beside the
            // new one.
            removeCallbacks(this);
            postDelayed(this, FRAME_MILLIS);
        }
    }

    /**
     * Stops and shows the text from its start again.
     */
    public void stopMarquee() {
        pauseMarquee();
        resetMarquee();
    }

    /**
     * Stops where the text is.
     */
    public void pauseMarquee() {
        running = false;
        removeCallbacks(this);
    }

    public void resetMarquee() {
        offset = 0;
        invalidate();
    }

    public void startScroll() {
        startMarquee();
    }

    public void stopScroll() {
        stopMarquee();
    }

    private boolean needsScroll() {
        return paint.measureText(text) > getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        if (needsScroll()) {
            offset += step;
            // Wraps when the second copy reaches the spot where the first began: with 300 px text
            // and a 40 px gap, offset goes back to 0 at 340, and the frame looks the same.
            if (offset >= paint.measureText(text) + gap) {
                offset = 0;
            }
            invalidate();
        }
        postDelayed(this, FRAME_MILLIS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Asks for the full text width; resolveSize limits it to what the parent allows, and
        // needsScroll turns true when that limit is smaller.
        int width = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the ascent-to-descent box inside the padding; subtracting ascent, which is
        // negative, turns the box's top into a baseline.
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        float x = getPaddingLeft() - offset;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight());
        canvas.drawText(text, x, baseline, paint);
        // The second copy is needed only once the first has moved away from the left edge.
        if (offset > 0 && needsScroll()) {
            canvas.drawText(text, x + paint.measureText(text) + gap, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // running is cleared as well, so startMarquee after reattaching schedules again.
        removeCallbacks(this);
        running = false;
    }
}
