/*
 * Callback for recording status changes. Each change carries an integer status code and a
 * condition holding the total duration and a step-video flag.
 */
package com.baidu.nani.record.record.listener;

/**
 * desc   : 录制状态监听器
 */

public interface RecordStatusListener {
    void onStatusChanged(int newStatus, RecordStatusCondition condition);

    /**
     * 录制操作回调条件
     */
    class RecordStatusCondition {
        /**
         * 当前多段视频总时长
         */
        public long duration;

        /**
         * Defaults to false, because the constructor sets only duration.
         */
        public boolean isInStepVideo;

        public RecordStatusCondition(long videoRecordDuration) {
            this.duration = videoRecordDuration;
        }
    }
}
