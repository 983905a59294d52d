/*
 * Declares getters that an implementer fills in for the video being played: an int position, a
 * String from getVideoLength, three long values, a proxy-completion flag, int retry and player
 * types, a debug record and a PlayerFeature status.
 */
package com.baidu.nani.videoplay.callback;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.foundation.player.PlayerFeature;

public interface VideoInfoProvider {
    /**
     * 获取当前视频播放的数据中的位置
     */
    public int getPosition();

    /**
     * 获取视频的URL
     */
    public String getVideoLength();

    /**
     * 获取视频的总时长
     */
    public long getDuration();

    /**
     * 视频目前的播放位置
     */
    public long getCurrentPosition();

    /**
     * 获取视频到缓冲的位置
     */
    public long getBufferedPosition();

    /**
     * 获取视频是否播放中
     */
    public boolean isProxyCompleted();

    /**
     * 获取视频的宽度
     */
    public int getRetryType();

    /**
     * 获取视频的高度
     */
    public int getPlayerType();

    /**
     * 获取视频的Debug信息
     */
    public VideoItemData.DebugInfo getDebugInfo();

    /**
     * 获取播放器状态
     */
    PlayerFeature getPlayerStats();
}
