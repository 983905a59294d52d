/*
 * Fixed monitoring directories under external storage, built once when the nested constants are
 * first initialized.
 */
package com.baidu.nani.foundation.monitor;

import android.os.Environment;

import java.io.File;

/**
 * 监控数据与日志目录常量。
 */
public interface MonitorPaths {
  interface PathConstants {
    String separator = File.separator;
    String rootDir = Environment.getExternalStorageDirectory() +
        separator + "nani";
    String monitorDir = rootDir + separator + ".nani_video_monitor";
    String videoDir = monitorDir + separator + "v1";
    String dataDir = videoDir + separator;
    String monitorLogFile = rootDir + separator + ".nani_video_monitor_log";
    /**
     * logDir nests under monitorLogFile, so that path must exist as a directory before logs go in.
     */
    String logDir = monitorLogFile + separator + "v1";
    String logDirPrefix = logDir + separator;
  }
}
