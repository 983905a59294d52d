/*
 * Plain holder for a rectangle's four edges as package-visible floats.
 */
package com.baidu.nani.record.editvideo.particle;

public class Bounds {
    float left, top, right, bottom;
}
