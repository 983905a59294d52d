package com.baidu.nani.foundation.proxy.file;

import java.io.File;
import java.io.IOException;

/**
 * Told each time a cache file is used, so the cache can keep within its bounds.
 */
public interface DiskUsage {
    void touch(File file) throws IOException;
}
