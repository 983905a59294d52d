/*
 * Hosts a TextureView-based video player inside a FrameLayout and drives an IMediaPlayer through
 * two state fields: playState (what the player is in) and targetState (what the caller asked for).
 * openPath resolves the address and calls openVideo. That call only proceeds once a surface
 * callback has supplied renderHolder; onPrepared or onSurfaceChanged then start playback if
 * targetState asks for it. Player errors go through PlaybackErrorHandler, which may call back into
 * onRetry, onRetryWithUri or onRetryForced to rebuild the player, and unhandled errors reach the
 * caller's listener. A TbEvent release request tears the player down and marks PLAYER_RELEASE so a
 * later start() reopens the same path, while statistics, watch time, a wake lock and MainHandler
 * timeouts are kept in step.
 */
package com.baidu.nani.corelib.play;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.baidu.nani.corelib.AppResources;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitch2;
import com.baidu.nani.corelib.stats.PlayStatistics;
import com.baidu.nani.corelib.stats.PlayStatisticsRecord;
import com.baidu.nani.corelib.play.error.ErrorRecorder;
import com.baidu.nani.corelib.play.error.PlaybackErrorHandler;
import com.baidu.nani.corelib.play.error.PlaybackErrorListener;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.StringUtils2;

import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 对视频进行播放，支持少量的TextureView和MediaController的播放控制函数
 */
public class QuickVideoView extends FrameLayout implements MediaController.MediaPlayerControl, PlaybackErrorListener {
    /**
     * Called on completion only when looping is on, after the player has been sought to 0 and
     * restarted.
     */
    public interface LoopingListener {
        void onLoop();
    }

    /**
     * Notified at the end of onReleaseEvent, after the player is released and a fresh render view
     * has been installed.
     */
    public interface IrresistibleReleaseListener {
        void onIrresistibleRelease();
    }

    /**
     * Resolved address actually given to the player; onRetryWithUri may replace it while videoPath
     * keeps the original.
     */
    private Uri videoUri;
    /**
     * Passed to setDataSource; prepareSource sets it, reopenVideo reuses whatever was last set.
     */
    private Map<String, String> headers;
    private int videoWidth, videoHeight;      // 视频真实大小
    /**
     * Set in onSurfaceChanged and compared with the video size when the render view must wait for
     * a resize before starting.
     */
    private int surfaceWidth, surfaceHeight;  // TextureView大小
    /**
     * Kept so that a render view created later receives the last reported rotation in
     * setRenderView.
     */
    private int videoRotation;

    // 构造播放器的参数
    private boolean forceAndroidPlayer;
    /**
     * Reset to 0 on each openVideo and updated by the buffering listener.
     */
    private int bufferPercent;

    // All the stuff we need for playing and showing a video
    private RenderView renderView;

    /**
     * Application context used for audio focus requests and setDataSource.
     */
    private Context appContext;

    // 回调Listener
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private LoopingListener loopingListener;
    private IrresistibleReleaseListener irresistibleReleaseListener;

    // 播放器状态
    public static final int PLAYER_ERROR = -1;          // 错误状态
    public static final int PLAYER_IDLE = 0;            // prepareAsync前
    public static final int PLAYER_PREPARING = 1;       // prepareAsync开始后，出现onPrepared之前
    public static final int PLAYER_PREPARED = 2;        // onPrepared后
    public static final int PLAYER_RUNNING = 3;         // 开始播放
    public static final int PLAYER_PAUSED = 4;          // 暂停播放
    public static final int PLAYER_COMPLETED = 5;       // 播放完成
    public static final int PLAYER_RELEASE = 6;         // 播放器释放

    /**
     * playState follows the player; targetState records the requested state so asynchronous
     * callbacks (onPrepared, onSurfaceChanged) know whether to call start().
     */
    private int playState = PLAYER_IDLE;
    private int targetState = PLAYER_IDLE;

    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroyed; openVideo does nothing while it
     * is null, so opening waits for a surface.
     */
    private RenderView.RenderHolder renderHolder = null;
    private IMediaPlayer mediaPlayer = null;

    // recorders
    private PlaybackMonitor playbackMonitor;
    private PlaybackErrorHandler errorHandler;
    private WatchTimer watchTimer;
    private ErrorRecorder errorRecorder;
    private PlayStatistics playStatistics; // 埋点
    /**
     * Consumed by getOrCreateStatistics, which hands it to the next new record and then clears it.
     */
    private String statRecordId; // 最后一次错误记录返回的ID
    private String threadId; // 视频的tid
    private String videoPath; // 记录openPath打开的原始url，reopen用

    /**
     * Not reference counted, so one release frees it however many times start() acquired it.
     */
    private PowerManager.WakeLock wakeLock;

    // 播放控制相关
    private boolean canPauseFlag = true;
    /**
     * Only read by canSeekBackward and canSeekForward; nothing in this class changes these flags.
     */
    private boolean canSeekBackwardFlag = true;
    private boolean canSeekForwardFlag = true;
    // 循环播放相关
    private boolean looping = false;

    private int seekWhenPrepared; // 自动调用seekTo，例如onPrepared时从上次播放位置开始播放

    /**
     * Every constructor ends in initPlayer.
     */
    public QuickVideoView(Context context) {
        super(context);
        initPlayer(context);
    }

    public QuickVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public QuickVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }

    /**
     * At construction mediaPlayer is still null, so createRenderView only adds a fresh texture
     * view. A failure creating the wake lock is only logged and leaves wakeLock null, which every
     * user of it checks.
     */
    private void initPlayer(Context context) {
        appContext = context.getApplicationContext();
        createRenderView();
        videoWidth = 0;
        videoHeight = 0;
        playState = PLAYER_IDLE;
        targetState = PLAYER_IDLE;

        errorHandler = new PlaybackErrorHandler(this);
        watchTimer = new WatchTimer();
        errorRecorder = new ErrorRecorder();
        playbackMonitor = new PlaybackMonitor();
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "QuickVideoView_WakeLock");
                wakeLock.setReferenceCounted(false);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        setBackgroundColor(context.getResources().getColor(AppResources.color.cp_bg_line_k));
    }

    /**
     * 新建渲染组件
     */
    private void createRenderView() {
        // 仅支持TextureView
        TextureRenderView rnView = new TextureRenderView(getContext());
        // With a live player, the new view's holder is bound directly and given the player's
        // current video size.
        if (mediaPlayer != null) {
            rnView.getSurfaceHolder().bindToMediaPlayer(mediaPlayer);
            rnView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        setRenderView(rnView);
    }

    /**
     * 替换渲染组件
     */
    private void setRenderView(RenderView rnView) {
        // The display is cleared and the callback removed before the old view is taken out, so the
        // outgoing surface's destruction never reaches renderCallback.
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            View renderUIView = renderView.getView();
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
            removeView(renderUIView);
        }

        // A null view just removes the current one.
        if (rnView == null) {
            return;
        }

        renderView = rnView;
        if (videoWidth > 0 && videoHeight > 0) {
            rnView.setVideoSize(videoWidth, videoHeight);
        }

        View renderUIView = renderView.getView();
        // WRAP_CONTENT and centred, so the render view sizes itself from the video size it is
        // given.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);
        renderView.addRenderCallback(renderCallback);
        // Reapplies the last known rotation to the new view.
        renderView.setVideoRotation(videoRotation);
    }

    /**
     * Records threadId, resets the error handler, rejects an empty path or a remote path without
     * network, then prepares the source. Timeouts are scheduled after prepareSource because
     * scheduleTimeouts inspects the videoUri that prepareSource resolves.
     */
    public void openPath(String path, String threadId) {
        // 设置视频播放
        this.threadId = threadId;

        // reset
        if (errorHandler != null) {
            errorHandler.stop();
            errorHandler.reset();
        }

        // 无视频播放地址
        if (TextUtils.isEmpty(path)) {
            // An empty path only writes a one-off error record (-300 is the type getPlayerType
            // reports with no player) and discards it; no player is created and no listener is
            // called.
            playStatistics = new PlayStatisticsRecord(null, path, null);

            playStatistics.recordError(-300, -44399, -44399, "play_list", false, "");
            playStatistics = null;
            return;
        }

        // 无网络
        if (!NetworkUtil.isNetConnected() && !PlaybackErrorHandler.isLocalPath(path)) {
            // With no network the caller's error listener gets -10000 with a null player, and no
            // state or player is touched.
            if (errorListener != null) {
                errorListener.onError(null, -10000, -10000);
            }
            return;
        }

        // 进行播放初始化
        statRecordId = null;
        // Cleared so a new source tries the ijk player first even after a forced fallback.
        forceAndroidPlayer = false;

        prepareSource(path, null, false);

        scheduleTimeouts();
    }

    /**
     * 准备播放数据源
     */
    private void prepareSource(String path, Map<String, String> headers, boolean isRetry) {
        if (playStatistics != null) {
            playStatistics.close();
            playStatistics = null;
        }
        // 记录原始url
        videoPath = path;
        if (getOrCreateStatistics(Uri.parse(path)) != null) {
            playStatistics.markSourceSwitch();
        }

        // 从视频播放地址中获取实际播放的地址URI
        videoUri = Uri.parse(VideoUriResolver.getInstance().resolve(path));
        if (getOrCreateStatistics(videoUri) != null) {
            playStatistics.setVideoUrl(videoUri.toString());
        }
        this.headers = headers;
        seekWhenPrepared = 0;

        openVideo();
    }

    /**
     * Used by start() after a release event; reuses videoPath, headers and seekWhenPrepared.
     * Timeouts are scheduled before videoUri is re-resolved, so the first-timeout check sees the
     * URI from the previous open.
     */
    private void reopenVideo() {
        // reset
        if (errorHandler != null) {
            errorHandler.stop();
            errorHandler.reset();
        }

        // 进行播放初始化
        statRecordId = null;
        forceAndroidPlayer = false;

        scheduleTimeouts();

        if (playStatistics != null) {
            playStatistics.close();
            playStatistics = null;
        }

        if (getOrCreateStatistics(Uri.parse(videoPath)) != null) {
            playStatistics.markReopen();
        }

        // 从视频播放地址中获取实际播放的地址URI
        videoUri = Uri.parse(VideoUriResolver.getInstance().resolve(videoPath));
        if (getOrCreateStatistics(videoUri) != null) {
            playStatistics.setVideoUrl(videoUri.toString());
        }
        openVideo();
    }

    /**
     * Stops and releases the player, resets both states, abandons audio focus, turns looping off,
     * stops the error handler and resets the watch timer. Timeouts and the wake lock are handled
     * even when no player exists. Unlike releaseMediaPlayer it does not pass the player to
     * PlayerRegistry and leaves playStatistics as it is.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = PLAYER_IDLE;
            targetState = PLAYER_IDLE;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // Matches the requestAudioFocus(null, ...) made in openVideo.
            am.abandonAudioFocus(null);
            looping = false;
            if (errorHandler != null) {
                errorHandler.stop();
            }
            if (watchTimer != null) {
                watchTimer.reset();
            }
        }
        cancelTimeouts();
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * 创建IjkMediaPlayer和IMediaPlayer，初始化相关参数和状态
     */
    private void openVideo() {
        // Both the resolved URI and a surface holder are required; whichever arrives last
        // (openPath or onSurfaceCreated) triggers the actual open.
        if (videoUri == null || renderHolder == null) {
            return;
        }
        LogUtil.log("openVideo  openVideo");

        // release
        releaseMediaPlayer(false);

        // 申请焦点
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            // 创建IjkMediaPlayer/IMediaPlayer，设置相关回调
            mediaPlayer = createMediaPlayer(forceAndroidPlayer);
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            mediaPlayer.setOnSubErrorListener(internalSubErrorListener);
            // 重置缓冲百分比
            bufferPercent = 0;
            // 设置数据源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(appContext, videoUri, headers);
            }

            // The surface is bound before prepareAsync so frames have somewhere to render once
            // prepared.
            bindDisplay(mediaPlayer, renderHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; preparedHandler moves playState to PLAYER_PREPARED later.
            mediaPlayer.prepareAsync();
            // 准备开始播放
            playState = PLAYER_PREPARING;
            PlayerRegistry.getInstance().track(mediaPlayer);
        } catch (Throwable ex) {
            // 播放器创建或初始化失败
            playState = PLAYER_ERROR;
            targetState = PLAYER_ERROR;
            // A creation failure is routed through the same error path as an asynchronous player
            // error, so the error handler may retry or the caller's listener is told.
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 进行播放异常的处理
     *
     * @return 是否已经处理了错误
     */
    private boolean handlePlayerError(IMediaPlayer mp, int what, int extra) {
        // Only a handled error is recorded. recordError's returned ID is kept in statRecordId and
        // the current record is dropped, so the next getOrCreateStatistics starts a new record
        // linked to this error. Unhandled errors are not recorded here.
        boolean ret = false;
        if (errorHandler != null) {
            ret = errorHandler.handleError(mp, getPlayerType(), what, extra, videoUri);
        }

        if (playStatistics != null && ret) {
            statRecordId = playStatistics.recordError(getPlayerType(), what, extra, "play_list", ret, recordStatistics(
                    playStatistics.getRecordId(), "" + extra, playStatistics.getExtraInfo()));
            playStatistics = null;
        }
        return ret;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    /**
     * 绑定数据源和显示组件：或使用RenderView中的RenderHolder，或使用空holder
     */
    private void bindDisplay(IMediaPlayer mp, RenderView.RenderHolder holder) {
        // A null holder detaches the display rather than leaving a stale surface bound.
        if (mp == null) {
            return;
        }

        if (holder == null) {
            mp.setDisplay(null);
        } else {
            holder.bindToMediaPlayer(mp);
        }
    }

    /**
     * forceReset decides whether targetState is cleared as well. Retries and surface loss pass
     * false so a requested play resumes after reopening; onReleaseEvent passes true. The wake lock
     * is released even when there is no player.
     */
    public void releaseMediaPlayer(boolean forceReset) {
        if (mediaPlayer != null) {
            PlayerRegistry.getInstance().track(mediaPlayer);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = PLAYER_IDLE;
            if (forceReset) {
                targetState = PLAYER_IDLE;
            }

            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    public void start() {
        // In a playable state the player starts, along with statistics and the watch timer. After
        // a release event with a known path and thread ID the video is reopened. In any other
        // state (idle, preparing) only targetState is set, and onPrepared or onSurfaceChanged
        // calls start() later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playState = PLAYER_RUNNING;
            if (getOrCreateStatistics(videoUri) != null) {
                playStatistics.onPlay(getPlayerType());
            }
            if (watchTimer != null) {
                watchTimer.start();
            }
        }
        else if (!StringUtils2.isEmpty(videoPath) &&
                !StringUtils2.isEmpty(threadId) &&
                playState == PLAYER_RELEASE &&
                targetState == PLAYER_RELEASE) {
            // reopenVideo leaves playState at PLAYER_PREPARING; the targetState set below makes
            // onPrepared start it.
            reopenVideo();
        }
        try {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        targetState = PLAYER_RUNNING;
    }

    @Override
    public void pause() {
        // Only a playing player is paused, and its timeouts are cancelled. targetState is still
        // set to PLAYER_PAUSED, which stops a pending auto-start in onPrepared or
        // onSurfaceChanged.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            cancelTimeouts();
            mediaPlayer.pause();
            playState = PLAYER_PAUSED;
            if (playStatistics != null) {
                playStatistics.onPause();
            }
            if (watchTimer != null) {
                watchTimer.pause();
            }
        }
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        targetState = PLAYER_PAUSED;
    }

    @Override
    public int getDuration() {
        // Returns -1 while no prepared player exists; getCurrentPosition returns 0 in the same
        // case.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is stored and applied by onPrepared or onSurfaceChanged.
        // An immediate seek tells the monitor, which hears of the end through
        // internalSeekCompleteListener.
        if (isInPlaybackState()) {
            if (playbackMonitor != null) {
                playbackMonitor.onSeekStart();
            }
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Reports the last buffering update only while a player exists.
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        // True for PREPARED, RUNNING, PAUSED and COMPLETED with a player present. After a release
        // event mediaPlayer is null, so PLAYER_RELEASE counts as not playable.
        return (mediaPlayer != null &&
                playState != PLAYER_ERROR &&
                playState != PLAYER_IDLE &&
                playState != PLAYER_PREPARING);
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    @Override
    public int getAudioSessionId() {
        // Always 0; no session ID is exposed.
        return 0;
    }

    // 内部注册到MediaPlayer的监听器
    IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    // The size is read back from the player rather than from the callback
                    // arguments, and a zero dimension leaves the render view unchanged.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    if (videoWidth != 0 && videoHeight != 0 && renderView != null) {
                        renderView.setVideoSize(videoWidth, videoHeight);
                    }
                }
            };

    IMediaPlayer.OnPreparedListener preparedHandler =
            new IMediaPlayer.OnPreparedListener() {
                // Timeouts are cancelled because preparation succeeded. The caller's prepared
                // listener runs before the pending seek and auto-start. Start happens only if
                // targetState is RUNNING and the view need not wait, or the surface already
                // matches. Example: a 720x1280 video on a 1080x1920 surface that must wait does
                // not start here; onSurfaceChanged starts it once it reports 720x1280.
                public void onPrepared(IMediaPlayer mp) {
                    cancelTimeouts();
                    playState = PLAYER_PREPARED;

                    // init playback monitor
                    if (playbackMonitor != null) {
                        playbackMonitor.onPrepared();
                    }

                    if (playStatistics != null) {
                        playStatistics.onPrepared(getPlayerType());
                    }
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mediaPlayer);
                    }

                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    // playState is already PREPARED, so seekTo seeks immediately and clears
                    // seekWhenPrepared.
                    int seekToPosition = seekWhenPrepared;
                    if (seekToPosition != 0) {
                        seekTo(seekToPosition);
                    }
                    if (videoWidth != 0 && videoHeight != 0) {
                        if (renderView != null) {
                            renderView.setVideoSize(videoWidth, videoHeight);
                            // We are waiting for the resize 'notification'?
                            // we got all we need, start playing
                            if (!renderView.shouldWaitForResize() || surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                                if (targetState == PLAYER_RUNNING) {
                                    start();
                                }
                            }
                        }
                    } else {
                        // We don't know the video size yet, but should start anyway. The video size might be reported
                        // to us later.
                        if (targetState == PLAYER_RUNNING) {
                            start();
                        }
                    }
                }
            };

    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // Finishes and drops the current record. When looping, a new record is created to log the
        // completion, then seekTo(0) and start() restart the video; this works because COMPLETED
        // counts as a playable state. The caller's completion listener is not called while
        // looping.
        public void onCompletion(IMediaPlayer mp) {
            playState = PLAYER_COMPLETED;
            targetState = PLAYER_COMPLETED;
            if (playStatistics != null) {
                playStatistics.finish("play_list");
                playStatistics = null;
            }

            if (watchTimer != null) {
                watchTimer.stop();
            }
            // 视频循环播放功能实现
            if (looping) {
                if (getOrCreateStatistics(videoUri) != null) {
                    playStatistics.recordCompletion(getPlayerType(), getOriginalPath());
                }
                // 从头开始播放
                seekTo(0);
                start();
                if (loopingListener != null) {
                    loopingListener.onLoop();
                }
            } else {
                // 回调给用户
                if (completionListener != null) {
                    completionListener.onCompletion(mediaPlayer);
                }
            }
        }
    };

    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            if (infoListener != null) {
                infoListener.onInfo(mp, arg1, arg2);
            }

            if (playbackMonitor != null) {
                playbackMonitor.onInfo(arg1, arg2, playStatistics);
            }

            if (arg1 == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                videoRotation = arg2;
                if (renderView != null) {
                    renderView.setVideoRotation(arg2);
                }
            }

            return true;
        }
    };

    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        // Both states become PLAYER_ERROR. A handled error stops here, otherwise the caller's
        // listener is tried; the method returns true whatever the outcome.
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            LogUtil.error("Error: " + framework_err + "," + impl_err);
            playState = PLAYER_ERROR;
            targetState = PLAYER_ERROR;
            // 已处理错误时，不回调给用户
            boolean handled = handlePlayerError(mp, framework_err, impl_err);
            if (handled) {
                return true;
            }

            /* Otherwise, pass-through to our own error listener */
            if (errorListener != null && errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                return true;
            }

            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new
            IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    if (playbackMonitor != null) {
                        playbackMonitor.onSeekComplete();
                    }
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(mp);
                    }
                }
            };

    private IMediaPlayer.OnBufferingUpdateListener internalBufferingUpdateListener = new IMediaPlayer
            .OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Kept only for getBufferPercentage.
            bufferPercent = percent;
        }
    };

    private IMediaPlayer.OnSubErrorInfoListener internalSubErrorListener = new IMediaPlayer.OnSubErrorInfoListener() {
        @Override
        public void onSubError(int what, int extra, String msg) {
            // 子错误记录至statistics
            if (playStatistics != null) {
                playStatistics.onSubError(what, extra, msg);
            }
        }
    };

    @Override
    public void onRetryWithUri(IMediaPlayer mp, int errorPlayer, int what, int extra, Uri newUri, int retryReason) {
        if (mediaPlayer == null || newUri == null || TextUtils.isEmpty(newUri.toString())) {
            return;
        }
        videoUri = newUri;
        // 按照newUri重新播放
        releaseMediaPlayer(false);
        openVideo();

        if (getOrCreateStatistics(videoUri) != null) {
            playStatistics.onError(retryReason, videoUri.toString(), errorPlayer, what, extra, retryReason);
        }
    }

    @Override
    public void onRetry(IMediaPlayer mp, int errorPlayer, int what, int extra, int retryReason) {
        if (mediaPlayer == null || videoUri == null || TextUtils.isEmpty(videoUri.toString())) {
            return;
        }

        releaseMediaPlayer(false);
        openVideo();
        if (getOrCreateStatistics(videoUri) != null) {
            playStatistics.onError(retryReason, videoUri.toString(), errorPlayer, what, extra, retryReason);
        }
    }

    @Override
    public void onRetryForced(IMediaPlayer mp, int errorPlayer, int what, int extra, int retryReason) {
        if (mediaPlayer == null || videoUri == null || TextUtils.isEmpty(videoUri.toString())) {
            return;
        }

        // 强制用AndroidMediaPlayer重试
        releaseMediaPlayer(false);
        forceAndroidPlayer = true;
        openVideo();
        if (getOrCreateStatistics(videoUri) != null) {
            playStatistics.onError(retryReason, videoUri.toString(), errorPlayer, what, extra, retryReason);
        }
    }

    /**
     * Builds and configures an IjkMediaPlayer unless the framework player is forced; any Throwable
     * while doing so falls back to AndroidMediaPlayer. With a null videoUri and no forcing it
     * returns null, which openVideo avoids by checking videoUri first. start-on-prepared 0 makes
     * the player wait for an explicit start(), which the targetState logic relies on.
     */
    public IMediaPlayer createMediaPlayer(boolean forceAndroidMediaPlayer) {
        IMediaPlayer mediaPlayer;
        if (!forceAndroidMediaPlayer) {
            IjkMediaPlayer ijkMediaPlayer = null;
            try {
                if (videoUri != null) {
                    ijkMediaPlayer = new IjkMediaPlayer();
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer
                            .SDL_FCC_RV32);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
                }
                mediaPlayer = ijkMediaPlayer;
            } catch (Throwable e) {
                mediaPlayer = new AndroidMediaPlayer();
            }
        } else {
            mediaPlayer = new AndroidMediaPlayer();
        }
        return mediaPlayer;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * -300 with no player, -200 for ijk, -100 otherwise; this code is passed to statistics and the
     * error handler as the player type.
     */
    public int getPlayerType() {
        if (mediaPlayer == null) {
            return -300;
        }

        if (mediaPlayer instanceof IjkMediaPlayer) {
            return -200;
        }

        return -100;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TbEvent.unRegister(this);
        if (playbackMonitor != null) {
            playbackMonitor.release();
        }
        if (errorHandler != null) {
            errorHandler.stop();
        }
        VideoUriResolver.getInstance().release(videoPath);
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    public String getOriginalPath() {
        return videoPath;
    }

    public void setOnLoopingListener(LoopingListener onLoopingListener) {
        this.loopingListener = onLoopingListener;
    }

    public long getWatchDuration() {
        // Returns 0 only when there is no watch timer.
        return watchTimer != null ? watchTimer.getElapsedTime() : 0;
    }

    /**
     * Returns the ErrorRecorder's previous record ID and then records this error, so the previous
     * ID is what recordError receives.
     */
    private String recordStatistics(String itemId, String errorCode, String subError) {
        String lastRecordId = "";
        if (errorRecorder != null) {
            lastRecordId = errorRecorder.getLastRecordId();
            errorRecorder.record(itemId, errorCode, subError);
        }
        return lastRecordId;
    }

    public boolean isPaused() {
        return playState == PLAYER_PAUSED;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // 渲染组件不可渲染时跳过测量
        if (child instanceof TextureRenderView && renderView != null && !renderView.isRenderable()) {
            return;
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    public boolean isIdle() {
        // Only openPath with a non-empty path sets videoPath and nothing in this class clears it,
        // so after one successful open this stays false.
        return playState == PLAYER_IDLE &&
                StringUtils2.isEmpty(videoPath) &&
                StringUtils2.isEmpty(threadId);
    }

    /**
     * RenderHolder生命周期监听
     */
    RenderView.RenderCallback renderCallback = new RenderView.RenderCallback() {
        public void onSurfaceChanged(RenderView.RenderHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != renderView) {
                LogUtil.warn("onSurfaceChanged: unmatched render callback\n");
                return;
            }

            // Starts, after any pending seek, only when play was requested and the surface size is
            // acceptable; start() in a non-playable state just keeps targetState.
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == PLAYER_RUNNING);
            boolean hasValidSize = !renderView.shouldWaitForResize() || (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        public void onSurfaceCreated(RenderView.RenderHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                LogUtil.warn("onSurfaceCreated: unmatched render callback\n");
                return;
            }

            // An existing player is moved onto the new surface. With no player, a pending source
            // is opened unless a release event put the view in PLAYER_RELEASE; then it waits for
            // start() to reopen.
            renderHolder = holder;
            if (mediaPlayer != null) {
                bindDisplay(mediaPlayer, holder);
            }
            else if (playState != PLAYER_RELEASE) {
                if (getOrCreateStatistics(videoUri) != null) {
                    playStatistics.onSurfaceReady();
                }
                openVideo();
            }
        }

        public void onSurfaceDestroyed(RenderView.RenderHolder holder) {
            // Timeouts are cancelled before the holder check, so even a stale view's destruction
            // cancels them.
            cancelTimeouts();
            if (holder.getRenderView() != renderView) {
                LogUtil.warn("onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            renderHolder = null;
            // forceReset is false so targetState survives and the next surface's open can
            // auto-start.
            releaseMediaPlayer(false);

            if (playStatistics != null && playStatistics.shouldDrop("")) {
                playStatistics = null;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TbEvent.register(this);
    }

    /**
     * 通过TbEvent接收强制释放播放器的事件
     */
    @Receiver(action = ActionCode.ACTION_PLAYER_RELEASE, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onReleaseEvent(Envelope envelope) {
        // Already released or idle views ignore the event.
        if (playState == PLAYER_RELEASE || playState == PLAYER_IDLE) {
            return;
        }

        releaseMediaPlayer(true);
        // PLAYER_RELEASE stops onSurfaceCreated from reopening and makes start() call reopenVideo
        // instead.
        playState = PLAYER_RELEASE;
        targetState = PLAYER_RELEASE;
        if (playStatistics != null) {
            playStatistics.onRelease("");
        }
        playStatistics = null;
        // Replaces the render view so a later reopen renders on a fresh surface.
        createRenderView();

        if (irresistibleReleaseListener != null) {
            irresistibleReleaseListener.onIrresistibleRelease();
        }
    }

    public void setOnPlayerIrresistibleReleaseListener(IrresistibleReleaseListener
                                                               onPlayerIrresistibleReleaseListener) {
        this.irresistibleReleaseListener = onPlayerIrresistibleReleaseListener;
    }

    private void scheduleTimeouts() {
        // The first-playback timeout is posted only for addresses the error handler recognises as
        // local or remote; the statistics timeout is always posted. Each is removed before posting
        // so repeated calls leave one pending copy.
        if (!FeatureSwitch2.isTimeoutEnabled()) {
            return;
        }

        if (videoUri != null && (PlaybackErrorHandler.isLocalPath(videoUri.toString()) || PlaybackErrorHandler
                .isRemotePath(videoUri.toString()))) {
            MainHandler.getInstance().removeCallbacks(timeoutRunnable);
            MainHandler.getInstance().postDelayed(timeoutRunnable, FeatureSwitch2.getFirstTimeout());
        }

        MainHandler.getInstance().removeCallbacks(statTimeoutRunnable);
        MainHandler.getInstance().postDelayed(statTimeoutRunnable, FeatureSwitch2.getStatTimeout());
    }

    private void cancelTimeouts() {
        // Called on prepare, pause, release and surface loss.
        MainHandler.getInstance().removeCallbacks(timeoutRunnable);
        MainHandler.getInstance().removeCallbacks(statTimeoutRunnable);
    }

    /**
     * 返回当前的PlayStatistics，没有时按播放地址新建；播放地址为空时可能返回null。
     * 优先使用videoPath，为空时使用videoUri。
     */
    private PlayStatistics getOrCreateStatistics(Uri videoUri) {
        // An existing record is returned unchanged. Otherwise videoPath is preferred and the
        // argument is used only when videoPath is empty. statRecordId is cleared on this path even
        // when no record could be created.
        if (this.playStatistics != null) {
            return playStatistics;
        }

        String playUrl = null;
        if (!StringUtils2.isEmpty(videoPath)) {
            playUrl = videoPath;
        } else if (videoUri != null) {
            playUrl = videoUri.toString();
        }
        if (!StringUtils2.isEmpty(playUrl)) {
            this.playStatistics = new PlayStatisticsRecord(this.threadId, playUrl, statRecordId);
        }
        statRecordId = null;
        return playStatistics;
    }

    // 播放超时按错误处理
    private Runnable timeoutRunnable = () -> {
        // A timeout goes through handlePlayerError with -90000 but never reaches the caller's
        // error listener; if unhandled, the player simply stays in PLAYER_ERROR.
        if (mediaPlayer != null) {
            playState = PLAYER_ERROR;
            targetState = PLAYER_ERROR;
            handlePlayerError(mediaPlayer, -90000, -90000);
        }
    };

    private Runnable statTimeoutRunnable = () -> {
        // Only informs statistics; the player and its state are untouched.
        if (playStatistics != null) {
            playStatistics.handleTimeout(false);
        }
    };
}
