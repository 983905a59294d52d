/*
 * Shows a picture with a tinted overlay of a mask and lets the finger paint white (person) or
 * black (background) strokes onto that mask in picture pixels. The mask is only ever built by
 * rebuildMask, from a base mask (all black, or taken from an automatic cut-out) plus the first
 * historyIndex strokes of the history, which is how undo and redo work. imageToView fits the
 * picture into the view, and its inverse maps touches back into picture pixels. The listener hears
 * about stroke start and end, history changes and a magnifier crop under the finger.
 */
package com.baidu.nani.record.replication.manualchooseimage.drawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints by hand which part of a picture is the person. The picture is shown with the mask over it
 * in red; the pen adds to the mask, the eraser takes away. Strokes can be undone and redone, and
 * the finished mask (white: person, black: background, at the picture's size) is captured for the
 * cut-out. A magnifier shows the area under the finger while painting.
 */
public class DrawView extends View {
    /**
     * Stroke width as a share of the picture's longer side: a 2000 pixel side gives 80.
     */
    private static final float STROKE_WIDTH_RATIO = 0.04f;
    /**
     * Side, in picture pixels, of the magnifier crop.
     */
    private static final int MAGNIFIER_SIZE = 200;

    private Bitmap originBitmap;
    /**
     * The starting mask before any strokes, the same size as the picture.
     */
    private Bitmap baseMask;
    /**
     * baseMask plus the first historyIndex strokes; null when there is no base mask.
     */
    private Bitmap mask;
    /**
     * Entries at or past historyIndex are undone strokes that redo can bring back; finishing a new
     * stroke drops them.
     */
    private final List<Stroke> history = new ArrayList<>();
    private int historyIndex;
    private DrawingMode drawingMode = DrawingMode.DRAW;
    /**
     * The stroke being painted; it is drawn live in onDraw and joins the mask only when the finger
     * lifts.
     */
    private Stroke currentStroke;
    private final Matrix imageToView = new Matrix();
    private final Matrix viewToImage = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnDrawViewListener listener;

    public interface OnDrawViewListener {
        void onDrawStart();

        void onDrawEnd();

        void onHistoryChanged();

        /**
         * @param show    false hides the magnifier
         * @param bitmap  the area under the finger
         * @param offsetX where the finger is inside that area
         */
        void onMagnifierChanged(boolean show, Bitmap bitmap, float downX, float downY, int offsetX, int offsetY);
    }

    private static class Stroke {
        final SerializablePath path = new SerializablePath();
        final SerializablePaint paint = new SerializablePaint();
    }

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SRC_IN keeps the overlay's alpha but replaces its colour with this half-transparent
        // tint, so the tint's strength follows the mask.
        maskPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(128, 254, 44, 85), PorterDuff.Mode.SRC_IN));
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        this.listener = listener;
    }

    public void setOriginImgPath(String path) {
        originBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (originBitmap != null) {
            // A fresh all-black base mask, meaning nothing is selected yet; strokes already in the
            // history are replayed onto it by rebuildMask.
            baseMask = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            baseMask.eraseColor(Color.BLACK);
        }
        rebuildMask();
        // Before the first layout the view size is 0 and the matrix stays identity; onSizeChanged
        // builds it again.
        updateMatrix();
        invalidate();
    }

    /**
     * The automatic cut-out to start from; where it is light counts as the person.
     */
    public void setAutoChooseImgPath(String path) {
        Bitmap auto = path == null ? null : BitmapFactory.decodeFile(path);
        // Needs the picture first; without it, or if the file can't be decoded, the base mask is
        // left as it was.
        if (auto != null && originBitmap != null) {
            baseMask = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(baseMask);
            canvas.drawColor(Color.BLACK);
            // The cut-out is stretched to the picture's size over black, so any transparent parts
            // of it count as background.
            canvas.drawBitmap(auto, null, new Rect(0, 0, baseMask.getWidth(), baseMask.getHeight()), bitmapPaint);
        }
        rebuildMask();
        invalidate();
    }

    public void setDrawingMode(DrawingMode mode) {
        drawingMode = mode;
    }

    public boolean canUndo() {
        return historyIndex > 0;
    }

    public boolean canRedo() {
        return historyIndex < history.size();
    }

    public void undo() {
        // Undo and redo only move historyIndex and rebuild the whole mask from the base.
        if (canUndo()) {
            historyIndex--;
            rebuildMask();
            invalidate();
            notifyHistoryChanged();
        }
    }

    public void redo() {
        if (canRedo()) {
            historyIndex++;
            rebuildMask();
            invalidate();
            notifyHistoryChanged();
        }
    }

    /**
     * The mask as {Bitmap, "png"} (BITMAP) or {PNG bytes, "png"} (BYTES); empty without a picture.
     */
    public Object[] createCapture(DrawingCapture capture) {
        if (mask == null) {
            return new Object[0];
        }
        // A copy, so strokes painted later don't change what the caller got.
        Bitmap copy = mask.copy(Bitmap.Config.ARGB_8888, false);
        if (capture == DrawingCapture.BYTES) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect here.
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new Object[]{out.toByteArray(), "png"};
        }
        return new Object[]{copy, "png"};
    }

    private void rebuildMask() {
        if (baseMask == null) {
            mask = null;
            return;
        }
        mask = baseMask.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mask);
        // Strokes are replayed in order, so a later eraser stroke overrides an earlier pen stroke
        // where they cross.
        for (int i = 0; i < historyIndex; i++) {
            canvas.drawPath(history.get(i).path, history.get(i).paint);
        }
    }

    private void updateMatrix() {
        imageToView.reset();
        if (originBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the whole picture and centres it: a 1080 by 1920 view and a 2000 by 1000 picture
        // give scale 0.54, a 1080 by 540 image and a vertical offset of 690.
        float scale = Math.min(getWidth() / (float) originBitmap.getWidth(), getHeight() / (float) originBitmap.getHeight());
        imageToView.postScale(scale, scale);
        imageToView.postTranslate((getWidth() - originBitmap.getWidth() * scale) / 2f,
                (getHeight() - originBitmap.getHeight() * scale) / 2f);
        // Inverse used by onTouchEvent to turn view touches into picture pixels.
        imageToView.invert(viewToImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originBitmap == null) {
            return;
        }
        canvas.drawBitmap(originBitmap, imageToView, bitmapPaint);
        if (mask != null) {
            // The overlay carries the mask only in its alpha, so the tint lands on the person and
            // not on the black background.
            Bitmap person = personOverlay();
            canvas.drawBitmap(person, imageToView, maskPaint);
        }
        if (currentStroke != null) {
            canvas.save();
            // The live stroke is stored in picture pixels, so the canvas takes the same mapping as
            // the picture.
            canvas.concat(imageToView);
            canvas.drawPath(currentStroke.path, currentStroke.paint);
            canvas.restore();
        }
    }

    /**
     * The mask with its black turned transparent, so that only the person is tinted.
     */
    private Bitmap personOverlay() {
        Bitmap overlay = mask.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[overlay.getWidth() * overlay.getHeight()];
        overlay.getPixels(pixels, 0, overlay.getWidth(), 0, 0, overlay.getWidth(), overlay.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel becomes white with alpha equal to the mask's red: a white mask pixel
            // turns opaque, a black one transparent, a red of 128 half transparent.
            pixels[i] = Color.red(pixels[i]) << 24 | 0xffffff;
        }
        overlay.setPixels(pixels, 0, overlay.getWidth(), 0, 0, overlay.getWidth(), overlay.getHeight());
        return overlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originBitmap == null) {
            // Without a picture touches are not consumed.
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        viewToImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke();
                currentStroke.paint.setAntiAlias(true);
                currentStroke.paint.setStyle(Paint.Style.STROKE);
                currentStroke.paint.setStrokeCap(Paint.Cap.ROUND);
                currentStroke.paint.setStrokeJoin(Paint.Join.ROUND);
                currentStroke.paint.setStrokeWidth(Math.max(originBitmap.getWidth(), originBitmap.getHeight()) * STROKE_WIDTH_RATIO);
                // Eraser strokes paint black, which marks background.
                currentStroke.paint.setColor(drawingMode == DrawingMode.DRAW ? Color.WHITE : Color.BLACK);
                currentStroke.path.moveTo(point[0], point[1]);
                // A tiny segment so a tap with no movement still leaves a dot of the stroke width.
                currentStroke.path.lineTo(point[0] + 0.1f, point[1]);
                if (listener != null) {
                    listener.onDrawStart();
                }
                showMagnifier(event, point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(point[0], point[1]);
                    showMagnifier(event, point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    // Undone strokes past historyIndex are dropped before the new one is added, so
                    // they can no longer be redone.
                    while (history.size() > historyIndex) {
                        history.remove(history.size() - 1);
                    }
                    history.add(currentStroke);
                    historyIndex = history.size();
                    currentStroke = null;
                    rebuildMask();
                    if (listener != null) {
                        // Hides the magnifier at the lift position before reporting the stroke's
                        // end.
                        listener.onMagnifierChanged(false, null, event.getRawX(), event.getRawY(), 0, 0);
                        listener.onDrawEnd();
                    }
                    notifyHistoryChanged();
                }
                break;
            default:
                break;
        }
        // Redraws after every event so the live stroke follows the finger.
        invalidate();
        return true;
    }

    /**
     * The picture around the finger, MAGNIFIER_SIZE image pixels square.
     */
    private void showMagnifier(MotionEvent event, float[] point) {
        if (listener == null) {
            return;
        }
        int half = MAGNIFIER_SIZE / 2;
        // The crop is clamped inside the picture: width 1000 and finger x 950 give 850, clamped to
        // 800, with the finger 150 into the crop.
        int left = Math.max(0, Math.min(originBitmap.getWidth() - MAGNIFIER_SIZE, (int) point[0] - half));
        int top = Math.max(0, Math.min(originBitmap.getHeight() - MAGNIFIER_SIZE, (int) point[1] - half));
        // With a side under MAGNIFIER_SIZE, e.g. a 150 by 300 picture, the crop shrinks to a 150
        // square starting at 0 on that side.
        int size = Math.min(MAGNIFIER_SIZE, Math.min(originBitmap.getWidth(), originBitmap.getHeight()));
        Bitmap area = Bitmap.createBitmap(originBitmap, left, top, size, size);
        listener.onMagnifierChanged(true, area, event.getRawX(), event.getRawY(), (int) point[0] - left, (int) point[1] - top);
    }

    private void notifyHistoryChanged() {
        if (listener != null) {
            listener.onHistoryChanged();
        }
    }
}
