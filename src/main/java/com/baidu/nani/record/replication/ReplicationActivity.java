/*
 * Screen for picking freeze frames from a recorded video, cutting the person out of each one and
 * layering those cutouts over playback. A RecyclerView strip of frame thumbnails works as the
 * timeline. The thumbnail under the screen center is the current frame, and a user scroll seeks
 * the player. While playing, a 30 ms timer posts target offsets to a main-looper Handler, which
 * scrolls the strip to follow playback. Frame loading, selection, deletion and mask application go
 * through ReplicationPresenter, bound to the ReplicationView methods implemented here, and
 * HumanSegRenderer draws the selected frames with each frame's alpha and the isPositive mode.
 * Strip layout positions are one above frame indices. Finishing passes the frame lists and mode to
 * the video edit screen.
 */
package com.baidu.nani.record.replication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.dialog.LoadingDialog;
import com.baidu.nani.record.editvideo.clip.ClipVideoRecyclerView;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.player.MediaPlayer2.OnCompletionListener;
import com.baidu.nani.record.player.MediaPlayer2.OnPreparedListener;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.frame.OffscreenRenderer;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.MusicPlayerPresenter;
import com.baidu.nani.record.record.presenter2.RecordContract.VideoPlayerContract;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.record.renderer.BaseRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.HumanSegRenderer;
import com.baidu.nani.record.replication.adapter.ReplicationAdapter;
import com.baidu.nani.record.replication.adapter.ReplicationViewHolder;
import com.baidu.nani.record.replication.model.HumanSegFrameItem;
import com.baidu.nani.record.replication.model.ReplicationData;
import com.baidu.nani.record.replication.presenter.ReplicationContract;
import com.baidu.nani.record.replication.presenter.ReplicationPresenter;
import com.baidu.nani.record.util.FollowTipsDialog;
import com.baidu.nani.widget.ReplicationCoverItemView;
import com.baidu.nani.widget.ReplicationRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReplicationActivity extends BaseActivity implements Handler.Callback, SeekBar.OnSeekBarChangeListener, ReplicationContract.ReplicationView {
    @BindView(R.id.txt_replication_title)
    TextView mTitleTextView;
    @BindView(R.id.img_kage_quit)
    View mQuitView;
    @BindView(R.id.txt_kage_finish_next)
    View mFinishNextView;
    @BindView(R.id.video_view)
    GLMediaPreviewView mVideoView;
    @BindView(R.id.img_kage_play_control)
    ImageView mPlayIconImageView;
    @BindView(R.id.view_center_opacity)
    View mOpacityCenterCoverView;

    @BindView(R.id.rv_kage_frames)
    ReplicationRecyclerView mRecyclerView;

    @BindView(R.id.layout_kage_separate_control)
    View mSeparateLayout;
    @BindView(R.id.img_kage_separate_control)
    ImageView mSeparateImageView;
    @BindView(R.id.txt_kage_separate_control)
    TextView mSeparateTextView;


    @BindView(R.id.layout_kage_freeze_frame_choose)
    View mFreezeFrameChooseLayout;
    @BindView(R.id.layout_kage_freeze_frame_choose_again)
    View mFreezeFrameChooseAgainLayout;
    @BindView(R.id.layout_kage_freeze_frame_transparency_control)
    View mFreezeFrameTransparentLayout;
    @BindView(R.id.layout_opacity)
    View mAlphaLayout;
    @BindView(R.id.mask_image)
    TbVImageView mAlphaImageView;

    @BindView(R.id.layout_kage_freeze_frame_delete)
    View mDeleteIconLayoutView;
    @BindView(R.id.layout_kage_freeze_frame_manual_cutout)
    View mManualIconLayoutView;
    @BindView(R.id.layout_kage_freeze_frame_transparency)
    View mTransparentIconView;
    @BindView(R.id.img_replication_transparent)
    ImageView mTransparentIconImageView;
    @BindView(R.id.txt_replication_transparent_value)
    TextView mTransparentValueTextView;

    @BindView(R.id.txt_replication_transparent)
    TextView mTransparentConstTextView;
    @BindView(R.id.seek_bar_kage_transparency)
    SeekBar mTransparentSeekBar;
    @BindView(R.id.txt_kage_transparent)
    TextView mTransparentTextView;

    /**
     * Read from the intent extras. It supplies the original video path, the record type and video
     * type checks, and the effect temp path that finishing writes.
     */
    private VideoInfo videoInfo;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private MusicPlayerPresenter musicPlayerPresenter;
    private LoadingDialog processDialog;

    private VideoPlayerContract player;
    private ReplicationPresenter replicationManager;
    /**
     * True only when the incoming replication data carried a non-empty original frame list. It
     * enables the first-item cover in onCreate and clears the effect temp path when finishing with
     * nothing selected. It also makes back always ask for confirmation.
     */
    private boolean hasOriginalFrames;
    /**
     * Total scrollable width of the frame strip. Scroll offsets are divided by it to get a
     * playback fraction, and playback positions are scaled by it to get offsets.
     */
    private int maxScrollOffset;

    private ClipVideoRecyclerView.SlowScrollLayoutManager layoutManager;
    private ReplicationAdapter frameAdapter;
    /**
     * Whether the user wants playback running. onPlayOrPauseClick flips it before togglePlayback
     * acts on it, and the prepare and completion listeners read it to start or loop the player.
     */
    private boolean isPlaying;
    /**
     * Cutout mode passed to HumanSegRenderer.setFrames and applyMask. onSeparateClick toggles it
     * and updateSeparateButton shows it. It stays true unless the replication data in the intent
     * says otherwise.
     */
    private boolean isPositive = true;
    /**
     * Non-null exactly while the playback-follow timer is scheduled. onScrolled uses this to tell
     * timer-driven scrolls, which must not seek, from user scrolls, which must.
     */
    private Timer progressTimer;
    /**
     * Intent extras kept whole so gotoVideoEdit and jumpToRecord can copy them into the next
     * screen's bundle.
     */
    private Bundle arguments;

    /**
     * Strip geometry. itemWidth is one thumbnail's width, and viewportWidth and centerOffset are
     * both half the screen width, the distance from the strip's left edge to its center line.
     */
    private int itemWidth;
    private int viewportWidth;
    private int centerOffset;
    /**
     * Set when the user starts dragging the strip, so the idle state that follows seeks the player
     * once to the settled position.
     */
    private boolean isScrolling;
    private HumanSegRenderer mediaRenderer;
    /**
     * Main-looper handler whose messages are the desired strip offsets posted by
     * ProgressScrollTask. handleMessage performs the scroll on the UI thread.
     */
    private Handler handler;
    /**
     * Animators built lazily on first use. The chosen pair swaps the choose button with the
     * delete, manual cutout and transparency icons. The transparent pair slides the transparency
     * panel in or out. Click handlers check isRunning on them to ignore taps mid-animation.
     */
    private AnimatorSet showChosenAnimator;
    private AnimatorSet hideChosenAnimator;
    private AnimatorSet showTransparentAnimator;
    private AnimatorSet hideTransparentAnimator;

    /**
     * Dialogs are created on first use and then reused on later shows.
     */
    private CircleLoadingDialog loadingDialog;
    private ConfirmDialog errorDialog;
    private ConfirmDialog quitDialog;
    private ConfirmDialog draftQuitDialog;
    /**
     * Layout position last handled by onScrolled. Starting at -1 makes the first scroll event
     * update the chosen state. updateFrameAt also sets it when a frame is chosen, so the next
     * scroll at that position does not redo the work.
     */
    private int lastChosenPosition = -1;
    /**
     * Cover view of the thumbnail whose alpha highlight is on, kept so the highlight can be
     * switched off when the center moves or another frame is chosen.
     */
    private ReplicationCoverItemView currentCoverImage;

    private FollowTipsDialog guideView;

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_replication;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-back, the title bar and fullscreen are set up before super.onCreate, because
        // window features have to be requested before any content is attached.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Must run first. initMusicSync, initPlayer and the code below read videoInfo, musicInfo,
        // arguments, hasOriginalFrames and isPositive, all of which it sets.
        readArguments(getIntent().getExtras());

        itemWidth = ScreenUtils.getDimens(R.dimen.ds90);
        // Both get half the screen width. On a 1080 px wide screen they are 540, the x position of
        // the center line that the current frame is read from.
        viewportWidth = centerOffset = ScreenUtils.getScreenWidth() / 2;

        initMusicSync();
        initPlayer();

        handler = new Handler(Looper.getMainLooper(), this);
        final Bundle data = getIntent().getExtras();
        List<HumanSegFrameItem> originalList = null;
        List<HumanSegFrameItem> chosenList = null;
        // Saved frame lists are reused only when replication data is present and the video record
        // type is 1. Otherwise the presenter is built with null lists.
        if (arguments.getSerializable("replication") instanceof ReplicationData
                && videoInfo.getVideoRecordType() == 1) {
            final ReplicationData replicationData = (ReplicationData) data.getSerializable("replication");
            chosenList = replicationData.chosenList;
            originalList = replicationData.originalList;
        }
        // The presenter owns the frame and selection lists. The renderer and adapter below take
        // the lists it returns, so they have to be created after it.
        replicationManager = new ReplicationPresenter(videoInfo.getOriginalVideoPath(), originalList, chosenList);
        replicationManager.bindView(this);
        mediaRenderer.setFrames(replicationManager.getSelectedItems(), isPositive);
        layoutManager = new ClipVideoRecyclerView.SlowScrollLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        frameAdapter = new ReplicationAdapter(replicationManager.getFrameItems(), replicationManager.getSelectedItems());
        // With restored frames, the adapter is told whether frame 0 is selected so the first
        // thumbnail can show its cover.
        if (hasOriginalFrames) {
            frameAdapter.setShowFirstOneCover(replicationManager.isSelected(0));
        }
        mRecyclerView.setAdapter(frameAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        // Frame count times itemWidth. For example, 20 frames at 90 px give 1800.
        maxScrollOffset = ListUtils.size(replicationManager.getFrameItems()) * itemWidth;
        mTransparentSeekBar.setOnSeekBarChangeListener(this);
        // Hides the separate/together button when no frames are selected yet.
        updateSeparateButton();
        StatsReporter.report(new StatsEvent("c13098"));
        showTipsIfNeeded();
    }

    private void initPlayer() {
        // The player decodes the original video and its frames are drawn into mVideoView.
        // mVideoView hands the player its SurfaceTexture once the GL surface exists.
        player = CameraFactory.createPlayer();
        player.setSource(videoInfo.getOriginalVideoPath());
        player.setVideoListener(mVideoView);
        mVideoView.setAdjustToFill(false);
        mVideoView.setZOrderMediaOverlay(true);
        mVideoView.setOnSurfaceTextureCreateListener(surfaceTexture -> {
            player.setPreviewTexture(surfaceTexture);
        });
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompleteListener(onCompleteListener);
        // One offscreen effect processor is attached. Two media renderers run in list order: the
        // base video pass first, then HumanSegRenderer, which is kept in mediaRenderer so
        // setFrames can update the frames it draws later.
        List<FrameRenderer> effectProcessors = new ArrayList<>();
        OffscreenRenderer effectProcessor = new OffscreenRenderer();
        effectProcessors.add(effectProcessor);
        mVideoView.setEffectProcessor(effectProcessors);
        mediaRenderer = new HumanSegRenderer(player);
        BaseRenderer mediaBaseRenderer = new BaseRenderer();
        List<GlRenderer> mediaRenderers = new ArrayList<>();
        mediaRenderers.add(mediaBaseRenderer);
        mediaRenderers.add(mediaRenderer);
        mVideoView.setMediaRenderers(mediaRenderers);
    }

    private void initMusicSync() {
        // A music presenter exists whenever music info was passed, but a track is set only when
        // its resource is non-empty. Later startAt, userPause and release calls then act on a
        // presenter without a track.
        if (musicInfo != null) {
            musicPlayerPresenter = new MusicPlayerPresenter();
            if (!TextUtils.isEmpty(musicInfo.resource)) {
                musicPlayerPresenter.setMusic(musicInfo, false);
                musicPlayerPresenter.setStartPosition(musicInfo.clip_start_time);
            }
        }
    }

    private void showTipsIfNeeded() {
        // Shows the guide dialog on first entry only. The stored flag defaults to true and is
        // cleared right after that first show.
        boolean needShow = SharedPrefManager.getInstance().getBoolean("key_replication_video_tips", true);
        if (needShow) {
            if (guideView == null) {
                guideView = new FollowTipsDialog(this);
            }
            guideView.show();
            SharedPrefManager.getInstance().putBoolean("key_replication_video_tips", false);
        }
    }

    private void readArguments(Bundle bundle) {
        arguments = bundle;
        // Each extra is taken only if it has the expected type, so a missing or mismatched extra
        // leaves the field null or at its default.
        if (bundle.getSerializable("video_info") instanceof VideoInfo) {
            videoInfo = (VideoInfo) bundle.getSerializable("video_info");
        }

        if (bundle.getSerializable("music_info") instanceof CloudMusicResult.MusicTagList.MusicInfo) {
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) bundle.getSerializable("music_info");
        }


        // hasOriginalFrames needs a non-empty original list, while isPositive is copied whenever
        // replication data is present.
        if (bundle.getSerializable("replication") instanceof ReplicationData) {
            final ReplicationData replicationData = (ReplicationData) bundle.getSerializable("replication");
            if (!ListUtils.isListEmpty(replicationData.originalList)) {
                hasOriginalFrames = true;
            }
            isPositive = replicationData.isPositive;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.onResume();
        }
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mVideoView != null) {
            mVideoView.onPause();
        }

        if (player != null) {
            player.onPause();
        }

        // Pauses through the same toggle as the play button, so the flag, icon, timer and music
        // all change together.
        pauseIfPlaying();
    }

    @OnClick(R.id.img_kage_play_control)
    public void onPlayOrPauseClick() {
        isPlaying = !isPlaying;
        togglePlayback();
    }

    /**
     * Starting also starts the progress timer and starts music at the player's current position so
     * both stay in step. Nothing happens before the views are bound.
     */
    private void togglePlayback() {
        if (mPlayIconImageView != null) {
            if (isPlaying) {
                player.startPlayback();
                mPlayIconImageView.setImageResource(R.drawable.icon_replication_pause_bg);
                startProgressTimer();
                if (musicPlayerPresenter != null) {
                    musicPlayerPresenter.startAt((int) player.getCurrentPosition());
                }
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * The timer is stopped first, so no more scroll messages are produced while the player pauses.
     */
    private void pausePlayback() {
        if (mPlayIconImageView != null) {
            stopProgressTimer();
            player.pausePlayback();
            mPlayIconImageView.setImageResource(R.drawable.icon_replication_play_bg);
            if (musicPlayerPresenter != null) {
                musicPlayerPresenter.userPause();
            }
        }
    }

    @OnClick(R.id.layout_kage_separate_control)
    public void onSeparateClick() {
        if (mediaRenderer != null) {
            isPositive = !isPositive;
            updateSeparateButton();
            mediaRenderer.setFrames(replicationManager.getSelectedItems(), isPositive);
            StatsReporter.report(new StatsEvent("c13099").addParam("obj_id", 4));
            player.seekTo(0L);
            if (!isPlaying) {
                onPlayOrPauseClick();
            }
            if (musicPlayerPresenter != null) {
                musicPlayerPresenter.startAt(0);
            }
        }
    }

    @OnClick(R.id.layout_kage_freeze_frame_choose)
    public void onFreezeFrameChooseClick() {
        if (replicationManager != null) {
            pauseIfPlaying();
            if (!NetworkUtil.isNetConnected()) {
                hideLoading();
            } else {
                final int layoutPosition = getCurrentPosition();
                showAutoCutoutDialog();
                replicationManager.loadFrameAt(layoutPosition - 1, player.getCurrentPosition());
                StatsReporter.report(new StatsEvent("c13099").addParam("obj_id", 1));
            }
        }
    }

    @OnClick(R.id.layout_kage_freeze_frame_delete)
    public void onFreezeFrameDeleteClick() {
        if (hideChosenAnimator == null || !hideChosenAnimator.isRunning()) {
            deleteCurrentFrame();
            StatsReporter.report(new StatsEvent("c13099").addParam("obj_id", 2));
        }
    }

    /**
     * Order matters. The selection and cover are updated from the layout position first, then the
     * presenter deletes frame index position - 1, and the video is re-rendered without it.
     * showEmptyMaskError takes this path too.
     */
    private void deleteCurrentFrame() {
        if (replicationManager != null) {
            pauseIfPlaying();
            final int layoutPosition = getCurrentPosition();
            setFrameChosen(layoutPosition, false);
            updateFrameAt(layoutPosition, false);
            replicationManager.deleteFrame(layoutPosition - 1);
            mVideoView.requestRender();
        }
    }

    @OnClick(R.id.layout_kage_freeze_frame_manual_cutout)
    public void onFreezeFrameManualCutoutClick() {
        if (replicationManager != null && (hideChosenAnimator == null || !hideChosenAnimator.isRunning())) {
            pauseIfPlaying();
            final int layoutPosition = getCurrentPosition();
            HumanSegFrameItem humanSegFrameItem = replicationManager.getFrameItem(layoutPosition - 1);
            if (humanSegFrameItem != null) {
                if (StringUtils2.isEmpty(humanSegFrameItem.originalPath)) {
                    final int layoutPosition2 = getCurrentPosition();
                    replicationManager.loadFrameForCutout(layoutPosition2 - 1, player.getCurrentPosition());
                } else {
                    replicationManager.setCurrentItem(humanSegFrameItem);
                    showMask(humanSegFrameItem.originalPath, humanSegFrameItem.maskPath, humanSegFrameItem.width, humanSegFrameItem.height);
                }
            }
        }
    }

    @OnClick(R.id.layout_kage_freeze_frame_transparency)
    public void onFreezeFrameTransparentClick() {
        if (replicationManager != null
                && mTransparentTextView != null
                && mTransparentSeekBar != null && (hideChosenAnimator == null || !hideChosenAnimator.isRunning())) {
            pauseIfPlaying();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Built once. Over 200 ms the choose-again row slides one screen width to the left and
            // the transparency panel slides in from the right, while the alpha overlay and center
            // cover fade in. The row is hidden when the animation ends.
            if (showTransparentAnimator == null) {
                final ObjectAnimator animatorChooseAgainTranslationX = ObjectAnimator.ofFloat(mFreezeFrameChooseAgainLayout, "translationX", 0, -ScreenUtils.getScreenWidth());
                final ObjectAnimator animatorTransparentTranslationX = ObjectAnimator.ofFloat(mFreezeFrameTransparentLayout, "translationX", ScreenUtils.getScreenWidth(), 0);
                final ObjectAnimator animatorAlphaVisibility = ObjectAnimator.ofFloat(mAlphaLayout, "alpha", 0, 1f);
                final ObjectAnimator animatorCoverVisibility = ObjectAnimator.ofFloat(mOpacityCenterCoverView, "alpha", 0, 1f);
                showTransparentAnimator = new AnimatorSet();
                showTransparentAnimator.playTogether(animatorChooseAgainTranslationX, animatorTransparentTranslationX, animatorAlphaVisibility, animatorCoverVisibility);
                showTransparentAnimator.setDuration(200L);
                showTransparentAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideView(mFreezeFrameChooseAgainLayout);
                    }
                });
            }
            showTransparentAnimator.start();
            // Made visible at once so the slide and fade are seen. The title changes and the
            // finish and quit buttons are hidden while the panel is open.
            showView(mFreezeFrameTransparentLayout);
            showView(mAlphaLayout);
            showView(mOpacityCenterCoverView);
            mTitleTextView.setText(R.string.replication_manual_transparency);
            hideView(mFinishNextView);
            hideView(mQuitView);
            // Keeps the alpha overlay the same size as the video view so the preview image lines
            // up with the video.
            final FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            final FrameLayout.LayoutParams alphaLayoutParams = (FrameLayout.LayoutParams) mAlphaLayout.getLayoutParams();
            if (videoLayoutParams.width != alphaLayoutParams.width || videoLayoutParams.height != alphaLayoutParams.height) {
                alphaLayoutParams.width = videoLayoutParams.width;
                alphaLayoutParams.height = videoLayoutParams.height;
                mAlphaLayout.setLayoutParams(alphaLayoutParams);
            }
            final int layoutPosition = getCurrentPosition();
            final HumanSegFrameItem humanSegFrameItem = replicationManager.getFrameItem(layoutPosition - 1);
            if (humanSegFrameItem != null) {
                mAlphaImageView.loadImage(humanSegFrameItem.resultPath);
                mAlphaImageView.setAlpha(humanSegFrameItem.alpha);
                // The seek bar works in percent, so alpha 0.5 becomes 50. The original alpha is
                // kept in the seek bar tag so cancel can restore it.
                int transparency = (int) (humanSegFrameItem.alpha * 100);
                mTransparentTextView.setText(getString(R.string.replication_transparency_control, "" + transparency));
                mTransparentSeekBar.setProgress(transparency);
                mTransparentSeekBar.setTag(humanSegFrameItem.alpha);
                StatsReporter.report(new StatsEvent("c13099").addParam("obj_id", 3));
            }
        }
    }

    @OnClick(R.id.img_kage_seek_transparency_cancel)
    public void onTransparentCancelClick() {
        if (replicationManager != null
                && mVideoView != null
                && mTransparentSeekBar != null
                && (hideTransparentAnimator == null || !hideTransparentAnimator.isRunning())) {
            // Runs first to start the hide animation and restore the toolbar. The controls are
            // refreshed again below with the restored alpha.
            onTransparentOkClick();
            final int layoutPosition = getCurrentPosition();
            HumanSegFrameItem humanSegFrameItem = replicationManager.getFrameItem(layoutPosition - 1);
            if (humanSegFrameItem != null) {
                // The tag holds the Float stored when the panel opened.
                humanSegFrameItem.alpha = (float) mTransparentSeekBar.getTag();
                mVideoView.requestRender();
                updateTransparencyControls(humanSegFrameItem);
            }
        }
    }

    @OnClick(R.id.img_kage_seek_transparency_ok)
    public void onTransparentOkClick() {
        if (hideTransparentAnimator == null || !hideTransparentAnimator.isRunning()) {
            if (hideTransparentAnimator == null) {
                final ObjectAnimator animatorChooseTranslationX = ObjectAnimator.ofFloat(mFreezeFrameChooseAgainLayout, "translationX",
                        -ScreenUtils.getScreenWidth(), 0);
                final ObjectAnimator animatorTransparentTranslationX = ObjectAnimator.ofFloat(mFreezeFrameTransparentLayout, "translationX",
                        0, ScreenUtils.getScreenWidth());
                final ObjectAnimator animatorAlphaVisibility = ObjectAnimator.ofFloat(mAlphaLayout, "alpha", 1f, 0);
                final ObjectAnimator animatorCoverVisibility = ObjectAnimator.ofFloat(mOpacityCenterCoverView, "alpha", 1f, 0);
                hideTransparentAnimator = new AnimatorSet();
                hideTransparentAnimator.playTogether(animatorChooseTranslationX, animatorTransparentTranslationX, animatorAlphaVisibility, animatorCoverVisibility);
                hideTransparentAnimator.setDuration(200L);
                hideTransparentAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideView(mFreezeFrameTransparentLayout);
                        hideView(mAlphaLayout);
                        hideView(mOpacityCenterCoverView);
                    }
                });
            }
            hideTransparentAnimator.start();
            if (mTitleTextView != null) {
                mTitleTextView.setText(R.string.replication_edit);
            }
            showView(mFinishNextView);
            showView(mQuitView);
            showView(mFreezeFrameChooseAgainLayout);
            // Refreshes the label from the alpha of the frame under the center.
            updateTransparencyControls(null);

            // The confirmation toast appears only the first time. The flag is then set so later
            // exits are silent.
            boolean firstClickTransparent = SharedPrefManager.getInstance().getBoolean("key_replication_transparent_ok", false);
            if (!firstClickTransparent) {
                SharedPrefManager.getInstance().putBoolean("key_replication_transparent_ok", true);
                ToastUtil.showShortToast(this, R.string.replication_change_transparent_ok);
            }

        }
    }

    @OnClick(R.id.img_kage_quit)
    public void onQuitClick() {
        onBackPressed();
    }

    @OnClick(R.id.txt_kage_finish_next)
    public void onFinishAndNextClick() {
        if (replicationManager != null) {
            if (ListUtils.isListEmpty(replicationManager.getSelectedItems())) {
                // For restored frames the effect temp path is cleared, so videoInfo carries no
                // effect image once every frame has been removed.
                if (hasOriginalFrames && videoInfo != null) {
                    videoInfo.setEffectTempPath(null);
                }
                gotoVideoEdit();
            } else {
                pauseIfPlaying();
                showProcessDialog();
                replicationManager.applyMask(isPositive);
            }
        }
    }

    @OnClick(R.id.img_replication_guide)
    public void onGuideIconClick() {
        pauseIfPlaying();
        if (guideView == null) {
            guideView = new FollowTipsDialog(this);
        }
        guideView.show();
        StatsReporter.report(new StatsEvent("c13099").addParam("obj_id", 5));
    }

    /**
     * Built once and reused. Neither back nor an outside tap can cancel it, so it stays up until
     * showImage dismisses it.
     */
    private void showProcessDialog() {
        if (processDialog == null) {
            processDialog = new LoadingDialog(this);
            processDialog.setCancelable(false);
            processDialog.setCanceledOnTouchOutside(false);
            processDialog.create();
        }
        processDialog.show();
    }

    /**
     * Swaps the bottom controls between the unchosen state (choose button) and the chosen state
     * (delete, manual cutout and transparency icons) with scale and alpha animations. The opposite
     * animator is ended first. Each animator starts only if its target row is not yet visible, so
     * repeated calls with the same state show no change.
     */
    private void animateChosenState(boolean isChosen) {
        if (isChosen) {
            if (showChosenAnimator == null) {
                showChosenAnimator = new AnimatorSet();
                ObjectAnimator chooseFrameScaleX = ObjectAnimator.ofFloat(mFreezeFrameChooseLayout, "scaleX", 1f, 0);
                ObjectAnimator chooseFrameScaleY = ObjectAnimator.ofFloat(mFreezeFrameChooseLayout, "scaleY", 1f, 0);
                ObjectAnimator chooseFrameAlpha = ObjectAnimator.ofFloat(mFreezeFrameChooseLayout, "alpha", 1f, 0);

                ObjectAnimator deleteIconScaleX = ObjectAnimator.ofFloat(mDeleteIconLayoutView, "scaleX", 0, 1f);
                ObjectAnimator deleteIconScaleY = ObjectAnimator.ofFloat(mDeleteIconLayoutView, "scaleY", 0, 1f);
                ObjectAnimator deleteIconAlpha = ObjectAnimator.ofFloat(mDeleteIconLayoutView, "alpha", 0, 1f);

                ObjectAnimator manualIconScaleX = ObjectAnimator.ofFloat(mManualIconLayoutView, "scaleX", 0, 1f);
                ObjectAnimator manualIconScaleY = ObjectAnimator.ofFloat(mManualIconLayoutView, "scaleY", 0, 1f);
                ObjectAnimator manualIconAlpha = ObjectAnimator.ofFloat(mManualIconLayoutView, "alpha", 0, 1f);

                ObjectAnimator transparentIconScaleX = ObjectAnimator.ofFloat(mTransparentIconView, "scaleX", 0, 1f);
                ObjectAnimator transparentIconScaleY = ObjectAnimator.ofFloat(mTransparentIconView, "scaleY", 0, 1f);
                ObjectAnimator transparentIconAlpha = ObjectAnimator.ofFloat(mTransparentIconView, "alpha", 0, 1f);


                showChosenAnimator.playTogether(chooseFrameScaleX, chooseFrameScaleY, chooseFrameAlpha,
                        deleteIconScaleX, deleteIconScaleY, deleteIconAlpha,
                        manualIconScaleX, manualIconScaleY, manualIconAlpha,
                        transparentIconScaleX, transparentIconScaleY, transparentIconAlpha);
                showChosenAnimator.setDuration(200L);
                showChosenAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideView(mFreezeFrameChooseLayout);
                    }
                });
            }
            // Refreshes the transparency label for the newly chosen frame before the icons appear.
            updateTransparencyControls(null);
            if (hideChosenAnimator != null && hideChosenAnimator.isRunning()) {
                hideChosenAnimator.end();
            }
            // The choose-again row is shown before the animation so its icons can grow in.
            if (!isViewVisible(mFreezeFrameChooseAgainLayout)) {
                showView(mFreezeFrameChooseAgainLayout);
                if (!showChosenAnimator.isRunning()) {
                    showChosenAnimator.start();
                }
            }
        } else {
            if (hideChosenAnimator == null) {
                hideChosenAnimator = new AnimatorSet();
                ObjectAnimator chooseFrameScaleX = ObjectAnimator.ofFloat(mFreezeFrameChooseLayout, "scaleX", 0, 1f);
                ObjectAnimator chooseFrameScaleY = ObjectAnimator.ofFloat(mFreezeFrameChooseLayout, "scaleY", 0, 1f);
                ObjectAnimator chooseFrameAlpha = ObjectAnimator.ofFloat(mFreezeFrameChooseLayout, "alpha", 0, 1f);

                ObjectAnimator deleteIconScaleX = ObjectAnimator.ofFloat(mDeleteIconLayoutView, "scaleX", 1f, 0);
                ObjectAnimator deleteIconScaleY = ObjectAnimator.ofFloat(mDeleteIconLayoutView, "scaleY", 1f, 0);
                ObjectAnimator deleteIconAlpha = ObjectAnimator.ofFloat(mDeleteIconLayoutView, "alpha", 1f, 0);

                ObjectAnimator manualIconScaleX = ObjectAnimator.ofFloat(mManualIconLayoutView, "scaleX", 1f, 0);
                ObjectAnimator manualIconScaleY = ObjectAnimator.ofFloat(mManualIconLayoutView, "scaleY", 1f, 0);
                ObjectAnimator manualIconAlpha = ObjectAnimator.ofFloat(mManualIconLayoutView, "alpha", 1f, 0);

                ObjectAnimator transparentIconScaleX = ObjectAnimator.ofFloat(mTransparentIconView, "scaleX", 1f, 0);
                ObjectAnimator transparentIconScaleY = ObjectAnimator.ofFloat(mTransparentIconView, "scaleY", 1f, 0);
                ObjectAnimator transparentIconAlpha = ObjectAnimator.ofFloat(mTransparentIconView, "alpha", 1f, 0);


                hideChosenAnimator.playTogether(chooseFrameScaleX, chooseFrameScaleY, chooseFrameAlpha,
                        deleteIconScaleX, deleteIconScaleY, deleteIconAlpha,
                        manualIconScaleX, manualIconScaleY, manualIconAlpha,
                        transparentIconScaleX, transparentIconScaleY, transparentIconAlpha);
                hideChosenAnimator.setDuration(200L);
                hideChosenAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideView(mFreezeFrameChooseAgainLayout);
                    }
                });
            }
            // Ending the show animation jumps its views to their final values before the reverse
            // animation starts.
            if (showChosenAnimator != null && showChosenAnimator.isRunning()) {
                showChosenAnimator.end();
            }
            if (!isViewVisible(mFreezeFrameChooseLayout)) {
                showView(mFreezeFrameChooseLayout);
                if (!hideChosenAnimator.isRunning()) {
                    hideChosenAnimator.start();
                }
            }
        }
        // In both branches the transparency panel and overlay are hidden, so moving to another
        // frame leaves that mode.
        hideView(mFreezeFrameTransparentLayout);
        hideView(mAlphaLayout);
    }

    /**
     * A null argument means the frame under the center is looked up. An alpha other than 1 shows
     * the percentage in place of the icon and recolors the label. For example, 0.3 shows 30.
     */
    private void updateTransparencyControls(HumanSegFrameItem humanSegFrameItem) {
        if (humanSegFrameItem == null) {
            final int position = getCurrentPosition() - 1;
            humanSegFrameItem = replicationManager.getFrameItem(position);
        }
        if (humanSegFrameItem.alpha != 1) {
            showView(mTransparentValueTextView);
            hideView(mTransparentIconImageView);
            mTransparentValueTextView.setText("" + (int) (humanSegFrameItem.alpha * 100));
            mTransparentConstTextView.setTextColor(ResourceUtil.getColor(R.color.colors_cont_c_2_cont_c_alpha70, this));
        } else {
            hideView(mTransparentValueTextView);
            showView(mTransparentIconImageView);
            mTransparentConstTextView.setTextColor(ResourceUtil.getColor(R.color.colors_font_b_2_font_d, this));
        }
    }

    /**
     * Shows the separate/together toggle only when frames are selected. Its text and icon follow
     * isPositive.
     */
    private void updateSeparateButton() {
        if (mSeparateTextView != null && mSeparateImageView != null) {
            if (ListUtils.isListEmpty(replicationManager.getSelectedItems())) {
                hideView(mSeparateLayout);
            } else {
                showView(mSeparateLayout);
                if (isPositive) {
                    mSeparateTextView.setText(R.string.replication_separate);
                    mSeparateImageView.setImageResource(R.drawable.icon_record_separate);
                } else {
                    mSeparateTextView.setText(R.string.replication_together);
                    mSeparateImageView.setImageResource(R.drawable.icon_record_together);
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, so neighboring controls do not shift when views are
     * swapped. A view that is already hidden is left untouched.
     */
    private void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void refreshFrames() {
        final int layoutPosition = getCurrentPosition();
        setFrameChosen(layoutPosition, true);
        updateFrameAt(layoutPosition, true);
    }

    private void showAutoCutoutDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog(this, ResourceUtil.getString(R.string.replication_auto_cutout));
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.create();
        }
        loadingDialog.show();
    }

    @Override
    public void notifyDataChanged() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        notifyDataChanged();
        if (errorDialog == null) {
            errorDialog = new ConfirmDialog(this);
            errorDialog.setMessage(R.string.replication_error_net);
            // The positive button retries the same frame through manual cutout.
            errorDialog.setPositiveButton(R.string.replication_manual_cutout, dialogInterface -> {
                dialogInterface.dismiss();
                onFreezeFrameManualCutoutClick();
            });
            errorDialog.setNegativeButton(R.string.cancel, ConfirmDialog::dismiss);
            errorDialog.setCancelable(true);
            errorDialog.create(this);
        }
        errorDialog.show();
    }

    @Override
    public void showMask(String originalPath, String maskPath, int width, int height) {
        notifyDataChanged();
        final Bundle bundle = new Bundle();
        bundle.putString("manual_choose_origin_image_path", originalPath);
        bundle.putString("manual_choose_auto_image_path", maskPath);
        bundle.putInt("manual_choose_image_width", width);
        bundle.putInt("manual_choose_image_height", height);
        UriRouter.openForResult(this, "com.baidu.nani://manual_choose_image", bundle, 4399);
    }

    @Override
    public void showImage(String imagePath) {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.showShortToast(this, "process fail");
            return;
        }
        if (videoInfo != null) {
            videoInfo.setEffectTempPath(imagePath);
            gotoVideoEdit();
        }
    }

    private void gotoVideoEdit() {
        // Copies the original extras and adds the current frame lists and mode, so the next screen
        // can bring them back. data_type is set to 1.
        final Bundle bundle = new Bundle(arguments);
        final ReplicationData replicationData = new ReplicationData(replicationManager.getFrameItems(), replicationManager.getSelectedItems(), isPositive);
        bundle.putInt("data_type", 1);
        bundle.putSerializable("replication", replicationData);

        // A draft id is forwarded only when the record box exists and its id is zero or more.
        if (arguments.getSerializable("record_video_box") instanceof VideoRecordBox) {
            if (((VideoRecordBox) arguments.getSerializable("record_video_box")).getDBId() >= 0) {
                bundle.putLong("draft_db_id", ((VideoRecordBox) arguments.getSerializable("record_video_box")).getDBId());
            }
        }

        UriRouter.open(this, "com.baidu.nani://video_edit", bundle);
        // Textures are released once the edit screen has been opened.
        if (replicationManager != null) {
            replicationManager.releaseTextures();
        }
    }

    @Override
    public void showProgress(int progress) {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.setProgress(progress);
        }
    }

    @Override
    public void showEmptyMaskError() {
        deleteCurrentFrame();
    }

    private int getScrollOffset() {
        // A result of -1 means the offset could not be determined. handleMessage skips its
        // scroll when it sees -1.
        int offset = -1;
        if (layoutManager != null) {
            try {
                final int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firstPosition);
                if (firstView != null) {
                    // Position 0 is counted as centerOffset wide and every later item as itemWidth
                    // wide. With centerOffset 540 and itemWidth 90, first visible position 3 with
                    // left -30 gives 540 + 2 * 90 + 30 = 750.
                    offset = firstPosition == 0 ? -firstView.getLeft() : centerOffset + (firstPosition - 1) * itemWidth - firstView.getLeft();
                }
            } catch (Throwable throwable) {
                LogUtil.log(throwable);
            }
        }
        return offset;
    }

    /**
     * Returns the layout position of the thumbnail under the screen center; subtract one for the
     * frame index. It returns 1 before the layout manager exists and -1 when the first visible
     * view cannot be found.
     */
    private int getCurrentPosition() {
        if (layoutManager == null) {
            return 1;
        }
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPosition);
        if (firstView == null) {
            return -1;
        }
        int centerPositionInRecycler;
        if (firstPosition == 0) {
            // While the leading item is visible: left -200 with itemWidth 90 gives 200 / 90 = 2 in
            // integer division, plus 1 = 3.
            centerPositionInRecycler = -firstView.getLeft() / itemWidth + 1;
        } else {
            // Example with viewportWidth 540, itemWidth 90, first position 3 and left -30: (540 -
            // 60) / 90 = 5, then 5 + 3 + 1 gives 9.
            centerPositionInRecycler = (viewportWidth - (itemWidth + firstView.getLeft())) / itemWidth + firstPosition + 1;
        }
        // A center landing on the last adapter item is moved back one position.
        if (frameAdapter != null && frameAdapter.getItemCount() - 1 == centerPositionInRecycler) {
            centerPositionInRecycler--;
        }
        return centerPositionInRecycler;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Seeks the player to the same fraction of its duration that the strip offset is of
        // maxScrollOffset. Offset 450 of 1800 in a 10000 ms video seeks to 2500. A full fraction
        // becomes 0.99, so the end of the strip seeks to 9900.
        private void syncPlayback() {
            float fraction = 1.0f * getScrollOffset() / maxScrollOffset;
            if (fraction == 1.0f) {
                fraction = 0.99f;
            }
            player.seekTo((int) (player.getDuration() * fraction));
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging pauses playback. When the strip settles after a drag, the player seeks once
            // to the final offset.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
                pauseIfPlaying();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrolling) {
                    syncPlayback();
                }
                isScrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (replicationManager == null || layoutManager == null) {
                return;
            }
            final int layoutPosition = getCurrentPosition();
            // Work happens only when the center moves to another thumbnail. The old highlight is
            // turned off, the new thumbnail is highlighted if its frame is selected, and the
            // controls animate to match.
            if (lastChosenPosition != layoutPosition) {
                if (currentCoverImage != null) {
                    currentCoverImage.setCurrentAlphaShow(false);
                    currentCoverImage = null;
                }
                lastChosenPosition = layoutPosition;
                boolean isChosen = false;
                // The item view's tag holds its ViewHolder. Only a selected frame gets its cover
                // highlighted.
                final View currentView = layoutManager.findViewByPosition(layoutPosition);
                if (currentView != null && currentView.getTag() instanceof ReplicationViewHolder) {
                    final int adapterPosition = layoutPosition - 1;
                    if (replicationManager.isSelected(adapterPosition)) {
                        currentCoverImage = ((ReplicationViewHolder) currentView.getTag()).coverImage;
                        currentCoverImage.setCurrentAlphaShow(true);
                        currentCoverImage.setVisibility(View.VISIBLE);
                        isChosen = true;
                    }
                }
                animateChosenState(isChosen);
                // Only user scrolls seek here. While the progress timer runs, scrolls come from
                // playback, and seeking would work against it.
                if (progressTimer == null) {
                    syncPlayback();
                }
            }
        }
    };


    /**
     * Schedules ProgressScrollTask every 30 ms, starting at once. A timer that is already running
     * is left alone, so calling this twice keeps a single timer.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            stopProgressTimer();
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressScrollTask(), 0, 30);
        }
    }

    /**
     * Cancels the timer. Messages it already posted stay queued until they are removed from the
     * handler.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private class ProgressScrollTask extends TimerTask {

        @Override
        public void run() {
            // Nothing is posted while paused or before the duration is known, which also keeps the
            // division below from having a zero divisor.
            if (mRecyclerView == null || !player.isPlayingNow()
                    || player.getDuration() <= 0
                    || handler == null) {
                return;
            }
            // Maps playback time to a strip offset. The multiplication comes before the division
            // and is done in long arithmetic. At 2500 of 10000 ms with maxScrollOffset 1800, this
            // gives 450. If the strip is at 420, handleMessage scrolls by 30.
            final long offsetDesired = player.getCurrentPosition() * maxScrollOffset / player.getDuration();
            // This runs on the Timer thread, so the desired offset travels in Message.what. The
            // current offset is read and the scroll happens on the main looper in handleMessage.
            handler.sendEmptyMessage((int) offsetDesired);
        }
    }

    @Override
    public void showFrameIndex(int index) {
        if (frameAdapter != null) {
            frameAdapter.notifyItemChanged(index + 1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mTransparentSeekBar == null
                || mTransparentTextView == null
                || mVideoView == null
                ) {
            return;
        }
        mTransparentTextView.setText(getString(R.string.replication_transparency_control, "" + progress));
        final int layoutPosition = getCurrentPosition();
        HumanSegFrameItem humanSegFrameItem = replicationManager.getFrameItem(layoutPosition - 1);
        if (humanSegFrameItem != null) {
            humanSegFrameItem.alpha = 1.0f * progress / 100;
            mVideoView.requestRender();
            mAlphaImageView.setAlpha(1.0f * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mRecyclerView != null) {
            // Scrolls the strip to the offset computed in ProgressScrollTask. The scroll then
            // reaches onScrolled, which only seeks the player when no progress timer is running.
            final int scrollOffset = getScrollOffset();
            if (scrollOffset != -1) {
                mRecyclerView.scrollBy(msg.what - scrollOffset, 0);
            }
        }
        return false;
    }

    /**
     * Turns a layout position into a frame index (position - 1) for the presenter's select or
     * deselect.
     */
    private void setFrameChosen(int layoutPosition, boolean chosen) {
        if (replicationManager != null) {
            final int adapterPosition = layoutPosition - 1;
            if (chosen) {
                replicationManager.selectFrame(adapterPosition);
            } else {
                replicationManager.deselectFrame(adapterPosition);
            }
        }
    }

    /**
     * Refreshes the separate button and shows or hides the thumbnail's cover. When the view is
     * found, it also moves the highlight and animates the controls. Choosing updates
     * lastChosenPosition so onScrolled does not repeat this for the same position.
     */
    private void updateFrameAt(final int position, boolean chosen) {
        updateSeparateButton();
        if (layoutManager != null) {
            final View view = layoutManager.findViewByPosition(position);
            ReplicationViewHolder holder = null;
            if (view != null && view.getTag() instanceof ReplicationViewHolder) {
                holder = (ReplicationViewHolder) view.getTag();
                holder.coverImage.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
            }
            if (holder != null) {
                // The previous highlight is switched off before a new one may be set.
                if (currentCoverImage != null) {
                    currentCoverImage.setCurrentAlphaShow(false);
                }
                if (chosen) {
                    lastChosenPosition = position;
                    if (view != null && view.getTag() instanceof ReplicationViewHolder) {
                        currentCoverImage = ((ReplicationViewHolder) view.getTag()).coverImage;
                        currentCoverImage.setCurrentAlphaShow(true);
                        currentCoverImage.setVisibility(View.VISIBLE);
                    }
                }
                animateChosenState(chosen);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (replicationManager != null) {
            if (data == null) {
                replicationManager.onManualCutoutResult(null, null);
            } else {
                replicationManager.onManualCutoutResult(data.getStringExtra("manual_choose_result_image_path"),
                        data.getStringExtra("manual_choose_result_cover_image_path"));
            }
            mVideoView.requestRender();
        }
    }

    @Override
    public void onBackPressed() {
        if ((showTransparentAnimator == null || !showTransparentAnimator.isRunning()) &&
                (hideTransparentAnimator == null || !hideTransparentAnimator.isRunning())) {
            if (mFreezeFrameTransparentLayout != null
                    && mFreezeFrameTransparentLayout.getVisibility() == View.VISIBLE) {
                onTransparentCancelClick();
            } else if (hasOriginalFrames) {
                // Video type 13 gets the draft message and leaves without reopening recording.
                // Other restored videos show the quit message and reopen the record screen.
                if (videoInfo != null && videoInfo.getVideoType() == 13) {
                    draftQuitDialog = createConfirmDialog(draftQuitDialog, R.string.local_video_draft_edit_quit_confirm, false);
                } else {
                    quitDialog = createConfirmDialog(quitDialog, R.string.replication_quit, hasOriginalFrames);
                }
            } else if (replicationManager != null && !ListUtils.isListEmpty(replicationManager.getSelectedItems())) {
                quitDialog = createConfirmDialog(quitDialog, R.string.replication_quit, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    private void jumpToRecord() {
        // The record screen gets the same extras with the replication data removed.
        final Bundle bundle = new Bundle(arguments);
        bundle.putSerializable("replication", null);
        UriRouter.open(this, "com.baidu.nani://record", bundle);
    }

    /**
     * Builds the dialog on first use only, so the message and jump2Record given then stay fixed
     * for later shows. Confirming opens recording if asked, then finishes. The caller stores the
     * returned dialog.
     */
    private ConfirmDialog createConfirmDialog(ConfirmDialog bdAlertDialog, int resId, boolean jump2Record) {
        if (bdAlertDialog == null) {
            bdAlertDialog = new ConfirmDialog(this);
            bdAlertDialog.setMessage(resId);
            bdAlertDialog.setPositiveButton(R.string.confirm, dialogInterface -> {
                dialogInterface.dismiss();
                if (jump2Record) {
                    jumpToRecord();
                }
                finish();
            });
            bdAlertDialog.setNegativeButton(R.string.cancel, ConfirmDialog::dismiss);
            bdAlertDialog.setCancelable(true);
            bdAlertDialog.create(this);
        }
        bdAlertDialog.show();
        return bdAlertDialog;
    }


    /**
     * Loops the video from the start while playback is wanted, restarting music at 0 with it.
     */
    private OnCompletionListener onCompleteListener = (player) -> {
        if (isPlaying) {
            player.seekTo(0L);
            player.start();
            if (musicPlayerPresenter != null) {
                musicPlayerPresenter.startAt(0);
            }
        }
    };

    /**
     * If the user pressed play before the player was ready, playback starts here together with
     * music and the progress timer.
     */
    private OnPreparedListener onPreparedListener = (player) -> {
        if (isPlaying) {
            player.start();
            if (musicPlayerPresenter != null) {
                musicPlayerPresenter.startAt(0);
            }
            startProgressTimer();
        }
    };

    @Override
    protected void onDestroy() {
        if (replicationManager != null) {
            replicationManager.onDetach();
        }

        if (player != null) {
            player.onStop();
        }

        if (mVideoView != null) {
            mVideoView.onStop();
        }

        super.onDestroy();

        stopProgressTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (showChosenAnimator != null && showChosenAnimator.isRunning()) {
            showChosenAnimator.cancel();
        }
        if (hideChosenAnimator != null && hideChosenAnimator.isRunning()) {
            hideChosenAnimator.cancel();
        }
        if (musicPlayerPresenter != null) {
            musicPlayerPresenter.release();
        }
    }

    private void pauseIfPlaying() {
        // Goes through onPlayOrPauseClick so the flag, icon, timer and music change together.
        if (isPlaying) {
            onPlayOrPauseClick();
        }
    }

    @Receiver(action = 106, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onStartUploadVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    @Receiver(action = 122, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onSaveDraftVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    @OnClick(R.id.view_center_opacity)
    public void onOpacityCoverClick() {
        // Consumes clicks on the cover so they do not reach the views below it.
    }
}
