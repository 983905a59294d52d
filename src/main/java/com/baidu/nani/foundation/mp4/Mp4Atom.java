/*
 * Type code, starting file offset and byte size of one top-level MP4 atom.
 */
package com.baidu.nani.foundation.mp4;

/**
 * mp4原子块
 */
public class Mp4Atom {
    final int type;
    final long offset;
    final long size;

    public Mp4Atom(int type, long offset, long size) {
        this.type = type;
        this.offset = offset;
        this.size = size;
    }
}
