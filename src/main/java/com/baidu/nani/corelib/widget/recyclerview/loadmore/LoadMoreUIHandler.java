package com.baidu.nani.corelib.widget.recyclerview.loadmore;

/**
 * 实现这个类可以自定定制一个加载更多的Handler
 */
public interface LoadMoreUIHandler {
    /**
     * 进入加载更多状态，数据正在拉取中
     */
    public void showLoading(LoadMoreView view);

    /**
     * 加载失败
     */
    public void showError(LoadMoreView view, int errorCode, String errorMessage);

    /**
     * 数据加载完成
     */
    public void showLoadComplete(LoadMoreView view, boolean hasMore, boolean isSuccess);

    /**
     * autoLoadMore = false 且还有更多数据时，滑到底部会调用此方法
     */
    public void showLoadEnd(LoadMoreView view);

}
