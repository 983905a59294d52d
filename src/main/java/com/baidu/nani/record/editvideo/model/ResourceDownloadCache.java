/*
 * Process-wide cache from resource URL to downloaded file path, filled by DownloadManager
 * downloads. getCachedResource returns a path only while its file still exists. downloadResource
 * starts a download unless that URL is the one already pending. The map and pendingUrl are shared
 * between callers and download callbacks, so each access locks this instance, and results reach
 * the caller's callback through MainHandler.
 */
package com.baidu.nani.record.editvideo.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.MainHandler;

import java.util.HashMap;

public class ResourceDownloadCache {
    private static volatile ResourceDownloadCache instance;
    private HashMap<String, String> resourceCache;
    private String pendingUrl;

    /**
     * Uses double-checked locking; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static ResourceDownloadCache getInstance() {
        if (instance == null) {
            synchronized (ResourceDownloadCache.class) {
                if (instance == null) {
                    instance = new ResourceDownloadCache();
                }
            }
        }
        return instance;
    }

    public synchronized String getCachedResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The map is created lazily, here or on the first successful download; a new map is empty,
        // so null is returned at once.
        if (resourceCache == null) {
            resourceCache = new HashMap<>();
            return null;
        }

        if (resourceCache.containsKey(url)) {
            String cacheFile = resourceCache.get(url);
            // An entry whose file has been deleted is dropped, so a later downloadResource call
            // can fetch it again.
            if (!TextUtils.isEmpty(cacheFile) && FileUtils.isFileExists(cacheFile)) {
                return cacheFile;
            }
            resourceCache.remove(url);
        }
        return null;
    }

    public synchronized void downloadResource(final String url, final DownloadCallback callback) {
        // Only one URL is tracked as pending: a repeat request for it is ignored, while a
        // different URL replaces pendingUrl and starts its own download.
        if (!TextUtils.isEmpty(url) && !url.equals(pendingUrl)) {
            pendingUrl = url;
            DownloadManager.getInstance().download(url, new DownloadManager.DownloadListener() {
                @Override
                public void onSuccess(final String whichUrl, final String filePath) {
                    // The map is updated under the lock before the callback is posted, so a
                    // getCachedResource call made from the callback finds the file.
                    synchronized (ResourceDownloadCache.this) {
                        pendingUrl = null;
                        if (resourceCache == null) {
                            resourceCache = new HashMap<>();
                        }
                        resourceCache.put(whichUrl, filePath);
                    }
                    if (callback != null) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(whichUrl, filePath);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(String url, String fileName, int progress) {

                }

                @Override
                public void onError(String url, String filePath, final Throwable e) {
                    if (callback != null) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e.getMessage());
                            }
                        });
                    }
                    synchronized (ResourceDownloadCache.this) {
                        pendingUrl = null;
                    }
                }

                @Override
                public void onCancel(String url, String filePath) {
                    // Cleared only when it matches, so cancelling an older download does not
                    // forget a newer pending URL.
                    synchronized (ResourceDownloadCache.this) {
                        if (url != null && url.equals(pendingUrl)) {
                            pendingUrl = null;
                        }
                    }
                }
            });
        }
    }


    public interface DownloadCallback {

        void onSuccess(String url, String filePath);

        void onError(String msg);
    }
}
