package com.baidu.nani.corelib.request;

/**
 * Description: Loader的回调结果
 */
public interface ResultCallback<T> {
    void onSuccess2(T data);

    void onFailure2(String errno, String error);
}
