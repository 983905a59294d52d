/*
 * Previews transitions between two clips and exports the joined video. Three players are used:
 * mainPlayer plays the second clip in mVideoView2, and firstPlayer plays the first clip in
 * mVideoView1. secondPlayer decodes the first clip again as the source for a
 * TransitionEffectRenderer drawn in mVideoView2. Selecting an effect starts the players, clearing
 * it pauses them, and a timer copies mainPlayer's position to the seek bar. The effects chosen are
 * kept in effectData's transition list, which the next button hands to VideoTranscoder before the
 * edit screen opens with the exported file.
 */
package com.baidu.nani.record.record.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.util.RecordBundleReader;
import com.baidu.nani.record.editvideo.export.VideoTranscoder;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.magicmusic.MagicSeekBar;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.player.MediaPlayer2.OnCompletionListener;
import com.baidu.nani.record.player.MediaPlayer2.OnInfoListener;
import com.baidu.nani.record.player.MediaPlayer2.OnPlayStateListener;
import com.baidu.nani.record.player.MediaPlayer2.OnPreparedListener;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.frame.OffscreenRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.TransitionEffectRenderer;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.record.util.LocalMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 过渡效果页面
 */
public class VideoTransitionActivity extends BaseActivity {

    @BindView(R.id.layout_root)
    RelativeLayout                         mRootLayout;
    @BindView(R.id.layout_magic_back)
    LinearLayout                           mMagicBack;
    /**
     * mVideoView1 shows the first clip, and mVideoView2 shows the second clip with the transition
     * renderer and the offscreen renderer attached to it.
     */
    @BindView(R.id.video_view1)
    GLMediaPreviewView mVideoView1;
    @BindView(R.id.video_view2)
    GLMediaPreviewView mVideoView2;
    @BindView(R.id.magic_seekbar)
    MagicSeekBar               mMagicSeekbar;
    @BindView(R.id.transition_effect_list)
    SelectTransitionEffectView mTransitionEffectList;
    @BindView(R.id.video_play_guide)
    TextView mVideoPlayGuide;
    @BindView(R.id.iv_play)
    ImageView                      mIvPlay;

    /**
     * mainPlayer sets the timing for the screen: its duration and position drive the seek bar and
     * the seek targets, and its completion, reported through mVideoView2, restarts the loop.
     */
    RecordContract.VideoPlayerContract mainPlayer;
    RecordContract.VideoPlayerContract firstPlayer;
    RecordContract.VideoPlayerContract secondPlayer;

    /**
     * Holds the transition list that is edited here, along with the magic, particle and time
     * effects, which are passed through to the edit screen.
     */
    VideoEffectData    effectData;
    /**
     * Kept between taps so that a second tap can see that an export is still busy, and so that
     * onDestroy can cancel it.
     */
    VideoTranscoder    transitionProcessor;
    protected List<VideoPlayData> playDataList;
    private   Timer               progressTimer;
    private   TimerTask           progressTask;
    private   String              videoPath1, videoPath2;
    private   VideoInfo           videoInfo;
    private       ConfirmDialog backDialog;
    private       Bundle        extras;
    private       int           dataType;
    /**
     * When false, reaching the end does not loop back to the start. It is set false while an
     * effect is being applied and on pause, and set true by the play button and when an effect is
     * cleared.
     */
    private boolean playing       = true;
    /**
     * Becomes false once the stored preference shows the play guide was already shown, so later
     * clears skip reading the preference.
     */
    private boolean showPlayGuide = true;
    /**
     * Set by event 144. A value of 1 makes gotoVideoEdit clear every effect in effectData except
     * the transitions.
     */
    private int markType = 0;

    private VideoRecordBox draftBox;

    @Override
    public int getLayoutResId() {
        return R.layout.video_transition_activity;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @OnClick(R.id.tv_ok)
    public void onNextClick() {
        StatsReporter.report(new StatsEvent("c13160").addParam("obj_locate", 2));
        // Both clip paths are needed, because they come from videoInfo in initData and stay null
        // if it was missing.
        if (TextUtils.isEmpty(videoPath1) || TextUtils.isEmpty(videoPath2)) {
            return;
        }
        // A tap made while an export is running is ignored, so only one VideoTranscoder works at a
        // time.
        if (transitionProcessor != null && transitionProcessor.isBusy()) {
            return;
        }
        // The output goes next to the second clip, as "transvideo" plus the current milliseconds
        // and no extension. For example, a second clip at /a/b.mp4 with time 1700 gives
        // /a/transvideo1700.
        String tempPath = new File(videoPath2).getParent() + "/transvideo" + System.currentTimeMillis();
        File file = new File(tempPath);
        // A stale file with that name is deleted; otherwise the parent directory is created so the
        // transcoder can write there.
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        transitionProcessor = new VideoTranscoder(videoPath1, videoPath2, tempPath, effectData
                .getTransitionEffectList());
        transitionProcessor.setListener(new VideoTranscoder.TranscodeListener() {
            @Override
            public void onSuccess(String path) {
                hideLoadingView();
                videoInfo.setVideoPath(path);
                gotoVideoEdit();
            }

            @Override
            public void onError(int state, String err) {
                hideLoadingView();
                showToast(R.string.video_trans_fail);
            }
        });
        // The loading view stays up until onSuccess or onError hides it.
        showLoadingView(true, true);
        transitionProcessor.start();
    }

    /**
     * Builds on the incoming extras, so every key that arrived with the intent is passed on, with
     * data_type overwritten to 1. A draft id is added only when the draft box has an id of 0 or
     * more.
     */
    private void gotoVideoEdit() {
        if (extras == null) {
            extras = new Bundle();
        }
        if (draftBox != null && draftBox.getDBId() >= 0) {
            extras.putLong("draft_db_id", draftBox.getDBId());
        }
        extras.putInt("data_type", 1);
        extras.putSerializable("video_info", videoInfo);
        if (markType == 1) {
            // 标记类型为1时，进入编辑页之前清空其余特效数据
            effectData.setMagicEffectList(null);
            effectData.setParticleEffect(null);
            effectData.setTimeEffect(null);
        }
        extras.putSerializable("video_effect_data", effectData);
        UriRouter.open(this, "com.baidu.nani://video_edit", extras);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.iv_play)
    public void onPlayClick() {
        // The guide counts as visible whenever its alpha is not 0. It fades out over 300 ms and is
        // then set to GONE, so it stops taking up layout space.
        if (mVideoPlayGuide.getAlpha() != 0f) {
            mVideoPlayGuide.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mVideoPlayGuide.setVisibility(View.GONE);
                }
            });
        }

        StatsReporter.report(new StatsEvent("c13160").addParam("obj_locate", 3));
        // Tapping play turns looping back on, even after an effect selection turned it off.
        playing = true;
        if (mainPlayer.isPlayingNow()) {
            mIvPlay.setImageResource(R.drawable.icon_replication_play_bg);
            mainPlayer.pausePlayback();
            firstPlayer.pausePlayback();
            secondPlayer.pausePlayback();
        } else {
            mIvPlay.setImageResource(R.drawable.icon_replication_pause_bg);
            // After completion all three players are rewound to 0 before starting, so they restart
            // from the same point.
            if (mainPlayer.isCompleted()) {
                mainPlayer.seekTo(0);
                firstPlayer.seekTo(0);
                secondPlayer.seekTo(0);
            }
            mainPlayer.startPlayback();
            firstPlayer.startPlayback();
            secondPlayer.startPlayback();
        }
    }

    @OnClick(R.id.layout_magic_back)
    public void onRemoveClick() {
        // Undoes the most recent transition. The players are paused first, so the seek lands on a
        // stopped frame. For example, with effects ending at 1200 and 3400, removing the second
        // one seeks all three players to 1200. If nothing is left, they go back to 0 and the undo
        // button is hidden.
        StatsReporter.report(new StatsEvent("c13160").addParam("obj_locate", 5));
        List<BaseEffect> transitionEffectList = effectData.getTransitionEffectList();
        if (ListUtils.isListEmpty(transitionEffectList)) {
            return;
        }
        mainPlayer.pausePlayback();
        firstPlayer.pausePlayback();
        secondPlayer.pausePlayback();
        transitionEffectList.remove(transitionEffectList.size() - 1);
        if (ListUtils.isListEmpty(transitionEffectList)) {
            mainPlayer.seekTo(0);
            firstPlayer.seekTo(0);
            secondPlayer.seekTo(0);
            mMagicBack.setVisibility(View.INVISIBLE);
        } else {
            BaseEffect baseEffect = transitionEffectList.get(transitionEffectList.size() - 1);
            mainPlayer.seekTo(baseEffect.endTime);
            firstPlayer.seekTo(baseEffect.endTime);
            secondPlayer.seekTo(baseEffect.endTime);
        }
    }

    @Override
    public void onBackPressed() {
        StatsReporter.report(new StatsEvent("c13160").addParam("obj_locate", 1));
        // dataType and the video type are fixed once initData runs, so the single cached
        // backDialog always matches the branch that built it.
        if (dataType == 2) {
            if (videoInfo.getVideoType() == 12) {
                // With no transitions there is nothing to lose, so the screen closes without
                // asking.
                if (effectData == null || ListUtils.isListEmpty(effectData.getTransitionEffectList())) {
                    hideLoadingView();
                    finish();
                    return;
                }
                if (backDialog == null) {
                    backDialog = new ConfirmDialog(this);
                    backDialog.setMessage(R.string.video_effect_activity_back_tip);
                    // Confirming drops the effect data from the extras, opens the in-step preview
                    // route with the remaining extras, and then closes this screen.
                    backDialog.setPositiveButton(R.string.clean, dialog -> {
                        if (extras != null) {
                            extras.remove("video_effect_data");
                        }
                        UriRouter.open(this, "com.baidu.nani://video_in_step_preview", extras);
                        hideLoadingView();
                        finish();
                    });
                    backDialog.setNegativeButton(R.string.cancel, dialog -> dialog.dismiss());
                    backDialog.setCancelable(true);
                    backDialog.create(this);
                }
                backDialog.show();
            } else {
                // For other video types with dataType 2, the quit confirmation appears every time,
                // whether or not any transitions exist.
                if (backDialog == null) {
                    backDialog = new ConfirmDialog(this);
                    backDialog.setMessage(R.string.local_video_draft_edit_quit_confirm);
                    backDialog.setPositiveButton(R.string.back, dialog -> {
                        dialog.dismiss();
                        hideLoadingView();
                        finish();
                    });
                    backDialog.setNegativeButton(R.string.no_back, dialog -> dialog.dismiss());
                    backDialog.setCancelable(true);
                    backDialog.create(this);
                }
                backDialog.show();
            }
        } else {
            if (effectData == null || ListUtils.isListEmpty(effectData.getTransitionEffectList())) {
                hideLoadingView();
                finish();
                return;
            }
            if (backDialog == null) {
                backDialog = new ConfirmDialog(this);
                backDialog.setMessage(R.string.video_effect_activity_back_tip);
                backDialog.setPositiveButton(R.string.clean, dialog -> {
                    // Confirming posts event 145 before closing this screen.
                    TbEvent.post(Envelope.obtain(145));
                    hideLoadingView();
                    dialog.dismiss();
                    finish();
                });
                backDialog.setNegativeButton(R.string.cancel, dialog -> dialog.dismiss());
                backDialog.setCancelable(true);
                backDialog.create(this);
            }
            backDialog.show();
        }
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before the content view is set, so the window setup
        // comes before super.onCreate. initData reads the bound view fields, so it runs after
        // super.onCreate.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initData();
        initListeners();

        StatsReporter.report(new StatsEvent("c13159"));
    }

    /**
     * data_type defaults to 1 when it is absent. The second clip's duration falls back to 0 if the
     * clip cannot be read, and it only sets the length of the thumbnail strip's single play-data
     * entry.
     */
    private void initData() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        draftBox = RecordBundleReader.getRecordVideoBox(extras);
        dataType = intent.getIntExtra("data_type", 1);
        videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
        effectData = (VideoEffectData) intent.getSerializableExtra("video_effect_data");
        if (videoInfo != null) {
            videoPath2 = videoInfo.getVideoTransPath2();
            videoPath1 = videoInfo.getVideoTransPath1();
        }
        playDataList = new ArrayList<>();
        LocalVideoInfo infoByPath = LocalMediaUtils.getVideoInfoByPath(videoPath2);
        long duration = infoByPath != null ? infoByPath.getDuration() : 0;
        LocalVideoInfo infoByPath1 = LocalMediaUtils.getVideoInfoByPath(videoPath1);
        if (infoByPath1 != null) {
            int width = infoByPath1.getWidth();
            int height = infoByPath1.getHeight();
            int rotation = infoByPath1.getRotation();
            // For a landscape first clip, the width and height of mVideoView1's layout are
            // swapped. For example, 300×400 becomes 400×300.
            if (MediaUtils.isLandscape(width, height, rotation)) {
                ViewGroup.LayoutParams layoutParams = mVideoView1.getLayoutParams();
                int width1 = layoutParams.width;
                int height1 = layoutParams.height;
                layoutParams.width = height1;
                layoutParams.height = width1;
                mVideoView1.setLayoutParams(layoutParams);
            }
        }

        playDataList.add(new VideoPlayData(videoPath2, 0, (int) duration, true));
        mainPlayer = CameraFactory.createPlayer();
        mainPlayer.setPreviewView(mVideoView2);
        mainPlayer.setSource(videoPath2);
        // The player only gets its texture once the view's surface exists, so setting the source
        // earlier does not yet draw anything.
        mVideoView2.setOnSurfaceTextureCreateListener(surfaceTexture -> mainPlayer.setPreviewTexture
                (surfaceTexture));
        mVideoView2.setAdjustToFill(false);

        firstPlayer = CameraFactory.createPlayer();
        firstPlayer.setPreviewView(mVideoView1);
        firstPlayer.setSource(videoPath1);
        mVideoView1.setOnSurfaceTextureCreateListener(surfaceTexture -> firstPlayer.setPreviewTexture
                (surfaceTexture));
        // Places mVideoView1's surface above mVideoView2's, so the first clip stays visible on top
        // of the second.
        mVideoView1.setZOrderMediaOverlay(true);
        mVideoView1.setAdjustToFill(false);

        OffscreenRenderer effectProcessor = new OffscreenRenderer();
        List<FrameRenderer> effectProcessors = new ArrayList<>();
        effectProcessors.add(effectProcessor);
        mVideoView2.setEffectProcessor(effectProcessors);

        // The renderer holds mainPlayer, and it receives secondPlayer's frames through
        // setVideoListener and setPlayerSource. secondPlayer has no preview view of its own, so
        // the first clip only reaches the screen through this renderer, drawn in mVideoView2.
        TransitionEffectRenderer effectRenderer = new TransitionEffectRenderer(mainPlayer);
        secondPlayer = CameraFactory.createPlayer();
        secondPlayer.setVideoListener(effectRenderer);
        secondPlayer.setSource(videoPath1);
        effectRenderer.setInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer2 mediaPlayer, int what, int extra) {
                // Only the rendering-start code reaches mVideoView2; every code returns false.
                if (what == MediaPlayer2.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mVideoView2 != null) {
                        mVideoView2.onVideoRenderingStart();
                    }
                }
                return false;
            }
        });
        effectRenderer.setPlayerSource(secondPlayer);
        // The renderer calls this when it starts or ends an effect. A non-null effect is reported
        // by its type code before the three players start, and looping is turned off until play is
        // tapped or the effect is cleared.
        effectRenderer.setEffectListener(new SelectFilterEffectView.EffectListener() {
            @Override
            public void onEffectSelected(BaseEffect effect) {
                if (effect != null) {
                    StatsEvent statisticItem = new StatsEvent("c13162");
                    statisticItem.addParam("obj_id", TransitionEffectAdapter.getEffectTypeCode(effect.effectType));
                    StatsReporter.report(statisticItem);
                }
                playing = false;
                mainPlayer.startPlayback();
                firstPlayer.startPlayback();
                secondPlayer.startPlayback();
            }

            @Override
            public void onEffectCleared() {
                playing = true;
                mainPlayer.pausePlayback();
                firstPlayer.pausePlayback();
                secondPlayer.pausePlayback();
                if (effectData == null || ListUtils.isListEmpty(effectData.getTransitionEffectList())) {
                    mMagicBack.setVisibility(View.INVISIBLE);
                } else {
                    mMagicBack.setVisibility(View.VISIBLE);
                }
                showPlayGuide();
            }
        });
        // The renderer is the list's listener, so a tap in the list goes to the renderer, which
        // then calls the listener set above.
        mTransitionEffectList.setListener(effectRenderer);
        List<GlRenderer> mediaRenderers = new ArrayList<>();
        mediaRenderers.add(effectRenderer);
        mVideoView2.setMediaRenderers(mediaRenderers);
        // With no incoming data, or an empty transition list, effectData takes the renderer's
        // list. An incoming non-empty list is given to the renderer instead, so transitions saved
        // earlier are drawn and listed again.
        if (effectData == null) {
            effectData = new VideoEffectData();
            effectData.setTransitionEffectList(effectRenderer.getEffects());
        } else {
            if (ListUtils.isListEmpty(effectData.getTransitionEffectList())) {
                effectData.setTransitionEffectList(effectRenderer.getEffects());
            } else {
                effectRenderer.setEffects(effectData.getTransitionEffectList());
            }
        }
        mMagicSeekbar.setEffectData(effectData);
        mMagicSeekbar.setEffectBaseType(4);

        // The undo button is shown only when there is at least one transition to remove.
        if (ListUtils.isListEmpty(effectData.getTransitionEffectList())) {
            mMagicBack.setVisibility(View.INVISIBLE);
        } else {
            mMagicBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每10ms把播放进度同步到进度条
     */
    private void startProgressTimer() {
        // Any existing timer is stopped first, so repeated onResume calls never leave two timers
        // running. The null check after that always passes.
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the seek bar update is posted
                    // to the main thread. For example, position 2500 of 10000 gives a progress of
                    // 0.25. The duration check avoids dividing by 0 before the player is prepared.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainPlayer.getDuration() > 0) {
                                float progress = mainPlayer.getCurrentPosition() * 1f / mainPlayer.getDuration();
                                mMagicSeekbar.setProgress(progress);
                            }
                        }
                    });
                }
            };
            progressTimer.schedule(progressTask, 0, 10);
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // cancel drops any future runs, but an update already posted to the main handler can
            // still run once.
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
    }

    private void initListeners() {
        mVideoView2.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mediaPlayer) {
                // The player reported by mVideoView2 is muted, and its duration sets the seek bar
                // length once it is known.
                mediaPlayer.setVolume(0, 0);
                mMagicSeekbar.setVideoLength((int) mediaPlayer.getDuration());
                showTransitionTip();
            }
        });

        mVideoView2.setOnCompleteListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mediaPlayer) {
                // The end only loops when playing is true. The three players seek to 0 before any
                // of them restarts.
                if (playing) {
                    firstPlayer.seekTo(0);
                    mainPlayer.seekTo(0);
                    secondPlayer.seekTo(0);
                    firstPlayer.startPlayback();
                    mainPlayer.startPlayback();
                    secondPlayer.startPlayback();
                }
            }
        });

        mVideoView2.setOnPlayStateListener(new OnPlayStateListener() {
            @Override
            public void onPlayStateChanged(MediaPlayer2 mp, int state) {
                // Playing shows the pause icon and paused the play icon; other states leave the
                // icon unchanged.
                switch (state) {
                    case MediaPlayer2.STATE_PLAYING:
                        mIvPlay.setImageResource(R.drawable.icon_replication_pause_bg);
                        break;
                    case MediaPlayer2.STATE_PAUSED:
                        mIvPlay.setImageResource(R.drawable.icon_replication_play_bg);
                        break;
                    default:
                        break;
                }
            }
        });

        mMagicSeekbar.loadThumbnails(playDataList);
        // Every drag pauses all three players and seeks each one to the same fraction of
        // mainPlayer's duration. For example, p = 0.5 with a duration of 8000 seeks all three to
        // 4000.
        mMagicSeekbar.setListener(new MagicSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(float p) {
                StatsReporter.report(new StatsEvent("c13160").addParam("obj_locate", 4));
                mainPlayer.pausePlayback();
                firstPlayer.pausePlayback();
                secondPlayer.pausePlayback();
                mainPlayer.seekTo((int) (mainPlayer.getDuration() * p));
                firstPlayer.seekTo((int) (mainPlayer.getDuration() * p));
                secondPlayer.seekTo((int) (mainPlayer.getDuration() * p));
            }
        });
    }

    /**
     * 初始化时展示TransitionTip
     */
    private void showTransitionTip() {
        // Shown only while the preference is unset or true, and the preference is set to false
        // right after the animation is scheduled. So the tip appears once, even if the screen
        // closes mid-animation. The top margin is 40% of the screen height; for example, 1920 px
        // gives 768.
        if (SharedPrefManager.getInstance().getBoolean("key_transition_video_guide", true)) {
            TextView textView = new TextView(this);
            textView.setText(ResourceUtil.getString(R.string.transition_video_tips));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionOffset(R.dimen
                    .fontsize36));
            textView.setTextColor(ResourceUtil.getColorById(R.color.font_a));
            textView.setShadowLayer(8, 8, 8, ResourceUtil.getColorById(R.color.black_alpha50));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.4f);
            mRootLayout.addView(textView, params);
            textView.setAlpha(0f);
            // The tip fades in after 500 ms over 300 ms, stays for 3000 ms, then fades out over
            // 300 ms and is removed from mRootLayout.
            textView.animate().setStartDelay(500).alphaBy(0f).alpha(1f).setDuration(300).setListener(new
                    AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If the bound root has been cleared by the time the animation ends,
                            // the callback returns without touching views.
                            if (mRootLayout == null) {
                                return;
                            }
                            textView.animate().alpha(0f).setStartDelay(3000).setDuration(300).setListener(new
                                    AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (mRootLayout == null) {
                                                return;
                                            }
                                            mRootLayout.removeView(textView);
                                        }
                                    });
                        }
                    });
            SharedPrefManager.getInstance().putBoolean("key_transition_video_guide", false);
        }
    }

    /**
     * Runs each time an effect is cleared. The first time, the guide fades in, stays for 3 s and
     * then hides, and the preference is set to false. On a later call the false preference turns
     * showPlayGuide off, so the preference is no longer read.
     */
    private void showPlayGuide() {
        if (showPlayGuide) {
            if (SharedPrefManager.getInstance().getBoolean("key_transition_video_play_guide", true)) {
                mVideoPlayGuide.animate().alphaBy(0f).alpha(1f).setDuration(300).setListener(new
                        AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mVideoPlayGuide.animate().alpha(0f).setStartDelay(3000L).setDuration(300).setListener
                                        (new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                mVideoPlayGuide.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        }).start();
                SharedPrefManager.getInstance().putBoolean("key_transition_video_play_guide", false);
            } else {
                showPlayGuide = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts only after the players and views have resumed.
        firstPlayer.onResume();
        mainPlayer.onResume();
        mVideoView2.onResume();
        mVideoView1.onResume();
        startProgressTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops before the players pause, and playing becomes false so a completion
        // while paused does not restart the loop.
        stopProgressTimer();
        firstPlayer.onPause();
        mainPlayer.onPause();
        mVideoView2.onPause();
        mVideoView1.onPause();
        playing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        firstPlayer.onStop();
        mainPlayer.onStop();
        mVideoView2.onStop();
        mVideoView1.onStop();
        // Cancels any export still running and dismisses a visible dialog, so its window is not
        // left attached to a destroyed activity.
        if (transitionProcessor != null) {
            transitionProcessor.cancel();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        backDialog = null;
    }

    /**
     * 保存草稿时关闭当前页面
     */
    @Receiver(action = 122, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onSaveDraftVideo(Envelope e) {
        // Closes this screen when event 122 arrives.
        ActivityCloser.close(this);
    }

    @Receiver(action = 144, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onChangeMark(Envelope e) {
        // The value is turned into text before it is parsed; for example, an Integer 1 becomes "1"
        // and sets markType to 1.
        markType = ParseUtils.parseIntOrDefault(String.valueOf(e.readObject("mark_effect")), 0);
    }
}
