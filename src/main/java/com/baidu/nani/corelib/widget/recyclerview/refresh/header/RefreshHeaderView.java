/*
 * Pull-to-refresh header showing one image that turns with the pull distance and spins while a
 * refresh runs. onUIPositionChange sets the angle directly from the indicator's percent, and
 * onUIRefreshBegin starts an endless rotation and registers refreshCompleteHook with the frame.
 * When the frame runs that hook, the header calls complete only after the spin has stopped, so the
 * frame's completion waits for the animation to end. Detaching cancels the animator and drops the
 * posted hook.
 */
package com.baidu.nani.corelib.widget.recyclerview.refresh.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshHandler;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshView;
import com.baidu.nani.corelib.widget.recyclerview.refresh.indicator.PtrIndicator;
import com.baidu.nani.corelib.widget.recyclerview.refresh.indicator.ResumeTask;

public class RefreshHeaderView extends LinearLayout implements PullRefreshHandler {
    private ImageView headerImage;
    private ObjectAnimator rotateAnimator;
    /**
     * If the spin is not running it completes at once; otherwise it waits for the animator to end,
     * because cancel() delivers onAnimationEnd to listeners and complete() then runs from that
     * callback.
     */
    private ResumeTask refreshCompleteHook = new ResumeTask() {
        @Override
        public void run() {
            if (!rotateAnimator.isRunning()) {
                complete();
            } else {
                rotateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        complete();
                        // The listener removes itself so later refresh cycles do not call
                        // complete() again through a stale listener.
                        animation.removeListener(this);
                    }
                });
                // Added before cancelling so the end callback is not missed.
                rotateAnimator.cancel();
            }
        }
    };

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.nani_list_head_layout, this);
        headerImage = (ImageView) findViewById(R.id.list_header_image);
        headerImage.setImageResource(R.drawable.home_up_loading);
        this.rotateAnimator = ObjectAnimator.ofFloat(headerImage, "rotation", 0.0f, 360.0f);
        this.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // With a duration of 500 ms per turn, this count limits any run that uses it to 101 turns;
        // refresh runs switch to infinite repeat in onUIRefreshBegin.
        this.rotateAnimator.setRepeatCount(100);
        this.rotateAnimator.setDuration(500);
        this.rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onUIReset(PullRefreshView frame) {

    }

    @Override
    public void onUIPullStart(PullRefreshView frame) {

    }

    @Override
    public void onUIRefreshPrepare(PullRefreshView frame) {

    }

    @Override
    public void onUIRefreshBegin(PullRefreshView frame) {
        frame.setRefreshCompleteHook(this.refreshCompleteHook);
        // Infinite repeat keeps the image spinning until the complete hook or onUIRefreshComplete
        // cancels it.
        this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotateAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PullRefreshView frame) {
        this.rotateAnimator.cancel();
    }

    @Override
    public void onUIPositionChange(PullRefreshView frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (status == 1 ||
                status == 2 ||
                (status == 4 && isUnderTouch)) {

            // 限制旋转角度
            float degree = ptrIndicator.getPercent() / ptrIndicator.getRatio() > 1.0f ? 360 : (int) (ptrIndicator.getPercent() / ptrIndicator.getRatio() * 360);
            // A zero duration applies the angle at once, so the image tracks the finger without
            // lag.
            headerImage.animate().rotation(degree).setDuration(0).start();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the hook if it was posted to this view, so it cannot run after the view has left
        // the window.
        removeCallbacks(refreshCompleteHook);
        rotateAnimator.cancel();
    }
}
