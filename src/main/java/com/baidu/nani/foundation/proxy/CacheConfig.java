/*
 * Immutable bundle of the cache root, file name generator, DiskUsage and source info storage;
 * getCacheFile maps a URL to a file directly under cacheRoot, named by the generator.
 */
package com.baidu.nani.foundation.proxy;

import com.baidu.nani.foundation.proxy.file.DiskUsage;
import com.baidu.nani.foundation.proxy.file.FileNameGenerator;
import com.baidu.nani.foundation.proxy.storage.SourceInfoStorage;

import java.io.File;

class CacheConfig {
    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;
    public final SourceInfoStorage sourceInfoStorage;

    CacheConfig(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage, SourceInfoStorage sourceInfoStorage) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
    }

    File getCacheFile(String url) {
        String cacheFileName = fileNameGenerator.generate(url);
        // Only builds the path; nothing is created or checked on disk here.
        return new File(cacheRoot, cacheFileName);
    }
}
