/*
 * onLoadStart comes before the query, and onLoadFinished comes with its result.
 */
package com.baidu.nani.corelib.media;

public interface AlbumLoadListener {
    void onLoadStart();

    void onLoadFinished(AlbumLoadResult result);
}
