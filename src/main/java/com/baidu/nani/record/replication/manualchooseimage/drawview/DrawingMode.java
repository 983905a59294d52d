/*
 * Enumerates two drawing modes, DRAW and ERASER, with no other state or behavior.
 */
package com.baidu.nani.record.replication.manualchooseimage.drawview;

public enum DrawingMode {
    DRAW,
    ERASER;
}
