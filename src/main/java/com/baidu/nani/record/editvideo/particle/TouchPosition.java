package com.baidu.nani.record.editvideo.particle;

import java.io.Serializable;

/**
 * A touch point of a particle effect, as a fraction of the view's width and height, so a recorded
 * effect replays at the same place whatever the size of the surface that draws it.
 */
public class TouchPosition implements Serializable, Cloneable {
    public float x;
    public float y;

    public TouchPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public Object clone() {
        return new TouchPosition(x, y);
    }
}
