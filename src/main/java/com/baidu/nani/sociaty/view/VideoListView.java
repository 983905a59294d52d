/*
 * Callback for a screen that receives a video list, with a flag saying whether to scroll to the
 * latest ART video.
 */
package com.baidu.nani.sociaty.view;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.widget.ViewStateListener;

import java.util.List;

public interface VideoListView extends ViewStateListener {
    void showVideos(List<VideoItemData> videoList, boolean scrollToLatestARTVideo);
}
