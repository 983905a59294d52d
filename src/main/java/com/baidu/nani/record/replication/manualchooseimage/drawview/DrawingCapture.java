/*
 * Enumerates two capture kinds, BITMAP and BYTES, with no other state or behavior.
 */
package com.baidu.nani.record.replication.manualchooseimage.drawview;

public enum DrawingCapture {
    BITMAP,
    BYTES;
}
