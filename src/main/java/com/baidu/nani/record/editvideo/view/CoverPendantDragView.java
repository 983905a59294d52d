/*
 * The pendant is a FrameLayout holding an EditText, plus an ImageView for picture pendants. It is
 * sized and placed from videoBounds, so setVideoBounds must come before addPendant. Dragging only
 * changes the pendant's layout margins, clamped to those bounds. The controller is optional; when
 * set, it opens and hides the keyboard for the text box. reset removes the pendant, and release
 * also frees the last bitmap from getTempBitmap.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.data.PendantData;
import com.bumptech.glide.Glide;

/**
 * The layer over the cover preview that holds at most one pendant: a text box in one of the
 * built-in styles, or a server picture with a text box on it. The pendant can be dragged within
 * the video's bounds; getTempBitmap draws the layer for merging into the cover.
 */
public class CoverPendantDragView extends FrameLayout {
    /**
     * These match PendantData.pendantType. Any value other than these four is treated as a picture
     * pendant.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_TEXT_BORDER = 1;
    private static final int TYPE_TEXT_LIGHT = 2;
    private static final int TYPE_TEXT_DARK = 3;

    /**
     * Optional; every use checks for null.
     */
    private CoverEditController controller;
    private final Rect videoBounds = new Rect();
    /**
     * Fallback size for getTempBitmap when the view has not been laid out yet.
     */
    private int viewWidth;
    private int viewHeight;
    private FrameLayout pendantView;
    private EditText textView;
    /**
     * The last bitmap handed out. The next getTempBitmap call or release recycles it, so a caller
     * must not keep it past that.
     */
    private Bitmap tempBitmap;
    /**
     * Raw screen coordinates of the previous touch. Raw values keep the delta steady while the
     * pendant moves under the finger.
     */
    private float lastX;
    private float lastY;

    public CoverPendantDragView(Context context) {
        super(context);
    }

    public CoverPendantDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentViewController(CoverEditController controller) {
        this.controller = controller;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoBounds(int left, int top, int right, int bottom) {
        videoBounds.set(left, top, right, bottom);
    }

    /**
     * Replaces the current pendant with the clicked one, centred on the video; type 0 only removes
     * it. The text box takes focus and the keyboard opens.
     */
    public void addPendant(View clickedView, PendantData data) {
        // Reset comes first so there is never more than one pendant, even when data is null.
        reset();
        if (data == null || data.pendantType == TYPE_NONE) {
            return;
        }
        Context context = getContext();
        pendantView = new FrameLayout(context);
        textView = new EditText(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setBackgroundColor(Color.TRANSPARENT);
        int textColor = getResources().getColor(R.color.font_a);
        // Two thirds of the video's width, e.g. 720 px of video gives 480 px. With no bounds set,
        // the pendant wraps its content instead.
        int width = videoBounds.width() > 0 ? videoBounds.width() * 2 / 3 : LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        // In the three text styles the text box fills the pendant's width and its height wraps the
        // text.
        switch (data.pendantType) {
            case TYPE_TEXT_BORDER:
                pendantView.setBackgroundResource(R.drawable.bg_cover_text_border);
                pendantView.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_TEXT_LIGHT:
                textColor = getResources().getColor(R.color.font_c);
                pendantView.setBackgroundColor(getResources().getColor(R.color.cont_a));
                pendantView.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_TEXT_DARK:
                pendantView.setBackgroundColor(getResources().getColor(R.color.black_alpha100));
                pendantView.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            default:
                // Picture pendants are square.
                height = width;
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                pendantView.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (!TextUtils.isEmpty(data.img)) {
                    Glide.with(context).load(data.img).into(imageView);
                }
                // textLocation gives the text area as fractions of the picture; without it the
                // text covers the whole picture. Example: width 480 and area (0.1, 0.6, 0.9, 0.9)
                // give a 384x144 text box at margins 48, 288.
                RectF area = data.textLocation != null ? data.textLocation : new RectF(0f, 0f, 1f, 1f);
                LayoutParams textParams = new LayoutParams((int) (width * area.width()), (int) (height * area.height()));
                textParams.leftMargin = (int) (width * area.left);
                textParams.topMargin = (int) (height * area.top);
                pendantView.addView(textView, textParams);
                break;
        }
        textView.setTextColor(textColor);
        LayoutParams params = new LayoutParams(width, height);
        // Math.max turns WRAP_CONTENT (-2) into 0 here. Example: bounds at left 0 and 720 wide,
        // with a width of 480, give a left margin of 120. The top sits a third of the way down,
        // e.g. 1280 / 3 = 426 with integer division.
        params.leftMargin = videoBounds.left + (videoBounds.width() - Math.max(width, 0)) / 2;
        params.topMargin = videoBounds.top + videoBounds.height() / 3;
        addView(pendantView, params);
        pendantView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return dragPendant(event);
            }
        });
        // Focus first so the keyboard the controller opens types into this box.
        textView.requestFocus();
        if (controller != null) {
            controller.showKeyboard(textView);
        }
    }

    /**
     * Moves the pendant with the finger, keeping it inside the video's bounds.
     */
    private boolean dragPendant(MotionEvent event) {
        // Returning true on ACTION_DOWN is what delivers the following MOVE and UP events to this
        // listener.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (controller != null) {
                    controller.hideKeyboard(textView);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                LayoutParams params = (LayoutParams) pendantView.getLayoutParams();
                // Each move adds the finger's delta since the previous event to the current
                // margins.
                int left = params.leftMargin + (int) (event.getRawX() - lastX);
                int top = params.topMargin + (int) (event.getRawY() - lastY);
                // The right/bottom limit is applied first, then the left/top limit, so a pendant
                // larger than the bounds sticks to the left/top edge. Example: bounds 0..720, a
                // 480 px pendant and a wanted left of 300 give min(300, 240) = 240.
                params.leftMargin = Math.max(videoBounds.left, Math.min(left, videoBounds.right - pendantView.getWidth()));
                params.topMargin = Math.max(videoBounds.top, Math.min(top, videoBounds.bottom - pendantView.getHeight()));
                pendantView.setLayoutParams(params);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // Focus returns to the text when the finger lifts, but the keyboard is not
                // reopened.
                textView.requestFocus();
                return true;
            default:
                return false;
        }
    }

    /**
     * The text typed into the pendant, or "" with no pendant.
     */
    public String getText() {
        // Leading and trailing whitespace is dropped.
        return textView == null ? "" : textView.getText().toString().trim();
    }

    /**
     * Draws this layer, pendant and all, into a bitmap of the layer's size, without the cursor.
     */
    public Bitmap getTempBitmap() {
        // The laid-out size wins; the sizes from setViewSize cover a layer that has not been
        // measured yet.
        int width = getWidth() > 0 ? getWidth() : viewWidth;
        int height = getHeight() > 0 ? getHeight() : viewHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // This invalidates any bitmap returned by an earlier call.
        releaseBitmap();
        tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The cursor is hidden so it is not drawn into the bitmap, then shown again.
        if (textView != null) {
            textView.setCursorVisible(false);
        }
        draw(new Canvas(tempBitmap));
        if (textView != null) {
            textView.setCursorVisible(true);
        }
        return tempBitmap;
    }

    /**
     * The keyboard is hidden before textView is cleared, because hideKeyboard takes the text view.
     */
    public void reset() {
        if (pendantView != null) {
            if (controller != null) {
                controller.hideKeyboard(textView);
            }
            removeView(pendantView);
            pendantView = null;
            textView = null;
        }
    }

    /**
     * The isRecycled check avoids recycling the same bitmap twice.
     */
    private void releaseBitmap() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;
    }

    public void release() {
        reset();
        releaseBitmap();
    }
}
