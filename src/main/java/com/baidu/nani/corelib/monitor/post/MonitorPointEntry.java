/*
 * Pairs a point with its post uuid so a background task can receive both as its single parameter.
 */
package com.baidu.nani.corelib.monitor.post;

import com.baidu.nani.corelib.monitor.point.MonitorPoint;

/**
 * 通信对象
 */
public class MonitorPointEntry {
    public final MonitorPoint monitorPoint;
    public final String uuid;

    public MonitorPointEntry(MonitorPoint monitorPoint, String uuid) {
        this.monitorPoint = monitorPoint;
        this.uuid = uuid;
    }
}
