/*
 * Package-private int pair; the constructor stores src as first and dst as second.
 */
package com.baidu.nani.record.editvideo.particle;

class IntPair {
    int first;
    int second;

    public IntPair(int src, int dst) {
        this.first = src;
        this.second = dst;
    }
}
