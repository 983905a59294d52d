/*
 * Holder for an origin vector starting at (0, 0), plus separate x and y offsets.
 */
package com.baidu.nani.record.editvideo.particle;

public class Offset {
    Vector2 origin = new Vector2(0, 0);
    float offsetX;
    float offsetY;
}
