/*
 * Receives one loaded page of songs, whether it replaces the list, and the has-more flag.
 */
package com.baidu.nani.cloudmusic;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;

import java.util.List;

public interface MusicListListener {
    void onMusicList(List<CloudMusicResult.MusicTagList.MusicInfo> list, boolean isRefresh,
            int hasMore);
}
