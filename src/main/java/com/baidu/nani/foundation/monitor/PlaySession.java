/*
 * Per-playback record driven by VideoMonitor, which creates one lazily, feeds it lifecycle,
 * buffering, position and error events, and drops it after terminal calls.
 */
package com.baidu.nani.foundation.monitor;

import com.baidu.nani.foundation.player.monitor.progress.CacheProgressListener;

/**
 * {@link VideoMonitor} 使用的播放会话。
 */
public interface PlaySession extends CacheProgressListener {
  String getSessionId();

  long getPlayPosition();

  void prepare(int playerType, String path);

  void onStarted();

  void pausePlayback(long position, long duration, String host);

  void release();

  void resume();

  void restart();

  void startPlayer(int playerType, long startTime);

  void setPlayerType(int playerType);

  void setProxyPath(String proxyPath);

  void setBuffering(boolean buffering);

  /**
   * VideoMonitor keeps the returned text and hands it to the next session it creates.
   */
  String reportError(int playerType, int what, int extra, boolean internalError, String extraInfo);

  void reportPlayerError(int type, String desc, int playerType, int what, int extra, int errorCode);

  void onRenderReady();

  void onBufferStart();

  void onBufferEnd();

  void updatePosition(long position, long duration);

  void onCompleted();

  /**
   * A true result makes VideoMonitor drop this session; false keeps it for later events.
   */
  boolean completePlayback(long position, long duration, String host);

  String endPlayback(long position, long duration, String host);
}
