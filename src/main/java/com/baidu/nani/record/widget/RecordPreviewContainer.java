/*
 * Hosts the camera preview surface and the overlays drawn on it: the focus frame, the count-down
 * number, the sticker text and the no-face hint. A touch goes first to a GL preview view if that
 * view takes it; otherwise it goes to both pinch zoom and tap focus. These report zoom steps and
 * focus points through PreviewStateListener rather than driving the camera themselves. Recording
 * status arrives through onStatusChanged and decides whether a touch goes to onRecordingTouchDown
 * or a running count-down is cancelled. The focus frame size comes from a bitmap decoded off the
 * main thread; until that finishes, the FocusView's own size is used.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.debug.record.RecordPreviewHelper;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.record.record.frame.FaceDetectionListener;
import com.baidu.nani.record.record.preview.GLRecordPreviewView;
import com.baidu.nani.record.record.preview.MediaPreviewView;
import com.baidu.nani.record.record.listener.RecordStatusListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * 控制预览画面呈现，包括缩放、点对焦、人脸识别等
 */
public class RecordPreviewContainer extends FrameLayout implements RecordStatusListener, FaceDetectionListener {
    @BindView(R.id.view_record_preview)
    SurfaceView mSurfaceView;
    @BindView(R.id.view_record_focus)
    FocusView mFocusView;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.tv_change_sticker)
    TextView mStickerTextView;
    @BindView(R.id.layout_record_face)
    View mFaceFailIdentifyLayout;

    /**
     * Set only when the bound surface is a MediaPreviewView and stays null otherwise.
     */
    private MediaPreviewView previewView;

    private PreviewStateListener previewStateListener;

    private int screenWidth;
    private int screenHeight;

    // 对焦框图片宽高
    private int focusImageWidth;
    /**
     * Both stay 0 until the background decode finishes, and 0 makes handleFocusTouch use the
     * FocusView's measured size.
     */
    private int focusImageHeight;

    // 倒计时动画
    private ObjectAnimator countDownAnimator;

    // 双指缩放
    private static final int TOUCH_MODE_SINGLE = 0;
    private static final int TOUCH_MODE_PINCH = 1;
    /**
     * Switches to pinch when a second finger goes down, and back to single on the next
     * first-finger down.
     */
    private int touchMode = TOUCH_MODE_SINGLE;

    /**
     * Finger distance at the last reported zoom step, used as the baseline for the next step.
     */
    private float pinchDistance;

    /**
     * Last status from onStatusChanged; only 9 and 5 change the touch and count-down handling.
     */
    private int previewState;

    public interface PreviewStateListener {
        /**
         * 倒计时结束的时候调用
         */
        void onCountDownFinished();

        /**
         * 缩放改变的时候调用
         */
        void onZoomChanged(int direction);

        /**
         * 需要设置对焦状态的时候调用
         */
        void onFocusRequested(int width, int height, int x, int y);

        /**
         * 录制中操作屏幕的时候调用
         */
        void onRecordingTouchDown();

        /**
         * GL预览视图处理了触摸事件的时候调用
         */
        void onGlViewTouched();
    }

    public RecordPreviewContainer(Context context) {
        super(context, null);
    }

    public RecordPreviewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPreviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate with this as root returns this container, so ButterKnife binds the fields from
        // the layout just added; the API 17 flag picks between two layout files.
        ButterKnife.bind(inflate(getContext(), ResourceUtil.hasApi17 ? R.layout.layout_record_preview_container_18 : R.layout.layout_record_preview_container, this));

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        loadFocusImageSize(context);

        // Places the count-down text relative to the height left after subtracting ds336 from the
        // screen. With a 1920 px screen and dimens of 336 and 150 px, the margin is (1920 - 336) /
        // 2 - 150 = 642 px.
        int previewHeight = screenHeight - ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.ds336);
        int topMargin = previewHeight / 2 - ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.ds150);
        if (mTvCountDown.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) mTvCountDown.getLayoutParams()).topMargin = topMargin;
        }

        // attachDebugView below relies on previewView being set here.
        if (mSurfaceView instanceof MediaPreviewView) {
            previewView = ((MediaPreviewView) mSurfaceView);
        }
        attachDebugView();
    }

    /**
     * Decodes the focus frame drawable on BdAsyncTask and keeps only its width and height. The
     * context is passed as a WeakReference so the task does not keep it alive; a cleared reference
     * leaves the size at 0.
     */
    private void loadFocusImageSize(Context context) {
        new BdAsyncTask<WeakReference<Context>, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(WeakReference<Context>... params) {
                Bitmap focusBitmap = null;
                if (params != null && params.length == 1) {
                    Context context = params[0].get();
                    if (context != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The full image is decoded so that a bitmap with its size is returned.
                        options.inJustDecodeBounds = false;
                        focusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.box_recorder_focus, options);
                    }
                }
                return focusBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A failed decode keeps the 0 sizes and therefore the fallback.
                if (bitmap != null) {
                    focusImageWidth = bitmap.getWidth();
                    focusImageHeight = bitmap.getHeight();
                }
            }
        }.execute(new WeakReference<>(context));
    }

    public void setOnPreviewStateChangedListener(PreviewStateListener previewStateListener) {
        this.previewStateListener = previewStateListener;
    }

    /**
     * Zeroes the baseline, so a later move in pinch mode measures against 0 until a new
     * second-finger down sets it.
     */
    public void resetPinchState() {
        pinchDistance = 0f;
    }

    public MediaPreviewView getMediaPreviewView() {
        return previewView;
    }

    /**
     * 双指放大缩小
     */
    private boolean handlePinchEvent(MotionEvent event) {
        // The mask strips the pointer index, so ACTION_POINTER_DOWN matches for any additional
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候
                touchMode = TOUCH_MODE_SINGLE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //当屏幕上已经有触点(手指)，再有一个手指压下屏幕
                touchMode = TOUCH_MODE_PINCH;
                mFocusView.hideNow();
                pinchDistance = calcFingerDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_PINCH && event.getPointerCount() >= 2) {
                    //屏幕上至少有两个触点
                    float dis = calcFingerDistance(event);
                    // One zoom step per full 10 px of distance change, truncated toward zero.
                    // Going from 200 to 225 px gives 2 and moves the baseline to 225; going from
                    // 200 to 208 gives 0 and keeps the baseline at 200, so small moves add up.
                    int l = (int) ((dis - pinchDistance) / 10);
                    if ((l < 1 && l > -1) || previewStateListener == null) {
                        break;
                    }
                    previewStateListener.onZoomChanged(l);
                    pinchDistance = dis;
                }
                break;
            default:
                break;
        }
        // onTouchEvent ignores this return value.
        return true;
    }

    /**
     * 计算两指之间的距离
     */
    private float calcFingerDistance(MotionEvent event) {
        if (event == null) {
            return 0;
        }
        // Reads pointers 0 and 1, so it needs two pointers; ACTION_MOVE checks the count, and
        // ACTION_POINTER_DOWN always has two.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onFaceDetected(boolean faceDetected) {
        // Shows the hint layout when no face is found and hides it when one is.
        mFaceFailIdentifyLayout.setVisibility(faceDetected ? View.GONE : View.VISIBLE);
    }

    /**
     * 触摸对焦
     */
    private boolean handleFocusTouch(MotionEvent event) {
        // Compares the raw action without the mask, so pointer down and up events of a second
        // finger fall to default and leave the focus frame alone.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取消淡出动画（对焦框）
                mFocusView.cancelHide();
                // Only a tap with y within the screen height and x at least ds60 from the left
                // moves the frame; any other down still cancels the pending fade.
                int x = (int) event.getX();
                int y = (int) event.getY();
                // 对焦框的宽高
                int focusLayoutWidth;
                int focusLayoutHeight;

                // 只有矩形有效区域的点击才会对焦
                if (y <= screenHeight && x >= ScreenUtils.getDimens(R.dimen.ds60)) {
                    if (focusImageWidth == 0 || focusImageHeight == 0) {
                        focusLayoutWidth = mFocusView.getWidth();
                        focusLayoutHeight = mFocusView.getHeight();
                    } else {
                        // 获取对焦框宽高
                        focusLayoutWidth = focusImageWidth;
                        focusLayoutHeight = focusImageHeight;
                    }

                    // Clamps the centre so the frame stays fully on screen. With a 120 px frame on
                    // a 1080 px screen, a tap at x = 1070 becomes 1020, and showAt gets the left
                    // edge 960.
                    x = CameraHelper.clamp(x, focusLayoutWidth / 2, screenWidth - focusLayoutWidth / 2);
                    y = CameraHelper.clamp(y, focusLayoutHeight / 2, screenHeight - focusLayoutHeight / 2);

                    mFocusView.setVisibility(View.VISIBLE);
                    mFocusView.showAt(x - focusLayoutWidth / 2, y - focusLayoutHeight / 2);
                    if (previewStateListener != null) {
                        // The listener gets the clamped centre and the frame size, not the raw
                        // touch point.
                        previewStateListener.onFocusRequested(focusLayoutWidth, focusLayoutHeight, x, y);
                    }
                }
                break;
            // Lifting the finger starts the delayed fade of the frame.
            case MotionEvent.ACTION_UP:
                // 启动淡出动画（对焦框）
                mFocusView.hideDelayed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In status 9, a touch-down is only reported to the listener. Returning false means this
        // view does not receive the rest of that gesture; without a listener, the touch is handled
        // normally.
        if (previewState == 9 && event.getAction() == MotionEvent.ACTION_DOWN
                && previewStateListener != null) {
            previewStateListener.onRecordingTouchDown();
            return false;
        }

        // When the GL view consumes the event, zoom and focus skip it entirely.
        if (previewView instanceof GLRecordPreviewView && ((GLRecordPreviewView) previewView).handleTouchEvent(event)) {
            if (previewStateListener != null) {
                previewStateListener.onGlViewTouched();
            }
        } else {
            // 双指放大缩小
            handlePinchEvent(event);
            // 触摸对焦
            handleFocusTouch(event);
        }
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    /**
     * Runs six 500 ms passes (one plus five repeats), with REVERSE alternating grow and shrink,
     * for 3 s in all. The counter starts at 7 and shows count / 2: 3 for passes 1 and 2, then
     * after each repeat 6→3, 5→2, 4→2, 3→1, 2→1. Each digit therefore covers one grow and one
     * shrink.
     */
    public void startCountDown() {
        // A new counter per call, shared by the listener callbacks below.
        final AtomicInteger count = new AtomicInteger();
        // 倒计时动画，每次0.5s，重复5次
        if (countDownAnimator == null) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.0f);
            countDownAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvCountDown, pvhX, pvhY);
            countDownAnimator.setRepeatCount(5);
            countDownAnimator.setDuration(500);
            countDownAnimator.setRepeatMode(ValueAnimator.REVERSE);
            countDownAnimator.setInterpolator(new DecelerateInterpolator(2));
        }
        // The animator is reused, so earlier listeners are dropped first; otherwise each start
        // would add one more and onCountDownFinished would fire several times.
        countDownAnimator.removeAllListeners();
        countDownAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-start flag, reset in onAnimationStart. onAnimationEnd also runs after a cancel,
            // so this flag keeps a cancelled count-down from reporting onCountDownFinished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                count.set(7);
                mTvCountDown.setVisibility(View.VISIBLE);
                mTvCountDown.setText(String.valueOf(count.get() / 2));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (count.decrementAndGet() > 1) {
                    mTvCountDown.setText(String.valueOf(count.get() / 2));
                } else {
                    mTvCountDown.setText("");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTvCountDown.setVisibility(View.GONE);
                if (!cancelled && previewStateListener != null) {
                    previewStateListener.onCountDownFinished();
                }
            }
        });
        countDownAnimator.start();
    }

    public void cancelCountDown() {
        // If the animator is running, cancel() also fires onAnimationEnd, but onCountDownFinished
        // is not reported for a cancel.
        if (countDownAnimator != null) {
            countDownAnimator.cancel();
        }
        // Hides the text even when no animator has been built yet.
        mTvCountDown.setVisibility(View.GONE);
    }

    /**
     * Empty text is ignored and leaves any current text and its timer unchanged.
     */
    public void showStickerText(String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        mStickerTextView.setVisibility(View.VISIBLE);
        mStickerTextView.setText(text);
        mStickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getDimens(R.dimen.fontsize36));
        // Removing first restarts the 3 s hide timer, so an earlier post cannot hide the new text
        // early.
        MainHandler.getInstance().removeCallbacks(hideStickerRunnable);
        MainHandler.getInstance().postDelayed(hideStickerRunnable, 3000);
    }

    public void showChangeStickerHint() {
        mStickerTextView.setVisibility(View.VISIBLE);
        mStickerTextView.setText(R.string.change_sticker);
        mStickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDimens(R.dimen.fontsize32));
        // Same timer restart as in showStickerText.
        MainHandler.getInstance().removeCallbacks(hideStickerRunnable);
        MainHandler.getInstance().postDelayed(hideStickerRunnable, 3000);
    }

    public void hideStickerText() {
        MainHandler.getInstance().removeCallbacks(hideStickerRunnable);
        mStickerTextView.setVisibility(View.GONE);
    }

    /**
     * One shared instance, so removeCallbacks in all three sticker methods finds the posted
     * runnable.
     */
    private Runnable hideStickerRunnable = () -> mStickerTextView.setVisibility(View.GONE);

    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        previewState = status;
        // Status 5 cancels a running count-down, so onCountDownFinished is not reported for it.
        if (status == 5) {
            cancelCountDown();
        }
    }

    /**
     * Only in debug mode, adds the helper's view at the top right and hands it to previewView. The
     * cast requires the surface view to implement RecordPreviewHelper.PreviewCallback.
     */
    private void attachDebugView() {
        if (NaniApplication2.getInstance().isDebugMode()) {
            View view = RecordPreviewHelper.createPreviewView(getContext(), (RecordPreviewHelper.PreviewCallback) mSurfaceView, true);
            if (view != null) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                addView(view, layoutParams);
                previewView.setDebugView(view);
            }
        }
    }
}
