/*
 * Lets its content be dragged with a finger while it shrinks toward a target rectangle. On release
 * it either animates back to full size or animates down into that rectangle, and it also reports
 * single and double taps. Full size is captured on window focus changes and at the start of any
 * gesture that begins unshrunk; it stays zero, which disables the custom touch handling, until the
 * first focus change. applyRect supplies the rectangle and animates from it up to full size, and
 * each animation changes the parent background's alpha alongside the size. The nested rectangle
 * type is built from another view's on-screen bounds by generateRect and can travel in a Parcel.
 */
package com.baidu.nani.corelib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.nani.corelib.R;

public class DragFrameLayout extends FrameLayout {
    /**
     * System touch slop in pixels. A move farther than this from the down point counts as a drag
     * rather than a tap.
     */
    private int touchSlop;
    private Handler handler;
    private Runnable pendingClickRunnable;
    /**
     * Full-size dimensions. Zero means not yet captured, and onTouchEvent then defers to the
     * default handling.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * Raw screen coordinates of the last down event.
     */
    private float downY;
    private float downX;
    /**
     * Absolute distances from the down point on the latest move event, reset to zero at the end of
     * each gesture.
     */
    private float moveX;
    private float moveY;
    private VelocityTracker velocityTracker;
    /**
     * Whether the current event is claimed. It is returned as the result only when drag is also
     * enabled.
     */
    private boolean consumeTouch = true;
    /**
     * restoreAnimator grows the view back to full size after a short release, dragBackAnimator
     * shrinks it into the rectangle, and rectAnimator expands it from the rectangle on applyRect.
     * While any of them runs, the full size is not re-captured.
     */
    private ValueAnimator restoreAnimator;
    private ValueAnimator dragBackAnimator;
    private ValueAnimator rectAnimator;
    private boolean dragEnabled = true;
    private DragFrameLayoutRect rect;
    private DragListener dragListener;
    private DragClickListener clickListener;
    /**
     * Set on each down while a click listener is registered. The delayed single-click runnable
     * fires only while it is true.
     */
    private boolean pendingClick = false;
    /**
     * Timestamps in milliseconds, used to tell a double tap from two single taps.
     */
    private long lastDownTime;
    private long lastUpTime;
    private boolean doubleClick = false;
    private int parentBackColor = getResources().getColor(R.color.bg_b);
    /**
     * Release thresholds. smallTouchSlop limits the gap between horizontal and vertical drag
     * distance, and smallVelocityY limits the horizontal speed in pixels per second. Both defaults
     * can be replaced by attributes, or by positive values through the setters.
     */
    private int smallTouchSlop = 100;
    private int smallVelocityY = 50;
    /**
     * Duration in milliseconds shared by all three animations.
     */
    private int dragAnimatorDuration = 300;
    /**
     * Upper limit applied to the velocity computed at release.
     */
    private int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
    private int minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();

    public interface DragClickListener {
        void onDragDoubleClick(View view, float x, float y, float rawX, float rawY);

        void onDragSingleClick(View view, float x, float y, float rawX, float rawY);
    }

    public interface DragListener {
        void onDragBackEnd();

        void onDragBackStart();

        void onDragMoving();

        void onDragReleased();

        void onRectRestored();

        void onRestoreEnd();
    }

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.handler = new Handler();
        // Each attribute falls back to the field's current default when it is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragFrameLayout, defStyleAttr, 0);
        if (typedArray != null) {
            this.smallTouchSlop = typedArray.getInt(R.styleable.DragFrameLayout_smallTouchSlop, this.smallTouchSlop);
            this.smallVelocityY = typedArray.getInt(R.styleable.DragFrameLayout_smallVelocityY, this.smallVelocityY);
            this.dragEnabled = typedArray.getBoolean(R.styleable.DragFrameLayout_isEnableDrag, this.dragEnabled);
            this.dragAnimatorDuration = typedArray.getInt(R.styleable.DragFrameLayout_dragAnimatorDuration, this.dragAnimatorDuration);
            // Here this only stores the color, because a view under construction has no parent
            // yet.
            setParentBackColor(typedArray.getColor(R.styleable.DragFrameLayout_parentBackGroundColor, this.parentBackColor));
            typedArray.recycle();
        }
    }

    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public int getParentBackColor() {
        return this.parentBackColor;
    }

    /**
     * Stores the color and paints it onto the parent when the parent is a ViewGroup. It is also
     * the fallback when the parent has no background drawable to fade.
     */
    public void setParentBackColor(int parentBackColor) {
        this.parentBackColor = parentBackColor;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setBackgroundColor(this.parentBackColor);
        }
    }

    public int getSmallTouchSlop() {
        return this.smallTouchSlop;
    }

    public void setSmallTouchSlop(int smallTouchSlop) {
        // Zero and negative values are ignored, keeping the previous threshold.
        if (smallTouchSlop > 0) {
            this.smallTouchSlop = smallTouchSlop;
        }
    }

    public int getSmallVelocityY() {
        return this.smallVelocityY;
    }

    public void setSmallVelocityY(int smallVelocityY) {
        // Zero and negative values are ignored.
        if (smallVelocityY > 0) {
            this.smallVelocityY = smallVelocityY;
        }
    }

    public void setOnDragClickListener(DragClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only changes what onTouchEvent returns. The resize on move still runs when drag is disabled.
     */
    public void setEnableDrag(boolean enableDrag) {
        this.dragEnabled = enableDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing can be scaled until the full size is known, so the event goes straight to
        // FrameLayout.
        if (this.originalWidth <= 0 || this.originalHeight <= 0) {
            return super.onTouchEvent(event);
        }
        int pointX = (int) event.getRawX();
        int pointY = (int) event.getRawY();
        // Created lazily per gesture and recycled at up or cancel, so it is non-null for the rest
        // of this method.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = pointX;
                this.downY = pointY;
                if (this.clickListener != null) {
                    this.pendingClick = true;
                }
                this.consumeTouch = true;
                // The down time feeds the double-tap check in handleClick.
                this.lastDownTime = System.currentTimeMillis();
                // Re-read at each gesture start that begins at full size, so a relayout since
                // the last focus change is picked up.
                if (!isShrunkOrAnimating()) {
                    if (this.originalWidth != getMeasuredWidth()) {
                        this.originalWidth = getMeasuredWidth();
                    }
                    if (this.originalHeight != getMeasuredHeight()) {
                        this.originalHeight = getMeasuredHeight();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture counts as a drag when either last-move distance exceeded the slop. The
                // up event itself does not refresh moveX or moveY.
                if (this.moveX > this.touchSlop || this.moveY > this.touchSlop) {
                    if (this.dragListener != null) {
                        this.dragListener.onDragReleased();
                    }
                    // Units of 1000 give pixels per second, capped at the maximum fling velocity.
                    this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    float vX = Math.abs(this.velocityTracker.getXVelocity());
                    // dirX measures how much one axis dominates the other; it is not a horizontal
                    // distance. With the defaults 100 and 50, moveX 40 and moveY 90 give 50, which
                    // with a horizontal speed of 20 restores full size. By contrast, moveX 30 and
                    // moveY 200 give 170, which shrinks the view into the rectangle.
                    int dirX = (int) Math.abs(this.moveX - this.moveY);
                    if (dirX <= this.smallTouchSlop && !(vX > this.smallVelocityY)) {
                        this.restoreSize();
                    } else {
                        this.animateToRect();
                    }
                } else {
                    // A tap is reported through handleClick and left unclaimed, so FrameLayout
                    // also sees it.
                    this.handleClick(event);
                    this.consumeTouch = false;
                }
                // Clearing the distances keeps this gesture's movement from being counted as a
                // drag in the next gesture.
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.moveY = 0.0f;
                this.moveX = 0.0f;
                this.resetVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getRawY();
                float moveX = event.getRawX();
                this.moveY = Math.abs(this.downY - moveY);
                this.moveX = Math.abs(this.downX - moveX);
                // Without a rectangle there is no shrink target, so move events are left
                // unclaimed.
                if (this.rect != null && (this.moveY > this.touchSlop || this.moveX > this.touchSlop)) {
                    this.consumeTouch = true;
                    if (this.dragListener != null) {
                        this.dragListener.onDragMoving();
                    }
                    // Only vertical distance drives the shrink. For example, with a full height of
                    // 1920 a move of 480 gives pct 0.25, so a 1080-wide view with a 360-wide
                    // rectangle becomes 1080 - 720 * 0.25 = 900 wide.
                    float pct = this.moveY / this.originalHeight;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.width = (int) (this.originalWidth - ((this.originalWidth - this.rect.width) * pct));
                    params.height = (int) (this.originalHeight - ((this.originalHeight - this.rect.height) * pct));
                    // These offsets are signed, so the view follows the finger in every direction
                    // while its size depends only on the vertical distance.
                    params.topMargin = (int) (moveY - this.downY);
                    params.leftMargin = (int) (moveX - this.downX);
                    // Alpha works out to 50 / pct, capped at 255: full opacity up to about pct
                    // 0.2, 200 at 0.25 and 100 at 0.5. A purely horizontal drag gives pct 0; the
                    // division then yields infinity, and the int cast turns it into the cap.
                    int alpha = (int) (100.0f / (2.0f * pct));
                    setParentBackGroundDrawableAlpha(alpha >= 255 ? 255 : alpha);
                    setLayoutParams(params);
                    break;
                }
                this.consumeTouch = false;
                break;
        }
        // Drag gestures are claimed only when drag is enabled. In every other case FrameLayout's
        // own handling decides the result.
        if (this.consumeTouch && this.dragEnabled) {
            return this.consumeTouch;
        }
        return super.onTouchEvent(event);
    }

    // A quick second tap is reported as a double click; a single click is delivered after a delay.
    private void handleClick(final MotionEvent event) {
        if (this.clickListener == null) {
            return;
        }
        long currTime = System.currentTimeMillis();
        // A double tap needs this tap's press to be shorter than 100 ms and the previous release
        // to be under 500 ms ago. For example, a 60 ms press 300 ms after the last release
        // qualifies.
        if (currTime - this.lastDownTime < 100 && currTime - this.lastUpTime < 500) {
            this.doubleClick = true;
        } else {
            this.doubleClick = false;
        }
        if (this.doubleClick) {
            // Double taps are delivered at once, with no delay.
            this.clickListener.onDragDoubleClick(this, event.getX(), event.getY(), event.getRawX(), event.getRawY());
        }
        if (!this.doubleClick && this.pendingClick) {
            final float x = event.getX();
            final float y = event.getY();
            final float rawX = event.getRawX();
            final float rawY = event.getRawY();
            // Only the newest pending single click survives; an earlier one that has not yet run
            // is dropped.
            this.handler.removeCallbacks(this.pendingClickRunnable);
            this.pendingClickRunnable = new Runnable() {
                @Override
                public void run() {
                    // The flags are read when the runnable runs, not when it is posted. A double
                    // tap within the next 300 ms therefore sets doubleClick and suppresses this
                    // single click.
                    if (DragFrameLayout.this.doubleClick || !DragFrameLayout.this.pendingClick || DragFrameLayout.this.clickListener == null) {
                        return;
                    }
                    DragFrameLayout.this.clickListener.onDragSingleClick(DragFrameLayout.this, x, y, rawX, rawY);
                }
            };
            this.handler.postDelayed(this.pendingClickRunnable, 300L);
        }
        // Recorded after the check, so the next tap compares against this release.
        this.lastUpTime = System.currentTimeMillis();
    }

    /**
     * Stores the target rectangle and plays the entry animation from it up to full size. A null or
     * non-positive rectangle skips the animation and reports onRectRestored at once.
     */
    public void applyRect(DragFrameLayoutRect rect) {
        this.rect = rect;
        if (this.rect == null || this.rect.width <= 0 || this.rect.height <= 0) {
            if (this.dragListener != null) {
                this.dragListener.onRectRestored();
                return;
            }
            return;
        }
        // Posted so the measured size is read on a later pass of the UI thread rather than during
        // the caller.
        post(new Runnable() {
            @Override
            public void run() {
                // The size measured now becomes the end size of the expansion.
                final int w = DragFrameLayout.this.getMeasuredWidth();
                final int h = DragFrameLayout.this.getMeasuredHeight();
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) DragFrameLayout.this.getLayoutParams();
                // These snap values are not applied directly. The first frame, at value 0, sets
                // the same rectangle through setLayoutParams.
                params.width = DragFrameLayout.this.rect.width;
                params.height = DragFrameLayout.this.rect.height;
                params.topMargin = DragFrameLayout.this.rect.top;
                params.leftMargin = DragFrameLayout.this.rect.left;
                DragFrameLayout.this.rectAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                DragFrameLayout.this.rectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // If the rectangle is cleared mid-animation, the expansion stops.
                        // Cancelling also runs onAnimationEnd, so onRectRestored is still
                        // reported.
                        if (DragFrameLayout.this.rect == null) {
                            if (animation != null) {
                                animation.cancel();
                                return;
                            }
                            return;
                        }
                        float value = ((Float) animation.getAnimatedValue()).floatValue();
                        // Margins shrink from the rectangle's offset to zero while the size grows
                        // linearly, and background alpha climbs from 0 to 255. For example, at
                        // value 0.5 a 360-wide rectangle expanding to 1080 is 720 wide.
                        params.leftMargin = (int) (DragFrameLayout.this.rect.left * (1.0f - value));
                        params.topMargin = (int) (DragFrameLayout.this.rect.top * (1.0f - value));
                        params.width = (int) (DragFrameLayout.this.rect.width + ((w - DragFrameLayout.this.rect.width) * value));
                        params.height = (int) (DragFrameLayout.this.rect.height + ((h - DragFrameLayout.this.rect.height) * value));
                        int alpha = (int) (255.0f * value);
                        DragFrameLayout.this.setParentBackGroundDrawableAlpha(alpha);
                        DragFrameLayout.this.setLayoutParams(params);
                    }
                });
                DragFrameLayout.this.rectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (DragFrameLayout.this.dragListener != null) {
                            DragFrameLayout.this.dragListener.onRectRestored();
                        }
                    }
                });
                DragFrameLayout.this.rectAnimator.setDuration(DragFrameLayout.this.dragAnimatorDuration);
                DragFrameLayout.this.rectAnimator.start();
            }
        });
    }

    /**
     * Animates back to full size after a short release. A restore that is already running is left
     * alone, and a missing rectangle or size reports onRestoreEnd without animating.
     */
    private void restoreSize() {
        if (this.restoreAnimator != null && this.restoreAnimator.isRunning()) {
            return;
        }
        if (this.rect == null || this.rect.width <= 0 || this.rect.height <= 0 || this.originalWidth <= 0 || this.originalHeight <= 0) {
            if (this.dragListener != null) {
                this.dragListener.onRestoreEnd();
                return;
            }
            return;
        }
        this.restoreAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(this.dragAnimatorDuration);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        final int marginTop = params.topMargin;
        final int marginLeft = params.leftMargin;
        // Shortfall from full size at release. It is added to the live width on each frame, so at
        // pct 0 the width already equals originalWidth, and the clamps below stop any overshoot.
        final float widthDiff = this.originalWidth - getWidth();
        final float heightDiff = this.originalHeight - getHeight();
        this.restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pct = ((Float) animation.getAnimatedValue()).floatValue();
                // Margins ease from the release offsets back to zero.
                params.leftMargin = (int) (marginLeft * (1.0f - pct));
                params.topMargin = (int) (marginTop * (1.0f - pct));
                int tempWidth = (int) (DragFrameLayout.this.getWidth() + (widthDiff * (1.0f - pct)));
                int tempHeight = (int) (DragFrameLayout.this.getHeight() + (heightDiff * (1.0f - pct)));
                params.width = tempWidth >= DragFrameLayout.this.originalWidth ? DragFrameLayout.this.originalWidth : tempWidth;
                params.height = tempHeight >= DragFrameLayout.this.originalHeight ? DragFrameLayout.this.originalHeight : tempHeight;
                DragFrameLayout.this.setLayoutParams(params);
            }
        });
        this.restoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (DragFrameLayout.this.dragListener != null) {
                    DragFrameLayout.this.dragListener.onRestoreEnd();
                }
            }
        });
        this.restoreAnimator.start();
    }

    /**
     * Public entry for shrinking into the rectangle without a gesture, with the same guards as a
     * release.
     */
    public void startDragBack() {
        animateToRect();
    }

    /**
     * Shrinks from the current position and size into the rectangle. A drag-back that is already
     * running is left alone, and a missing rectangle or size reports onDragBackEnd without
     * animating.
     */
    private void animateToRect() {
        if (this.dragBackAnimator != null && this.dragBackAnimator.isRunning()) {
            return;
        }
        if (this.rect == null || this.rect.width <= 0 || this.rect.height <= 0 || this.originalWidth <= 0 || this.originalHeight <= 0) {
            if (this.dragListener != null) {
                this.dragListener.onDragBackEnd();
                return;
            }
            return;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        final int marginTop = params.topMargin;
        final int marginLeft = params.leftMargin;
        // The start size is the live measured size, which after a drag is the shrunken size.
        final int currW = getMeasuredWidth();
        final int currH = getMeasuredHeight();
        this.dragBackAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(this.dragAnimatorDuration);
        this.dragBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                // Alpha is 10 / value, capped at 255: full at value 0, 100 at 0.1, 20 at 0.5 and
                // 10 at the end, so the background fades almost out.
                int alpha = Math.min(255, (int) (10.0f / value));
                DragFrameLayout.this.setParentBackGroundDrawableAlpha(alpha);
                params.topMargin = (int) (marginTop + ((DragFrameLayout.this.rect.top - marginTop) * value));
                params.leftMargin = (int) (marginLeft + ((DragFrameLayout.this.rect.left - marginLeft) * value));
                int tempW = (int) (currW - ((currW - DragFrameLayout.this.rect.width) * value));
                int tempH = (int) (currH - ((currH - DragFrameLayout.this.rect.height) * value));
                // Clamped so rounding never leaves the view smaller than the rectangle.
                params.width = tempW <= DragFrameLayout.this.rect.width ? DragFrameLayout.this.rect.width : tempW;
                params.height = tempH <= DragFrameLayout.this.rect.height ? DragFrameLayout.this.rect.height : tempH;
                DragFrameLayout.this.setLayoutParams(params);
            }
        });
        this.dragBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (DragFrameLayout.this.dragListener != null) {
                    DragFrameLayout.this.dragListener.onDragBackStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (DragFrameLayout.this.dragListener != null) {
                    DragFrameLayout.this.dragListener.onDragBackEnd();
                }
            }
        });
        this.dragBackAnimator.start();
    }

    /**
     * True while any of the three animations runs, or while the measured size equals the rectangle
     * exactly. This keeps a gesture that starts in the shrunken state from recording the shrunken
     * size as full size.
     */
    private boolean isShrunkOrAnimating() {
        if ((this.restoreAnimator != null && this.restoreAnimator.isRunning())
                || (this.dragBackAnimator != null && this.dragBackAnimator.isRunning())
                || (this.rectAnimator != null && this.rectAnimator.isRunning())) {
            return true;
        }
        return this.rect != null && getMeasuredWidth() == this.rect.width && getMeasuredHeight() == this.rect.height;
    }

    /**
     * Called only from up or cancel, after onTouchEvent has ensured a tracker exists. Nulling it
     * makes the next gesture obtain a fresh one.
     */
    private void resetVelocityTracker() {
        this.velocityTracker.clear();
        this.velocityTracker.recycle();
        this.velocityTracker = null;
    }

    /**
     * Fades the parent's background drawable. When the parent has none, it paints parentBackColor
     * instead, and the alpha is not applied on this call.
     */
    private void setParentBackGroundDrawableAlpha(int alpha) {
        if (getParent() instanceof ViewGroup) {
            if (((ViewGroup) getParent()).getBackground() != null) {
                ((ViewGroup) getParent()).getBackground().setAlpha(alpha);
            } else {
                setParentBackColor(this.parentBackColor);
            }
        }
    }

    /**
     * Cancels and drops all three animators so no later frame changes the layout params after
     * detach, and removes any pending single click.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.restoreAnimator != null) {
            this.restoreAnimator.cancel();
            this.restoreAnimator = null;
        }
        if (this.rectAnimator != null) {
            this.rectAnimator.cancel();
            this.rectAnimator = null;
        }
        if (this.dragBackAnimator != null) {
            this.dragBackAnimator.cancel();
            this.dragBackAnimator = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.pendingClickRunnable);
        }
    }

    /**
     * Records the measured size as full size on every focus change, gained or lost. This is what
     * first enables the custom touch handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.originalWidth = getMeasuredWidth();
        this.originalHeight = getMeasuredHeight();
    }

    /**
     * Target bounds for the shrink: position in screen coordinates, with the view's full unclipped
     * width and height. Instances come only from generateRect or from a Parcel.
     */
    public static class DragFrameLayoutRect implements Parcelable {
        private int top;
        private int bottom;
        private int left;
        private int right;
        private int width;
        private int height;
        public static final Parcelable.Creator<DragFrameLayoutRect> CREATOR = new Parcelable.Creator<DragFrameLayoutRect>() {
            @Override
            public DragFrameLayoutRect createFromParcel(Parcel source) {
                return new DragFrameLayoutRect(source);
            }

            @Override
            public DragFrameLayoutRect[] newArray(int size) {
                return new DragFrameLayoutRect[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order must match the Parcel constructor: top, bottom, left, right, width,
            // height.
            dest.writeInt(this.top);
            dest.writeInt(this.bottom);
            dest.writeInt(this.left);
            dest.writeInt(this.right);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        private DragFrameLayoutRect() {
        }

        protected DragFrameLayoutRect(Parcel in) {
            this.top = in.readInt();
            this.bottom = in.readInt();
            this.left = in.readInt();
            this.right = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        /**
         * Measures the view on a later pass of its message queue and hands the result to listener.
         * A null argument throws at once.
         */
        public static void generateRect(final RectGenerateListener listener, final View view) {
            if (view == null || listener == null) {
                throw new NullPointerException("OnGenerateDragFrameLayoutRectListener and View can not be null");
            }
            view.post(new Runnable() {
                @Override
                public void run() {
                    DragFrameLayoutRect rect = new DragFrameLayoutRect();
                    Rect childRect = new Rect();
                    view.getGlobalVisibleRect(childRect);
                    int height = view.getHeight();
                    // A visible bottom no greater than the view's height means the view's top may
                    // lie above the screen, so top is set to visible height minus full height. For
                    // example, a 300-tall view showing 0 to 120 gets top 120 - 300 = -180.
                    if (childRect.bottom <= height) {
                        rect.top = childRect.height() - height;
                    } else {
                        rect.top = childRect.top;
                    }
                    rect.left = childRect.left;
                    rect.bottom = childRect.bottom;
                    rect.right = childRect.right;
                    // Width and height are the full view size, not just the visible part.
                    rect.width = view.getWidth();
                    rect.height = height;
                    listener.onRectGenerated(rect);
                }
            });
        }

        public interface RectGenerateListener {
            void onRectGenerated(DragFrameLayoutRect dragFrameLayoutRect);
        }
    }
}
