/*
 * Downloads a sticker's resource and, when the sticker has bound music, the music file, then tells
 * the StickerCallback once every needed file has a local path. load stores the item in the single
 * sticker field and starts the downloads. Each listener checks its download URL against that
 * current item, ignores completions that no longer match, and writes the local path back onto the
 * item. onStickerLoaded fires from whichever listener finishes second, or from the resource
 * listener alone when no music is bound. The callback must be set before downloads complete,
 * because nothing is replayed later.
 */
package com.baidu.nani.record;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.StringUtils2;

public class StickerManager {
    /**
     * Path of the external "stickers" files directory, or an empty string when getExternalFilesDir
     * returns null.
     */
    public static final String STICKER_DIR;

    private StickerCallback callback;
    private StickerItem sticker;

    private DownloadManager.DownloadListener resourceListener = new DownloadManager.DownloadListener() {
        @Override
        public void onSuccess(String downloadUrl, String localPath) {
            // A success with an empty path, or with no callback set, is dropped.
            if (!TextUtils.isEmpty(localPath) && callback != null) {
                if (!StringUtils2.isEmpty(sticker.resource) && sticker.resource.equals(downloadUrl)) {
                    sticker.localPath = localPath;
                    // With no bound music the sticker is loaded at once; otherwise it waits until
                    // the music's local path is filled too.
                    if (sticker.sticker_bind == null || sticker.sticker_bind.music == null) {
                        callback.onStickerLoaded(sticker);
                    } else if (!StringUtils2.isEmpty(sticker.localPath) && !StringUtils2.isEmpty(sticker.sticker_bind.music.localPath)) {
                        callback.onStickerLoaded(sticker);
                    }
                }
            }
        }

        @Override
        public void onProgress(String url, String filePath, int progress) {
        }

        @Override
        public void onError(String downloadUrl, String localPath, Throwable error) {
            // Errors are forwarded only for the current sticker's resource URL.
            if (callback != null && sticker.resource.equals(downloadUrl)) {
                callback.onError(error.getMessage());
            }
        }

        @Override
        public void onCancel(String url, String filePath) {
        }
    };

    private DownloadManager.DownloadListener musicListener = new DownloadManager.DownloadListener() {
        @Override
        public void onSuccess(String downloadUrl, String localPath) {
            if (!TextUtils.isEmpty(localPath) && callback != null) {
                if (sticker.sticker_bind != null && sticker.sticker_bind.music != null && !StringUtils2.isEmpty(sticker.sticker_bind.music.resource) && sticker.sticker_bind.music.resource.equals(downloadUrl)) {
                    sticker.sticker_bind.music.localPath = localPath;
                    // For example, if the music finishes first, the sticker path is still empty,
                    // so this waits; the resource listener then sees the music path and fires
                    // onStickerLoaded.
                    if (!StringUtils2.isEmpty(sticker.localPath) && !StringUtils2.isEmpty(sticker.sticker_bind.music.localPath)) {
                        callback.onStickerLoaded(sticker);
                    }
                }
            }
        }

        @Override
        public void onProgress(String url, String filePath, int progress) {
        }

        @Override
        public void onError(String downloadUrl, String localPath, Throwable error) {
            if (callback != null && sticker.sticker_bind != null && sticker.sticker_bind.music != null && !StringUtils2.isEmpty(sticker.sticker_bind.music.resource) && sticker.sticker_bind.music.resource.equals(downloadUrl)) {
                callback.onError(error.getMessage());
            }
        }

        @Override
        public void onCancel(String url, String filePath) {
        }
    };

    public void load(StickerItem stickerItem) {
        if (stickerItem == null) {
            if (callback != null) {
                // A null item is reported through onError with an empty message, and nothing is
                // downloaded.
                callback.onError("");
            }
        } else {
            sticker = stickerItem;
            // Type 6 stickers go into the video sticker directory; every other type uses the
            // download manager's default location.
            if (stickerItem.sticker_type == 6) {
                DownloadManager.getInstance().downloadTo(stickerItem.resource, FileUtils.getVideoStickerDir(), resourceListener);
            } else {
                DownloadManager.getInstance().download(stickerItem.resource, resourceListener);
            }
            // The music download runs alongside the resource download, through its own listener.
            if (!(stickerItem.sticker_bind == null || stickerItem.sticker_bind.music == null)) {
                DownloadManager.getInstance().download(stickerItem.sticker_bind.music.resource, musicListener);
            }
        }
    }

    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    // True when the sticker file, or its bound music file, is still missing locally.
    public boolean isStickerReady(StickerItem sticker) {
        if (sticker == null) {
            return false;
        }
        if (StringUtils2.isEmpty(sticker.localPath) || !FileUtils.isFileExists(sticker.localPath)) {
            return true;
        }
        return sticker.sticker_bind != null && sticker.sticker_bind.music != null && (StringUtils2.isEmpty(sticker.sticker_bind.music.localPath) || !FileUtils.isFileExists(sticker.sticker_bind.music.localPath));
    }

    public interface StickerCallback {
        void onError(String message);

        void onStickerLoaded(StickerItem stickerItem);
    }

    static {
        STICKER_DIR = NaniApplication2.getAppContext().getExternalFilesDir("stickers") != null ? NaniApplication2.getAppContext().getExternalFilesDir("stickers").getPath() : "";
    }
}
