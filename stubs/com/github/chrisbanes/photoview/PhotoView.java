// Stand-in for chrisbanes' PhotoView 2.x (com.github.chrisbanes:PhotoView, not served): an ImageView that
// shows its photo fitted to the view and zoomed by a kept scale, with double-tap and outside-tap listeners.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zooms only by double tap or setScale, and always about the view's centre. Unlike PhotoView, it
 * has no pinch zoom, panning or fling, so a zoomed photo cannot be moved to show its edges.
 */
public class PhotoView extends ImageView {
    private float scale = 1f;
    private float maximumScale = 3f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private final GestureDetector gestureDetector;
    private ValueAnimator scaleAnimator;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(event)) {
                    return true;
                }
                if (outsidePhotoTapListener != null && !getDisplayRect().contains(event.getX(), event.getY())) {
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (doubleTapListener != null) {
                    return doubleTapListener.onDoubleTap(event);
                }
                // Switches between 1 and the maximum. PhotoView's default double tap steps from
                // the minimum to the medium scale, then to the maximum, then back, and zooms about
                // the tapped point.
                setScale(scale < maximumScale ? maximumScale : 1f, true);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(event);
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
        if (scale > maximumScale) {
            setScale(maximumScale, false);
        }
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public float getScale() {
        return scale;
    }

    /** Zooms to the scale (between 1 and the maximum), animated or at once. */
    public void setScale(float scale, boolean animate) {
        // A scale out of range is clamped here. PhotoView throws an IllegalArgumentException for a
        // scale outside its minimum and maximum.
        float target = Math.max(1f, Math.min(scale, maximumScale));
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (!animate) {
            applyScale(target);
            return;
        }
        scaleAnimator = ValueAnimator.ofFloat(this.scale, target);
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(animation -> applyScale((Float) animation.getAnimatedValue()));
        scaleAnimator.start();
    }

    /** The same as setScale(float, boolean), a name some callers use that the real library lacks. */
    public void scaleTo(float scale, boolean animate) {
        setScale(scale, animate);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void applyScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    /** The photo fitted into the view, then scaled about the view's centre. */
    private Matrix displayMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        RectF rect = drawable == null ? new RectF()
                : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        displayMatrix().mapRect(rect);
        return rect;
    }

    private void updateMatrix() {
        // setImageDrawable runs from ImageView's constructor, before this class's fields are set.
        if (gestureDetector != null) {
            setImageMatrix(displayMatrix());
        }
    }
}
