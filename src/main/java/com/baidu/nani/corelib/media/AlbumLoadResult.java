package com.baidu.nani.corelib.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest last, and its albums.
 */
public class AlbumLoadResult {
    public List<AlbumData> albumList = new ArrayList<>();
    public List<ImageFileInfo> imageList = new ArrayList<>();
}
