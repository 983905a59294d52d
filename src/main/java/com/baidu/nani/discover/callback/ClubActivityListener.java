package com.baidu.nani.discover.callback;

/**
 * Clicks inside a club activity: its pin toggle and its videos.
 */
public interface ClubActivityListener {
    void onTopToggleClick(boolean isTop, String actId, int position);

    void onTopClickWithoutVideos();

    void onActivityVideoClick(String activityId);
}
