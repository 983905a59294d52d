/*
 * Extends a zoomable PhotoView so that, while animation is enabled and the photo is unzoomed, a
 * downward drag shrinks the photo and fades a black backdrop. On release, a drag deeper than 500px
 * hands the current offsets to the exit listener and animates the photo out; a shorter drag
 * animates it back. dispatchTouchEvent feeds updateDrag, which sets offsetX, offsetY, scale and
 * alpha. onDraw applies these fields, and the ValueAnimators return them to rest. A single tap
 * leaves the host activity, and a double tap switches between 1x and 2x zoom. The long-click
 * listener is switched off while a drag is in progress.
 */
package com.baidu.nani.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ResourceUtil;

public class GalleryPhotoView extends PhotoView implements GestureDetector.OnDoubleTapListener {
    /**
     * Lower bound for the drag scale; a drag of 250px or more is held at this value.
     */
    private float minScale = 0.5f;
    /**
     * Drag-driven scale applied in onDraw, separate from PhotoView's own zoom as reported by
     * getScale.
     */
    private float scale = 1.0f;
    private float downX;
    private float downY;
    /**
     * Translation from the down point, applied to the canvas in onDraw and animated back to 0 by
     * the offset animators.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Set once a single-finger move produces a downward offset, and cleared on ACTION_UP.
     */
    private boolean dragging = false;
    private Paint paint;
    /**
     * Cached copy of the caller's long-click listener, so dispatchTouchEvent can remove it from
     * the superclass during a drag and put it back afterwards.
     */
    private View.OnLongClickListener longClickListener;
    /**
     * Backdrop paint alpha in 0..255: 255 at rest, lowered as the drag deepens.
     */
    private int alpha;
    /**
     * Set once an exit has been reported; after that, releases no longer run the return animation.
     */
    private boolean exiting;
    private boolean animationEnabled;
    private int viewWidth;
    private int viewHeight;
    private ExitListener exitListener;
    private AlphaPercentListener alphaPercentListener;

    public interface AlphaPercentListener {
        void onAlphaPercentChanged(float percent);
    }

    public interface ExitListener {
        void onExit(GalleryPhotoView view, float x, float y, float width, float height);
    }

    public GalleryPhotoView(Context context) {
        this(context, null);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.alpha = 255;
        this.paint = new Paint();
        // The paint colour's own alpha is overridden by setAlpha in onDraw, so only its RGB
        // matters.
        this.paint.setColor(ResourceUtil.getColorById(R.color.black_alpha100, context));
        // onDoubleTap relies on this 2.0 maximum when it compares getScale against
        // getMaximumScale.
        setMaximumScale(2.0f);
        setOnDoubleTapListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The backdrop is drawn untransformed over the whole view first. The canvas is then
        // translated and scaled about the centre, so super.onDraw draws the photo shifted and
        // shrunk, for example by 0.6 after a 200px drag.
        if (this.animationEnabled) {
            this.paint.setAlpha(this.alpha);
            canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, this.paint);
            canvas.translate(this.offsetX, this.offsetY);
            canvas.scale(this.scale, this.scale, this.viewWidth / 2, this.viewHeight / 2);
        } else {
            // With animation off, no backdrop is drawn and the photo is drawn untransformed.
            this.paint.setAlpha(255);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for the backdrop rectangle and the scale pivot; the pivot uses integer division,
        // so odd sizes round down.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.animationEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        // A zoomed photo keeps PhotoView's panning, and the drag-to-dismiss handling applies only
        // at scale 1.
        if (getScale() != 1.0f) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture restores the long-click listener that an earlier drag may have
                // removed.
                super.setOnLongClickListener(this.longClickListener);
                recordDownPoint(ev);
                break;
            case MotionEvent.ACTION_UP:
                super.setOnLongClickListener(this.longClickListener);
                if (ev.getPointerCount() == 1) {
                    handleRelease();
                    this.dragging = false;
                }
                super.setOnLongClickListener(this.longClickListener);
                break;
            case MotionEvent.ACTION_MOVE:
                // An offset that is sideways or clamped upward, with no drag yet started, hands
                // the move to PhotoView at full scale instead of starting a drag.
                if (this.offsetY == 0.0f && this.offsetX != 0.0f && !this.dragging) {
                    this.scale = 1.0f;
                    super.setOnLongClickListener(this.longClickListener);
                    return super.dispatchTouchEvent(ev);
                } else if (this.offsetY < 0.0f || ev.getPointerCount() != 1) {
                    // With several pointers, or any negative offset, the event is swallowed only
                    // while the photo is visibly shrunk below 0.95, which keeps pinches from
                    // reaching PhotoView mid-drag.
                    if (this.offsetY >= 0.0f && this.scale < 0.95d) {
                        super.setOnLongClickListener(null);
                        return true;
                    }
                } else {
                    // A single-finger move with a non-negative offset updates the drag and
                    // consumes the event, so PhotoView does not pan.
                    updateDrag(ev);
                    if (this.offsetY != 0.0f) {
                        super.setOnLongClickListener(null);
                        this.dragging = true;
                    }
                    return true;
                }
                break;
            default:
                super.setOnLongClickListener(this.longClickListener);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleRelease() {
        // The exit threshold equals the full-fade distance in updateDrag. The listener is called
        // first, and then, 100ms later, scale and offsets animate to rest and the backdrop fades
        // to 0 over 200ms.
        if (this.offsetY > 500.0f && this.exitListener != null) {
            postDelayed(() -> {
                animateResetOffsets(200L);
                createAlphaFadeAnimator(200L).start();
            }, 100L);
            this.exiting = true;
            this.exitListener.onExit(this, this.offsetX, this.offsetY, this.viewWidth, this.viewHeight);
        } else if (!this.exiting) {
            animateBack(300L);
        }
    }

    // Dragging down by 500px shrinks the photo towards minScale and fades the background out.
    private void updateDrag(MotionEvent event) {
        float moveY = event.getY();
        float moveX = event.getX();
        this.offsetX = moveX - this.downX;
        this.offsetY = moveY - this.downY;
        if (this.offsetY < 0.0f) {
            // Offsets are measured from the down point, and upward movement is clamped to 0, so
            // dragging up never enlarges the photo.
            this.offsetY = 0.0f;
        }
        // percent can exceed 1. At 600px it is 1.2: the listener receives -0.2, scale becomes -0.2
        // and is clamped to 0.5, and alpha becomes -51 and is clamped to 0. At 200px: listener
        // 0.6, scale 0.6, alpha 153.
        float percent = this.offsetY / 500.0f;
        if (this.alphaPercentListener != null) {
            this.alphaPercentListener.onAlphaPercentChanged(1.0f - percent);
        }
        if (this.scale >= this.minScale && this.scale <= 1.0f) {
            this.scale = 1.0f - percent;
            this.alpha = (int) (255.0f * (1.0f - percent));
            if (this.alpha > 255) {
                this.alpha = 255;
            } else if (this.alpha < 0) {
                this.alpha = 0;
            }
        }
        if (this.scale < this.minScale) {
            this.scale = this.minScale;
        } else if (this.scale > 1.0f) {
            this.scale = 1.0f;
        }
        invalidate();
    }

    /**
     * Scale, both offsets and alpha animate to rest in parallel over the same duration.
     */
    private void animateBack(long duration) {
        animateResetOffsets(duration);
        createAlphaRestoreAnimator(duration).start();
    }

    private void animateResetOffsets(long duration) {
        createScaleAnimator(duration).start();
        createOffsetXAnimator(duration).start();
        createOffsetYAnimator(duration).start();
    }

    private ValueAnimator createAlphaRestoreAnimator(long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(this.alpha, 255);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            this.alpha = ((Integer) animation.getAnimatedValue()).intValue();
            invalidate();
            if (this.alphaPercentListener != null) {
                // Unlike the fade-out animator, this one also reports alpha/255 to the listener,
                // so the listener follows the backdrop back to opaque.
                this.alphaPercentListener.onAlphaPercentChanged((this.alpha * 1.0f) / 255.0f);
            }
        });
        return animator;
    }

    private ValueAnimator createOffsetYAnimator(long duration) {
        ValueAnimator offsetYAnimator = ValueAnimator.ofFloat(this.offsetY, 0.0f);
        offsetYAnimator.setDuration(duration);
        offsetYAnimator.addUpdateListener(animation -> { this.offsetY = ((Float) animation.getAnimatedValue()).floatValue(); invalidate(); });
        return offsetYAnimator;
    }

    private ValueAnimator createOffsetXAnimator(long duration) {
        ValueAnimator offsetXAnimator = ValueAnimator.ofFloat(this.offsetX, 0.0f);
        offsetXAnimator.setDuration(duration);
        offsetXAnimator.addUpdateListener(animation -> { this.offsetX = ((Float) animation.getAnimatedValue()).floatValue(); invalidate(); });
        return offsetXAnimator;
    }

    private ValueAnimator createScaleAnimator(long duration) {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(this.scale, 1.0f);
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener(animation -> { this.scale = ((Float) animation.getAnimatedValue()).floatValue(); invalidate(); });
        return scaleAnimator;
    }

    private ValueAnimator createAlphaFadeAnimator(long alphaAnimationDuration) {
        ValueAnimator alphaFadeAnimator = ValueAnimator.ofInt(this.alpha, 0);
        alphaFadeAnimator.setDuration(alphaAnimationDuration);
        alphaFadeAnimator.addUpdateListener(animation -> { this.alpha = ((Integer) animation.getAnimatedValue()).intValue(); invalidate(); });
        return alphaFadeAnimator;
    }

    private void recordDownPoint(MotionEvent event) {
        this.downX = event.getX();
        this.downY = event.getY();
    }

    public void setOnExitListener(ExitListener onExitListener) {
        this.exitListener = onExitListener;
    }

    public void setOnAlphaPercentListener(AlphaPercentListener onAlphaPercentListener) {
        this.alphaPercentListener = onAlphaPercentListener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        exitActivity();
        // Returning false leaves the tap unconsumed even though the activity is being closed.
        return false;
    }

    private void exitActivity() {
        try {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } catch (Exception e) {
            // If onBackPressed throws, the activity is finished directly and the exception is
            // logged.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            LogUtil.logException(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Toggles between the two values: at maximum scale it passes 1.0 to setScale, otherwise 2.0, the
        // maximum set in the constructor.
        if (getScale() == getMaximumScale()) {
            setScale(1.0f, true);
            return true;
        }
        setScale(2.0f, true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.longClickListener = l;
        // Because dispatchTouchEvent calls super.setOnLongClickListener directly, a temporary
        // removal never overwrites the cached listener.
        super.setOnLongClickListener(l);
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.animationEnabled = enableAnimation;
    }
}
