package com.baidu.nani.engine.exo;

import tv.danmaku.ijk.media.player.IMediaExoFeature;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The type of a player on the Exo engine. ExoPlayer is not in this build, so no instance exists:
 * PlayerFactory plays an Exo request with the ijk player.
 */
public abstract class ExoMediaPlayer implements IMediaPlayer, IMediaExoFeature {
}
