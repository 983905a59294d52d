package com.baidu.nani.foundation.render;

/**
 * How TextureRenderView sizes the video inside its parent. The order is the order of the
 * QuickVideoView scaleType attribute.
 */
public enum ScaleType {
    /** The whole video shows, with bars on the sides that don't match. */
    FIT_PARENT,
    /** The video covers the parent, cut where it doesn't match. */
    FILL_PARENT,
    /** Fits a landscape video and fills with a portrait one, as ScaleTypeHelper decides. */
    SPECIAL,
    /** As wide as the parent, at most as high as the maximum height. */
    MAX_HEIGHT;

    public static ScaleType getScaleType(int index) {
        ScaleType[] values = values();
        return index >= 0 && index < values.length ? values[index] : FIT_PARENT;
    }
}
