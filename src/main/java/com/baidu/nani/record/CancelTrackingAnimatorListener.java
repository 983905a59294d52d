/*
 * Animator listener base that records in cancelled whether the current run was cancelled: start
 * clears it and cancel sets it, so a subclass can check it in onAnimationEnd, which Animator calls
 * after onAnimationCancel.
 */
package com.baidu.nani.record;

import android.animation.Animator;

public abstract class CancelTrackingAnimatorListener implements Animator.AnimatorListener {
    protected boolean cancelled = false;

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

}
