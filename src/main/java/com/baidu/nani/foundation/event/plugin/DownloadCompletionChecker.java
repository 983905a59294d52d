/*
 * Tracks whether the current source has been fully downloaded by the proxy cache, and repeatedly
 * calls DownloadCompleteCallback once it has. It registers with ProxyCacheManager for the source
 * URL and pauses PreloadManager when a source is set, when playback starts, and when visible
 * playback renders or buffers. Cache queries run on MediaExecutor threads and post their result as
 * a message to a main-looper Handler. A MSG_DOWNLOAD_COMPLETE message, or a 100 percent report for
 * the source, starts a loop that fires the callback every 200 ms until stopCheck, onReset or
 * onFinish.
 */
package com.baidu.nani.foundation.event.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.player.state.PlaybackStateListener;
import com.baidu.nani.foundation.host.MediaExecutor;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.proxy.CacheStats;
import com.baidu.nani.foundation.proxy.ProxyCacheListener;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 缓存完成检测器
 */
public class DownloadCompletionChecker extends PlayerEventAdapter implements Handler.Callback, PlaybackStateListener, ProxyCacheListener {
    private boolean visible;
    private String originalUrl;
    private Handler handler;
    private DownloadCompleteCallback callback;
    private PlayerStateProbe stateProbe;

    /**
     * Keeping one Runnable instance lets removeCallbacks find and cancel the pending repeat.
     */
    private Runnable checkRunnable = () -> checkDownloadComplete();

    public DownloadCompletionChecker(DownloadCompleteCallback onDownloadCompleteListener) {
        this.callback = onDownloadCompleteListener;
        // The handler is bound to the main looper, so handleMessage and the repeating callback
        // both run on the main thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onDataSource(String filePath) {
        // An empty path keeps the previous originalUrl but registers nothing new.
        ProxyCacheManager.getInstance().unregisterListener(this);
        if (!TextUtils.isEmpty(filePath)) {
            originalUrl = filePath;
            ProxyCacheManager.getInstance().registerListener(this, originalUrl);
        }
        PreloadManager.getInstance().pause();
    }

    @Override
    public void onSourceReset(String path) {
        // A URL is filled in only when none is known, so a reset that follows onDataSource does
        // not replace the registered source.
        if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(originalUrl)) {
            originalUrl = path;
            ProxyCacheManager.getInstance().unregisterListener(this);
            ProxyCacheManager.getInstance().registerListener(this, originalUrl);
        }
    }


    @Override
    public void onPlayerSwitchedOut(int playerType) {
        // When MediaUtils.isAtLeastJellyBeanMr1() is false, this switch-out event takes the place
        // of the rendering-start info that onInfo handles.
        if (!MediaUtils.isAtLeastJellyBeanMr1()) {
            updateCacheState();

            if (visible) {
                isStored(originalUrl);
            }
        }
    }

    @Override
    public void onInfo(int what, int extra, boolean isPlaying) {
        // 首帧渲染或缓冲时暂停预加载
        if (MediaUtils.isAtLeastJellyBeanMr1() && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            updateCacheState();
        }

        // Visible playback reacts to the first rendered frame (only when isAtLeastJellyBeanMr1
        // holds). While playing, it also reacts to a buffering start or end code arriving in
        // either what or extra.
        if (visible && ((MediaUtils.isAtLeastJellyBeanMr1() && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                || (isPlaying && (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START ||
                extra == IMediaPlayer.MEDIA_INFO_BUFFERING_START ||
                what == IMediaPlayer.MEDIA_INFO_BUFFERING_END ||
                extra == IMediaPlayer.MEDIA_INFO_BUFFERING_END)
        ))) {
            isStored(originalUrl);
            PreloadManager.getInstance().pause();
        }

    }

    @Override
    public void onPlayerStarted(int playerType) {
        PreloadManager.getInstance().pause();

        isStored(originalUrl);

        refreshCacheState();
    }

    @Override
    public void onFirstFrame() {
        refreshCacheState();
    }

    @Override
    public void onReset() {
        ProxyCacheManager.getInstance().unregisterListener(this);
        originalUrl = null;
        // Clearing all messages and callbacks also stops the 200 ms completion loop and drops any
        // cache results still queued.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFinish() {
        onReset();
    }

    @Override
    public void setStateProbe(PlayerStateProbe stateProbe) {
        this.stateProbe = stateProbe;
    }

    private void updateCacheState() {
        MediaExecutor.getInstance().execute(() -> {
            // isCached runs off the main thread, and its result comes back as a message, so
            // handleMessage acts on it on the main thread.
            if (!ProxyCacheManager.getInstance().isCached(originalUrl)) {
                handler.sendEmptyMessage(MSG_DOWNLOADING_STATE_CHANGED);
            } else {
                handler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
            }
        });
    }


    /**
     * Uses originalUrl when it is set and falls back to the argument; isStored chooses its URL the
     * same way. Returns false when both are empty.
     */
    public boolean isDownloading(String url) {
        if (TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(url)) {
            return false;
        }
        String nextUrl = originalUrl;
        if (TextUtils.isEmpty(nextUrl)) {
            nextUrl = url;
        }
        return ProxyCacheManager.getInstance().isUrlInProgress(nextUrl);
    }


    public boolean isStored(String url) {
        if (TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(url)) {
            return false;
        }
        String nextUrl = originalUrl;
        if (TextUtils.isEmpty(nextUrl)) {
            nextUrl = url;
        }
        return ProxyCacheManager.getInstance().isUrlStored(nextUrl);
    }

    private void refreshCacheState() {
        MediaExecutor.getInstance().execute(() -> {
            if (ProxyCacheManager.getInstance().isCached(originalUrl)) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
            } else {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    private void checkDownloadComplete() {
        if (callback != null && !TextUtils.isEmpty(originalUrl)) {
            callback.onDownloadComplete();
        }
        handler.removeCallbacks(checkRunnable);
        // Calling removeCallbacks before postDelayed keeps only one pending repeat, even when
        // several triggers arrive within one interval.
        handler.postDelayed(checkRunnable, 200);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable, CacheStats cacheStats) {

        // Completion starts only on a full 100 percent report for the current source; reports for
        // other URLs are ignored.
        if (percentsAvailable == 100 && TextUtils.equals(url, originalUrl)) {
            checkDownloadComplete();
        }

        if (visible && ProxyCacheManager.getInstance().isUrlCompleted(originalUrl)) {
            isStored(originalUrl);
        }
    }



    @Override
    public void onCacheError(String url) {

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_DOWNLOAD_COMPLETE:

                checkDownloadComplete();

                break;
            case MSG_DOWNLOADING_STATE_CHANGED:


                // Download progress is queried only while playback is not visible.
                if (!visible) {

                    isDownloading(originalUrl);

                }

                break;
            case MSG_REFRESH:

                isStored(originalUrl);

                break;
        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onPlaybackChanged(boolean visible) {
        this.visible = visible;

        if (this.visible) {
            isStored(originalUrl);
        } else {
            isDownloading(originalUrl);
        }
    }

    /**
     * Starts the completion check that reschedules itself every 200 ms; stopCheck ends it.
     */
    public void startCheck() {
        checkDownloadComplete();
    }

    public void stopCheck() {
        handler.removeCallbacks(checkRunnable);
    }

    public void checkStored() {
        isStored(originalUrl);
    }

    public void recheckIfIdle() {
        if (stateProbe != null) {
            // Only a paused, prepared or stopped probe triggers the stored check; a null probe
            // does nothing.
            if (stateProbe.isPaused() || stateProbe.isPrepared() || stateProbe.isStopped()) {
                isStored(originalUrl);
            }
        }
    }

    public interface DownloadCompleteCallback {
        void onDownloadComplete();
    }

    private static final int MSG_DOWNLOAD_COMPLETE = 0;
    private static final int MSG_DOWNLOADING_STATE_CHANGED = 1;
    private static final int MSG_REFRESH = 2;
}
