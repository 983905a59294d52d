package com.baidu.nani.record.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A media player with variable playback speed, and the callbacks that the preview views and the
 * player controller hand on to their screens.
 */
public interface MediaPlayer2 extends IMediaPlayer {
    /**
     * Play states passed to OnPlayStateListener.
     */
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    /**
     * 1 plays at normal speed, 0.5 at half speed.
     */
    boolean setPlaybackSpeed(float speed);

    float getPlaybackSpeed();

    boolean isPrepared();

    interface OnPreparedListener {
        void onPrepared(MediaPlayer2 mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    interface OnPlayStateListener {
        void onPlayStateChanged(MediaPlayer2 mp, int state);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer2 mp, int what, int extra);
    }
}
