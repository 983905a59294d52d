/*
 * A full-screen editor that previews a recorded clip and lets the user layer filter ("magic"),
 * time (repeat or reverse) and particle effects on it, then returns the edited VideoEffectData as
 * the activity result. readIntent loads the clip, play list, base filter, music and prior effects;
 * initEffectPipeline then wires a player, an optional music player and three GL renderers into the
 * preview view, and each renderer writes its changes back into the shared effectData. A 10 ms
 * timer keeps the seek bar in step with playback, and touches on the video draw particle strokes
 * while the clip plays. Tab ids 1, 2 and 3 (filter, time, particle) drive which picker, seek-bar
 * mode and undo button are shown. A first-visit guide animation on the particle tab moves an icon
 * and feeds its position to the particle renderer.
 */
package com.baidu.nani.record.record.effectvideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.view.EffectTabLayout;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.EffectSelectRangeView;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.MagicSeekBar;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.MusicPlayerPresenter;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.record.frame.FaceUnityRenderer;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.frame.OffscreenRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.MagicEffectRenderer;
import com.baidu.nani.record.record.renderer.ParticleRenderer;
import com.baidu.nani.record.record.renderer.TimeEffectRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频特效编辑页面，使用GLMediaPreviewView预览，支持滤镜、时间及粒子特效
 */
public class VideoEffectActivity extends BaseActivity
        implements View.OnTouchListener, EffectTabLayout.TabListener {
    /**
     * Holds the same key string as EXTRA_EFFECT_DATA, so the result Intent carries the edited data
     * under the key the caller used to pass it in.
     */
    public static final String BUNDLE_EFFECT_DATA = "video_effect_data";
    private static final String EXTRA_MODEL = "video_info";
    private static final String EXTRA_PLAY_LIST = "video_list";
    private static final String EXTRA_FILTER = "video_filter";
    private static final String EXTRA_FILTER_EFFECT_LIST = "video_filter_effect_list";
    private static final String EXTRA_TIME_EFFECT_LIST = "video_time_effect_list";
    private static final String EXTRA_MAGIC_EFFECT_LIST = "video_magic_effect_list";
    private static final String EXTRA_MUSIC_INFO = "music_info";
    private static final String EXTRA_EFFECT_DATA = "video_effect_data";
    private static final String EXTRA_ORIGIN_MUSIC_VOLUME = "video_origin_music_volume";
    private static final String EXTRA_UNDER_STORE_VOLUME = "video_under_store_volume";

    /**
     * Shared-preference flag; it is read with a default of true and written false once the
     * particle guide has been shown.
     */
    private static final String SHOW_ADD_PARTICLE_GUIDE = "show_add_particle_guide";

    /**
     * touchState takes one of these two values; it is START_PARTICLE only between a finger-down
     * that began a stroke and the event that ends it.
     */
    private static final int TOUCH_STATE_NORMAL = 0;
    private static final int TOUCH_STATE_START_PARTICLE = 1;

    @BindView(R.id.layout_root)
    RelativeLayout mLayoutRoot;
    @BindView(R.id.layout_top_bar)
    RelativeLayout mLayoutTopBar;
    @BindView(R.id.layout_magic_back)
    LinearLayout mLayoutMagicBack;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.tv_effect_tip)
    TextView mTvEffectTip;
    @BindView(R.id.layout_bottom)
    LinearLayout mLayoutBottom;
    @BindView(R.id.tab_layout)
    EffectTabLayout mTabLayout;
    @BindView(R.id.view_select_filter)
    SelectFilterEffectView mSelectFilterEffectView;
    @BindView(R.id.view_select_particle)
    SelectParticleEffectView mSelectParticleEffectView;
    @BindView(R.id.view_select_time)
    SelectTimeEffectView mSelectTimeEffectView;
    @BindView(R.id.magic_seekbar)
    MagicSeekBar mMagicSeekBar;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.video_view)
    GLMediaPreviewView mVideoView;
    @BindView(R.id.iv_particle_guide)
    ImageView mIvParticleGuide;
    @BindView(R.id.tv_particle_guide)
    TextView mTvParticleGuide;

    /**
     * Kept so stopParticleGuide can cancel the looping guide animation; it is nulled before cancel
     * so the end listener does not restart it.
     */
    AnimatorSet guideAnimator;

    // 标识当前tab
    private int currentTab;
    /**
     * Recreated on each onResume and cancelled on pause and destroy, so at most one progress timer
     * runs at a time.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private ConfirmDialog backDialog;
    private VideoInfo videoInfo;
    /**
     * Thumbnails for the seek bar come from this list, reversed when a reverse time effect is
     * already present.
     */
    private List<VideoPlayData> videoPlayList;
    private EffectItem<FilterValue> filterItem;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    // 当前特效
    private VideoEffectData effectData;
    // 初始特效
    private VideoEffectData originalEffectData;

    // 是否循环自动播放
    private boolean autoReplay = true;

    /**
     * understoreVolume goes to the background music player and originMusicVolume to the clip's own
     * sound; readIntent overwrites both defaults.
     */
    private float understoreVolume = 0.8f;
    private float originMusicVolume = 0.8f;

    /**
     * Every seek, play and pause goes through player; musicPlayer stays null when no music with a
     * resource was passed in, so each use is null-checked.
     */
    RecordContract.VideoPlayerContract player;
    MusicPlayerPresenter musicPlayer;

    /**
     * Created in initEffectPipeline and used afterwards by the touch, seek-bar and guide code,
     * which therefore must not run before initUi.
     */
    private ParticleRenderer particleRenderer;
    private TimeEffectRenderer timeEffectRenderer;

    /**
     * Last touch point and playback time of the last added particle point; ParticleStrokeTask
     * reuses them to extend a stroke while the finger is held still.
     */
    private float touchX;
    private float touchY;
    private int touchStartTime;
    private int touchState;

    /**
     * particleGuideActive means the guide should run and may be restarted after the surface is
     * recreated; particleGuideShowing keeps the 50 ms update loop alive and is cleared 150 ms
     * after the guide stops.
     */
    private boolean particleGuideShowing = false;
    private boolean particleGuideActive = false;
    /**
     * Single instances are reused so removeCallbacks can cancel any pending post of the same task.
     */
    private GuideUpdateTask guideUpdateTask = new GuideUpdateTask();
    private ParticleStrokeTask particleStrokeTask = new ParticleStrokeTask();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_effect_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content view is set, so the window setup
        // runs ahead of super.onCreate.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        StatsReporter.report(new StatsEvent("c12870"));

        // The filter tab is the starting tab; initUi selects it and calls onTabSelected with it.
        currentTab = 1;
        readIntent();
        initUi();
    }

    /**
     * The marking calls below touch bound views, so this must run after super.onCreate. With no
     * extras it returns early, leaving effectData and videoInfo null.
     */
    private void readIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        videoInfo = (VideoInfo) getIntent().getExtras().getSerializable(EXTRA_MODEL);
        videoPlayList = (List<VideoPlayData>) getIntent().getExtras().getSerializable(EXTRA_PLAY_LIST);
        filterItem = (EffectItem<FilterValue>) getIntent().getExtras().getSerializable(EXTRA_FILTER);
        musicInfo = (CloudMusicResult.MusicTagList.MusicInfo)
                getIntent().getExtras().getSerializable(EXTRA_MUSIC_INFO);
        effectData = (VideoEffectData) getIntent().getExtras().getSerializable(EXTRA_EFFECT_DATA);
        // originalEffectData is a clone taken before any edit, so onBackPressed can tell whether
        // the user changed anything; a missing extra starts from an empty VideoEffectData.
        if (effectData != null) {
            originalEffectData = (VideoEffectData) effectData.clone();
        } else {
            effectData = new VideoEffectData();
            originalEffectData = (VideoEffectData) effectData.clone();
        }
        // Bundle.getFloat returns 0 when the key is absent, so the 0.8 defaults only survive if
        // the caller passes these values.
        originMusicVolume = getIntent().getExtras().getFloat(EXTRA_ORIGIN_MUSIC_VOLUME);
        understoreVolume = getIntent().getExtras().getFloat(EXTRA_UNDER_STORE_VOLUME);

        // Each non-empty list of effect names pre-marks the matching items in its picker.
        if (getIntent().getStringArrayListExtra(EXTRA_FILTER_EFFECT_LIST) != null) {
            List<String> array = getIntent().getStringArrayListExtra(EXTRA_FILTER_EFFECT_LIST);
            if (!ListUtils.isListEmpty(array)) {
                mSelectFilterEffectView.markSelected(array);
            }
        }
        if (getIntent().getStringArrayListExtra(EXTRA_TIME_EFFECT_LIST) != null) {
            List<String> array = getIntent().getStringArrayListExtra(EXTRA_TIME_EFFECT_LIST);
            if (!ListUtils.isListEmpty(array)) {
                mSelectTimeEffectView.markSelected(array);
            }
        }
        if (getIntent().getStringArrayListExtra(EXTRA_MAGIC_EFFECT_LIST) != null) {
            List<String> array = getIntent().getStringArrayListExtra(EXTRA_MAGIC_EFFECT_LIST);
            if (!ListUtils.isListEmpty(array)) {
                mSelectParticleEffectView.markSelected(array);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startProgressTimer cancels any earlier timer itself, so repeated resumes leave one timer
        // running.
        startProgressTimer();
        player.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the guide but keeps particleGuideActive set, so resumeParticleGuide can
        // restart it when the preview surface is created again.
        stopProgressTimer();
        player.onPause();
        if (musicPlayer != null) {
            musicPlayer.userPause();
        }
        mVideoView.onPause();
        stopParticleGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no posted progress update reaches the player after it has been
        // stopped.
        stopProgressTimer();
        player.onStop();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        mVideoView.onStop();
    }

    private void startProgressTimer() {
        // Ticks every 10 ms on the Timer thread and posts each update to the main handler, because
        // the seek bar and player are touched from the UI thread.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips ticks until the player reports a positive duration, which also
                        // avoids dividing by zero.
                        if (mVideoView == null || player.getDuration() <= 0L) {
                            return;
                        }
                        // On the time tab the bar is only moved while playing, so a paused bar
                        // keeps the spot the user dragged to. Example: position 3000 of 10000
                        // gives 0.3, shown as 0.7 under a reverse effect.
                        if (currentTab == 2) {
                            if (player.isPlayingNow()) {
                                // 时间效果tab只在播放时更新进度条
                                float progress = player.getCurrentPosition() * 1.0f / player.getDuration();
                                // 如果是逆放，需要调整进度条方向
                                if (effectData != null && effectData.getTimeEffect() != null
                                        && effectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                    mMagicSeekBar.setProgress(1.0f - progress);
                                } else {
                                    mMagicSeekBar.setProgress(progress);
                                }
                            }
                        } else {
                            float progress = player.getCurrentPosition() * 1.0f / player.getDuration();
                            // 如果是逆放，需要调整进度条方向
                            if (effectData != null && effectData.getTimeEffect() != null
                                    && effectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                mMagicSeekBar.setProgress(1.0f - progress);
                            } else {
                                mMagicSeekBar.setProgress(progress);
                            }
                        }
                    }
                });
            }
        };
        progressTimer.schedule(progressTask, 0L, 10L);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
    }

    private void initUi() {
        initEffectPipeline();
        initSeekBar();

        // The filter tab is always added; the time and particle tabs are added only when
        // getMaxRecordDuration() / 1000 is at most 15. videoInfo must be non-null here.
        mTabLayout.addTab(1, getString(R.string.filter_effect));

        // 超过15s不展示 时间效果、粒子效果
        if (videoInfo.getMaxRecordDuration() / 1000 <= 15) {
            mTabLayout.addTab(2, getString(R.string.time_effect));
            mTabLayout.addTab(3, getString(R.string.particle_effect));
        }
        mTabLayout.setListener(this);
        // selectTab is called with byUser false and onTabSelected is then called directly, so the
        // initial tab setup runs without pausing the player.
        mTabLayout.selectTab(currentTab, false);
        // Restores the time picker to the time effect that came in with effectData.
        if (effectData != null && effectData.getTimeEffect() != null) {
            mSelectTimeEffectView.setCurrentTimeEffect(effectData.getTimeEffect().effectType);
        }
        onTabSelected(currentTab, false);
    }

    /**
     * 拖动进度条，选择材料时，视频相应跳转
     */
    private void initSeekBar() {
        // Any drag pauses playback and seeks to the matching frame. Under a reverse effect the bar
        // runs backwards, so progress 0.3 of a 10000 ms clip seeks to 7000 instead of 3000.
        mMagicSeekBar.setListener(new MagicSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                if (mSelectFilterEffectView != null) {
                    mSelectFilterEffectView.refresh();
                }
                player.pausePlayback();
                BaseEffect baseEffect = null;
                if (effectData != null) {
                    baseEffect = effectData.getTimeEffect();
                }
                // 如果选择了时间重复效果，需要判断变色处
                if (baseEffect != null && baseEffect.effectType == EffectType.TIME_REPEAT) {
                    // For a repeat effect ending at 3000 in a 10000 ms clip, progress 0.3 gives
                    // 3000 >= 3000, so the repeat is treated as done (MAX_REPEAT_COUNT); progress
                    // 0.2 gives 2000 and resets the count to 0.
                    if (player.getDuration() * progress >= baseEffect.endTime) {
                        timeEffectRenderer.setRepeatCount(TimeEffectRenderer.MAX_REPEAT_COUNT);
                    } else {
                        timeEffectRenderer.setRepeatCount(0);
                    }
                }
                if (baseEffect != null && baseEffect.effectType == EffectType.TIME_REVERSE) {
                    player.seekTo((int) ((1.0f - progress) * player.getDuration()));
                } else {
                    player.seekTo((int) (player.getDuration() * progress));
                }

                if (effectData != null && effectData.getParticleEffect() != null) {
                    // The particle position uses the forward time (duration * progress) even when
                    // the seek above used the reversed one.
                    applyParticleAt((int) (player.getDuration() * progress));
                }
            }
        });
        // Dragging a range edge only pauses; on release a repeat effect restarts from its
        // startTime with the count reset to 0, so the new range can be seen at once.
        mMagicSeekBar.setOnRangeChangeListener(new EffectSelectRangeView.RangeChangeListener() {
            @Override
            public void onRangeChanged(int start, int end) {
                player.pausePlayback();
            }

            @Override
            public void onRangeReleased() {
                timeEffectRenderer.setRepeatCount(0);
                if (VideoEffectData.hasRepeatTimeEffect(effectData)) {
                    player.seekTo(effectData.getTimeEffect().startTime);
                    player.startPlayback();
                }
            }
        });
        // Sets the bar's effect data and filter mode before the thumbnails load.
        mMagicSeekBar.setEffectData(effectData);
        mMagicSeekBar.setEffectBaseType(1);

        if (!VideoEffectData.hasReverseTimeEffect(effectData)) {
            mMagicSeekBar.loadThumbnails(videoPlayList);
        } else {
            // The reversed list is built with false as its second argument and only feeds the
            // thumbnail strip.
            mMagicSeekBar.loadThumbnails(VideoPlayData.reversePlayDataList(videoPlayList, false));
        }
    }

    /**
     * Only queues clearParticles on the preview view when the renderer reports particles active at
     * the given time; otherwise it does nothing.
     */
    private void applyParticleAt(final int playbackTime) {
        if (particleRenderer.isParticleActive(playbackTime)) {
            // 当前帧有效，刷新之; 如果当前帧无有效粒子，不做任何操作
            mVideoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    particleRenderer.clearParticles();
                }
            });
        }
    }

    private void initEffectPipeline() {
        // The music player is built only when the music has a non-empty resource, starts at the
        // clip start time and plays at understoreVolume.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            musicPlayer = new MusicPlayerPresenter();
            musicPlayer.setMusic(musicInfo, false);
            musicPlayer.setVolume(understoreVolume);
            musicPlayer.setStartPosition(musicInfo.clip_start_time);
        }

        // The player gets the preview view and play list first; the preview texture is attached
        // only when the view reports its surface, which also resumes the guide.
        player = CameraFactory.createPlayer();
        player.setPreviewView(mVideoView);
        player.setPlayList(videoPlayList);
        mVideoView.setOnSurfaceTextureCreateListener(surfaceTexture -> {
            player.setPreviewTexture(surfaceTexture);
            resumeParticleGuide();
        });

        mVideoView.setAdjustToFill(false);

        // 初始化特效处理管道
        List<FrameRenderer> effectProcessors = new ArrayList<>();
        // The frame stage holds one renderer: a FaceUnityRenderer with the chosen filter, or a
        // plain OffscreenRenderer when no filter was passed.
        if (filterItem != null) {
            // 滤镜
            FaceUnityRenderer effectProcessor = new FaceUnityRenderer();
            effectProcessor.setFilter(filterItem.getValue());
            effectProcessors.add(effectProcessor);
        } else {
            // 无滤镜
            OffscreenRenderer effectProcessor = new OffscreenRenderer();
            effectProcessors.add(effectProcessor);
        }
        mVideoView.setEffectProcessor(effectProcessors);

        // 魔法特效
        MagicEffectRenderer filterEffectRenderer = new MagicEffectRenderer(player);
        // A null magic-effect list is replaced with the renderer's own list, so the renderer and
        // effectData then share one list object, which onRemoveClick edits directly.
        if (effectData.getMagicEffectList() == null) {
            effectData.setMagicEffectList(filterEffectRenderer.getEffects());
        }
        filterEffectRenderer.setEffects(effectData.getMagicEffectList());
        // Picking a filter effect plays the clip with autoReplay off so it does not loop while the
        // effect is applied; clearing it pauses, restores autoReplay and shows the undo button
        // only when effects remain.
        filterEffectRenderer.setEffectListener(new SelectFilterEffectView.EffectListener() {
            @Override
            public void onEffectSelected(BaseEffect effect) {
                // 拖动材料时，不需要自动播放
                autoReplay = false;
                player.startPlayback();
            }

            @Override
            public void onEffectCleared() {
                autoReplay = true;
                player.pausePlayback();
                if (effectData == null || ListUtils.isListEmpty(effectData.getMagicEffectList())) {
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutMagicBack.setVisibility(View.VISIBLE);
                }
            }
        });
        mSelectFilterEffectView.setListener(filterEffectRenderer);

        // 粒子特效
        particleRenderer = new ParticleRenderer(player);
        // The renderer starts from the incoming particle list; each selection writes the
        // renderer's list back into effectData and sets the type on the preview's event queue.
        particleRenderer.setParticleEffects(effectData.getParticleEffect());
        particleRenderer.setListener(new SelectParticleEffectView.ParticleEffectListener() {
            @Override
            public void onEffectSelected(final BaseEffect effect) {
                effectData.setParticleEffect(particleRenderer.getParticleEffects());
                mVideoView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        particleRenderer.setEffectType(effect.effectType);
                    }
                });
            }
        });
        mSelectParticleEffectView.setChooseParticleEffectListener(particleRenderer);

        // 时间效果 - 重复/逆放
        timeEffectRenderer = new TimeEffectRenderer(player);
        // The time renderer starts with the incoming time effect and is the listener of the time
        // picker.
        timeEffectRenderer.setCurrentEffect(effectData.getTimeEffect());
        timeEffectRenderer.setChangeListener(new TimeEffectRenderer.TimeEffectChangeListener() {
            @Override
            public void onEffectChanged(BaseEffect effect, boolean needReverse) {
                // A changed time effect is stored and drawn on the seek bar; when needReverse is
                // set, the magic effects are shifted and particle times reversed so they keep
                // matching the reversed clip.
                effectData.setTimeEffect(effect);
                mMagicSeekBar.onEffectSelected(effect);
                if (needReverse) {
                    filterEffectRenderer.shiftEffects();
                    particleRenderer.reverseParticleTimes();
                }
                switch (effect.effectType) {
                    case TIME_REPEAT:
                        StatsReporter.report(new StatsEvent("c12871")
                                .addParam("obj_id", EffectType.TIME_REPEAT.getType()));
                        break;
                    case TIME_REVERSE:
                        StatsReporter.report(new StatsEvent("c12871")
                                .addParam("obj_id", EffectType.TIME_REVERSE.getType()));
                        break;
                    default:
                        break;
                }
            }
        });

        timeEffectRenderer.setPlaybackListener(new TimeEffectRenderer.TimeEffectPlaybackListener() {
            @Override
            public void onReverseStart() {
                handleReverseStart();
            }

            @Override
            public void onReverseEnd() {
                handleReverseEnd();
            }
        });

        mSelectTimeEffectView.setListener(timeEffectRenderer);

        // The three GL renderers are handed to the preview in the order magic, time, particle.
        List<GlRenderer> mediaRenderers = new ArrayList<>();
        mediaRenderers.add(filterEffectRenderer);
        mediaRenderers.add(timeEffectRenderer);
        mediaRenderers.add(particleRenderer);
        mVideoView.setMediaRenderers(mediaRenderers);

        // When ready, the clip's own sound is muted if the recording has no user audio but music
        // was added; otherwise it plays at originMusicVolume. The seek bar then gets the real
        // length and the music start is aligned with the playback position.
        mVideoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // 如果本地视频没有声音，则需要静音
                if (videoInfo != null && !videoInfo.hasUserAudio && musicInfo != null) {
                    mp.setVolume(0.0f, 0.0f);
                } else {
                    mp.setVolume(originMusicVolume, originMusicVolume);
                }
                mMagicSeekBar.setVideoLength((int) mp.getDuration());
                if (musicPlayer != null) {
                    musicPlayer.setStartPosition(currentPlaybackPosition());
                }
            }
        });
        // With autoReplay on, the end of the clip restarts both video and music from 0 and resets
        // the repeat count; while a material drag or particle stroke has it off, playback stops at
        // the end.
        mVideoView.setOnCompleteListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                if (autoReplay) {
                    timeEffectRenderer.setRepeatCount(0);
                    player.seekTo(0L);
                    player.startPlayback();
                    if (musicPlayer != null) {
                        musicPlayer.startAt(0);
                    }
                }
            }
        });
        mVideoView.setOnPlayStateListener(new MediaPlayer2.OnPlayStateListener() {
            @Override
            public void onPlayStateChanged(MediaPlayer2 player, int state) {
                switch (state) {
                    // Playing shows the pause icon and starts the music; paused shows the play
                    // icon and pauses it.
                    case MediaPlayer2.STATE_PLAYING:
                        mIvPlay.setImageResource(R.drawable.icon_replication_pause_bg);
                        if (musicPlayer != null) {
                            musicPlayer.startAt(currentPlaybackPosition());
                        }
                        break;
                    case MediaPlayer2.STATE_PAUSED:
                        mIvPlay.setImageResource(R.drawable.icon_replication_play_bg);
                        if (musicPlayer != null) {
                            musicPlayer.suspend();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mVideoView.setOnTouchListener(this);
    }

    /**
     * The reversed copy is still being made: the user waits behind the loading view.
     */
    private void handleReverseStart() {
        player.pausePlayback();
        showLoadingView(true, true);
    }

    /**
     * Also called from onTabSelected when the user leaves mid-reverse, so the loading view is
     * hidden in that case too.
     */
    private void handleReverseEnd() {
        hideLoadingView();
    }

    /**
     * Maps the video position to music time by adding the repeated segment's length. Example with
     * a repeat of 2000–3000: at 2500 with repeat count 1 the result is 3500; at 4000 it is 4000 +
     * 1000 * 2 = 6000; before 2000 it is unchanged.
     */
    private int currentPlaybackPosition() {
        int currentPosition = (int) player.getCurrentPosition();
        // 如果有时间重复效果，需要计算带上重复的时间
        if (effectData.getTimeEffect() != null) {
            BaseEffect timeEffect = effectData.getTimeEffect();
            if (timeEffect.effectType == EffectType.TIME_REPEAT) {
                if (currentPosition <= timeEffect.endTime) {
                    if (currentPosition >= timeEffect.startTime) {
                        currentPosition += (timeEffect.endTime - timeEffect.startTime)
                                * timeEffectRenderer.getRepeatCount();
                    }
                } else {
                    currentPosition += (timeEffect.endTime - timeEffect.startTime) * 2;
                }
            }
        }

        return currentPosition;
    }

    @OnClick(R.id.tv_ok)
    protected void onOkClick() {
        // Null particle entries are removed before effectData is returned with RESULT_OK.
        Intent data = new Intent();
        Bundle args = new Bundle();
        // 去除必定为null的粒子数据，由于效果设置为粒子时，可能最后一个粒子是个空的
        effectData.cleanNullParticleData();
        args.putSerializable(BUNDLE_EFFECT_DATA, effectData);
        data.putExtras(args);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Undo for the current tab: on the filter tab it drops the last magic effect, on the particle
     * tab the last particles; the time tab does nothing here.
     */
    @OnClick(R.id.layout_magic_back)
    protected void onRemoveClick() {
        mSelectFilterEffectView.refresh();
        if (currentTab == 1) {
            List<BaseEffect> list = effectData.getMagicEffectList();
            if (!ListUtils.isListEmpty(list)) {
                // 清除特效
                player.pausePlayback();
                // Removing from this list edits the same list the magic renderer holds. Playback
                // then seeks to the new last effect's endTime, or to 0 with the button hidden when
                // none are left.
                list.remove(list.size() - 1);
                // seek到当前特效的最后位置处
                if (!ListUtils.isListEmpty(list)) {
                    BaseEffect curEffect = list.get(list.size() - 1);
                    player.seekTo(curEffect.endTime);
                } else {
                    player.seekTo(0L);
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                }
            }
        } else if (currentTab == 3) {
            List<ParticleEffect> list = effectData.getParticleEffect();
            if (!ListUtils.isListEmpty(list)) {
                // 清除特效
                player.pausePlayback();
                // After the release, getLastEndTime gives the end of the newest remaining
                // particle, and a negative value means none remain.
                particleRenderer.releaseParticles();
                int time = particleRenderer.getLastEndTime();
                if (time >= 0) {
                    player.seekTo(time);
                } else {
                    player.seekTo(0L);
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                }

                // 删除粒子后回到重复区间内时，重置重复次数
                BaseEffect baseEffect = null;
                if (effectData != null) {
                    baseEffect = effectData.getTimeEffect();
                }
                // When that end time falls at or before the repeat's end, a fully spent repeat
                // count is reset to 0 so the repeat plays again from there.
                if (baseEffect != null && baseEffect.effectType == EffectType.TIME_REPEAT
                        && time <= baseEffect.endTime) {
                    if (timeEffectRenderer.getRepeatCount() == TimeEffectRenderer.MAX_REPEAT_COUNT) {
                        timeEffectRenderer.setRepeatCount(0);
                    }
                }
            }
        }
    }

    /**
     * Toggles playback and keeps the icon and music in step; autoReplay is turned back on so the
     * clip loops again after the user presses play.
     */
    @OnClick(R.id.iv_play)
    protected void onPlayClick() {
        mSelectFilterEffectView.refresh();
        autoReplay = true;
        if (player.isPlayingNow()) {
            mIvPlay.setImageResource(R.drawable.icon_replication_play_bg);
            player.pausePlayback();
            if (musicPlayer != null) {
                musicPlayer.suspend();
            }
        } else {
            mIvPlay.setImageResource(R.drawable.icon_replication_pause_bg);
            // A finished clip is restarted from 0 with particles refreshed at 0 and the repeat
            // count reset, so the music start computed below is correct.
            if (player.isCompleted()) {
                // 如果视频播放完了，那重新播放时，需要seekto beginning
                player.seekTo(0L);
                applyParticleAt(0);
                // 重置时间效果
                timeEffectRenderer.setRepeatCount(0);
            }
            player.startPlayback();
            if (musicPlayer != null) {
                musicPlayer.startAt(currentPlaybackPosition());
            }
        }
        StatsReporter.report(new StatsEvent("c12871").addParam("obj_locate", 4));
    }

    /**
     * Tapping outside the pickers only refreshes the filter picker, and only while it is visible.
     */
    @OnClick(R.id.layout_root)
    protected void onClickRootView() {
        if (mSelectFilterEffectView != null && mSelectFilterEffectView.getVisibility() == View.VISIBLE) {
            mSelectFilterEffectView.refresh();
        }
    }

    @OnClick(R.id.tv_back)
    protected void onBackClick() {
        onBackPressed();
    }

    /**
     * Pauses, then compares the edits with the copy taken in readIntent; unchanged data finishes
     * at once, changed data asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        player.pausePlayback();
        // Null particles are cleaned before equals, so an empty trailing particle does not by
        // itself count as a change.
        boolean needRemind = false;
        if (effectData != null) {
            if (originalEffectData == null) {
                needRemind = true;
            } else {
                // 去除必定为null的粒子数据，由于效果设置为粒子时，可能最后一个粒子是个空的
                effectData.cleanNullParticleData();
                // 如果特效不相等
                if (!effectData.equals(originalEffectData)) {
                    needRemind = true;
                }
            }
        } else {
            if (originalEffectData != null) {
                needRemind = true;
            }
        }

        if (!needRemind) {
            finish();
        } else {
            // The dialog is built once and reused; its positive button finishes without returning
            // a result, and the negative button only dismisses it.
            if (backDialog == null) {
                backDialog = new ConfirmDialog(this);
                backDialog.setMessage(R.string.video_effect_activity_back_tip);
                backDialog.setPositiveButton(R.string.clean, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        VideoEffectActivity.this.finish();
                    }
                });
                backDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
                backDialog.setCancelable(true);
                backDialog.init(this);
            }
            backDialog.show();
        }
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    // tab切换时，进行相应的处理
    @Override
    public void onTabSelected(int type, boolean byUser) {
        // Only a user tab switch pauses playback. Each branch sets the seek-bar mode, the visible
        // picker, the tip text and whether the undo button shows for that tab's effects.
        if (byUser) {
            player.pausePlayback();
        }
        mSelectFilterEffectView.refresh();

        currentTab = type;
        if (type == 1) {
            stopParticleGuide();
            mMagicSeekBar.setEffectBaseType(1);
            mSelectFilterEffectView.setVisibility(View.VISIBLE);
            mSelectParticleEffectView.setVisibility(View.GONE);
            mSelectTimeEffectView.setVisibility(View.GONE);
            if (effectData == null || ListUtils.isListEmpty(effectData.getMagicEffectList())) {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            }
            // Leaving for the filter tab while a reverse is being made hides the loading view and
            // selects the "no" time effect in both the renderer and the picker.
            if (timeEffectRenderer.isReversing()) {
                // 在播放逆放的过程中切换tab的情况 需要把播放状态恢复
                handleReverseEnd();
                BaseEffect baseEffect = new BaseEffect();
                baseEffect.effectType = EffectType.NO;
                timeEffectRenderer.onEffectSelected(baseEffect);
                mSelectTimeEffectView.setCurrentTimeEffect(EffectType.NO);
            }
            mTvEffectTip.setText(R.string.effect_press_tip);

            StatsReporter.report(new StatsEvent("c12871").addParam("obj_locate", 2));
        } else if (type == 2) {
            stopParticleGuide();
            mMagicSeekBar.setEffectBaseType(2);
            mSelectFilterEffectView.setVisibility(View.GONE);
            mSelectParticleEffectView.setVisibility(View.GONE);
            mSelectTimeEffectView.setVisibility(View.VISIBLE);
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mTvEffectTip.setText(R.string.effect_time_add_tip);

            StatsReporter.report(new StatsEvent("c12871").addParam("obj_locate", 1));
        } else if (type == 3) {
            // The particle tab may start the first-visit guide and shows undo only if particles
            // exist.
            showParticleGuide();

            mMagicSeekBar.setEffectBaseType(3);
            mSelectParticleEffectView.setVisibility(View.VISIBLE);
            mSelectFilterEffectView.setVisibility(View.GONE);
            mSelectTimeEffectView.setVisibility(View.GONE);
            mTvEffectTip.setText(R.string.effect_particle_add_tip);
            if (effectData == null || ListUtils.isListEmpty(effectData.getParticleEffect())) {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 当选中某个粒子效果时，才能够添加粒子
     * 粒子效果需要有单独的触控区域
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // 当点击屏幕时，没有粒子类型，但当前是粒子tab，应提示用户需要选择粒子
        if (particleRenderer.getEffectType() == null && currentTab == 3
                && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A press on the particle tab before any particle type is chosen only shows a hint;
            // the touch is consumed and no stroke begins.
            ToastUtil.showShortToast(NaniApplication2.getAppContext(),
                    NaniApplication2.getAppContext().getString(R.string.effect_particle_choose_tip));
            return true;
        }

        // 粒子tab下已选择粒子效果并按下时，结束引导动画
        if (particleRenderer.getEffectType() != null && currentTab == 3
                && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            stopParticleGuide();
            particleGuideActive = false;
        }

        // All touches are consumed, including those ignored outside the particle tab or before a
        // type is chosen.
        if (currentTab != 3 || particleRenderer.getEffectType() == null) {
            return true;
        }

        // 视频的大小范围
        int width = mVideoView.getWidth();
        // Touch coordinates are checked against the video view's own size, and the same size is
        // passed to the renderer to scale the points.
        int height = mVideoView.getHeight();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (motionEvent.getX() >= 0 && motionEvent.getY() >= 0 && motionEvent.getX() <= width
                        && motionEvent.getY() <= height) {
                    // A press is refused while a particle is already being generated at the
                    // current time: the player pauses and a limit hint is shown.
                    int currentTime = (int) player.getCurrentPosition();
                    // 当前帧已有一个粒子在生成中，则不添加元素
                    if (particleRenderer.hasActiveParticleAt(currentTime)) {
                        if (player.isPlayingNow()) {
                            player.pausePlayback();
                        }
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(),
                                NaniApplication2.getAppContext().getString(R.string.effect_particle_limit));
                        break;
                    }

                    // 视频未播完时开始粒子编辑
                    if (touchState == TOUCH_STATE_NORMAL && currentTime < player.getDuration()) {
                        // A stroke starts only from the idle state before the end of the clip.
                        // Playback starts so the stroke spreads over time, and the start time is
                        // read after starting.
                        player.startPlayback();
                        int startTime = (int) player.getCurrentPosition();
                        autoReplay = false;
                        particleRenderer.addStartPoint(startTime, motionEvent.getX(),
                                motionEvent.getY(), width, height);
                        touchState = TOUCH_STATE_START_PARTICLE;
                        // 如果手指此刻是按住不动，则是无法更新坐标信息
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        touchStartTime = startTime;
                        // The first hold-still sample comes 100 ms later; the task then repeats
                        // every 50 ms.
                        MainHandler.getInstance().postDelayed(particleStrokeTask, 100L);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 结束粒子编辑
                if (motionEvent.getX() >= 0 && motionEvent.getY() >= 0 && motionEvent.getX() <= width
                        && motionEvent.getY() <= height && touchState == TOUCH_STATE_START_PARTICLE
                        && player.isPlayingNow()) {
                    // The stroke is closed only if the finger lifts inside the view while still
                    // drawing and playing; in every case the state resets, the hold task is
                    // removed and playback pauses.
                    endParticleStroke((int) player.getCurrentPosition(), motionEvent.getX(),
                            motionEvent.getY(), width, height);
                }
                touchState = TOUCH_STATE_NORMAL;
                MainHandler.getInstance().removeCallbacks(particleStrokeTask);
                if (player.isPlayingNow()) {
                    player.pausePlayback();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果没按住屏幕进行拖动，则不作处理
                if (touchState == TOUCH_STATE_START_PARTICLE) {
                    // Move events use strict bounds, so a point on the right or bottom edge counts
                    // as outside and ends the stroke.
                    if (motionEvent.getX() >= 0 && motionEvent.getY() >= 0 && motionEvent.getX() < width
                            && motionEvent.getY() < height) {
                        int currentTime = (int) player.getCurrentPosition();
                        // 当前帧已有一个粒子在生成中，则不添加元素
                        if (particleRenderer.hasActiveParticleAt(currentTime)) {
                            ToastUtil.showShortToast(NaniApplication2.getAppContext(),
                                    NaniApplication2.getAppContext().getString(R.string.effect_particle_limit));
                            if (player.isPlayingNow()) {
                                player.pausePlayback();
                            }
                            endParticleStroke(currentTime, motionEvent.getX(), motionEvent.getY(), width, height);
                            touchState = TOUCH_STATE_NORMAL;
                            MainHandler.getInstance().removeCallbacks(particleStrokeTask);
                            break;
                        }

                        if (player.isPlayingNow()) {
                            // 拖动时新增一个元素
                            particleRenderer.addPlayPoint(currentTime, motionEvent.getX(),
                                    motionEvent.getY(), width, height);

                            // 更新坐标信息
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                            touchStartTime = currentTime;
                            // A new move point restarts the 100 ms hold-still delay from this
                            // position.
                            MainHandler.getInstance().removeCallbacks(particleStrokeTask);
                            MainHandler.getInstance().postDelayed(particleStrokeTask, 100L);
                            break;
                        }

                        // 视频已播完，结束粒子编辑
                        if (currentTime >= player.getDuration()) {
                            // Reaching the end of the clip while paused mid-stroke closes the
                            // stroke at the current position.
                            endParticleStroke((int) player.getCurrentPosition(), motionEvent.getX(),
                                    motionEvent.getY(), width, height);
                            touchState = TOUCH_STATE_NORMAL;
                            MainHandler.getInstance().removeCallbacks(particleStrokeTask);
                        }
                        break;
                    }

                    // 如果当前滑出视频区域，则结束粒子编辑
                    endParticleStroke((int) player.getCurrentPosition(), motionEvent.getX(),
                            motionEvent.getY(), width, height);
                    // Sliding out of the video closes the stroke at the point where the finger
                    // left.
                    touchState = TOUCH_STATE_NORMAL;
                    MainHandler.getInstance().removeCallbacks(particleStrokeTask);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Closing a stroke turns autoReplay back on and shows undo once effectData holds particles.
     */
    private void endParticleStroke(int currentTime, float x, float y, int width, int height) {
        autoReplay = true;
        particleRenderer.addEndPoint(currentTime, x, y, width, height);
        if (effectData.hasParticleEffect()) {
            mLayoutMagicBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when no particle effect exists yet and the shared-preference flag is still true or
     * unset.
     */
    private boolean shouldShowParticleGuide() {
        return effectData != null && !effectData.hasParticleEffect()
                && SharedPrefManager.getInstance().getBoolean(SHOW_ADD_PARTICLE_GUIDE, true);
    }

    private void showParticleGuide() {
        if (!shouldShowParticleGuide()) {
            return;
        }

        // The icon starts a quarter of the way into the video view; the tip text sits at
        // five-sixths of its height.
        float xstart = mVideoView.getLeft() + (mVideoView.getRight() - mVideoView.getLeft()) / 4;
        float ystart = mVideoView.getTop() + (mVideoView.getBottom() - mVideoView.getTop()) / 4;
        mIvParticleGuide.setTranslationX(xstart);
        mIvParticleGuide.setTranslationY(ystart);
        mTvParticleGuide.setY(mVideoView.getTop() + (mVideoView.getBottom() - mVideoView.getTop()) * 5 / 6);

        startParticleGuide();

        // The flag is cleared once the guide starts, so later visits to the particle tab skip it.
        SharedPrefManager.getInstance().putBoolean(SHOW_ADD_PARTICLE_GUIDE, false);
    }

    /**
     * 预览surface创建后，恢复粒子引导动画
     */
    private void resumeParticleGuide() {
        // Called when the preview surface is created; restarts the guide only if it was active and
        // the particle tab is current.
        if (particleGuideActive && currentTab == 3) {
            startParticleGuide();
        }
    }

    private void startParticleGuide() {
        // Sets both flags before posting, so the update loop started below sees
        // particleGuideShowing set.
        particleGuideActive = true;
        particleGuideShowing = true;

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mIvParticleGuide.setVisibility(View.VISIBLE);
                mTvParticleGuide.setVisibility(View.VISIBLE);

                startGuideAnimation();
            }
        });
        // Starts the 50 ms update loop; the heart effect type is set on the preview's event queue
        // to draw the demo particles.
        MainHandler.getInstance().post(guideUpdateTask);
        mVideoView.queueEvent(new Runnable() {
            @Override
            public void run() {
                particleRenderer.applyEffectType(EffectType.PARTICLE_HEART);
            }
        });
    }

    private void stopParticleGuide() {
        // Does nothing unless the guide is active; particleGuideActive itself is cleared by
        // onTouch, not here.
        if (particleGuideActive) {
            if (guideAnimator != null) {
                // guideAnimator is nulled before cancel because cancelling calls onAnimationEnd,
                // whose restart check requires a non-null animator.
                AnimatorSet animator = guideAnimator;
                guideAnimator = null;
                animator.cancel();
            }

            if (particleGuideShowing) {
                particleRenderer.destroy();
            }
            mIvParticleGuide.setVisibility(View.GONE);
            mTvParticleGuide.setVisibility(View.GONE);

            // particleGuideShowing stays set for another 150 ms, so the update loop can run a few
            // more times before it stops.
            if (particleGuideShowing) {
                // delay to terminate the guide
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        particleGuideShowing = false;
                    }
                }, 150L);
            }
        }
    }

    /**
     * Each pass sends the icon's position relative to the video view, plus the view's measured
     * size, to the particle renderer so the demo particles follow the icon.
     */
    private void updateParticleGuide() {
        // keep updating as long as the guide is showing
        if (particleGuideShowing) {
            if (mIvParticleGuide.getVisibility() == View.VISIBLE) {
                float xx = mIvParticleGuide.getTranslationX() - mVideoView.getLeft();
                float yy = mIvParticleGuide.getTranslationY() - mVideoView.getTop();
                particleRenderer.setViewSize(xx, yy,
                        mVideoView.getMeasuredWidth(), mVideoView.getMeasuredHeight());
            }

            // force request redraw if playback paused
            if (!player.isPlayingNow()) {
                // Redraws on request while playback is paused, since no new frames would redraw
                // the demo particles.
                mVideoView.requestRender();
            }

            // Reschedules itself every 50 ms; the loop ends on the first run after
            // particleGuideShowing is cleared.
            MainHandler.getInstance().postDelayed(guideUpdateTask, 50L);
        }
    }

    private void startGuideAnimation() {
        // Positions use integer view bounds: for a view from left 0 to right 800, xstart is 200
        // and xend is 600.
        float xstart = mVideoView.getLeft() + (mVideoView.getRight() - mVideoView.getLeft()) / 4;
        float xend = mVideoView.getLeft() + (mVideoView.getRight() - mVideoView.getLeft()) * 3 / 4;
        float ystart = mVideoView.getTop() + (mVideoView.getBottom() - mVideoView.getTop()) / 4;
        float yend = mVideoView.getTop() + (mVideoView.getBottom() - mVideoView.getTop()) * 3 / 4;

        // The icon traces a Z: right along the upper quarter line for 1 s, diagonally back to the
        // lower-left for 1.5 s, then right along the lower quarter line for 1 s.
        PropertyValuesHolder f1x = PropertyValuesHolder.ofFloat("translationX", xstart, xend);
        PropertyValuesHolder f1y = PropertyValuesHolder.ofFloat("translationY", ystart, ystart);
        ObjectAnimator first = ObjectAnimator.ofPropertyValuesHolder(mIvParticleGuide, f1x, f1y);
        first.setDuration(1000L);

        PropertyValuesHolder s1x = PropertyValuesHolder.ofFloat("translationX", xend, xstart);
        PropertyValuesHolder s1y = PropertyValuesHolder.ofFloat("translationY", ystart, yend);
        ObjectAnimator second = ObjectAnimator.ofPropertyValuesHolder(mIvParticleGuide, s1x, s1y);
        second.setDuration(1500L);

        PropertyValuesHolder t1x = PropertyValuesHolder.ofFloat("translationX", xstart, xend);
        PropertyValuesHolder t1y = PropertyValuesHolder.ofFloat("translationY", yend, yend);
        ObjectAnimator third = ObjectAnimator.ofPropertyValuesHolder(mIvParticleGuide, t1x, t1y);
        third.setDuration(1000L);

        guideAnimator = new AnimatorSet();
        // The three parts run in sequence with linear timing, 3.5 s in all.
        guideAnimator.playSequentially(first, second, third);
        guideAnimator.setInterpolator(new LinearInterpolator());

        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The set restarts itself each time it ends, for as long as the guide stays active
                // and has not been cancelled.
                if (particleGuideActive && guideAnimator != null) {
                    guideAnimator.start();
                }
            }
        });
        guideAnimator.start();
    }

    /**
     * Runnable wrapper so the update loop can be posted and reposted as one reusable instance.
     */
    public class GuideUpdateTask implements Runnable {

        @Override
        public void run() {
            updateParticleGuide();
        }
    }

    /**
     * Keeps a stroke growing while the finger is held still, since no move events arrive then; it
     * runs only while touchState is START_PARTICLE.
     */
    private class ParticleStrokeTask implements Runnable {

        @Override
        public void run() {
            int currentTime = (int) player.getCurrentPosition();
            int width = mVideoView.getWidth();
            int height = mVideoView.getHeight();

            // 任务可能在延迟期间被取消，仍需判断触摸状态
            if (touchState == TOUCH_STATE_START_PARTICLE) {
                // 当前帧已有一个粒子在生成中，则不添加元素
                if (particleRenderer.hasActiveParticleAt(currentTime)) {
                    ToastUtil.showShortToast(NaniApplication2.getAppContext(),
                            NaniApplication2.getAppContext().getString(R.string.effect_particle_limit));
                    if (player.isPlayingNow()) {
                        player.pausePlayback();
                    }
                    // Closes the stroke at the last stored touch point because this runs outside a
                    // touch event.
                    endParticleStroke(currentTime, touchX, touchY, width, height);
                    touchState = TOUCH_STATE_NORMAL;
                    MainHandler.getInstance().removeCallbacks(particleStrokeTask);
                    return;
                }

                // 按住不动时按当前坐标新增一个元素
                if (currentTime > 0 && Math.abs(currentTime - touchStartTime) >= 50) {
                    // Adds a point only once at least 50 ms of playback has passed since the last
                    // one. Example: last point at 1000, now 1040 is skipped; at 1060 a point is
                    // added and 1060 is stored.
                    particleRenderer.addPlayPoint(currentTime, touchX, touchY, width, height);
                    touchStartTime = currentTime;
                }

                // 每隔50ms获取一次坐标点
                MainHandler.getInstance().postDelayed(particleStrokeTask, 50L);
            }
        }
    }
}
