/*
 * Shows a floating post-guide image and hides it on a click or after six seconds. checkAndShow
 * waits 1.5 s on the main handler, and then, if the spring activity switch is on and button data
 * exists, it compares the day stored under "show_home_post_guide" with today. It shows the guide
 * the first time ever, or again on a new day when show_role is 1, and then records today. showView
 * loads the image, starts an endless bobbing animation and schedules hideRunnable; hide fades and
 * shrinks the view and cancels both the bob and the pending timer.
 */
package com.baidu.nani.corelib.springactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.featureSwitch.SpringItemData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;

import java.util.Date;

public class PostGuidePresenter implements View.OnClickListener {
    private TbVImageView postGuideView;
    private Context context;
    private SpringItemData.SpringPostBtn postBtnData;
    private ValueAnimator animator;
    /**
     * Posted by showView after 6 s and removed again by hide, so a click followed by the timer
     * does not hide twice.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };


    public PostGuidePresenter(Context context, TbVImageView postGuideView) {
        this.context = context;
        this.postGuideView = postGuideView;
        this.postGuideView.setOnClickListener(this);
    }

    public void checkAndShow() {
        MainHandler.getInstance().postDelayed(() -> {
            if (FeatureSwitchManager.getInstance().isSpringActivityEnabled() && FeatureSwitchManager.getInstance().getSpringPostBtn() != null) {
                postBtnData = FeatureSwitchManager.getInstance().getSpringPostBtn();
                // An empty default means the guide has never been shown.
                String lastShowDay = SharedPrefManager.getInstance().getString("show_home_post_guide", "");
                String currentDay = NumberUtils.formatDay(new Date(System.currentTimeMillis()));
                boolean showPostGuide = false;
                if (StringUtils2.isEmpty(lastShowDay)) {
                    showPostGuide = true;
                } else if (postBtnData.show_role == 1 && !lastShowDay.equals(currentDay)) {
                    showPostGuide = true;
                }

                if (showPostGuide) {
                    showView();
                    // The day is saved only after showing, so a day with no display leaves the old
                    // value.
                    SharedPrefManager.getInstance().putString("show_home_post_guide", currentDay);
                }
            }
        }, 1500L);

    }

    @Override
    public void onClick(View v) {
        // postBtnData is null until checkAndShow has run, and then a click only hides and reports.
        if (postBtnData != null && !StringUtils2.isEmpty(postBtnData.jump_url)) {
            UriRouter.open(context, postBtnData.jump_url);
        }
        hide();
        // The stats event is sent on every click, with or without a jump URL.
        StatsReporter.report(new StatsEvent("c12985"));
    }

    private void showView() {
        postGuideView.setVisibility(View.VISIBLE);
        postGuideView.placeholderId = R.drawable.transparent_bg;
        // The bundled spring image is what appears when loading the remote image fails.
        postGuideView.errorId = R.drawable.spring_post_guide;
        if (!StringUtils2.isEmpty(postBtnData.image_url)) {
            postGuideView.loadImage(postBtnData.image_url);
        }

        MainHandler.getInstance().postDelayed(hideRunnable, 6000L);

        // With y pixels of ds8, each 1 s cycle moves from -y down to 0 and back to -y, then
        // restarts, so the view bobs without a jump.
        float y = context.getResources().getDimensionPixelSize(R.dimen.ds8);
        animator = ObjectAnimator.ofFloat(postGuideView, "translationY", -y, 0, -y);
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    public void hide() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(postGuideView, "alpha", 1.0f, 0);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(postGuideView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(postGuideView, "scaleY", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the 500 ms shrink ends, so the view stays visible while it
                // shrinks.
                postGuideView.setVisibility(View.GONE);
            }
        });
        set.start();
        MainHandler.getInstance().removeCallbacks(hideRunnable);
        if (animator != null) {
            animator.cancel();
        }
    }
}
