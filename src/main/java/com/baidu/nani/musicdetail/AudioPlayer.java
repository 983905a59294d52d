/*
 * Wraps one MediaPlayer that plays a URL or path on the music stream and tracks a coarse integer
 * state that the query methods read. playFrom resets the player, sets the source and prepares it
 * synchronously, and the prepared callback installed by initPlayer then seeks to the remembered
 * start time and starts playback. Completion and error callbacks update the state and forward to
 * an optional PlayerListener. release tears the player down and returns the state to -1, so the
 * next play call builds a fresh player.
 */
package com.baidu.nani.musicdetail;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private PlayerListener listener = null;
    /**
     * State codes as used here: -1 no player, 1 loading, 2 playing after prepare, 3 completed, 4
     * paused, 5 resumed, 7 error.
     */
    private int state = -1;
    /**
     * Start offset passed to playFrom, kept until the prepared callback applies it with seekTo, in
     * milliseconds.
     */
    private int seekPosition = 0;

    public interface PlayerListener {
        void onCompletion();

        void onError();

        void onPrepared();
    }

    public void play(String resource) {
        playFrom(resource, 0);
    }

    public void playFrom(String resource, int startTime) {
        // Calls are ignored while loading (1) or playing after prepare (2), so a repeated tap
        // cannot reset a player mid-load; every other state, including -1 and 7, starts a new
        // load.
        if (this.state != 1 && this.state != 2) {
            this.seekPosition = startTime;
            this.state = 1;
            // The player is created lazily on the first play and again after release nulls it.
            if (this.mediaPlayer == null) {
                initPlayer();
            }
            try {
                // reset returns the player to idle so setDataSource is legal even when a previous
                // source was loaded or playing.
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(resource);
                this.mediaPlayer.prepare();
            } catch (Exception e) {
                // Any failure in setDataSource or prepare moves the state to error; without this
                // the state would stay at 1 and block later playFrom calls.
                ThrowableExtension.printStackTrace(e);
                this.state = 7;
                if (this.listener != null) {
                    this.listener.onError();
                }
            }
        }
    }

    private void initPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener hears onPrepared before seeking and starting, for example
                // playFrom(url, 3000) reports prepared and then starts at 3 seconds.
                AudioPlayer.this.state = 2;
                if (AudioPlayer.this.listener != null) {
                    AudioPlayer.this.listener.onPrepared();
                }
                AudioPlayer.this.mediaPlayer.seekTo(AudioPlayer.this.seekPosition);
                AudioPlayer.this.mediaPlayer.start();
            }
        });
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AudioPlayer.this.state = 3;
                if (AudioPlayer.this.listener != null) {
                    AudioPlayer.this.listener.onCompletion();
                }
            }
        });
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled so MediaPlayer skips its completion
                // callback; with no listener it returns false and onCompletion then fires, leaving
                // state 3.
                AudioPlayer.this.state = 7;
                if (AudioPlayer.this.listener != null) {
                    AudioPlayer.this.listener.onError();
                    return true;
                }
                return false;
            }
        });
    }

    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        // The state becomes paused even when nothing was playing or no player exists.
        this.state = 4;
    }

    public void resume() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
        // A resumed player counts as playing in isPlaying, the same as state 2.
        this.state = 5;
    }

    public void release() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // Callbacks are detached before release so none reach this object once the player is
            // gone.
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.state = -1;
        }
    }

    public boolean isLoading() {
        return this.state == 1;
    }

    public boolean isPlaying() {
        // Reads the tracked state, not the MediaPlayer, so the answer follows the last callback or
        // call made here.
        return this.state == 2 || this.state == 5;
    }

    public boolean isPaused() {
        return this.state == 4;
    }

    public void setListener(PlayerListener playerListener) {
        this.listener = playerListener;
    }

    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            // Returns 0 when no player exists, such as before the first play or after release.
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
}
