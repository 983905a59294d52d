package com.baidu.nani.videoplay.callback;

import com.baidu.nani.corelib.data.VideoItemData;

/**
 * Receives an action from an item in the video play list, with the item's data and its type.
 */
public interface OnVideoItemListener {
    /**
     * 视频播放的列表的触发动作
     */
    public void onVideoItemAction(VideoItemData event, int itemType);
}
