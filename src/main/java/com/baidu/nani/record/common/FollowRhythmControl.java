package com.baidu.nani.record.common;

/**
 * Follows the longest recording allowed (15 000 or 60 000 ms).
 */
public interface FollowRhythmControl {
    void setMaxRecordingDuration(int maxRecordingDuration);
}
