package com.baidu.nani.foundation.proxy;

/**
 * How one download of a source into the cache went: when it started and ended, and how many bytes
 * it fetched.
 */
public class CacheStats {
    private final long startTime = System.currentTimeMillis();
    private volatile long endTime = -1;
    private volatile long bytes;

    public long getStartTime() {
        return startTime;
    }

    /**
     * -1 while the download runs.
     */
    public long getEndTime() {
        return endTime;
    }

    public long getBytes() {
        return bytes;
    }

    void addBytes(int count) {
        bytes += count;
    }

    void finish() {
        endTime = System.currentTimeMillis();
    }
}
