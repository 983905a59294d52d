package com.baidu.nani.foundation.player.state;

/** Listener for playback state change */
public interface PlaybackStateListener {
    /**
     * Called with the new state; true while playing.
     */
    void onPlaybackChanged(boolean playing);
}
