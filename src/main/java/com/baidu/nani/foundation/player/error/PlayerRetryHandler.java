package com.baidu.nani.foundation.player.error;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.proxy.CacheStats;
import com.baidu.nani.foundation.proxy.ProxyCacheListener;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放失败重试逻辑处理
 */

public class PlayerRetryHandler extends PlayerEventAdapter implements ProxyCacheListener {

    public interface Retryable {
        boolean canRetry();
    }

    public interface RetryStrategy {
        void onRetryOnce(IMediaPlayer player, int what, int extra, int code, int errorType);

        void onRetrySecond(IMediaPlayer player, int what, int extra, int code, int errorType);

        void onRetryThird(IMediaPlayer player, int what, int extra, int code, int errorType);

        void onRetryWithProxy(IMediaPlayer player, int what, int extra, int code, Uri remoteUrl, int errorType);
    }

    /**
     * retryCount counts only errors on direct urls. retryType holds the last branch taken: 20
     * local file, 21 local proxy, and 1, 3, 2 for the first, second and third direct retry.
     */
    private RetryStrategy retryStrategy;
    private int retryCount = 0;
    private IMediaPlayer.OnErrorListener errorListener;
    private int retryType = 0;
    /** Notifies the error listener that proxy playback failed */
    private Runnable retryRunnable = () -> {
        if (errorListener != null) {
            errorListener.onError(null, -90000, -90000);
        }
    };
    private Handler retryHandler;
    private String sourceUrl;

    private String proxyUrl;

    public PlayerRetryHandler(RetryStrategy strategy, IMediaPlayer.OnErrorListener listener) {
        retryStrategy = strategy;
        errorListener = listener;
        // Main looper, so the failure report is delivered on the main thread.
        retryHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * handle play error
     *
     * @param player player
     * @param type   main error code
     * @param what   first error code
     * @param extra  second error code
     * @param uri    playing url
     * @return true if retry could be handled
     */
    public boolean onPlayerError(IMediaPlayer player, int type, int what, int extra, Uri uri) {

        boolean canRetry = false;
        // Nothing is retried until onDataSource or onSourceReset has set a source url.
        if (retryStrategy != null && uri != null && !TextUtils.isEmpty(sourceUrl)) {
            String url = uri.toString();
            // Local files and local proxy urls always retry with the source url through
            // onRetryWithProxy. These retries do not raise retryCount, so this method puts no
            // limit on them.
            if (!MediaUtils.isRemoteUrl(url)) {
                retryType = 20;
                canRetry = true;
                retryStrategy.onRetryWithProxy(player, type, what, extra, Uri.parse(sourceUrl), retryType);
            } else if (MediaUtils.isLocalProxyUrl(url)) {
                retryType = 21;
                canRetry = true;
                retryStrategy.onRetryWithProxy(player, type, what, extra, Uri.parse(sourceUrl), retryType);
            } else {
                // retryCount grows even when the type does not match, so that attempt is used up.
                // The first and second retries need type -200, and the third also accepts -400.
                // From the fourth error on, false is returned until resetRetry.
                retryCount++;
                if (retryCount <= 1) {
                    if (type == -200) {
                        retryType = 1;
                        canRetry = true;
                        retryStrategy.onRetryOnce(player, type, what, extra, retryType);
                    }
                } else if (retryCount <= 2) {
                    if (type == -200) {
                        retryType = 3;
                        canRetry = true;
                        retryStrategy.onRetrySecond(player, type, what, extra, retryType);
                    }
                } else if (retryCount <= 3) {
                    if (type == -200
                            || type == -400) {
                        retryType = 2;
                        canRetry = true;
                        retryStrategy.onRetryThird(player, type, what, extra, retryType);
                    }
                }
            }
        }
        return canRetry;
    }

    /**
     * Called from onReset; until then counts carry over across errors.
     */
    public void resetRetry() {
        retryCount = 0;
        retryType = 0;
    }

    public int getRetryType() {
        return retryType;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override PlayerEventAdapter
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onDataSource(String originalUrl) {
        // Unregistering first keeps this listener on the newest source only. An empty url leaves
        // it unregistered and keeps the old sourceUrl.
        ProxyCacheManager.getInstance().unregisterListener(this);
        if (!TextUtils.isEmpty(originalUrl)) {
            sourceUrl = originalUrl;
            ProxyCacheManager.getInstance().registerListener(this, sourceUrl);
        }
    }

    @Override
    public void onSourceReset(String originalUrl) {
        // Fills in a missing source only; an existing sourceUrl is kept.
        if (!TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = originalUrl;
            ProxyCacheManager.getInstance().unregisterListener(this);
            ProxyCacheManager.getInstance().registerListener(this, sourceUrl);
        }
    }

    @Override
    public void onProxyPath(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    @Override
    public void onPlayerAttached(IMediaPlayer player) {
        //retry proxy error after attached
        scheduleRetry(retryType == 3 || retryType == 2);
    }

    /**
     * This and the events below cancel the pending failure report.
     */
    @Override
    public void onPlayerSwitchedOut(int lastType) {
        cancelRetry();
    }

    @Override
    public void onStop() {
        cancelRetry();
    }

    @Override
    public void onFirstFrame() {
        cancelRetry();
    }

    @Override
    public void onSeekComplete() {
        cancelRetry();
    }

    @Override
    public void onPlayerEvent(boolean handled, int type, int code, int internalCode) {
        cancelRetry();
    }

    @Override
    public void onPrepareFailed() {
        cancelRetry();
    }

    @Override
    public void onRelease() {
        cancelRetry();
    }

    @Override
    public void onReset() {
        // Cache callbacks stop before the retry state is cleared.
        ProxyCacheManager.getInstance().unregisterListener(this);
        cancelRetry();
        resetRetry();

    }

    @Override
    public void onFinish() {
        onReset();
    }

    @Override
    public void setStateProbe(PlayerEventListener.PlayerStateProbe probe) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Internal implement
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Schedules the proxy failure callback after attach, with a doubled delay if requested
     */
    private void scheduleRetry(boolean doubleThreshold) {
        long retryDelay;
        // Posts only on low-end devices playing a local file or a local proxy url. Otherwise
        // nothing is posted and an earlier post is not removed.
        if (MediaUtilsProxyDelegate.getInstance().isLowEndDevice()
                && (!MediaUtils.isRemoteUrl(proxyUrl) || MediaUtils.isLocalProxyUrl(proxyUrl))) {
            retryHandler.removeCallbacks(retryRunnable);
            if (doubleThreshold) {
                // The delay in milliseconds is getMemoryClass, e.g. 256 gives 256 ms, or 512 ms
                // when doubled.
                retryDelay = MediaUtilsProxyDelegate.getInstance().getMemoryClass() * 2;
            } else {
                retryDelay = MediaUtilsProxyDelegate.getInstance().getMemoryClass();
            }
            retryHandler.postDelayed(retryRunnable, retryDelay);
        }
    }

    /**
     * Cancels the scheduled proxy failure callback
     */
    private void cancelRetry() {
        retryHandler.removeCallbacks(retryRunnable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override ProxyCacheListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCacheAvailable(File cache, String url, int percentsAvailable, CacheStats cacheSpeed) {

    }

    @Override
    public void onCacheError(String sourceUrl) {
        // notify proxy failed for the current source
        if (errorListener != null) {
            // Errors for other sources sharing the proxy are ignored.
            if (TextUtils.equals(this.sourceUrl, sourceUrl)) {

                errorListener.onError(null, -90003,
                        -90003);

            }
        }
    }
}
