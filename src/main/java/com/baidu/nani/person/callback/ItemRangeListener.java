package com.baidu.nani.person.callback;

public interface ItemRangeListener {
    /**
     * Receives the tab type and the number of videos that tab's list now holds.
     */
    void onVideoCountChanged(int tabType, int count);
}
