package com.baidu.nani.videoplay.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.nani.R;

/**
 * The heart that a double tap shows where the finger touched.
 */
public class TouchHelper {
    private final int[] rotations = {330, 340, 350, 0, 10, 20, 30};
    private int rotationIndex;

    /**
     * Adds a heart to the frame, anchored at its bottom centre on the touch point and turned by the
     * next of the rotations in turn. It squeezes for 120 ms, holds, then fades while growing, and
     * leaves the frame when done.
     */
    public void showAnimation(Context context, final ViewGroup frame, float x, float y) {
        final ImageView heart = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.like);
        heart.setImageDrawable(drawable);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        heart.setX(x - width / 2);
        heart.setY(y - height);
        heart.setPivotX(width / 2);
        heart.setPivotY(height);
        heart.setRotation(rotations[rotationIndex]);
        rotationIndex = (rotationIndex + 1) % rotations.length;
        frame.addView(heart, new ViewGroup.LayoutParams(width, height));

        ObjectAnimator squeeze = ObjectAnimator.ofPropertyValuesHolder(heart,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f, 0.75f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f, 0.75f));
        squeeze.setDuration(120);
        ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder(heart,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.8f));
        fade.setDuration(500);
        fade.setStartDelay(450);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(squeeze, fade);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                frame.removeView(heart);
            }
        });
        animatorSet.start();
    }
}
