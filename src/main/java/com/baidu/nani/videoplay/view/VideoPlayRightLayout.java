/*
 * Drives the right-hand action column of a video player page: comment, like and share counts, the
 * author portrait with its follow button, a join entry, and the like, follow, share-hint and
 * follow-tip animations. bindVideoItem copies one VideoItemData into these views. Click handlers
 * forward to a PlayRightActionListener, which decides what happens next. The like icon uses
 * built-in drawables until animation JSON, both icon URIs and a cover path have all been supplied,
 * and then switches to those resources. Two delayed tasks posted on MainHandler show a share hint
 * and a follow tip, and SharedPrefManager flags stop each from appearing again once it has run.
 */
package com.baidu.nani.videoplay.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.domain.data.VideoItemData;
import com.baidu.nani.videoplay.util.VideoItemHelper;

import org.json.JSONObject;

public class VideoPlayRightLayout extends FrameLayout {
    @BindView(R.id.cancel_agree_img)
    ImageView mCancelLikeView;
    @BindView(R.id.agree_container)
    View mAgreeLayout;
    @BindView(R.id.vote_layout)
    View mVoteLayout;
    @BindView(R.id.join_layout)
    LinearLayout mJoinLayout;
    @BindView(R.id.join_img)
    ImageView mJoinImg;
    @BindView(R.id.join_num)
    TextView mJoinText;
    @BindView(R.id.comment_num)
    TextView mCommentTextView;
    @BindView(R.id.share_num)
    TextView mShareTextView;
    @BindView(R.id.agree_img)
    LottieAnimationView mLikeImageView;
    @BindView(R.id.share_img)
    LottieAnimationView mShareImgView;
    @BindView(R.id.author_portrait)
    HeadImageView mPortraitImageView;
    @BindView(R.id.love_btn)
    LottieAnimationView mAttentionAnimationView;
    @BindView(R.id.agree_num)
    TextView mLikeTextView;
    @BindView(R.id.vote_ranking)
    TextView mVoteRankingTv;
    @BindView(R.id.author_info_container)
    FrameLayout mAuthorLayout;
    @BindView(R.id.stub_attention_tip)
    ViewStub mAttentionTipViewStub;
    /**
     * Read by bindSelfMode and showAttentionTip, so it should be set before either is called.
     */
    private boolean fromMainPage;
    private PlayRightActionListener playRightListener;
    /**
     * Posted with a 5 s delay by onFragmentVisibilityChanged. It sets the shown flag before
     * playing, so the hint counts as shown even if the animation is later cancelled. The end
     * listener puts the static share drawable back in place of the Lottie frames.
     */
    private Runnable shareHintTask = new Runnable() {
        @Override
        public void run() {
            if (mShareImgView != null) {
                SharedPrefManager.getInstance().putBoolean("has_show_share_genpai", true);
                mShareImgView.setAnimation("share_genpai.json");
                mShareImgView.setImageAssetsFolder("images/");
                mShareImgView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mShareImgView != null) {
                            mShareImgView.setImageResource(R.drawable.btn_play_share_bg);
                        }
                    }
                });
                mShareImgView.playAnimation();
            }
        }
    };
    /**
     * Null until pendingTipTask inflates the stub; hideAuthorTip tolerates that.
     */
    LottieAnimationView attentionTipView;
    /**
     * Holds the follow-tip task only between posting and running (the task nulls it itself), so
     * resetState can remove it while it is still pending.
     */
    private Runnable pendingTipTask;
    private TouchHelper touchHelper;
    /**
     * Together with coverPath and the two icon URIs, these form the remote like resources checked
     * by isLikeResourceReady.
     */
    private JSONObject animationJson;
    private String coverPath;
    private String likedIconUri;
    private String unlikedIconUri;

    public VideoPlayRightLayout(Context context) {
        this(context, null);
    }

    public VideoPlayRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout to this view and returns it, and ButterKnife fills every
        // @BindView field from it. All later view access depends on this running first.
        ButterKnife.bind(inflate(getContext(), R.layout.video_play_right_layout, this));
        // Lottie resolves the image assets named in its JSON under this assets folder.
        mLikeImageView.setImageAssetsFolder("images/");
        // Tells the owner when the follow animation that onAttentionClick started has finished.
        mAttentionAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAttentionAnimationView != null && playRightListener != null) {
                    playRightListener.onAttentionAnimationEnd();
                }
            }
        });
        touchHelper = new TouchHelper();
    }

    public void setIsFromMainPage(boolean formMainPage) {
        fromMainPage = formMainPage;
    }

    /**
     * Not clickable and parked at progress 1. Progress is not forced while isAnimating() reports true.
     */
    public void lockAttention() {
        mAttentionAnimationView.setClickable(false);
        if (mAttentionAnimationView.getProgress() != 1 && !mAttentionAnimationView.isAnimating()) {
            mAttentionAnimationView.setProgress(1);
        }
    }

    /**
     * Counterpart of lockAttention: clickable again and parked at progress 0, the unfollowed
     * frame.
     */
    public void unlockAttention() {
        mAttentionAnimationView.setClickable(true);
        if (mAttentionAnimationView.getProgress() != 0 && !mAttentionAnimationView.isAnimating()) {
            mAttentionAnimationView.setProgress(0);
        }
    }

    public void setCommentText(String text) {
        mCommentTextView.setText(text);
    }

    public void setOnPlayRightButtonActionListener(PlayRightActionListener listener) {
        playRightListener = listener;
    }
    /**
     * Each view is written only when its value differs, which avoids needless redraws as the same
     * item is rebound. The like control is always reset to the static ImageView, which drops any
     * Lottie like animation still showing.
     */
    public void bindVideoItem(VideoItemData videoItemData) {
        // Unparseable or missing counts fall back to 0 before formatting.
        if (mCommentTextView != null && !TextUtils.equals(mCommentTextView.getText().toString(), NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(videoItemData.comment_num, 0L)))) {
            mCommentTextView.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(videoItemData.comment_num, 0L)));
        }
        setLikeCount(videoItemData.agree_num);
        // The owner sees a "more" label in place of a share count.
        if (VideoItemHelper.isOwnVideo(videoItemData)) {
            mShareTextView.setText(R.string.music_home_category_more);
        } else {
            setShareCount(videoItemData.share_num);
        }
        // This first pass sets progress only from whether portrait and author data exist. The
        // follow block below recomputes it, and its result is the one that stays.
        if (videoItemData.author_info != null) {
            if (StringUtils2.isEmpty(videoItemData.author_info.portrait)) {
                if (mAttentionAnimationView != null && !mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 1) {
                    mAttentionAnimationView.setProgress(1);
                }
            } else {
                if (mPortraitImageView != null) {
                    mPortraitImageView.loadPortrait(videoItemData.author_info.portrait, 0);
                }
            }
        } else {
            if (mAttentionAnimationView != null && !mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 0) {
                mAttentionAnimationView.setProgress(0);
            }
        }
        if (mAttentionAnimationView != null) {
            // Own videos and followed authors get a locked button at progress 1; every other case
            // is clickable at progress 0. Progress is left alone while the view is animating. This
            // overrides the progress set above from the portrait check.
            if (VideoItemHelper.isOwnVideo(videoItemData) || (videoItemData.author_info != null && TextUtils.equals("1", videoItemData.author_info.is_follow))) {
                if (mAttentionAnimationView.isClickable()) {
                    mAttentionAnimationView.setClickable(false);
                }
                if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 1) {
                    mAttentionAnimationView.setProgress(1);
                }
            } else if (!VideoItemHelper.isOwnVideo(videoItemData)) {
                if (!mAttentionAnimationView.isClickable()) {
                    mAttentionAnimationView.setClickable(true);
                }
                if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 0) {
                    mAttentionAnimationView.setProgress(0);
                }
            }
        }
        // Both branches hide the Lottie like view and show the static ImageView. The icon follows
        // the like state, using the remote URI when the resources are ready and the bundled
        // drawable otherwise. The selected flag records the liked state for refreshLikeIcon.
        if (TextUtils.equals("1", videoItemData.is_agreed)) {
            if (mLikeImageView != null && mLikeImageView.getVisibility() == VISIBLE) {
                mLikeImageView.setVisibility(INVISIBLE);
            }
            if (mCancelLikeView != null) {
                if (mCancelLikeView.getVisibility() != VISIBLE) {
                    mCancelLikeView.setVisibility(VISIBLE);
                }
                if (isLikeResourceReady()) {
                    mCancelLikeView.setImageURI(Uri.parse(likedIconUri));
                } else {
                    mCancelLikeView.setImageResource(R.drawable.btn_play_liked);
                }
                mCancelLikeView.setSelected(true);
            }
        } else {
            if (mLikeImageView != null && mLikeImageView.getVisibility() == VISIBLE) {
                mLikeImageView.setVisibility(INVISIBLE);
            }
            if (mCancelLikeView != null) {
                if (mCancelLikeView.getVisibility() != VISIBLE) {
                    mCancelLikeView.setVisibility(VISIBLE);
                }
                if (isLikeResourceReady()) {
                    mCancelLikeView.setImageURI(Uri.parse(unlikedIconUri));
                } else {
                    mCancelLikeView.setImageResource(R.drawable.btn_play_like);
                }
                mCancelLikeView.setSelected(false);
            }
        }
        // The duration is parsed as whole units: "16" hides the join entry, while "15", an empty
        // value or an unparseable one (read as 0) shows it. A stats event is reported on every
        // bind that shows it.
        if (ParseUtils.parseIntOrDefault(videoItemData.video_duration, 0) > 15) {
            mJoinLayout.setVisibility(GONE);
        } else {
            mJoinLayout.setVisibility(VISIBLE);
            StatsReporter.report((new StatsEvent("c13152")).addParam("obj_locate", 2));
        }
    }

    /**
     * When visible, the share hint is scheduled only from index 2 onward and only until it has
     * been shown once. When hidden, any pending hint is cancelled, so it plays only if the page
     * stays visible for the full 5 s.
     */
    public void onFragmentVisibilityChanged(boolean isVisible, int index1) {
        if (isVisible) {
            boolean hadGuide = SharedPrefManager.getInstance().getBoolean("has_show_share_genpai", false);
            if (index1 >= 2 && !hadGuide) {
                MainHandler.getInstance().postDelayed(shareHintTask, 5000);
            }
        } else {
            if (shareHintTask != null) {
                MainHandler.getInstance().removeCallbacks(shareHintTask);
            }
        }
    }

    /**
     * Also hides the follow tip, so one call stops both overlays.
     */
    public void stopShareAnimation() {
        if (mShareImgView.isAnimating()) {
            mShareImgView.cancelAnimation();
        }
        hideAuthorTip();
    }

    public void cancelShareHint() {
        if (shareHintTask != null) {
            MainHandler.getInstance().removeCallbacks(shareHintTask);
        }
    }

    /**
     * Own videos show the "more" icon in the share slot. Outside the main page, the owner's own
     * video also tracks the activity's slide rate: a rate at or below 0.5 is treated as slid back,
     * and the bottom margin is recomputed on each change.
     */
    public void bindSelfMode(Activity activity, boolean isSelf, boolean isConcern) {
        if (isSelf) {
            mShareImgView.setImageResource(R.drawable.btn_play_more);
        } else {
            mShareImgView.setImageResource(R.drawable.btn_play_share_bg);
        }
        if (!fromMainPage) {
            if (isSelf) {
                ActivityHelper.addSlideRateListener(activity, rate -> updateBottomMargin(rate <= 0.5F, isConcern));
            }
        }
    }

    /**
     * The parent must use RelativeLayout.LayoutParams, or the cast fails. The margin is ds196 +
     * ds116, plus ds108 when not back, for followed content, and ds156, plus ds72 when not back,
     * otherwise. The followed case also hides the author block.
     */
    public void updateBottomMargin(boolean isBack, boolean isConcern) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (isConcern) {
            params.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.ds196);
            params.bottomMargin += (isBack ? 0 : ResourceUtil.getDimensionPixelSize(R.dimen.ds108));
            hideAuthorLayout();
        } else {
            params.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.ds156);
            params.bottomMargin += (isBack ? 0 : ResourceUtil.getDimensionPixelSize(R.dimen.ds72));
        }
        params.bottomMargin += (isConcern ? ResourceUtil.getDimensionPixelOffset(R.dimen.ds116) : 0);
        setLayoutParams(params);
    }

    /**
     * Puts the portrait back to its placeholder and drops both the visible tip and any pending
     * one, ready for the next item.
     */
    public void resetState() {
        if (mPortraitImageView != null) {
            mPortraitImageView.loadDefault(Integer.valueOf(R.drawable.default_circle_bg));
        }
        hideAuthorTip();
        if (pendingTipTask != null) {
            MainHandler.getInstance().removeCallbacks(pendingTipTask);
        }
    }

    /**
     * Each of the four like-resource setters calls refreshLikeIcon, so they can arrive in any
     * order. The icon switches as soon as the last one is set.
     */
    public void setAnimationJson(JSONObject animationJson) {
        this.animationJson = animationJson;
        refreshLikeIcon();
    }

    /**
     * The cover is also handed to touchHelper, which uses it in dispatchTouch.
     */
    public void setCoverImage(String coverPath, int widthPixels, int heightPixels) {
        if (touchHelper != null) {
            touchHelper.setImage(widthPixels, heightPixels, coverPath);
        }
        this.coverPath = coverPath;
        refreshLikeIcon();
    }

    public void setUnlikedIconUri(String unlikedIconUri) {
        this.unlikedIconUri = unlikedIconUri;
        refreshLikeIcon();
    }

    public void setLikedIconUri(String likedIconUri) {
        this.likedIconUri = likedIconUri;
        refreshLikeIcon();
    }

    /**
     * Does nothing until all resources are ready, which leaves the bundled drawables in place. The
     * selected flag set by bindVideoItem or showUnlikedState picks which URI to show.
     */
    public void refreshLikeIcon() {
        if (isLikeResourceReady()) {
            mLikeImageView.setAnimation(animationJson);
            mCancelLikeView.setImageURI(Uri.parse(mCancelLikeView.isSelected() ? likedIconUri : unlikedIconUri));
        }
    }

    /**
     * Empty strings count as missing, as null ones do.
     */
    private boolean isLikeResourceReady() {
        return animationJson != null && !StringUtils2.isEmpty(likedIconUri) && !StringUtils2.isEmpty(unlikedIconUri) && !StringUtils2.isEmpty(coverPath);
    }

    @OnClick(R.id.join_layout)
    public void onJoinClick(View view) {
        if (playRightListener != null) {
            playRightListener.onJoinClick(view);
        }
    }

    @OnClick(R.id.author_portrait)
    public void onPortraitClick(View view) {
        if (playRightListener != null) {
            playRightListener.onPortraitClick(view);
        }
    }

    @OnClick(R.id.comment_container)
    public void onCommentClick() {
        if (playRightListener != null) {
            playRightListener.onCommentClick(false);
        }
    }

    /**
     * The like action itself is the listener's job; it can call showLikeAnimation or
     * showUnlikedState back.
     */
    @OnClick(R.id.agree_container)
    public void onLikeContainerClick() {
        if (playRightListener != null) {
            playRightListener.onLikeClick(0);
        }
    }


    @OnClick(R.id.share_container)
    public void onShareClick() {
        if (playRightListener != null) {
            playRightListener.onShareClick();
        }
    }

    /**
     * The follow animation and tip dismissal happen only when the listener accepts the click by
     * returning true. When the animation ends, the listener added in the constructor calls
     * onAttentionAnimationEnd.
     */
    @OnClick(R.id.love_btn)
    public void onAttentionClick() {
        if (playRightListener != null) {
            boolean result = playRightListener.onAttentionClick();
            if (result) {
                mAttentionAnimationView.playAnimation();
                hideAuthorTip();
            }
        }
    }

    /**
     * The static icon is removed from layout while the Lottie view plays. The follow tip is
     * considered only when the author block is visible.
     */
    public void showLikeAnimation(VideoItemData videoItemData) {
        mCancelLikeView.setVisibility(GONE);
        mLikeImageView.setVisibility(VISIBLE);
        mLikeImageView.playAnimation();
        if (mAuthorLayout.getVisibility() == VISIBLE) {
            showAttentionTip(videoItemData);
        }
    }

    /**
     * Mirrors the unliked branch of bindVideoItem, for use right after an unlike without a full
     * rebind.
     */
    public void showUnlikedState() {
        mLikeImageView.setVisibility(INVISIBLE);
        mCancelLikeView.setVisibility(VISIBLE);
        if (isLikeResourceReady()) {
            mCancelLikeView.setImageURI(Uri.parse(unlikedIconUri));
        } else {
            mCancelLikeView.setImageResource(R.drawable.btn_play_like);
        }
        mCancelLikeView.setSelected(false);
    }

    /**
     * The raw string is compared to the displayed text, and the parsed, formatted value is what
     * gets written.
     */
    public void setLikeCount(String likeCount) {
        if (mLikeTextView != null && !TextUtils.equals(mLikeTextView.getText().toString(), likeCount)) {
            mLikeTextView.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(likeCount, 0L)));
        }
    }

    /**
     * Same pattern as the comment count: compares formatted text and writes only on change.
     */
    public void setShareCount(String shareCount) {
        if (mShareTextView != null && !TextUtils.equals(mShareTextView.getText().toString(), NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(shareCount, 0L)))) {
            mShareTextView.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(shareCount, 0L)));
        }
    }

    /**
     * Acts only while the author block is visible. It clears the global tip-showing flag and stops
     * and hides the tip if it was inflated.
     */
    public void hideAuthorTip() {
        if (mAuthorLayout.getVisibility() == VISIBLE) {
            FeatureSwitchManager.getInstance().setAttentionTipShowing(false);
            if (attentionTipView != null) {
                attentionTipView.cancelAnimation();
                attentionTipView.setVisibility(GONE);
            }
        }
    }

    // After a like on the main page, shows the follow hint below the author once.
    private void showAttentionTip(VideoItemData videoItemData) {
        // When the conditions hold, the tip-showing flag is set at once and the tip is built 2 s
        // later. If they fail, the one-time flag is stored anyway, so only the first like on which
        // the check runs can ever show the tip.
        if (!SharedPrefManager.getInstance().getBoolean("key_main_page_video_pay_attention_after_praise", false) && fromMainPage && videoItemData != null && !VideoItemHelper.isOwnVideo(videoItemData) && !VideoItemHelper.shouldSkipAttentionTip(videoItemData)) {
            FeatureSwitchManager.getInstance().setAttentionTipShowing(true);
            pendingTipTask = () -> {
                // The conditions are checked again because the stored flag may have changed during
                // the delay. Whatever the outcome, the one-time flag is stored afterwards.
                if (!SharedPrefManager.getInstance().getBoolean("key_main_page_video_pay_attention_after_praise", false) && fromMainPage && videoItemData != null && !VideoItemHelper.isOwnVideo(videoItemData) && !VideoItemHelper.shouldSkipAttentionTip(videoItemData)) {
                    // The margin must be set on the stub before inflate, because the inflated view
                    // takes over the stub's layout params. Example: an author block at y 300 with
                    // height 90 gives 300 + 30 = 330.
                    FrameLayout.LayoutParams params = (LayoutParams) mAttentionTipViewStub.getLayoutParams();
                    params.topMargin = (int) (mAuthorLayout.getY() + mAuthorLayout.getHeight() / 3);
                    attentionTipView = (LottieAnimationView) mAttentionTipViewStub.inflate();
                    attentionTipView.playAnimation();
                    attentionTipView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hideAuthorTip();
                        }
                    });
                    // The tip closes either when its animation ends or on a tap.
                    attentionTipView.setOnClickListener(view -> hideAuthorTip());
                } else {
                    FeatureSwitchManager.getInstance().setAttentionTipShowing(false);
                }
                SharedPrefManager.getInstance().putBoolean("key_main_page_video_pay_attention_after_praise", true);
                pendingTipTask = null;
            };
            MainHandler.getInstance().postDelayed(pendingTipTask, 2 * 1000);
        } else {
            if (!SharedPrefManager.getInstance().getBoolean("key_main_page_video_pay_attention_after_praise", false)) {
                SharedPrefManager.getInstance().putBoolean("key_main_page_video_pay_attention_after_praise", true);
            }
        }
    }

    /**
     * Passes the touch point and parent to touchHelper, which was given the cover image by
     * setCoverImage.
     */
    public void dispatchTouch(Context context, ViewGroup parentGroup, float touchX, float touchY) {
        if (touchHelper != null) {
            touchHelper.showAt(context, parentGroup, touchX, touchY);
        }
    }

    /**
     * INVISIBLE keeps the block's space in layout. Afterwards hideAuthorTip does nothing, because
     * it checks this visibility.
     */
    public void hideAuthorLayout() {
        mAuthorLayout.setVisibility(INVISIBLE);
    }
}
