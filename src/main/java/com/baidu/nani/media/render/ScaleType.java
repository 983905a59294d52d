/*
 * Scale modes that TextureRenderView hands to its measuring step; sScaleTypeArray holds all six in
 * declaration order, the same order values() returns.
 */
package com.baidu.nani.media.render;

public enum ScaleType {
    FIT_PARENT, FILL_PARENT, WRAP_CONTENT, MATCH_PARENT, FIT_PARENT_16_9, FIT_PARENT_4_3;

    public static final ScaleType[] sScaleTypeArray =
            new ScaleType[]{FIT_PARENT, FILL_PARENT, WRAP_CONTENT, MATCH_PARENT, FIT_PARENT_16_9,
                    FIT_PARENT_4_3};
}
