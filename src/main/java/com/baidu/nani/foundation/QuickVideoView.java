/*
 * Hosts a texture render view inside a FrameLayout and drives a single IMediaPlayer through two
 * state fields: currentState records what the player has reached, and targetState records what the
 * caller last asked for. Playback opens only when both a proxied URI and a surface holder exist.
 * setVideoPath and openVideo supply the URI, the render callback supplies the surface, and
 * openPlayer builds a player through PlayerFactory and prepares it asynchronously. Player
 * callbacks update state and sizes, then fan out to PlayerEventListener objects kept in a map
 * keyed by name. Errors go first to a PlayerRetryHandler, which can call back into the onRetry
 * methods to reopen with another URI or player type, while old players are reset and released on a
 * background executor.
 */
package com.baidu.nani.foundation;

import android.content.Context;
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

import com.baidu.nani.engine.exo.ExoMediaPlayer;
import com.baidu.nani.engine.log.Logger;
import com.baidu.nani.engine.player.PlayerFactory;
import com.baidu.nani.foundation.delegate.OnSharedVideoDelegate;
import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.player.error.PlayerRetryHandler;
import com.baidu.nani.foundation.host.MediaExecutor;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.render.RenderView;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.foundation.render.TextureRenderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the MediaController control target so standard controls can drive it, answers state
 * queries from listeners as their PlayerStateProbe, and receives retry instructions from the retry
 * handler as its RetryStrategy.
 */
public class QuickVideoView extends FrameLayout implements MediaController.MediaPlayerControl,
        PlayerEventListener.PlayerStateProbe, PlayerRetryHandler.RetryStrategy {

    /**
     * Handles surface events for the current render view only; events from a view that has since
     * been replaced fail the holder check and are ignored.
     */
    RenderView.RenderCallback renderCallback = new RenderView.RenderCallback() {

        @Override
        public void onSurfaceChanged(RenderView.RenderHolder holder, int format,
                                     int w, int h) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == STATE_PLAYING);
            // If the render view does not wait for a resize, any surface size is accepted;
            // otherwise the surface must match the video exactly, e.g. a 720x1280 video starts
            // only once the surface reports 720x1280.
            boolean hasValidSize = !renderView.shouldWaitForResize() || (videoWidth == w && videoHeight == h);
            // Playback resumes only if the caller asked to play, and a pending seek is applied
            // before start so playback begins at the requested position.
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(RenderView.RenderHolder holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            surfaceHolder = holder;
            // The new holder is not bound yet; attachSurface sets the flag again once a player is
            // bound to it.
            surfaceAttached = false;
            notifySurfaceHolder(holder);
            // A live player only needs the new surface bound. Without a player, this supplies the
            // second half of openPlayer's readiness check, so a URI set earlier now opens. A view
            // in retry state is not opened here; start and reopen handle that.
            if (mediaPlayer != null) {
                attachSurface(mediaPlayer, holder);
            } else {
                if (currentState != STATE_IN_RETRY) {
                    openPlayer();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(RenderView.RenderHolder holder) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            // Dropping the holder makes openPlayer wait for a new surface, and stopPlayer(false)
            // keeps targetState, so a pending play request survives until the surface comes back.
            surfaceHolder = null;
            notifySurfaceDestroyed();
            stopPlayer(false);
        }
    };
    private String videoPath;
    private Uri videoUri;
    /**
     * Position in milliseconds to seek to once the player is frame ready; 0 means no pending seek,
     * so a request to seek to 0 before preparation is not remembered.
     */
    private int seekWhenPrepared;

    /**
     * Last known video size, from setVideoSize or from the player; 0 means unknown, and zero sizes
     * are never pushed to the render view or used for the background.
     */
    private int videoWidth;
    private int videoHeight;

    private RenderView renderView;
    private RenderView.RenderHolder surfaceHolder = null;
    /**
     * True once a holder has been bound to a player; openVideo and resetState use it to decide
     * whether an earlier source or render view must be torn down.
     */
    private boolean surfaceAttached;

    private int surfaceWidth;
    private int surfaceHeight;

    private Context appContext;

    private IMediaPlayer mediaPlayer = null;
    private Map<String, String> requestHeaders;
    /**
     * Type code handed to PlayerFactory; setVideoPath derives it from defaultPlayerType, and the
     * retry methods switch it to 1, 3 or 2.
     */
    private int playerType = 1;
    private PlayerRetryHandler retryHandler;
    /**
     * Listeners keyed by their name, so adding a second listener with the same name replaces the
     * first; every notify method walks all entries.
     */
    private HashMap<String, PlayerEventListener> businesses;

    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnInfoListener infoListener;
    /**
     * Last percentage reported by buffering updates; reset to 0 for each new player.
     */
    private int bufferPercentage;
    private int videoRotation;
    private OnSharedVideoDelegate sharedVideoDelegate;
    /**
     * Player type from the layout attribute; 0 means unset and is mapped to 1 when a path is set.
     */
    private int defaultPlayerType;

    private boolean pauseAllowed = true;
    private boolean seekBackwardAllowed = true;
    private boolean seekForwardAllowed = true;
    /**
     * When true, a prepared player that the caller has not asked to play is started muted so its
     * first frame can render; resetState turns it back on.
     */
    private boolean fastStart = true;
    private boolean looping;
    private IMediaPlayer.OnLoopingListener loopingListener;
    private ScaleType scaleType;
    /**
     * Asked after each retry whether the reopened player should aim for playing or stay idle; with
     * no callback the target becomes idle.
     */
    private PlayerRetryHandler.Retryable meetingCallback;
    /**
     * Applied only to render views that createRenderView builds while a player exists.
     */
    private int maxHeight;

    /**
     * Reads the scale type and default player type from styled attributes, defaulting to
     * FIT_PARENT and 0, and recycles the TypedArray before init builds the render view.
     */
    public QuickVideoView(final Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                AppResources.StyleableAttrs.QuickVideoView, defStyleAttr, defStyleAttr);
        int scaleTypeIndex = attributes.getInt(
                AppResources.StyleableAttrs.QuickVideoView_scaleType, ScaleType.FIT_PARENT.ordinal());
        scaleType = ScaleType.getScaleType(scaleTypeIndex);
        defaultPlayerType = attributes.getInt(AppResources.StyleableAttrs.QuickVideoView_player, 0);
        attributes.recycle();
        init(context);
    }

    public QuickVideoView(Context context) {
        this(context, null);
    }

    public QuickVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the first render view while mediaPlayer is still null, so nothing is bound yet. It
     * then puts both states at idle and registers the retry handler as a listener so it receives
     * the same notifications as the others.
     */
    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        appContext = context.getApplicationContext();
        createRenderView();
        videoWidth = 0;
        videoHeight = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        businesses = new HashMap<>();
        // Marks both states as error, then offers the error to the retry handler. Only if the
        // handler declines does the caller's errorListener decide, and listeners are told whether
        // it was handled. With no caller listener and no retry, listeners hear nothing. The return
        // is always true, so the player treats the error as consumed.
        internalErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Logger.log("Error: " + what + "," + extra);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // A null player argument falls back to the current player field.
                if (dispatchErrorToRetryHandler(mp == null ? mediaPlayer : mp, what, extra)) {
                    notifyErrorHandled(true, what, extra);
                } else {
                    if (errorListener != null) {
                        notifyErrorHandled(errorListener.onError(mediaPlayer, what, extra), what, extra);
                    }
                }

                return true;
            }
        };
        // This view is the retry strategy, so the handler's decisions come back through the
        // onRetry methods below.
        retryHandler = new PlayerRetryHandler(this, internalErrorListener);
        addBusiness(retryHandler);
    }

    private void createRenderView() {
        TextureRenderView view = new TextureRenderView(getContext());
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // When a view is replaced while a player exists, the new surface is bound right away and
        // given the current size and max height. Every new view gets the configured scale type.
        if (mediaPlayer != null) {
            view.getSurfaceHolder().bindToMediaPlayer(mediaPlayer);
            view.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            view.setMaxHeight(maxHeight);
        }
        view.setScaleType(scaleType);
        // setRenderView detaches and removes any earlier view before adding this one.
        setRenderView(view);
    }

    /**
     * Sets video renderer view
     *
     * @param view is renderer view
     */
    private void setRenderView(RenderView view) {
        // The player's display is cleared and the render callback removed before the old view
        // leaves the layout, so its later surface events are no longer handled.
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
            View renderUIView = renderView.getView();
            renderView.removeRenderCallback(renderCallback);
            renderView = null;
            removeView(renderUIView);
        }

        if (view == null) {
            return;
        }

        renderView = view;

        // A size already known is pushed to the new view right away instead of waiting for the
        // player to report it again.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        View renderUIView = renderView.getView();
        FrameLayout.LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // The render view wraps its content and is centered inside this frame.
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);
        renderView.addRenderCallback(renderCallback);
        // Rotation reported earlier by the player is reapplied, since a freshly created view does
        // not carry it.
        renderView.setVideoRotation(videoRotation);
    }

    public void addBusiness(PlayerEventListener business) {
        // The listener gets this view as its state probe before it is stored, and it replaces any
        // listener already stored under the same name.
        business.setStateProbe(this);
        businesses.put(business.getName(), business);
    }

    public PlayerEventListener getBusiness(String name) {
        // Returns null for an empty name or an unknown key.
        return !TextUtils.isEmpty(name) && businesses != null && businesses.get(name) != null
                ? businesses.get(name)
                : null;
    }

    public void setVideoPath(String path) {
        // Setting the same path again, including null twice, does nothing.
        if (TextUtils.equals(path, videoPath)) {
            return;
        }
        // State goes to idle and listeners hear of the path before it is validated, so an empty or
        // rejected path is still announced.
        currentState = STATE_IDLE;
        notifyPathSet(path);
        if (!TextUtils.isEmpty(path)) {
            // Only remote URLs are opened, or any path in debug mode; anything else is reported to
            // errorListener with fixed code -90002 and nothing opens.
            if (MediaUtilsProxyDelegate.getInstance().isDebugMode() || MediaUtils.isRemoteUrl(path)) {
                // Example: defaultPlayerType 0 gives type 1, and an attribute value of 2 gives
                // type 2.
                playerType = defaultPlayerType == 0 ? 1 : defaultPlayerType;
            } else {
                if (errorListener != null) {
                    errorListener.onError(null, -90002, -90002);
                }
                return;
            }
            openVideo(path, null);
        }
    }

    /**
     * Sets the video path and opens it through the local proxy.
     */
    private void openVideo(final String path, Map<String, String> headers) {
        notifyPathChanging(path);
        // An earlier source on a bound surface is torn down with resetState, which sets both
        // states to stop. The saved states are then restored, so a pending play request carries
        // over to the new source.
        if (!TextUtils.isEmpty(videoPath) && surfaceAttached) {
            int tmpCurrentState = currentState;
            int tmpTargetState = targetState;

            resetState(false);

            currentState = tmpCurrentState;
            targetState = tmpTargetState;
        }
        // Assigned after resetState, which clears videoPath.
        videoPath = path;
        requestHeaders = headers;
        seekWhenPrepared = 0;
        // The player reads through the proxy cache URL, not the original path.
        String proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(videoPath);
        videoUri = Uri.parse(proxyUrl);
        notifyProxyUrl(proxyUrl);
        openPlayer();
    }

    public void setVideoSize(int width, int height) {
        // Lets the caller set a size before the player reports one; a zero in either dimension
        // leaves the stored size unchanged.
        if (width == 0 || height == 0) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        updateBackground();
        if (renderView != null) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

    }

    public void reopen() {
        // Clears retry counts and returns to player type 1, then resolves the proxy URL again for
        // the current path; openPlayer still waits for a surface.
        retryHandler.resetRetry();
        playerType = 1;
        notifyRelease();
        String proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(videoPath);
        videoUri = Uri.parse(proxyUrl);
        notifyProxyUrl(proxyUrl);
        openPlayer();
    }

    /**
     * Release the player
     */
    public void releasePlayer() {
        // Stops and releases on the calling thread, unlike stopPlayer, which hands the player to
        // the executor. States go idle and looping is turned off only if a player existed, while
        // listeners are notified before and after in either case.
        notifyPlayerStopping(mediaPlayer);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            looping = false;
        }
        notifyPlayerStopped();
    }

    private void openPlayer() {
        if (videoUri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // Any existing player is handed off first, and targetState is kept so a play request
        // applies to the new player.
        stopPlayer(false);
        try {
            if (videoUri == null || surfaceHolder == null) {
                return;
            }
            mediaPlayer = PlayerFactory.createPlayer(getContext(), playerType);
            // A factory that returns no player is reported with fixed code -90004 through the same
            // path as player errors.
            if (mediaPlayer == null) {
                internalErrorListener.onError(mediaPlayer, -90004, -90004);
                return;
            }

            // Every player callback is routed through the internal listeners, which update state
            // before forwarding to the caller's listeners.
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekListener);
            bufferPercentage = 0;
            // Request headers are passed only from API 14 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(appContext, videoUri, requestHeaders);
            } else {
                mediaPlayer.setDataSource(appContext, videoUri);
            }
            // The surface is bound before prepareAsync; the state stays preparing until
            // internalPreparedListener runs.
            attachSurface(mediaPlayer, surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            notifyPlayerCreated(mediaPlayer);
        } catch (Throwable ex) {
            Logger.printStackTrace(ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, -90005, -90005);
        }
    }

    /**
     * Starts at zero volume so a frame can render without sound. The playback-ready state it sets
     * is what the info listener checks to pause on the first frame, and if start throws, the
     * exception is logged and the state is left as it was.
     */
    private void startMuted(IMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.start();
                currentState = STATE_PLAYBACK_READY;
            } catch (java.lang.Exception ex) {
                Logger.printStackTrace(ex);
            }
        }
    }

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file
     * has been reached during playback.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs
     * during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * Register a callback to be invoked when an informational event
     * occurs during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    /**
     * Compares with the player's own getVideoWidth and getVideoHeight rather than the callback
     * arguments, while the caller's listener receives the callback arguments. A zero size is
     * stored but not pushed to the render view.
     */
    private IMediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sarNum, int sarDen) {
            if (QuickVideoView.this.videoWidth != mp.getVideoWidth() ||
                    QuickVideoView.this.videoHeight != mp.getVideoHeight()) {
                QuickVideoView.this.videoWidth = mp.getVideoWidth();
                QuickVideoView.this.videoHeight = mp.getVideoHeight();
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
                }
                updateBackground();
                if (QuickVideoView.this.videoWidth != 0 && QuickVideoView.this.videoHeight != 0) {
                    if (renderView != null) {
                        renderView.setVideoSize(QuickVideoView.this.videoWidth, QuickVideoView.this.videoHeight);
                    }
                }
            }
        }
    };

    /**
     * Moves to prepared, reads the video size and applies a pending seek; seekTo works here
     * because prepared counts as frame ready, and it clears seekWhenPrepared. Playback then starts
     * if the caller asked to play. Otherwise, with fastStart on and a target of idle or paused,
     * the player is started muted. When the render view waits for a resize and the surface size
     * differs, nothing starts here, and onSurfaceChanged starts it later if the target is playing.
     */
    private IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            notifyPrepared();
            // The size reported by the player replaces any size set earlier through setVideoSize.
            QuickVideoView.this.videoWidth = mp.getVideoWidth();
            QuickVideoView.this.videoHeight = mp.getVideoHeight();
            updateBackground();
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (videoWidth != 0 && videoHeight != 0) {
                if (renderView != null) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                    if (!renderView.shouldWaitForResize() ||
                            (surfaceWidth == videoWidth && surfaceHeight == videoHeight)) {
                        if (targetState == STATE_PLAYING) {
                            start();
                        } else if (fastStart && currentState != STATE_STOP && (targetState == STATE_IDLE || targetState == STATE_PAUSED)) {
                            if (!mp.isPlaying()) {
                                startMuted(mp);
                            }
                        }
                    }
                }
            } else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (targetState == STATE_PLAYING) {
                    start();
                } else if (fastStart && currentState != STATE_STOP && (targetState == STATE_IDLE || targetState == STATE_PAUSED)) {
                    if (!mp.isPlaying()) {
                        startMuted(mp);
                    }
                }
            }
            // The caller's listener runs last, after any seek or start, and receives the current
            // player field.
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
        }
    };

    /**
     * Sets both states to completed. When looping, seekTo and start succeed because completed
     * counts as frame ready, and start sets both states to playing. The caller's completion
     * listener is skipped when looping.
     */
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {

            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            notifyCompletion();
            if (looping) {
                notifyLoop();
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
        }
    };

    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // isRenderReady is true only when the player is playing and the state is playing, so a
            // muted fast start reports false.
            notifyInfo(what, extra, mp != null && mp.isPlaying() && currentState == STATE_PLAYING);
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                // Stored so a render view created later can be given the same rotation.
                videoRotation = extra;
                if (renderView != null) {
                    renderView.setVideoRotation(extra);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // During retry or error, the first rendered frame leaves the state alone.
                if (targetState == STATE_IN_RETRY || targetState == -1) {
                    return true;
                }
                // Completes a muted fast start. Example: prepared with target idle, startMuted
                // sets playback ready, and the first rendered frame here pauses the player,
                // restores full volume and sets the looping state, so the first frame stays on
                // screen until start is called.
                if (currentState != STATE_STOP && currentState == STATE_PLAYBACK_READY && targetState != STATE_PLAYING) {
                    mp.pause();
                    mp.setVolume(1, 1);
                    currentState = STATE_LOOPING;
                }
            }
            if (infoListener != null) {
                infoListener.onInfo(mp, what, extra);
            }
            // Always reports the event as handled.
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener internalErrorListener;

    private IMediaPlayer.OnSeekCompleteListener internalSeekListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            notifySeekComplete();
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private void attachSurface(IMediaPlayer mediaPlayer, RenderView.RenderHolder holder) {
        // Does nothing if either side is null, and then surfaceAttached keeps its previous value.
        if (mediaPlayer == null || holder == null) {
            return;
        }
        holder.bindToMediaPlayer(mediaPlayer);
        surfaceAttached = true;
    }

    /**
     * Reset and release run on MediaExecutor, and the field is cleared at once so no further calls
     * reach the old player. Passing true also clears targetState, while false keeps a pending play
     * request. Listeners are notified even when there is no player.
     */
    public void stopPlayer(boolean isChangeUrl) {
        notifyPlayerStopping(mediaPlayer);
        if (mediaPlayer != null) {
            MediaExecutor.getInstance().execute(new ResetPlayerTask(mediaPlayer));
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (isChangeUrl) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void setPlayerVolume(float left, float right) {
        // Ignored when no player exists.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Keeps its own reference to the player, so the field can be cleared before the reset runs.
     */
    private class ResetPlayerTask implements Runnable {
        private IMediaPlayer player;

        public ResetPlayerTask(IMediaPlayer mediaPlayer) {
            player = mediaPlayer;
        }

        @Override
        public void run() {
            if (player != null) {
                player.reset();
                player.release();
            }
        }
    }

    @Override
    public void start() {
        if (isFrameReady()) {
            notifyStarted();
            startPlayback();
        } else if (!TextUtils.isEmpty(videoPath) &&
                (currentState == STATE_IN_RETRY ||
                        currentState == STATE_STOP || currentState == STATE_ERROR)) {
            reopen();
        }
        targetState = STATE_PLAYING;
    }

    private void startPlayback() {
        try {
            // Volume is restored because a muted fast start and pause both leave it at zero.
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void pause() {
        if (isFrameReady() && mediaPlayer.isPlaying()) {
            pausePlayback();
            notifyPaused();
        }
        targetState = STATE_PAUSED;
    }

    private void pausePlayback() {
        try {
            // Volume drops to zero before the pause.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        } catch (java.lang.Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    @Override
    public int getDuration() {
        // Returns -1 until the player is frame ready; the long duration is cast to int.
        return isFrameReady() ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        // The field is read once so the null check and the call use the same player.
        IMediaPlayer mediaPlayer = this.mediaPlayer;
        return isFrameReady() && mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : -1;
    }

    @Override
    public void seekTo(int msec) {
        // Before the player is frame ready the position is only remembered, and it is applied in
        // the prepared listener or on a surface change.
        if (isFrameReady()) {
            notifySeeking();
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isFrameReady() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 when there is no player, whatever was buffered before.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        return pauseAllowed;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackwardAllowed;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardAllowed;
    }

    @Override
    public int getAudioSessionId() {
        // No audio session id is exposed; the result is always 0.
        return 0;
    }

    /**
     * Read in the completion listener, so a change takes effect at the next completion.
     */
    public void setLooping(boolean loop, IMediaPlayer.OnLoopingListener loopingListener) {
        looping = loop;
        this.loopingListener = loopingListener;
    }

    /**
     * Asks about the player that another view shares with this one.
     */
    public void setOnSharedVideoDelegate(OnSharedVideoDelegate delegate) {
        this.sharedVideoDelegate = delegate;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getVideoRotationDegree() {
        return videoRotation;
    }

    /**
     * Returns false in retry or idle state, or when the player's id is not in the list. Otherwise,
     * including when there is no player in a non-idle state, it stops the player, clears the
     * target, tells listeners and enters retry state with a new render view; a later start reopens
     * the source.
     */
    public boolean releaseIfUsing(List<String> viewIdList) {
        boolean found = false;
        if (currentState == STATE_IN_RETRY ||
                currentState == STATE_IDLE ||
                (mediaPlayer != null &&
                        (!viewIdList.contains(mediaPlayer.getUniqueID())))) {
            return found;
        }
        stopPlayer(true);
        notifyRetrying();
        currentState = STATE_IN_RETRY;
        targetState = STATE_IN_RETRY;
        // The player is already null, so the new render view is created without binding.
        createRenderView();
        found = true;
        return found;
    }

    private void stopAndReleasePlayer() {
        // Stops on the calling thread, then hands reset and release to the executor.
        notifyPlayerStopping(mediaPlayer);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            MediaExecutor.getInstance().execute(new ResetPlayerTask(mediaPlayer));
            mediaPlayer = null;
        }
    }

    /**
     * Returns to stop state with every source field cleared and the proxy cache entry removed;
     * listeners get detach and reset notifications. The cache removal runs before videoPath is
     * cleared. Only with destroySurface and a bound surface is the render view replaced, which
     * drops the holder so openPlayer waits for the new surface.
     */
    public void resetState(boolean destroySurface) {
        fastStart = true;
        notifyDetaching();
        stopAndReleasePlayer();
        ProxyCacheManager.getInstance().removeFromCache(videoPath);
        currentState = STATE_STOP;
        targetState = STATE_STOP;
        videoPath = null;
        videoUri = null;
        playerType = 1;
        requestHeaders = null;
        seekWhenPrepared = 0;
        resetBusinesses();
        videoRotation = 0;
        videoWidth = videoHeight = 0;
        if (destroySurface && surfaceAttached) {
            surfaceHolder = null;
            createRenderView();
        }
    }

    private void updateBackground() {
        // Unknown sizes leave the background as it is. Example: 1280x720 or a square video gets
        // black, and 720x1280 gets transparent.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (videoWidth >= videoHeight) {
            setBackgroundColor(getContext().getResources().getColor(AppResources.ColorResources.black));
        } else {
            setBackgroundColor(getContext().getResources().getColor(AppResources.ColorResources.transparent));
        }
    }

    public int getPlayerType() {
        // Codes are -300 with no player, -200 for IjkMediaPlayer, -400 for ExoMediaPlayer and -100
        // for any other player; they are passed to the retry handler and listeners.
        return mediaPlayer == null ? -300 :
                mediaPlayer instanceof IjkMediaPlayer ? -200 :
                        (mediaPlayer instanceof ExoMediaPlayer ? -400 : -100);
    }

    public void setFastStart(boolean fast) {
        fastStart = fast;
    }

    public void setScaleType(ScaleType scaleType) {
        // Stored as well as applied, so render views created later get the same scale type.
        this.scaleType = scaleType;
        if (renderView != null) {
            renderView.setScaleType(scaleType);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are told to finish and the map is emptied, so listeners must be added again
        // after reattaching. The retry handler field is kept, so errors still reach it even though
        // it no longer receives notifications.
        clearBusinesses();
    }

    //Returns true if handled, false if not.
    private boolean dispatchErrorToRetryHandler(IMediaPlayer mp, final int what, final int extra) {
        if (retryHandler != null) {
            // The handler receives the current player type code and the URI that failed.
            return retryHandler.onPlayerError(mp, getPlayerType(), what, extra, videoUri);
        } else {
            return false;
        }
    }

    @Override
    public void onRetryWithProxy(IMediaPlayer mp, int newPlayerType, int what, int extra, Uri newUri, int retryCount) {
        if (newUri != null &&
                !TextUtils.isEmpty(newUri.toString())) {
            videoUri = newUri;
            stopPlayer(false);
            notifyError(newPlayerType, what, extra, retryCount);
            openPlayer();
            if (meetingCallback != null && meetingCallback.canRetry()) {
                targetState = QuickVideoView.STATE_PLAYING;
            } else {
                targetState = QuickVideoView.STATE_IDLE;
            }
        }
    }

    @Override
    public void onRetryOnce(IMediaPlayer mp, int newPlayerType, int what, int extra, int retryCount) {
        if (videoUri != null &&
                !TextUtils.isEmpty(videoUri.toString())) {
            stopPlayer(false);
            notifyError(newPlayerType, what, extra, retryCount);
            playerType = 1;
            openPlayer();
            if (meetingCallback != null && meetingCallback.canRetry()) {
                targetState = QuickVideoView.STATE_PLAYING;
            } else {
                targetState = QuickVideoView.STATE_IDLE;
            }
        }
    }

    @Override
    public void onRetrySecond(IMediaPlayer mp, int newPlayerType, int what, int extra, int retryCount) {
        if (videoUri != null &&
                !TextUtils.isEmpty(videoUri.toString())) {
            // Resets the surface before stopping, then opens the same URI with player type 3.
            surfaceHolder.resetSurface();
            stopPlayer(false);
            notifyError(newPlayerType, what, extra, retryCount);
            playerType = 3;
            openPlayer();
            if (meetingCallback != null && meetingCallback.canRetry()) {
                targetState = QuickVideoView.STATE_PLAYING;
            } else {
                targetState = QuickVideoView.STATE_IDLE;
            }
        }
    }

    @Override
    public void onRetryThird(IMediaPlayer mp, int newPlayerType, int what, int extra, int retryCount) {
        if (videoUri != null &&
                !TextUtils.isEmpty(videoUri.toString())) {
            // Resets the surface before stopping, then opens the same URI with player type 2.
            surfaceHolder.resetSurface();
            stopPlayer(false);
            notifyError(newPlayerType, what, extra, retryCount);
            playerType = 2;
            openPlayer();
            if (meetingCallback != null && meetingCallback.canRetry()) {
                targetState = QuickVideoView.STATE_PLAYING;
            } else {
                targetState = QuickVideoView.STATE_IDLE;
            }
        }
    }

    public int getRetryType() {
        // Returns -1 when there is no retry handler.
        if (retryHandler == null) {
            return -1;
        }
        return retryHandler.getRetryType();
    }

    public void setMeetingPlayingConditionsCallback(PlayerRetryHandler.Retryable meetingPlayingConditionsCallback) {
        this.meetingCallback = meetingPlayingConditionsCallback;
    }

    @Override
    public boolean isPrepared() {
        return currentState == STATE_IDLE;
    }

    @Override
    public boolean isPaused() {
        return currentState == STATE_PREPARING;
    }

    @Override
    public boolean isBuffering() {
        return currentState == STATE_PREPARED ||
                currentState == STATE_PLAYBACK_READY ||
                currentState == STATE_LOOPING;
    }

    @Override
    public boolean isPlaybackReady() {
        return currentState == STATE_PLAYBACK_READY;
    }

    @Override
    public boolean isLooping() {
        return currentState == STATE_LOOPING;
    }

    @Override
    public boolean isError() {
        return currentState == STATE_PLAYING;
    }

    @Override
    public boolean isVisible() {
        return currentState == STATE_PAUSED;
    }

    public boolean isInRetryState() {
        return currentState == STATE_IN_RETRY;
    }

    @Override
    public boolean isStopped() {
        return currentState == STATE_STOP;
    }

    @Override
    public boolean isFinished() {
        return targetState == STATE_PLAYING;
    }

    @Override
    public boolean isMuted() {
        return targetState == STATE_PAUSED;
    }

    @Override
    public boolean isSeeking() {
        return targetState == STATE_IN_RETRY;
    }

    @Override
    public boolean isCached() {
        return targetState == STATE_ERROR;
    }

    /**
     * Each notify method walks the listener map in HashMap order, so listeners are called in no
     * fixed order.
     */
    private void notifySurfaceHolder(RenderView.RenderHolder holder) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().setSurfaceHolder(holder);
        }
    }

    @Override
    public boolean isFrameReady() {
        // True once preparation is done: any state other than error, idle or preparing, as long as
        // a player exists. start, pause, seekTo, getDuration and isPlaying depend on it.
        return mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING;
    }

    private void notifyDetaching() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onDestroy();
        }
    }

    private void notifyPlayerStopping(IMediaPlayer mediaPlayer) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPlayerDetached(mediaPlayer);
        }
    }

    private void notifyRetrying() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPrepareFailed();
        }
    }

    private void resetBusinesses() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onReset();
        }
    }

    private void notifyError(int newPlayerType, int what, int extra, int retryCount) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            // Reads videoUri at call time; the retry methods call this only after checking it is
            // set.
            business.getValue().onError(newPlayerType, what, extra, videoUri.toString(), retryCount);
        }
    }

    private void notifyErrorHandled(boolean handled, int what, int extra) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPlayerEvent(handled, what, extra, getPlayerType());
        }
    }

    private void clearBusinesses() {
        // Listeners are told to finish before the map is emptied.
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onFinish();
        }
        businesses.clear();
    }

    private void notifyRelease() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPause();
        }
    }

    private void notifyProxyUrl(String proxyUrl) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onProxyPath(proxyUrl);
        }
    }

    private void notifyPlayerCreated(IMediaPlayer mediaPlayer) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPlayerAttached(mediaPlayer);
        }
    }

    private void notifyPathChanging(String path) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onSourceReset(path);
        }
    }

    private void notifyPathSet(String path) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onDataSource(path);
        }
    }

    private void notifyPlayerStopped() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onSeekComplete();
        }
    }

    private void notifyPrepared() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPlayerSwitchedOut(getPlayerType());
        }
    }

    private void notifyCompletion() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onFirstFrame();
        }
    }

    private void notifyLoop() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onPlayerType(getPlayerType());
        }
    }

    private void notifyInfo(int what, int extra, boolean isRenderReady) {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onInfo(what, extra, isRenderReady);
        }
    }

    private void notifySeekComplete() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onRenderReady();
        }
    }

    private void notifySurfaceDestroyed() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onRelease();
        }
    }

    private void notifyStarted() {

        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {

            business.getValue().onPlayerStarted(getPlayerType());
        }
    }

    private void notifyPaused() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onStop();
        }
    }

    private void notifySeeking() {
        for (Map.Entry<String, PlayerEventListener> business : businesses.entrySet()) {
            business.getValue().onStart();
        }
    }

    ////////////////////////////////////////
    ////// state machine
    ////////////////////////////////////////
    private volatile int currentState = STATE_IDLE;
    /**
     * Both fields are volatile, so every thread reads the latest write. currentState follows what
     * the player has reached, targetState what the caller last requested, and most callbacks
     * compare the two.
     */
    private volatile int targetState = STATE_IDLE;

    /**
     * The info listener also checks this value as the literal -1.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Set by releaseIfUsing; while in it, a new surface does not open a player on its own.
     */
    private static final int STATE_IN_RETRY = 6;
    /**
     * Set by a muted fast start until the first frame renders.
     */
    private static final int STATE_PLAYBACK_READY = 7;
    /**
     * Set when a muted fast start is paused at its first frame.
     */
    private static final int STATE_LOOPING = 8;
    /**
     * Set by resetState; start reopens from it when a path is set.
     */
    private static final int STATE_STOP = 9;

    public void setMaxHeight(int maxHeight) {
        // Stored only; it reaches render views that createRenderView builds while a player exists,
        // not the current view.
        this.maxHeight = maxHeight;
    }
}
