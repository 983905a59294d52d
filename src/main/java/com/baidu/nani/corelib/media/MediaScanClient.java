package com.baidu.nani.corelib.media;

import android.media.MediaScannerConnection;

import com.baidu.nani.corelib.NaniApplication2;

/**
 * Tells the media store about a file that was saved (a picture or video put into the gallery), so
 * that the gallery shows it.
 */
public class MediaScanClient {

    public void scanFile(String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(NaniApplication2.getAppContext(), new String[]{path}, null, null);
        }
    }

    public void scan(String path) {
        scanFile(path);
    }
}
