/*
 * Callbacks that receive loaded and total counts for a cache key, plus a finish callback.
 */
package com.baidu.nani.foundation.player.monitor.progress;

public interface CacheProgressListener {
    void onProgress(long loaded, long totalNum, String cacheKey);

    void onFinish();
}
