/*
 * Makes its views visible as the fade-in animation starts, so they are seen from its first frame.
 * Null entries in the view list are skipped.
 */
package com.baidu.nani.record.animation;

import android.animation.Animator;
import android.view.View;

import com.baidu.nani.record.CancelTrackingAnimatorListener;

/**
 * Makes its views visible when the animation that fades them in starts.
 */
public class ShowAnimationListener extends CancelTrackingAnimatorListener {
    private final View[] views;

    public ShowAnimationListener(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Nothing here checks whether the animation was cancelled.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
