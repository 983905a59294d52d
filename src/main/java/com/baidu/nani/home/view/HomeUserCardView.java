/*
 * A card for one suggested user that shows the avatar, name and intro, plus a Lottie follow
 * button. setData stores the user and hides the button when the user is already followed. A tap on
 * the button, or triggerAttentionClick, first requires a network connection. If the viewer is not
 * logged in, it registers a login callback and opens login, and the follow runs after login
 * completes. performAttention plays the button animation, hides the button when the animation
 * ends, and reports the stored user to the attention listener. A tap on the avatar opens that
 * user's profile through UriRouter.
 */
package com.baidu.nani.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;

public class HomeUserCardView extends FrameLayout {

    @BindView(R.id.user_avatar)
    HeadImageView mUserAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_intro)
    TextView mUserIntro;
    @BindView(R.id.attention)
    LottieAnimationView mAttention;

    private OnAttentionClickListener attentionClickListener;
    private UserItemData userData;

    public HomeUserCardView(Context context) {
        this(context, null);
    }

    public HomeUserCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeUserCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_user_layout, this);
        ButterKnife.bind(this);

        // The placeholder and error drawables are assigned after binding because mUserAvatar is
        // only filled by ButterKnife.bind.
        mUserAvatar.placeholderId = R.drawable.default_rectangle_bg;
        mUserAvatar.errorId = R.drawable.default_rectangle_bg;

        adjustHeight();
    }

    public void adjustHeight() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 3);
        setLayoutParams(params);
    }

    public void setData(UserItemData userItemData) {
        if (userItemData == null) {
            return;
        }
        this.userData = userItemData;

        mUserAvatar.startLoad(userItemData.portrait, 1);
        mUserName.setText(userItemData.getUserShowName());
        mUserIntro.setText(userItemData.intro);
        // A value of "1" hides the button with INVISIBLE, which keeps its space in the layout. Any
        // other value, null included, shows it.
        if ("1".equals(userItemData.is_follow)) {
            mAttention.setVisibility(INVISIBLE);
        } else {
            mAttention.setVisibility(VISIBLE);
        }
    }

    public void triggerAttentionClick() {
        // This goes through the same network and login checks as a real tap on the button.
        onAttentionClick(mAttention);
    }

    public void setAttentionVisible(boolean isShow) {
        if (isShow) {
            // Resetting the progress to 0 shows the button at the start of its animation rather
            // than at the end frame of an earlier play.
            mAttention.setProgress(0);
            mAttention.setVisibility(VISIBLE);
        } else {
            mAttention.setVisibility(INVISIBLE);
        }
    }

    @OnClick(R.id.attention)
    public void onAttentionClick(final View view) {
        if (NetworkUtil.isNetConnected()) {
            if (NaniApplication2.isLoggedIn()) {
                //点击未关注发起关注请求
                performAttention(view);
            } else {
                //点击未登录弹出登录页面
                LoginManager.getInstance().setLoginListener(new LoginListener() {
                    @Override
                    public void onLoginComplete() {
                        //登录成功关注
                        performAttention(mAttention);
                    }
                });

                // When the context is not an Activity, the callback is still registered but no
                // login screen is opened.
                if (getContext() instanceof Activity) {
                    LoginManager.getInstance().startPassLogin((Activity) getContext());
                }
            }
        } else {
            ToastUtil.showShortToast(getContext(), R.string.no_net);
        }
    }

    private void performAttention(View view) {
        // Runs only when a listener is set, the button is visible, and mAttention is not animating.
        if (attentionClickListener != null && mAttention.getVisibility() == View.VISIBLE && !mAttention.isAnimating()) {
            // The end listener removes itself so that repeated follows do not pile up listeners on
            // the same animation view.
            mAttention.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mAttention.removeAnimatorListener(this);

                    mAttention.setVisibility(INVISIBLE);
                }
            });
            // The attention listener below is called right after the animation starts, not when it
            // finishes.
            mAttention.playAnimation();

            attentionClickListener.onUserItemClick(view, userData);
        }
    }

    @OnClick(R.id.user_avatar)
    public void onUserClick(View view) {
        Bundle params = new Bundle();
        // The profile route receives the stored user's user_id as "uid" and "2" as "from".
        params.putString("uid", userData.user_id);
        params.putString("from", "2");
        UriRouter.open(getContext(), "com.baidu.nani://usercenter", params);
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        attentionClickListener = listener;
    }
}
