/*
 * Plays one video item inside a paging video screen and draws its overlay: author, title, counts,
 * music, activity, club, vote and the record entries. initData turns the fragment arguments into a
 * VideoPlayPresenterImpl. initView attaches a chain of playback listeners to QuickVideoView and
 * then hands this fragment to the presenter as its view, and the presenter drives it back through
 * playVideo, showVideoItem and the other view callbacks. Playback starts only when canRetry
 * passes: the fragment is resumed, shown by setUserVisibleHint (and onVisibleToUserChanged on the
 * main page), the cover is ready, a URL exists, no pause dialog is up and the network rules allow
 * it. Event-bus receivers keep follow state, comment counts, volume and player release in step
 * with other screens, and signDialogState parks a sign-dialog request until blocking dialogs
 * close.
 */
package com.baidu.nani.videoplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.MainActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.interactdialog.InteractDialogManager;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StatisticsUtil;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.fragment.strategy.FragmentStrategy;
import com.baidu.nani.foundation.event.plugin.CoverImageHandler;
import com.baidu.nani.foundation.event.plugin.DownloadCompletionChecker;
import com.baidu.nani.foundation.event.plugin.DnsPreresolver;
import com.baidu.nani.foundation.event.plugin.PlayDurationTimer;
import com.baidu.nani.foundation.event.plugin.PlayPositionTracker;
import com.baidu.nani.foundation.event.plugin.PlayPreparedTrigger;
import com.baidu.nani.foundation.event.plugin.PlayerRegistrar;
import com.baidu.nani.foundation.event.plugin.ProxyCacheTracker;
import com.baidu.nani.foundation.monitor.VideoMonitor;
import com.baidu.nani.foundation.player.error.PlayerRetryHandler;
import com.baidu.nani.foundation.player.state.PlaybackStateListener;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.player.PlayerFeature;
import com.baidu.nani.home.HomeScoreTips;
import com.baidu.nani.record.TemplateRecordLauncher;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.sign.SignDialog;
import com.baidu.nani.videoplay.player.VideoCoverLoader;
import com.baidu.nani.videoplay.player.VideoPlaySpeedReporter;
import com.baidu.nani.videoplay.contract.VideoPlayInfoContract;
import com.baidu.nani.videoplay.callback.OnVideoItemListener;
import com.baidu.nani.videoplay.callback.VideoInfoProvider;
import com.baidu.nani.videoplay.model.VideoInfoResult;
import com.baidu.nani.videoplay.model.VideoPlayStatModel;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenter;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenterImpl;
import com.baidu.nani.videoplay.view.UnlikeVideoDialog;
import com.baidu.nani.videoplay.view.VideoActionHelper;
import com.baidu.nani.videoplay.view.VolumeBarController;
import com.baidu.nani.widget.VideoLoadingView;
import com.baidu.nani.widget.VideoPlaySharedElementView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayFragment extends BaseFragment implements CoverImageHandler.CoverImageCallback,
        PlayPreparedTrigger.PreparedCallback, DownloadCompletionChecker.DownloadCompleteCallback,
        PlayerRetryHandler.Retryable, FragmentStrategy, VideoPlayInfoContract.VideoPlayInfoView,
        VideoInfoProvider, UnlikeVideoDialog.UnlikeClickListener, UnlikeVideoDialog.DismissListener,
        VideoActionHelper.DismissListener, VideoActionHelper.ActionListener, IMediaPlayer.OnLoopingListener {
    @BindView(R.id.videoView)
    QuickVideoView mQuickVideoView;
    @BindView(R.id.video_cover)
    VideoPlaySharedElementView mCoverImageView;
    @BindView(R.id.top_container)
    RelativeLayout mTopContainer;
    @BindView(R.id.back_btn)
    View mBackButton;
    @BindView(R.id.play_btn)
    ImageView mPlayButton;
    @BindView(R.id.cancel_agree_img)
    ImageView mCancelLikeView;
    @BindView(R.id.video_private)
    LinearLayout mVideoPrivateView;
    @BindView(R.id.pb_video_play)
    ProgressBar mProgressBar;
    @BindView(R.id.agree_container)
    View mAgreeLayout;
    @BindView(R.id.agree_num)
    TextView mLikeTextView;
    @BindView(R.id.share_num)
    TextView mShareTextView;
    @BindView(R.id.comment_num)
    TextView mCommentTextView;
    @BindView(R.id.video_user_name)
    TextView mUserNameTextView;
    @BindView(R.id.video_title)
    TextView mTitleTextView;
    @BindView(R.id.video_activity)
    TextView mActivityTextView;
    @BindView(R.id.music_name)
    MusicMarqueeView mMusicNameMarqueeView;
    @BindView(R.id.music_cover_animation)
    LottieAnimationView mMusicCoverAnimationView;
    @BindView(R.id.author_portrait)
    HeadImageView mPortraitImageView;
    @BindView(R.id.layout_video_follow)
    LinearLayout mVideoFollowLayout;
    @BindView(R.id.stub_attention_tip)
    ViewStub mAttentionTipViewStub;
    /**
     * Inflated from mAttentionTipViewStub the first time the after-praise follow tip is shown and
     * null until then, which is why hideAttentionTip checks it before cancelling.
     */
    LottieAnimationView attentionTipView;
    @BindView(R.id.love_btn)
    LottieAnimationView mAttentionAnimationView;
    @BindView(R.id.share_img)
    LottieAnimationView mShareImgView;
    @BindView(R.id.agree_img)
    LottieAnimationView mLikeImageView;
    @BindView(R.id.activity_img)
    ImageView mActivityImg;
    @BindView(R.id.video_activity_container)
    LinearLayout mVideoActivityContainerLayout;
    @BindView(R.id.video_activity_private_follow_container)
    LinearLayout mVideoActivityPrivateFollowContainer;
    @BindView(R.id.video_bottom_loading_view)
    VideoLoadingView mVideoLoadingView;
    @BindView(R.id.layout_video_play_bottom)
    View mBottomLayout;
    @BindView(R.id.music_cover)
    HeadImageView mMusicCoverView;
    @BindView(R.id.music_cover_container)
    FrameLayout mMusicCoverContainerLayout;
    @BindView(R.id.fast_join_layout)
    LinearLayout mFastJoinLayout;
    @BindView(R.id.vote_layout)
    View mVoteLayout;
    @BindView(R.id.vote_ranking)
    TextView mVoteRankingTv;
    @BindView(R.id.club_container)
    LinearLayout mClubContainer;
    @BindView(R.id.club_name)
    TextView mClubName;
    @BindView(R.id.club_icon_container)
    FrameLayout mClubIconContainer;
    @BindView(R.id.club_icon_img)
    ImageView mClubIconImg;
    @BindView(R.id.join_layout)
    LinearLayout mJoinLayout;
    @BindView(R.id.one_min_progress)
    ProgressBar mOneMinProgress;
    @BindView(R.id.join_img)
    ImageView mJoinImg;
    @BindView(R.id.join_num)
    TextView mJoinText;
    /**
     * Polls the player every 100 ms to fill mOneMinProgress. It is non-null only between
     * startOneMinProgress and stopOneMinProgress or releaseResources, and a non-null value stops
     * startOneMinProgress from scheduling a second timer.
     */
    Timer progressTimer;

    /**
     * Receives each refreshed item together with videoIndex through updateVideoItem, so the owner
     * of the pager can replace its copy of the data.
     */
    private OnVideoItemListener dataLoadListener;
    /**
     * Built in initBusinesses around playPositionProvider and also handed to playListBusiness as
     * its position source. startRecording is called when the page is armed, and startPlayback sets
     * the ignore flag before every start.
     */
    private VideoPlaySpeedReporter playStatBusiness;
    private PlayDurationTimer playDurationStat;
    /**
     * Calls back onDownloadComplete and is also in playStrategies, so every visibility change
     * reaches it; onDeactivate starts its check and onPausePreload stops it.
     */
    private DownloadCompletionChecker preloadBusiness;
    private ProxyCacheTracker proxyCacheTracker;
    private VideoCoverLoader coverLoader;
    private PlayPreparedTrigger playerBusiness;
    /**
     * Listeners told about visibility by dispatchVisibility. initBusinesses adds preloadBusiness
     * and playListBusiness, and only those two, although all the listener objects are attached to
     * the player.
     */
    private List<PlaybackStateListener> playStrategies = new ArrayList<>();
    private VideoPlayPresenterImpl videoPresenter;
    private VideoActionHelper shareDialog;
    /**
     * Despite the name this is the pager's select listener; onPrepared reports onPageSettled with
     * videoIndex through it.
     */
    private FragmentStrategy.PageSelectListener downloadListener;
    /**
     * Despite the name this is the pager's scroll listener; onDownloadComplete reports
     * onPageSettling with videoIndex through it, and onDestroy clears it.
     */
    private FragmentStrategy.PageScrollListener proxyDownloadListener;
    /**
     * Screen width divided by height, cached by refreshVideoLayout on first use; 0 means not yet
     * computed. A 1080 by 1920 screen gives 0.5625, which passes the 0.5 test there.
     */
    private float screenRatio;
    /**
     * A second, plain VideoPlayPresenter used only for volume: it is bound to a
     * VolumeBarController over mProgressBar in initView and follows the fragment's resume, pause
     * and destroy-view calls.
     */
    private VideoPlayPresenter volumeController;
    private TemplateRecordLauncher videoRecordHelper;

    private UnlikeVideoDialog unlikeVideoDialog;

    /**
     * Seek target from the arguments, applied once on the cover-rect entry path in onViewCreated
     * and then reset to 0 so it cannot be reapplied.
     */
    private long pendingPlayPosition;

    private VideoItemData videoItemData;
    private RelativeLayout.LayoutParams likeLayoutParams;
    /**
     * Set when the user pauses through togglePlayback; onResume after a sub page and the comment
     * resume event both skip resuming while it is set, and every start clears it.
     */
    private boolean pausedByUser;
    private int videoIndex;
    /**
     * Pager index the screen was opened at. Comparing it with videoIndex decides whether this is
     * the entry item in initBusinesses, onViewCreated and onBackClick.
     */
    private int firstInIndex;
    private String pageFrom;
    private boolean fromOtherPage;
    /**
     * Set by onPausePlay and cleared by onContinuePlay, togglePlayback or handleNetworkChange on
     * non-mobile networks; while set, canRetry and canResumePlayback both fail.
     */
    private boolean dialogShowing;
    /**
     * Both gates must be true for canRetry; they are set when the cover is ready or the page is
     * armed and cleared whenever the page is hidden or reset.
     */
    private boolean coverReady;
    private boolean canAutoPlay;
    /**
     * Set the first time the error listener lets an error through; onDeactivate then reopens the
     * player instead of loading the video again, and resetPlayback clears it.
     */
    private boolean playErrorRetried;

    /**
     * Screen rectangle of the thumbnail that opened this page, read from the arguments. While set,
     * onViewCreated grows the cover from it, onResume does not resume by itself, and play and
     * duration stats report coverRect == null as false; onPause and playVideoAt clear it.
     */
    private Rect coverRect;
    /**
     * Extra visibility flag from onVisibleToUserChanged; isVisibleForPlay consults it only on the
     * main page.
     */
    private boolean visibleToUser = true;
    private boolean bottomBarVisible;

    private boolean fragmentVisible;
    /**
     * Which sub page the user last opened: 1 author page, 2 comments, 3 activity, 0 none. onResume
     * reports a page op of 2 when it is non-zero and resets it to 0.
     */
    private int enterSource = 0;

    private ObjectAnimator musicRotateAnimator;
    /**
     * Set just before a sub page opens; onPause then keeps playing and keeps coverRect, and the
     * sign dialog and guides stay away until onResume clears it.
     */
    private boolean openingSubPage = false;
    /**
     * True until the first onResume and again after a pause that is not for a sub page; canRetry
     * and canResumePlayback both require it to be false.
     */
    private boolean paused = true;
    private Runnable hideAttentionTipRunnable;
    private boolean unlikeDialogShowing = false;
    /**
     * Sign-dialog request state: 2 means a request was parked behind another dialog,
     * updateSignDialogState turns 2 into 3 when those dialogs close, and canShowSignDialog or
     * shouldShowSignDialog turn 3 into 1 while returning true.
     */
    private int signDialogState;

    /**
     * Downloaded like assets. isLikeResourcesReady needs the JSON and all three files; until then
     * the bundled drawables are used.
     */
    private JSONObject likeAnimationJson;
    private String likedImagePath;
    private String unlikedImagePath;
    private String likeImagePath;
    /**
     * Size of the floating double-tap heart, taken from the bundled drawable by loadLikeSize and
     * replaced by setLikeImage.
     */
    private int likeWidth;
    private int likeHeight;
    /**
     * Next slot in likeRotations; showLikeAnimation advances it and wraps 6 back to 0, so taps one
     * to eight get 330, 340, 350, 0, 10, 20, 30 and 330 degrees.
     */
    private int likeRotationIndex = 0;
    private AnimatorSet playButtonAnimatorSet;
    private int likeRotations[] = {330, 340, 350, 0, 10, 20, 30};

    /**
     * Posted 5 s after a page at index 2 or later becomes visible; writing the shared flag before
     * playing means the guide plays once for the whole app, and the end listener puts the static
     * share icon back.
     */
    private Runnable showShareGuideRunnable = new Runnable() {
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

    @Override
    public int getLayoutId() {
        return R.layout.video_play_view;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // The arguments are required: a null bundle throws at the first get. A null video_data
        // only skips setPostData here.
        Bundle bundle = getArguments();
        videoPresenter = new VideoPlayPresenterImpl();
        videoItemData = (VideoItemData) bundle.get("video_data");
        pendingPlayPosition = bundle.getLong("video_play_position");
        videoPresenter.setVideoData(videoItemData);
        if (videoItemData != null) {
            videoPresenter.setPostData(videoItemData.post);
        }
        // A separate presenter instance that serves only the volume bar; videoPresenter handles
        // everything else.
        volumeController = new VideoPlayPresenter();
        coverRect = (Rect) bundle.getParcelable("video_cover_rect");
        videoIndex = bundle.getInt("video_index");
        firstInIndex = bundle.getInt("first_in_index");
        pageFrom = bundle.getString("page_from");
        fromOtherPage = bundle.getBoolean("is_video_from_other_page");
        bottomBarVisible = bundle.getBoolean("video_play_bottom_bar_visible");
    }

    /**
     * Rebinds this fragment to another item in place. It does nothing before initData has created
     * the presenter. Clearing coverRect means the cover is reloaded through coverLoader.
     * Play stats then report the item as not entered from a cover rect.
     */
    public void playVideoAt(VideoItemData videoItemData, int index) {
        if (videoPresenter == null) {
            return;
        }
        this.videoItemData = videoItemData;
        coverRect = null;
        videoIndex = index;
        visibleToUser = true;
        videoPresenter.setVideoData(this.videoItemData);
        videoPresenter.setView(this);
        // Looping is re-registered with this fragment as listener so onLoop keeps firing for the
        // new item.
        mQuickVideoView.setLooping(true, this);

        ensureLayoutReady();

        // Info is requested only when the presenter says its data did not come from a video-info
        // response; the flag passed is true for the main page and the home recommend source.
        if (!videoPresenter.isFromVideoInfo()) {
            videoPresenter.requestVideoInfo(isFromMainPage() || TextUtils.equals(pageFrom, "PLAY_LOAD_FROM_HOME_RECOMMEND"));
        }

        // Missing or unparsable sizes become 0, so "720" gives 720 while null or "abc" give 0.
        int width = ParseUtils.parseIntOrDefault(videoPresenter.getVideoWidth(), 0);
        int height = ParseUtils.parseIntOrDefault(videoPresenter.getVideoHeight(), 0);
        mQuickVideoView.setVideoSize(width, height);

        // onReset clears the previous item's cover state before the new cover is loaded.
        coverLoader.onReset();
        coverLoader.loadCover(videoPresenter.getVideoUrl(), videoPresenter.getThumbnailUrl(true), width,
                height);
    }

    /**
     * initBusinesses must run before the presenter gets this view, because playVideo uses
     * playListBusiness and playStatBusiness.
     */
    @Override
    protected void initView() {
        // The volume bar draws on the same mProgressBar and is bound before the playback listeners
        // are built.
        VolumeBarController volumeBar = new VolumeBarController(mProgressBar);
        volumeController.bindView(volumeBar);
        initBusinesses();

        ensureLayoutReady();

        initBottomLayout();

        // The top bar is pushed below the status bar: status bar height plus the ds20 dimension.
        mTopContainer.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext())
                + getResources().getDimensionPixelSize(R.dimen.ds20), 0, 0);

        // The dialog starts with the visibility known now; setUserVisibleHint and
        // onVisibleToUserChanged update it later.
        shareDialog = new VideoActionHelper(getActivity(), this, fragmentVisible && isVisibleForPlay());
        shareDialog.setDismissListener(this);

        videoPresenter.setView(this);
        // Only the entry item with a cover rect, or index 0, loads and arms playback here; other
        // pages wait for onDeactivate or onActivate to arm them.
        if (coverRect != null || videoIndex == 0) {
            canAutoPlay = true;
            videoPresenter.loadVideo(true);
            playStatBusiness.startRecording();
        }

        if (!videoPresenter.isFromVideoInfo()) {
            videoPresenter.requestVideoInfo(isFromMainPage()
                    || TextUtils.equals(pageFrom, "PLAY_LOAD_FROM_HOME_RECOMMEND"));
        }

        unlikeVideoDialog = new UnlikeVideoDialog(getActivity());
        unlikeVideoDialog.setUnlikeClickListener(this);
        // For the first item, before the sign dialog has ever been shown and when it is not shown
        // directly, the video's md5 is stored so shouldShowSignDialog can fire on a later,
        // different video instead of this one.
        if (videoIndex == 0 && !NaniApplication2.isShowSignDialogDirectly()
                && SharedPrefManager.getInstance().getBoolean("key_is_first_show_sign_dialog", true)
                && videoPresenter.getVideoData() != null
                && !StringUtils2.isEmpty(videoPresenter.getVideoData().video_md5)) {
            SharedPrefManager.getInstance().putString("key_first_play_video_md5",
                    videoPresenter.getVideoData().video_md5);
        }
        unlikeVideoDialog.setDismissListener(this);

        refreshVideoLayout();
    }

    private void refreshVideoLayout() {
        // The author of the video gets the more-actions icon; everyone else gets the share icon.
        if (VideoPlayPresenterImpl.isAuthorOf(videoItemData)) {
            mShareImgView.setImageResource(R.drawable.btn_play_more);
        } else {
            mShareImgView.setImageResource(R.drawable.btn_play_share_bg);
        }

        // The main page positions the bottom bar through initBottomLayout and onVirtualKeyChange
        // instead; on other pages an own video on a screen wider than 0.5 gets a ds100 bottom
        // margin.
        if (!isFromMainPage()) {
            if (screenRatio == 0) {
                int screenWidth = ScreenUtils.getScreenWidth();
                int screenHeight = ScreenUtils.getScreenHeight();
                screenRatio = screenWidth * 1.0f / screenHeight;
            }
            if (screenRatio > 0.5f
                    && VideoPlayPresenterImpl.isAuthorOf(videoItemData)) {
                RelativeLayout.LayoutParams layoutParams;
                // Existing RelativeLayout params are reused so other rules on the bottom layout
                // survive; only a different type is replaced with new MATCH_PARENT params.
                if ((mBottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                    layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                layoutParams.bottomMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds100);
                mBottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    private void initBusinesses() {
        // Each listener is created, wired to the others, and then attached to the player in the
        // order below; playListBusiness takes both the stat reporter as position source and the
        // DNS resolver.
        playListBusiness = new VideoMonitor("play_list", pageFrom);
        playStatBusiness = new VideoPlaySpeedReporter(playPositionProvider);
        playListBusiness.setPositionProvider(playStatBusiness);
        playDurationStat = new PlayDurationTimer();
        preloadBusiness = new DownloadCompletionChecker(this);
        // The entry item, or one opened from a cover rect, tells the preload checker up front that
        // it is the playing page, before any visibility change arrives.
        if (firstInIndex == videoIndex || coverRect != null) {
            preloadBusiness.onPlaybackChanged(true);
        }
        DnsPreresolver hostDnsBusiness = new DnsPreresolver();
        proxyCacheTracker = new ProxyCacheTracker();
        playListBusiness.setHostResolver(hostDnsBusiness);
        coverLoader = new VideoCoverLoader(this);
        PlayerRegistrar playerLifeBusiness = new PlayerRegistrar();
        playerBusiness = new PlayPreparedTrigger(this);

        mQuickVideoView.addBusiness(playListBusiness);
        mQuickVideoView.addBusiness(playStatBusiness);
        mQuickVideoView.addBusiness(playDurationStat);
        mQuickVideoView.addBusiness(preloadBusiness);
        mQuickVideoView.addBusiness(hostDnsBusiness);
        mQuickVideoView.addBusiness(proxyCacheTracker);
        mQuickVideoView.addBusiness(coverLoader);
        mQuickVideoView.addBusiness(playerLifeBusiness);
        mQuickVideoView.addBusiness(playerBusiness);

        // Only these two receive visibility changes through dispatchVisibility.
        playStrategies.add(preloadBusiness);
        playStrategies.add(playListBusiness);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Player callbacks are installed here: looping calls onLoop, the playing-conditions
        // callback is this fragment, and the three listeners are fields defined at the end of the
        // class.
        mQuickVideoView.setLooping(true, this);
        mQuickVideoView.setMeetingPlayingConditionsCallback(this);
        mQuickVideoView.setOnInfoListener(onInfoListener);
        mQuickVideoView.setOnPreparedListener(onPreparedListener);
        mQuickVideoView.setOnErrorListener(onErrorListener);

        mLikeImageView.setImageAssetsFolder("images/");

        // Posted so the like view is placed over the agree button after layout has measured both.
        updateLikePosition(false);

        // After any follow animation ends, the button is snapped to the presenter's state:
        // followed gives full progress and no clicks, not followed gives progress 0 and clicks, so
        // a failed follow leaves no half-done button.
        mAttentionAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAttentionAnimationView == null) {
                    return;
                }
                if (videoPresenter != null && videoPresenter.isFollowed()) {
                    mAttentionAnimationView.setClickable(false);
                    if (mAttentionAnimationView.getProgress() != 1 && !mAttentionAnimationView.isAnimating()) {
                        mAttentionAnimationView.setProgress(1);
                    }
                } else {
                    mAttentionAnimationView.setClickable(true);
                    if (mAttentionAnimationView.getProgress() != 0 && !mAttentionAnimationView.isAnimating()) {
                        mAttentionAnimationView.setProgress(0);
                    }
                }
            }
        });

        // Cover-rect entry path: a pending seek is applied once, fast start is turned off, and the
        // cover grows from the tapped thumbnail; only when that animation finishes is the page
        // marked ready and playback tried. Inside this branch coverRect is non-null, so the
        // thumbnail argument is false.
        if (videoPresenter != null && coverRect != null && coverRect.width() > 0 && coverRect.height() > 0) {
            if (pendingPlayPosition != 0L) {
                mQuickVideoView.seekTo((int) pendingPlayPosition);
                pendingPlayPosition = 0L;
            }
            mQuickVideoView.setFastStart(false);
            mCoverImageView.startFromRect(videoPresenter.getThumbnailUrl(coverRect != null ? false : true),
                    coverRect,
                    ParseUtils.parseFloatOrDefault(videoPresenter.getVideoWidth(), 0.0f),
                    ParseUtils.parseFloatOrDefault(videoPresenter.getVideoHeight(), 0.0f),
                    () -> {
                        coverReady = true;
                        canAutoPlay = true;
                        tryStartPlayback();
                    });
        } else {
            // Without a usable rect, only the entry item shows a loading placeholder while the
            // cover loads normally.
            if (firstInIndex == videoIndex) {
                mCoverImageView.showLoadingPlaceholder();
            }
            coverLoader.onReset();
            // These entry sources are ready at once; any other page keeps coverReady and
            // canAutoPlay false until it is armed.
            if ("PLAY_LOAD_FROM_H5".equals(pageFrom)
                    || "PLAY_LOAD_FROM_POST_VIDEO".equals(pageFrom)
                    || ("PLAY_LOAD_FROM_MAIN_PAGE".equals(pageFrom) && videoIndex == 0)
                    || "from_notification".equals(pageFrom)) {
                coverReady = true;
                canAutoPlay = true;
            }
            int width = ParseUtils.parseIntOrDefault(videoPresenter.getVideoWidth(), 0);
            int height = ParseUtils.parseIntOrDefault(videoPresenter.getVideoHeight(), 0);
            mQuickVideoView.setVideoSize(width, height);
            coverLoader.loadCover(videoPresenter.getVideoUrl(), videoPresenter.getThumbnailUrl(true), width,
                    height);
        }

        // Like sizes and remote like assets are requested last, once the views exist.
        loadLikeSize();
    }

    @OnClick({R.id.author_portrait, R.id.video_user_name})
    public void onPortraitClick(View view) {
        if (videoPresenter == null) {
            return;
        }
        if (StringUtils2.isEmpty(videoPresenter.getAuthorId())) {
            return;
        }
        // Marks the author page as the sub page so onResume reports a return with page op 2.
        enterSource = 1;
        Bundle params = new Bundle();
        params.putString("uid", videoPresenter.getAuthorId());
        params.putString("from", "5");
        UriRouter.open(getActivity(), "com.baidu.nani://usercenter", params);

        // The stat is sent for the portrait only; a tap on the user name opens the same page
        // without it.
        if (view.getId() == R.id.author_portrait && !StringUtils2.isEmpty(videoPresenter.getThreadId())) {
            StatsReporter.report(new StatsEvent("c12724")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid()));
        }
    }

    @OnClick(R.id.video_activity_container)
    public void onActivityClick() {
        if (videoPresenter == null) {
            return;
        }
        if (StringUtils2.isEmpty(videoPresenter.getActivityId())
                || StringUtils2.isEmpty(videoPresenter.getActivityName())) {
            return;
        }
        enterSource = 3;
        Bundle params = new Bundle();
        params.putString("aid", videoPresenter.getActivityId());
        params.putString("activity_title", videoPresenter.getActivityName());
        params.putString("activity_click", "1");
        // The club id goes to the activity page only when the video has a club and the activity's
        // club_act_type is not "1".
        if (videoPresenter.getVideoData() != null && videoPresenter.getVideoData().mClubInfo != null
                && !StringUtils2.isEmpty(videoPresenter.getVideoData().mClubInfo.mClubId)) {
            if (!"1".equals(videoItemData.act_info.club_act_type)) {
                params.putString("club_id", videoPresenter.getVideoData().mClubInfo.mClubId);
            }
        }
        UriRouter.open(getContext(), "com.baidu.nani://activity", params);

        if (!StringUtils2.isEmpty(videoPresenter.getThreadId())) {
            StatsReporter.report(new StatsEvent("c12732")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("aid", videoPresenter.getActivityId()));
        }
    }

    @OnClick(R.id.back_btn)
    public void onBackClick() {
        // The return event is posted only when the user has scrolled away from the entry item or
        // came from the community feed, carrying the index and current position so the calling
        // list can follow; the activity finishes either way.
        if (firstInIndex != videoIndex || "PLAY_LOAD_FROM_COMMUNITY_FEED".equals(pageFrom)) {
            Envelope envelope = Envelope.obtain(7);
            envelope.writeObject("page_from", pageFrom);
            envelope.writeObject("last_video_index", videoIndex);
            envelope.writeObject("video_play_position", getCurrentPlayPosition());
            TbEvent.post(envelope);
        }
        getActivity().finish();
    }

    @OnClick(R.id.comment_container)
    public void onCommentClick() {
        if (videoPresenter == null) {
            return;
        }
        if (videoPresenter.isPrivate()) {
            ToastUtil.showShortToast(getActivity(), R.string.private_video_comment_error_tip);
        } else {
            openComment(false);
        }
    }

    /**
     * While openingSubPage is set, onPause() leaves the player and presenter running and keeps
     * coverRect. onResume() then resumes unless the user had paused, and clears the flag.
     */
    public void openComment(boolean quickComment) {
        // An event is posted before the comment page opens, and enterSource 2 makes onResume
        // report the return.
        TbEvent.post(Envelope.obtain(115));
        enterSource = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("comment_type", 0);
        bundle.putString("thread_id", videoPresenter.getThreadId());
        bundle.putBoolean("comment_quick_comment", quickComment);
        openingSubPage = true;
        UriRouter.open(getActivity(), "com.baidu.nani://video_comment", bundle);
    }

    @OnClick(R.id.agree_container)
    public void onLikeContainerClick() {
        doPraise(0);
    }

    @OnClick(R.id.share_container)
    public void onShareClick() {
        if (videoPresenter == null) {
            return;
        }
        if (shareDialog == null) {
            return;
        }
        // Offline only adds a toast; the share dialog still opens.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getActivity(), R.string.video_play_error_tip);
        }
        shareDialog.showShareDialog();
    }

    @OnClick(R.id.love_btn)
    public void onAttentionClick() {
        // Login comes first; when it is missing, the login flow starts and the tap is dropped.
        if (!checkLogin()) {
            return;
        }
        if (videoPresenter == null) {
            return;
        }
        if (mAttentionAnimationView == null) {
            return;
        }
        // The animation runs before the request. onFollowFailed reverts it and onFollowSuccess confirms
        // it.
        mAttentionAnimationView.playAnimation();
        videoPresenter.followAuthor();
        if (!StringUtils2.isEmpty(videoPresenter.getThreadId())) {
            StatsReporter.report(new StatsEvent("c12725")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid()));
        }
        hideAttentionTip();
    }

    @OnClick(R.id.music_cover_container)
    public void onMusicCoverClick() {
        // Both music taps open the same page; obj_type 1 marks the cover and 2 the name in the
        // stat.
        openMusicDetail();
        if (videoPresenter != null) {
            StatsReporter.report(new StatsEvent("c12846")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("obj_type", "1"));
        }
    }

    @OnClick(R.id.music_name)
    public void onMusicNameClick() {
        openMusicDetail();
        if (videoPresenter != null) {
            StatsReporter.report(new StatsEvent("c12846")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("obj_type", "2"));
        }
    }

    @OnClick({R.id.join_layout, R.id.fast_join_layout})
    public void onJoinLayoutClick(View view) {
        Bundle bundle = new Bundle();
        // The two entry points differ only in stats and page_from: the join layout sends
        // obj_locate 2 and page_from 7, the fast-join layout obj_locate 1 and page_from 10.
        if (view.getId() == R.id.join_layout) {
            StatsReporter.report(new StatsEvent("c13153").addParam("obj_locate", 2));
            bundle.putInt("page_from", 7);
        } else if (view.getId() == R.id.fast_join_layout) {
            StatsReporter.report(new StatsEvent("c13153").addParam("obj_locate", 1));
            bundle.putInt("page_from", 10);
        }
        if (videoRecordHelper == null) {
            videoRecordHelper = new TemplateRecordLauncher();
        }
        ((BaseActivity) getActivity()).showLoadingView(true, true);
        if (videoItemData.video_other_info != null) {
            bundle.putSerializable("video_record_extra", videoItemData.video_other_info);
        }
        bundle.putInt("type_video", 1002);
        videoRecordHelper.downloadAndLaunch((BaseActivity) getActivity(), bundle, videoItemData, recordCallback);
    }

    @OnClick(R.id.club_container)
    public void toClubInfo() {
        if (videoItemData != null && videoItemData.mClubInfo != null) {
            if (StringUtils2.isEmpty(videoItemData.mClubInfo.mClubId)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("club_id", videoItemData.mClubInfo.mClubId);
            bundle.putString("PAGE_FROM", "2");
            UriRouter.open(getActivity(), "com.baidu.nani://club_detail", bundle);
        }
    }

    /**
     * All four assets must be present; a downloaded file that has gone missing falls back to the
     * bundled images.
     */
    private boolean isLikeResourcesReady() {
        return likeAnimationJson != null
                && FileUtils.isFileExists(likedImagePath)
                && FileUtils.isFileExists(unlikedImagePath)
                && FileUtils.isFileExists(likeImagePath);
    }

    /**
     * The bundled drawable's size is the default until setLikeImage replaces it.
     */
    private void loadLikeSize() {
        Drawable drawable = getResources().getDrawable(R.drawable.like);
        likeWidth = drawable.getIntrinsicWidth();
        likeHeight = drawable.getIntrinsicHeight();

        if (videoPresenter == null) {
            return;
        }
        // Each like-asset setter below calls refreshLikeImage, which swaps in the downloaded
        // assets only once all four are present.
        videoPresenter.loadResources();
    }

    private void openMusicDetail() {
        // Opened from a music detail list, the tap returns to that list through onBackClick
        // instead of stacking another music page.
        if ("PLAY_LOAD_FROM_MUSIC_DETAIL_HOT".equals(pageFrom) || "PLAY_LOAD_FROM_MUSIC_DETAIL_NEW".equals(pageFrom)) {
            onBackClick();
            return;
        }
        if (videoPresenter == null || videoPresenter.getMusicInfo() == null) {
            ToastUtil.showShortToast(getActivity(), R.string.no_music_tip);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("music_info_data", videoPresenter.getMusicInfo());
        UriRouter.open(getActivity(), "com.baidu.nani://music_detail", bundle);
    }

    private boolean checkLogin() {
        if (!NaniApplication2.isLoggedIn()) {
            // The login listener is cleared, so nothing is resumed after login: the caller gets
            // false and the user has to tap again.
            LoginManager.getInstance().setLoginListener((LoginListener) null);
            LoginManager.getInstance().startLogin(getActivity());
            return false;
        }
        return true;
    }

    /**
     * type is the stat obj_source: 0 for the like button and 1 for a double tap.
     */
    private void doPraise(int type) {
        if (!checkLogin()) {
            return;
        }
        if (videoPresenter == null) {
            return;
        }
        // praiseVideo toggles the like and returns the updated item for the share dialog;
        // isPraised below then reads the new state to choose the branch.
        setActionItem(videoPresenter.praiseVideo(type));
        if (videoPresenter.isPraised()) {
            StatsReporter.report(new StatsEvent("c12712")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("obj_source", type)
                    .addParam("obj_param2", VideoPlayStatModel.getPageFrom(pageFrom, isCurrentUserVideo()))
                    .addParam("obj_type", 0));
            // Liked: the static image is hidden and the Lottie like animation plays over the agree
            // button.
            mCancelLikeView.setVisibility(View.GONE);
            updateLikePosition(true);
            mLikeImageView.setVisibility(View.VISIBLE);
            mLikeImageView.playAnimation();

            showAttentionTipAfterPraise();
        } else {
            StatsReporter.report(new StatsEvent("c12712")
                    .addParam("tid", videoPresenter.getThreadId())
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("obj_source", type)
                    .addParam("obj_param2", VideoPlayStatModel.getPageFrom(pageFrom, isCurrentUserVideo()))
                    .addParam("obj_type", 1));
            // Unliked: the animation view is hidden and the static unliked image returns,
            // downloaded or bundled.
            mLikeImageView.setVisibility(View.INVISIBLE);
            mCancelLikeView.setVisibility(View.VISIBLE);
            if (isLikeResourcesReady()) {
                mCancelLikeView.setImageURI(Uri.parse(unlikedImagePath));
            } else {
                mCancelLikeView.setImageResource(R.drawable.btn_play_like);
            }
            mCancelLikeView.setSelected(false);
        }
        // The count is shown from the presenter after the toggle; an unparsable count shows as 0.
        mLikeTextView.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(videoPresenter.getAgreeNum(), 0L)));
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // Without a sub page, a cover-rect entry waits for the cover animation callback, so only
        // pages without a rect resume here. After a sub page, playback resumes unless the user
        // paused it.
        if (!openingSubPage) {
            if (coverRect == null) {
                resumePlayback();
            }
        } else {
            if (!pausedByUser) {
                resumePlayback();
            }
        }

        // A page entered from another screen reports op 0 and a main-page show; a return from a
        // sub page reports op 2 once.
        if (fromOtherPage) {
            reportPageOp(0);
            reportMainPageShow();
        } else if (enterSource != 0) {
            reportPageOp(2);
            enterSource = 0;
        }

        if (volumeController != null) {
            volumeController.onResume();
        }
        // Cleared last so the branch above still sees the sub-page state.
        openingSubPage = false;
    }

    /**
     * Arms this page and starts it: recording restarts and both gates are set. After an earlier
     * error retry the player is reopened instead; otherwise the video loads, playback is tried if
     * it is not already playing, and the preload check starts.
     */
    @Override
    public void onDeactivate() {
        if (playStatBusiness != null) {
            playStatBusiness.startRecording();
        }

        coverReady = true;
        canAutoPlay = true;
        if (playErrorRetried) {
            if (mQuickVideoView != null) {
                mQuickVideoView.reopen();
            }
        } else {
            if (videoPresenter != null) {
                videoPresenter.loadVideo(false);
            }
            if (mQuickVideoView != null && !mQuickVideoView.isPlaying()) {
                tryStartPlayback();
            }
            if (preloadBusiness != null) {
                preloadBusiness.startCheck();
            }
        }
    }

    @Override
    public void onActivate() {
        // Arms a page that is not yet armed and loads its video; an armed page is left alone.
        if (!canAutoPlay) {
            canAutoPlay = true;
            if (videoPresenter != null) {
                videoPresenter.loadVideo(false);
            }
        }
    }

    public void togglePlayback() {
        // Playing and not stopped means pause; anything else means play.
        if (mQuickVideoView.isPlaying() && !mQuickVideoView.isStopped()) {
            // pausedByUser stops later automatic resumes from restarting a video the user paused.
            // Those resumes include the onResume() path after a sub page and the comment status event.
            pausedByUser = true;
            // The pause neither records duration nor rewinds, and the play button pops in.
            pausePlayer(false, false);
            showPlayButton();
        } else {
            // Tapping play on mobile data after the mobile tip has been shown grants mobile
            // playback for the whole app.
            if (NetworkUtil.isNetConnected()
                    && !NetworkUtil.isWifiNet() && NaniApplication2.mobileNetTipShown) {
                NaniApplication2.mobileNetPlayAllowed = true;
            }
            pausedByUser = false;
            dialogShowing = false;
            if (videoPresenter != null) {
                videoPresenter.loadVideo(false);
            }
            resumePlayback();
        }
    }

    private void showPlayButton() {
        // Built once and reused: over 100 ms the button shrinks from 1.5 to 1 while fading in.
        if (playButtonAnimatorSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mPlayButton, "scaleX", 1.5f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mPlayButton, "scaleY", 1.5f, 1.0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mPlayButton, "alpha", 0f, 1.0f);
            playButtonAnimatorSet = new AnimatorSet();
            playButtonAnimatorSet.playTogether(scaleX, scaleY, alpha);
            playButtonAnimatorSet.setDuration(100);
        }
        playButtonAnimatorSet.start();
        mPlayButton.setVisibility(View.VISIBLE);
    }

    public void onDoubleTap(float x, float y) {
        // A double tap settles the double-tap guide for good, and the heart is shown even for
        // logged-out users.
        FeatureSwitchManager.getInstance().setNeedDoubleClickGuide(false);
        SharedPrefManager.getInstance().putBoolean("key_main_page_video_double_click_gesture_guide", true);
        showLikeAnimation(x, y);
        if (!NaniApplication2.isLoggedIn()) {
            return;
        }
        if (videoPresenter == null) {
            return;
        }
        // A double tap only likes and does not unlike, so an already liked video is left
        // unchanged.
        if (videoPresenter.isPraised()) {
            return;
        }
        doPraise(1);
    }

    private void showLikeAnimation(float x, float y) {
        ImageView imageView = new ImageView(getContext());
        if (likeImagePath != null) {
            imageView.setImageDrawable(Drawable.createFromPath(likeImagePath));
        } else {
            imageView.setImageResource(R.drawable.like);
        }
        // The heart's bottom centre sits on the tap point with its pivot there; with likeWidth 120
        // and a tap at x 500 it is placed at x 440, using integer halving.
        likeLayoutParams = new RelativeLayout.LayoutParams(likeWidth, likeHeight);
        imageView.setX(x - likeWidth / 2);
        imageView.setY(y - likeHeight);
        imageView.setPivotX(likeWidth / 2);
        imageView.setPivotY(likeHeight);
        imageView.setRotation(likeRotations[likeRotationIndex]);
        if (likeRotationIndex == likeRotations.length - 1) {
            likeRotationIndex = 0;
        } else {
            likeRotationIndex++;
        }
        // The heart is added only when the root is a RelativeLayout, and the end listener removes
        // it the same way.
        if (rootView instanceof RelativeLayout) {
            ((RelativeLayout) rootView).addView(imageView, likeLayoutParams);
        }

        // Phase one squeezes the heart from 1 to 0.7 and settles at 0.75 in 120 ms; phase two
        // waits 450 ms, then fades out while growing to 1.8 over 500 ms, about 1.07 s in all.
        PropertyValuesHolder hk = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f, 0.75f);
        PropertyValuesHolder hl = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f, 0.75f);
        PropertyValuesHolder hm = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder hn = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.8f);
        PropertyValuesHolder ho = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bigOa = ObjectAnimator.ofPropertyValuesHolder(imageView, hk, hl);
        bigOa.setDuration(120);
        ObjectAnimator noOa = ObjectAnimator.ofPropertyValuesHolder(imageView, hm, hn, ho);
        noOa.setDuration(500);
        noOa.setStartDelay(450);
        animatorSet.setTarget(imageView);
        animatorSet.playSequentially(bigOa, noOa);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rootView instanceof RelativeLayout) {
                    ((RelativeLayout) rootView).removeView(imageView);
                }
            }
        });
        animatorSet.start();
        // The running set is stored on the view's tag, keeping it reachable from the view.
        imageView.setTag(animatorSet);
    }

    @Receiver(action = 146, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVirtualKeyChange(Envelope envelope) {
        // Main page only; a bottom bar counts as shown when width divided by height is 0.5 or
        // less, so 1080 by 2160 gives margin 0 and 1080 by 1920 gives the ds108 margin.
        if (!isFromMainPage()) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        boolean newIsBottomBarVisible = (screenWidth * 1.0f / screenHeight) <= 0.5f;
        if (newIsBottomBarVisible != bottomBarVisible) {
            RelativeLayout.LayoutParams layoutParams;
            if ((mBottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            layoutParams.bottomMargin = newIsBottomBarVisible ? 0 : ScreenUtils.getDimens(R.dimen.ds108);
            mBottomLayout.setLayoutParams(layoutParams);
            // The like view is re-centred over the agree button because moving the bottom layout
            // moves that button too.
            mLikeImageView.setTranslationX(mAgreeLayout.getRight() - mAgreeLayout.getWidth()
                    - (mLikeImageView.getWidth() - mAgreeLayout.getWidth()) / 2);
            mLikeImageView.setTranslationY(mAgreeLayout.getBottom() - mAgreeLayout.getHeight()
                    - (mLikeImageView.getHeight() - mAgreeLayout.getHeight()) / 2
                    - ScreenUtils.getDimens(R.dimen.ds1));

            bottomBarVisible = newIsBottomBarVisible;
        }
    }

    private void initBottomLayout() {
        // On the main page the back button is hidden in both cases; only without a bottom bar does
        // the layout get the ds108 margin.
        if (isFromMainPage()) {
            if (bottomBarVisible) {
                mBackButton.setVisibility(View.GONE);
            } else {
                mBackButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams;
                if ((mBottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                    layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                layoutParams.bottomMargin = ScreenUtils.getDimens(R.dimen.ds108);
                mBottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Centres mLikeImageView over mAgreeLayout with translations: an agree layout with right 1000
     * and width 100 and a like view of width 300 gives 900 minus 100, so x is 800. The run does
     * nothing when both translations are already non-zero.
     */
    private void updateLikePosition(boolean immediately) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mLikeImageView == null || mAgreeLayout == null) {
                    return;
                }
                if (mLikeImageView.getTranslationX() != 0 && mLikeImageView.getTranslationY() != 0) {
                    return;
                }
                mLikeImageView.setTranslationX(mAgreeLayout.getRight() - mAgreeLayout.getWidth()
                        - (mLikeImageView.getWidth() - mAgreeLayout.getWidth()) / 2);
                mLikeImageView.setTranslationY(mAgreeLayout.getBottom() - mAgreeLayout.getHeight()
                        - (mLikeImageView.getHeight() - mAgreeLayout.getHeight()) / 2
                        - ScreenUtils.getDimens(R.dimen.ds1));
            }
        };
        // The immediate path is used once views are laid out; otherwise the run is posted so
        // measured sizes are available.
        if (immediately) {
            runnable.run();
        } else {
            mLikeImageView.post(runnable);
        }
    }

    private boolean isFromMainPage() {
        return TextUtils.equals(pageFrom, "PLAY_LOAD_FROM_MAIN_PAGE");
    }

    public String getThreadId() {
        return videoPresenter == null ? "" : videoPresenter.getThreadId();
    }

    @Override
    public void setScrollListener(PageScrollListener onProxyDownloadCompletedListener) {
        proxyDownloadListener = onProxyDownloadCompletedListener;
    }

    @Override
    public void setSelectListener(PageSelectListener listener) {
        downloadListener = listener;
    }

    public void setDataLoadListener(OnVideoItemListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    /**
     * The video is loaded with true as the argument and the preload check stops.
     */
    @Override
    public void onPausePreload() {
        if (videoPresenter != null) {
            videoPresenter.loadVideo(true);
        }
        if (preloadBusiness != null) {
            preloadBusiness.stopCheck();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending template download is cancelled, and the callback is called first so the
        // loading view is hidden.
        if (videoRecordHelper != null) {
            recordCallback.onFinished(false);
            videoRecordHelper.cancel();
        }

        stopMusicAnimation();
        stopOneMinProgress();
        if (mShareImgView.isAnimating()) {
            mShareImgView.cancelAnimation();
        }
        fromOtherPage = false;

        // Leaving for a sub page keeps playing. Any other pause stops without rewinding, records
        // the watched duration, dismisses the download dialog and clears coverRect so the next
        // onResume resumes directly.
        if (!openingSubPage) {
            paused = true;
            pausePlayer(true, false);
            if (videoPresenter != null) {
                videoPresenter.onAttach();
            }
            if (shareDialog != null) {
                shareDialog.dismissDownloadDialog();
            }
            coverRect = null;
        }
        if (volumeController != null) {
            volumeController.onAttach();
        }
        hideAttentionTip();
    }

    /**
     * Hides the loading view when a template download ends or is cancelled; the result is ignored.
     */
    TemplateRecordLauncher.DownloadCallback recordCallback = new TemplateRecordLauncher.DownloadCallback() {
        @Override
        public void onFinished(boolean success) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideLoadingView();
            }
        }
    };

    /**
     * Releases the player and cancels the progress timer and the pending share guide before
     * calling super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        releaseResources();

        stopMusicAnimation();
        stopOneMinProgress();

        hideVideoLoading();

        if (playButtonAnimatorSet != null && playButtonAnimatorSet.isRunning()) {
            playButtonAnimatorSet.cancel();
        }
        if (showShareGuideRunnable != null) {
            MainHandler.getInstance().removeCallbacks(showShareGuideRunnable);
        }
        if (volumeController != null) {
            volumeController.onDetach();
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The main visibility switch of the pager: the listeners in playStrategies and the share
        // dialog learn it first.
        fragmentVisible = isVisibleToUser;

        dispatchVisibility(fragmentVisible);

        if (shareDialog != null) {
            shareDialog.setVisible(isVisibleToUser);
        }

        // Becoming visible tries playback, starts the music and progress animations, and reports
        // page op 0 when entered from another screen or 1 otherwise.
        if (fragmentVisible && isVisibleForPlay()) {
            tryStartPlayback();
            startMusicAnimation();
            startOneMinProgress();
            if (fromOtherPage) {
                reportPageOp(0);
            } else {
                reportPageOp(1);
            }
            reportMainPageShow();
            // Without a presenter yet, the presenter's resume is retried once after 2 s.
            if (videoPresenter != null) {
                videoPresenter.onResume();
            } else {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPresenter != null) {
                            videoPresenter.onResume();
                        }
                    }
                }, 2000L);
            }
        } else {
            // Hidden pages lose both gates, are rewound to 0 with their duration recorded, and
            // drop the follow tip.
            coverReady = false;
            canAutoPlay = false;
            pausePlayer(true, true);
            stopMusicAnimation();
            stopOneMinProgress();

            hideAttentionTip();
            if (videoPresenter != null) {
                videoPresenter.onAttach();
            }
        }

        // The share guide is scheduled only for a visible page at index 2 or later that has not
        // shown it, and cancelled on hide.
        if (fragmentVisible) {
            boolean hasShowGenpaiLottie = SharedPrefManager.getInstance().getBoolean("has_show_share_genpai", false);
            if (videoIndex >= 2 && !hasShowGenpaiLottie) {
                MainHandler.getInstance().postDelayed(showShareGuideRunnable, 5000);
            }
        } else if (showShareGuideRunnable != null) {
            MainHandler.getInstance().removeCallbacks(showShareGuideRunnable);
        }
    }

    /**
     * Pauses, rewinds to the start and records the duration, like hiding the page, but leaves the
     * gates as they are.
     */
    public void suspendPlayback() {
        pausePlayer(true, true);
        stopMusicAnimation();
        stopOneMinProgress();
    }

    public void onVisibleToUserChanged(boolean isVisibleToUser) {
        // Main-page overlay visibility. Unlike setUserVisibleHint, showing resumes through
        // resumePlayback and hiding pauses without rewinding.
        visibleToUser = isVisibleToUser;

        if (shareDialog != null) {
            shareDialog.setVisible(isVisibleToUser);
        }
        if (fragmentVisible && isVisibleForPlay()) {
            resumePlayback();
        } else {
            coverReady = false;
            canAutoPlay = false;
            pausePlayer(true, false);
            stopMusicAnimation();
            stopOneMinProgress();
            hideAttentionTip();
        }

        // A hidden page closes the unlike dialog.
        if (!isVisibleToUser && unlikeVideoDialog != null) {
            unlikeVideoDialog.dismiss();
        }
    }

    private void tryStartPlayback() {
        // When canRetry passes and the player is already prepared, not buffering and playing, the
        // cover fades out; startPlayback is called only when the player is not yet playing.
        if (canRetry()) {
            if (mQuickVideoView != null && mQuickVideoView.isPrepared()
                    && !mQuickVideoView.isBuffering()
                    && mQuickVideoView.isPlaying()
                    && mCoverImageView != null) {
                mCoverImageView.fadeOutCover();
            }

            if (mQuickVideoView == null || !mQuickVideoView.isPlaying()) {
                startPlayback();
            }
        }
    }

    @Override
    public String getKey() {
        // The preload key is the video URL, or an empty string before the presenter exists.
        return videoPresenter == null ? "" : videoPresenter.getVideoUrl();
    }

    @Override
    public boolean isCompleted() {
        return mQuickVideoView == null ? false : mQuickVideoView.isPrepared();
    }

    private void ensureLayoutReady() {
    }

    @Override
    public void onDownloadComplete() {
        if (proxyDownloadListener != null) {
            proxyDownloadListener.onPageSettling(videoIndex);
        }
    }

    @Override
    public void onPrepared() {
        if (downloadListener != null) {
            downloadListener.onPageSettled(videoIndex);
        }
    }

    @Override
    public void onPrepare() {
        // Starts the player only when it is neither prepared nor in error and canResumePlayback
        // passes; that check skips the visibility, cover and guide gates of canRetry.
        if (mQuickVideoView != null && !mQuickVideoView.isPrepared()
                && !mQuickVideoView.isError() && canResumePlayback()) {
            startPlayback();
        }
    }

    @Override
    public int getPosition() {
        return videoIndex;
    }

    @Override
    public String getVideoLength() {
        return videoPresenter == null ? "-1" : videoPresenter.getVideoLength();
    }

    @Override
    public long getDuration() {
        return playStatBusiness == null ? -1 : playStatBusiness.getPosition();
    }

    @Override
    public long getCurrentPosition() {
        return playListBusiness == null ? 0 : playListBusiness.getPlayPosition();
    }

    @Override
    public long getBufferedPosition() {
        return playStatBusiness == null ? -1 : playStatBusiness.getDuration();
    }

    @Override
    public boolean isProxyCompleted() {
        return videoPresenter == null ? false
                : ProxyCacheManager.getInstance().isUrlCompleted(videoPresenter.getVideoUrl());
    }

    @Override
    public int getRetryType() {
        return mQuickVideoView == null ? -1 : mQuickVideoView.getRetryType();
    }

    @Override
    public int getPlayerType() {
        return mQuickVideoView == null ? -1 : mQuickVideoView.getPlayerType();
    }

    @Override
    public VideoItemData.DebugInfo getDebugInfo() {
        return videoPresenter == null ? null : videoPresenter.getDebugInfo();
    }

    @Override
    public PlayerFeature getPlayerStats() {
        return proxyCacheTracker;
    }

    /**
     * ListUtils.getItem results are null-checked, so a null entry is skipped.
     */
    private void dispatchVisibility(boolean visible) {
        int count = playStrategies.size();
        for (int index = 0; index < count; index++) {
            PlaybackStateListener strategy = ListUtils.getItem(playStrategies, index);
            if (strategy != null) {
                strategy.onPlaybackChanged(visible);
            }
        }
    }

    private boolean canShowSignDialog() {
        // Main page only, once per day, not during a sub page, and only when the feature switch is
        // on.
        if (SignDialog.isShownToday() || !isFromMainPage() || openingSubPage) {
            return false;
        }

        boolean isShow = FeatureSwitchManager.getInstance().isSignDialogEnabled();
        if (!isShow) {
            return false;
        }

        // A request revived to state 3 is consumed here: it becomes 1 and the dialog is allowed.
        if (signDialogState == 3) {
            signDialogState = 1;
            return true;
        }
        if (NaniApplication2.isShowSignDialogDirectly()) {
            return true;
        } else {
            // Otherwise only index 0 qualifies, and only before the first sign dialog has been
            // shown.
            return videoIndex == 0 && !NaniApplication2.isShowSignDialogDirectly()
                    && SharedPrefManager.getInstance().getBoolean("key_is_first_show_sign_dialog", true);
        }
    }

    @Override
    public void onLoop() {
        // Each loop counts as a new play view, and the pending interaction dialog is shown unless
        // a sub page is opening.
        sendPlayVv();
        if (!openingSubPage) {
            InteractDialogManager.getInstance().show(getActivity());
        }

        if (canShowSignDialog()) {
            requestShowSignDialog();
        } else {
            boolean hasShowSignDialog = false;
            if (getActivity() instanceof MainActivity) {
                hasShowSignDialog = ((MainActivity) getActivity()).isSignDialogShowing();
            }
            boolean isShowVideoPlayDialog = false;
            if (shareDialog != null) {
                isShowVideoPlayDialog = shareDialog.isDialogShowing();
            }
            // Gesture guides appear on the main page only while fewer than two have been shown and
            // no unlike, sign or share dialog is up. The count is raised before it is read: the
            // first pass goes from 0 to 1 and may post guide type 1, the second from 1 to 2 and
            // may post type 2, after which the guard fails.
            if (isFromMainPage() && !openingSubPage
                    && FeatureSwitchManager.getInstance().getGuideShowCount() < 2
                    && !unlikeDialogShowing
                    && !hasShowSignDialog
                    && !isShowVideoPlayDialog) {
                FeatureSwitchManager syncHelper = FeatureSwitchManager.getInstance();
                syncHelper.increaseGuideShowCount();
                if (syncHelper.getGuideShowCount() == 1 && syncHelper.needDoubleClickGuide()) {
                    Envelope envelope = Envelope.obtain(125);
                    envelope.writeObject("gesture_guide_type", 1);
                    TbEvent.post(envelope);
                } else if (syncHelper.getGuideShowCount() == 2 && syncHelper.needSwipeLeftGuide()) {
                    Envelope envelope = Envelope.obtain(125);
                    envelope.writeObject("gesture_guide_type", 2);
                    TbEvent.post(envelope);
                }
            }
        }
    }

    private void requestShowSignDialog() {
        if (SignDialog.isShownToday()) {
            return;
        }
        if (shareDialog != null) {
            // The sign dialog is never stacked over another dialog. The request is parked as state
            // 2, and updateSignDialogState revives it when the unlike dialog (onDismissed) or the
            // last of the shared action dialogs (onAllDialogsDismissed) closes.
            if (unlikeDialogShowing || shareDialog.isDialogShowing()) {
                signDialogState = 2;
            } else {
                TbEvent.post(Envelope.obtain(148));
            }
        } else {
            if (unlikeDialogShowing) {
                signDialogState = 2;
            } else {
                TbEvent.post(Envelope.obtain(148));
            }
        }
    }

    private void resumePlayback() {
        // Resumes the player without the stats, vv and sign-dialog steps of startPlayback; the
        // play button is hidden and the music and progress animations restart.
        if (canRetry()) {
            pausedByUser = false;
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.INVISIBLE);
            }
            if (mQuickVideoView != null) {
                mQuickVideoView.start();
            }
            startMusicAnimation();
            startOneMinProgress();
        }
    }

    /**
     * Has no gate of its own, so callers check canRetry or canResumePlayback first.
     */
    public void startPlayback() {
        if (mQuickVideoView != null && mQuickVideoView.isPrepared()
                && !mQuickVideoView.isBuffering()
                && mQuickVideoView.isPlaying()
                && mCoverImageView != null) {
            mCoverImageView.fadeOutCover();
        }

        pausedByUser = false;
        if (mPlayButton != null && mPlayButton.getVisibility() == View.VISIBLE) {
            mPlayButton.setVisibility(View.INVISIBLE);
        }
        if (mQuickVideoView != null) {
            // The stat reporter is told to skip its next recording before the player starts.
            playStatBusiness.setIgnoreNextRecording(true);
            mQuickVideoView.start();
        }
        if (shouldShowSignDialog()) {
            requestShowSignDialog();
        }

        startMusicAnimation();
        startOneMinProgress();
        sendPlayVv();
    }

    /**
     * Same rules as canShowSignDialog, except the first-time path, which compares md5 values. If
     * the stored first video is "a" and this one is "b", the result is true and the stored value
     * is removed; if this one is "a", or nothing is stored, the result is false.
     */
    private boolean shouldShowSignDialog() {
        if (!SignDialog.isShownToday() && isFromMainPage() && !openingSubPage) {
            if (FeatureSwitchManager.getInstance().isSignDialogEnabled()) {
                if (signDialogState == 3) {
                    signDialogState = 1;
                    return true;
                }
                if (NaniApplication2.isShowSignDialogDirectly()) {
                    return true;
                } else {
                    if (SharedPrefManager.getInstance().getBoolean("key_is_first_show_sign_dialog", true)) {
                        boolean isShowSignDialog;
                        String savedVideoMd5 = SharedPrefManager.getInstance()
                                .getString("key_first_play_video_md5", "");
                        if (!StringUtils2.isEmpty(savedVideoMd5)
                                && !savedVideoMd5.equals(videoPresenter.getVideoData().video_md5)) {
                            isShowSignDialog = true;
                        } else {
                            isShowSignDialog = false;
                        }
                        if (isShowSignDialog) {
                            SharedPrefManager.getInstance().remove("key_first_play_video_md5");
                        }
                        return isShowSignDialog;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With seekTo the player is rewound before the pause. Elapsed time is reported in whole
     * seconds, so 12999 ms becomes 12, and it is reported even when the player was already
     * stopped.
     */
    private void pausePlayer(boolean record, boolean seekTo) {
        if (mQuickVideoView != null) {
            if (!mQuickVideoView.isStopped()) {
                if (seekTo) {
                    mQuickVideoView.seekTo(0);
                }
                mQuickVideoView.pause();
            }

            if (record) {
                sendPlayDuration(playDurationStat.takeElapsedMillis() / 1000L);
            }
        }
    }

    private void releaseResources() {
        if (mQuickVideoView != null) {
            mQuickVideoView.releasePlayer();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Needs both a thread id and an author id; callers pass "0" for public and "1" for private.
     */
    private void notifyPrivateChanged(String privateValue) {
        if (videoPresenter == null) {
            return;
        }
        if (StringUtils2.isEmpty(videoPresenter.getThreadId())
                || StringUtils2.isEmpty(videoPresenter.getAuthorId())) {
            return;
        }
        Envelope envelope = Envelope.obtain(114);
        envelope.writeObject("video_private_change_uid", videoPresenter.getAuthorId());
        envelope.writeObject("video_private_change_state", privateValue);
        envelope.writeObject("video_private_change", videoPresenter.getThreadId());
        TbEvent.post(envelope);
    }

    /**
     * A lighter form of canRetry used by onPrepare: it leaves out visibility, cover readiness and
     * the guide check.
     */
    private boolean canResumePlayback() {
        return !paused && mQuickVideoView != null && videoPresenter != null
                && videoPresenter.hasVideoUrl() && !dialogShowing
                && (NaniApplication2.mobileNetPlayAllowed || handleNetworkChange());
    }

    private boolean isCurrentUserVideo() {
        return videoPresenter != null && videoPresenter.isCurrentUserAuthor();
    }

    /**
     * Returns false only on a connected mobile network without mobile permission; then, if the
     * page is on screen, it pauses, shows the play button and offers the pause dialog. Wi-Fi and a
     * missing connection both return true and clear dialogShowing.
     */
    private boolean handleNetworkChange() {
        boolean netAvailable = true;

        if (NetworkUtil.isNetConnected() && !NetworkUtil.isWifiNet()) {
            if (!NaniApplication2.mobileNetPlayAllowed) {
                if (fragmentVisible && isVisibleForPlay()) {
                    showPlayButton();
                    pausePlayer(false, false);
                    // The pause dialog is offered only while NaniApplication2.mobileNetTipShown is
                    // false. After that only the play button appears.
                    if (!NaniApplication2.mobileNetTipShown && shareDialog != null) {
                        shareDialog.showPauseDialog();
                    }
                }
                netAvailable = false;
            }
        } else {
            dialogShowing = false;
        }

        return netAvailable;
    }

    /**
     * Like the portrait tap but with from "6", and it settles the swipe-left guide for good.
     */
    public void openAuthorPage() {
        if (videoPresenter == null) {
            return;
        }
        if (StringUtils2.isEmpty(videoPresenter.getAuthorId())) {
            return;
        }
        enterSource = 1;

        Bundle params = new Bundle();
        params.putString("uid", videoPresenter.getAuthorId());
        params.putString("from", "6");
        UriRouter.open(getContext(), "com.baidu.nani://usercenter", params);
        FeatureSwitchManager.getInstance().setNeedSwipeLeftGuide(false);
        SharedPrefManager.getInstance().putBoolean("key_main_page_video_swipe_left_gesture_guide", true);
    }

    @Receiver(action = 2, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventInMainThread(Envelope envelope) {
        // Re-checks the mobile-network rules only while the page is visible and the app is in the
        // foreground.
        if (fragmentVisible && !AppUsageTracker.getInstance().isInBackground()) {
            handleNetworkChange();
        }
    }

    /**
     * Keeps the follow button in step with follow changes posted anywhere, including the post from
     * onFollowSuccess. Own videos and followed authors get a completed button (progress 1) that
     * cannot be clicked. Otherwise the button is reset to 0. Progress is not forced while the
     * animation is running.
     */
    @Receiver(action = 108, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSyncFollowInfo(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        if (videoPresenter == null) {
            return;
        }

        String authorId = (String) envelope.readObject("follow_status_change_uid");
        String follow_status = (String) envelope.readObject("follow_status_change_state");

        // The presenter applies the change only if it concerns this item's author, and the share
        // dialog gets the updated item.
        VideoItemData video = videoPresenter.updateFollowStatus(authorId, follow_status);
        setActionItem(video);

        if (!isCurrentUserVideo() && !videoPresenter.isFollowed()) {
            if (!isCurrentUserVideo()) {
                mAttentionAnimationView.setClickable(true);
                if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 0) {
                    mAttentionAnimationView.setProgress(0);
                }
            }
        } else {
            mAttentionAnimationView.setClickable(false);
            if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 1) {
                mAttentionAnimationView.setProgress(1);
            }
        }
    }

    @Receiver(action = 111, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentStatus(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        String threadId = (String) envelope.readObject("thread_id");
        String key = (String) envelope.readObject("comment_status_key");
        // Events for other threads are ignored.
        if (videoPresenter == null || !videoPresenter.isSameThread(threadId)) {
            return;
        }

        // Resume is honoured only when the user had not paused; pause neither records nor rewinds.
        if ("comment_status_resume".equals(key)
                && mQuickVideoView != null && !mQuickVideoView.isPlaying()) {
            if (!pausedByUser) {
                resumePlayback();
            }
        } else if ("comment_status_pause".equals(key)
                && mQuickVideoView != null && mQuickVideoView.isPlaying()) {
            pausePlayer(false, false);
        }
    }

    @Receiver(action = 112, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentNum(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        if (videoPresenter == null) {
            return;
        }
        if (mCommentTextView == null) {
            return;
        }
        // Both values are type-checked before the casts, so a malformed envelope is ignored.
        if (!(envelope.readObject("thread_id") instanceof String)
                || !(envelope.readObject("comment_num") instanceof Long)) {
            return;
        }

        String tid = (String) envelope.readObject("thread_id");
        long postNum = (Long) envelope.readObject("comment_num");
        if (TextUtils.equals(tid, videoPresenter.getThreadId())) {
            mCommentTextView.setText(NumberUtils.formatNumber(postNum));
            videoPresenter.updateCommentNum(tid, postNum);
        }
    }

    /**
     * The flag blocks the sign dialog and the gesture guides until onDismissed clears it.
     */
    public void showUnlikeDialog() {
        if (unlikeVideoDialog != null) {
            unlikeVideoDialog.show();
            unlikeDialogShowing = true;
        }
    }

    /**
     * The link of the video's share page, as the share targets get it.
     */
    public String getShareUrl() {
        return "https://nani.baidu.com/n/nani/share/item/" + getThreadId();
    }

    public int getCurrentPlayPosition() {
        return mQuickVideoView != null ? mQuickVideoView.getCurrentPosition() : 0;
    }

    @Receiver(action = 119, priority = Priority.Urgent,
            thread = ThreadModel.Main)
    public void onOtherFragmentEvent(Envelope envelope) {
        // Pauses the main-page player directly, without recording duration and without setting
        // pausedByUser.
        if (isFromMainPage() && mQuickVideoView != null) {
            mQuickVideoView.pause();
        }
    }

    @Receiver(action = 117, priority = Priority.Urgent,
            thread = ThreadModel.Main)
    public void onReleaseEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        // If the player was using one of the listed ids and released it, onShow reloads the cover.
        if (envelope.readObject("release_player_ids") instanceof List) {
            if (mQuickVideoView.releaseIfUsing((List) envelope.readObject("release_player_ids"))) {
                onShow();
            }
        }
    }

    @Override
    public void onSetPublic() {
        if (videoPresenter == null) {
            return;
        }
        videoPresenter.makePublic();
    }

    @Override
    public void onSetPrivate() {
        if (videoPresenter == null) {
            return;
        }
        videoPresenter.makePrivate();
    }

    @Override
    public void onAccusation(int type) {
        if (videoPresenter == null) {
            return;
        }
        videoPresenter.reportVideo(type);
    }

    @Override
    public boolean canRetry() {
        // The terms are ordered so that handleNetworkChange, which can pause and show dialogs,
        // runs only after every cheaper gate has passed.
        return !paused && fragmentVisible
                && isVisibleForPlay()
                && coverReady
                && mQuickVideoView != null && videoPresenter != null
                && videoPresenter.hasVideoUrl() && !dialogShowing
                && !FeatureSwitchManager.getInstance().isGuideShowing()
                && (NaniApplication2.mobileNetPlayAllowed || handleNetworkChange());
    }

    @Override
    public void onVoteSuccess(String msg) {
        if (!StringUtils2.isEmpty(msg)) {
            if (getActivity() != null) {
                ToastUtil.showShortToast(getActivity(), msg);
            }
        }

        if (videoPresenter != null) {
            // Sends the same item-removal envelope as onVideoDeleted, and outside the main page
            // the screen then closes.
            Envelope envelope = Envelope.obtain(9);
            envelope.writeObject("page_from", pageFrom);
            envelope.writeObject("del_video_index", videoIndex);
            envelope.writeObject("del_video_threadid", videoPresenter.getThreadId());
            TbEvent.post(envelope);
        }

        if (!isFromMainPage()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onVideoInfoFailed(String videoUrl) {
        // A toast appears only when the URL is empty or the device is offline; otherwise the
        // failure is silent.
        if (StringUtils2.isEmpty(videoUrl) || !NetworkUtil.isNetConnected()) {
            if (getActivity() != null) {
                ToastUtil.showShortToast(getActivity(), R.string.video_play_error_tip);
            }
        }
    }

    @Override
    public void playVideo(String path, String tid, String videoWidth, String videoHeight,
            boolean ignoreSomeConditions) {
        // Loads only for an armed page unless the presenter asks to ignore that gate.
        if (mQuickVideoView == null || !ignoreSomeConditions && !canAutoPlay) {
            return;
        }

        // The path is set only when the player is prepared, in error or stopped, and only on Wi-Fi
        // or on mobile data with permission; the video size is updated in every case that gets
        // this far.
        if (mQuickVideoView.isPrepared() || mQuickVideoView.isError() || mQuickVideoView.isStopped()) {
            if (NetworkUtil.isNetConnected() && (!NetworkUtil.isWifiNet()
                    && NaniApplication2.mobileNetPlayAllowed || NetworkUtil.isWifiNet())) {
                playListBusiness.setTid(tid);
                playStatBusiness.setThreadId(tid);
                mQuickVideoView.setVideoPath(path);
                showVideoLoading();
                tryStartPlayback();
            }

            mQuickVideoView.setVideoSize(ParseUtils.parseIntOrDefault(videoWidth, 0),
                    ParseUtils.parseIntOrDefault(videoHeight, 0));
        }
    }

    @Override
    public void showVideoItem(VideoItemData data) {
        if (data == null) {
            return;
        }
        // If the previous data had no author info, the author-only layout was decided without it
        // and is refreshed once the new data is in.
        boolean isNeedToSyncIsSelf = false;
        if (videoItemData != null && videoItemData.author_info == null) {
            isNeedToSyncIsSelf = true;
        }
        setActionItem(data);
        videoItemData = data;

        if (isNeedToSyncIsSelf) {
            refreshVideoLayout();
        }
        boolean isSelf = isCurrentUserVideo();
        // The cover is loaded again only without a cover rect, when connected, and on Wi-Fi or on
        // mobile data without permission.
        if (coverRect == null && NetworkUtil.isNetConnected()
                && (!NetworkUtil.isWifiNet()
                && !NaniApplication2.mobileNetPlayAllowed
                || NetworkUtil.isWifiNet())) {
            int width = ParseUtils.parseIntOrDefault(videoPresenter.getVideoWidth(), 0);
            int height = ParseUtils.parseIntOrDefault(videoPresenter.getVideoHeight(), 0);
            mQuickVideoView.setVideoSize(width, height);
            coverLoader.loadCover(videoPresenter.getVideoUrl(),
                    videoPresenter.getThumbnailUrl(true), width, height);
        }
        // Without Wi-Fi and without mobile permission the play button stays visible as the way to
        // start.
        if (!NetworkUtil.isWifiNet() && !NaniApplication2.mobileNetPlayAllowed) {
            mPlayButton.setVisibility(View.VISIBLE);
        }

        // Each view below is compared before it is set, so an unchanged item causes no text or
        // visibility change.
        if (mTitleTextView != null) {
            if (!TextUtils.equals("1", data.need_hide_title) && !StringUtils2.isEmpty(data.title)) {
                if (mTitleTextView.getVisibility() != View.VISIBLE) {
                    mTitleTextView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.equals(mTitleTextView.getText().toString(), data.title)) {
                    mTitleTextView.setText(data.title);
                }
            } else {
                if (mTitleTextView.getVisibility() == View.VISIBLE) {
                    mTitleTextView.setVisibility(View.GONE);
                }
            }
        }

        if (mCommentTextView != null) {
            if (!TextUtils.equals(mCommentTextView.getText().toString(),
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(data.comment_num, 0L)))) {
                mCommentTextView.setText(
                        NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(data.comment_num, 0L)));
            }
        }

        if (mLikeTextView != null) {
            if (!TextUtils.equals(mLikeTextView.getText().toString(),
                    NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(data.agree_num, 0L)))) {
                mLikeTextView.setText(
                        NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(data.agree_num, 0L)));
            }
        }

        updateShareCount(data.share_num);

        if (mAttentionAnimationView != null) {
            // Own videos and followed authors get a finished, unclickable follow button; others
            // get a reset, clickable one, and a running animation is not interrupted.
            if (isSelf || (data.author_info != null && TextUtils.equals("1", data.author_info.is_follow))) {
                if (mAttentionAnimationView.isClickable()) {
                    mAttentionAnimationView.setClickable(false);
                }
                if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 1) {
                    mAttentionAnimationView.setProgress(1);
                }
            } else {
                if (!isSelf) {
                    if (!mAttentionAnimationView.isClickable()) {
                        mAttentionAnimationView.setClickable(true);
                    }
                    if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 0) {
                        mAttentionAnimationView.setProgress(0);
                    }
                }
            }
        }

        // An author without a portrait puts the follow button at full progress; an item without
        // author info resets it to 0.
        if (data.author_info != null) {
            if (StringUtils2.isEmpty(data.author_info.portrait)) {
                if (mAttentionAnimationView != null
                        && !mAttentionAnimationView.isAnimating()
                        && mAttentionAnimationView.getProgress() != 1) {
                    mAttentionAnimationView.setProgress(1);
                }
            } else {
                if (mPortraitImageView != null) {
                    mPortraitImageView.loadImage(data.author_info.portrait, 0);
                }
            }

            if (!StringUtils2.isEmpty(data.author_info.getUserShowName())
                    && mUserNameTextView != null) {
                if (mUserNameTextView.getVisibility() != View.VISIBLE) {
                    mUserNameTextView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.equals(mUserNameTextView.getText().toString(),
                        "@" + data.author_info.getUserShowName())) {
                    mUserNameTextView.setText("@" + data.author_info.getUserShowName());
                }
            } else if (mUserNameTextView != null
                    && mUserNameTextView.getVisibility() == View.VISIBLE) {
                mUserNameTextView.setVisibility(View.GONE);
            }

        } else {
            if (mAttentionAnimationView != null
                    && !mAttentionAnimationView.isAnimating()
                    && mAttentionAnimationView.getProgress() != 0) {
                mAttentionAnimationView.setProgress(0);
            }
        }

        if (mVideoPrivateView != null) {
            if (TextUtils.equals("1", data.is_private)) {
                if (mVideoPrivateView.getVisibility() != View.VISIBLE) {
                    mVideoPrivateView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mVideoPrivateView.getVisibility() == View.VISIBLE) {
                    mVideoPrivateView.setVisibility(View.GONE);
                }
            }
        }

        // Both branches hide the animation view and show the static image, liked or unliked,
        // marking it selected so refreshLikeImage picks the matching downloaded asset.
        if (TextUtils.equals("1", data.is_agreed)) {
            if (mLikeImageView != null) {
                if (mLikeImageView.getVisibility() == View.VISIBLE) {
                    mLikeImageView.setVisibility(View.INVISIBLE);
                }
            }
            if (mCancelLikeView != null) {
                if (mCancelLikeView.getVisibility() != View.VISIBLE) {
                    mCancelLikeView.setVisibility(View.VISIBLE);
                }
                if (isLikeResourcesReady()) {
                    mCancelLikeView.setImageURI(Uri.parse(likedImagePath));
                } else {
                    mCancelLikeView.setImageResource(R.drawable.btn_play_liked);
                }
                mCancelLikeView.setSelected(true);
            }
        } else {
            if (mLikeImageView != null) {
                if (mLikeImageView.getVisibility() == View.VISIBLE) {
                    mLikeImageView.setVisibility(View.INVISIBLE);
                }
            }
            if (mCancelLikeView != null) {
                if (mCancelLikeView.getVisibility() != View.VISIBLE) {
                    mCancelLikeView.setVisibility(View.VISIBLE);
                }
                if (isLikeResourcesReady()) {
                    mCancelLikeView.setImageURI(Uri.parse(unlikedImagePath));
                } else {
                    mCancelLikeView.setImageResource(R.drawable.btn_play_like);
                }
                mCancelLikeView.setSelected(false);
            }
        }

        if (data.act_info == null || StringUtils2.isEmpty(data.act_info.activity_name)) {
            if (mVideoActivityContainerLayout != null
                    && mVideoActivityContainerLayout.getVisibility() == View.VISIBLE) {
                mVideoActivityContainerLayout.setVisibility(View.GONE);
            }
        } else {
            if (mVideoActivityContainerLayout != null
                    && mVideoActivityContainerLayout.getVisibility() != View.VISIBLE) {
                mVideoActivityContainerLayout.setVisibility(View.VISIBLE);
            }
            if (mActivityTextView != null
                    && !TextUtils.equals(mActivityTextView.getText().toString(), data.act_info.activity_name)) {
                mActivityTextView.setText(data.act_info.activity_name);
            }

            if (mActivityImg != null) {
                // The label icon depends on the reward feature switch and the activity's reward
                // flag.
                if (FeatureSwitchManager.getInstance().isRewardEnabled(data.act_info.isReWard())) {
                    mActivityImg.setImageResource(R.drawable.ic_hongbao_label);
                } else {
                    mActivityImg.setImageResource(R.drawable.icon_play_label);
                }
            }
        }

        String musicAuthor = "";
        if (data.music_info != null && mMusicCoverView != null) {
            // music_type 1 gets a small ds60 cover with the music image and an original-sound
            // label; other types fill the container and show name and author. With no music but an
            // author, the author's portrait and an original-sound label are used; with neither,
            // the label is empty.
            if (data.music_info.music_type == 1) {
                FrameLayout.LayoutParams
                        layoutParams = (FrameLayout.LayoutParams) mMusicCoverView.getLayoutParams();
                if (layoutParams.width != DeviceUtil.getDimenPixelSize(R.dimen.ds60)
                        || layoutParams.height != DeviceUtil.getDimenPixelSize(R.dimen.ds60)) {
                    layoutParams.width = DeviceUtil.getDimenPixelSize(R.dimen.ds60);
                    layoutParams.height = DeviceUtil.getDimenPixelSize(R.dimen.ds60);
                    mMusicCoverView.setLayoutParams(layoutParams);
                }

                mMusicCoverView.loadImage(data.music_info.image, 0);

                musicAuthor = getString(R.string.music_original_sound, data.music_info.author_name);
            } else {
                musicAuthor = getResources().getString(R.string.music_name_author,
                        data.music_info.name, data.music_info.author_name);
                FrameLayout.LayoutParams
                        layoutParams = (FrameLayout.LayoutParams) mMusicCoverView.getLayoutParams();
                if (layoutParams.width != FrameLayout.LayoutParams.MATCH_PARENT
                        || layoutParams.height != FrameLayout.LayoutParams.MATCH_PARENT) {
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    mMusicCoverView.setLayoutParams(layoutParams);
                }
                mMusicCoverView.loadFullImage(data.music_info.image);
            }
        } else if (mMusicCoverView != null && data.author_info != null) {
            FrameLayout.LayoutParams
                    layoutParams = (FrameLayout.LayoutParams) mMusicCoverView.getLayoutParams();
            if (layoutParams.width != DeviceUtil.getDimenPixelSize(R.dimen.ds60)
                    || layoutParams.height != DeviceUtil.getDimenPixelSize(R.dimen.ds60)) {
                layoutParams.width = DeviceUtil.getDimenPixelSize(R.dimen.ds60);
                layoutParams.height = DeviceUtil.getDimenPixelSize(R.dimen.ds60);
                mMusicCoverView.setLayoutParams(layoutParams);
            }

            mMusicCoverView.loadImage(data.author_info.portrait, 0);

            musicAuthor = getString(R.string.music_original_sound, data.author_info.getUserShowName());
        }

        if (mMusicNameMarqueeView != null) {
            mMusicNameMarqueeView.setText(musicAuthor);
        }

        // Fast join needs is_join_record "1" and a duration of at most 15; an unparsable duration
        // counts as 0 and passes.
        if (!StringUtils2.isEmpty(data.is_join_record) && data.is_join_record.equals("1")
                && ParseUtils.parseIntOrDefault(this.videoItemData.video_duration, 0) <= 15) {
            mFastJoinLayout.setVisibility(View.VISIBLE);
            StatsReporter.report(new StatsEvent("c13152").addParam("obj_locate", 1));
        } else {
            mFastJoinLayout.setVisibility(View.GONE);
        }

        // The shared container hides only when the follow, private and activity rows are all gone.
        if (mVideoFollowLayout.getVisibility() == View.GONE
                && mVideoPrivateView.getVisibility() == View.GONE
                && mVideoActivityContainerLayout.getVisibility() == View.GONE) {
            mVideoActivityPrivateFollowContainer.setVisibility(View.GONE);
        } else {
            mVideoActivityPrivateFollowContainer.setVisibility(View.VISIBLE);
        }

        if (data.mClubInfo == null || StringUtils2.isEmpty(data.mClubInfo.mClubName)) {
            mClubContainer.setVisibility(View.GONE);
        } else {
            mClubName.setText(data.mClubInfo.mClubName);
            mClubContainer.setVisibility(View.VISIBLE);
        }

        // The vote layout is updated first because updateJoinLayout reads its visibility.
        updateVoteLayout(data);
        updateJoinLayout();
    }

    private void updateJoinLayout() {
        // Hidden while voting is shown or when the duration is over 15, so "20" hides it and "10"
        // shows it; each time it is shown a stat is sent.
        if (mVoteLayout.getVisibility() == View.VISIBLE
                || ParseUtils.parseIntOrDefault(videoItemData.video_duration, 0) > 15) {
            mJoinLayout.setVisibility(View.GONE);
        } else {
            mJoinLayout.setVisibility(View.VISIBLE);
            StatsReporter.report(new StatsEvent("c13152").addParam("obj_locate", 2));
        }
    }

    private void updateShareCount(String count) {
        // The author sees a more-actions label instead of the share count.
        if (VideoPlayPresenterImpl.isAuthorOf(videoItemData)) {
            mShareTextView.setText(R.string.music_home_category_more);
        } else {
            if (mShareTextView != null) {
                if (!TextUtils.equals(mShareTextView.getText().toString(),
                        NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(count, 0L)))) {
                    mShareTextView.setText(
                            NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(count, 0L)));
                }
            }
        }
    }

    private void updateVoteLayout(final VideoItemData videoItemData) {
        if (videoItemData == null) {
            return;
        }
        if (FeatureSwitchManager.getInstance().isVoteEnabled() && videoItemData.act_info != null
                && videoItemData.act_info.isShowVote()) {
            // A negative rank is shown as 0.
            int rank = videoItemData.act_info.vote_rank < 0 ? 0 : videoItemData.act_info.vote_rank;
            mVoteRankingTv.setText(String.format(getResources().getString(R.string.vote_ranking), rank));
            mVoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voting requires login and an author on the item; the item is captured by the
                    // listener, so the latest showVideoItem data wins.
                    if (checkLogin() && videoItemData.author_info != null) {
                        videoPresenter.voteFor(videoItemData.author_info.user_id);
                    }
                }
            });
            mVoteLayout.setVisibility(View.VISIBLE);
        } else {
            mVoteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPraiseResult(BaseEntityWrapper result) {
        if (result != null && result.getInteractData() != null) {
            InteractDialogData data = result.getInteractData();
            // Interaction data from a like is tagged type 3 and shown at once.
            data.type = 3;
            InteractDialogManager.getInstance().setData(data).show(getActivity());
        }
        // A positive score posts the score-tip event when HomeScoreTips allows it and sets the
        // new-score flag.
        if (result.getScore() > 0) {
            if (HomeScoreTips.shouldShowTips()) {
                TbEvent.post(Envelope.obtain(132));
            }
            SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
        }

        Envelope envelope = Envelope.obtain(21);
        envelope.writeObject("page_from", pageFrom);
        envelope.writeObject("praise_video_index", videoIndex);
        // The list is told the like state after the request, "1" for liked and "0" otherwise.
        envelope.writeObject("praise_type", videoPresenter.isPraised() ? "1" : "0");
        TbEvent.post(envelope);
    }

    private void startOneMinProgress() {
        // Only durations from 30 to 60 inclusive get the bar, and only on a visible page with no
        // timer already running; the bar's maximum is the player's duration when started.
        if (fragmentVisible && isVisibleForPlay() && videoItemData != null
                && ParseUtils.parseIntOrDefault(videoItemData.video_duration, 0) >= 30
                && ParseUtils.parseIntOrDefault(videoItemData.video_duration, 0) <= 60
                && mOneMinProgress != null && mQuickVideoView != null && progressTimer == null) {
            mOneMinProgress.setVisibility(View.VISIBLE);
            mOneMinProgress.setMax(mQuickVideoView.getDuration());
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mQuickVideoView != null && mOneMinProgress != null) {
                        mOneMinProgress.setProgress(mQuickVideoView.getCurrentPosition());
                    }
                }
            }, 0, 100);
        }
    }

    private void stopOneMinProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (mOneMinProgress != null) {
            mOneMinProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPraiseFailedOffline() {
        ToastUtil.showShortToast(getActivity(), R.string.video_play_error_tip);
    }

    @Override
    public void onShareSuccess() {
        if (videoPresenter != null) {
            // The count is bumped locally and shown before the share is reported through the
            // presenter.
            VideoItemData videoItemData = videoPresenter.addShareCount();
            if (videoItemData != null) {
                updateShareCount(videoItemData.share_num);
            }
            videoPresenter.shareVideo();
        }
    }

    @Override
    public void onShareResult(BaseEntityWrapper result) {
        if (result != null && result.getInteractData() != null) {
            InteractDialogData data = result.getInteractData();
            // Interaction data from a share is tagged type 4 and shown at once.
            data.type = 4;
            InteractDialogManager.getInstance().setData(data).show(getActivity());
        }
        if (result.getScore() > 0) {
            if (HomeScoreTips.shouldShowTips()) {
                TbEvent.post(Envelope.obtain(132));
            }
            SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
        }
    }

    @Override
    public void updateVideoItem(VideoItemData data) {
        if (dataLoadListener != null) {
            dataLoadListener.onVideoItemUpdated(data, videoIndex);
        }
    }

    private void startMusicRotate(View view) {
        // Built once on the first view passed and reused afterwards: one turn per 10 s, linear,
        // repeating without end.
        if (musicRotateAnimator == null) {
            musicRotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
            musicRotateAnimator.setDuration(10000);
            musicRotateAnimator.setInterpolator(new LinearInterpolator());
            musicRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            musicRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        if (!musicRotateAnimator.isRunning()) {
            musicRotateAnimator.start();
        }
    }

    @Override
    public void onVideoDeleted() {
        // The removal event needs a thread id; outside the main page the screen closes even
        // without one.
        if (videoPresenter != null && !StringUtils2.isEmpty(videoPresenter.getThreadId())) {
            Envelope envelope = Envelope.obtain(9);
            envelope.writeObject("page_from", pageFrom);
            envelope.writeObject("del_video_index", videoIndex);
            envelope.writeObject("del_video_threadid", videoPresenter.getThreadId());
            TbEvent.post(envelope);
        }

        if (!isFromMainPage()) {
            getActivity().finish();
        }
    }

    @Override
    public void onFollowSuccess(VideoItemData data) {
        // The button is set to finished here, and the broadcast below reaches every page of the
        // same author, this one included through onSyncFollowInfo.
        if (mAttentionAnimationView != null) {
            mAttentionAnimationView.setClickable(false);
            if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 1) {
                mAttentionAnimationView.setProgress(1);
            }
        }
        setActionItem(data);
        if (videoPresenter == null
                || StringUtils2.isEmpty(videoPresenter.getAuthorId())) {
            return;
        }
        Envelope envelope = Envelope.obtain(108);
        envelope.writeObject("follow_status_change_uid", videoPresenter.getAuthorId());
        envelope.writeObject("follow_status_change_state", "1");
        TbEvent.post(envelope);
    }

    private void startMusicAnimation() {
        // Runs only while the player is playing and the fragment is visible.
        if (mQuickVideoView != null && mMusicNameMarqueeView != null && mMusicCoverContainerLayout != null
                && mMusicCoverAnimationView != null && mQuickVideoView.isPlaying() && fragmentVisible) {
            if (mMusicNameMarqueeView != null) {
                mMusicNameMarqueeView.startMarquee();
            }
            if (mMusicCoverContainerLayout != null) {
                startMusicRotate(mMusicCoverContainerLayout);
            }
            if (mMusicCoverAnimationView != null && !mMusicCoverAnimationView.isAnimating()) {
                mMusicCoverAnimationView.playAnimation();
            }
        }
    }

    private void stopMusicAnimation() {
        if (mMusicNameMarqueeView != null) {
            mMusicNameMarqueeView.stopMarquee();
        }
        if (musicRotateAnimator != null && musicRotateAnimator.isRunning()) {
            // end() jumps the rotation to its end value instead of leaving it mid-turn.
            musicRotateAnimator.end();
        }
        if (mMusicCoverAnimationView != null && mMusicCoverAnimationView.isAnimating()) {
            mMusicCoverAnimationView.cancelAnimation();
        }
    }

    /**
     * Callers pass 0 for an entry from another screen, 1 for a page shown in the pager and 2 for a
     * return from a sub page.
     */
    private void reportPageOp(int pageOPType) {
        if (videoPresenter != null) {
            videoPresenter.sendVideoPlayPv(pageFrom, videoIndex, pageOPType);
        }
    }

    private void sendPlayVv() {
        if (videoPresenter != null) {
            // The first argument is true unless the page was opened from a cover rect.
            videoPresenter.sendVideoPlayVv(coverRect == null, pageFrom, videoIndex);
        }
    }

    private void sendPlayDuration(long duration) {
        if (videoPresenter != null) {
            videoPresenter.sendVideoDuration(coverRect == null, pageFrom, videoIndex, duration,
                    videoPresenter != null ? videoPresenter.getPage() : 0);
        }
    }

    private void setActionItem(VideoItemData videoItemData) {
        // Keeps the share dialog's item current; null items are ignored.
        if (videoItemData != null && shareDialog != null) {
            shareDialog.setVideoItem(videoItemData);
        }
    }

    private void reportMainPageShow() {
        if (isFromMainPage() && videoPresenter != null) {
            StatisticsUtil.reportShow(videoPresenter.getVideoData(), "1", videoIndex);
        }
    }

    @Override
    public void setLikeAnimationJson(JSONObject result) {
        likeAnimationJson = result;
        refreshLikeImage();
    }

    @Override
    public int[] getImageSize(String filePath) {
        // Returns null when anything fails: a missing file, a drawable that is not a bitmap, or
        // any other throwable, which is logged.
        int[] videoSize = null;
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) Drawable.createFromPath(filePath);
            videoSize = new int[]{bitmapDrawable.getBitmap().getWidth(),
                    bitmapDrawable.getBitmap().getHeight()};
        } catch (Throwable tr) {
            LogUtil.error(tr);
        }
        return videoSize;
    }

    @Override
    public void setLikeImage(String filePath, int width, int height) {
        likeImagePath = filePath;
        likeWidth = width;
        likeHeight = height;

        refreshLikeImage();
    }

    private void refreshLikeImage() {
        // Applied only when all four assets are present; the static image follows its selected
        // state, chosen by doPraise and showVideoItem.
        if (isLikeResourcesReady()) {
            mLikeImageView.setAnimationFromJson(likeAnimationJson.toString());
            mCancelLikeView.setImageURI(Uri.parse(mCancelLikeView.isSelected()
                    ? likedImagePath : unlikedImagePath));
        }
    }

    @Override
    public void onFollowFailed(String errMsg) {
        // The server message is shown when online, a generic tip offline; the button goes back to
        // clickable and progress 0.
        if (NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getActivity(), errMsg);
        } else {
            ToastUtil.showShortToast(getActivity(), R.string.video_play_error_tip);
        }
        if (mAttentionAnimationView != null) {
            mAttentionAnimationView.setClickable(true);
            if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 0) {
                mAttentionAnimationView.setProgress(0);
            }
        }
    }

    @Override
    public void setUnlikedImage(String filePath) {
        unlikedImagePath = filePath;
        refreshLikeImage();
    }

    @Override
    public void setLikedImage(String filePath) {
        likedImagePath = filePath;
        refreshLikeImage();
    }

    @Override
    public void showFollowLayout(final VideoItemData item) {
        // The follow layout shows only for an activity with a name, a money-follow item and the
        // reward feature switched on.
        if (item != null && item.act_info != null
                && !StringUtils2.isEmpty(item.act_info.activity_name)
                && item.isMoneyFollow()
                && FeatureSwitchManager.getInstance().isRewardEnabled(item.act_info.isReWard())) {
            if (mVideoFollowLayout != null) {
                // Slides in from 1000 px to the left over one second.
                TranslateAnimation animation = new TranslateAnimation(-1000, 0, 0, 0);
                animation.setDuration(1000);
                mVideoFollowLayout.startAnimation(animation);
                mVideoFollowLayout.setVisibility(View.VISIBLE);
                // Stats use topic 1 for record type 1 and 2 otherwise, and obj_param1 1 for a new
                // record user and 2 otherwise.
                int topicId = 2;
                if (item != null && item.video_other_info != null
                        && item.video_other_info.video_record_type == 1) {
                    topicId = 1;
                }

                StatsReporter.report(new StatsEvent("c13080").addParam("obj_source", 1)
                        .addParam("obj_param1", !"1".equals(item.is_new_record_user) ? 2 : 1)
                        .addParam("obj_id", topicId));

                mVideoFollowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() instanceof BaseActivity) {
                            // A tap is refused while another video is posting; otherwise the
                            // player pauses without recording and the record launcher downloads
                            // and opens with the activity fields.
                            if (VideoPostManager.getInstance().isPosting()) {
                                ToastUtil.showShortToast(getActivity(), R.string.posting_video_tip);
                            } else {
                                ((BaseActivity) getActivity()).showLoadingView(true, true);
                                Bundle bundle = new Bundle();
                                if (item.video_other_info != null) {
                                    bundle.putSerializable("video_record_extra",
                                            item.video_other_info);
                                }
                                if (item.act_info != null) {
                                    if (!TextUtils.isEmpty(item.act_info.activity_id)
                                            && !TextUtils.isEmpty(item.act_info.activity_name)) {
                                        bundle.putString("video_record_act_id", item.act_info.activity_id);
                                        bundle.putString("video_record_topic", item.act_info.activity_name);
                                    }
                                    bundle.putString("video_record_topic_is_reward", item.act_info.is_reward);
                                    if ("1".equals(item.act_info.club_act_type)) {
                                        bundle.putString("video_record_club_act_type", item.act_info.club_act_type);
                                    }
                                }
                                bundle.putInt("page_from", 5);

                                pausePlayer(false, false);

                                if (videoRecordHelper == null) {
                                    videoRecordHelper = new TemplateRecordLauncher();
                                }
                                int topicId = 2;
                                if (item != null && item.video_other_info != null
                                        && item.video_other_info.video_record_type == 1) {
                                    topicId = 1;
                                }

                                // The item's is_new_record_user value is stored in
                                // StoragePaths.currentPath before launching.
                                StoragePaths.currentPath = item.is_new_record_user;
                                StatsReporter.report(new StatsEvent("c13081")
                                        .addParam("obj_source", 1)
                                        .addParam("obj_param1", "1".equals(item.is_new_record_user) ? 1 : 2)
                                        .addParam("obj_id", topicId));
                                videoRecordHelper.downloadAndLaunch((BaseActivity) getActivity(), bundle, item,
                                        recordCallback);
                            }
                        }
                    }
                });
            }
        }
    }

    private void showVideoLoading() {
        // The view is made visible only from GONE, and the loading animation always restarts.
        if (mVideoLoadingView != null && mVideoLoadingView.getVisibility() == View.GONE) {
            mVideoLoadingView.setVisibility(View.VISIBLE);
        }
        if (mVideoLoadingView != null) {
            mVideoLoadingView.startLoading();
        }
    }

    private void hideVideoLoading() {
        if (mVideoLoadingView != null) {
            mVideoLoadingView.stopLoading();
        }
    }

    @Override
    public void hideFollowLayout() {
        if (mVideoFollowLayout != null) {
            mVideoFollowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOperationError(String errMsg) {
        if (NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getActivity(), errMsg);
        } else {
            ToastUtil.showShortToast(getActivity(), R.string.video_play_error_tip);
        }
    }

    @Override
    public void onDeleteVideo() {
        if (videoPresenter != null) {
            videoPresenter.deleteVideo();
        }
    }

    @Override
    public void onVideoMadePublic(VideoItemData videoItemData) {
        ToastUtil.showShortToast(getActivity(), R.string.set_public_success);
        showVideoItem(videoItemData);
        // Other screens are told about the change: "0" after making public, "1" after making
        // private.
        notifyPrivateChanged("0");
    }

    @Override
    public void onVideoMadePrivate(VideoItemData videoItemData) {
        ToastUtil.showShortToast(getActivity(), R.string.set_private_success);
        showVideoItem(videoItemData);
        notifyPrivateChanged("1");
    }

    @Override
    public void onReported() {
        ToastUtil.showShortToast(getActivity(), R.string.accusation_success);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortToast(getActivity(), msg);
    }

    @Override
    public void showErrorMessage(String msg) {
        ToastUtil.showShortToast(getActivity(), msg);
    }

    @Override
    public void onPausePlay() {
        // Blocks both canRetry and canResumePlayback until onContinuePlay clears it.
        dialogShowing = true;
    }

    @Override
    public void onContinuePlay() {
        dialogShowing = false;
        // Continuing reloads and tries playback through the normal gates.
        if (videoPresenter != null) {
            videoPresenter.loadVideo(false);
            tryStartPlayback();
        }
    }

    @Override
    public void onUninterested() {
        if (videoPresenter != null) {
            videoPresenter.unlikeVideo(videoItemData);
        }
    }

    @Override
    public void onUnlike() {
        // Reports the dislike only when an item exists, but the dialog closes and the tip shows
        // either way.
        if (videoPresenter != null && videoItemData != null) {
            videoPresenter.unlikeVideo(videoItemData);
            StatsReporter.report(new StatsEvent("c12828")
                    .addParam("tid", videoItemData.thread_id)
                    .addParam("obj_type", 1)
                    .addParam("uid", NaniApplication2.getUid()));
        }
        if (unlikeVideoDialog != null) {
            unlikeVideoDialog.dismiss();
        }
        ToastUtil.showShortToast(getActivity(), R.string.uninterested_tip);
    }

    /**
     * Clears the scroll listener so no page callback arrives after super.onDestroy().
     */
    @Override
    public void onDestroy() {
        if (videoPresenter != null) {
            videoPresenter.onDetach();
        }
        proxyDownloadListener = null;
        super.onDestroy();
    }

    @Override
    public void onShow() {
        // The cover is reloaded only without a cover rect and while the fragment is attached.
        if (coverRect == null && !isDetached() && mCoverImageView != null) {
            mCoverImageView.setVideoSize(ParseUtils.parseIntOrDefault(videoPresenter.getVideoWidth(), 0),
                    ParseUtils.parseIntOrDefault(videoPresenter.getVideoHeight(), 0));
            if (videoPresenter != null) {
                mCoverImageView.loadCover(videoPresenter.getVideoUrl(),
                        videoPresenter.getThumbnailUrl(true),
                        ParseUtils.parseIntOrDefault(videoPresenter.getVideoWidth(), 0),
                        ParseUtils.parseIntOrDefault(videoPresenter.getVideoHeight(), 0));
            } else {
                mCoverImageView.showLoadingPlaceholder();
            }
        }
    }

    @Override
    public void onHide() {
        // Hiding the page fades the cover out.
        if (mCoverImageView != null) {
            mCoverImageView.fadeOutCover();
        }
    }

    @Override
    public void onDismissed() {
        // Closing the unlike dialog clears its flag and can revive a parked sign-dialog request.
        unlikeDialogShowing = false;
        updateSignDialogState();
    }

    @Override
    public void onAllDialogsDismissed() {
        updateSignDialogState();
    }

    private void updateSignDialogState() {
        // A parked request becomes 3 only on the main page; the next startPlayback or loop then
        // shows it.
        if (signDialogState == 2 && isFromMainPage()) {
            signDialogState = 3;
        }
    }

    @Receiver(action = 136, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVolumeViewShowEvent(Envelope envelope) {
        // The one-minute bar hides while the volume bar shows and comes back when it hides, on
        // visible pages only.
        if (mOneMinProgress != null && fragmentVisible) {
            mOneMinProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Receiver(action = 137, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVolumeViewHideEvent(Envelope envelope) {
        if (mOneMinProgress != null && fragmentVisible) {
            mOneMinProgress.setVisibility(View.VISIBLE);
        }
    }

    @Receiver(action = 140,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVolumeUp(Envelope envelope) {
        // Volume keys only affect the visible page.
        if (volumeController != null && fragmentVisible) {
            volumeController.volumeUp();
        }
    }

    @Receiver(action = 141,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVolumeDown(Envelope envelope) {
        if (volumeController != null && fragmentVisible) {
            volumeController.volumeDown();
        }
    }

    @Override
    public void showVideoInfo(VideoInfoResult result) {
        if (result != null && result.getInteractData() != null) {
            InteractDialogData data = result.getInteractData();
            // Interaction data from video info is tagged type 5 and only stored here; onLoop shows
            // it later.
            data.type = 5;
            InteractDialogManager.getInstance().setData(data);
        }

        if (result.getScore() > 0) {
            if (HomeScoreTips.shouldShowTips()) {
                TbEvent.post(Envelope.obtain(132));
            }
            SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
        }

        // Opened from a comment, message or praise list, the comment page opens at the given post
        // unless the video is private.
        if ("PLAY_LOAD_FROM_COMMENT_LIST".equals(pageFrom)
                || "PLAY_LOAD_FROM_MESSAGE_CENTER".equals(pageFrom)
                || "PLAY_LOAD_FROM_PRAISE_LIST".equals(pageFrom)) {
            if (videoPresenter == null) {
                return;
            }
            if (videoPresenter.getPostData() == null) {
                return;
            }

            if (videoPresenter.isPrivate()) {
                ToastUtil.showShortToast(getActivity(), R.string.private_video_comment_error_tip);
            } else {
                TbEvent.post(Envelope.obtain(115));
                enterSource = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("comment_type", 0);
                bundle.putString("thread_id", videoPresenter.getThreadId());
                bundle.putParcelable("comment_one_floor", videoPresenter.getPostData());
                openingSubPage = true;
                UriRouter.open(getActivity(), "com.baidu.nani://video_comment", bundle);
            }
        }
    }

    private void hideAttentionTip() {
        // The shared tip flag is cleared even when the tip view was never inflated.
        FeatureSwitchManager.getInstance().setAttentionTipShowing(false);
        if (attentionTipView != null) {
            attentionTipView.cancelAnimation();
            attentionTipView.setVisibility(View.GONE);
        }
    }

    private void showAttentionTipAfterPraise() {
        // A once-per-install tip. It is armed only on the main page, for someone else's video
        // whose author is not followed, then checked again after 2 s, since the user may have
        // followed meanwhile. The flag is written in both cases, and the else branch writes it
        // too, so the first like anywhere uses the chance, even on an own video.
        if (!SharedPrefManager.getInstance().getBoolean("key_main_page_video_pay_attention_after_praise", false)
                && isFromMainPage()
                && !isCurrentUserVideo()
                && videoPresenter != null
                && !videoPresenter.isFollowed()) {
            FeatureSwitchManager.getInstance().setAttentionTipShowing(true);
            hideAttentionTipRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!SharedPrefManager.getInstance()
                            .getBoolean("key_main_page_video_pay_attention_after_praise", false)
                            && isFromMainPage()
                            && !isCurrentUserVideo()
                            && videoPresenter != null
                            && !videoPresenter.isFollowed()
                            && mAttentionTipViewStub != null) {
                        attentionTipView = (LottieAnimationView) mAttentionTipViewStub.inflate();
                        attentionTipView.playAnimation();
                        attentionTipView.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hideAttentionTip();
                            }
                        });
                        attentionTipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideAttentionTip();
                            }
                        });
                    } else {
                        FeatureSwitchManager.getInstance().setAttentionTipShowing(false);
                    }
                    SharedPrefManager.getInstance().putBoolean("key_main_page_video_pay_attention_after_praise", true);
                    hideAttentionTipRunnable = null;
                }
            };
            MainHandler.getInstance().postDelayed(hideAttentionTipRunnable, 2000);
        } else if (!SharedPrefManager.getInstance().getBoolean("key_main_page_video_pay_attention_after_praise", false)) {
            SharedPrefManager.getInstance().putBoolean("key_main_page_video_pay_attention_after_praise", true);
        }
    }

    private boolean isVisibleForPlay() {
        // Outside the main page only fragmentVisible matters.
        return isFromMainPage() ? visibleToUser : true;
    }

    /**
     * Clears per-item state before the page is reused: animations stop, the gates and error retry
     * are reset, the presenter and player are released or reset, and the images go back to
     * defaults.
     */
    public void resetPlayback() {
        stopMusicAnimation();
        stopOneMinProgress();
        hideVideoLoading();
        playErrorRetried = false;
        canAutoPlay = false;
        coverReady = false;

        if (mMusicNameMarqueeView != null) {
            mMusicNameMarqueeView.resetMarquee();
        }

        if (videoPresenter != null) {
            videoPresenter.release();
        }

        if (mQuickVideoView != null) {
            mQuickVideoView.resetState(true);
        }

        if (mPlayButton != null && mPlayButton.getVisibility() == View.VISIBLE) {
            mPlayButton.setVisibility(View.INVISIBLE);
        }
        if (mPortraitImageView != null) {
            mPortraitImageView.loadResource(Integer.valueOf(R.drawable.default_circle_bg));
        }
        if (mMusicCoverView != null) {
            mMusicCoverView.setImageDrawable(null);
        }
        // A tip still pending from a like is cancelled so it cannot appear on the next item.
        MainHandler.getInstance().removeCallbacks(hideAttentionTipRunnable);
        hideAttentionTip();
    }

    /**
     * Assigned in initBusinesses; declared here next to the lambdas that serve the player.
     */
    private VideoMonitor playListBusiness;
    /**
     * Gives 0 before the view is bound.
     */
    private PlayPositionTracker.PlayPositionSource playPositionProvider =
            () -> mQuickVideoView == null ? 0L : mQuickVideoView.getCurrentPosition();

    private IMediaPlayer.OnInfoListener onInfoListener = (iMediaPlayer, what, extra) -> {

        // With hasApi18, info code 3 fades the cover and starts the animations; 701 shows the
        // loading view while playing and 702 hides it. Every info event returns true.
        if (ResourceUtil.hasApi18 && what == 3 && mCoverImageView != null) {
            mCoverImageView.fadeOutCover();
            startMusicAnimation();
            startOneMinProgress();
        } else if (iMediaPlayer != null && iMediaPlayer.isPlaying()
                && (what == 701 || extra == 701)) {
            showVideoLoading();
        } else if (iMediaPlayer != null && (what == 702 || extra == 702)) {
            hideVideoLoading();
        }

        return true;
    };
    private IMediaPlayer.OnPreparedListener onPreparedListener = iMediaPlayer -> {
        // Without hasApi18 the cover fades at prepare time on visible pages; loading is hidden in
        // every case.
        if (!ResourceUtil.hasApi18 && fragmentVisible) {
            if (mCoverImageView != null) {
                mCoverImageView.fadeOutCover();
                startMusicAnimation();
                startOneMinProgress();
            }
        }
        hideVideoLoading();
    };

    // The first error of a visible, ready video is left unhandled once so the player can retry.
    private IMediaPlayer.OnErrorListener onErrorListener = (iMediaPlayer, what, extra) -> {
        boolean handled = true;
        // Code -90002 is always reported as handled. On a hidden or not-ready page every other
        // error returns false, and playErrorRetried then makes onDeactivate reopen the player.
        if (what != -90002) {
            if (fragmentVisible && isVisibleForPlay() && coverReady) {
                if (!playErrorRetried) {
                    playErrorRetried = true;
                    handled = false;
                }
            } else {
                handled = false;
            }
        }
        return handled;
    };
}
