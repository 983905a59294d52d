package com.baidu.nani.corelib.media;

import java.io.Serializable;

/**
 * A file of the device's media store.
 */
public class MediaFileInfo implements Serializable {
    public String path;
    /** When it was added, in seconds. */
    public long dateAdded;
}
