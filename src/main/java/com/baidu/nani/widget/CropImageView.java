/*
 * Shows a drawable through a matrix the user edits: one-finger moves translate it and pinches
 * scale it around the fingers' focus. The crop window is the view inset by four offsets. fitImage
 * rescales and centres the image in that window whenever the drawable, the mode, the offsets or
 * the size change, and onDraw shades everything outside the window. Every change to the matrix
 * goes through applyMatrix. In cover mode that method scales and shifts the image back so it spans
 * the window, then hands the matrix to the view.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image the user moves with one finger and zooms with two under a crop window; the view's edges
 * outside the window (the crop offsets) are shaded. In mode 1 the image always covers the window.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * In this mode the image is scaled to cover the crop window; any other value, including the
     * default 0, fits the whole image inside it.
     */
    private static final int MODE_COVER = 1;

    private final Matrix imageMatrix = new Matrix();
    private final Paint shadePaint = new Paint();
    /**
     * The crop window in view coordinates. While it is empty, fitImage targets the whole view and
     * onDraw shades nothing.
     */
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private int imageMode;
    private int offsetLeft;
    private int offsetTop;
    private int offsetRight;
    private int offsetBottom;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        shadePaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setImageMode(int mode) {
        this.imageMode = mode;
        fitImage();
    }

    /**
     * The crop window is the view less these insets; the image is fitted to it again when they
     * change.
     */
    public void setCropOffset(int left, int top, int right, int bottom) {
        // Unchanged insets return early only when the window is non-empty; an empty window is
        // always rebuilt from the view's current size.
        if (left == offsetLeft && top == offsetTop && right == offsetRight && bottom == offsetBottom && !cropRect.isEmpty()) {
            return;
        }
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        cropRect.set(left, top, getWidth() - right, getHeight() - bottom);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    /**
     * What the view shows of the image now, without the shading, at the view's size.
     */
    public Bitmap getVisibleBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.concat(imageMatrix);
        drawable.draw(canvas);
        return bitmap;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // With no drawable, no view size or no positive intrinsic size there is nothing to fit;
        // later calls from onSizeChanged or setImage retry.
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF target = cropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : cropRect;
        // Example: a 1080 by 1080 window and a 2000 by 1000 image. Cover takes max(0.54, 1.08) =
        // 1.08, giving 2160 by 1080 with the sides cut off; fit takes min = 0.54, giving 1080 by
        // 540 with space above and below.
        float scale = imageMode == MODE_COVER ? Math.max(target.width() / dw, target.height() / dh)
                : Math.min(target.width() / dw, target.height() / dh);
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        // Centres the scaled image on the window. In the cover example, with the window from y 420
        // to 1500 in a 1080-wide view, x shifts by 540 - 1080 = -540 and y by 960 - 540 = 420.
        imageMatrix.postTranslate(target.centerX() - dw * scale / 2, target.centerY() - dh * scale / 2);
        applyMatrix();
    }

    /**
     * In cover mode the image is kept at least as big as the window and over all of it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (imageMode == MODE_COVER && drawable != null && !cropRect.isEmpty()) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(bounds);
            // This is the factor that makes the mapped image just cover the window. A pinch down
            // to 1000 by 500 over a 1080 square gives max(1.08, 2.16) = 2.16, applied about the
            // window centre, and the bounds are then mapped again.
            float grow = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
            if (grow > 1f) {
                imageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
                bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                imageMatrix.mapRect(bounds);
            }
            // An image edge pulled inside the window is moved back to the window's edge; the left
            // and top edges are checked first.
            float dx = bounds.left > cropRect.left ? cropRect.left - bounds.left
                    : bounds.right < cropRect.right ? cropRect.right - bounds.right : 0;
            float dy = bounds.top > cropRect.top ? cropRect.top - bounds.top
                    : bounds.bottom < cropRect.bottom ? cropRect.bottom - bounds.bottom : 0;
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the other one (index 1 if index 0 lifted, else 0) becomes
                // the reference, so the next one-finger move does not jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Translation waits until the pinch is over and one finger is left. lastX and
                // lastY update either way, so the drag resumes from where the finger is now.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The window depends on the view size, so it is rebuilt from the stored offsets and the
        // image is refitted on every size change.
        cropRect.set(offsetLeft, offsetTop, w - offsetRight, h - offsetBottom);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        // The top and bottom strips span the full width, while the side strips lie only between
        // them, so no area is shaded twice and drawn darker.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
    }
}
