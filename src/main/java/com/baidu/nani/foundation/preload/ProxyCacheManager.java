/*
 * Wraps a lazily built ProxyServer that maps remote urls to local proxy urls and reports what is
 * cached. The server is created on first use with a disk limit derived from storage, and that same
 * step fixes cacheSize and may turn proxying off. PreloadManager and PlayerRetryHandler reach the
 * cache through this singleton.
 */
package com.baidu.nani.foundation.preload;

import android.text.TextUtils;

import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.proxy.ProxyCacheListener;
import com.baidu.nani.foundation.proxy.ProxyServer;
import com.baidu.nani.foundation.proxy.file.CacheSizeLimiter;
import com.baidu.nani.foundation.proxy.file.DefaultFileNameGenerator;

import java.io.File;

public class ProxyCacheManager {
    private ProxyServer proxyServer;
    /**
     * True only if the host is debuggable and storage is mounted at construction, and cleared when
     * the computed cache size is not positive; passed along to the server's getProxyUrl.
     */
    private boolean proxyEnabled;
    /**
     * Stays zero until the server is first built.
     */
    private long cacheSize;

    private ProxyCacheManager() {
        if (MediaUtilsProxyDelegate.getInstance().isDebuggable()) {
            proxyEnabled = MediaUtils.isExternalStorageMounted();
        }
    }

    /**
     * 内部静态类
     */
    private static class SingletonHolder {
        private static final ProxyCacheManager instance = new ProxyCacheManager();
    }

    /**
     * 获取实例
     */
    public final static ProxyCacheManager getInstance() {
        return ProxyCacheManager.SingletonHolder.instance;
    }

    private ProxyServer getProxyServer() {
        // Built on first use, so any method calling getProxyServer may pay the setup cost.
        if (proxyServer == null) {
            proxyServer = createProxyServer();
        }
        return proxyServer;
    }

    public String getProxyUrl(String originalUrl) {
        // Only http-prefixed urls, which includes https, and only on debuggable builds are
        // considered; everything else comes back unchanged.
        if (!TextUtils.isEmpty(originalUrl) &&
                MediaUtilsProxyDelegate.getInstance().isDebuggable() && originalUrl.startsWith("http")) {
            // A proxy url is returned when the server holds the url and the host enables proxying,
            // or on any tablet; otherwise the original url is returned.
            if (getProxyServer().isCached(originalUrl) && MediaUtilsProxyDelegate.getInstance().isProxyEnabled()) {
                return getProxyServer().getProxyUrl(originalUrl, proxyEnabled);
            } else if (MediaUtilsProxyDelegate.getInstance().isTablet()) {
                return getProxyServer().getProxyUrl(originalUrl, proxyEnabled);
            }
        }
        return originalUrl;
    }


    private ProxyServer createProxyServer() {
        // The limit is free storage plus what the cache directory already holds. It is capped at
        // 600 MB (629,145,600 bytes).
        cacheSize = MediaUtils.getAvailableStorageSize()
                + MediaUtils.getPathSize(MediaUtilsProxyDelegate.getInstance().getCacheDir());
        // A non-positive total disables proxying and sets a 1-byte limit.
        if (cacheSize > 600 * 1024 * 1024) {
            cacheSize = 600 * 1024 * 1024;
        } else if (cacheSize <= 0) {
            proxyEnabled = false;
            cacheSize = 1;
        }

        return new ProxyServer.Builder(MediaUtilsProxyDelegate.getInstance().getContext()).
                cacheDirectory(new File(MediaUtilsProxyDelegate.getInstance().getCacheDir())).fileNameGenerator
                (new DefaultFileNameGenerator
                ()).diskLimit(new CacheSizeLimiter(cacheSize)).
                build();
    }

    /**
     * 取消监听下载进度
     */
    public void unregisterListener(ProxyCacheListener listener) {
        // Goes through getProxyServer, so this may be the call that builds the server.
        getProxyServer().unregisterListener(listener);
    }

    public void registerListener(ProxyCacheListener listener, String url) {
        getProxyServer().registerListener(listener, url);
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * 移除缓存
     */
    public void removeFromCache(String originalUrl) {
        getProxyServer().remove(originalUrl);
    }

    /**
     * 判断是否缓存
     */
    public boolean isCached(String originalUrl) {
        // Counts as cached when the server holds the url or its proxy url is not a web address
        // (the cached file's uri).
        return (!TextUtils.isEmpty(originalUrl)) &&
                (getProxyServer().isCached(originalUrl) ||
                        !MediaUtils.isRemoteUrl(getProxyServer().getProxyUrl(originalUrl)));
    }

    public boolean isCacheReady(String originalUrl) {
        if (!isCached(originalUrl)) {
            // When the url is not fully cached, a partial cache file counts as ready once it holds
            // at least 512,000 bytes; 300,000 bytes gives false, and a missing path gives false.
            String cacheLoadPath = getProxyServer().getCachePath(originalUrl);
            if (!TextUtils.isEmpty(cacheLoadPath)) {
                File tempFileDir = new File(cacheLoadPath);
                if (tempFileDir.exists() && tempFileDir.length() >= 500 * 1024) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isUrlStored(String url) {
        // An empty or null url returns false without touching the server.
        return !TextUtils.isEmpty(url) && getProxyServer().isStored(url);
    }

    public boolean isUrlInProgress(String url) {
        return !TextUtils.isEmpty(url) && getProxyServer().isInProgress(url);
    }

    public boolean isUrlCompleted(String url) {
        return !TextUtils.isEmpty(url) && getProxyServer().isComplete(url);
    }

    /**
     * 获取本地缓存文件路径
     */
    public String getCachedFilePath(String originalUrl) {
        // Returns a path only when isCached is false and the cache file exists; a fully cached url
        // or a missing file both give the empty string.
        if (isCached(originalUrl)) {
            return "";
        }
        String cacheLoadPath = getProxyServer().getCachePath(originalUrl);
        if (!TextUtils.isEmpty(cacheLoadPath)) {
            File tempFileDir = new File(cacheLoadPath);
            if (tempFileDir.exists()) {
                return tempFileDir.getAbsolutePath();
            }
        }
        return "";
    }

    public File getCacheFile(String originalUrl) {
        // No empty check here; the url is passed straight to the server.
        return getProxyServer().getCacheFile(originalUrl);
    }
}
