/*
 * A plain pair of float coordinates, writable within this package.
 */
package com.baidu.nani.record.editvideo.particle;

public class Vector2 {
    float x;
    float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
