/*
 * Outcome of a loader request: onSuccess with the data, or onFailure with an errno and a message.
 */
package com.baidu.nani.corelib.request;

/**
 * Description: Loader的回调结果
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(String errno, String error);
}
