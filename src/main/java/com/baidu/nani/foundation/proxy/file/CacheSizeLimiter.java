package com.baidu.nani.foundation.proxy.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Keeps the files of the cache directory under a total size: the least recently used ones go
 * first, and the file just used always stays.
 */
public class CacheSizeLimiter implements DiskUsage {
    private final long maxSize;

    public CacheSizeLimiter(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void touch(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (!file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Can't touch " + file);
        }
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File each : files) {
            total += each.length();
        }
        for (File each : files) {
            if (total <= maxSize) {
                break;
            }
            if (!each.equals(file)) {
                long length = each.length();
                if (each.delete()) {
                    total -= length;
                }
            }
        }
    }
}
