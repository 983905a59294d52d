/*
 * The bottom overlay of a video page. It inflates video_play_bottom_layout and holds the play
 * button, the title and club sub-layouts, two music-name marquees, and a music cover with a
 * rotation and a Lottie animation. bindVideo fills these from a VideoItemData, taking the cover
 * and music text from the music info or, failing that, from the author. layoutBottomBar chooses
 * between the normal and aggregation arrangements and sets the bottom margin. The visibility it
 * sets decides which marquee later calls fill, start or stop. The listener receives music clicks,
 * is passed on to both sub-layouts, and can stop pauseMusicAnimations from starting anything.
 */
package com.baidu.nani.videoplay.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.PlaySettingUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.domain.data.VideoItemData;

public class VideoPlayBottomLayout extends FrameLayout {

    @BindView(R.id.layout_video_play_bottom)
    View mBottomLayout;

    @BindView(R.id.play_btn)
    ImageView mPlayButton;

    @BindView(R.id.video_play_club_layout)
    VideoPlayClubLayout mVideoPlayClubLayout;

    @BindView(R.id.video_play_title_layout)
    VideoPlayTitleLayout mVideoPlayTitleLayout;

    /**
     * 聚合模式下显示的音乐跑马灯
     */
    @BindView(R.id.marquee_music_below_container)
    MusicMarqueeView mMusicBelowMarqueeView;

    /**
     * 聚合模式下隐藏的音乐跑马灯
     */
    @BindView(R.id.music_name)
    MusicMarqueeView mMusicNameMarqueeView;

    /**
     * 聚合模式下隐藏
     */
    @BindView(R.id.layout_music_marquee)
    View mMusicMarqueeLayout;

    @BindView(R.id.music_cover_container)
    FrameLayout mMusicCoverContainerLayout;

    @BindView(R.id.music_cover)
    HeadImageView mMusicCoverView;

    @BindView(R.id.music_cover_animation)
    LottieAnimationView mMusicCoverAnimationView;

    /**
     * Created on the first startCoverRotation and tied to the view given then. Later calls reuse
     * it whatever view they pass.
     */
    private ObjectAnimator coverRotator;
    /**
     * Built on the first startPlayButtonAnim and reused on every later call.
     */
    private AnimatorSet playButtonAnimator;
    private PlayBottomButtonListener actionListener;
    /**
     * isFromMainPage makes adjustBottomBarByRate do nothing. isAggregation is stored by
     * layoutBottomBar and passed to the club layout on every bindVideo.
     */
    private boolean isFromMainPage,isAggregation;

    public VideoPlayBottomLayout(Context context) {
        this(context, null);
    }

    public VideoPlayBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(inflate(getContext(), R.layout.video_play_bottom_layout, this));
    }

    public void setFromMainPage(boolean mainPage) {
        isFromMainPage = mainPage;
    }

    /**
     * The same listener is also passed to the title and club sub-layouts, so one object handles
     * the actions of all three.
     */
    public void setOnPlayBottomButtonActionListener(PlayBottomButtonListener listener) {
        actionListener = listener;
        if (mVideoPlayTitleLayout != null) {
            mVideoPlayTitleLayout.setOnPlayBottomButtonActionListener(actionListener);
        }
        if (mVideoPlayClubLayout != null) {
            mVideoPlayClubLayout.setOnPlayBottomButtonActionListener(actionListener);
        }
    }

    public void stopAnimations() {
        stopMarquees();
        if (playButtonAnimator != null && playButtonAnimator.isRunning()) {
            playButtonAnimator.cancel();
        }
    }

    /**
     * Example: rate 0.6 with isMine true passes false to layoutBottomBar, which keeps the ds72 or
     * ds108 margin. A rate of 0.5 or less, or isMine false, passes true, which gives a base margin
     * of 0.
     */
    public void adjustBottomBarByRate(Activity activity, boolean isMine, boolean isAggregation) {
        if (!isFromMainPage) {
            ActivityHelper.getScreenRate(activity, rate -> {
                layoutBottomBar(rate <= 0.5f || !isMine, isAggregation);
            });
        }
    }

    public void layoutBottomBar(boolean isMine, boolean isAggregation) {
        if(mBottomLayout != null&&mVideoPlayClubLayout!=null&&mMusicBelowMarqueeView!=null
                &&mMusicNameMarqueeView!=null&&mMusicMarqueeLayout!=null) {
            ViewGroup.MarginLayoutParams params;
            // Existing margin params are reused. Otherwise a new MATCH_PARENT
            // FrameLayout.LayoutParams is used, and it carries no other values from the old
            // params.
            if (mBottomLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) mBottomLayout.getLayoutParams();
            } else {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            this.isAggregation=isAggregation;
            // Aggregation hides the club layout, the upper marquee row and its name marquee, and
            // shows the lower marquee. The other branch leaves all visibility as it is.
            if(isAggregation){
                mVideoPlayClubLayout.setVisibility(GONE);
                mMusicMarqueeLayout.setVisibility(GONE);
                mMusicBelowMarqueeView.setVisibility(VISIBLE);
                mMusicBelowMarqueeView.setTextSize(R.dimen.ds24);
                mMusicNameMarqueeView.setVisibility(GONE);
                params.bottomMargin = isMine ? 0 : ResourceUtil.getDimenPixelSize(R.dimen.ds108);

            }else {
                params.bottomMargin = isMine ? 0 : ResourceUtil.getDimenPixelSize(R.dimen.ds72);
            }
            // Example: aggregation with isMine false gives ds108 plus ds116, while non-aggregation
            // with isMine true gives 0. The extra term uses getDimenOffset, and the base margin
            // uses getDimenPixelSize.
            params.bottomMargin+=isAggregation?ResourceUtil.getDimenOffset(R.dimen.ds116):0;
            mBottomLayout.setLayoutParams(params);
        }
    }

    public void setUserNameVisible(boolean visible) {
        mVideoPlayTitleLayout.setUserNameVisible(visible);
    }

    public void startPlayButtonAnim() {
        // Scale from 1.5 to 1.0 and alpha from 0 to 1 run together over 100 ms. Each call restarts
        // the set and makes the button visible.
        if (playButtonAnimator == null) {
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mPlayButton, "scaleX", 1.5f, 1.0f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mPlayButton, "scaleY", 1.5f, 1.0f);
            ObjectAnimator aniAlpha = ObjectAnimator.ofFloat(mPlayButton, "alpha", 0f, 1.0f);
            playButtonAnimator = new AnimatorSet();
            playButtonAnimator.playTogether(scaleAnimatorX, scaleAnimatorY, aniAlpha);
            playButtonAnimator.setDuration(100);
        }
        playButtonAnimator.start();
        mPlayButton.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.music_name, R.id.music_cover_container})
    public void onMusicClick(View view) {
        if (actionListener != null) {
            actionListener.onMusicClick(view);
        }
    }

    public void pauseMusicAnimations() {
        //监听者可拦截音乐动画的启动

        if (actionListener != null && actionListener.interceptMusicAnimation()) return;

        // Only a visible marquee is started, so the one that layoutBottomBar hid stays still.
        if (mMusicNameMarqueeView != null && mMusicNameMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicNameMarqueeView.startMarquee();
        }

        if (mMusicBelowMarqueeView != null && mMusicBelowMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicBelowMarqueeView.startMarquee();
        }

        // The rotation is applied to the container, so everything inside it turns together, one
        // full turn every 10 s.
        if (mMusicCoverContainerLayout != null) {
            startCoverRotation(mMusicCoverContainerLayout);
        }

        // The isAnimating check keeps a running Lottie animation from being restarted.
        if(mMusicCoverAnimationView !=null&&!mMusicCoverAnimationView.isAnimating()){
            mMusicCoverAnimationView.playAnimation();
        }
    }

    public void bindVideo(VideoItemData videoItemData) {
        // The play button is shown only when autoplay is off and LoginUtils.sIsPlaying is false.
        // Otherwise its visibility is left unchanged.
        if (!PlaySettingUtils.isAutoPlay() && !LoginUtils.sIsPlaying ) {
            mPlayButton.setVisibility(View.VISIBLE);
        }

        mVideoPlayTitleLayout.bindVideoItem(videoItemData);
        // The name stays empty when there is neither music info nor author info, and any visible
        // marquee then gets empty text.
        String musicName = "";
        if (videoItemData.music_info != null && mMusicCoverView != null) {
            // music_type 1 shows a small ds44 cover loaded with type 0 and the original-sound text
            // with the music author. Other types make the cover fill its parent (-1 is
            // MATCH_PARENT) and show the music name and author.
            if (videoItemData.music_info.music_type == 1) {
                // Params are reset only when the size differs, which avoids a new layout request
                // on every bind.
                LayoutParams lp = (LayoutParams) mMusicCoverView.getLayoutParams();
                if (lp.width!=ScreenUtils.getDimensionPixelSize(R.dimen.ds44)||lp.height!=ScreenUtils.getDimensionPixelSize(R.dimen.ds44)) {
                    lp.width = ScreenUtils.getDimensionPixelSize(R.dimen.ds44);
                    lp.height = ScreenUtils.getDimensionPixelSize(R.dimen.ds44);
                    mMusicCoverView.setLayoutParams(lp);
                }
                mMusicCoverView.loadImageWithType(videoItemData.music_info.image, 0);
                musicName = NaniApplication2.getAppContext().getString(R.string.music_original_sound, videoItemData.music_info.author_name);
            } else {
                musicName = getResources().getString(R.string.music_name_author, videoItemData.music_info.name, videoItemData.music_info.author_name);
                LayoutParams lp = (LayoutParams) mMusicCoverView.getLayoutParams();
                if (lp.width!=-1||lp.height!=-1) {
                    //需要恢复布局，原创音乐要设置宽高位44dp
                    lp.width = -1;
                    lp.height = -1;
                    mMusicCoverView.setLayoutParams(lp);
                }
                mMusicCoverView.loadImage(videoItemData.music_info.image);
            }
        } else if (mMusicCoverView != null && videoItemData.author_info != null) {
            LayoutParams lp = (LayoutParams) mMusicCoverView.getLayoutParams();
            if (lp.width!=ScreenUtils.getDimensionPixelSize(R.dimen.ds44)||lp.height!=ScreenUtils.getDimensionPixelSize(R.dimen.ds44)) {
                lp.width = ScreenUtils.getDimensionPixelSize(R.dimen.ds44);
                lp.height =  ScreenUtils.getDimensionPixelSize(R.dimen.ds44);
                mMusicCoverView.setLayoutParams(lp);
            }
            mMusicCoverView.loadImageWithType(videoItemData.author_info.portrait, 0);
            musicName = NaniApplication2.getAppContext().getString(R.string.music_original_sound, videoItemData.author_info.getUserShowName());
        }

        if (mMusicNameMarqueeView != null && mMusicNameMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicNameMarqueeView.setText(musicName);
        }

        if (mMusicBelowMarqueeView != null && mMusicBelowMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicBelowMarqueeView.setText(musicName);
        }

        // Passes the isAggregation stored by the last layoutBottomBar, which is false if that
        // method has not run.
        mVideoPlayClubLayout.updateClubInfo(isAggregation,videoItemData.mClubInfo);
    }

    public void showClubLayout() {
        if (mVideoPlayClubLayout != null) {
            mVideoPlayClubLayout.startBackgroundAnimation();
        }
    }

    public void hideClubLayout() {
        if (mVideoPlayClubLayout != null) {
            mVideoPlayClubLayout.resetBackground();
        }
    }

    /**
     * Prepares the overlay for the next video. It resets visible marquees, clears the cover image,
     * stops all music animations, hides the play button and resets the club background.
     */
    public void resetMusic() {
        if (mMusicNameMarqueeView != null && mMusicNameMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicNameMarqueeView.resetMarquee();
        }

        if (mMusicBelowMarqueeView != null && mMusicBelowMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicBelowMarqueeView.resetMarquee();
        }

        if (mMusicCoverView != null) {
            mMusicCoverView.setImageDrawable(null);
        }
        stopMarquees();
        hidePlayButton();
        hideClubLayout();
    }

    public void hidePlayButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (mPlayButton != null && mPlayButton.getVisibility() == VISIBLE) {
            mPlayButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the play button with its pop-in animation and stops every music animation.
     */
    public void onVideoPaused() {
        startPlayButtonAnim();
        stopMarquees();
    }

    public void onVideoStopped() {
        stopMarquees();
    }

    /**
     * Stops the visible marquees, the cover rotation and the Lottie animation. stopAnimations,
     * resetMusic, onVideoPaused and onVideoStopped all rely on this method for that step.
     */
    public void stopMarquees() {
        if (mMusicNameMarqueeView != null && mMusicNameMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicNameMarqueeView.stopMarquee();
        }

        if (mMusicBelowMarqueeView != null && mMusicBelowMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicBelowMarqueeView.stopMarquee();
        }
        if (coverRotator != null && coverRotator.isRunning()) {
            coverRotator.end();
        }
        if(mMusicCoverAnimationView !=null&&mMusicCoverAnimationView.isAnimating()){
            mMusicCoverAnimationView.cancelAnimation();
        }
    }

    /**
     * 启动音乐封面旋转动画
     */
    private void startCoverRotation(View view) {
        if (coverRotator == null) {
            // One full turn every 10 s at constant speed, repeated without end and restarting from
            // 0 each time.
            coverRotator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
            coverRotator.setDuration(10 * 1000);
            coverRotator.setInterpolator(new LinearInterpolator());
            coverRotator.setRepeatCount(ValueAnimator.INFINITE);
            coverRotator.setRepeatMode(ValueAnimator.RESTART);
        }
        if (!coverRotator.isRunning()) {
            coverRotator.start();
        }
    }

    /**
     * Delegates to the title layout's follow animation for the given video, and resetTitle hides
     * that follow layout again.
     */
    public void updateTitle(VideoItemData data) {
        mVideoPlayTitleLayout.showFollowAnimation(data);
    }

    public void resetTitle() {
        mVideoPlayTitleLayout.hideFollowLayout();
    }
}
