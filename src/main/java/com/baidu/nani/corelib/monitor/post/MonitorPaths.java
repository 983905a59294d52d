/*
 * Builds the monitor storage paths once from the external storage root: nani, then
 * .nani_post_monitor, then v1. MONITOR_DATA_DIR is the v1 path with a trailing separator.
 */
package com.baidu.nani.corelib.monitor.post;

import android.os.Environment;

import java.io.File;

/**
 * 监控读写路径集合
 */
public interface MonitorPaths {

    interface Paths {
        String SEPARATOR = File.separator;
        String NANI_DIR = Environment.getExternalStorageDirectory() + SEPARATOR + "nani";
        String MONITOR_ROOT_DIR = NANI_DIR + SEPARATOR + ".nani_post_monitor";
        String MONITOR_VERSION_DIR = MONITOR_ROOT_DIR + SEPARATOR + "v1";
        String MONITOR_DATA_DIR = MONITOR_VERSION_DIR + SEPARATOR;
    }
}
