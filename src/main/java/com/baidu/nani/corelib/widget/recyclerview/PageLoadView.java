/*
 * Contract for a paged scrolling list. Page requests report success or failure through it, load
 * listeners are registered on it, and it switches between content, empty and error views based on
 * a list type.
 */
package com.baidu.nani.corelib.widget.recyclerview;

/**
 * 抽象出滚动视图的分页行为接口
 * 提供以下功能
 * 1. 添加加载事件监听，该监听由具体的页面实现
 * 2. 分页请求成功后，可以回调该函数，设置界面的加载结束状态
 * 3. 提供了空、错误状态视图。分页请求过程中，需要根据具体的返回，自行调用
 */
public interface PageLoadView {

    /**
     * 重置界面状态
     */
    void reload();

    /**
     * 添加分页加载监听器
     */
    void addLoadListener(PageLoadListener listener);

    /**
     * 请求成功，设置分页加载结果
     */
    void onLoadSuccess(boolean isSynchronizationData, boolean hasMore, boolean isLastPage);

    /**
     * Called when a page request fails. The error number arrives as a string, which
     * PageRecycleListView parses and also compares with "-20000".
     */
    void onLoadError(String errorNo, String errorMessage);

    /**
     * 功能:显示错误信息
     */
    void showError(int listType);

    /**
     * 展示业务内容信息
     */
    void showContent();
}
