/*
 * Drives the music clip picker. The view reports drag, progress, confirm and cancel events; the
 * presenter moves a music player from RecordEngineProvider to the chosen start and reports the
 * result to a MusicSelectionListener. currentMusic is the piece being clipped, and lastMusic is
 * the one restored on cancel. bindView must come first, since most callbacks use the view without
 * checks. The player is acquired lazily by initPlayer the first time it is needed.
 */
package com.baidu.nani.record.record.presenter;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.music.MusicDragClipLayout;
import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.record.contract.MusicPlayContract;
import com.baidu.nani.record.record.data.RecordArgsParser;
import com.baidu.nani.record.record.presenter2.PlayerBridge;
import com.baidu.nani.widget.ClipDragHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicClipPresenter implements MusicDragClipLayout.OnClipMusicTimerScheduleListener, MusicPlayContract.MusicClipPresenter, ClipDragHelper.ClipDragListener {
    private MusicPlayContract.MusicDragClipView view;
    private PlayerBridge musicPlayer;
    private RecordEngineProvider musicSourceCallback;
    /**
     * Whether the view was dragging at onAttach; if so, onResume clears the clip.
     */
    private boolean isPlaying;
    private MusicPlayContract.MusicSelectionListener clipListener;//选择音乐后的回调
    private CloudMusicResult.MusicTagList.MusicInfo currentMusic;
    private CloudMusicResult.MusicTagList.MusicInfo lastMusic;//上次选择上来的Music
    /**
     * Length in ms of the preview window checked by onMusicProgress; it is 15000 until
     * setMaxRecordingDuration changes it.
     */
    private int maxRecordingDuration = 15000;

    public MusicClipPresenter(RecordEngineProvider onAcquireMusicDataSourceCallback) {
        musicSourceCallback = onAcquireMusicDataSourceCallback;
    }

    @Override
    public void bindView(MusicPlayContract.MusicDragClipView iView) {
        this.view = iView;
        view.setOnClipMusicTimerScheduleListener(this);
        view.setMusicDragClipViewListener(this);
    }

    /**
     * The prepared callback stores the player's real duration on whichever music is current at
     * that moment, skipping a zero duration.
     */
    private void initPlayer() {
        if (musicPlayer == null && musicSourceCallback != null) {
            musicPlayer = musicSourceCallback.acquireMusicPlayer();
            musicPlayer.setOnPreparedListener((IMediaPlayer.OnPreparedListener) mp -> {
                if (mp != null && mp.getDuration() != 0 && currentMusic != null) {
                    currentMusic.realDuration = mp.getDuration();
                }
            });
        }
    }

    @Override
    public void onResume() {
        if (isPlaying) {
            view.clearClip();
        }
    }

    @Override
    public void onAttach() {
        isPlaying = view.isDragging();
    }

    @Override
    public void onDetach() {

    }

    /**
     * The parsed music replaces the current one only when is_clip_music is set.
     */
    @Override
    public void bindRecordListener(RecordArgsParser analyser) {
        CloudMusicResult.MusicTagList.MusicInfo newMusicInfo = analyser.getMusicInfo();
        if (analyser.isClipMusic()) {
            switchMusic(currentMusic, newMusicInfo);
        }
    }

    /**
     * A null old music keeps the previous lastMusic. syncMusicClip may set currentMusic to null,
     * so the posted block checks it again. Example: realDuration 0 and duration 30 give the view a
     * duration of 30000.
     */
    public void switchMusic(CloudMusicResult.MusicTagList.MusicInfo oldMusicInfo, CloudMusicResult.MusicTagList.MusicInfo newMusicInfo) {
        if (oldMusicInfo != null) {
            lastMusic = oldMusicInfo;
        }
        currentMusic = newMusicInfo;
        syncMusicClip();
        view.post(() -> {
            if (currentMusic != null) {
                view.setMusicDuration(currentMusic.realDuration != 0 ? currentMusic.realDuration : (currentMusic.duration * 1000));
            }
            view.clearClip();
            initPlayer();
            if (musicPlayer != null) {
                musicPlayer.seekTo(0L);
            }
        });
    }

    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        this.maxRecordingDuration = maxRecordingDuration;
    }

    private int getMaxRecordingDuration() {
        return maxRecordingDuration;
    }

    /**
     * Example: start 2000 and a maximum of 15000 give 17000, and once the position reaches 17000
     * the player seeks back to 2000.
     */
    @Override
    public void onMusicProgress(long musicStartPosition) {
        if (view == null) {
            return;
        }
        initPlayer();
        if (musicPlayer != null) {
            view.setMusicPlayPosition(musicPlayer.getCurrentPosition());
            //保证在剪切区域内播放
            long musicMaxPosition = musicStartPosition + getMaxRecordingDuration();
            if (musicPlayer.getCurrentPosition() >= musicMaxPosition) {
                musicPlayer.seekTo(musicStartPosition);
            }
        }
    }

    /**
     * Saves the start on the current music, suspends the player and reports the selection. Nothing
     * happens when there is no music, no view or no player.
     */
    @Override
    public void onConfirm(long startPosition) {
        if (currentMusic == null || view == null) {
            return;
        }
        initPlayer();
        if (musicPlayer != null) {
            currentMusic.clip_start_time = startPosition;
            musicPlayer.setStartPosition(currentMusic.clip_start_time);
            musicPlayer.suspend();
            view.isDragging();
            if (clipListener != null) {
                clipListener.onMusicSelected(currentMusic);
            }
            onDetach();
        }
    }

    /**
     * Moves both the start position and the playhead to the dragged point, so the preview plays
     * from there.
     */
    @Override
    public void onDrag(long startPosition) {
        initPlayer();
        if (musicPlayer != null) {
            musicPlayer.setStartPosition(startPosition);
            musicPlayer.seekTo(startPosition);
        }
    }

    /**
     * Reverts to lastMusic. If there is none, a new music with an empty music_id is reported, the
     * same value syncMusicClip rejects.
     */
    @Override
    public void onCancel() {
        initPlayer();
        if (musicPlayer != null) {
            musicPlayer.suspend();
        }
        view.isDragging();
        if (lastMusic == null) {
            lastMusic = new CloudMusicResult.MusicTagList.MusicInfo();
            lastMusic.music_id = "";
        }
        currentMusic = lastMusic;
        if (clipListener != null) {
            clipListener.onMusicCancelled(currentMusic);
        }
        onDetach();
    }

    /**
     * Music without a resource or an id is cleared to null. Valid music is loaded with true and
     * placed at its clip start. With no player, nothing changes, even for invalid music.
     */
    private void syncMusicClip() {
        initPlayer();
        if (musicPlayer != null) {
            if (currentMusic == null || StringUtils2.isEmpty(currentMusic.resource)
                    || StringUtils2.isEmpty(currentMusic.music_id)) {
                currentMusic = null;
            } else {
                musicPlayer.setMusic(currentMusic, true);
                musicPlayer.setStartPosition(currentMusic.clip_start_time);
            }
        }
    }

    @Override
    public void bindSelectionListener(MusicPlayContract.MusicSelectionListener onClipMusicListener) {
        clipListener = onClipMusicListener;
    }


}
