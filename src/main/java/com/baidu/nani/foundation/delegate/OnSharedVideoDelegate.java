package com.baidu.nani.foundation.delegate;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Lets a video view ask about a player that another view shares with it: the state it is in and
 * the rotation of its picture.
 */
public interface OnSharedVideoDelegate {
    /**
     * The state of the shared player that plays videoPath.
     */
    int getCurrentState(String videoPath, IMediaPlayer videoPlayer);

    /**
     * The rotation, in degrees, of the shared player's picture.
     */
    int getVideoRotationDegree();
}
