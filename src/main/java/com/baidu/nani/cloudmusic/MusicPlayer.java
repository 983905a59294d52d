/*
 * Lazily created single instance, reached through the synchronized getInstance, that holds a
 * MediaPlayer; release stops any audio still playing and frees the player.
 */
package com.baidu.nani.cloudmusic;

import android.media.MediaPlayer;

public class MusicPlayer {

    private static MusicPlayer instance = null;

    private MusicPlayerState state = MusicPlayerState.WAIT;

    private MediaPlayer mediaPlayer;

    public enum MusicPlayerState {
        WAIT,
        PAUSE,
        PREPARED,
        REPLAY,
        RESUME,
        ERROR
    }

    private MusicPlayer() {}

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Because the field is cleared here, a second release call does nothing.
            mediaPlayer = null;
        }
    }
}
