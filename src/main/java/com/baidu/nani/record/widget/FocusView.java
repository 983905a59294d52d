/*
 * Focus indicator image. showAt moves it to a point and shrinks it from 1.5x to normal size over
 * 200 ms, first cancelling any running animation. Hiding goes through one shared runnable:
 * hideDelayed posts it on the main handler for 800 ms, cancelHide removes it, and hideNow runs it
 * at once and stops the animation. On detach the pending hide and the animation are both dropped,
 * so neither runs against a detached view.
 */
package com.baidu.nani.record.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.baidu.nani.corelib.util.MainHandler;

public class FocusView extends AppCompatImageView {

    private AnimatorSet focusAnimator;

    /**
     * A single instance is kept so that removeCallbacks in cancelHide matches the runnable that
     * was posted.
     */
    private Runnable hideRunnable = () -> setVisibility(INVISIBLE);

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showAt(int x, int y) {
        cancelAnimation();
        // x and y are set as translation, so the caller passes offsets from the view's laid-out
        // position, not absolute screen coordinates.
        this.setTranslationX(x);
        this.setTranslationY(y);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.5f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.5f, 1.0f);
        focusAnimator = new AnimatorSet();
        focusAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        focusAnimator.setDuration(200);
        focusAnimator.start();
    }

    private void cancelAnimation() {
        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.cancel();
        }
    }

    public void hideDelayed() {
        MainHandler.getInstance().postDelayed(hideRunnable, 800);
    }

    public void hideNow() {
        hideRunnable.run();
        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.cancel();
        }
    }

    public void cancelHide() {
        MainHandler.getInstance().removeCallbacks(hideRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHide();
        cancelAnimation();
    }
}
