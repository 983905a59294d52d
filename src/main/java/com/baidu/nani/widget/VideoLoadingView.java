/*
 * Draws a looping loading bar: a semi-transparent white rectangle that grows outward from the
 * horizontal centre to full width, decelerating over 600 ms. A ValueAnimator from 0 to 1 writes
 * progress and invalidates the view, and onDraw turns progress into the rectangle's half-width.
 * startLoading and stopLoading switch the animator and the visibility together, and detaching from
 * the window cancels the animation.
 */
package com.baidu.nani.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;

public class VideoLoadingView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Fraction from 0 to 1 of half the width that is currently filled.
     */
    private float progress;
    private Paint paint;
    /**
     * Cached measured size; 0 means it is not known yet, and nothing is drawn while either side is
     * 0.
     */
    private int width;
    private int height;
    private ValueAnimator animator;

    public VideoLoadingView(Context context) {
        super(context);
        init(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setColor(ResourceUtil.getColorById(R.color.white_alpha60, context));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        // One run plus 100 restarts, each starting again from 0, so an uninterrupted animation
        // runs for 101 × 600 ms = 60.6 s and then ends.
        animator.setRepeatCount(100);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setDuration(600);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensureSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with width 400 and progress 0.5, half is 200 and current is 100, so the
        // rectangle spans x 100 to 300 over the full height.
        if (ensureSize()) {
            int half = width / 2;
            float current = half * progress;
            canvas.drawRect(half - current, 0, half + current, height, paint);
        }
    }

    /**
     * Caches the first non-zero measured width, then the height once the width is known. Values
     * already cached are never replaced, so later size changes do not reach onDraw.
     */
    private boolean ensureSize() {
        if (width == 0) {
            width = getMeasuredWidth();
        }
        if (width != 0 && height == 0) {
            height = getMeasuredHeight();
        }
        return width != 0 && height != 0;
    }

    /**
     * Each lifecycle callback resets progress to 0, so every cycle starts from an empty bar.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        progress = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        progress = 0;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        progress = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        progress = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame stores the new fraction and requests a redraw.
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * INVISIBLE keeps the view's layout space. The redraw that clears the bar is only requested
     * when the animator was still running.
     */
    public void stopLoading() {
        progress = 0;
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
        if (animator.isRunning()) {
            animator.cancel();
            invalidate();
        }
    }

    /**
     * Starting is skipped if the animator is already running, so repeated calls do not restart the
     * cycle.
     */
    public void startLoading() {
        progress = 0;
        if (!animator.isRunning()) {
            animator.start();
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the animator from invalidating a view that is no longer attached.
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
