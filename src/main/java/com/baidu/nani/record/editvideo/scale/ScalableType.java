package com.baidu.nani.record.editvideo.scale;

/**
 * How ScalableVideoView fits the video into its bounds. CENTER_CROP fills the view, keeping the
 * aspect ratio, and crops what overflows on either side.
 */
public enum ScalableType {
    CENTER_CROP
}
