package com.baidu.nani.widget.refresh.api;

/**
 * A layout that refreshes its content when pulled down and loads more when pulled up.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean isRefreshing();
}
