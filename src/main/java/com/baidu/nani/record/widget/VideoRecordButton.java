/*
 * Draws the record button and turns touches on its inner layer into recording callbacks, while
 * animating an outer layer. A press held 200 ms calls onRecordPress(true). A release or cancel
 * calls either onRecordFinish or onRecordPress(false), chosen by the status code the caller last
 * passed to setRecordStatus. startPulse loops a scale of the outer layer between 1.0 and 1.33, and
 * stopPulse cancels it and eases the layer back to 1.0 from wherever it stopped. lockRecord leaves
 * touches unhandled until unlockRecord, and mode only controls whether the step icon shows.
 */
package com.baidu.nani.record.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;

/**
 * Description: 录视频按钮布局，包含点击事件
 */
public class VideoRecordButton extends FrameLayout implements View.OnTouchListener {
    @BindView(R.id.record_layer1_status_control)
    View mLayerStatus;
    @BindView(R.id.record_layer_inner)
    View mLayerInner;
    @BindView(R.id.record_layer_outer)
    View mLayerOuter;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_in_step)
    ImageView mIvInStep;

    /**
     * MODE_STEP makes setMode, showReadyState and stopPulse show the step icon; MODE_NORMAL leaves
     * the icon as it is.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_STEP = 1;
    private int mode = MODE_NORMAL;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator resetAnimator;

    // 按下时的时间戳
    private long pressTime = 0;
    /**
     * True from a handled ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the long-press task checks
     * it before firing.
     */
    private boolean pressing;
    /**
     * Written only by setRecordStatus and read only in onTouch, where fixed codes decide whether a
     * press starts and what a release reports.
     */
    private int recordStatus;
    /**
     * While true, onTouch returns false at once, so no press is tracked and no callback is made.
     */
    private boolean recordLocked;
    private OnRecordTouchListener recordTouchListener;
    /**
     * Kept so the pending task can be removed on a new press, on release and on detach.
     */
    private Runnable longPressTask;

    public VideoRecordButton(Context context) {
        this(context, null);
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate with this as parent returns this container, so ButterKnife fills this class's
        // fields through VideoRecordButton_ViewBinding. The touch listener can only be set after
        // that, because mLayerInner is null before.
        ButterKnife.bind(inflate(getContext(), R.layout.layout_record_button, this));
        mLayerInner.setOnTouchListener(this);
    }

    public void lockRecord() {
        recordLocked = true;
    }

    public void unlockRecord() {
        recordLocked = false;
    }

    public void showReadyState() {
        mLayerStatus.setVisibility(GONE);
        if (mode == MODE_STEP) {
            mIvInStep.setVisibility(VISIBLE);
        }
    }

    public void showStatusLayer() {
        mLayerStatus.setVisibility(VISIBLE);
        mIvInStep.setVisibility(GONE);
    }

    @Deprecated
    public View getLayerInner() {
        return mLayerInner;
    }

    public void setRecordTips(int resString) {
        mTvTip.setText(resString);
        mTvTip.setVisibility(VISIBLE);
    }

    public void hideTip() {
        mTvTip.setVisibility(GONE);
    }

    /**
     * 开始脉动动画
     */
    public void startPulse(boolean isContinue) {
        // Cancelled so a running reset does not keep pulling the scale toward 1.0 against the
        // pulse.
        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }

        // Built once; with REVERSE and INFINITE repeats, the layer scales from 1.0 to 1.33 in 1000
        // ms and back in 1000 ms, a 2000 ms cycle, until stopPulse cancels it.
        if (pulseAnimator == null) {
            PropertyValuesHolder scaleXLayer3 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.33f);
            PropertyValuesHolder scaleYLayer3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.33f);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(mLayerOuter, scaleXLayer3, scaleYLayer3);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setDuration(1000);
        }
        mLayerOuter.setVisibility(VISIBLE);
        // true hides the status layer and leaves the step icon alone; false hides the step icon
        // and shows the status layer.
        if (isContinue) {
            mLayerStatus.setVisibility(GONE);
        } else {
            mIvInStep.setVisibility(GONE);
            mLayerStatus.setVisibility(VISIBLE);
        }
        mTvTip.setVisibility(GONE);
        // The animator begins from its 1.0 start value, so a scale left by a cancelled reset jumps
        // back to 1.0.
        pulseAnimator.start();
    }

    /**
     * 恢复按钮大小
     */
    public void stopPulse() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }

        // Starts from the scale the outer layer has at each call. The duration grows
        // with distance from 1.0: from 1.33 it is 500 × 0.33 / 0.44 = 375 ms.
        PropertyValuesHolder scaleXLayer3 = PropertyValuesHolder.ofFloat("scaleX", mLayerOuter.getScaleX(),
                1.0f);
        PropertyValuesHolder scaleYLayer3 = PropertyValuesHolder.ofFloat("scaleY", mLayerOuter.getScaleY(),
                1.0f);
        // The animator is reused, so each call replaces its values instead of building a new one.
        if (resetAnimator == null) {
            resetAnimator = ObjectAnimator.ofPropertyValuesHolder(mLayerOuter, scaleXLayer3, scaleYLayer3);
        } else {
            resetAnimator.setValues(scaleXLayer3, scaleYLayer3);
        }
        // Only scaleX drives the duration, since the pulse moves both axes together; at scale 1.0
        // the duration is 0 ms and the reset ends at once.
        resetAnimator.setDuration((long) (500f * Math.abs(1f - mLayerOuter.getScaleX()) / 0.44f));

        mLayerStatus.setVisibility(GONE);
        if (mode == MODE_STEP) {
            mIvInStep.setVisibility(VISIBLE);
        }
        resetAnimator.start();
    }

    public void setOnRecordTouchListener(OnRecordTouchListener onRecordTouchListener) {
        this.recordTouchListener = onRecordTouchListener;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (recordLocked) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press in status 4, 6 or 8 posts no long-press task; the release still goes
                // through the branch below.
                if (recordStatus != 6 && recordStatus != 4 && recordStatus != 8) {
                    // Each press captures its own timestamp in the lambda, so a task from an
                    // earlier press fails the pressTime check even if it was not removed.
                    final long curTime = System.currentTimeMillis();
                    pressTime = curTime;
                    pressing = true;

                    MainHandler.getInstance().removeCallbacks(longPressTask);
                    longPressTask = () -> {
                        if (pressing && pressTime == curTime && recordTouchListener != null) {
                            recordTouchListener.onRecordPress(true);
                        }
                    };
                    // Holding for 200 ms starts recording; a sooner release removes the task and
                    // reports onRecordPress(false) with no prior true.
                    MainHandler.getInstance().postDelayed(longPressTask, 200);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                MainHandler.getInstance().removeCallbacks(longPressTask);
                // Statuses 4, 6, 7 and 8 end recording with a stats report and onRecordFinish;
                // status 13 reports nothing; any other status reports onRecordPress(false).
                if (recordStatus == 8 || recordStatus == 4
                        || recordStatus == 6
                        || recordStatus == 7) {
                    StatsReporter.report(new StatsEvent("c12765"));
                    if (recordTouchListener != null) {
                        recordTouchListener.onRecordFinish();
                    }
                } else if (recordStatus != 13) {
                    if (recordTouchListener != null) {
                        recordTouchListener.onRecordPress(false);
                    }
                }
                break;
            default:
                break;
        }
        // Every action is consumed while unlocked, so the inner layer keeps getting the rest of
        // the gesture even when the DOWN was ignored.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending long-press so it cannot call the listener after the view has left the
        // window.
        MainHandler.getInstance().removeCallbacks(longPressTask);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // MODE_STEP shows the step icon at once; MODE_NORMAL does not hide it, which
        // setStepIconVisible(false) does.
        switch (mode) {
            case MODE_NORMAL:
                break;
            case MODE_STEP:
                mIvInStep.setVisibility(VISIBLE);
                return;
            default:
                break;
        }
    }

    public void setStepIconVisible(boolean value) {
        final int visible = value ? VISIBLE : GONE;
        mIvInStep.setVisibility(visible);
    }

    public interface OnRecordTouchListener {
        void onRecordPress(boolean start);

        void onRecordFinish();
    }
}
