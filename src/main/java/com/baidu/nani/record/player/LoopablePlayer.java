package com.baidu.nani.record.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A player that can tell when a looping play list starts over.
 */
public interface LoopablePlayer extends IMediaPlayer {

    void setOnLoopListener(LoopListener listener);

    interface LoopListener {
        void onLoop();
    }
}
