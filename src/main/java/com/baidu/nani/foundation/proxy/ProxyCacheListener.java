package com.baidu.nani.foundation.proxy;

import java.io.File;

/**
 * Listener for caching events.
 */
public interface ProxyCacheListener {

    /**
     * Cache is available.
     *
     * @param cacheFile           cache file.
     * @param url                 url.
     * @param percentsAvailable   percents available.
     * @param cacheStats          cache stats.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable, CacheStats cacheStats);

    /**
     * error while caching
     *
     * @param error error message.
     */
    void onCacheError(String error);
}
