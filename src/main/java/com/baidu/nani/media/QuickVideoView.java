/*
 * A FrameLayout that plays one video source: it owns a texture render view and holds one current
 * IMediaPlayer, which it creates only when both a proxied URI and a surface holder exist. Two
 * volatile ints, currentState and targetState, record what the player is doing and what the caller
 * asked for; the surface and prepared callbacks compare them to decide whether to start, start
 * muted or wait. Each lifecycle step is broadcast to the PlaybackBusiness objects in businessMap,
 * including the error handler registered at construction. Player errors go to that handler, which
 * may call one of the onRetry methods to rebuild the player with another URI or decoder type.
 * Replaced players are reset and released on a PlayerExecutors task rather than on the calling
 * thread.
 */
package com.baidu.nani.media;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.baidu.nani.media.business.PlaybackBusiness;
import com.baidu.nani.media.business.retry.PlaybackErrorHandler;
import com.baidu.nani.media.proxy.ProxyManager;
import com.baidu.nani.media.exo.ExoMediaPlayer;
import com.baidu.nani.media.player.PlayerFactory;
import com.baidu.nani.media.util.MediaErrorHandler;
import com.baidu.nani.media.util.PlayerExecutors;
import com.baidu.nani.media.util.UrlUtils;
import com.baidu.nani.media.render.IRenderView;
import com.baidu.nani.media.render.ScaleType;
import com.baidu.nani.media.render.TextureRenderView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 简单视频播放器,仅负责播放
 */
public class QuickVideoView extends FrameLayout implements MediaController.MediaPlayerControl,
        PlaybackBusiness.BusinessCallback, PlaybackErrorHandler.ErrorCallback {
    /**
     * Values shared by currentState and targetState; targetState is also set to PLAYING, PAUSED,
     * RETRYING, ERROR, COMPLETED and RELEASED, so the same set serves both.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_RETRYING = 6;
    /**
     * The fast-start pair: a prepared player nobody asked to play is started at zero volume, then
     * paused with volume restored once the first frame renders.
     */
    private static final int STATE_STARTED_MUTED = 7;
    private static final int STATE_PAUSED_MUTED = 8;
    private static final int STATE_RELEASED = 9;

    /**
     * videoPath is the path before proxying; videoUri is the parsed proxy URL handed to the
     * player, and onRetryWithUri can replace it without touching videoPath.
     */
    private String videoPath;
    private Uri videoUri;
    private Map<String, String> headers;

    /**
     * Reported by the player or by setVideoSize; 0 means unknown, which skips the background
     * change and render view sizing.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    /**
     * Last size from onSurfaceChanged, compared with the video size when the render view asks to
     * wait for a resize.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * volatile so a write made on one thread is seen by reads on another.
     */
    private volatile int currentState = STATE_IDLE;
    private volatile int targetState = STATE_IDLE;
    /**
     * Seek position in milliseconds asked for before the player could seek; 0 means none, so a
     * request for exactly 0 is never deferred.
     */
    private int seekWhenPrepared;

    private ScaleType scaleType;

    /**
     * Keyed by getKey(), so a second business with the same key replaces the first in the map even
     * though both were attached; notifications follow HashMap order, not registration order.
     */
    private HashMap<String, PlaybackBusiness> businessMap;
    private PlaybackErrorHandler errorHandler;

    private Context appContext;
    private IRenderView renderView;
    /**
     * Null until onSurfaceCreated and again after onSurfaceDestroyed or resetPlayback(true);
     * openMediaPlayer does nothing while it is null.
     */
    private IRenderView.ISurfaceHolder surfaceHolder = null;
    private IMediaPlayer mediaPlayer = null;
    /**
     * True once bindDisplay has bound a player to the current holder; each new surface clears it,
     * and openVideo and resetPlayback read it to decide whether there is earlier playback or a
     * render view to tear down.
     */
    private boolean surfaceAttached;
    private int bufferPercent;
    private boolean canPause = true;
    private boolean canSeekBackward = true;
    private boolean canSeekForward = true;
    /**
     * When true, a prepared player whose target is idle or paused is started muted; resetPlayback
     * sets it back to true.
     */
    private boolean fastStart = true;
    /**
     * Asked after each retry whether the rebuilt player should start; with none set, retries leave
     * targetState idle.
     */
    private PlaybackErrorHandler.PlayingConditions playingConditions;

    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnLoopingListener loopingListener;
    private boolean looping = false;

    /**
     * Passed to PlayerFactory.create; most paths set 1, onRetryAltDecoder sets 2 and
     * onRetryResetSurface sets 3.
     */
    private int decoderType = 1;

    public QuickVideoView(Context context) {
        this(context, null);
    }

    public QuickVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuickVideoView,
                defStyleAttr, defStyleAttr);
        int scaleTypeInt = typedArray.getInt(R.styleable.QuickVideoView_scaleType,
                ScaleType.FIT_PARENT.ordinal());
        // The stored int indexes sScaleTypeArray directly, so the attribute's values must follow
        // that array's order; the default is FIT_PARENT's ordinal.
        scaleType = ScaleType.sScaleTypeArray[scaleTypeInt];
        typedArray.recycle();
        // Runs after scaleType is set because createRenderView applies it to the new render view.
        initView(context);
    }

    private void initView(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The application context is what setDataSource receives.
        appContext = context.getApplicationContext();

        createRenderView();

        videoWidth = 0;
        videoHeight = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        businessMap = new HashMap<>();
        // Built with this view as its retry callback and with internalErrorListener, and
        // registered as a business so it gets every lifecycle notification too.
        errorHandler = new PlaybackErrorHandler(this, internalErrorListener);
        addBusiness(errorHandler);
    }

    /**
     * Builds a fresh TextureRenderView and swaps it in; if a player already exists it is bound to
     * the new holder and given its video size so output moves to the new view. releaseIfMatching
     * and resetPlayback(true) call this to discard a surface.
     */
    private void createRenderView() {
        TextureRenderView currentRenderView = new TextureRenderView(getContext());
        currentRenderView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (mediaPlayer != null) {
            currentRenderView.getSurfaceHolder().bindToPlayer(mediaPlayer);
            currentRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        currentRenderView.setScaleType(scaleType);

        setRenderView(currentRenderView);
    }

    /**
     * The old view is detached first: the player's display is cleared, the callback removed so its
     * late surface events are ignored, and the view taken out of the layout. Passing null only
     * removes the current view.
     */
    private void setRenderView(IRenderView iRenderView) {
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            View renderUIView = renderView.getView();
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
            removeView(renderUIView);
        }

        if (iRenderView == null) {
            return;
        }

        renderView = iRenderView;

        // Copied only when known; otherwise the size listener or prepared listener supplies it
        // later.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        View renderUIView = renderView.getView();
        // WRAP_CONTENT and centred, so the render view sizes itself from the video size and scale
        // type inside this frame.
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        // Once the callback is added, surface creation drives opening and binding of the player.
        renderView.addRenderCallback(renderCallback);
        renderView.setVideoRotation(videoRotation);
    }

    public void addBusiness(PlaybackBusiness business) {
        // Attached before it is stored; a business already in the map under the same key is
        // overwritten but not detached here.
        business.attach(this);
        businessMap.put(business.getKey(), business);
    }

    public void setVideoPath(String path) {
        // TextUtils.equals treats two nulls as equal, so setting the same path, or null twice,
        // does nothing.
        if (!TextUtils.equals(path, videoPath)) {
            currentState = STATE_IDLE;

            notifyPathSet(path);

            // An empty path only resets the state and notifies businesses; the earlier player is
            // left as it is.
            if (!TextUtils.isEmpty(path)) {
                // Opens only if the network is up or the path is a local file; otherwise -90002
                // goes straight to the external errorListener, bypassing the retry handler and the
                // business error callbacks.
                if (NetworkChecker.getInstance().isNetworkAvailable() || UrlUtils.isLocalFile(path)) {
                    decoderType = 1;
                    openVideo(path, null);
                } else {
                    if (errorListener != null) {
                        errorListener.onError(null, -90002, -90002);
                    }
                }
            }
        }
    }

    /**
     * Switches to a new source: businesses hear of the change, any earlier bound playback is torn
     * down, the path is proxied and the player is opened if a surface exists.
     */
    private void openVideo(String videoPath, Map<String, String> headers) {
        notifyPathChanging(videoPath);
        // resetPlayback leaves both states RELEASED, which would block the fast start and the
        // later start in the prepared listener, so the caller's states are saved and restored
        // around it.
        if (!TextUtils.isEmpty(this.videoPath) && surfaceAttached) {
            int tmpCurrentState = currentState;
            int tmpTargetState = targetState;
            resetPlayback(false);
            currentState = tmpCurrentState;
            targetState = tmpTargetState;
        }
        this.videoPath = videoPath;
        this.headers = headers;
        // A pending seek belonged to the previous source and is dropped.
        seekWhenPrepared = 0;
        // Businesses receive the proxied string, not the original path.
        String proxyUrl = ProxyManager.getInstance().getProxyUrl(this.videoPath);
        videoUri = Uri.parse(proxyUrl);
        notifyDataSourceSet(proxyUrl);
        // Returns without effect if no surface exists yet; onSurfaceCreated opens the player
        // later.
        openMediaPlayer();
    }

    public void setVideoSize(int width, int height) {
        // A zero in either dimension is ignored, leaving the previous size in place.
        if (width == 0 || height == 0) {
            // invalid
            return;
        }

        videoWidth = width;
        videoHeight = height;
        updateBackground();

        if (renderView != null) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Opens the same videoPath again with a fresh proxy URL, decoder type 1 and a reset error
     * handler and businesses; start() calls this after an error or a release into the retrying
     * state.
     */
    public void reopen() {
        errorHandler.reset();
        decoderType = 1;
        resetBusinesses();
        String proxyUrl = ProxyManager.getInstance().getProxyUrl(videoPath);
        videoUri = Uri.parse(proxyUrl);
        notifyDataSourceSet(proxyUrl);
        openMediaPlayer();
    }

    /**
     * Unlike releasePlayer, stop and release run on the calling thread; businesses are notified
     * even when there is no player, but the states are reset only when one existed.
     */
    public void stopPlayback() {
        notifyPlayerReleasing(mediaPlayer);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            looping = false;
        }
        notifyPlaybackStopped();
    }

    private void openMediaPlayer() {
        // Both a URI and a surface are required; the surface callbacks and the retry methods call
        // this again once they are available.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }

        // Any current player is handed off for asynchronous release before a new one is created,
        // keeping targetState so the new player can honour it.
        releasePlayer(false);
        try {
            if (videoUri == null || surfaceHolder == null) {
                return;
            }

            mediaPlayer = PlayerFactory.create(decoderType);
            if (mediaPlayer == null) {
                // 播放器创建失败
                internalErrorListener.onError(mediaPlayer, -90004, -90004);
                return;
            }
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            // Cleared so the new player does not report the previous player's buffering.
            bufferPercent = 0;
            // Headers are passed only from Ice Cream Sandwich on; older versions open the URI
            // without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(appContext, videoUri, headers);
            } else {
                mediaPlayer.setDataSource(appContext, videoUri);
            }
            // The display is bound before prepareAsync so output has a surface when preparation
            // finishes.
            bindDisplay(mediaPlayer, surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            notifyPlayerCreated(mediaPlayer);
        } catch (Throwable ex) {
            MediaErrorHandler.logException(ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, -90005, -90005);
        }

    }

    /**
     * Volume goes to 0 before start so the fast start is silent; STARTED_MUTED counts as prepared
     * and as a playback state, and the info listener pauses it on the first rendered frame.
     */
    private void startMuted(IMediaPlayer mp) {
        if (mp == null) {
            return;
        }
        try {
            mp.setVolume(0f, 0f);
            mp.start();
            currentState = STATE_STARTED_MUTED;
        } catch (Exception ex) {
            MediaErrorHandler.logException(ex);
        }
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

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param seekCompleteListener the callback that will be run
     */
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    private void bindDisplay(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        // A null player or holder leaves surfaceAttached unchanged.
        if (mp == null || holder == null) {
            return;
        }
        holder.bindToPlayer(mp);
        surfaceAttached = true;
    }

    /**
     * Businesses are told first, then the player goes to the executor and the field is cleared at
     * once so a new player can be created while the old one resets. With false, targetState
     * survives, which is how surface loss and retries resume playback afterwards.
     */
    public void releasePlayer(boolean cleanTargetState) {
        notifyPlayerReleasing(mediaPlayer);
        if (mediaPlayer != null) {
            PlayerExecutors.getInstance().execute(new ReleasePlayerTask(mediaPlayer));
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleanTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public void start() {
        // Only a usable player is started now; otherwise, with a path set, a retrying or error
        // state triggers reopen.
        if (isInPlaybackState()) {
            notifyPlaying();
            startPlayer();
        } else if (!TextUtils.isEmpty(videoPath)) {
            if (currentState == STATE_RETRYING || (currentState == STATE_ERROR && currentState == STATE_ERROR)) {
                // 错误后恢复调用start
                reopen();
            }
        }
        // Set in every case, so a call made while idle or preparing is carried out later by the
        // prepared listener or onSurfaceChanged.
        targetState = STATE_PLAYING;
    }

    private void startPlayer() {
        try {
            // Volume is restored because the fast start and pausePlayer both leave it at 0; an
            // exception is logged and leaves currentState unchanged.
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        } catch (Exception ex) {
            MediaErrorHandler.logException(ex);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // A player that is prepared or paused muted but not actually playing only has its
            // target changed, and businesses are not told of a pause.
            if (mediaPlayer.isPlaying()) {
                pausePlayer();
                notifyPaused();
            }
        }
        targetState = STATE_PAUSED;
    }

    private void pausePlayer() {
        try {
            // Muted before pausing, so output stops even if pause fails; startPlayer restores the
            // volume.
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        } catch (Exception ex) {
            MediaErrorHandler.logException(ex);
        }
    }

    @Override
    public int getDuration() {
        // -1 when there is no usable player (none, idle, preparing or error); the long from the
        // player is narrowed to int milliseconds.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : -1;
    }

    @Override
    public void seekTo(int msec) {
        // When the player cannot seek yet the position is kept and replayed by the prepared
        // listener or onSurfaceChanged; a later request replaces an earlier one.
        if (isInPlaybackState()) {
            notifySeeking();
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
        if (mediaPlayer != null) {
            // Last value from the buffering listener, which openMediaPlayer resets to 0 for each
            // new player.
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        // No audio session is exposed; 0 is returned in every state.
        return 0;
    }

    /**
     * Looping is done by this view rather than the player: the completion listener seeks to 0,
     * starts again and calls the listener.
     */
    public void setLooping(boolean looping, IMediaPlayer.OnLoopingListener onLoopingListener) {
        this.looping = looping;
        this.loopingListener = onLoopingListener;
    }

    public boolean releaseIfMatching(List<String> videoIdsToAvoid) {
        boolean released = false;
        // Acts only when not already retrying or idle, and when there is no player or the player's
        // unique ID is in the list. For example, PLAYING with an ID in the list releases and
        // returns true, while IDLE returns false whatever the list holds.
        if (currentState != STATE_RETRYING && currentState != STATE_IDLE
                && (mediaPlayer == null || videoIdsToAvoid.contains(mediaPlayer.getUniqueID()))) {
            releasePlayer(true);
            notifyBusinessesReleasing();
            // RETRYING stops onSurfaceCreated from reopening on the new render view; start()
            // reopens from this state.
            currentState = STATE_RETRYING;
            targetState = STATE_RETRYING;
            createRenderView();
            released = true;
        }
        return released;
    }

    /**
     * 尝试关闭视频播放
     * 即使此时当前播放url变了，没关系，停的是原来的mediaPlayer
     */
    private void stopAndReleaseAsync() {
        // The player is stopped on the calling thread but released on the executor; the states are
        // left for the caller to set.
        notifyPlayerReleasing(mediaPlayer);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            PlayerExecutors.getInstance().execute(new ReleasePlayerTask(mediaPlayer));
            mediaPlayer = null;
        }
    }

    /**
     * Full teardown: the player is stopped, the proxy for the current path released, every source
     * field cleared and both states set to RELEASED. With cleanSurface and a bound surface, the
     * holder is dropped and a new render view built.
     */
    public void resetPlayback(boolean cleanSurface) {
        fastStart = true;
        notifyPlayerStopped();
        stopAndReleaseAsync();
        // Must run before videoPath is cleared, since the proxy is released by path.
        ProxyManager.getInstance().releaseProxy(videoPath);
        currentState = STATE_RELEASED;
        targetState = STATE_RELEASED;

        videoPath = null;
        videoUri = null;
        decoderType = 1;
        headers = null;
        seekWhenPrepared = 0;
        notifyPlayerReset();
        videoRotation = 0;
        videoHeight = 0;
        videoWidth = 0;
        // Without a bound surface the render view is kept, even when cleanSurface is true.
        if (cleanSurface && surfaceAttached) {
            surfaceHolder = null;
            createRenderView();
        }
    }

    /**
     * 更新view背景，视频为横屏的用黑色，竖屏的用透明色
     */
    private void updateBackground() {
        // Nothing changes until both dimensions are known.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        final Resources resources = getContext().getResources();

        // A square video counts as landscape: 720 by 720 gets the black background.
        if (videoWidth >= videoHeight) {
            setBackgroundColor(resources.getColor(R.color.black));
        } else {
            setBackgroundColor(resources.getColor(R.color.transparent));
        }
    }

    /**
     * Turns the current player's class into a code given to the error handler and the business
     * callbacks; IjkMediaPlayer is tested before ExoMediaPlayer, and any other class gives -100.
     */
    public int getPlayerType() {
        if (mediaPlayer == null) {
            return -300;
        } else if (mediaPlayer instanceof IjkMediaPlayer) {
            return -200;
        } else if (mediaPlayer instanceof ExoMediaPlayer) {
            return -400;
        } else {
            return -100;
        }
    }

    /**
     * Only affects players prepared after the call; resetPlayback sets it back to true.
     */
    public void setFastStart(boolean fastStart) {
        this.fastStart = fastStart;
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this every business has had onDestroy and the map is empty, so later notifications
        // reach none; nothing in this view registers them again.
        super.onDetachedFromWindow();
        destroyBusinesses();
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                                错误处理重试
    //
    //////////////////////////////////////////////////////////////////////////////////

    private boolean handleError(IMediaPlayer mp, int what, int extra) {
        // The handler sees the player type and the current proxied URI; true means it took charge,
        // and the external error listener is then skipped.
        boolean handled = false;
        if (errorHandler != null) {
            handled = errorHandler.shouldRetry(mp, getPlayerType(), what, extra, videoUri);
        }
        return handled;
    }

    @Override
    public void onRetryWithUri(IMediaPlayer mp, int errorPlayer, int what, int extra, Uri uri, int type) {
        // Replaces only videoUri, so videoPath and the proxy are unchanged; the player is rebuilt
        // with the current decoderType.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return;
        }
        videoUri = uri;
        releasePlayer(false);
        notifyPlaybackError(errorPlayer, what, extra, type);
        openMediaPlayer();
        // prepareAsync returns before the prepared listener runs, so the target set here is what
        // that listener reads.
        if (playingConditions != null && playingConditions.meetsConditions())
            targetState = STATE_PLAYING;
        else targetState = STATE_IDLE;
    }

    @Override
    public void onRetry(IMediaPlayer mp, int errorPlayer, int what, int extra, int type) {
        // Rebuilds the player on the same URI with decoder type 1; targetState is then decided by
        // playingConditions.
        if (videoUri == null || TextUtils.isEmpty(videoUri.toString())) {
            return;
        }
        releasePlayer(false);
        notifyPlaybackError(errorPlayer, what, extra, type);
        decoderType = 1;
        openMediaPlayer();
        if (playingConditions != null && playingConditions.meetsConditions())
            targetState = STATE_PLAYING;
        else targetState = STATE_IDLE;
    }

    @Override
    public void onRetryResetSurface(IMediaPlayer mp, int errorPlayer, int what, int extra, int type) {
        if (videoUri == null || TextUtils.isEmpty(videoUri.toString())) {
            return;
        }
        // The surface holder is released before the player, and the rebuilt player uses decoder
        // type 3.
        surfaceHolder.release();
        releasePlayer(false);
        notifyPlaybackError(errorPlayer, what, extra, type);
        decoderType = 3;
        openMediaPlayer();
        if (playingConditions != null && playingConditions.meetsConditions())
            targetState = STATE_PLAYING;
        else targetState = STATE_IDLE;
    }

    @Override
    public void onRetryAltDecoder(IMediaPlayer mp, int errorPlayer, int what, int extra, int type) {
        if (videoUri == null || TextUtils.isEmpty(videoUri.toString())) {
            return;
        }
        // Same as onRetryResetSurface but with decoder type 2.
        surfaceHolder.release();
        releasePlayer(false);
        notifyPlaybackError(errorPlayer, what, extra, type);
        decoderType = 2;
        openMediaPlayer();
        if (playingConditions != null && playingConditions.meetsConditions())
            targetState = STATE_PLAYING;
        else targetState = STATE_IDLE;
    }

    public int getRetryType() {
        // -1 when there is no error handler.
        return errorHandler == null ? -1 : errorHandler.getRetryType();
    }

    public void setMeetingPlayingConditionsCallback(PlaybackErrorHandler.PlayingConditions meetingPlayingConditionsCallback) {
        this.playingConditions = meetingPlayingConditionsCallback;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                               播放器状态检查
    //
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        // The two muted fast-start states count as prepared, since the player is prepared but the
        // caller has not started it.
        return currentState == STATE_PREPARED || currentState == STATE_STARTED_MUTED
                || currentState == STATE_PAUSED_MUTED;
    }

    @Override
    public boolean isStartedMuted() {
        return currentState == STATE_STARTED_MUTED;
    }

    @Override
    public boolean isPausedMuted() {
        return currentState == STATE_PAUSED_MUTED;
    }

    @Override
    public boolean isPlayingState() {
        return currentState == STATE_PLAYING;
    }

    @Override
    public boolean isPausedState() {
        return currentState == STATE_PAUSED;
    }

    public boolean isRetrying() {
        return currentState == STATE_RETRYING;
    }

    @Override
    public boolean isReleasedState() {
        return currentState == STATE_RELEASED;
    }

    @Override
    public boolean isTargetPlaying() {
        return targetState == STATE_PLAYING;
    }

    @Override
    public boolean isTargetPaused() {
        return targetState == STATE_PAUSED;
    }

    @Override
    public boolean isTargetReset() {
        // Named reset but true when targetState is RETRYING, as set by releaseIfMatching.
        return targetState == STATE_RETRYING;
    }

    @Override
    public boolean isTargetError() {
        return targetState == STATE_ERROR;
    }

    @Override
    public boolean isInPlaybackState() {
        // Every other state counts as long as a player exists, including the muted states and
        // COMPLETED, which is why seekTo(0) works in the completion listener.
        return (mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING);
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                               Business通知
    //
    //////////////////////////////////////////////////////////////////////////////////

    private void notifyBusinessesReleasing() {
        // Each notify method walks businessMap's entries; a business must not add or remove
        // entries from inside a callback, or the iterator fails.
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onBusinessesReleasing();
        }
    }

    private void notifyPlayerReleasing(IMediaPlayer mp) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPlayerReleasing(mp);
        }
    }

    private void notifyPlayerStopped() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPlayerStopped();
        }
    }

    private void notifyPlayerReset() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPlayerReset();
        }
    }

    private void destroyBusinesses() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onDestroy();
        }
        // Cleared only after every business has been told, so each receives onDestroy.
        businessMap.clear();
    }

    private void resetBusinesses() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onReset();
        }
    }

    private void notifyDataSourceSet(String dataSource) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onDataSourceSet(dataSource);
        }
    }

    private void notifyPlayerCreated(IMediaPlayer mp) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPlayerCreated(mp);
        }
    }

    private void notifyPathChanging(String path) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPathChanging(path);
        }
    }

    private void notifyPathSet(String path) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPathSet(path);
        }
    }

    private void notifyPlaybackStopped() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPlaybackStopped();
        }
    }

    private void notifyPrepared() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            // The player type is read for each business at the time of the call.
            entry.getValue().onPrepared(getPlayerType());
        }
    }

    private void notifyCompletion() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onCompletion();
        }
    }

    private void notifyLooping() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onLooping(getPlayerType());
        }
    }

    private void notifyInfo(int what, int extra, boolean isRendered) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onInfo(what, extra, isRendered);
        }
    }

    private void notifySeekComplete() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onSeekComplete();
        }
    }

    private void notifySurfaceCreated(IRenderView.ISurfaceHolder holder) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onSurfaceCreated(holder);
        }
    }

    private void notifySurfaceDestroyed() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onSurfaceDestroyed();
        }
    }

    private void notifyPlaying() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPlaying(getPlayerType());
        }
    }

    private void notifyPaused() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onPaused();
        }
    }

    private void notifySeeking() {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onSeeking();
        }
    }

    private void notifyPlaybackError(int errorPlayer, int what, int extra, int type) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            // Retry callers check videoUri is non-null before calling this, since the URI string
            // is built for each business.
            entry.getValue().onPlaybackError(errorPlayer, what, extra, videoUri.toString(), type);
        }
    }

    private void notifyErrorHandled(boolean errorHandled, int what, int extra) {
        final Iterator<Map.Entry<String, PlaybackBusiness>> iterator = businessMap.entrySet().iterator();
        Map.Entry<String, PlaybackBusiness> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().onErrorHandled(errorHandled, what, extra, getPlayerType());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    //                                 内部监听器
    //
    //////////////////////////////////////////////////////////////////////////////////

    IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            // Events from a render view that has since been replaced are ignored.
            if (holder.getRenderView() != renderView) {
                return;
            }

            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == STATE_PLAYING);
            // When the render view waits for a resize, the surface must equal the video size: with
            // a 720 by 1280 video, a 720 by 1280 surface starts playback, while a 1080 by 1920 one
            // waits for the next change.
            boolean hasValidSize = !renderView.shouldWaitForResize() || (videoWidth == w && videoHeight == h);

            if (mediaPlayer != null && isValidState && hasValidSize) {
                // The pending seek is applied before starting so playback begins at the saved
                // position.
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }

            surfaceHolder = holder;
            // Cleared until bindDisplay binds a player to the new holder.
            surfaceAttached = false;

            notifySurfaceCreated(holder);
            // An existing player is moved to the new surface; with none, one is opened, unless the
            // view is retrying and waiting for start().
            if (mediaPlayer != null) {
                bindDisplay(mediaPlayer, surfaceHolder);
            } else if (currentState != STATE_RETRYING) {
                openMediaPlayer();
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                return;
            }

            // Clearing the holder stops openMediaPlayer until a new surface arrives; targetState
            // is kept, so a new surface reopens and the prepared listener resumes.
            surfaceHolder = null;
            notifySurfaceDestroyed();

            releasePlayer(false);
        }
    };

    /**
     * The player's getters are compared with the stored size, ignoring the sample aspect values;
     * the render view is resized only when both dimensions are non-zero.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height, sarNum, sarDen) -> {
        if (videoWidth != mp.getVideoWidth() || videoHeight != mp.getVideoHeight()) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            updateBackground();

            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                }
            }
        }
    };

    private IMediaPlayer.OnPreparedListener internalPreparedListener = mp -> {
        // The external listener receives the field mediaPlayer, which for the current player is
        // the same object as mp.
        currentState = STATE_PREPARED;
        notifyPrepared();

        if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
        }

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        updateBackground();

        // PREPARED now counts as a playback state, so seekTo runs at once and clears the pending
        // value.
        int seekToPosition = seekWhenPrepared;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }
        if (videoWidth != 0 && videoHeight != 0) {
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight);

                boolean isValidState = (targetState == STATE_PLAYING);
                boolean hasValidSize = !renderView.shouldWaitForResize() || (surfaceWidth == videoWidth && surfaceHeight == videoHeight);
                // If the surface does not match yet nothing starts here; onSurfaceChanged starts
                // once sizes agree, and the muted fast start is skipped.
                if (hasValidSize) {
                    if (isValidState) {
                        start();
                    } else if (fastStart && currentState != STATE_RELEASED && (targetState == STATE_IDLE || targetState == STATE_PAUSED)) {
                        if (!mp.isPlaying()) {
                            startMuted(mp);
                        }
                    }
                }
            }
        } else {
            // With no known video size the render view has nothing to wait for, so the start
            // decision is made at once.
            if (targetState == STATE_PLAYING) {
                start();
            } else if (fastStart && currentState != STATE_RELEASED && (targetState == STATE_IDLE || targetState == STATE_PAUSED)) {
                if (!mp.isPlaying()) {
                    startMuted(mp);
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener internalCompletionListener = mp -> {
        // Both states become COMPLETED, so a later start() plays from wherever the player is,
        // without reopening.
        currentState = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
        notifyCompletion();

        if (looping) {
            notifyLooping();
            // COMPLETED is a playback state, so the seek happens at once and start sets PLAYING;
            // the completion listener is not called while looping.
            seekTo(0);
            start();
            if (loopingListener != null) {
                loopingListener.onLoop();
            }
        } else {
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnInfoListener internalInfoListener = (mp, arg1, arg2) -> {
        if (infoListener != null) {
            infoListener.onInfo(mp, arg1, arg2);
        }

        // isRendered is true only when the player reports playing and the view is in PLAYING, so a
        // muted fast start never counts.
        notifyInfo(arg1, arg2, mp != null && mp.isPlaying() && currentState == STATE_PLAYING);

        if (arg1 == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            // Stored so a render view created later in setRenderView gets the same rotation.
            videoRotation = arg2;
            if (renderView != null) {
                renderView.setVideoRotation(arg2);
            }
        } else if (arg1 == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Ends the fast start after the first frame has rendered: a muted player nobody has
            // since asked to play is paused, its volume restored and the state set to
            // PAUSED_MUTED.
            if (targetState != STATE_RETRYING && targetState != STATE_ERROR
                    && currentState != STATE_RELEASED && currentState == STATE_STARTED_MUTED
                    && targetState != STATE_PLAYING) {
                mp.pause();
                mp.setVolume(1f, 1f);
                currentState = STATE_PAUSED_MUTED;
            }
        }

        // Always reports the event as consumed.
        return true;
    };

    private IMediaPlayer.OnErrorListener internalErrorListener = (mp, framework_err, impl_err) -> {
        MediaErrorHandler.logError("Error: " + framework_err + "," + impl_err);
        // Both states become ERROR, so a later start() reopens the source.
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;

        /* If an error handler has been supplied, use it and finish. */
        final boolean errorHandled = handleError(mp == null ? mediaPlayer : mp, framework_err, impl_err);
        if (errorHandled) {
            notifyErrorHandled(true, framework_err, impl_err);
        } else if (errorListener != null) {
            // The external listener's return value is passed on to businesses; when neither the
            // handler nor a listener takes the error, businesses are not told.
            notifyErrorHandled(errorListener.onError(mediaPlayer, framework_err, impl_err), framework_err, impl_err);
        }

        return true;
    };

    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = (mp) -> {
        // Businesses hear first, then the external listener.
        notifySeekComplete();
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(mp);
        }
    };

    /**
     * Only stored; getBufferPercentage reads it while a player exists.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = (mp, percent) -> bufferPercent = percent;

    /**
     * Keeps its own reference because the outer field is cleared as soon as the task is queued;
     * reset then release run on the executor thread, not the caller's.
     */
    private class ReleasePlayerTask implements Runnable {
        private IMediaPlayer mediaPlayer;

        public ReleasePlayerTask(IMediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void run() {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
    }
}
