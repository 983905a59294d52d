package com.baidu.nani.record.common;

/**
 * Follows the recording speed the user picks (0.5, 1, 2 ...).
 */
public interface FollowRhythmMusicHost {
    void setSpeed(float speed);
}
