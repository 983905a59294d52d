package com.baidu.nani.record.animation;

import android.animation.Animator;
import android.view.View;

import com.baidu.nani.record.CancelTrackingAnimatorListener;

/**
 * Takes its views out of the layout when the animation that fades them out ends; a cancelled
 * animation leaves them as they are.
 */
public class HideAnimationListener extends CancelTrackingAnimatorListener {
    private final View[] views;

    public HideAnimationListener(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (cancelled) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
