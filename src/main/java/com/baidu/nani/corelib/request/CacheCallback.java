/*
 * Adds caching hooks to ResultCallback: one that runs before delivery and one that runs during the
 * background save.
 */
package com.baidu.nani.corelib.request;

/**
 * Description: Loader的支持缓存的回调接口
 */
public interface CacheCallback<T> extends ResultCallback<T> {
    void onCacheRead(T data); // 在请求线程中预处理数据

    void onCacheWrite(T data); // 在后台线程写缓存时回调
}
