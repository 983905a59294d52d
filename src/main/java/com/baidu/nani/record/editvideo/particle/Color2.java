/*
 * Mutable RGBA colour holder; the no-argument constructor leaves every channel at zero.
 */
package com.baidu.nani.record.editvideo.particle;

public class Color2 {
    float red, green, blue, alpha;

    public Color2() {};

    public Color2(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }
}
