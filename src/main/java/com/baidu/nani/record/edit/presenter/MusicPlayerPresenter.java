/*
 * Keeps a video player and a music player in step on the edit page. attachView must run before any
 * other call: it creates the video player from CameraFactory bound to the view's music info, the
 * MusicPlayer and both listener lists, and routes the music player's prepared and completion
 * events to those lists. Each restart of the music moves the video player to the matching point,
 * pauses it and starts the music at that position. The presenter returns itself as the
 * PlayerBridge, so other code can add listeners to the lists.
 */
package com.baidu.nani.record.edit.presenter;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.edit.contract.MusicContract;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.record.contract.MusicPlayContract;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.playback.MusicPlayer;
import com.baidu.nani.record.record.presenter2.PlayerBridge;
import com.baidu.nani.record.record.presenter2.RecordContract;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicPlayerPresenter implements RecordEngineProvider, MusicContract.MusicPresenter, MediaPlayer2.OnCompletionListener, MediaPlayer2.OnPreparedListener, MusicPlayContract.MusicSelectionListener, PlayerBridge {
    private MusicContract.MusicCallback view;
    private VideoInfo videoData;
    private float volume = 1.0f;
    private MusicPlayer playerController;
    private RecordContract.VideoPlayerContract player;
    private MusicInfo musicInfo;
    /**
     * Filled in attachView. The prepared list starts with onPreparedHandler, so each music
     * preparation rewinds the video and starts the music at 0 before any listener added later
     * runs.
     */
    private List<IMediaPlayer.OnPreparedListener> preparedListeners;
    private List<IMediaPlayer.OnCompletionListener> completionListeners;

    @Override
    public void attachView(MusicContract.MusicCallback view) {
        this.view = view;
        this.player = CameraFactory.createPlayer();
        this.player.bind(this.view.getMusicInfo());
        this.preparedListeners = new ArrayList();
        this.completionListeners = new ArrayList();
        this.preparedListeners.add(this.onPreparedHandler);
        this.playerController = new MusicPlayer();
        this.playerController.setOnPreparedListener(iMediaPlayer -> dispatchPrepared(iMediaPlayer));
        this.playerController.setOnCompletionListener(iMediaPlayer -> dispatchCompletion(iMediaPlayer));
    }

    private void dispatchPrepared(IMediaPlayer iMediaPlayer) {
        // The count is read once, so a listener added during dispatch is first called on the next
        // event; listeners run in the order they were added.
        int N = ListUtils.size(this.preparedListeners);
        for (int i = 0; i < N; i++) {
            this.preparedListeners.get(i).onPrepared(iMediaPlayer);
        }
    }

    private void dispatchCompletion(IMediaPlayer iMediaPlayer) {
        int N = ListUtils.size(this.completionListeners);
        for (int i = 0; i < N; i++) {
            this.completionListeners.get(i).onCompletion(iMediaPlayer);
        }
    }

    @Override
    public void onResume() {
        // Acts only after the video player has finished: the video is held at its end and paused,
        // and the music starts at that same position.
        if (this.player.isFinished()) {
            int position = (int) this.player.getDuration();
            this.player.seekTo(position);
            this.player.pausePlayback();
            this.playerController.startAt(position);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        onResume();
    }

    @Override
    public void suspend() {
        this.playerController.suspend();
    }

    @Override
    public void seekTo(long seekTime) {
        // The null check covers calls made before attachView. The music jumps to seekTime while
        // the video returns to 0.
        if (this.playerController != null) {
            this.playerController.seekTo(seekTime);
            this.player.seekTo(0L);
        }
    }

    @Override
    public void onPause() {
        this.player.onPause();
        this.playerController.userPause();
    }

    @Override
    public void setStartPosition(long startPosition) {
        this.playerController.setStartPosition(startPosition);
    }

    @Override
    public long getCurrentPosition() {
        return this.playerController.getCurrentPosition();
    }

    @Override
    public void release() {
        this.playerController.release();
    }

    @Override
    public boolean isActive() {
        return this.playerController.isActive();
    }

    @Override
    public boolean isPlaying() {
        return this.playerController.isPlaying();
    }

    @Override
    public void setMusic(MusicInfo musicInfo, boolean autoPlay) {
        // Nothing happens when both the old and the new music are null. Equal music is not
        // reloaded: it restarts only with autoPlay and is otherwise left as it is. Any other
        // change, including one to null, is stored and passed to the music player.
        if (this.musicInfo != null || musicInfo != null) {
            if (this.musicInfo != null && musicInfo != null && this.musicInfo.equals(musicInfo)) {
                if (autoPlay) {
                    this.playerController.restart();
                    return;
                }
                return;
            }
            this.musicInfo = musicInfo;
            this.playerController.setMusic(musicInfo, autoPlay);
        }
    }

    @Override
    public PlayerBridge getPlayerBridge() {
        return this;
    }

    @Override
    public void addOnPreparedListener(IMediaPlayer.OnPreparedListener handler) {
        this.preparedListeners.add(handler);
    }

    @Override
    public void addOnCompletionListener(IMediaPlayer.OnCompletionListener handler) {
        this.completionListeners.add(handler);
    }

    @Override
    public void onDestroy() {
        this.player.release();
        this.playerController.release();
    }

    @Override
    public void onPrepared(MediaPlayer2 mp) {
        // Mute the video's own audio when it has none from the user and a music track is set
        if (this.videoData == null || this.videoData.hasUserAudio || this.musicInfo == null) {
            mp.setVolume(this.volume, this.volume);
        } else {
            mp.setVolume(0.0f, 0.0f);
        }
        // After the volume is set, the video is placed at its duration and paused, and the music
        // starts there, the same steps onResume takes.
        int position = (int) this.player.getDuration();
        this.player.seekTo(position);
        this.player.pausePlayback();
        this.playerController.startAt(position);
    }

    /**
     * Registered first in attachView, so it runs ahead of any listener added through
     * addOnPreparedListener.
     */
    private IMediaPlayer.OnPreparedListener onPreparedHandler = mediaPlayer -> {
        this.player.seekTo(0L);
        this.player.pausePlayback();
        this.playerController.startAt(0);
    };

    @Override
    public void onCompletion(MediaPlayer2 mp) {
        // On completion the music loops from 0 with the video rewound and paused.
        this.player.seekTo(0L);
        this.player.pausePlayback();
        this.playerController.startAt(0);
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void onMusicRestart(MusicInfo musicInfo) {
        // Unlike onMusicSelected, this skips setMusic: the music player only restarts at 0, and
        // the given music reaches only the view.
        this.view.clearMusic();
        this.playerController.startAt(0);
        this.view.setMusic(musicInfo);
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        this.view.clearMusic();
        // setMusic may already restart equal music; startAt(0) then plays it from the beginning
        // either way.
        setMusic(musicInfo, true);
        this.playerController.startAt(0);
        this.view.setMusic(musicInfo);
    }
}
