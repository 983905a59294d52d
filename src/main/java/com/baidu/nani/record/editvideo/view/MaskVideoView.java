/*
 * Plays a list of video segments through a FollowPlayer into an OpenGL surface and draws each
 * frame with filters, timed effects and image overlays. The view owns the player and an inner
 * renderer. Decoded frames land on a SurfaceTexture bound to an external OES texture, and its
 * frame-available callback requests a render, because the view only redraws when marked dirty. In
 * preview mode a frame is drawn as is, plus overlays of segmentation key frames; otherwise it
 * passes through faceunity beautification, a magic effect chosen by playback position, time-repeat
 * seeking and particle drawing. Player size and prepare callbacks are moved onto the main thread,
 * where the view resizes its layout params to the video's aspect ratio, and teardown is split
 * between releasePlayer and releaseRenderer.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.foundation.render.ScaleTypeHelper;
import com.baidu.nani.record.editvideo.export.ImageUtils;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.particle.ParticleRenderer;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.GlConstants;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.magicmusic.MagicEffectUtil;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.opengl.MagicEffectDrawer;
import com.baidu.nani.record.magicmusic.opengl.filter.FlashWhiteFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.GlitchFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.HallucinationFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.MirrorFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ScaleFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ShakeFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.SoulOutFilter;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.player.FollowPlayer;
import com.baidu.nani.record.replication.model.HumanSegFrameItem;
import com.faceunity.wrapper.faceunity;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaExoFeature;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MaskVideoView extends GLSurfaceView implements MediaController.MediaPlayerControl {
    /**
     * Caller's prepare callback; it is invoked on the main thread after internalPreparedListener
     * has stored the video size and asked for a render.
     */
    IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * Receives generateMask results; the renderer's maskCoverCallback forwards to it on the main
     * thread and drops results while it is null.
     */
    public GenMaskCoverListener maskCoverListener;

    /**
     * Set on the GL thread by the first onDrawFrame after construction or after onPause, so
     * firstFrameListener fires once per pause/resume cycle.
     */
    private boolean firstFrameDrawn;
    private OnFirstFrameListener firstFrameListener;
    private FollowPlayer player;
    private VideoRenderer renderer = null;

    /**
     * Video size comes from the player callbacks; the view size is filled lazily from the measured
     * size in updateLayoutSize and then kept, so later calls reuse the first non-zero measurement.
     */
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private boolean layoutApplied = false;
    private OnSizeAdjustListener sizeAdjustListener;
    /**
     * When true, updateLayoutSize first asks ScaleTypeHelper whether the video should fill; the
     * answer overwrites this flag, so a false result sticks for all later calls.
     */
    private boolean adjustToFill = true;

    /**
     * Read by the renderer on the GL thread to choose plain playback with key frame overlays
     * instead of the filter and effect pipeline; initGl and onSurfaceChanged also branch on it.
     */
    private boolean previewMode;
    private VideoEffectData effectData;

    /**
     * The player may report size changes off the main thread, so the update is posted to
     * MainHandler before it touches layout params and requestLayout. A zero width or height is
     * still stored but triggers no layout.
     */
    IMediaExoFeature.OnVideoSizeChangedListener videoSizeListener = new IMediaExoFeature.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaExoFeature mp, int width, int height,
                                       int sarNum, float sarDen) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    videoWidth = width;
                    videoHeight = height;
                    if (videoWidth != 0 && videoHeight != 0) {
                        updateLayoutSize();
                        requestLayout();
                    }
                }
            });
        }
    };

    /**
     * Reads the size from the prepared player at once, then runs the render request and the
     * caller's callback inline when already on the main thread, or posts them there otherwise, so
     * preparedListener always runs on the main thread.
     */
    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final IMediaPlayer mp) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            Runnable prepareListenerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        MaskVideoView.this.requestRender();
                    }

                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                }
            };

            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                prepareListenerRunnable.run();
            } else {
                MainHandler.getInstance().post(prepareListenerRunnable);
            }
        }
    };

    public void setAdjustToFill(boolean adjustToFill) {
        this.adjustToFill = adjustToFill;
    }

    public void setSizeAdjustListener(OnSizeAdjustListener sizeAdjustListener) {
        this.sizeAdjustListener = sizeAdjustListener;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public VideoEffectData getEffectData() {
        return effectData;
    }

    public void setEffectData(VideoEffectData effectData) {
        this.effectData = effectData;
        // Pushes the new particle list straight to the renderer, which is created in the
        // constructor; a null effectData passes a null list to setParticleEffects.
        renderer.particleRenderer.setParticleEffects(getPaticelEffect());
    }

    /**
     * These getters return null when effectData is null; onDrawFrame reads the magic list and time
     * effect from them on every frame.
     */
    public List<BaseEffect> getMagicEffectList() {
        return effectData != null ? effectData.getMagicEffectList() : null;
    }
    public BaseEffect getTimeEffect() {
        return effectData != null ? effectData.getTimeEffect() : null;
    }
    public List<ParticleEffect> getPaticelEffect() {
        return effectData != null ? effectData.getParticleEffect() : null;
    }

    /**
     * The renderer stores the filter and reads it on the next drawn frame and in generateMask; a
     * null filter is ignored there.
     */
    public void setFilter(FilterValue filterModel) {
        if (renderer != null) {
            renderer.setFilter(filterModel);
        }
    }

    /**
     * Only flags the renderer and queues GL cleanup; the player is stopped separately through
     * releasePlayer.
     */
    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    /**
     * Does nothing without a renderer. Clearing frameAvailable makes a later scheduleRender keep
     * retrying until a fresh frame arrives, and clearing firstFrameDrawn re-arms the first frame
     * callback.
     */
    @Override
    public void onPause() {
        if (renderer != null) {
            super.onPause();
            renderer.frameAvailable = false;
            firstFrameDrawn = false;
        }
    }

    /**
     * Clearing released lets onDrawFrame draw again; if the queued cleanup already freed the GL
     * objects, texRenderer is null and the next draw rebuilds them through initGl.
     */
    @Override
    public void onResume() {
        if (renderer != null) {
            super.onResume();
            renderer.released = false;
            requestRender();
        }
    }

    /**
     * Bounds scheduleRender: a chain stops once retryCount exceeds 10, so it re-seeks at most 11
     * times, 500 ms apart.
     */
    private final int maxRetryCount = 10;
    /**
     * Shared by every pending scheduleRender chain and reset to 0 only when a chain ends.
     */
    private int retryCount = 0;

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public int getDuration() {
        // The player's long duration is narrowed to int for the MediaPlayerControl contract.
        return (int)player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 after releasePlayer has dropped the player; onDrawFrame uses this value to
        // pick the magic effect.
        return player == null ? 0 : (int)player.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }

    /**
     * The index is handed to the player as a seek target, and the scheduled retries keep seeking
     * there until the renderer sees a frame.
     */
    public void seekToFrame(int index) {
        player.seekTo(index);
        scheduleRender(index);
    }

    // 每500ms重新seek并刷新，直到有新帧到达或超过重试次数
    private void scheduleRender(final int index) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A chain ends when the renderer has flagged a frame since the last onPause, or
                // when retryCount passes maxRetryCount; seek exceptions are ignored so the retries
                // go on.
                if ((renderer != null && renderer.frameAvailable) || retryCount > maxRetryCount) {
                    retryCount = 0;
                } else {
                    if (player != null) {
                        try {
                            player.seekTo(index);
                        } catch (Exception ignored) {
                        }
                    }
                    // A render is requested even when the player is gone, so the surface still
                    // redraws its last frame.
                    MaskVideoView.this.requestRender();
                    retryCount++;
                    scheduleRender(index);
                }
            }
        }, 500);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    @Deprecated
    public int getBufferPercentage() {
        // Always reports 0 since buffering progress is not tracked.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * The GL client version must be set before setRenderer, and the render mode after it, as
     * GLSurfaceView requires; the renderer keeps a reference to the same FollowPlayer as the view.
     */
    public MaskVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEGLContextClientVersion(2);
        player = new FollowPlayer();
        renderer = new VideoRenderer(getContext(), this, player);
        setRenderer(renderer);
        // Frames are drawn only on requestRender, which onFrameAvailable, setFilter, the prepare
        // callback, onResume and scheduleRender call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Starts non-null so the effect getters return lists from the start.
        effectData = new VideoEffectData();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Errors from stop or release are logged and reported with code 205, and the player is dropped
     * either way; afterwards getCurrentPosition returns 0 and setVolume and pausePlayback do
     * nothing. The renderer still holds its own reference to the same player.
     */
    public void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Throwable e) {
                LogUtil.logException(e);
                PostSessionImpl.getInstance().recordEdit(205, MonitorUtils
                    .getStackTraceText(e));
            }

            player = null;

            AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            // Gives up audio focus with a null listener.
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Listeners are attached before the data list so the prepare and size callbacks are in place
     * when prepareAsync starts; prepareAsync is called only when the list yields a data source,
     * and failures are logged and reported with code 204.
     */
    public void setVideoPath(List<VideoPlayData> path) {
        try {
            player.setOnPreparedListener(internalPreparedListener);
            player.setOnExoVideoSizeChangedListener(videoSizeListener);
            player.setPlayDataList(path);
            if (player.getDataSource() != null) {
                player.prepareAsync();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            PostSessionImpl.getInstance().recordEdit(204, MonitorUtils.getStackTraceText
                (e));
        }
    }

    @Deprecated
    public void setVideoPath(String path) {
        try {
            player.setOnPreparedListener(internalPreparedListener);
            player.setOnExoVideoSizeChangedListener(videoSizeListener);
            List<VideoPlayData> playData = new ArrayList<>();
            LocalVideoInfo localVideoInfo = LocalMediaUtils.getVideoInfoByPath(path);
            long duration = localVideoInfo.getDuration();
            playData.add(new VideoPlayData(path, 0, (int)duration, true));
            player.setPlayDataList(playData);
            if (player.getDataSource() != null) {
                player.prepareAsync();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            PostSessionImpl.getInstance().recordEdit(204, MonitorUtils.getStackTraceText
                    (e));
        }
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }


    /**
     * Runs on the GL thread: it owns the OES texture and SurfaceTexture the player decodes into,
     * two FullScreenDrawer programs, the faceunity item handles and the particle renderer.
     * frameAvailable and released are volatile because other threads set or read them.
     */
    private class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
        private Context context;
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        private GLSurfaceView glSurfaceView;
        /**
         * Refreshed from the SurfaceTexture on every frame and passed to each video draw so the
         * frame is oriented correctly.
         */
        private final float[] transformMatrix = new float[16];
        private FullScreenDrawer oesRenderer;
        private FullScreenDrawer texRenderer;
        private int oesTextureId;
        private volatile boolean frameAvailable;
        private volatile boolean released;
        private FollowPlayer player;

        private int faceItemId = 0;
        private int beautyItemId = 0;
        private int auxItemId = 0;
        /**
         * The array copies the three ids once, all 0 at construction, so later writes to an id
         * must also be mirrored into this array, as initGl and releaseRunnable do.
         */
        private int[] itemHandles = {faceItemId, beautyItemId, auxItemId};
        /**
         * Frame counter handed to faceunity; it grows by one per beautified frame and per
         * generateMask attempt.
         */
        private int frameIndex;
        private FilterValue filterValue = new FilterValue("origin");

        /**
         * Called from the view constructor before any setter, so previewMode still holds its
         * default false here and the particle renderer is created.
         */
        public VideoRenderer(Context context, GLSurfaceView glSurfaceView, FollowPlayer player) {
            this.context = context;
            this.glSurfaceView = glSurfaceView;
            this.player = player;
            if (!previewMode) {
                particleRenderer = new ParticleRenderer(this.context);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            initGl();
        }

        /**
         * Builds fresh programs, an OES texture and a new SurfaceTexture and Surface pair, hands
         * the new Surface to the player, and only then releases the old pair, so the player
         * switches before its old target is freed. Runs from onSurfaceCreated and from onDrawFrame
         * after cleanup has nulled texRenderer.
         */
        private void initGl() {
            SurfaceTexture oldSurfaceTexture = surfaceTexture;
            Surface oldSurface = surface;
            texRenderer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            oesRenderer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            oesTextureId = oesRenderer.createTextureObject();
            surfaceTexture = new SurfaceTexture(oesTextureId);
            surface = new Surface(surfaceTexture);
            surfaceTexture.setOnFrameAvailableListener(VideoRenderer.this);

            if (!previewMode) {
                //faceunity
                faceItemId = FaceunityFilters.initFaceunity(context);
                // The faceunity item is created only outside preview mode and written into slot 0
                // of itemHandles.
                itemHandles[0] = faceItemId;
                particleRenderer.init();
            }

            player.setSurface(surface);
            if (oldSurface != null) {
                oldSurface.release();
            }
            if (oldSurfaceTexture != null) {
                oldSurfaceTexture.release();
            }
            // An unprepared player is prepared now that a Surface exists.
            if (!player.isPrepared()) {
                player.prepareAsync();
            } else if (!player.isPrepared()) {
                player.prepareAsync();
            } else {
                // 已准备好时，前后各seek一次以刷新当前帧
                final long position = player.getCurrentPosition();
                // Example: duration 10000 and position 9950 seek to 9900 first, then the post back
                // to the main thread seeks to 9950 again.
                if (position >= player.getDuration() - 100) {
                    player.seekToPosition(player.getDuration() - 100);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            player.seekToPosition(position);
                        }
                    });
                } else {
                    // Example: position 4000 seeks to 4001 and straight back to 4000.
                    player.seekToPosition(position + 1);
                    player.seekToPosition(position);
                }
            }
        }

        /**
         * Set by the main thread in setEffectData and drawn on the GL thread in onDrawFrame.
         */
        public ParticleRenderer particleRenderer;

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport matches the new surface size; preview mode uploads key frame textures
            // here because a GL context now exists.
            GLES20.glViewport(0, 0, width, height);
            if (!previewMode) {
                particleRenderer.onSizeChanged(width, height);
                particleRenderer.setNeedRefresh(true);
            } else {
                uploadHumanSegTextures();
            }
        }

        /**
         * Decodes each key frame file into a new 2D texture once; a textureId of 0 marks an item
         * not yet uploaded, and a file that fails to decode keeps 0 and is tried again later. It
         * issues GL calls, so it must run on the GL thread.
         */
        private void uploadHumanSegTextures() {
            if (humanSegFrames != null) {
                for (HumanSegFrameItem item : humanSegFrames) {
                    if (item.textureId == 0 && !TextUtils.isEmpty(item.resultPath)) {
                        Bitmap originBitmap = BitmapFactory.decodeFile(item.resultPath);
                        if (originBitmap != null) {
                            int textureId = texRenderer.createImageTexture();
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, originBitmap, 0);
                            originBitmap.recycle();
                            item.textureId = textureId;
                        }
                    }
                }
            }
        }

        /**
         * Counts how often the current time-repeat effect has jumped back; it stops at 2 and
         * resets once playback passes the effect's end.
         */
        private int timeRepeatCount;
        //关键帧叠加
        private List<HumanSegFrameItem> humanSegFrames;
        /**
         * Picks which key frames drawHumanSeg overlays: true shows those whose timestamp has been
         * reached, false those still ahead.
         */
        private boolean humanSegOverlay;

        @Override
        public void onDrawFrame(GL10 gl) {
            // After release, draws are skipped until onResume clears the flag.
            if (released) {
                return;
            }

            // texRenderer is null once cleanup has run; GL state is rebuilt and another frame
            // requested instead of drawing from a new, still empty SurfaceTexture.
            if (texRenderer == null) {
                initGl();
                MaskVideoView.this.requestRender();
                return;
            }

            if (!firstFrameDrawn) {
                firstFrameDrawn = true;
                // The listener is checked again inside the posted runnable because it may be
                // cleared before the post runs.
                if (firstFrameListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (firstFrameListener != null) {
                                firstFrameListener.onFirstFrame();
                            }
                        }
                    });
                }
            }

            // updateTexImage latches the newest decoded frame into the OES texture and must come
            // before getTransformMatrix, whose matrix belongs to the latched frame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            if (previewMode) {
                //预览只做抠图和视频播放
                oesRenderer.drawFrame(oesTextureId, transformMatrix);
                drawHumanSeg();
            } else {
                boolean isOES = true;
                // type is always 1 here, the value chosen for an OES texture input.
                int type = isOES ? 1 : 0;
                //faceunity
                if (filterValue == null || TextUtils.isEmpty(filterValue.getValue()) || filterValue.getValue().equals(
                        "origin")) {
                    faceunity.fuItemSetParam(faceItemId, "filter_name", "origin");
                } else {
                    faceunity.fuItemSetParam(faceItemId, "filter_name", filterValue.getValue());
                    if (filterValue.getValue().equals("cruz") || filterValue.getValue().equals(
                            "blackwhite")) {
                        faceunity.fuItemSetParam(faceItemId, "filter_level", 1.0);
                    } else {
                        faceunity.fuItemSetParam(faceItemId, "filter_level", filterValue.getLevel());
                    }
                }
                // Every beauty parameter except skin_detect is set to 0 on each frame.
                faceunity.fuItemSetParam(faceItemId, "skin_detect", 1.0);
                faceunity.fuItemSetParam(faceItemId, "color_level", 0.0);
                faceunity.fuItemSetParam(faceItemId, "blur_level", 0.0);
                faceunity.fuItemSetParam(faceItemId, "cheek_thinning", 0.0);
                faceunity.fuItemSetParam(faceItemId, "eye_enlarging", 0.0);
                faceunity.fuItemSetParam(faceItemId, "face_shape", 0.0);
                faceunity.fuItemSetParam(faceItemId, "face_shape_level", 0.0);
                faceunity.fuItemSetParam(faceItemId, "red_level", 0.0);


                // Returns the processed texture drawn below, sized by the video dimensions;
                // frameIndex advances once per frame.
                int dstTexture = faceunity.fuBeautifyImage(oesTextureId, type, videoWidth, videoHeight, frameIndex++, itemHandles);

                //特效
                int currentPos = getCurrentPosition();
                // Looks up the magic effect covering the current position, if any.
                BaseEffect displayingEffect = MagicEffectUtil.findEffectAt(currentPos,
                        getMagicEffectList());
                if (displayingEffect == null) {
                    texRenderer.setAlpha(1f);
                    texRenderer.drawFrame(dstTexture, transformMatrix);
                } else {
                    // degree is the progress within one effect period: startTime 1000, duration
                    // 400 and position 1500 give (500 % 400) / 400 = 0.25. A zero duration keeps
                    // degree at 0 and avoids a remainder by zero.
                    float degree = 0;
                    if (displayingEffect.duration != 0) {
                        degree = (currentPos - displayingEffect.startTime) % displayingEffect.duration
                                / (1.0f * displayingEffect.duration);
                    }
                    MagicEffectDrawer.drawEffect(dstTexture, MagicEffectDrawer.vertexCoords,
                            MagicEffectDrawer.textureCoords, transformMatrix, displayingEffect, degree);
                }

                BaseEffect timeEffect = getTimeEffect();
                if (timeEffect != null) {
                    switch (timeEffect.effectType) {
                        case TIME_REPEAT:
                            // Within 100 before endTime the player jumps back to startTime, at
                            // most twice: endTime 5000 at position 4950 seeks to startTime. Once
                            // the position passes endTime the count resets so the effect repeats
                            // on the next pass.
                            if (Math.abs(timeEffect.endTime - currentPos) < 100
                                    && timeEffect.endTime >= currentPos
                                    && timeRepeatCount < 2) {
                                timeRepeatCount ++;
                                MaskVideoView.this.seekTo(timeEffect.startTime);
                                // A stopped player is restarted so the repeated section plays.
                                if (!player.isPlaying()) {
                                    MaskVideoView.this.start();
                                }
                            } else if (timeEffect.endTime < currentPos) {
                                timeRepeatCount = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Particles are drawn last, over the effect output, at the player's position.
                particleRenderer.drawFrame((int)player.getCurrentPosition());
            }
        }

        /**
         * Blends key frame images over the video with GL_ONE and GL_ONE_MINUS_SRC_ALPHA, uploading
         * textures lazily as uploadHumanSegTextures does. Blending is switched on and off around
         * each image so other draws are not blended.
         */
        private void drawHumanSeg() {
            if (humanSegFrames == null) {
                return;
            }
            if (humanSegOverlay) {
                // 叠加已到达时间点的关键帧
                for (HumanSegFrameItem item : humanSegFrames) {
                    if (!TextUtils.isEmpty(item.resultPath)) {
                        if (item.textureId == 0) {
                            Bitmap originBitmap = BitmapFactory.decodeFile(item.resultPath);
                            if (originBitmap != null) {
                                int textureId = texRenderer.createImageTexture();
                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, originBitmap, 0);
                                originBitmap.recycle();
                                item.textureId = textureId;
                            }
                        }
                        if (player.getCurrentPosition() >= item.timestamp) {
                            GLES20.glEnable(GLES20.GL_BLEND);
                            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                            texRenderer.setAlpha(item.alpha);
                            // Key frame images are drawn with the identity matrix, not the
                            // SurfaceTexture transform.
                            texRenderer.drawTexture(item.textureId, GlConstants.IDENTITY_MATRIX, true);
                            GLES20.glDisable(GLES20.GL_BLEND);
                        }
                    }
                }
            } else {
                // 叠加尚未到达时间点的关键帧
                for (HumanSegFrameItem item : humanSegFrames) {
                    // Items with no file or whose timestamp playback has reached are skipped, so
                    // each image vanishes once the player passes its time.
                    if (TextUtils.isEmpty(item.resultPath) || player.getCurrentPosition() >= item.timestamp) {
                        continue;
                    }
                    if (item.textureId == 0) {
                        Bitmap originBitmap = BitmapFactory.decodeFile(item.resultPath);
                        if (originBitmap != null) {
                            int textureId = texRenderer.createImageTexture();
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, originBitmap, 0);
                            originBitmap.recycle();
                            item.textureId = textureId;
                        }
                    }
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    texRenderer.setAlpha(item.alpha);
                    texRenderer.drawTexture(item.textureId, GlConstants.IDENTITY_MATRIX, true);
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            }
        }

        /**
         * Only flags the frame and requests a render; the frame is latched later in onDrawFrame on
         * the GL thread.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            frameAvailable = true;
            glSurfaceView.requestRender();
        }

        public void setFilter(FilterValue filter) {
            if (filter != null) {
                this.filterValue = filter;
                glSurfaceView.requestRender();
            }
        }

        /**
         * With the "origin" filter the source bitmap comes back unchanged as success, and a null
         * or recycled bitmap is reported as failure. Otherwise the work is queued to the GL
         * thread, where the faceunity items live, and tries up to three renders.
         */
        public void generateMask(final Bitmap srcBitmap) {
            if ("origin".equals(filterValue.getValue())) {
                maskCoverCallback.onMaskReady(srcBitmap, true);
            } else if (srcBitmap == null || srcBitmap.isRecycled()) {
                maskCoverCallback.onMaskReady(srcBitmap, false);
            } else {
                MaskVideoView.this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Points sampled from the source are checked against each rendered result;
                        // a match counts as success.
                        ArrayList<ImageUtils.ColorPoint> points = ImageUtils.findColorPoints(srcBitmap);
                        byte[] originNv21Data = ImageUtils.toNv21(srcBitmap);
                        for (int i = 0; i < 3; i++) {
                            // Each attempt renders into a fresh copy of the NV21 data, since the
                            // result is read back from that same array.
                            byte[] nv21Data = new byte[originNv21Data.length];
                            System.arraycopy(originNv21Data, 0, nv21Data, 0, originNv21Data.length);
                            if (nv21Data == null || nv21Data.length == 0) {
                                maskCoverCallback.onMaskReady(srcBitmap, false);
                            }
                            int width = srcBitmap.getWidth();
                            int height = srcBitmap.getHeight();

                            if (filterValue != null && !TextUtils.isEmpty(filterValue.getValue()) && !filterValue.getValue().equals(
                                    "origin")) {
                                faceunity.fuItemSetParam(faceItemId, "filter_name", filterValue.getValue());
                                faceunity.fuItemSetParam(faceItemId, "filter_level", filterValue.getLevel());
                            }

                            faceunity.fuRenderToNV21Image(nv21Data, width, height,
                                    frameIndex++, itemHandles, 0);
                            Bitmap maskBitmap = ImageUtils.nv21ToBitmap(nv21Data, width, height);
                            boolean isChecked = ImageUtils.matchColorPoints(maskBitmap, points);
                            // On success the mask is sent and the source recycled. The first two
                            // failures recycle the mask and retry, and the third reports the
                            // source bitmap as a failure.
                            if (isChecked) {
                                maskCoverCallback.onMaskReady(maskBitmap, true);
                                srcBitmap.recycle();
                                break;
                            } else if (!isChecked && i < 2) {
                                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                    maskBitmap.recycle();
                                }
                            } else if (!isChecked && i == 2) {
                                maskCoverCallback.onMaskReady(srcBitmap, false);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Hands results to maskCoverListener on the main thread; a result is dropped when no
         * listener is set.
         */
        private GenMaskCoverListener maskCoverCallback = new GenMaskCoverListener() {
            @Override
            public void onMaskReady(final Bitmap coverBitmap, final boolean isMaskSuccess) {
                if (maskCoverListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            maskCoverListener.onMaskReady(coverBitmap, isMaskSuccess);
                        }
                    });
                }
            }
        };

        private Runnable releaseRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again on the GL thread, so an onResume that runs before this event
                // cancels the cleanup.
                if (released) {
                    if (texRenderer != null) {
                        texRenderer.release(false);
                        texRenderer = null;
                    }
                    if (oesRenderer != null) {
                        GLES20.glDeleteTextures(1, new int[] {oesTextureId}, 0);
                        oesRenderer.release(false);
                        oesRenderer = null;
                    }
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                        surfaceTexture = null;
                    }
                    // Outside preview mode, also frees the shared effect filters and faceunity
                    // items, zeroing each id in both its field and itemHandles before
                    // fuOnDeviceLost.
                    if (!previewMode) {
                        SoulOutFilter.release();
                        ShakeFilter.release();
                        FlashWhiteFilter.release();
                        GlitchFilter.release();
                        HallucinationFilter.release();
                        ScaleFilter.release();
                        MirrorFilter.release();
                        faceunity.fuDestroyItem(beautyItemId);
                        itemHandles[1] = beautyItemId = 0;
                        faceunity.fuDestroyItem(faceItemId);
                        itemHandles[0] = faceItemId = 0;
                        faceunity.fuOnDeviceLost();
                    }
                }
            }
        };

        /**
         * Detaches the player's surface first, then sets released so onDrawFrame stops, then
         * queues the GL cleanup onto the GL thread.
         */
        public void release() {
            player.setSurface(null);
            released = true;
            glSurfaceView.queueEvent(releaseRunnable);
        }
    }

    public void generateMask(Bitmap bitmap) {
        if (renderer != null) {
            renderer.generateMask(bitmap);
        }
    }

    /**
     * coverBitmap is the mask on success, and otherwise the source bitmap, which may be null.
     */
    public interface GenMaskCoverListener {
        void onMaskReady(Bitmap coverBitmap, boolean isMaskSuccess);
    }

    public void setGenMaskCoverListener(GenMaskCoverListener maskCoverListener) {
        // A null listener is ignored, so this setter cannot clear an existing one.
        if (maskCoverListener == null) {
            return;
        }
        this.maskCoverListener = maskCoverListener;
    }

    /**
     * Example: a 1080x1920 video (ratio 1.78) in a 1080x1600 view (ratio 1.48) takes the first
     * branch; fill gives 1080x1920, which overflows the view, and fit gives 900x1600. Nothing
     * happens until both the video size and the measured size are known.
     */
    public void updateLayoutSize() {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Without layout params the size is left as it is.
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (adjustToFill) {
                ScaleType scaleType = ScaleTypeHelper.calculateScaleType(videoWidth, videoHeight);
                adjustToFill = scaleType == ScaleType.FILL_PARENT;
            }

            double videoRatio = 1.0f * videoHeight / videoWidth;
            double viewRatio = 1.0f * viewHeight / viewWidth;

            if (videoRatio > viewRatio) {
                if (adjustToFill) {
                    int realA = viewWidth;
                    params.width = realA;
                    params.height = (int) (videoRatio * realA);
                } else {
                    int realA = viewHeight;
                    params.height = realA;
                    params.width = (int) (realA / videoRatio);
                }
            } else {
                if (adjustToFill) {
                    //以高度为基准
                    int realB = viewHeight;
                    params.height = realB;
                    params.width = (int) (realB / videoRatio);
                } else {
                    int realB = viewWidth;
                    params.width = realB;
                    params.height = (int) (realB * videoRatio);
                }
            }
            layoutApplied = true;

            // Each call adds a one-shot listener that reports the computed params after the next
            // layout and then removes itself.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (sizeAdjustListener != null) {
                        sizeAdjustListener.onSizeAdjusted(params.width, params.height);
                    }
                    removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    public interface OnSizeAdjustListener {
        void onSizeAdjusted(int actualWidth, int actualHeight);
    }

    /**
     * The listener is called on the main thread after the first drawn frame.
     */
    public void setOnFirstFrameAvailableListener(OnFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    public interface OnFirstFrameListener {
        void onFirstFrame();
    }
}
