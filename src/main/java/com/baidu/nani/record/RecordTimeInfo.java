/*
 * Timing of one recorded segment: a cumulative end time, the true length and a speed; a speed of
 * zero or less is ignored and stays 1.
 */
package com.baidu.nani.record;

import java.io.Serializable;

public class RecordTimeInfo implements Serializable {
    public int videoLength = 0;
    public int videoTrueLength = 0;
    public float speed = 1F;

    public RecordTimeInfo(int videoLength, int videoTrueLength, float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
        this.videoLength = videoLength;
        this.videoTrueLength = videoTrueLength;
    }
}
