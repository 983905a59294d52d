package com.baidu.nani.widget.refresh.constant;

/**
 * Where a refresh layout is: idle, pulled, refreshing at the top, or loading more at the bottom.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
