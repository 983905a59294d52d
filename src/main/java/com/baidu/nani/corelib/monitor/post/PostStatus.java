/*
 * An immutable snapshot of a writer's success flag, error count, posted flag and uuid, handed to
 * the background task that rewrites the kpi file.
 */
package com.baidu.nani.corelib.monitor.post;

/**
 * 投稿状态
 */
public class PostStatus {
    public final boolean success;
    public final int errorTimes;
    public final boolean posted;
    public final String uuid;

    public PostStatus(boolean success, int errorTimes, boolean posted, String uuid) {
        this.success = success;
        this.errorTimes = errorTimes;
        this.posted = posted;
        this.uuid = uuid;
    }
}
