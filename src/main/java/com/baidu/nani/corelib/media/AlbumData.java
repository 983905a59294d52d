/*
 * Holds one album as AlbumLoader fills it: the bucket id and name, the pictures in the order they
 * were added, the last of them as cover, and their count.
 */
package com.baidu.nani.corelib.media;

import java.io.Serializable;
import java.util.List;

/**
 * An album of the device's pictures (a media store bucket), with its cover and its pictures.
 */
public class AlbumData implements Serializable {
    /** The album of all pictures. */
    public static final String ALL_ALBUM_ID = "-1";

    private String albumId;
    private String albumName;
    /**
     * The number of pictures as text, set once the album's list is complete; for example, three
     * pictures give "3".
     */
    private String count;
    /**
     * AlbumLoader leaves the most recently added picture here, because it overwrites the cover
     * with each picture in ascending date order.
     */
    private MediaFileInfo cover;
    private List<MediaFileInfo> mediaList;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public MediaFileInfo getCover() {
        return cover;
    }

    public void setCover(MediaFileInfo cover) {
        this.cover = cover;
    }

    public List<MediaFileInfo> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaFileInfo> mediaList) {
        this.mediaList = mediaList;
    }
}
