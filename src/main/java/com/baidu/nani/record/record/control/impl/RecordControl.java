/*
 * Lifecycle controls for recording: resume, pause and final release.
 */
package com.baidu.nani.record.record.control.impl;

public interface RecordControl {

    /**
     * 录制恢复
     */
    void resumeRecord();

    /**
     * 录制暂停
     */
    void pauseRecord();

    /**
     * 录制销毁
     */
    void release();


}
