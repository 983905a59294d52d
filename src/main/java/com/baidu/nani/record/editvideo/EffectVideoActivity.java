/*
 * Drives a preview screen where a recorded clip gets filter, time and particle effects, while a
 * separately chosen music track is kept in step with the looping video. onCreate wires the
 * listeners and starts a 10 ms progress timer, reads the intent extras (clips, filter, music,
 * volumes, prior effect data), builds the tabs and then sets up the player. The effect data object
 * is handed to the video view and the seek bar, and the undo button, the tab handler and the back
 * check all read it. Scrubbing the seek bar moves the video, and the timer moves the seek bar back
 * from the player position, mirrored under a reverse time effect. The first seek after start waits
 * until the player is prepared, the first frame is shown and the activity is resumed, and
 * whichever of the three comes last performs it once.
 */
package com.baidu.nani.record.editvideo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.MusicPlayer;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.view.EffectTabLayout;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.EffectSelectRangeView;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.EffectVideoView;
import com.baidu.nani.record.magicmusic.MagicSeekBar;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.player.LoopablePlayer;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaExoFeature;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 特效编辑页面
 */
public class EffectVideoActivity extends BaseActivity
        implements EffectTabLayout.TabListener, SelectFilterEffectView.EffectListener,
        SelectParticleEffectView.ParticleDragListener {
    /**
     * Fraction-based seek bar (0 to 1). The progress timer sets it from the player position, and
     * user scrubs come back through its ProgressListener to seek the video.
     */
    @BindView(R.id.magic_seekbar)
    protected MagicSeekBar mMagicSeekBar;
    @BindView(R.id.iv_play)
    protected ImageView mIvPlay;
    @BindView(R.id.tab_layout)
    protected EffectTabLayout mTabLayout;
    @BindView(R.id.view_select_filter)
    protected SelectFilterEffectView mSelectFilterEffectView;
    /**
     * Public, together with mIvGuideHand, and also returned by getParticleGuide and getGuideHand.
     */
    @BindView(R.id.tv_particle_guide)
    public TextView mTvParticleGuide;
    @BindView(R.id.iv_particle_guide)
    public ImageView mIvGuideHand;
    @BindView(R.id.view_select_time)
    protected SelectTimeEffectView mSelectTimeEffectView;
    @BindView(R.id.view_select_particle)
    protected SelectParticleEffectView mSelectParticleEffectView;
    @BindView(R.id.video_view)
    protected EffectVideoView mVideoView;
    @BindView(R.id.tv_ok)
    protected TextView mTvOk;
    @BindView(R.id.tv_effect_tip)
    protected TextView mTvEffectTip;
    @BindView(R.id.layout_magic_back)
    protected LinearLayout mLayoutMagicBack;
    /**
     * Music is played apart from the video; autoplay is turned off so it only starts when the
     * player reports a playing state or play is tapped.
     */
    private MusicPlayer musicPlayHelper;
    /**
     * Shared edit state. It is created empty when no prior data arrives, passed to the video view
     * in initPlayer, and read by the undo, tab and back handlers.
     */
    private VideoEffectData effectData;
    private ConfirmDialog backDialog;

    protected List<VideoPlayData> videoPlayList;
    private EffectItem<FilterValue> filterEffect;
    /**
     * Set in onPrepared. Together with firstFrameAvailable and !paused it gates the one-time start
     * seek.
     */
    private boolean prepared = false;
    /**
     * Starts true, so the progress timer does nothing until onResume clears it.
     */
    private boolean paused = true;
    /**
     * Stays null until onPrepared, so play, scrub and timer code all check it first.
     */
    private IMediaPlayer mediaPlayer;
    private Timer progressTimer;
    /**
     * 1 = filter, 2 = time, 3 = particle, matching the tab ids added in onCreate.
     */
    private int currentTab;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    /**
     * These defaults only last when the intent has no extras; otherwise Bundle.getFloat replaces
     * them and gives 0f for a missing key.
     */
    private float underStoreVolume = 0.8f;
    private float originMusicVolume = 0.8f;
    private VideoInfo videoInfo;
    /**
     * Becomes true after the start seek and is not reset later, so that seek happens at most once
     * per activity instance.
     */
    private boolean seekedOnStart;
    /**
     * Cleared in onPause because the renderer is released there, so a fresh first frame is needed
     * again.
     */
    private boolean firstFrameAvailable;
    /**
     * Weak references let getCachedDrawable reuse the play and pause icons without pinning them in
     * memory; they are reloaded once collected.
     */
    private WeakReference<Drawable> playDrawableRef = null;
    private WeakReference<Drawable> pauseDrawableRef = null;
    /**
     * Clone of effectData taken at read time. onBackPressed compares against it to decide whether
     * to ask before leaving.
     */
    private VideoEffectData originalEffectData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is set, so the window setup comes before
        // super.onCreate; the bound views are only used after it.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StatsReporter.report(new StatsEvent("c12870"));
        musicPlayHelper = new MusicPlayer(this);
        musicPlayHelper.setAutoPlay(false);
        currentTab = 1;
        // Must come after super.onCreate, because it uses bound views. It also starts the progress
        // timer, which stays idle while paused is true.
        initListeners();
        readIntentExtras();
        mTabLayout.addTab(1, getString(R.string.filter_effect));
        // Integer seconds, so the time and particle tabs appear for a limit up to 15999 ms (15999
        // / 1000 = 15) and not for 16000 ms (16). Longer limits get only the filter tab.
        if (videoInfo.getMaxRecordDuration() / 1000 <= 15) {
            mTabLayout.addTab(2, getString(R.string.time_effect));
            mTabLayout.addTab(3, getString(R.string.particle_effect));
        }
        mTabLayout.setListener(this);
        mTabLayout.selectTab(1, false);
        initPlayer();
        // Called directly after the player is set up so that tab 1 state is applied: panel
        // visibility, seek bar type, undo visibility and clearing any time effect. byUser false
        // skips the pause.
        onTabSelected(1, false);
    }

    private void initListeners() {
        // OK returns the video view's effect data as the RESULT_OK extra "video_effect_data", with
        // null particle entries removed first.
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // Local name hides the field; this reads the video view's copy.
                VideoEffectData effectData = mVideoView.getEffectData();

                if (effectData != null) {
                    effectData.cleanNullParticleData();
                }

                data.putSerializable("video_effect_data", effectData);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mVideoView.setActivity(this);
        mVideoView.setAdjustToFill(false);
        mVideoView.setMagicEffectListener(this);

        mVideoView.setTouchParticleEffectListener(this);

        // Scrubbing pauses the video and seeks to duration × progress. Example: 10000 ms at 0.3
        // seeks to 3000, or to 7000 under a reverse time effect.
        mMagicSeekBar.setListener(new MagicSeekBar.ProgressListener() {

            @Override
            public void onProgressChanged(float progress) {
                if (mSelectFilterEffectView != null) {
                    mSelectFilterEffectView.refresh();
                }
                if (mVideoView != null && mediaPlayer != null) {
                    mVideoView.pause();
                    BaseEffect timeEffect = null;
                    if (effectData != null) {
                        timeEffect = effectData.getTimeEffect();
                    }
                    // A repeat count of 2 marks the repeated range as already passed. Example:
                    // range ending at 5000, duration 10000, progress 0.6 gives 6000 ≥ 5000, so 2;
                    // progress 0.4 gives 0. getAdjustedPosition relies on the same count.
                    if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REPEAT) {
                        if (mediaPlayer.getDuration() * progress >= timeEffect.endTime) {
                            mVideoView.setRepeatCount(2);
                        } else {
                            mVideoView.setRepeatCount(0);
                        }
                    }
                    // Looping is switched off while scrubbing; onClickPlay switches it back on
                    // when playback restarts.
                    mediaPlayer.setLooping(false);
                    if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REVERSE) {
                        mVideoView.seekTo((int) ((1.0f - progress) * mVideoView.getDuration()));
                    } else {
                        mVideoView.seekTo((int) (mVideoView.getDuration() * progress));
                    }

                    if (effectData != null && effectData.getParticleEffect() != null) {
                        // The particle timeline is given the unmirrored position duration ×
                        // progress, and only when particle data exists.
                        mVideoView.updateParticleTime((int) (mVideoView.getDuration() * progress));
                    }

                }
            }
        });

        // The video halts while a range handle is dragged and continues on release.
        mMagicSeekBar.setOnRangeChangeListener(new EffectSelectRangeView.RangeChangeListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                mVideoView.pausePlayback();
            }

            @Override
            public void onRangeReleased() {
                mVideoView.resumePlayback();
            }
        });

        // The video view is the listener for all three selection panels, so chosen effects go
        // straight into it; the seek bar follows time-effect changes from the video view.
        mVideoView.setTimeEffectListener(mMagicSeekBar);
        mSelectFilterEffectView.setListener(mVideoView);
        mSelectTimeEffectView.setListener(mVideoView);
        mSelectParticleEffectView.setChooseParticleEffectListener(mVideoView);
        // Undo. On the filter tab it removes the last magic effect from the list and seeks to the
        // end of the new last one; for example, undoing B in [A 0–2000, B 3000–5000] seeks to
        // 2000. When the list becomes empty it seeks to 0 and hides the button. On the particle
        // tab the video view performs the undo, and a negative last end time means nothing is
        // left.
        mLayoutMagicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectFilterEffectView.refresh();
                if (currentTab == 1
                        && effectData != null) {
                    List<BaseEffect> effectList = effectData.getMagicEffectList();
                    if (!ListUtils.isListEmpty(effectList)) {
                        mVideoView.pause();
                        effectList.remove(effectList.size() - 1);
                        if (!ListUtils.isListEmpty(effectList)) {
                            BaseEffect effect = effectList.get(effectList.size() - 1);
                            mVideoView.seekTo(effect.endTime);
                        } else {
                            mVideoView.seekTo(0);
                            mLayoutMagicBack.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (currentTab == 3
                        && effectData != null) {
                    List<ParticleEffect> particleEffectList =
                            effectData.getParticleEffect();
                    if (!ListUtils.isListEmpty(particleEffectList)) {
                        mVideoView.pause();
                        mVideoView.undoLastParticleEffect();
                        int lastEndTime = mVideoView.getLastEffcetOprationEndtime();
                        if (lastEndTime >= 0) {
                            mVideoView.seekTo(lastEndTime);
                        } else {
                            mVideoView.seekTo(0);
                            mLayoutMagicBack.setVisibility(View.INVISIBLE);
                        }
                        BaseEffect timeEffect = null;
                        if (effectData != null) {
                            timeEffect = effectData.getTimeEffect();
                        }
                        // After a particle undo the position is at or before the end of the
                        // repeated range, so a count of 2 (range already passed) no longer holds
                        // and is reset to 0.
                        if (timeEffect != null &&
                                timeEffect.effectType == EffectType.TIME_REPEAT &&
                                lastEndTime <= timeEffect.endTime) {
                            if (mVideoView.getRepeatCount() == 2) {
                                mVideoView.setRepeatCount(0);
                            }
                        }
                    }
                }
            }
        });

        // Fires every 10 ms on the Timer thread from the start and posts to the main thread,
        // because it touches views. It runs until onDestroy cancels it.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            return;
                        }
                        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                            // On the time tab the bar is moved only while playing. On other tabs
                            // it also follows a paused player, so seeks made elsewhere show on the
                            // bar.
                            if (currentTab == 2) {
                                if (mediaPlayer.isPlaying()) {
                                    // Example: position 2500 of 10000 gives 0.25, or 0.75 under a
                                    // reverse time effect, matching the mirrored seek in the scrub
                                    // listener.
                                    float progress = (float) mediaPlayer.getCurrentPosition() *
                                            1.0f / (float) mediaPlayer.getDuration();
                                    if (effectData != null &&
                                            effectData.getTimeEffect() != null &&
                                            effectData.getTimeEffect().effectType ==
                                                    EffectType.TIME_REVERSE) {
                                        mMagicSeekBar.setProgress(
                                                1.0f - progress);
                                    } else {
                                        mMagicSeekBar.setProgress(progress);
                                    }
                                }
                            } else {
                                float progress = (float) mediaPlayer.getCurrentPosition() *
                                        1.0f / (float) mediaPlayer.getDuration();
                                if (effectData != null &&
                                        effectData.getTimeEffect() != null &&
                                        effectData.getTimeEffect().effectType ==
                                                EffectType.TIME_REVERSE) {
                                    mMagicSeekBar.setProgress(1.0f - progress);
                                } else {
                                    mMagicSeekBar.setProgress(progress);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 10);
    }

    /**
     * Without extras, effectData and originalEffectData stay null and the other fields keep their
     * defaults; the music setup below still runs.
     */
    public void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("video_info");
            videoPlayList = (List<VideoPlayData>) getIntent().getExtras().getSerializable("video_list");
            filterEffect = (EffectItem<FilterValue>) getIntent().getExtras()
                    .getSerializable("video_filter");
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) getIntent().getExtras()
                    .getSerializable("music_info");

            // Unchecked casts: the extras must hold these serialized types, or a
            // ClassCastException is thrown here.
            effectData =
                    (VideoEffectData) getIntent().getExtras().getSerializable("video_effect_data");

            // The incoming data is cloned so that onBackPressed can detect edits. When no data is
            // passed, a fresh object is used and the original holds a clone of it.
            if (effectData != null) {
                originalEffectData = (VideoEffectData) effectData.clone();
            } else {
                effectData = new VideoEffectData();
                originalEffectData = (VideoEffectData) effectData.clone();
            }

            // Prior particle effects make undo available immediately.
            if (effectData.getParticleEffect() != null &&
                    effectData.getParticleEffect().size() > 0) {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            }

            originMusicVolume = getIntent().getExtras().getFloat("video_origin_music_volume");
            underStoreVolume = getIntent().getExtras().getFloat("video_under_store_volume");

            // instanceof is false for null, so these checks also skip missing lists. Each
            // non-empty list pre-marks the matching panel's items.
            if (getIntent().getStringArrayListExtra("video_filter_effect_list")
                    instanceof ArrayList) {
                List<String> list =
                        getIntent().getStringArrayListExtra("video_filter_effect_list");
                if (!ListUtils.isListEmpty(list)) {
                    mSelectFilterEffectView.markSelected(list);
                }
            }

            if (getIntent().getStringArrayListExtra("video_time_effect_list")
                    instanceof ArrayList) {
                List<String> list = getIntent().getStringArrayListExtra("video_time_effect_list");
                if (!ListUtils.isListEmpty(list)) {
                    mSelectTimeEffectView.markSelected(list);
                }
            }

            if (getIntent().getStringArrayListExtra("video_magic_effect_list")
                    instanceof ArrayList) {
                List<String> list = getIntent().getStringArrayListExtra("video_magic_effect_list");
                if (!ListUtils.isListEmpty(list)) {
                    mSelectParticleEffectView.markSelected(list);
                }
            }
        }
        // Music is only loaded when its resource is non-empty. It starts at the clip's start time
        // with the under-store volume.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            musicPlayHelper.selectMusic(musicInfo);
            musicPlayHelper.setVolume(underStoreVolume);
            musicPlayHelper.seekToPosition(musicInfo.clip_start_time);
        }
    }

    @OnClick(R.id.iv_play)
    protected void onClickPlay() {
        // Toggles playback. Pausing swaps in the play icon, suspends the music and stops looping.
        mSelectFilterEffectView.refresh();
        if (mVideoView == null || mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            Drawable drawable = getCachedDrawable(R.drawable.icon_replication_play_bg);
            if (drawable != null) {
                mIvPlay.setBackgroundDrawable(drawable);
            }
            musicPlayHelper.suspend();
            mediaPlayer.setLooping(false);
        } else {
            Drawable drawable = getCachedDrawable(R.drawable.icon_replication_pause_bg);
            if (drawable != null) {
                mIvPlay.setBackgroundDrawable(drawable);
            }
            // restart from the beginning when playback has ended
            if (mediaPlayer instanceof IMediaExoFeature &&
                    ((IMediaExoFeature) mediaPlayer).getPlaybackState() == 4 ||
                    mMagicSeekBar.getProgress() >= 0.99) {
                mediaPlayer.seekTo(0L);
                mVideoView.updateParticleTime(0);
                mVideoView.setRepeatCount(0);
            }
            // Looping comes back on for normal playback, and the music is realigned to the video
            // position, repeat time included, before resuming.
            mVideoView.start();
            mediaPlayer.setLooping(true);
            musicPlayHelper.seekToPosition(getAdjustedPosition());
            musicPlayHelper.resume();
        }

        StatsReporter.report(new StatsEvent("c12871").addParam("obj_locate", 4));
    }

    @OnClick(R.id.layout_root)
    protected void onClickRootView() {
        if (mSelectFilterEffectView != null &&
                mSelectFilterEffectView.getVisibility() == View.VISIBLE) {
            mSelectFilterEffectView.refresh();
        }
    }

    // maps the video position to the music position, counting repeated segments
    private int getAdjustedPosition() {
        // Only TIME_REPEAT changes the value. Example with range 2000–4000: position 1000 stays
        // 1000; 3000 with repeat count 1 gives 3000 + 2000 × 1 = 5000; 6000 is past the range, so
        // it gives 6000 + 2000 × 2 = 10000.
        int videoPostion = mVideoView.getCurrentPosition();
        if (effectData.getTimeEffect() != null) {
            BaseEffect timeEffect = effectData.getTimeEffect();
            if (timeEffect.effectType == EffectType.TIME_REPEAT) {
                if (videoPostion <= timeEffect.endTime) {
                    if (videoPostion >= timeEffect.startTime) {
                        videoPostion += (timeEffect.endTime - timeEffect.startTime) *
                                mVideoView.getRepeatCount();
                    }
                } else {
                    videoPostion += (timeEffect.endTime - timeEffect.startTime) * 2;
                }
            }
        }
        return videoPostion;
    }

    @OnClick(R.id.tv_back)
    protected void onClickCancle() {
        onBackPressed();
    }

    /**
     * With no clips, nothing is set up, mediaPlayer stays null and the play and scrub handlers do
     * nothing. Any exception during setup is printed and swallowed.
     */
    public void initPlayer() {
        if (ListUtils.isListEmpty(videoPlayList)) {
            return;
        }
        try {
            final MediaPlayer2.OnPlayStateListener onPlayStateListener
                    = new MediaPlayer2.OnPlayStateListener() {
                @Override
                public void onPlayStateChanged(MediaPlayer2 mp, final int state) {
                    // Player callbacks may arrive off the main thread, so UI and music changes are
                    // posted. Playing resumes the music and shows the pause icon; any other state
                    // suspends the music and shows the play icon.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == MediaPlayer2.STATE_PLAYING) {
                                if (musicPlayHelper != null) {
                                    musicPlayHelper.seekToPosition(getAdjustedPosition());
                                    musicPlayHelper.resume();
                                }

                                Drawable drawable =
                                        getCachedDrawable(R.drawable.icon_replication_pause_bg);
                                if (drawable != null) {
                                    mIvPlay.setBackgroundDrawable(drawable);
                                }
                            } else {
                                if (musicPlayHelper != null) {
                                    musicPlayHelper.suspend();
                                }
                                Drawable drawable =
                                        getCachedDrawable(R.drawable.icon_replication_play_bg);
                                if (drawable != null) {
                                    mIvPlay.setBackgroundDrawable(drawable);
                                }
                            }
                        }
                    });
                }
            };

            // On each loop the repeat count and the music go back to 0, so the music wraps
            // together with the video.
            final LoopablePlayer.LoopListener onLoopListener = new LoopablePlayer.LoopListener() {
                @Override
                public void onLoop() {
                    mVideoView.setRepeatCount(0);
                    musicPlayHelper.seekToPosition(0);
                }
            };
            // Mutes the clip's own sound when it has no user audio and music is chosen; otherwise
            // it uses the original-sound volume for both channels.
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mediaPlayer = mp;
                    if (videoInfo != null && !videoInfo.hasUserAudio && musicInfo != null) {
                        mediaPlayer.setVolume(0f, 0f);
                    } else {
                        mediaPlayer.setVolume(originMusicVolume, originMusicVolume);
                    }
                    if (mediaPlayer instanceof LoopablePlayer) {
                        ((LoopablePlayer) mediaPlayer).setOnLoopListener(onLoopListener);
                    }

                    // The duration in ms, cast to int, sets the bar's time scale.
                    mMagicSeekBar.setVideoLength((int) mediaPlayer.getDuration());

                    // One of three conditions for the start seek; onFirstFrameAvailable and
                    // onResume check the same three, and whichever runs last seeks once. This path
                    // seeks to 0, the other two re-seek the current position.
                    prepared = true;
                    if (firstFrameAvailable && !seekedOnStart && !paused) {
                        seekedOnStart = true;
                        mVideoView.seekTo(0);
                        if (musicPlayHelper != null) {
                            musicPlayHelper.seekToPosition(getAdjustedPosition());
                        }
                    }
                }
            });
            mVideoView.setOnFirstFrameAvailableListener(new EffectVideoView.OnFirstFrameAvailableListener() {
                @Override
                public void onFirstFrameAvailable() {
                    firstFrameAvailable = true;
                    if (prepared && !seekedOnStart && !paused) {
                        seekedOnStart = true;
                        int currentPosition = mVideoView.getCurrentPosition();
                        mVideoView.seekTo(currentPosition);
                        if (musicPlayHelper != null) {
                            musicPlayHelper.seekToPosition(getAdjustedPosition());
                        }
                    }
                }
            });
            // The same clip list serves as the video source and as the play data.
            mVideoView.setVideoPath(videoPlayList);
            mVideoView.setPlayDataList(videoPlayList);
            if (filterEffect != null) {
                mVideoView.setFilter(filterEffect.getValue());
            }

            if (effectData != null) {
                // The time panel is set to reflect an incoming time effect.
                mVideoView.setEffectData(effectData);
                if (effectData.getTimeEffect() != null) {
                    mSelectTimeEffectView.setCurrentTimeEffect(
                            effectData.getTimeEffect().effectType);
                }
                if (effectData.getParticleEffect() != null &&
                        effectData.getParticleEffect().size() > 0) {
                    mLayoutMagicBack.setVisibility(View.VISIBLE);
                }
            }
            // The seek bar takes the video view's effect data and starts in filter mode, type 1.
            mMagicSeekBar.setEffectData(mVideoView.getEffectData());
            mMagicSeekBar.setEffectBaseType(1);
            // Under a reverse time effect the thumbnails are built from the reversed clip list,
            // matching the mirrored progress.
            if (!VideoEffectData.hasReverseTimeEffect(effectData)) {
                mMagicSeekBar.loadThumbnails(videoPlayList);
            } else {
                mMagicSeekBar.loadThumbnails(VideoPlayData.reversePlayDataList(videoPlayList, false));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_magic_video_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing paused lets the progress timer update again and completes the start-seek
        // condition if the other two are already met.
        paused = false;
        mVideoView.onResume();
        if (prepared && !seekedOnStart && firstFrameAvailable) {
            seekedOnStart = true;
            int currentPosition = mVideoView.getCurrentPosition();
            mVideoView.seekTo(currentPosition);
            if (musicPlayHelper != null) {
                musicPlayHelper.seekToPosition(getAdjustedPosition());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The renderer is released below, so the first frame must be reported again before the
        // start seek can run.
        firstFrameAvailable = false;
        mVideoView.pausePlayback();
        mVideoView.onPause();
        mVideoView.releaseRenderer();
        musicPlayHelper.suspend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 10 ms timer so it no longer posts runnables after the views are released.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        mVideoView.release();
        musicPlayHelper.release();
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    /**
     * Switches the panels, seek bar mode and video view tab. Undo visibility follows the list for
     * that tab: magic effects on tab 1, none on tab 2, particles on tab 3.
     */
    @Override
    public void onTabSelected(int type, boolean byUser) {
        mSelectFilterEffectView.refresh();
        if (type == 1) {
            currentTab = 1;
            mMagicSeekBar.setEffectBaseType(1);
            mSelectFilterEffectView.setVisibility(View.VISIBLE);
            mVideoView.setCurrentTab(1);
            hideGuide();
            mSelectParticleEffectView.setVisibility(View.GONE);
            mSelectTimeEffectView.setVisibility(View.GONE);
            if (effectData != null && !ListUtils.isListEmpty(effectData.getMagicEffectList())) {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            }
            // Entering the filter tab removes any time effect from the video view, resets the time
            // panel to NO, and restarts the repeat count and music.
            if (mVideoView.hasTimeEffect()) {
                onTimeEffectCleared();
                mVideoView.clearTimeEffect();
                mSelectTimeEffectView.setCurrentTimeEffect(EffectType.NO);
            }
            mTvEffectTip.setText(R.string.effect_press_tip);
            StatsReporter.report(new StatsEvent("c12871").addParam("obj_locate", 2));
        } else if (type == 2) {
            currentTab = 2;
            mMagicSeekBar.setEffectBaseType(2);
            mSelectFilterEffectView.setVisibility(View.GONE);
            mSelectParticleEffectView.setVisibility(View.GONE);
            mSelectTimeEffectView.setVisibility(View.VISIBLE);
            mVideoView.setCurrentTab(2);
            hideGuide();
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mTvEffectTip.setText(R.string.effect_time_add_tip);
            StatsReporter.report(new StatsEvent("c12871").addParam("obj_locate", 1));
        } else if (type == 3) {
            currentTab = 3;
            mMagicSeekBar.setEffectBaseType(3);
            mSelectParticleEffectView.setVisibility(View.VISIBLE);
            mVideoView.setCurrentTab(3);
            // The guide appears only if shouldShowParticleGuide allows it; the other tabs hide it.
            showParticleGuide();
            mSelectFilterEffectView.setVisibility(View.GONE);
            mSelectTimeEffectView.setVisibility(View.GONE);
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mTvEffectTip.setText(R.string.effect_particle_add_tip);
            if (effectData != null && !ListUtils.isListEmpty(effectData.getParticleEffect())) {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            }
        }
        // A tab change made by the user pauses playback; the programmatic call from onCreate does
        // not.
        if (byUser) {
            mVideoView.pause();
        }
    }

    /**
     * Without a time effect the clip plays again from its start, so the repeat count and the music
     * start over with it.
     */
    private void onTimeEffectCleared() {
        mVideoView.setRepeatCount(0);
        musicPlayHelper.seekToPosition(0);
    }

    @Override
    public void onEffectSelected(BaseEffect baseEffect) {

    }

    /**
     * Keeps the undo button in step when the video view reports that magic effects were cleared.
     */
    @Override
    public void onEffectCleared() {
        if (effectData != null && !ListUtils.isListEmpty(effectData.getMagicEffectList())) {
            mLayoutMagicBack.setVisibility(View.VISIBLE);
        } else {
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses first, then finishes directly when nothing changed, or asks for confirmation when
     * something did.
     */
    @Override
    public void onBackPressed() {
        mVideoView.pause();
        boolean shouldAlert = false;
        if (this.effectData != null) {
            if (this.originalEffectData == null) {
                shouldAlert = true;
            } else {
                // Null particle entries are removed before comparing, the same cleanup the OK path
                // applies, so the compared data matches what would be returned.
                this.effectData.cleanNullParticleData();

                if (!this.effectData.equals(originalEffectData)) {
                    shouldAlert = true;
                } else {
                    shouldAlert = false;
                }
            }
        } else {
            // Both fields are set together in readIntentExtras, so in practice they are null only
            // when the intent had no extras, and then no alert is shown.
            if (this.originalEffectData != null) {
                shouldAlert = true;
            }
        }
        if (!shouldAlert) {
            this.finish();
        } else {
            // The dialog is built once and reused. The positive button discards the edits and
            // finishes; the negative button only dismisses.
            if (backDialog == null) {
                backDialog = new ConfirmDialog(this);
                backDialog.setMessage(R.string.video_effect_activity_back_tip);
                backDialog.setPositiveButton(R.string.clean, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
                backDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }
                });
                backDialog.setCancelable(true);
                backDialog.attach(this);
            }
            backDialog.show();
        }
    }

    public ImageView getGuideHand() {
        return mIvGuideHand;
    }

    public TextView getParticleGuide() {
        return mTvParticleGuide;
    }

    /**
     * Needs effect data with no particle effect yet and the preference flag still at its default
     * true; showParticleGuide writes it false after the first showing.
     */
    private boolean shouldShowParticleGuide() {
        return effectData != null &&
                !effectData.hasParticleEffect() &&
                SharedPrefManager.getInstance().getBoolean("show_add_particle_guide", true);
    }

    private void showParticleGuide() {
        if (shouldShowParticleGuide()) {
            mVideoView.startGuideAnimation();
            // Integer math places the hand a quarter into the view on each axis. Example: left 0
            // and right 1080 give x 270. The text goes 5/6 down: top 0 and bottom 1920 give y
            // 1600.
            float xstart = mVideoView.getLeft() +
                    (mVideoView.getRight() - mVideoView.getLeft()) / 4;
            float ystart = mVideoView.getTop() +
                    (mVideoView.getBottom() - mVideoView.getTop()) / 4;
            mIvGuideHand.setTranslationX(xstart);
            mIvGuideHand.setTranslationY(ystart);
            mIvGuideHand.setVisibility(View.VISIBLE);
            mTvParticleGuide.setVisibility(View.VISIBLE);
            mTvParticleGuide.setY(mVideoView.getTop() +
                    (mVideoView.getBottom() - mVideoView.getTop()) * 5 / 6);
            SharedPrefManager.getInstance().putBoolean("show_add_particle_guide", false);
        }
    }

    private void hideGuide() {
        mVideoView.stopGuideAnimation();
        mTvParticleGuide.setVisibility(View.INVISIBLE);
        mIvGuideHand.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDragStart(int startTime, float x, float y) {

    }

    @Override
    public void onDragChange(int playTime, float x, float y) {

    }

    /**
     * Shows undo once a drag has left at least one particle effect in the data.
     */
    @Override
    public void onDragEnd(int endTime, float x, float y) {
        if (effectData.hasParticleEffect()) {
            mLayoutMagicBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the play and pause icons are cached; any other id returns null, and callers check for
     * null before using the result.
     */
    private Drawable getCachedDrawable(int res) {
        Drawable drawable = null;
        switch (res) {
            case R.drawable.icon_replication_play_bg:
                if (playDrawableRef != null) {
                    drawable = playDrawableRef.get();
                }
                if (drawable == null) {
                    drawable = getResources().getDrawable(res);
                    playDrawableRef = new WeakReference<Drawable>(drawable);
                }
                break;
            case R.drawable.icon_replication_pause_bg:
                if (pauseDrawableRef != null) {
                    drawable = pauseDrawableRef.get();
                }
                if (drawable == null) {
                    drawable = getResources().getDrawable(res);
                    pauseDrawableRef = new WeakReference<Drawable>(drawable);
                }
                break;
            default:
                break;
        }
        return drawable;
    }
}
