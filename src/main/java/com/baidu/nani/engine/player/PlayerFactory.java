package com.baidu.nani.engine.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Builds the player for a player type: 1 ijk, 2 the system MediaPlayer, 3 Exo. The Exo engine is
 * not in this build, so type 3 gets the ijk player too.
 */
public class PlayerFactory {
    public static final int TYPE_IJK = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_EXO = 3;

    public static IMediaPlayer createPlayer(Context context, int playerType) {
        if (playerType == TYPE_SYSTEM) {
            return new AndroidMediaPlayer();
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        // QuickVideoView starts playback itself once the surface and its target state allow.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        return player;
    }
}
