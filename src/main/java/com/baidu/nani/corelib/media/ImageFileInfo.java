package com.baidu.nani.corelib.media;

/**
 * A picture of the device's media store.
 */
public class ImageFileInfo extends MediaFileInfo {
}
