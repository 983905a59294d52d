/*
 * Receives MusicPlayer's playback events, each carrying the MusicInfo and the from value passed to
 * playMusic, so a view can update the matching entry.
 */
package com.baidu.nani.music;

import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;

public interface MusicPlayerView {

    /**
     * 用户触发了播放事件
     */
    void onItemSelected(MusicInfo musicInfo, int from);

    /**
     * 音乐已下载，准备播放
     */
    void onDownloadStarted(MusicInfo musicInfo, int from);

    /**
     * 开始播放
     */
    void onPlayStarted(MusicInfo musicInfo, int from);

    /**
     * 暂停播放
     */
    void onPlayPaused(MusicInfo musicInfo, int from);

    /**
     * 播放出错，或下载出错
     */
    void onPlayFailed(MusicInfo musicInfo, int from);

    /**
     * Called when a download is cancelled.
     */
    void onDownloadCompleted(MusicInfo musicInfo, int from);
}
