/*
 * Plays one club-feed video and reports the user's actions back to the screen that opened it.
 * readIntentExtras takes the video from HomeCacheManager by key and index and must run before the
 * presenter, stats reporter and setupVideo, which read its fields. Play and pause always go
 * through startPlayback and pausePlayback, which report plays and watch time, while the show
 * methods only change cover, button and marquee. Follow, like and exit leave as TbEvent envelopes
 * 108, 175 and 174, and 108 is also received here to keep the follow button in step.
 */
package com.baidu.nani.community.videodetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.community.stats.PlayStatsReporter;
import com.baidu.nani.community.videodetail.contract.ClubFeedVideoView;
import com.baidu.nani.community.videodetail.contract.VideoDetailPresenter;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.login.constant.LoginFrom;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.ViewUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.DragFrameLayout;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.delegate.OnSharedVideoDelegate;
import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.event.plugin.PlayDurationTimer;
import com.baidu.nani.foundation.player.SharedPlayerManager;
import com.baidu.nani.foundation.plugin.impl.VideoRenderPlugin;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.videoplay.helper.VideoItemHelper;
import com.baidu.nani.videoplay.view.TouchHelper;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ClubFeedVideoDetailActivity extends BaseActivity implements ClubFeedVideoView,
        DragFrameLayout.DragListener, DragFrameLayout.DragClickListener {

    /**
     * Created in onCreate and detached in onDestroy; besides follow and agree requests, its null
     * check also gates play and watch-time reporting.
     */
    private VideoDetailPresenter presenter;

    @BindView(R.id.quick_video)
    QuickVideoView mQuickVideoView;

    @BindView(R.id.play_btn)
    ImageView mPlayBtn;

    private long playPosition;
    private TouchHelper touchHelper;
    /**
     * Bounds parcelable from the intent extras; null when the intent has no extras, and handed to
     * dragContainer.applyRect as is.
     */
    private DragFrameLayout.DragFrameLayoutRect sourceBounds;
    /**
     * The opener's play state, true when the extra is absent; only the intent sets it, so onResume
     * returns to this state every time.
     */
    private boolean isVideoPlaying;

    /**
     * Stays null when the key is empty, the cache has no list or the index is out of range;
     * setupVideo then skips all video, music and follow setup.
     */
    private VideoItemData videoItem;
    @BindView(R.id.drag_container)
    DragFrameLayout dragContainer;
    @BindView(R.id.author_info_container)
    FrameLayout authorInfoContainer;
    @BindView(R.id.author_portrait)
    HeadImageView authorPortrait;
    @BindView(R.id.love_btn)
    LottieAnimationView mAttentionAnimationView;
    @BindView(R.id.music_name)
    MusicMarqueeView mMusicMarqueeView;

    @BindView(R.id.layout_music_marquee)
    LinearLayout layoutMusicMarquee;
    @BindView(R.id.music_icon)
    ImageView musicIcon;

    /**
     * Position in the opener's list, -1 when absent; sent back with likes and watch-time reports.
     */
    private int videoIndex;
    private String videoKey;
    private String pageFrom;
    private String clubId;
    private PlayStatsReporter playStatsReporter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-back is turned off before super.onCreate; dismissal by gesture goes through
        // dragContainer instead.
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        presenter = new VideoDetailPresenterImpl();
        presenter.attachView(this);
        // The reporter is bound to the club id read from the intent and released in onDestroy
        // after the last watch-time report.
        playStatsReporter = new PlayStatsReporter();
        playStatsReporter.bindClubId(clubId);
        setupVideo();
    }

    private void setupVideo() {
        touchHelper = new TouchHelper();
        // Both plugins are looked up later by class name, the render plugin for the cover image
        // and the timer for watch time, so without them neither cover handling nor duration
        // reporting happens.
        mQuickVideoView.addBusiness(new VideoRenderPlugin(mQuickVideoView));
        mQuickVideoView.addBusiness(new PlayDurationTimer());
        if (videoItem != null) {
            mQuickVideoView.setFastStart(false);
            mQuickVideoView.setVideoPath(videoItem.video_url);
            // Starts or pauses according to the opener's state; pausing also loads the cover image
            // through showPausedState.
            if (isVideoPlaying) {
                startPlayback();
                showPlayingState();
            } else {
                pausePlayback();
                showPausedState();
            }
            // The marquee and its icon show only for a non-empty music name; otherwise they are
            // made invisible, which keeps their layout space.
            if (videoItem.music_info != null && !TextUtils.isEmpty(videoItem.music_info.name)) {
                musicIcon.setVisibility(View.VISIBLE);
                mMusicMarqueeView.setVisibility(View.VISIBLE);
                mMusicMarqueeView.setText(videoItem.music_info.name);
                mMusicMarqueeView.setTextSize(R.dimen.fontsize28);
                mMusicMarqueeView.startMarquee();
            } else {
                musicIcon.setVisibility(View.INVISIBLE);
                mMusicMarqueeView.setVisibility(View.INVISIBLE);
            }
            if (videoItem.author_info != null) {
                if (StringUtils2.isEmpty(videoItem.author_info.portrait)) {
                    if (mAttentionAnimationView != null && !mAttentionAnimationView.isAnimating() && mAttentionAnimationView
                            .getProgress() != 1.0f) {
                        mAttentionAnimationView.setProgress(1.0f);
                    }
                } else {
                    if (authorPortrait != null) {
                        authorPortrait.setPortrait(videoItem.author_info.portrait, 0);
                    }
                }
            } else {
                if (mAttentionAnimationView != null && !mAttentionAnimationView.isAnimating() && mAttentionAnimationView
                        .getProgress() != 0.0f) {
                    mAttentionAnimationView.setProgress(0.0f);
                }
            }
            // The author is the current user or is already followed: follow is shown checked and
            // cannot be clicked. Any other author: clickable and unchecked. Both cases only apply
            // while isAnimating() is false.
            if (mAttentionAnimationView != null) {
                if (VideoItemHelper.isSelf(videoItem) || (videoItem.author_info != null && TextUtils
                        .equals("1", videoItem.author_info.is_follow))) {
                    if (mAttentionAnimationView.isClickable()) {
                        mAttentionAnimationView.setClickable(false);
                    }
                    if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 1.0f) {
                        mAttentionAnimationView.setProgress(1.0f);
                    }
                } else if (!VideoItemHelper.isSelf(videoItem)) {
                    if (!mAttentionAnimationView.isClickable()) {
                        mAttentionAnimationView.setClickable(true);
                    }
                    if (!mAttentionAnimationView.isAnimating() && mAttentionAnimationView.getProgress() != 0.0f) {
                        mAttentionAnimationView.setProgress(0.0f);
                    }
                }
                // setAttentionChecked and setAttentionUnchecked leave progress alone while the
                // animation runs, so once it ends the state is settled again from the current
                // follow status.
                mAttentionAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mAttentionAnimationView != null) {
                            if (VideoItemHelper.isFollowed(videoItem)) {
                                setAttentionChecked();
                            } else {
                                setAttentionUnchecked();
                            }
                        }
                    }
                });
            }
        }

        // Looping is on, and reportPlay, the same report startPlayback sends, is the callback
        // handed to it.
        mQuickVideoView.setLooping(true, () -> reportPlay());

        // Player state and rotation are read from SharedPlayerManager's shared view when one
        // exists, with 0 for both otherwise.
        mQuickVideoView.setOnSharedVideoDelegate(new OnSharedVideoDelegate() {
            @Override
            public int getCurrentState(String videoPath, IMediaPlayer videoPlayer) {
                if (SharedPlayerManager.getInstance().sharedVideoView != null) {
                    return SharedPlayerManager.getInstance().sharedVideoView.getCurrentState();
                }
                return 0;
            }

            @Override
            public int getVideoRotationDegree() {
                if (SharedPlayerManager.getInstance().sharedVideoView != null) {
                    return SharedPlayerManager.getInstance().sharedVideoView.getVideoRotationDegree();
                }
                return 0;
            }
        });

        dragContainer.setOnDragListener(this);
        dragContainer.setOnDragClickListener(this);

        // The container starts from the bounds passed by the opener, which may be null when the
        // intent had no extras.
        dragContainer.applyRect(sourceBounds);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            videoKey = getIntent().getStringExtra("video_key");
            playPosition = getIntent().getLongExtra("video_play_position", 0);
            if (getIntent().getExtras() != null) {
                sourceBounds = getIntent().getExtras()
                                          .getParcelable("video_source_bounds");
            }
            isVideoPlaying = getIntent().getBooleanExtra("video_is_palying", true);
            videoIndex = getIntent().getIntExtra("video_index", -1);
            // The opener hands the list over through HomeCacheManager; the video is the one at
            // "video_index" in it.
            if (!TextUtils.isEmpty(videoKey)) {
                List<VideoItemData> videos = HomeCacheManager.takeCache(videoKey);
                // Example: index 2 in a list of 3 picks the third video; index -1 (extra absent)
                // or 3 leaves videoItem null.
                if (videos != null && videoIndex >= 0 && videoIndex < videos.size()) {
                    videoItem = videos.get(videoIndex);
                }
            }
            pageFrom = getIntent().getStringExtra("page_from");
            clubId = getIntent().getStringExtra("club_id");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_club_feed_video_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume with isVideoPlaying true calls startPlayback, so each return to this screen
        // reports one more play.
        if (isVideoPlaying) {
            startPlayback();
            showPlayingState();
        } else {
            pausePlayback();
            showPausedState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also reports the elapsed watch time from the timer plugin.
        pausePlayback();
        showPausedState();
    }

    @Override
    protected void onDestroy() {
        // The player is released, then stopMarqueeAndPause reports watch time, and only after that
        // is the reporter released, so that report still goes through a live reporter.
        releaseVideoView();
        stopMarqueeAndPause();
        if (presenter != null) {
            presenter.detachView();
        }
        if (playStatsReporter != null) {
            playStatsReporter.release();
        }
        super.onDestroy();
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.applyEnter(this, 2);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.applyExit(this, 2);
    }

    @Override
    protected int getImmersiveMode() {
        return 1;
    }

    @OnClick(R.id.author_portrait)
    public void onAuthorPortraitClick(View view) {
        // isNetworkUnavailable already shows a toast when offline; with a connection the user
        // center opens only if the video has a non-empty author id.
        if (isNetworkUnavailable()) {
            ToastUtil.show(ResourceUtil.getString(R.string.no_net));
            return;
        } else if (!TextUtils.isEmpty(VideoItemHelper.getAuthorId(videoItem))) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", VideoItemHelper.getAuthorId(videoItem));
            bundle.putString("from", "5");
            UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
        }
    }

    @OnClick(R.id.love_btn)
    public void onAttentionClick(View view) {
        // Login is checked first and, if missing, starts the login flow and drops this tap; the
        // follow request and the animation then start together, and onFollowSuccess or
        // onFollowFailed sets the final state once the request returns.
        if (!ensureLoggedIn(LoginFrom.FOLLOW)) {
            return;
        }

        if (presenter == null || isNetworkUnavailable()) {
            return;
        }

        if (presenter != null) {
            presenter.follow(videoItem);
        }
        mAttentionAnimationView.playAnimation();
    }

    @OnClick(R.id.play_btn)
    public void onPlayBtnClick(View view) {
        // Toggles on the player's real state, not isVideoPlaying, which this tap does not change.
        if (!mQuickVideoView.isPlaying()) {
            startPlayback();
            showPlayingState();
        } else {
            pausePlayback();
            showPausedState();
        }
    }

    @OnClick(R.id.music_name)
    public void onMusicNameClick(View view) {
        // Music detail opens only when the video has music info; otherwise a tip toast is shown.
        if (videoItem == null || VideoItemHelper.getMusicInfo(videoItem) == null) {
            ToastUtil.show(R.string.no_music_tip);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("music_info_data", VideoItemHelper.getMusicInfo(videoItem));
        UriRouter.open(ClubFeedVideoDetailActivity.this,
                "com.baidu.nani://music_detail",
                bundle);
    }

    private void startPlayback() {
        if (mQuickVideoView != null) {
            mQuickVideoView.start();
        }
        reportPlay();
    }

    private void reportPlay() {
        if (presenter != null) {
            playStatsReporter.reportPlay(videoItem, false, pageFrom, 0);
        }
    }

    private void showPlayingState() {
        if (mQuickVideoView != null) {
            // Hides the render plugin's cover image so the video frames are visible.
            PlayerEventListener renderNode = mQuickVideoView.getBusiness(VideoRenderPlugin.class.getName());
            if (renderNode instanceof VideoRenderPlugin) {
                VideoRenderPlugin imageCoverBusiness = (VideoRenderPlugin) renderNode;
                imageCoverBusiness.hideCover();
            }
        }
        if (mPlayBtn != null && mPlayBtn.getVisibility() == View.VISIBLE) {
            mPlayBtn.setImageResource(R.drawable.btn_feed_stop);
        }
        if (mMusicMarqueeView != null && mMusicMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicMarqueeView.startMarquee();
        }
    }

    private void pausePlayback() {
        // A stopped player is not paused again, but the watch time is reported either way.
        if (mQuickVideoView != null && !mQuickVideoView.isStopped()) {
            mQuickVideoView.pause();
        }
        reportWatchDuration();
    }

    private void reportWatchDuration() {
        if (presenter != null && mQuickVideoView != null) {
            PlayerEventListener renderNode = mQuickVideoView.getBusiness(PlayDurationTimer.class.getName());
            if (renderNode instanceof PlayDurationTimer) {
                PlayDurationTimer watchDurationRender = (PlayDurationTimer) renderNode;
                long duration = watchDurationRender.takeElapsedMillis();
                // Milliseconds are cut to whole seconds, so 2500 ms is sent as 2 and 800 ms as 0,
                // while 0 ms sends nothing.
                if (duration > 0) {
                    playStatsReporter.reportWatchDuration(videoItem, false, pageFrom, videoIndex, duration / 1000);
                }
            }
        }
    }

    private void showPausedState() {
        if (mPlayBtn != null && mPlayBtn.getVisibility() == View.VISIBLE) {
            mPlayBtn.setImageResource(R.drawable.btn_feed_play);
        }
        if (mMusicMarqueeView != null && mMusicMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicMarqueeView.pauseMarquee();
        }
        // Reloads the cover into the render plugin's cover view on each pause.
        PlayerEventListener renderNode = mQuickVideoView.getBusiness(VideoRenderPlugin.class.getName());
        if (renderNode instanceof VideoRenderPlugin) {
            VideoRenderPlugin imageCoverBusiness = (VideoRenderPlugin) renderNode;
            ViewUtils.loadImage(imageCoverBusiness.getCoverView(), VideoItemHelper.getCoverUrl(videoItem, true));
        }
    }

    private void stopMarqueeAndPause() {
        if (mMusicMarqueeView != null && mMusicMarqueeView.getVisibility() == View.VISIBLE) {
            mMusicMarqueeView.stopMarquee();
        }
        pausePlayback();
    }

    private void releaseVideoView() {
        if (mQuickVideoView != null) {
            mQuickVideoView.releasePlayer();
        }
    }

    @Override
    public void onFollowSuccess(VideoItemData videoItem) {
        // Envelope 108 carries the author id and state "1" for other screens showing this author;
        // this activity also receives it in onSyncFollowInfo.
        setAttentionChecked();

        if (!StringUtils2.isEmpty(VideoItemHelper.getAuthorId(videoItem))) {
            Envelope envelope = Envelope.obtain(108);
            envelope.writeObject("follow_status_change_uid",
                                 VideoItemHelper.getAuthorId(videoItem));
            envelope.writeObject("follow_status_change_state", "1");
            TbEvent.post(envelope);
        }
    }

    @Override
    public void onFollowFailed(String message) {
        // The server message is shown only with a connection; offline gets the generic playback
        // tip, and the button returns to unchecked in both cases.
        if (NetworkUtil.isNetConnected()) {
            ToastUtil.show(message);
        } else {
            ToastUtil.show(R.string.video_play_error_tip);
        }
        setAttentionUnchecked();
    }

    /**
     * Checked state: not clickable, progress 1, unless isAnimating() is true.
     */
    public void setAttentionChecked() {
        mAttentionAnimationView.setClickable(false);
        if (mAttentionAnimationView.getProgress() != 1f && !mAttentionAnimationView.isAnimating()) {
            mAttentionAnimationView.setProgress(1f);
        }
    }

    /**
     * Unchecked state: clickable, progress 0, unless isAnimating() is true.
     */
    public void setAttentionUnchecked() {
        mAttentionAnimationView.setClickable(true);
        if (mAttentionAnimationView.getProgress() != 0f && !mAttentionAnimationView.isAnimating()) {
            mAttentionAnimationView.setProgress(0f);
        }
    }

    /**
     * Clears the login listener before starting login, so after signing in nothing resumes this
     * tap and the user must tap again; returns false whenever login was started.
     */
    private boolean ensureLoggedIn(String location) {
        if (!NaniApplication2.isLoggedIn()) {
            LoginManager.getInstance().setLoginListener((LoginListener) null);
            LoginManager.getInstance().login(this, location);
            return false;
        }
        return true;
    }

    /**
     * Shows the generic offline toast as a side effect before returning true.
     */
    private boolean isNetworkUnavailable() {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.video_play_error_tip);
            return true;
        }
        return false;
    }

    /**
     * Author info and the music row hide while the view is dragged or animating back, and come
     * back when the rect is restored or the restore ends.
     */
    @Override
    public void onDragMoving() {
        hideAuthorInfo();
    }

    @Override
    public void onDragReleased() {
        //Nothing to do.
    }

    @Override
    public void onRectRestored() {
        showAuthorInfo();
    }

    @Override
    public void onRestoreEnd() {
        showAuthorInfo();
    }

    @Override
    public void onDragBackEnd() {
        // The drag-back animation ends here, and finish then posts the play state for the opener.
        finish();
    }

    @Override
    public void onDragBackStart() {
        hideAuthorInfo();
    }

    private void showAuthorInfo() {
        if (authorInfoContainer.getVisibility() != View.VISIBLE) {
            authorInfoContainer.setVisibility(View.VISIBLE);
        }
        if (layoutMusicMarquee.getVisibility() != View.VISIBLE) {
            layoutMusicMarquee.setVisibility(View.VISIBLE);
        }
    }

    private void hideAuthorInfo() {
        if (authorInfoContainer.getVisibility() == View.VISIBLE) {
            authorInfoContainer.setVisibility(View.INVISIBLE);
        }
        if (layoutMusicMarquee.getVisibility() == View.VISIBLE) {
            layoutMusicMarquee.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        // Envelope 174 sends the current position and playing flag before closing; back presses
        // and single taps both reach it through the drag-back animation.
        Envelope envelope = Envelope.obtain(174);
        envelope.writeObject("video_last_play_duration", mQuickVideoView.getCurrentPosition());
        envelope.writeObject("video_is_playing", mQuickVideoView.isPlaying());
        TbEvent.post(envelope);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: it starts the drag-back animation, which ends in
        // onDragBackEnd and then finish.
        dragContainer.startDragBack();
    }

    public void animateFromSource(Context context, ViewGroup heartFrame, float x, float y) {
        if (touchHelper != null) {
            this.touchHelper.showAnimation(context, heartFrame, x, y);
        }
    }

    @Override
    public void onDragSingleClick(View view, float pivotX, float pivotY, float rawX, float rawY) {
        // A single tap on the drag container exits the same way as back.
        onBackPressed();
    }

    @Override
    public void onDragDoubleClick(View view, float x, float y, float rawX, float rawY) {
        // The heart animation plays on every double tap, but the agree request and envelope 175 go
        // out only for a video not yet agreed; videoItem is replaced by what presenter.agree
        // returns, and the envelope carries its is_agreed, agree_num and list index.
        animateFromSource(this, (ViewGroup) view, x, y);
        if (presenter != null && videoItem != null && !videoItem.isAgreed()) {
            videoItem = presenter.agree(videoItem);

            Envelope envelope = Envelope.obtain(175);
            envelope.writeObject("is_agreed",
                                 videoItem.is_agreed);
            envelope.writeObject("agree_num", videoItem.agree_num);
            envelope.writeObject("feed_video_index", videoIndex);
            TbEvent.post(envelope);
        }
    }

    protected boolean isTranslucent() {
        return true;
    }

    @Receiver(action = 108, priority = Priority
            .Normal, thread = ThreadModel.Main)
    public void onSyncFollowInfo(Envelope envelope) {
        // Envelope 108 arrives on the main thread, including the one this activity posts after a
        // follow; the helper applies the uid and state to videoItem and the button follows the
        // result.
        if (envelope == null || videoItem == null) {
            return;
        }
        String followUid = (String) envelope.readObject("follow_status_change_uid");
        String followState = (String) envelope.readObject("follow_status_change_state");
        VideoItemHelper.updateFollowStatus(videoItem, followUid, followState);

        if (VideoItemHelper.isSelf(videoItem) || VideoItemHelper.isFollowed(videoItem)) {
            setAttentionChecked();
        } else if (!VideoItemHelper.isSelf(videoItem)) {
            setAttentionUnchecked();
        }
    }
}
