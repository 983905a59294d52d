/*
 * Keeps a follow video in step with the recording status and with the shared music player from
 * RecordEngineProvider; the video plays through a player from CameraFactory into a small
 * PreviewRenderer. onStatusChanged stores the latest status code and recorded duration. For code 1
 * it tries startPlayback; for other handled codes it moves or starts the follow player and
 * suspends music. startPlayback proceeds only in status 1, with both players ready, not in step
 * video and not hidden. bindView must come before createDragClip, and createDragClip before
 * setMusicPanelVisible, because these methods use the view and the renderer without null checks.
 */
package com.baidu.nani.record.record.presenter;

import android.graphics.SurfaceTexture;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.editvideo.clip.processor.VideoUtils;
import com.baidu.nani.record.music.FollowRhythmLayout;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.record.contract.MusicFollowContract;
import com.baidu.nani.record.record.contract.MusicPanelContract;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;
import com.baidu.nani.record.record.presenter2.PlayerBridge;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.PreviewRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FollowRhythmPresenter implements FollowRhythmLayout.OnFollowRhythmVisibleListener,
        MusicPanelContract.MusicPanelView, MusicFollowContract.FollowRhythmTimeListener, RecordStatusListener, PreviewRenderer.OnSurfaceCreateListener, CameraViewContracts.PlayerViewListener {
    private int videoWidth;
    private int videoHeight;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Requested speed, applied to the follow player in startPlayback and in statuses 4 and 6.
     * Defaults to normal speed.
     */
    private float speed = 1.0f;
    private boolean isVideoSticker;
    /**
     * Set by onVisibilityChanged; while it is true, startPlayback does nothing.
     */
    private boolean isVisible;
    private boolean isInStepVideo;
    /**
     * Last code from onStatusChanged; only 1 lets startPlayback run.
     */
    private int playStatus;
    /**
     * Total recorded duration from the last status change, reused as the follow end position by
     * resumeIfVisible.
     */
    private long recordedPosition;//已录制时长

    private RecordEngineProvider musicSourceCallback;
    private PlayerBridge musicPlayer;
    private RecordContract.VideoPlayerContract rhythmPlayer;
    private PreviewRenderer followRecordView;
    private MusicPanelContract.MusicPanelHost view;
    private SurfaceTexture surfaceTexture;
    private CloudMusicResult.MusicTagList.MusicInfo currentMusic;

    public FollowRhythmPresenter(RecordEngineProvider onAcquireMusicDataSourceCallback) {
        musicSourceCallback = onAcquireMusicDataSourceCallback;
    }

    @Override
    public void bindView(MusicPanelContract.MusicPanelHost iView) {
        this.view = iView;
    }

    /**
     * Resumes according to the last status before the follow player and the renderer resume.
     */
    @Override
    public void onResume() {
        resumeIfVisible();
        if (rhythmPlayer != null) {
            rhythmPlayer.onResume();
        }
        if (followRecordView != null) {
            followRecordView.onResume();
        }
    }

    /**
     * Pauses the follow player and the renderer; the music player is not touched here.
     */
    @Override
    public void onAttach() {
        if (rhythmPlayer != null) {
            rhythmPlayer.onPause();
        }
        if (followRecordView != null) {
            followRecordView.onPause();
        }
    }

    /**
     * Only the follow player is released; the renderer and the music player are not.
     */
    @Override
    public void onDetach() {
        if (rhythmPlayer != null) {
            rhythmPlayer.release();
        }
    }

    /**
     * Acquires the music player at most once. Its prepared callback retries startPlayback, so
     * playback can begin when music becomes ready after the other conditions are already met.
     */
    private void ensureMusicPlayer() {
        if (musicPlayer == null && musicSourceCallback != null) {
            musicPlayer = musicSourceCallback.acquireMusicPlayer();
            musicPlayer.setOnPreparedListener((IMediaPlayer.OnPreparedListener) mp -> startPlayback());
        }
    }

    @Override
    public void setSpeed(float value) {
        this.speed = value;
    }

    /**
     * Status and duration are stored before dispatch, so startPlayback and resumeIfVisible see the
     * new values. Unhandled codes leave both players as they are.
     */
    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        playStatus = status;
        recordedPosition = condition.duration;
        switch (status) {
            // Code 1 is the only code that tries to start synced playback.
            case 1:
                startPlayback();
                break;
            case 2:
            case 3:
                if (rhythmPlayer != null) {
                    rhythmPlayer.startPlayback();
                }
                pausePlayback();
                break;
            case 4:
            case 6:
                if (rhythmPlayer != null) {
                    // Example: a follow duration of 5000 against a recorded 5150 differs by 150,
                    // so the end stays; against 5300 it differs by 300, and the end is set to
                    // 5300.
                    rhythmPlayer.setSpeed(speed);
                    //与当前总时长相差超过200毫秒才seek
                    if (Math.abs(rhythmPlayer.getDuration() - condition.duration) > 200L) {
                        rhythmPlayer.setEndPosition(condition.duration);
                    }
                }
                pausePlayback();
                break;
            // Unlike the other handled codes, 7 pauses the follow player instead of starting it.
            case 7:
                if (rhythmPlayer != null) {
                    rhythmPlayer.pausePlayback();
                }
                pausePlayback();
                break;
            case 10:
                if (rhythmPlayer != null) {
                    rhythmPlayer.startPlayback();
                }
                pausePlayback();
                break;
            // Moves the end to the recorded duration before starting the follow player.
            case 11:
                if (rhythmPlayer != null) {
                    rhythmPlayer.setEndPosition(condition.duration);
                    rhythmPlayer.startPlayback();
                }
                pausePlayback();
                break;
            default:
                break;
        }
    }

    private void pausePlayback() {
        ensureMusicPlayer();
        if (musicPlayer != null) {
            musicPlayer.suspend();
        }
    }

    private void startPlayback() {
        // 跟拍区域可用、处于状态1、非分段、未被遮挡且两个播放器都就绪时才开始
        if (followRecordView != null && !followRecordView.isEnabled()
                || playStatus != 1 || isInStepVideo || isVisible
                || rhythmPlayer == null || !rhythmPlayer.isPrepared() || musicPlayer == null || !musicPlayer.isActive()) {
            return;
        }
        // If the requested speed is not accepted, the player falls back to 1x, and the music is
        // not repositioned on that call.
        if (!rhythmPlayer.adjustSpeed(speed)) {//还不支持该速度
            rhythmPlayer.setSpeed(1f);//默认为正常速度
        } else {//播放跟拍
            // Rewinds the follow video and pauses it there, then puts the music at the chosen clip
            // start.
            rhythmPlayer.seekTo(0L);
            rhythmPlayer.pausePlayback();
            ensureMusicPlayer();
            if (musicPlayer != null && currentMusic != null) {
                musicPlayer.setStartPosition(currentMusic.clip_start_time);
                musicPlayer.seekTo(currentMusic.clip_start_time);
            }
        }
    }

    /**
     * Returns null for an empty path. Otherwise it resets the viewport to width 0 with
     * dimension-resource sizes, creates the player once and reuses it on later calls, and builds a
     * new renderer on each call using the file's rotation. Unless the effect panel is enabled, the
     * end is set to the recorded duration. Finally it enables the panel, which attempts playback.
     */
    @Override
    public GlRenderer createDragClip(String followRecordPath, boolean isInStepVideo, long recordedDuration) {
        if (StringUtils2.isEmpty(followRecordPath)) {
            return null;
        }
        this.isInStepVideo = isInStepVideo;
        videoWidth = 0;
        videoHeight = ScreenUtils.getDimens(R.dimen.ds112);
        layoutWidth = ScreenUtils.getDimens(R.dimen.ds220);
        layoutHeight = ScreenUtils.getDimens(R.dimen.ds390);
        if (rhythmPlayer == null) {
            rhythmPlayer = CameraFactory.createPlayer();
            if (surfaceTexture != null) {
                rhythmPlayer.setPreviewTexture(surfaceTexture);
            }
        }
        rhythmPlayer.setSource(followRecordPath);
        rhythmPlayer.setVideoListener(this);
        followRecordView = new PreviewRenderer(VideoUtils.getVideoRotation(followRecordPath), this);
        rhythmPlayer.setPreviewRenderer(followRecordView);
        followRecordView.setViewport(videoWidth, videoHeight, layoutWidth, layoutHeight);
        if (!view.getEffectPanelView().isEffectEnabled()) {// 特效面板未打开时
            rhythmPlayer.setEndPosition(recordedDuration);
        }
        setMusicPanelVisible(true);
        return followRecordView;
    }

    /**
     * Disabling calls pauseIfHidden and starts the follow player. Enabling tries startPlayback,
     * which now passes the enabled check.
     */
    @Override
    public void setMusicPanelVisible(boolean enable) {
        followRecordView.setEnabled(enable);
        if (!enable) {//关闭跟拍区域
            pauseIfHidden();
            if (rhythmPlayer != null) {
                rhythmPlayer.startPlayback();
            }
        } else {
            startPlayback();
        }
    }

    @Override
    public void setMusicClipEnabled(boolean isVideoSticker) {
        this.isVideoSticker = isVideoSticker;
    }

    /**
     * Stores the music for the clip-start lookups in startPlayback and onClipStart. A null music
     * still reaches setMusic, but with no start position set.
     */
    @Override
    public void showMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        currentMusic = musicInfo;
        ensureMusicPlayer();
        if (musicPlayer != null) {
            if (musicInfo != null) {
                musicPlayer.setStartPosition(musicInfo.clip_start_time);
            }
            musicPlayer.setMusic(musicInfo, false);
        }
    }

    /**
     * Ignored until createDragClip has built the renderer; the layout size stays as set there.
     */
    @Override
    public void setClipRange(int x, int y) {
        if (followRecordView != null) {
            videoWidth = x;
            videoHeight = y;
            followRecordView.setViewport(videoWidth, videoHeight, layoutWidth, layoutHeight);
        }
    }

    //监听播放器的状态
    @Override
    public void onVideoSelected(MediaPlayer2 mp) {
        startPlayback();
    }

    @Override
    public void onVideoResized(int width, int height) {
    }

    @Override
    public void onVideoProgress(MediaPlayer2 mediaPlayer, int state) {

    }

    /**
     * Completion retries startPlayback, which seeks the follow video back to 0 if every condition
     * holds.
     */
    @Override
    public void onVideoCompleted(MediaPlayer2 mp) {
        startPlayback();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer2 mp, int what, int extra) {

    }

    /**
     * Before a player exists, the texture is kept so that createDragClip can hand it to the new
     * player.
     */
    @Override
    public void onSurfaceCreate(SurfaceTexture surfaceTexture) {
        if (rhythmPlayer != null) {
            rhythmPlayer.setPreviewTexture(surfaceTexture);
        } else {
            this.surfaceTexture = surfaceTexture;
        }
    }

    /**
     * The end is the given time minus the music clip start; for example, startTime 8000 with clip
     * start 3000 gives 5000.
     */
    @Override
    public void onClipStart(long startTime) {
        if (rhythmPlayer != null && currentMusic != null) {
            rhythmPlayer.setEndPosition(startTime - currentMusic.clip_start_time);
            rhythmPlayer.pausePlayback();
        }
    }

    /**
     * Unlike onClipStart, the time is used as the end without subtracting the clip start.
     */
    @Override
    public void onClipEnd(long startTime) {
        if (rhythmPlayer != null) {
            rhythmPlayer.setEndPosition(startTime);
            rhythmPlayer.pausePlayback();
        }
    }

    /**
     * The flag is stored even for video stickers, so startPlayback still sees it; only the resume
     * and pause reaction is skipped. Becoming visible calls pauseIfHidden, and becoming hidden
     * resumes.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        this.isVisible = isVisible;
        if (!isVideoSticker) {
            if (isVisible) {
                pauseIfHidden();
            } else {
                resumeIfVisible();
            }
        }
    }

    /**
     * Outside status 1, the follow player runs up to the recorded position. In status 1 during
     * step video, it restarts from 0. Otherwise startPlayback runs as usual.
     */
    private void resumeIfVisible() {
        if (playStatus != 1) {
            if (rhythmPlayer != null) {
                rhythmPlayer.setEndPosition(recordedPosition);
                rhythmPlayer.startPlayback();
            }
            pauseIfHidden();
            // 分段状态下停留在第一帧
        } else if (isInStepVideo) {
            if (rhythmPlayer != null) {
                rhythmPlayer.seekTo(0L);
                rhythmPlayer.startPlayback();
            }
            pauseIfHidden();
        } else {
            startPlayback();
        }
    }

    /**
     * Acquires the music player and calls its onAttach; each caller reaches this on a branch that
     * does not call startPlayback.
     */
    private void pauseIfHidden() {
        ensureMusicPlayer();
        if (musicPlayer != null) {
            musicPlayer.onAttach();
        }
    }
}
