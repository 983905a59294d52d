/*
 * Turns player lifecycle, info and error callbacks into calls on a PlaySession. The session is
 * built lazily from the current tid, path and pending error text, and is dropped after terminal
 * events so the next callback starts a new one. Two flags keep buffering start and end from
 * reaching the session around start, render-ready and seek; runnables posted to the main looper
 * clear them after 500 ms. A handler on the TimingLooper thread adds 100 to a counter every 100 ms
 * while the proxy cache reports the URL complete, and the counter is read when the player is
 * switched out.
 */
package com.baidu.nani.foundation.monitor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.event.PlayerEventListener.PlayerStateProbe;
import com.baidu.nani.foundation.player.error.ErrorRecorder;
import com.baidu.nani.foundation.player.state.PlaybackStateListener;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.host.TimingLooper;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.render.RenderView.RenderHolder;

import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放监控：跟踪缓冲与错误信息，并交由 {@link PlaySession} 处理。
 */
public class VideoMonitor implements PlayerEventListener, PlaybackStateListener {
  private String tid;
  private HostResolver hostResolver;
  private String originalPath;
  private String errorInfo;
  private PlaySession session;
  private String source;
  private String from;
  private PositionProvider positionProvider;
  private ErrorRecorder errorLog;

  private Handler mainHandler;
  private Handler progressHandler;
  private AtomicInteger progressCounter;
  /**
   * The tick and the start/stop methods share this lock, so a tick already taken off the queue
   * cannot reschedule itself after a stop.
   */
  private final Object progressLock = new Object();
  // Guarded by progressLock; ticks carrying an older value are ignored.
  private int progressGeneration;
  private static final int TYPE_VALID = 1;
  // while set, buffering start/end events are not passed to the session
  private boolean ignoreBuffering;
  private boolean ignoreBufferingAfterSeek;

  /**
   * Runs on the TimingLooper thread. A tick reschedules itself only while its generation is
   * current and the URL is fully cached, so the loop ends at the first failed check; e.g. 5 ticks
   * add 500.
   */
  private Handler.Callback progressCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      synchronized (progressLock) {
        if (msg.arg1 == progressGeneration
            && ProxyCacheManager.getInstance().isUrlCompleted(originalPath)) {
          progressCounter.addAndGet(100);
          progressHandler.sendMessageDelayed(
              progressHandler.obtainMessage(TYPE_VALID, progressGeneration, 0), 100);
        }
      }

      return false;
    }
  };
  private boolean wasVisible;

  /**
   * Flag resets post to the main looper, and progress ticks post to the shared TimingLooper.
   */
  public VideoMonitor(String source, String from) {
    this.source = source;
    this.from = from;
    errorLog = new ErrorRecorder();
    mainHandler = new Handler(Looper.getMainLooper());
    progressCounter = new AtomicInteger();
    progressHandler = new Handler(TimingLooper.getInstance().getLooper(), progressCallback);
  }

  public void setTid(String tid) {
    this.tid = tid;
  }

  public void setPositionProvider(PositionProvider secondsOnCallback) {
    positionProvider = secondsOnCallback;
  }

  public void setHostResolver(HostResolver hostDnsCallback) {
    this.hostResolver = hostDnsCallback;
  }

  @Override
  public String getName() {
    return getClass().getName();
  }

  @Override
  public void onDataSource(String path) {
    // An empty path gets a throwaway session that reports the url-empty code -44399 with player
    // type -300 and is then dropped; originalPath keeps its old value.
    if (TextUtils.isEmpty(path)) {
      session = new PlaySessionImpl(tid, path, null, source, from);
      session.reportError(-300, -44399, -44399, false, "");
      session = null;
    } else {
      // A new non-empty source closes the previous session and clears pending error text; the next
      // session is created lazily and picks up this path.
      if (session != null) {
        session.onCompleted();
        session = null;
      }
      errorInfo = null;
      originalPath = path;
    }
  }

  @Override
  public void onSourceReset(String pathOrUrl) {
    // restart goes to a session built with the previous path; the new path applies only to
    // sessions created afterwards.
    PlaySession session = ensureSession();
    if (session != null) {
      session.restart();
    }
    originalPath = pathOrUrl;
  }

  @Override
  public void onPause() {
    if (session != null) {
      session.onCompleted();
      session = null;
    }
    ensureSession();
    if (session != null) {
      session.release();
    }
  }

  @Override
  public void onProxyPath(String proxyPath) {
    PlaySession session = ensureSession();
    if (session != null) {
      session.setProxyPath(proxyPath);
    }
  }

  @Override
  public void onPlayerType(int playerType) {
    PlaySession session = ensureSession();
    if (session != null) {
      session.prepare(playerType, originalPath);
    }
  }

  @Override
  public void onPlayerAttached(IMediaPlayer player) {
    // Tracking starts even with no session; no session is created here, so onStarted may not be
    // forwarded.
    startProgressTracking();
    if (session != null) {
      session.onStarted();
    }
  }

  @Override
  public void onPlayerSwitchedOut(int playerType) {
    stopProgressTracking();
    // Below the version isAtLeastJellyBeanMr1 checks, the post-seek window opens here; otherwise
    // onInfo opens it on rendering start.
    if (!MediaUtils.isAtLeastJellyBeanMr1()) {
      ignoreBufferingForSeek();
    }
    if (session != null) {
      // Passes the tick counter, 100 per tick while the URL stayed fully cached, as the start
      // time.
      session.startPlayer(playerType, progressCounter.get());
    }
  }

  @Override
  public void onPlayerDetached(IMediaPlayer player) {
  }

  @Override
  public void onInfo(int what, int extra, boolean playWhenReady) {
    // Either what or extra may carry the buffering code. An event reaches the session only when
    // playback is wanted and neither flag is set.
    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START
        || extra == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
      if (session != null && !ignoreBuffering
          && !ignoreBufferingAfterSeek && playWhenReady) {
        session.onBufferStart();
      }
    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END
        || extra == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
      if (session != null && !ignoreBuffering
          && !ignoreBufferingAfterSeek && playWhenReady) {
        session.onBufferEnd();
        // A forwarded buffering end also clears both flags and cancels their pending resets.
        ignoreBuffering = false;
        ignoreBufferingAfterSeek = false;
        cancelDelayedCallbacks();
      }
    }

    if (MediaUtils.isAtLeastJellyBeanMr1()) {
      if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
        ignoreBufferingForSeek();
      }
    }
  }

  @Override
  public void onPlayerStarted(int playerType) {
    PlaySession session = ensureSession();
    if (session != null) {
      session.setPlayerType(playerType);
    }
  }

  @Override
  public void onStop() {
    stopProgressTracking();
    if (session != null) {
      session.resume();
    }
  }

  @Override
  public void onStart() {
    // Buffering events stay suppressed until resetIgnoreBuffering runs 500 ms after the latest
    // onRenderReady.
    ignoreBuffering = true;
  }

  @Override
  public void onRenderReady() {
    mainHandler.removeCallbacks(resetIgnoreBuffering);
    mainHandler.postDelayed(resetIgnoreBuffering, 500);
  }

  @Override
  public void onFirstFrame() {
    stopProgressTracking();
    if (session != null) {
      // Position and duration are 0 when no provider is set; the session is dropped even if
      // endPlayback did nothing.
      session.endPlayback(positionProvider == null ? 0 : positionProvider.getPosition(),
          positionProvider == null ? 0 : positionProvider.getDuration(), getHost());
    }
    session = null;
  }

  @Override
  public void onSeekComplete() {
    stopProgressTracking();
    // The session is dropped only when completePlayback returns true.
    if (session != null && session.completePlayback(
        positionProvider == null ? 0 : positionProvider.getPosition(),
        positionProvider == null ? 0 : positionProvider.getDuration(), getHost())) {
      session = null;
    }
  }

  @Override
  public void onRelease() {
    stopProgressTracking();
    if (session != null && session.completePlayback(
        positionProvider == null ? 0 : positionProvider.getPosition(),
        positionProvider == null ? 0 : positionProvider.getDuration(), getHost())) {
      session = null;
    }
  }

  @Override
  public void onPrepareFailed() {
    if (session != null) {
      // The session is kept after reporting, so later events still reach it.
      session.pausePlayback(positionProvider == null ? 0 : positionProvider.getPosition(),
          positionProvider == null ? 0 : positionProvider.getDuration(), getHost());
    }
    stopProgressTracking();
  }

  @Override
  public void onPlayerEvent(boolean handle, int what, int extra, int playerType) {
    if (session != null) {
      // The returned text becomes errorInfo for the next session. The log passed in is the one
      // from before this error was added, so e.g. "what:-10000  extra:-10023" appears only in
      // later reports.
      errorInfo = session.reportError(playerType, what, extra, handle,
          logError(session.getSessionId(), "what:" + what + "  extra:" + extra));
    }
    session = null;
  }

  @Override
  public void onError(int playerType, int what, int extra, String msg, int errorCode) {
    PlaySession session = ensureSession();
    if (session != null) {
      // errorCode is passed both as the type and as the error code.
      session.reportPlayerError(errorCode, msg, playerType, what, extra, errorCode);
    }
  }

  @Override
  public void setSurfaceHolder(RenderHolder holder) {
    if (session != null) {
      session.onRenderReady();
    }
  }

  @Override
  public void onDestroy() {
    if (session != null) {
      session.updatePosition(positionProvider == null ? 0 : positionProvider.getPosition(),
          positionProvider == null ? 0 : positionProvider.getDuration());
    }
    session = null;
  }

  @Override
  public void onReset() {
    // Clears per-video state and stops pending timers; the current session and both flags keep
    // their values.
    tid = null;
    errorInfo = null;
    originalPath = null;
    errorLog.clear();
    cancelDelayedCallbacks();
    stopProgressTracking();
  }

  @Override
  public void onFinish() {
    onReset();
  }

  @Override
  public void setStateProbe(PlayerStateProbe listener) {
  }

  public long getPlayPosition() {
    return session == null ? 0L : session.getPlayPosition();
  }

  @Override
  public void onPlaybackChanged(boolean visible) {
    if (visible) {
      wasVisible = true;
      PlaySession s = ensureSession();
      if (s != null) {
        s.onFinish();
      }
    } else {
      // A hide without a show before it is ignored, so repeated hides report progress at most
      // once.
      if (wasVisible) {
        wasVisible = false;
      } else {
        return;
      }
      if (session != null) {
        session.onProgress(positionProvider == null ? 0 : positionProvider.getPosition(),
            positionProvider == null ? 0 : positionProvider.getDuration(), getHost());
      }
      session = null;
    }
  }

  private String getHost() {
    // Empty without a resolver or a path; otherwise the URI host is passed to the resolver, and
    // that host is null for paths with no authority.
    return hostResolver == null ? "" : TextUtils.isEmpty(originalPath) ?
        "" : hostResolver.mapHost(Uri.parse(originalPath).getHost());
  }

  private PlaySession ensureSession() {
    if (session == null) {
      // errorInfo is cleared once used, so pending error text reaches only one new session.
      session = new PlaySessionImpl(tid, originalPath, errorInfo, source, from);
      errorInfo = null;
    }
    return session;
  }

  private String logError(String sessionId, String message) {
    // Returns the log as it was before this record, or "" when there is no recorder.
    String res = "";
    if (errorLog != null) {
      res = errorLog.toJson();
      errorLog.addRecord(sessionId, message);
    }
    return res;
  }

  private Runnable resetIgnoreBuffering = () -> ignoreBuffering = false;

  private void cancelDelayedCallbacks() {
    mainHandler.removeCallbacks(resetIgnoreBuffering);
    mainHandler.removeCallbacks(resetIgnoreSeek);
  }

  /**
   * A second call restarts the 500 ms window rather than adding a second reset.
   */
  private void ignoreBufferingForSeek() {
    ignoreBufferingAfterSeek = true;
    mainHandler.removeCallbacks(resetIgnoreSeek);
    mainHandler.postDelayed(resetIgnoreSeek, 500);
  }

  private Runnable resetIgnoreSeek = () -> ignoreBufferingAfterSeek = false;

  private Runnable stallRunnable = () -> {
    if (session != null) {
      session.setBuffering(false);
    }
  };

  private void startProgressTracking() {
    if (MediaUtilsProxyDelegate.getInstance().isStallDetectionEnabled()) {
      mainHandler.removeCallbacks(stallRunnable);
      mainHandler.postDelayed(stallRunnable, MediaUtilsProxyDelegate.getInstance().getStallTimeout());
    }

    if (!TextUtils.isEmpty(originalPath)) {
      synchronized (progressLock) {
        // The generation bump makes ticks already in flight be ignored; the counter restarts at 0
        // and the first tick is sent at once.
        progressGeneration++;
        progressHandler.removeMessages(TYPE_VALID);
        progressCounter.set(0);
        progressHandler.sendMessage(
            progressHandler.obtainMessage(TYPE_VALID, progressGeneration, 0));
      }
    }
  }

  private void stopProgressTracking() {
    mainHandler.removeCallbacks(stallRunnable);
    synchronized (progressLock) {
      // Every pending tick is removed, and a tick already waiting for the lock sees a stale
      // generation and stops.
      progressGeneration++;
      progressHandler.removeCallbacksAndMessages(null);
    }
  }

  public interface PositionProvider {
    long getPosition();

    long getDuration();
  }

  public interface HostResolver {
    String mapHost(String host);
  }
}
