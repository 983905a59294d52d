package com.baidu.nani.engine.exo;

/**
 * Callbacks of the Exo engine. ExoPlayer is not in this build (see ExoMediaPlayer), so nothing
 * calls them.
 */
public interface EngineListener {
    interface PlayerCallback {
    }
}
