/*
 * Connects a VideoPlayFragment to the views of its layout. The constructor looks up each required
 * id under the given root, writes typed references into the fragment's fields, and hooks thirteen
 * views to click handlers on the fragment. Some views get both a field and a listener, some get
 * only a field, and the comment and share containers get only a listener. Two pairs of views share
 * one handler: the portrait and the user name both call onPortraitClick, and the join and
 * fast-join layouts both call onJoinLayoutClick, each passing the clicked view. The binder keeps
 * every view that carries a listener, so that unbind can later clear the fragment's fields and
 * detach all listeners, once.
 */
package com.baidu.nani.videoplay;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.widget.VideoLoadingView;
import com.baidu.nani.widget.VideoPlaySharedElementView;

public class VideoPlayFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; a null value marks the bindings as already
     * cleared.
     */
    private VideoPlayFragment target;
    /**
     * This field and the view fields below exist so unbind can remove listeners;
     * commentContainerView and shareContainerView are the only handles kept to those two
     * containers, since the fragment gets no field for them.
     */
    private View              portraitView;
    private View              loveBtnView;
    private View              userNameView;
    private View              activityContainerView;
    private View              musicNameView;
    private View              musicCoverContainerView;
    private View              backBtnView;
    private View              agreeContainerView;
    private View              joinLayoutView;
    private View              fastJoinLayoutView;
    private View              clubContainerView;
    private View              commentContainerView;
    private View              shareContainerView;

    /**
     * Every lookup is required: a missing id or a view of the wrong class makes the Utils call
     * throw, naming the field or method from its description string, so the layout must contain
     * all of these ids.
     */
    public VideoPlayFragment_ViewBinding(final VideoPlayFragment videoPlayFragment, View view) {
        this.target = videoPlayFragment;
        // Fields with no listener are filled by findRequiredViewAsType, which finds and casts in
        // one step. Views that also take a listener are first found with findRequiredView and then
        // cast separately, so the uncast View can be kept for unbind.
        videoPlayFragment.mQuickVideoView = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'mQuickVideoView'", QuickVideoView.class);
        videoPlayFragment.mCoverImageView = Utils.findRequiredViewAsType(view, R.id.video_cover, "field 'mCoverImageView'", VideoPlaySharedElementView.class);
        View portrait = Utils.findRequiredView(view, R.id.author_portrait, "field 'mPortraitImageView' and method 'onPortraitClick'");
        videoPlayFragment.mPortraitImageView = Utils.castView(portrait, R.id.author_portrait, "field 'mPortraitImageView'", HeadImageView.class);
        this.portraitView = portrait;
        // Passes the clicked view on, which lets the user name below share onPortraitClick with
        // the portrait.
        portrait.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onPortraitClick(v);
            }
        });
        View loveBtn = Utils.findRequiredView(view, R.id.love_btn, "field 'mAttentionAnimationView' and method 'onAttentionClick'");
        videoPlayFragment.mAttentionAnimationView = Utils.castView(loveBtn, R.id.love_btn, "field 'mAttentionAnimationView'", LottieAnimationView.class);
        this.loveBtnView = loveBtn;
        // The debouncing listener swallows rapid repeat taps, so a burst of taps yields a single
        // onAttentionClick; each anonymous listener captures the fragment.
        loveBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onAttentionClick();
            }
        });
        videoPlayFragment.mTitleTextView = Utils.findRequiredViewAsType(view, R.id.video_title, "field 'mTitleTextView'", TextView.class);
        videoPlayFragment.mActivityTextView = Utils.findRequiredViewAsType(view, R.id.video_activity, "field 'mActivityTextView'", TextView.class);
        videoPlayFragment.mActivityImg = Utils.findRequiredViewAsType(view, R.id.activity_img, "field 'mActivityImg'", ImageView.class);
        videoPlayFragment.mCommentTextView = Utils.findRequiredViewAsType(view, R.id.comment_num, "field 'mCommentTextView'", TextView.class);
        videoPlayFragment.mLikeTextView = Utils.findRequiredViewAsType(view, R.id.agree_num, "field 'mLikeTextView'", TextView.class);
        videoPlayFragment.mShareTextView = Utils.findRequiredViewAsType(view, R.id.share_num, "field 'mShareTextView'", TextView.class);
        // Bound to the same onPortraitClick as the portrait; a tap on either view runs one
        // handler, which receives the tapped view as v.
        View userName = Utils.findRequiredView(view, R.id.video_user_name, "field 'mUserNameTextView' and method 'onPortraitClick'");
        videoPlayFragment.mUserNameTextView = Utils.castView(userName, R.id.video_user_name, "field 'mUserNameTextView'", TextView.class);
        this.userNameView = userName;
        userName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onPortraitClick(v);
            }
        });
        videoPlayFragment.mPlayButton = Utils.findRequiredViewAsType(view, R.id.play_btn, "field 'mPlayButton'", ImageView.class);
        View activityContainer = Utils.findRequiredView(view, R.id.video_activity_container, "field 'mVideoActivityContainerLayout' and method 'onActivityClick'");
        videoPlayFragment.mVideoActivityContainerLayout = Utils.castView(activityContainer, R.id.video_activity_container, "field 'mVideoActivityContainerLayout'", LinearLayout.class);
        this.activityContainerView = activityContainer;
        activityContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onActivityClick();
            }
        });
        videoPlayFragment.mVideoPrivateView = Utils.findRequiredViewAsType(view, R.id.video_private, "field 'mVideoPrivateView'", LinearLayout.class);
        videoPlayFragment.mVideoFollowLayout = Utils.findRequiredViewAsType(view, R.id.layout_video_follow, "field 'mVideoFollowLayout'", LinearLayout.class);
        videoPlayFragment.mLikeImageView = Utils.findRequiredViewAsType(view, R.id.agree_img, "field 'mLikeImageView'", LottieAnimationView.class);
        videoPlayFragment.mCancelLikeView = Utils.findRequiredViewAsType(view, R.id.cancel_agree_img, "field 'mCancelLikeView'", ImageView.class);
        videoPlayFragment.mTopContainer = Utils.findRequiredViewAsType(view, R.id.top_container, "field 'mTopContainer'", RelativeLayout.class);
        videoPlayFragment.mVideoLoadingView = Utils.findRequiredViewAsType(view, R.id.video_bottom_loading_view, "field 'mVideoLoadingView'", VideoLoadingView.class);
        // onMusicNameClick and onMusicCoverClick are separate handlers. The cover image
        // mMusicCoverView is bound without a listener, so the only cover listener is the one on
        // its container.
        View musicName = Utils.findRequiredView(view, R.id.music_name, "field 'mMusicNameMarqueeView' and method 'onMusicNameClick'");
        videoPlayFragment.mMusicNameMarqueeView = Utils.castView(musicName, R.id.music_name, "field 'mMusicNameMarqueeView'", MusicMarqueeView.class);
        this.musicNameView = musicName;
        musicName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onMusicNameClick();
            }
        });
        View musicCoverContainer = Utils.findRequiredView(view, R.id.music_cover_container, "field 'mMusicCoverContainerLayout' and method 'onMusicCoverClick'");
        videoPlayFragment.mMusicCoverContainerLayout = Utils.castView(musicCoverContainer, R.id.music_cover_container, "field 'mMusicCoverContainerLayout'", FrameLayout.class);
        this.musicCoverContainerView = musicCoverContainer;
        musicCoverContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onMusicCoverClick();
            }
        });
        videoPlayFragment.mMusicCoverView = Utils.findRequiredViewAsType(view, R.id.music_cover, "field 'mMusicCoverView'", HeadImageView.class);
        // The fragment's mBackButton field is typed View, so no cast is needed and the found view
        // is assigned directly.
        View backBtn = Utils.findRequiredView(view, R.id.back_btn, "field 'mBackButton' and method 'onBackClick'");
        videoPlayFragment.mBackButton = backBtn;
        this.backBtnView = backBtn;
        backBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onBackClick();
            }
        });
        // Bound as a bare View with no class check, as mVoteLayout is below.
        videoPlayFragment.mBottomLayout = Utils.findRequiredView(view, R.id.layout_video_play_bottom, "field 'mBottomLayout'");
        videoPlayFragment.mMusicCoverAnimationView = Utils.findRequiredViewAsType(view, R.id.music_cover_animation, "field 'mMusicCoverAnimationView'", LottieAnimationView.class);
        // Binds the stub object found at construction; any view it inflates later is a separate
        // object that this binder does not hold.
        videoPlayFragment.mAttentionTipViewStub = Utils.findRequiredViewAsType(view, R.id.stub_attention_tip, "field 'mAttentionTipViewStub'", ViewStub.class);
        // Assigned uncast, like the back button, because the fragment's field accepts a plain
        // View.
        View agreeContainer = Utils.findRequiredView(view, R.id.agree_container, "field 'mAgreeLayout' and method 'onLikeContainerClick'");
        videoPlayFragment.mAgreeLayout = agreeContainer;
        this.agreeContainerView = agreeContainer;
        agreeContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onLikeContainerClick();
            }
        });
        videoPlayFragment.mShareImgView = Utils.findRequiredViewAsType(view, R.id.share_img, "field 'mShareImgView'", LottieAnimationView.class);
        videoPlayFragment.mVoteLayout = Utils.findRequiredView(view, R.id.vote_layout, "field 'mVoteLayout'");
        videoPlayFragment.mVoteRankingTv = Utils.findRequiredViewAsType(view, R.id.vote_ranking, "field 'mVoteRankingTv'", TextView.class);
        View joinLayout = Utils.findRequiredView(view, R.id.join_layout, "field 'mJoinLayout' and method 'onJoinLayoutClick'");
        videoPlayFragment.mJoinLayout = Utils.castView(joinLayout, R.id.join_layout, "field 'mJoinLayout'", LinearLayout.class);
        this.joinLayoutView = joinLayout;
        joinLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onJoinLayoutClick(v);
            }
        });
        videoPlayFragment.mJoinImg = Utils.findRequiredViewAsType(view, R.id.join_img, "field 'mJoinImg'", ImageView.class);
        videoPlayFragment.mJoinText = Utils.findRequiredViewAsType(view, R.id.join_num, "field 'mJoinText'", TextView.class);
        // Shares onJoinLayoutClick with mJoinLayout; the view passed as v is the only argument
        // that tells the two sources apart.
        View fastJoinLayout = Utils.findRequiredView(view, R.id.fast_join_layout, "field 'mFastJoinLayout' and method 'onJoinLayoutClick'");
        videoPlayFragment.mFastJoinLayout = Utils.castView(fastJoinLayout, R.id.fast_join_layout, "field 'mFastJoinLayout'", LinearLayout.class);
        this.fastJoinLayoutView = fastJoinLayout;
        fastJoinLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onJoinLayoutClick(v);
            }
        });
        videoPlayFragment.mOneMinProgress = Utils.findRequiredViewAsType(view, R.id.one_min_progress, "field 'mOneMinProgress'", ProgressBar.class);
        videoPlayFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.pb_video_play, "field 'mProgressBar'", ProgressBar.class);
        videoPlayFragment.mClubIconImg = Utils.findRequiredViewAsType(view, R.id.club_icon_img, "field 'mClubIconImg'", ImageView.class);
        videoPlayFragment.mClubIconContainer = Utils.findRequiredViewAsType(view, R.id.club_icon_container, "field 'mClubIconContainer'", FrameLayout.class);
        videoPlayFragment.mClubName = Utils.findRequiredViewAsType(view, R.id.club_name, "field 'mClubName'", TextView.class);
        // toClubInfo takes no argument, unlike the portrait and join handlers.
        View clubContainer = Utils.findRequiredView(view, R.id.club_container, "field 'mClubContainer' and method 'toClubInfo'");
        videoPlayFragment.mClubContainer = Utils.castView(clubContainer, R.id.club_container, "field 'mClubContainer'", LinearLayout.class);
        this.clubContainerView = clubContainer;
        clubContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.toClubInfo();
            }
        });
        videoPlayFragment.mVideoActivityPrivateFollowContainer = Utils.findRequiredViewAsType(view, R.id.video_activity_private_follow_container, "field 'mVideoActivityPrivateFollowContainer'", LinearLayout.class);
        // The description names only the method because no fragment field receives this view; the
        // binder's own reference is the only one kept.
        View commentContainer = Utils.findRequiredView(view, R.id.comment_container, "method 'onCommentClick'");
        this.commentContainerView = commentContainer;
        commentContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onCommentClick();
            }
        });
        // Like the comment container, this view is bound only for its click; the share count and
        // share image are bound separately as mShareTextView and mShareImgView.
        View shareContainer = Utils.findRequiredView(view, R.id.share_container, "method 'onShareClick'");
        this.shareContainerView = shareContainer;
        shareContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayFragment.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        VideoPlayFragment videoPlayFragment = this.target;
        // Any call after the first fails here; target is set to null before any other step, so the
        // check still holds if a later step throws.
        if (videoPlayFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clears every fragment field assigned in the constructor, including fields bound without
        // listeners, so the fragment stops referencing the old view tree.
        videoPlayFragment.mQuickVideoView = null;
        videoPlayFragment.mCoverImageView = null;
        videoPlayFragment.mPortraitImageView = null;
        videoPlayFragment.mAttentionAnimationView = null;
        videoPlayFragment.mTitleTextView = null;
        videoPlayFragment.mActivityTextView = null;
        videoPlayFragment.mActivityImg = null;
        videoPlayFragment.mCommentTextView = null;
        videoPlayFragment.mLikeTextView = null;
        videoPlayFragment.mShareTextView = null;
        videoPlayFragment.mUserNameTextView = null;
        videoPlayFragment.mPlayButton = null;
        videoPlayFragment.mVideoActivityContainerLayout = null;
        videoPlayFragment.mVideoPrivateView = null;
        videoPlayFragment.mVideoFollowLayout = null;
        videoPlayFragment.mLikeImageView = null;
        videoPlayFragment.mCancelLikeView = null;
        videoPlayFragment.mTopContainer = null;
        videoPlayFragment.mVideoLoadingView = null;
        videoPlayFragment.mMusicNameMarqueeView = null;
        videoPlayFragment.mMusicCoverContainerLayout = null;
        videoPlayFragment.mMusicCoverView = null;
        videoPlayFragment.mBackButton = null;
        videoPlayFragment.mBottomLayout = null;
        videoPlayFragment.mMusicCoverAnimationView = null;
        videoPlayFragment.mAttentionTipViewStub = null;
        videoPlayFragment.mAgreeLayout = null;
        videoPlayFragment.mShareImgView = null;
        videoPlayFragment.mVoteLayout = null;
        videoPlayFragment.mVoteRankingTv = null;
        videoPlayFragment.mJoinLayout = null;
        videoPlayFragment.mJoinImg = null;
        videoPlayFragment.mJoinText = null;
        videoPlayFragment.mFastJoinLayout = null;
        videoPlayFragment.mOneMinProgress = null;
        videoPlayFragment.mProgressBar = null;
        videoPlayFragment.mClubIconImg = null;
        videoPlayFragment.mClubIconContainer = null;
        videoPlayFragment.mClubName = null;
        videoPlayFragment.mClubContainer = null;
        videoPlayFragment.mVideoActivityPrivateFollowContainer = null;
        // Each listener captures the fragment, so removing it breaks the link from view to
        // fragment; the binder then drops each listener view as well.
        this.portraitView.setOnClickListener(null);
        this.portraitView = null;
        this.loveBtnView.setOnClickListener(null);
        this.loveBtnView = null;
        this.userNameView.setOnClickListener(null);
        this.userNameView = null;
        this.activityContainerView.setOnClickListener(null);
        this.activityContainerView = null;
        this.musicNameView.setOnClickListener(null);
        this.musicNameView = null;
        this.musicCoverContainerView.setOnClickListener(null);
        this.musicCoverContainerView = null;
        this.backBtnView.setOnClickListener(null);
        this.backBtnView = null;
        this.agreeContainerView.setOnClickListener(null);
        this.agreeContainerView = null;
        this.joinLayoutView.setOnClickListener(null);
        this.joinLayoutView = null;
        this.fastJoinLayoutView.setOnClickListener(null);
        this.fastJoinLayoutView = null;
        this.clubContainerView.setOnClickListener(null);
        this.clubContainerView = null;
        this.commentContainerView.setOnClickListener(null);
        this.commentContainerView = null;
        this.shareContainerView.setOnClickListener(null);
        this.shareContainerView = null;
    }
}
