package com.baidu.nani.videoplay.callback;

import com.baidu.nani.corelib.data.VideoItemData;

/**
 * Receives a refreshed item of the video play list, with its index in the list.
 */
public interface OnVideoItemListener {
    /**
     * 视频播放的列表的触发动作
     */
    public void onVideoItemUpdated(VideoItemData videoItemData, int videoIndex);
}
