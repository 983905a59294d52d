/*
 * Drives background music for recording. applyMusic stores the chosen track, reports it to the
 * drag view and gives it to a lazily created MusicPlayerPresenter that starts at the clip start
 * time. A MusicClipPresenter built in the constructor handles clipping and calls back here on
 * selection or cancel. Recording status changes suspend, re-speed or seek the player. bindView
 * must come before anything that reaches applyMusic, because musicView is used without a null
 * check.
 */
package com.baidu.nani.record.record.presenter;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.record.data.RecordArgsParser;
import com.baidu.nani.record.record.contract.MusicDragContract;
import com.baidu.nani.record.record.contract.MusicPlayContract;
import com.baidu.nani.record.record.presenter2.MusicPlayerPresenter;
import com.baidu.nani.record.record.listener.RecordStatusListener;

public class MusicRecordPresenter implements MusicPlayContract.MusicSelectionListener, MusicDragContract.MusicDragPresenter, RecordStatusListener {
    private MusicDragContract.MusicDragListener musicView;
    /**
     * Last requested speed; status changes and isClipEnabled reapply it whenever the player's
     * speed does not match.
     */
    private float speed = 1f;

    public MusicRecordPresenter(RecordEngineProvider dataSourceCallback) {
        musicController = new MusicClipPresenter(dataSourceCallback);
        musicController.bindSelectionListener(this);
    }

    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private MusicPlayerPresenter player;
    private MusicPlayContract.MusicClipPresenter musicController;

    @Override
    public void bindView(MusicDragContract.MusicDragListener musicFragment) {
        musicView = musicFragment;
    }

    @Override
    public void onResume() {
        if (musicController != null)
            musicController.onResume();
    }

    @Override
    public void onAttach() {
        if (musicController != null)
            musicController.onAttach();
        if (player != null)
            player.onAttach();
    }

    @Override
    public void onDetach() {
        if (musicController != null)
            musicController.onDetach();
        if (player != null)
            player.release();
    }

    @Override
    public void bindClipView(MusicPlayContract.MusicDragClipView clipView) {
        musicController.bindView(clipView);
    }

    @Override
    public void applyMusic(CloudMusicResult.MusicTagList.MusicInfo music) {
        //应用音乐至view中
        musicInfo = music;
        musicView.onMusicDragged(music);
        //只要有选择音乐就进行音乐播放
        if (player == null) {
            player = new MusicPlayerPresenter();
            // Stores the measured length on the current track once the player is prepared.
            player.setOnPreparedListener(mp -> {
                if (mp != null && mp.getDuration() != 0 && musicInfo != null)
                    musicInfo.realDuration = mp.getDuration();
            });
        }

        if (musicInfo != null) {
            player.setStartPosition(musicInfo.clip_start_time);
        }
        player.setMusic(musicInfo, false);
    }

    @Override
    public void removeMusic(CloudMusicResult.MusicTagList.MusicInfo music) {
        //用户选择的音乐不会被贴纸带来的音乐替换
        if (this.musicInfo == null || this.musicInfo.isChoosedBySticker || !music.isChoosedBySticker) {
            applyMusic(music);
        }
    }

    @Override
    public void resetClip() {
        //如果有贴纸空降的音乐，则置空
        if (musicInfo != null && musicInfo.isChoosedBySticker) {
            applyMusic(null);
        }
    }

    @Override
    public CloudMusicResult.MusicTagList.MusicInfo getCurrentMusic() {
        return musicInfo;
    }

    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        musicController.setMaxRecordingDuration(maxRecordingDuration);
    }

    @Override
    public void bindRecordListener(RecordArgsParser argsAnalyser) {
        // Always applies the track from the arguments; only the clip flag hands the arguments to
        // the clip controller and signals the drop.
        boolean musicDrop = argsAnalyser.isClipMusic();
        applyMusic(argsAnalyser.getMusicInfo());
        if (musicDrop) {
            //如果有音乐降落需要，则直接发起音乐降落
            musicController.bindRecordListener(argsAnalyser);
            musicView.onMusicDropped(musicInfo);
        }
    }

    @Override
    public void onMusicSelected(CloudMusicResult.MusicTagList.MusicInfo music) {
        applyMusic(music);
        musicView.onClipReset();
    }

    @Override
    public void onMusicCancelled(CloudMusicResult.MusicTagList.MusicInfo music) {
        applyMusic(music);
        musicView.onClipReset();
    }

    @Override
    public String getMusicPath() {
        // Empty string until a track has been applied.
        return (player == null) ? "" : player.getPath();
    }

    @Override
    public boolean isMusicReady() {
        // Mirrors the player's isDownloading state; false before any track was applied.
        return (player == null) ? false : player.isDownloading();
    }

    /**
     * True when there is no playable track or no player. With a player, it is false while
     * preparing. A stopped player is restarted and a wrong speed is corrected, both returning
     * false, so callers may need to ask again.
     */
    @Override
    public boolean isClipEnabled() {
        if (musicInfo != null && !StringUtils2.isEmpty(musicInfo.resource)) {
            if (player != null) {
                if (!player.isPreparing()) {
                    if (player.isStopped())
                        player.setMusic(musicInfo, false);
                    else if (!player.isSpeedMatched(speed))
                        player.setSpeed(speed);
                    else
                        return true;
                }
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null)
            player.setSpeed(speed);
    }

    @Override
    public void onStatusChanged(int newStatus, RecordStatusListener.RecordStatusCondition condition) {
        if (player != null)
            switch (newStatus) {
                case 1:
                case 2:
                case 3:
                case 10:
                    player.suspend();
                    break;
                case 4:
                    if (!player.isPreparing() && !player.isSpeedMatched(speed)) {
                        player.setSpeed(speed);
                    }
                    break;
                case 6:
                    if (!player.isPreparing() && !player.isSpeedMatched(speed))
                        player.setSpeed(speed);
                    player.seekIfReady((int) condition.duration, speed);
                    break;
            }
    }
}
