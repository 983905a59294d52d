/*
 * Measures, on a TimingLooper handler thread, how much wall-clock time passes after a visible
 * start beyond the advance of the position reported by PlayPositionSource. getPosition exposes
 * that value, and getDuration exposes a cache-speed value taken from proxy cache reports.
 * startRecording saves the start time and source position, then polls every 200 ms until the
 * source position moves. First frame, seek completion, errors, player events, failed prepare,
 * release and reset all call resetPositionTimer, which cancels polling and zeroes the result 200
 * ms later. setIgnoreNextRecording lets one start be skipped.
 */
package com.baidu.nani.foundation.event.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.monitor.MonitorUtils;
import com.baidu.nani.foundation.monitor.VideoMonitor.PositionProvider;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.host.TimingLooper;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.proxy.CacheStats;
import com.baidu.nani.foundation.proxy.ProxyCacheListener;

import java.io.File;

/**
 * 播放位置跟踪器
 */
public class PlayPositionTracker extends PlayerEventAdapter implements Handler.Callback, PositionProvider, ProxyCacheListener {
    private long playPosition;
    private long startMillis;
    private PlayerStateProbe stateProbe;

    private Handler handler;
    private PlayPositionSource positionSource;
    private long cachedDuration;
    /**
     * The next startRecording consumes this flag: it returns without recording and clears the
     * flag.
     */
    private boolean ignoreNextRecording;
    /**
     * Source position captured by startRecording; polling waits for the source to move away from
     * it.
     */
    private long sourcePosition;
    private String originalUrl = null;


    public PlayPositionTracker(PlayPositionSource onCurrentPositionCallback) {
        this.positionSource = onCurrentPositionCallback;
        // Messages run on the TimingLooper thread, while startRecording writes the start values on
        // its caller's thread.
        this.handler = new Handler(TimingLooper.getInstance().getLooper(), this);
    }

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
        if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(originalUrl)) {
            originalUrl = path;
            ProxyCacheManager.getInstance().unregisterListener(this);
            ProxyCacheManager.getInstance().registerListener(this, originalUrl);
        }
    }

    @Override
    public void onPlayerStarted(int playerType) {
        if (stateProbe != null) {
            if (stateProbe.isPlaying() && stateProbe.isVisible()) {
                startRecording();
            }
        }
    }


    @Override
    public void onFirstFrame() {
        resetPositionTimer();
    }

    @Override
    public void onSeekComplete() {
        resetPositionTimer();
    }

    @Override
    public void onReset() {
        handler.removeMessages(MSG_UPDATE_POSITION);
        ProxyCacheManager.getInstance().unregisterListener(this);
        cachedDuration = 0;
        originalUrl = null;
        resetPositionTimer();
    }


    @Override
    public void onFinish() {
        onReset();
    }

    @Override
    public void onPrepareFailed() {
        resetPositionTimer();
    }

    @Override
    public void onPlayerEvent(boolean handle, int what, int extra, int playerType) {
        resetPositionTimer();
    }

    @Override
    public void onError(int errorPlayer, int what, int extra, String url, int type) {
        resetPositionTimer();
    }

    @Override
    public void onRelease() {
        resetPositionTimer();
    }

    @Override
    public void setStateProbe(PlayerStateProbe stateProbe) {
        this.stateProbe = stateProbe;
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable, CacheStats cacheSpeed) {
        long duration = MonitorUtils.computeCacheSpeed(cacheSpeed);
        // A result of -1 from computeCacheSpeed leaves the last duration in place.
        if (duration != -1) cachedDuration = duration;
    }

    @Override
    public void onCacheError(String url) {

    }

    @Override
    public long getDuration() {
        return cachedDuration;
    }

    @Override
    public long getPosition() {
        return playPosition;
    }

    private void resetPositionTimer() {
        handler.removeMessages(MSG_UPDATE_POSITION);
        handler.removeMessages(MSG_CLEAR_POSITION);
        // The delayed clear leaves the last measured position readable for 200 ms, and a
        // startRecording within that window cancels the clear.
        handler.sendEmptyMessageDelayed(MSG_CLEAR_POSITION, 200);
    }


    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == MSG_UPDATE_POSITION) {
            if (positionSource != null) {
                // A zero or unchanged source position means playback has not moved yet.
                if (positionSource.getPosition() != 0 && positionSource.getPosition() != sourcePosition) {
                    // Example: recording starts at 10000 ms with source position 0, and at 10600
                    // the source reports 400, so the position is 600 - 400 = 200 ms.
                    playPosition = System.currentTimeMillis() - startMillis -
                            (positionSource.getPosition() - sourcePosition);

                    // The upper bound is 86,400,000 ms, one day; any value outside [0, one day) is
                    // stored as 0.
                    if (playPosition < 0 || playPosition >= 24 * 60 * 60 * 1000) {
                        // 过滤异常值
                        playPosition = 0;
                    }

                    handler.removeMessages(MSG_UPDATE_POSITION);
                } else {

                    // While still waiting, the start time moves forward to now in two cases, so
                    // that time spent waiting is not counted. One is a prepared probe while
                    // MediaUtilsProxyDelegate reports logged in; the other is buffering while
                    // visible.
                    if ((stateProbe.isPrepared() && MediaUtilsProxyDelegate.getInstance().isLoggedIn()) ||
                            (stateProbe.isBuffering() && stateProbe.isVisible())) {
                        startMillis = System.currentTimeMillis();
                    }

                    handler.removeMessages(MSG_UPDATE_POSITION);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 200);
                }
            }
        } else if (msg.what == MSG_CLEAR_POSITION) {
            playPosition = 0;
            startMillis = 0;
        }
        return false;
    }


    public void setIgnoreNextRecording(boolean ignoreNextRecording) {
        this.ignoreNextRecording = ignoreNextRecording;
    }

    public void startRecording() {
        if (ignoreNextRecording) {
            ignoreNextRecording = false;
            return;
        }

        if (positionSource != null) {
            // Cancelling a pending clear keeps an earlier reset from zeroing the fresh start
            // values.
            handler.removeMessages(MSG_CLEAR_POSITION);
            startMillis = System.currentTimeMillis();
            playPosition = 0;
            sourcePosition = positionSource.getPosition();
            handler.removeMessages(MSG_UPDATE_POSITION);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 200);
        }
    }

    public interface PlayPositionSource {
        long getPosition();

    }

    private static final int MSG_UPDATE_POSITION = 1;

    private static final int MSG_CLEAR_POSITION = 2;

}
