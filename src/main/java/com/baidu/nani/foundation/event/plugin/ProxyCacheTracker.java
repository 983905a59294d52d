/*
 * Reports cache state for the current source through PlayerFeature: the last proxy cache
 * percentage and file path, plus the buffered audio and video duration and bytes of the attached
 * player. Like the other plugins, it registers with ProxyCacheManager for the source URL, and
 * onReset or onFinish clears all of it. The player reference is dropped on detach, failed prepare,
 * seek completion, any player event, release and destroy. After that, the four buffered getters
 * return -1 until the next onPlayerAttached.
 */
package com.baidu.nani.foundation.event.plugin;

import android.text.TextUtils;

import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.player.PlayerFeature;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.proxy.CacheStats;
import com.baidu.nani.foundation.proxy.ProxyCacheListener;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaIjkFeature;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 缓存跟踪器
 */
public class ProxyCacheTracker extends PlayerEventAdapter implements PlayerFeature, ProxyCacheListener {
    /**
     * -1 until a cache report or a proxy path that is a file arrives. getFeatureId returns it as the
     * cached percentage.
     */
    private int cachePercent = -1;
    /**
     * Absolute path of the last cache file reported; empty for a proxy path that is not remote,
     * and null before either event or after a reset.
     */
    private String cachedPath;

    private String originalUrl;

    /**
     * Set only by onPlayerAttached; the getters query it only when it implements IMediaIjkFeature.
     */
    private IMediaPlayer player;

    @Override
    public void onDataSource(String filePath) {
        ProxyCacheManager.getInstance().unregisterListener(this);
        if (!TextUtils.isEmpty(filePath)) {
            originalUrl = filePath;
            ProxyCacheManager.getInstance().registerListener(this, originalUrl);
        }
    }

    @Override
    public void onSourceReset(String path) {
        // The reset path is taken only when no source URL is known yet, and the listener is
        // re-registered for that URL.
        if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(originalUrl)) {
            originalUrl = path;
            ProxyCacheManager.getInstance().unregisterListener(this);
            ProxyCacheManager.getInstance().registerListener(this, originalUrl);
        }
    }

    @Override
    public void onProxyPath(String proxyPath) {
        // A proxy path that is not a web address is a file played without the proxy, so it is
        // reported as 100 percent with an empty cached path.
        if (!MediaUtils.isRemoteUrl(proxyPath)) {
            // 非缓存
            cachePercent = 100;
            cachedPath = "";
        }
    }

    @Override
    public void onPlayerAttached(IMediaPlayer iMediaPlayer) {
        player = iMediaPlayer;
    }

    @Override
    public void onReset() {
        player = null;
        cachePercent = -1;
        cachedPath = null;
        originalUrl = null;
        ProxyCacheManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onPlayerDetached(IMediaPlayer iMediaPlayer) {
        player = null;
    }

    @Override
    public void onPrepareFailed() {
        player = null;
    }

    @Override
    public void onSeekComplete() {
        player = null;
    }

    @Override
    public void onPlayerEvent(boolean handle, int what, int extra, int playerType) {
        player = null;
    }

    @Override
    public void onRelease() {
        player = null;
    }

    @Override
    public void onDestroy() {
        player = null;
    }

    @Override
    public void onFinish() {
        onReset();
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable, CacheStats cacheSpeed) {
        // Every report overwrites the percentage, while a report without a file keeps the previous
        // path.
        cachePercent = percentsAvailable;
        if (cacheFile != null) {
            cachedPath = cacheFile.getAbsolutePath();
        }
    }

    @Override
    public void onCacheError(String url) {

    }

    @Override
    public int getFeatureId() {
        return cachePercent;
    }

    @Override
    public String getFeatureName() {
        return cachedPath;
    }

    @Override
    public long getVideoCachedDuration() {
        // -1 means there is no attached player or it lacks IMediaIjkFeature, for example after
        // onSeekComplete has cleared it.
        if (player instanceof IMediaIjkFeature) {
            return ((IMediaIjkFeature) player).getVideoCachedDuration();
        }

        return -1;
    }

    @Override
    public long getAudioCachedDuration() {
        if (player instanceof IMediaIjkFeature) {
            return ((IMediaIjkFeature) player).getAudioCachedDuration();
        }

        return -1;
    }

    @Override
    public long getVideoCachedBytes() {
        if (player instanceof IMediaIjkFeature) {
            return ((IMediaIjkFeature) player).getVideoCachedBytes();
        }

        return -1;
    }

    @Override
    public long getAudioCachedBytes() {
        if (player instanceof IMediaIjkFeature) {
            return ((IMediaIjkFeature) player).getAudioCachedBytes();
        }

        return -1;
    }
}
