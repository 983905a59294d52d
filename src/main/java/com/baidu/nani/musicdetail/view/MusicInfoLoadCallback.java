/*
 * Declares the callback that carries music info, share info, videos and a tab index. The pager
 * adapter hands one to each fragment it creates.
 */
package com.baidu.nani.musicdetail.view;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.musicdetail.data.MusicDetailResult;

import java.util.ArrayList;

/**
 * 加载 musicDetail 中的 musicInfo的回调
 */
public interface MusicInfoLoadCallback {
    void onMusicInfoLoaded(CloudMusicResult.MusicTagList.MusicInfo musicInfo, MusicDetailResult.ShareInfo shareInfo,
                           ArrayList<VideoItemData> videos, int whichTab);
}
