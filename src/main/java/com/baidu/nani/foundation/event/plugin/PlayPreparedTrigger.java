/*
 * Calls PreparedCallback.onPrepared in three cases. One is the rendering-start info when
 * MediaUtils.isAtLeastJellyBeanMr1() holds, and another is onPlayerSwitchedOut when it does not.
 * The third is any player start whose probe already reports a rendered frame, so the callback can
 * run more than once for one source.
 */
package com.baidu.nani.foundation.event.plugin;

import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.host.MediaUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放开始执行
 */
public class PlayPreparedTrigger extends PlayerEventAdapter {
    private PreparedCallback callback;

    private PlayerStateProbe stateProbe;


    public PlayPreparedTrigger(PreparedCallback onMediaPlayPreparedListener) {
        this.callback = onMediaPlayPreparedListener;
    }

    @Override
    public void onPlayerSwitchedOut(int playerType) {

        if (!MediaUtils.isAtLeastJellyBeanMr1()) {
            if (callback != null) {
                callback.onPrepared();
            }
        }
    }

    @Override
    public void onPlayerStarted(int playerType) {
        // A start before the first frame does nothing here; onInfo covers that case on newer
        // platforms.
        if (stateProbe != null && stateProbe.isFrameReady()) {
            if (callback != null) {
                callback.onPrepared();
            }
        }
    }

    @Override
    public void onInfo(int what, int extra, boolean isPlaying) {

        // 低版本在onPlayerSwitchedOut中回调
        if (MediaUtils.isAtLeastJellyBeanMr1() && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (callback != null) {
                callback.onPrepared();
            }

        }
    }

    @Override
    public void setStateProbe(PlayerStateProbe stateProbe) {
        this.stateProbe = stateProbe;
    }


    public interface PreparedCallback {
        void onPrepared();
    }
}
