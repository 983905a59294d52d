/*
 * Page result notice for PageLoader's listener; refresh is true for first-page and cached results
 * and false for load-more.
 */
package com.baidu.nani.corelib.request;

/**
 * Description: 向PageLoader里面注册的，请求结果的回调通知
 */
public interface ListCallback<T> {
    void onResult(boolean refresh, T data);

    void onError(boolean refresh, String errno, String error);
}
