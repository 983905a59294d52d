/*
 * Declares how a music item view reports collect changes, panel visibility, play requests and clip
 * selection to its host, and how it reads back the current music item.
 */
package com.baidu.nani.music.view;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;

public interface MusicItemCallback {
    void onCollectChanged(CloudMusicResult.MusicTagList.MusicInfo musicInfo, int type);

    void onPanelVisibilityChanged(boolean visible);

    void onPlay(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

    void onClipMusicSelected(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

    CloudMusicResult.MusicTagList.MusicInfo getMusicInfo();
}
