/*
 * Receives a loaded page of music detail from the presenter: the music info, the share info, the
 * page's videos and whether it is the first page. It also inherits the shared view-state
 * callbacks.
 */
package com.baidu.nani.musicdetail.view;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.musicdetail.data.MusicDetailResult;

import java.util.ArrayList;

public interface MusicDetailView extends ViewStateListener {

    void showMusicInfo(boolean isFirstPage, CloudMusicResult.MusicTagList.MusicInfo music_info,
                       ArrayList<VideoItemData> video_list, MusicDetailResult.ShareInfo shareInfo);
}
