package com.baidu.nani.foundation.proxy.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The total length of each source, as its origin reported it.
 */
public class SourceInfoStorage {
    private final Map<String, Long> lengths = new ConcurrentHashMap<>();

    /**
     * -1 while the origin has not told the length.
     */
    public long getLength(String url) {
        Long length = lengths.get(url);
        return length == null ? -1 : length;
    }

    public void putLength(String url, long length) {
        lengths.put(url, length);
    }
}
