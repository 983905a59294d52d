/*
 * A like button for one comment: it shows the item's agree state and count, and toggles them on
 * tap. A tap must pass the network and login checks. It then tells the LikeListener the tid, pid
 * and agree state from before the toggle, and flips the flag and count on the PostItemData in
 * place. Unliking redraws at once. Liking plays a scale animation and redraws through setData when
 * the animation ends. mCanClick blocks taps while the animation runs; setData and the animation's
 * end set it back to true.
 */
package com.baidu.nani.videoplay.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.videoplay.comment.contract.LikeListener;

/**
 * 功能说明:[动态评论中的点赞按钮]
 */
public class CommentPraiseView extends LinearLayout implements View.OnClickListener {
    private TextView mLikeNumTv;
    private ImageView mLikeButton;
    private ImageView mLikeAniImg;
    private PostItemData mPostItem;
    private LikeListener mLikeInterface;
    /**
     * Built on the first like and reused by every later one.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * False only while the like animation runs, so taps cannot toggle mid-animation.
     */
    private boolean mCanClick = true;

    public CommentPraiseView(Context context) {
        super(context);
        initView();
    }

    public CommentPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_praise_layout, this);
        mLikeNumTv = (TextView) findViewById(R.id.tv_comment_like_num);
        mLikeButton = (ImageView) findViewById(R.id.img_like_button);
        mLikeAniImg = (ImageView) findViewById(R.id.img_like_ani);
        setClickable(true);
        setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setLikeInterface(LikeListener likeInterface) {
        mLikeInterface = likeInterface;
    }

    public void setData(PostItemData postItemData) {
        // Resetting here lets a rebound row accept taps even if an earlier animation never ended.
        mCanClick = true;
        if (postItemData == null) {
            this.setVisibility(View.GONE);
        } else {
            mPostItem = postItemData;
            this.setVisibility(View.VISIBLE);
            mLikeAniImg.setVisibility(View.GONE);
            // The button image and count color follow the agree state.
            if (mPostItem.getHasAgreed()) {
                mLikeButton.setImageResource(R.drawable.btn_comment_like_n);
                mLikeNumTv.setTextColor(getResources().getColor(R.color.comment_like_txt_color));
            } else {
                mLikeButton.setImageResource(R.drawable.btn_comment_like_s);
                mLikeNumTv.setTextColor(getResources().getColor(R.color.font_c));
            }
            // Negative counts show as "0"; for example, -1 after unliking a count of 0.
            if(mPostItem.getAgreeNum() >= 0) {
                mLikeNumTv.setText(NumberUtils.formatCount(mPostItem.getAgreeNum()));
            } else {
                mLikeNumTv.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A row whose PostItemData or listener was never set ignores taps.
        if (mPostItem == null || mLikeInterface == null || !mCanClick) {
            return;
        }
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getContext(), ResourceUtil.getStringById(R.string.please_check_network));
            return;
        }
        // The context is cast to Activity, so this view must live in an Activity context. When
        // login is not ensured, nothing changes.
        if (!LoginManager.getInstance().ensureLoggedIn((Activity) getContext())) {
            return;
        }
        // 回调点赞成功，外部可以发请求
        if (mLikeInterface != null) {
            // Receives the state before the toggle, so true means the user is removing a like.
            mLikeInterface.onLikeChanged(mPostItem.tid, mPostItem.pid, mPostItem.getHasAgreed());
        }
        if (mPostItem.getHasAgreed()) {
            mPostItem.setAgree(false);
            // For example, a count of 3 becomes 2, and setData redraws the unliked state at once.
            mPostItem.setAgreeNum(mPostItem.getAgreeNum() - 1);
            setData(mPostItem);
        } else {
            // The flag and count change right after start(), and the visible state catches up when
            // onAnimationEnd calls setData.
            startLikeAnimation();
            mPostItem.setAgree(true);
            mPostItem.setAgreeNum(mPostItem.getAgreeNum() + 1);
        }
        StatsEvent event = new StatsEvent("c13128");
        event.addParam("uid", NaniApplication2.getUid());
        event.addParam("tid", mPostItem.tid);
        // Read after the toggle, so "1" is sent for a new like and "0" for an unlike.
        event.addParam("obj_type", mPostItem.getHasAgreed() ? "1" : "0");
        StatsReporter.report(event);
    }

    private void startLikeAnimation() {
        mLikeAniImg.setVisibility(View.VISIBLE);
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
            // Both axes scale from 0 up to 1.2 and settle at 1.0, giving a pop that overshoots.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLikeAniImg, "scaleX", new float[]{0.0f, 1.2f, 1.0f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLikeAniImg, "scaleY", new float[]{0.0f, 1.2f, 1.0f});
            mAnimatorSet.playTogether(scaleX, scaleY);
            mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLikeAniImg.setVisibility(View.GONE);
                    mCanClick = true;
                    setData(mPostItem);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mCanClick = false;
                    mLikeAniImg.setVisibility(View.VISIBLE);
                }
            });
        }
        mAnimatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorSet != null) {
            // AnimatorSet.cancel also calls onAnimationEnd, which hides the overlay, re-enables
            // taps and redraws.
            mAnimatorSet.cancel();
        }
    }
}
