package com.baidu.nani.foundation.render;

/**
 * Picks the scale type for a video from its size.
 */
public class ScaleTypeHelper {
    /**
     * A landscape or square video fits the parent and a portrait one fills it.
     */
    public static ScaleType calculateScaleType(int videoWidth, int videoHeight) {
        return videoWidth >= videoHeight ? ScaleType.FIT_PARENT : ScaleType.FILL_PARENT;
    }
}
