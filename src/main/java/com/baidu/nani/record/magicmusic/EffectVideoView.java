/*
 * Plays a list of video clips through a FollowPlayer into an external texture, passes each frame
 * through the faceunity beauty filter, then draws magic effects, applies the time effect and
 * overlays particle strokes on top. The view side takes effect choices from the selector panels
 * and touch strokes, and hands them to the inner EffectRenderer. GL work is queued onto the render
 * thread with queueEvent, while the timing loops (stroke polling, guide hand, reverse readiness)
 * run on MainHandler. All chosen effects live in one VideoEffectData that the renderer reads every
 * frame. Switching into or out of reverse playback resets the player onto reversed or forward
 * clips, mirrors every stored effect time around the duration, and uses pendingSeekAction to
 * resume once the new source is prepared.
 */
package com.baidu.nani.record.magicmusic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.record.editvideo.EffectVideoActivity;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.particle.ParticleEffectRenderer;
import com.baidu.nani.record.editvideo.particle.PositionContainer;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.opengl.MagicEffectDrawer;
import com.baidu.nani.record.magicmusic.opengl.filter.FlashWhiteFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.GlitchFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.HallucinationFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.MirrorFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ScaleFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ShakeFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.SoulOutFilter;
import com.baidu.nani.record.player.FollowPlayer;
import com.baidu.nani.record.player.VideoPlayData;
import com.faceunity.wrapper.faceunity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaExoFeature;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements MediaPlayerControl by delegating to the FollowPlayer, and serves as the listener for
 * the filter, particle and time effect selectors so every selection passes through this view
 * before reaching the renderer.
 */
public class EffectVideoView extends GLSurfaceView implements MediaController.MediaPlayerControl, SelectFilterEffectView.EffectListener, SelectParticleEffectView.ParticleEffectListener, SelectTimeEffectView.TimeEffectListener {
    /**
     * Created in the constructor and used for the view's whole life; most public methods still
     * guard against null.
     */
    private EffectRenderer renderer = null;
    /**
     * Set on the first drawn frame and cleared in onPause, so the first-frame listener fires once
     * after each resume.
     */
    private boolean firstFrameShown;
    private List<VideoPlayData> videoPlayDataList;
    private OnFirstFrameAvailableListener firstFrameListener;
    /**
     * Called on the main thread after the internal prepared handling, before pendingSeekAction
     * runs.
     */
    IMediaPlayer.OnPreparedListener externalPreparedListener;
    /**
     * Run on the main thread after the player prepares; the reverse and undo-reverse paths set it
     * to seek and start the newly loaded clips.
     */
    private Runnable pendingSeekAction;
    private FollowPlayer player;
    /**
     * Available area for the video, taken from the measured size the first time adjustLayoutSize
     * finds a positive value, then kept.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Video frame size, from the prepared and size-changed callbacks; it drives the layout and is
     * passed to faceunity each frame.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set by shutdown; the player callbacks and the reverse check loop return early once it is
     * true.
     */
    private boolean released = false;
    private boolean layoutApplied = false;
    private boolean adjustToFill = true;
    /**
     * Tab index from the editing screen; 3 enables particle strokes and the guide animation.
     */
    private int currentTab;
    private SizeAdjustListener sizeAdjustListener;
    private BaseActivity activity;
    //粒子特效支持
    private SelectParticleEffectView.ParticleDragListener particleEffectListener;
    /**
     * Polls the stroke while the finger is held; scheduled and cancelled on MainHandler by
     * onTouchEvent.
     */
    private TouchTrackerTask touchTracker = new TouchTrackerTask();
    /**
     * 0 when no stroke is in progress, 1 while a particle stroke is being recorded.
     */
    private int touchState = 0;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Playback position in milliseconds of the last stroke point sent to the particle renderer.
     */
    private int lastTouchTime;
    private VideoEffectData effectData;

    private SelectFilterEffectView.EffectListener magicEffectListener;
    /**
     * Particle type chosen in the panel; while it is null, touches on tab 3 only show a tip toast.
     */
    private EffectType currentEffectType = null;
    private SelectTimeEffectView.TimeEffectListener timeEffectListener;

    //动画
    private boolean heartActive = false;
    private final int maxParticles = 10;
    private int particleCount = 0;
    /**
     * Shared runnable for the guide position loop, posted and re-posted on MainHandler.
     */
    private PositionUpdateTask positionUpdater = new PositionUpdateTask();
    /**
     * Keeps the guide position loop running. It is cleared 150 ms after stopGuideAnimation.
     */
    private boolean particleActive = false;

    /**
     * Client version 2 must be set before setRenderer. In RENDERMODE_WHEN_DIRTY a frame is drawn
     * only on requestRender, which onFrameAvailable calls for each decoded video frame.
     */
    public EffectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEGLContextClientVersion(2);
        player = new FollowPlayer();
        renderer = new EffectRenderer(getContext(), this, player);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        //对WhenDirty需要在每个队列的runnable上调用requestRender才能每一帧都被刷新
        effectData = new VideoEffectData();
        // Gives the effect data the renderer's particle list, so strokes recorded by the renderer
        // are reported by getParticleEffectList.
        effectData.setParticleEffect(renderer.particleRenderer.getParticleEffects());
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public void setAdjustToFill(boolean adjustToFill) {
        this.adjustToFill = adjustToFill;
    }

    public interface SizeAdjustListener {
        void onAdjustSize(int width, int height);
    }

    public void setSizeAdjustListener(SizeAdjustListener listener) {
        this.sizeAdjustListener = listener;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setTimeEffectListener(SelectTimeEffectView.TimeEffectListener timeEffectListener) {
        this.timeEffectListener = timeEffectListener;
    }

    public void setMagicEffectListener(SelectFilterEffectView.EffectListener magicEffectListener) {
        this.magicEffectListener = magicEffectListener;
    }

    public void setTouchParticleEffectListener(SelectParticleEffectView.ParticleDragListener particleEffectListener) {
        this.particleEffectListener = particleEffectListener;
    }

    public VideoEffectData getEffectData() {
        return effectData;
    }

    /**
     * Replaces the effect data and hands its particle list to the renderer, so restored strokes
     * are drawn.
     */
    public void setEffectData(VideoEffectData effectData) {
        this.effectData = effectData;
        if (renderer != null && this.effectData != null) {
            renderer.particleRenderer.setParticleEffects(this.effectData.getParticleEffect());
        }
    }

    public void clearParticleEffects() {
        if (renderer != null && effectData != null) {
            renderer.particleRenderer.clearEffects();
        }
    }

    /**
     * Returns -1 when there is no renderer or no effect data.
     */
    public int getLastEffcetOprationEndtime() {
        if (renderer != null && effectData != null) {
            return renderer.particleRenderer.getLastOperationEndTime();
        }
        return -1;
    }

    public List<BaseEffect> getMagicEffectList() {
        if (effectData != null) {
            return effectData.getMagicEffectList();
        }
        return null;
    }

    public List<ParticleEffect> getParticleEffectList() {
        if (effectData != null) {
            return effectData.getParticleEffect();
        }
        return null;
    }

    public BaseEffect getTimeEffect() {
        if (effectData != null) {
            return effectData.getTimeEffect();
        }
        return null;
    }

    public void setFilter(FilterValue value) {
        if (renderer != null) {
            renderer.setFilterValue(value);
        }
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.releaseGlResources();
        }
    }

    /**
     * Resets the repeat counter so a TIME_REPEAT window can replay twice again, and with a repeat
     * effect jumps to the window start and plays.
     */
    public void resumePlayback() {
        setRepeatCount(0);
        if (VideoEffectData.hasRepeatTimeEffect(effectData)) {
            seekTo(effectData.getTimeEffect().startTime);
            start();
        }
    }

    /**
     * Returns early without a renderer. Clearing firstFrameShown makes the first-frame listener
     * fire again after resume; the guide animation is stopped, but heartActive stays set.
     */
    @Override
    public void onPause() {
        if (renderer == null) {
            return;
        }
        super.onPause();
        renderer.frameAvailable = false;
        firstFrameShown = false;
        if (heartActive) {
            stopGuideAnimation();
        }
    }

    /**
     * Clearing the renderer's released flag lets onDrawFrame draw again after releaseGlResources;
     * if the GL objects were freed, onDrawFrame rebuilds them on its next call.
     */
    @Override
    public void onResume() {
        if (renderer == null) {
            return;
        }
        super.onResume();
        renderer.released = false;
        requestRender();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    /**
     * The player's long duration is cut to int milliseconds.
     */
    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Buffering is not tracked; always reports 0.
     */
    @Override
    @Deprecated
    public int getBufferPercentage() {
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

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        externalPreparedListener = l;
    }

    /**
     * Stop and release failures are logged and recorded under code 205. The player reference is
     * dropped either way, then audio focus is abandoned.
     */
    public void release() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Throwable e) {
                LogUtil.printException(e);
                PostSessionImpl.getInstance().recordEdit(205, MonitorUtils.getStackTraceText(e));
            }
            player = null;

            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Listeners are attached before the list is set so the prepared and size callbacks reach this
     * view. prepareAsync runs only when the player has a current clip, and the stored list changes
     * only if nothing threw; failures are recorded under code 204.
     */
    public void setVideoPath(List<VideoPlayData> list) {
        try {
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setPlayDataList(list);
            if (player.getCurrentPlayData() != null) {
                player.prepareAsync();
            }
            videoPlayDataList = list;
        } catch (Exception e) {
            LogUtil.printException(e);
            PostSessionImpl.getInstance().recordEdit(204, MonitorUtils.getStackTraceText(e));
        }
    }

    /**
     * Result of the last setPlayDataList run; the TIME_REVERSE check loop waits on loadFinished
     * and reads loadFailed to choose reverse playback or an error toast.
     */
    private boolean loadFinished = false;
    private boolean loadFailed = false;

    /**
     * Prepares a reversed copy of every clip on background tasks. The latch is counted down in
     * onPostExecute, so the last task to finish sets both flags; for example, with 3 clips and 2
     * successes the third countdown reaches 0, successCount 2 differs from 3, and loadFinished and
     * loadFailed both become true. With an empty list no task runs and both flags stay false.
     */
    public void setPlayDataList(List<VideoPlayData> list) {
        final CountDownLatch countDownLatch = new CountDownLatch(list.size());
        final AtomicInteger successCount = new AtomicInteger(0);
        loadFinished = false;
        loadFailed = false;
        for (VideoPlayData playData : list) {
            BdAsyncTask<Void, Void, Boolean> task = new BdAsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return com.baidu.nani.record.magicmusic.reverse.ReverseVideoManager.getInstance().prepareReverseVideo(playData.videoPath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean != null && aBoolean) {
                        successCount.incrementAndGet();
                    }
                    countDownLatch.countDown();
                    if (countDownLatch.getCount() == 0) {
                        if (successCount.get() == list.size()) {
                            loadFinished = true;
                            loadFailed = false;
                        } else {
                            loadFinished = true;
                            loadFailed = true;
                            // A failed preparation also shows a storage toast when free storage is
                            // below 209715200 bytes.
                            if (FileUtils.getAvailableStorageSize() < 209715200L) {
                                ToastUtil.showShortToast(getContext(), R.string.has_not_enough_sdcard_size);
                            }
                        }
                    }
                }

            };
            task.execute();
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * True while a reverse switch is waiting for the reversed clips.
     */
    public boolean isEffectPending() {
        return renderer != null ? renderer.reversePending : false;
    }

    public void clearEffectPending() {
        if (renderer != null) {
            renderer.reversePending = false;
        }
    }

    /**
     * Restarts the guide only when it was active and the particle tab is showing, for example
     * after the surface is recreated.
     */
    public void resumeHeartEffect() {
        // tab 3 is the particle effect tab
        if (heartActive && currentTab == 3) {
            startGuideAnimation();
        }
    }

    /**
     * heartActive is set even without a renderer. The guide effect starts on the GL thread; that
     * runnable then posts the position loop and the hand animation to the main thread, because
     * they touch views.
     */
    public void startGuideAnimation() {
        heartActive = true;
        if (renderer != null) {
            particleActive = true;
            renderer.glView.queueEvent(new Runnable() {
                public void run() {
                    renderer.particleRenderer.startGuideEffect(EffectType.PARTICLE_HEART);
                    MainHandler.getInstance().post(positionUpdater);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            startImageAnimation();
                        }
                    });
                }
            });
        }
    }

    /**
     * Runnable form of updateOverlayPosition so the same instance can be re-posted.
     */
    public class PositionUpdateTask implements Runnable {
        @Override
        public void run() {
            updateOverlayPosition();
        }
    }

    /**
     * Runs every 50 ms until particleActive is cleared. It turns the guide hand's translation into
     * coordinates relative to this view by subtracting the view's left and top, and feeds them to
     * the particle renderer; while playback is paused no frames arrive, so it requests a render
     * itself.
     */
    private void updateOverlayPosition() {
        if (renderer == null || !particleActive) {
            return;
        }
        ImageView mImage = ((EffectVideoActivity)activity).getGuideHand();
        if (mImage.getVisibility() == View.VISIBLE) {
            float positionX = mImage.getTranslationX() - getLeft();
            float positionY = mImage.getTranslationY() - getTop();
            renderer.particleRenderer.updateGuidePosition(positionX, positionY, getMeasuredWidth(), getMeasuredHeight());
        }
        if (player != null && !player.isPlaying()) {
            requestRender();
        }
        MainHandler.getInstance().postDelayed(positionUpdater, 50);
    }

    /**
     * The three legs of the guide hand path; each leg's end listener starts the next, forming a
     * loop.
     */
    AnimatorSet firstAnimator;
    AnimatorSet secondAnimator;
    AnimatorSet thirdAnimator;

    /**
     * Each cancel fires onAnimationEnd and may start the next leg, which is cancelled right after;
     * by the third cancel firstAnimator is already null, so the loop stops. The hand and the guide
     * text are hidden, and the guide particles stop only if the guide was running.
     */
    public void stopGuideAnimation() {
        if (firstAnimator != null) {
            firstAnimator.cancel();
            firstAnimator = null;
        }
        if (secondAnimator != null) {
            secondAnimator.cancel();
            secondAnimator = null;
        }
        if (thirdAnimator != null) {
            thirdAnimator.cancel();
            thirdAnimator = null;
        }
        if (renderer != null && particleActive) {
            renderer.particleRenderer.stopGuideEffect();
        }

        ImageView mImage = ((EffectVideoActivity)activity).getGuideHand();
        if (mImage.getVisibility() == View.VISIBLE) {
            mImage.setVisibility(View.INVISIBLE);
        }
        TextView mText2 = ((EffectVideoActivity)activity).getParticleGuide();
        if (mText2.getVisibility() == View.VISIBLE) {
            mText2.setVisibility(View.INVISIBLE);
        }
        if (particleActive) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    particleActive = false;
                }
            }, 150);
        }
    }

    /**
     * Moves the guide hand over the middle half of the view, in parent coordinates: along the top
     * quarter line, diagonally back down, then along the bottom quarter line. For a view at left
     * 0, top 0, 400 wide and 800 tall: x goes 100 to 300 and y stays 200 over 1000 ms; then x 300
     * to 100 while y goes 200 to 600 over 1500 ms; then x 100 to 300 at y 600 over 1000 ms.
     */
    private void startImageAnimation() {
        ImageView mImage = ((EffectVideoActivity)activity).getGuideHand();
        if (mImage.getVisibility() != View.VISIBLE) {
            mImage.setVisibility(View.VISIBLE);
        }
        // The width and height are divided as ints before the offset is added, so a width of 402
        // still gives a quarter of 100.
        float xstart = getLeft() + (getRight()-getLeft()) / 4;
        float xend = getLeft() + (getRight()-getLeft()) * 3 / 4;
        float ystart = getTop() + (getBottom()-getTop()) / 4;
        float yend = getTop() + (getBottom()-getTop()) * 3 / 4;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", xstart, xend);
        ObjectAnimator animatorX = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", ystart, ystart);
        ObjectAnimator animatorY = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhY);
        PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("translationX", xend, xstart);
        ObjectAnimator animatorX2 = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhX2);
        PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("translationY", ystart, yend);
        ObjectAnimator animatorY2 = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhY2);
        PropertyValuesHolder pvhX3 = PropertyValuesHolder.ofFloat("translationX", xstart, xend);
        ObjectAnimator animatorX3 = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhX3);
        PropertyValuesHolder pvhY3 = PropertyValuesHolder.ofFloat("translationY", yend, yend);
        ObjectAnimator animatorY3 = ObjectAnimator.ofPropertyValuesHolder(mImage, pvhY3);
        firstAnimator = new AnimatorSet();
        // Both playTogether calls add to the same set, so the x and y animators run side by side.
        firstAnimator.playTogether(animatorX);
        firstAnimator.playTogether(animatorY);
        firstAnimator.setDuration(1000);
        firstAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator = new AnimatorSet();
        secondAnimator.playTogether(animatorX2);
        secondAnimator.playTogether(animatorY2);
        secondAnimator.setDuration(1500);
        secondAnimator.setInterpolator(new LinearInterpolator());
        thirdAnimator = new AnimatorSet();
        thirdAnimator.playTogether(animatorX3);
        thirdAnimator.playTogether(animatorY3);
        thirdAnimator.setDuration(1000);
        thirdAnimator.setInterpolator(new LinearInterpolator());
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (secondAnimator != null) {
                    secondAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        secondAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (thirdAnimator != null) {
                    thirdAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        thirdAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (firstAnimator != null) {
                    firstAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Only the first leg is started here; the end listeners chain the rest.
        firstAnimator.start();
    }

    private void clearHeartMode() {
        heartActive = false;
    }

    private class TouchTrackerTask implements Runnable {
        @Override
        public void run() {
            checkTouchProgress();
        }
    }

    /**
     * Keeps a stroke growing while the finger is held still. Every poll checks the three-stroke
     * limit; if it is reached, the stroke ends at the last finger position and polling stops.
     * Otherwise a point is added at the last position once playback has moved at least 50 ms since
     * the last point, and the next poll is set 50 ms later.
     */
    private void checkTouchProgress() {
        int currentTime = (int) player.getCurrentPosition();
        if (touchState == 1) {
            if (isTouchLimitReached(currentTime)) {
                ToastUtil.showShortToast(NaniApplication2.getAppContext(), NaniApplication2.getAppContext().getString(R.string.effect_particle_limit));
                if (player.isPlaying()) {
                    player.pause();
                }
                int endTime = currentTime;
                renderer.particleRenderer.touchEnd(endTime, lastTouchX, lastTouchY, getMeasuredWidth(), getMeasuredHeight());
                if (particleEffectListener != null) {
                    particleEffectListener.onDragEnd(endTime, lastTouchX, lastTouchY);
                }
                touchState = 0;
                MainHandler.getInstance().removeCallbacks(touchTracker);
            } else {
                if (currentTime > 0 && Math.abs(currentTime - lastTouchTime) >= 50) {
                    renderer.particleRenderer.touchMove(currentTime, lastTouchX, lastTouchY, getMeasuredWidth(), getMeasuredHeight());
                    if (particleEffectListener != null) {
                        particleEffectListener.onDragChange(currentTime, lastTouchX, lastTouchY);
                    }
                    lastTouchTime = currentTime;
                }
                MainHandler.getInstance().postDelayed(touchTracker, 50);
            }
        }
    }

    /**
     * Every touch is consumed. On the particle tab a down with no particle type only shows a tip,
     * and a down with a type first stops the guide for good.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentEffectType == null
                && currentTab == 3
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), NaniApplication2.getAppContext().getString(R.string.effect_particle_choose_tip));
            return true;
        }
        if (currentEffectType != null
                && currentTab == 3
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            stopGuideAnimation();
            clearHeartMode();
        }

        if (currentTab == 3 && currentEffectType != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down is accepted on the view edges inclusive; move uses exclusive right and
                    // bottom bounds, so a move exactly on the edge ends the stroke.
                    if (event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getMeasuredWidth() && event.getY() <= getMeasuredHeight()) {
                        int currentTime = (int) player.getCurrentPosition();
                        if (isTouchLimitReached(currentTime)) {
                            if (player.isPlaying()) {
                                player.pause();
                            }
                            ToastUtil.showShortToast(NaniApplication2.getAppContext(), NaniApplication2.getAppContext().getString(R.string.effect_particle_limit));
                            break;
                        }
                        // A stroke starts only when none is running and playback is before the
                        // end. Looping is turned off and playback starts, the stroke begins at the
                        // position read after start, and the first poll comes 100 ms later.
                        if (touchState == 0 && currentTime < getDuration()) {
                            player.setLooping(false);
                            player.start();
                            int startTime = (int) player.getCurrentPosition();
                            renderer.particleRenderer.touchStart(startTime, event.getX(), event.getY(), getMeasuredWidth(), getMeasuredHeight());
                            if (particleEffectListener != null) {
                                particleEffectListener.onDragStart(startTime, event.getX(), event.getY());
                            }
                            touchState = 1;
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            lastTouchTime = startTime;
                            MainHandler.getInstance().postDelayed(touchTracker, 100);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState == 1) {
                        // Leaving the view ends the stroke at the current playback position.
                        if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < getMeasuredWidth() && event.getY() < getMeasuredHeight()) {
                            int currentTime = (int) player.getCurrentPosition();
                            if (isTouchLimitReached(currentTime)) {
                                ToastUtil.showShortToast(NaniApplication2.getAppContext(), NaniApplication2.getAppContext().getString(R.string.effect_particle_limit));
                                if (player.isPlaying()) {
                                    player.pause();
                                }
                                int endTime = currentTime;
                                renderer.particleRenderer.touchEnd(endTime, event.getX(), event.getY(), getMeasuredWidth(), getMeasuredHeight());
                                if (particleEffectListener != null) {
                                    particleEffectListener.onDragEnd(endTime, event.getX(), event.getY());
                                }
                                touchState = 0;
                                MainHandler.getInstance().removeCallbacks(touchTracker);
                            } else {
                                // While playing, each move adds a point and pushes the next poll
                                // back to 100 ms, so polling only fills in when the finger stops
                                // moving.
                                if (player.isPlaying()) {
                                    renderer.particleRenderer.touchMove(currentTime, event.getX(), event.getY(), getMeasuredWidth(), getMeasuredHeight());
                                    if (particleEffectListener != null) {
                                        particleEffectListener.onDragChange(currentTime, event.getX(), event.getY());
                                    }
                                    lastTouchX = event.getX();
                                    lastTouchY = event.getY();
                                    lastTouchTime = currentTime;
                                    MainHandler.getInstance().removeCallbacks(touchTracker);
                                    MainHandler.getInstance().postDelayed(touchTracker, 100);
                                } else {
                                    // If playback has stopped at or past the end, the stroke ends
                                    // there; a move while paused earlier adds nothing.
                                    if (currentTime >= getDuration()) {
                                        int endTime = (int) player.getCurrentPosition();
                                        renderer.particleRenderer.touchEnd(endTime, event.getX(), event.getY(), getMeasuredWidth(), getMeasuredHeight());
                                        if (particleEffectListener != null) {
                                            particleEffectListener.onDragEnd(endTime, event.getX(), event.getY());
                                        }
                                        touchState = 0;
                                        MainHandler.getInstance().removeCallbacks(touchTracker);
                                    }
                                }
                            }
                        } else {
                            int endTime = (int) player.getCurrentPosition();
                            renderer.particleRenderer.touchEnd(endTime, event.getX(), event.getY(), getMeasuredWidth(), getMeasuredHeight());
                            if (particleEffectListener != null) {
                                particleEffectListener.onDragEnd(endTime, event.getX(), event.getY());
                            }
                            touchState = 0;
                            MainHandler.getInstance().removeCallbacks(touchTracker);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling always resets the stroke state, stops polling and
                    // pauses playback. An end point is recorded only when the stroke was active
                    // and inside the view.
                    int endTime = (int) player.getCurrentPosition();
                    if (event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getMeasuredWidth() && event.getY() <= getMeasuredHeight()) {
                        if (touchState == 1) {
                            renderer.particleRenderer.touchEnd(endTime, event.getX(), event.getY(), getMeasuredWidth(), getMeasuredHeight());
                            if (particleEffectListener != null) {
                                particleEffectListener.onDragEnd(endTime, event.getX(), event.getY());
                            }
                        }
                    }
                    touchState = 0;
                    MainHandler.getInstance().removeCallbacks(touchTracker);
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    break;
            }
            return true;
        }
        return true;
    }

    /**
     * The filter, particle and time effect lists all report through onEffectSelected; the
     * effect's type says which one it came from.
     */
    @Override
    public void onEffectSelected(final BaseEffect baseEffect) {
        if (isTimeEffect(baseEffect)) {
            onTimeEffectSelected(baseEffect);
        } else if (isParticleEffect(baseEffect)) {
            onParticleEffectSelected(baseEffect);
        } else {
            onMagicEffectSelected(baseEffect);
        }
    }

    /**
     * NO counts as a time effect, so clearing the time effect goes through the time path.
     */
    static boolean isTimeEffect(BaseEffect effect) {
        return effect != null && (effect.effectType == EffectType.NO || effect.effectType == EffectType.TIME_REPEAT
                || effect.effectType == EffectType.TIME_REVERSE);
    }

    /**
     * Particle types are recognised by the PARTICLE_ prefix of their enum name.
     */
    static boolean isParticleEffect(BaseEffect effect) {
        return effect != null && effect.effectType.name().startsWith("PARTICLE_");
    }

    /**
     * The magic list is created here if missing because the renderer appends to it, and
     * addEffectToList does nothing with a null list.
     */
    private void onMagicEffectSelected(final BaseEffect baseEffect) {
        player.setLooping(false);
        if (effectData == null) {
            effectData = new VideoEffectData();
        }
        if (effectData.getMagicEffectList() == null) {
            effectData.setMagicEffectList(new CopyOnWriteArrayList<BaseEffect>());
        }
        if (renderer != null) {
            renderer.onMagicEffectSelected(baseEffect);
        }
    }

    /**
     * Ends the magic effect being held by the renderer; looping is turned off first.
     */
    @Override
    public void onEffectCleared() {
        player.setLooping(false);
        if (renderer != null) {
            renderer.onEffectCleared();
        }
    }

    /**
     * Refreshes the data's particle list from the renderer and records the type on the calling
     * thread for the touch checks; the renderer gets the type on the GL thread. initGl also calls
     * this from the GL thread.
     */
    public void onParticleEffectSelected(final BaseEffect baseEffect) {
        if (effectData == null) {
            effectData = new VideoEffectData();
        }

        effectData.setParticleEffect(renderer.particleRenderer.getParticleEffects());

        currentEffectType = baseEffect.effectType;
        renderer.glView.queueEvent(new Runnable() {
            public void run() {
                renderer.particleRenderer.setEffectType(baseEffect.effectType);
            }
        });
    }

    public EffectType getCurrentEffectType() {
        return currentEffectType;
    }

    /**
     * The particles are rebuilt for a new play position (after a seek or restart), on the GL
     * thread.
     */
    public void updateParticleTime(int time) {
        if (renderer != null) {
            renderer.glView.queueEvent(new Runnable() {
                public void run() {
                    renderer.particleRenderer.refreshEffects();
                }
            });
            // Queued events run on the GL thread before the next frame, so this render already
            // shows the rebuilt particles even while playback is paused.
            requestRender();
        }
    }

    /**
     * Takes back the particle effect drawn last.
     */
    public void undoLastParticleEffect() {
        // Does nothing when there are no strokes.
        List<ParticleEffect> effects = getParticleEffectList();
        if (effects != null && !effects.isEmpty()) {
            removeParticleEffect(effects.size() - 1);
        }
    }

    /**
     * True when a time effect other than none is chosen.
     */
    public boolean hasTimeEffect() {
        BaseEffect timeEffect = getTimeEffect();
        return timeEffect != null && timeEffect.effectType != EffectType.NO;
    }

    /**
     * Back to no time effect (forward playback, no repeat).
     */
    public void clearTimeEffect() {
        // Goes through the same path as picking "none", so an active reverse is undone and
        // playback restarts from 0.
        BaseEffect none = new BaseEffect();
        none.effectType = EffectType.NO;
        onTimeEffectSelected(none);
    }

    /**
     * The particles are rebuilt on the GL thread only when the removal succeeded.
     */
    public void removeParticleEffect(int pos) {
        if (renderer.particleRenderer.removeEffect(pos)) {
            renderer.glView.queueEvent(new Runnable() {
                public void run() {
                    renderer.particleRenderer.refreshEffects();
                }
            });
        }
    }

    /**
     * Effect data is created if missing because the renderer reads and writes the time effect
     * there.
     */
    public void onTimeEffectSelected(BaseEffect baseEffect) {
        player.setLooping(false);
        if (effectData == null) {
            effectData = new VideoEffectData();
        }
        if (renderer != null) {
            renderer.onTimeEffectSelected(baseEffect);
        }
    }

    public void setRepeatCount(int count) {
        if (renderer != null) {
            renderer.setRepeatCounter(count);
        }
    }

    public int getRepeatCount() {
        if (renderer != null) {
            return renderer.getRepeatCounter();
        }
        return 0;
    }

    public interface OnFirstFrameAvailableListener {
        void onFirstFrameAvailable();
    }

    /**
     * Runs on the GL thread: it owns the video texture, the faceunity items and the particle
     * renderer, and draws each frame. It also applies magic and time effect selections passed on
     * by the view.
     */
    private class EffectRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
            , SelectFilterEffectView.EffectListener
            , SelectTimeEffectView.TimeEffectListener {

        private GLSurfaceView glView;
        private FullScreenDrawer oesRenderer;
        private FullScreenDrawer textureRenderer;
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        public ParticleEffectRenderer particleRenderer;
        private int oesTextureId;
        /**
         * Written from the SurfaceTexture callback and read across threads, hence volatile.
         */
        private volatile boolean frameAvailable;
        private final float[] transformMatrix = new float[16];
        private FollowPlayer player;
        private Context context;
        private int frameCounter;
        /**
         * Faceunity item handles; 0 means no item.
         */
        private int beautyItemHandle = 0;
        private int stickerItemHandle = 0;
        private int effectItemHandle = 0;
        private boolean reversePending = false;
        /**
         * The array holds copies of the handle values, so initGl and releaseGlResources write slot
         * 0 (beauty) and slot 1 (sticker) again whenever a handle changes.
         */
        private int[] itemHandles = {beautyItemHandle, stickerItemHandle, effectItemHandle};

        /**
         * Starts as "origin", which the draw loop treats as no filter.
         */
        private FilterValue filterValue = new FilterValue("origin");
        /**
         * Magic effect held down right now; set on the UI thread and read on the GL thread, hence
         * volatile.
         */
        private volatile BaseEffect activeEffect;
        private long effectStartTime;
        public int surfaceWidth;
        public int surfaceHeight;
        /**
         * How many times the current TIME_REPEAT window has jumped back; capped at 2 in
         * onDrawFrame.
         */
        private int repeatCounter;
        /**
         * Set by releaseGlResources and cleared by the view's onResume; onDrawFrame draws nothing
         * while it is true.
         */
        private volatile boolean released;

        public EffectRenderer(Context context, GLSurfaceView surfaceView, FollowPlayer mp) {
            this.context = context;
            glView = surfaceView;
            player = mp;
            particleRenderer = new ParticleEffectRenderer(this.context);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            initGl();
        }

        /**
         * Also called from onDrawFrame after releaseGlResources has freed the drawers, so it first
         * releases any surface, texture, drawers and beauty item from an earlier context. The
         * TEXTURE_EXT drawer creates the external texture that the decoder writes into; the
         * TEXTURE_2D drawer draws faceunity's output.
         */
        private void initGl() {
            if (surface != null) {
                player.setSurface(null);
                surface.release();
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            if (textureRenderer != null) {
                textureRenderer.release(false);
            }
            if (oesRenderer != null) {
                oesRenderer.release(false);
            }
            if (beautyItemHandle != 0) {
                faceunity.fuDestroyItem(beautyItemHandle);
            }
            oesRenderer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            textureRenderer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            oesTextureId = textureRenderer.createTextureObject();
            surfaceTexture = new SurfaceTexture(oesTextureId);
            surface = new Surface(surfaceTexture);
            surfaceTexture.setOnFrameAvailableListener(this);

            //创建Faceunity相关标识
            beautyItemHandle = FaceunityFilters.initFaceunity(context);

            itemHandles[0] = beautyItemHandle;

            // A prepared player gets a seek near its current position so a frame is decoded onto
            // the new surface. With duration 10000 and position 9950, the seek goes to 9900 and a
            // posted seek returns to 9950; at position 3000 it seeks to 3001 then straight back to
            // 3000.
            player.setSurface(surface);
            if (!player.isPrepared()) {
                player.prepareAsync();//异步调用prepare()，准备播放视频
            } else {
                // re-seek around the current position to refresh the frame
                long currentPos = player.getCurrentPosition();
                long seekPos = currentPos;
                if (seekPos >= player.getDuration() - 100) {
                    seekPos = player.getDuration() - 100;
                    player.seekToPosition(seekPos);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            player.seekToPosition(currentPos);
                        }
                    });
                } else {
                    seekPos += 1;
                    player.seekToPosition(seekPos);
                    player.seekToPosition(currentPos);
                }
            }

            //粒子特效初始化
            particleRenderer.init();
            EffectVideoView view = (EffectVideoView) glView;
            BaseEffect effect = new BaseEffect();
            if (view.getCurrentEffectType() != null) {
                effect.effectType = view.getCurrentEffectType();
            } else {
                effect.effectType = EffectType.PARTICLE_HEART;
            }
            view.onParticleEffectSelected(effect);
            view.resumeHeartEffect();
        }

        /**
         * Stores the surface size and passes it to the particle renderer, which maps touch
         * coordinates with it.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            surfaceWidth = width;
            surfaceHeight = height;

            particleRenderer.onSizeChanged(width, height);//大小改变
        }

        /**
         * Each frame: latch the newest video frame, run it through faceunity, draw it either plain
         * or with a magic effect, apply the time effect, then draw particles on top.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            if (released) {
                return;
            }
            // A null drawer means releaseGlResources freed the GL objects, so they are rebuilt and
            // another frame is requested instead of drawing.
            if (oesRenderer == null) {
                initGl();
                requestRender();
                return;
            }
            if (!firstFrameShown) {
                firstFrameShown = true;
                if (firstFrameListener != null) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (firstFrameListener != null) {
                                firstFrameListener.onFirstFrameAvailable();
                            }
                        }
                    });
                }
            }

            // Latches the newest decoded frame into the external texture; the transform matrix it
            // returns is passed to every draw below.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            int fuTex;

            //使用美颜
            //oes纹理->普通2维纹理
            boolean isOESTexture = true;
            int isOESTextureInt;
            if (isOESTexture) {
                isOESTextureInt = 1;
            } else {
                isOESTextureInt = 0;
            }

            //设置美颜滤镜
            if (filterValue != null && !TextUtils.isEmpty(filterValue.getValue()) && !filterValue.getValue().equals("origin")) {
                faceunity.fuItemSetParam(beautyItemHandle, "filter_name", filterValue.getValue());
                if (filterValue.getValue().equals("cruz") || filterValue.getValue().equals("blackwhite")) {
                    faceunity.fuItemSetParam(beautyItemHandle, "filter_level", 1);
                } else {
                    faceunity.fuItemSetParam(beautyItemHandle, "filter_level", filterValue.getLevel());
                }
            } else {
                faceunity.fuItemSetParam(beautyItemHandle, "filter_name", "origin");
            }
            //设置其余美颜参数
            faceunity.fuItemSetParam(beautyItemHandle, "skin_detect", 1);
            faceunity.fuItemSetParam(beautyItemHandle, "color_level", 0);
            faceunity.fuItemSetParam(beautyItemHandle, "blur_level", 0);
            faceunity.fuItemSetParam(beautyItemHandle, "cheek_thinning", 0);//瘦脸设置为0
            faceunity.fuItemSetParam(beautyItemHandle, "eye_enlarging", 0);//大眼设置为0
            faceunity.fuItemSetParam(beautyItemHandle, "face_shape", 0);//脸型设置为0
            faceunity.fuItemSetParam(beautyItemHandle, "face_shape_level", 0);
            faceunity.fuItemSetParam(beautyItemHandle, "red_level", 0);

            // Returns the filtered image as a 2D texture; frameCounter increases by one each
            // frame.
            fuTex = faceunity.fuBeautifyImage(oesTextureId, isOESTextureInt, videoWidth, videoHeight, frameCounter++, itemHandles);

            //特效处理
            try {
                // With no held effect, the stored magic effect covering the current position, if
                // any, is drawn. With a held effect, its end follows playback; if playback jumped
                // back before its start, a clone starting and ending at the current position is
                // added, so each continuous stretch gets its own entry. For example, held from
                // 2000 and grown to 5000, a jump to 0 adds a new entry at 0.
                int curPos = getCurrentPosition();
                BaseEffect held = activeEffect;
                if (held == null) {
                    //针对视频特效处理
                    BaseEffect effect = MagicEffectUtil.findEffectAt(curPos, getMagicEffectList());
                    if (effect == null) {
                        oesRenderer.drawFrame(fuTex, transformMatrix);
                    } else {
                        float timePercentage = 0.0f;
                        // A zero duration would divide by zero, so the progress stays 0.
                        if (effect.duration != 0) {
                            // Progress through one cycle of the effect: start 1000, duration 400
                            // and position 1500 give (500 % 400) / 400 = 0.25.
                            timePercentage = ((curPos - effect.startTime)%effect.duration) / (1.0f * effect.duration);
                        }
                        MagicEffectDrawer.drawEffect(fuTex, MagicEffectDrawer.vertexCoords, MagicEffectDrawer.textureCoords, transformMatrix, effect, timePercentage);
                    }
                } else {
                    if (curPos >= held.endTime) {
                        held.endTime = curPos;
                    } else {
                        if (curPos < held.startTime) {
                            held = (BaseEffect) held.clone();
                            held.startTime = curPos;
                            held.endTime = curPos;
                            activeEffect = held;
                            addEffectToList(held, getMagicEffectList());
                        }
                    }
                    float timePercentage = 0.0f;
                    if (held.duration != 0) {
                        long spendTime = curPos - held.startTime;
                        long magicPointTime = spendTime % held.duration;
                        timePercentage = magicPointTime / (1.0f * held.duration);
                    }
                    MagicEffectDrawer.drawEffect(fuTex, MagicEffectDrawer.vertexCoords, MagicEffectDrawer.textureCoords, transformMatrix, held, timePercentage);
                }

                //时间特效处理
                BaseEffect effect = getTimeEffect();
                if (effect != null) {
                    curPos = getCurrentPosition();
                    switch (effect.effectType) {
                        // Jumps back to the window start when playback comes within 100 of its
                        // end, at most twice. The counter is reset by onTimeEffectSelected and
                        // resumePlayback.
                        case TIME_REPEAT:
                            // With a 2000 to 3000 window, a position of 2950 is within 100 of the
                            // end and jumps back to 2000, while the counter is below 2.
                            if (Math.abs(effect.endTime - curPos) < 100 && repeatCounter < 2) {
                                repeatCounter++;
                                seekTo(effect.startTime);
                                if (!player.isPlaying()) {
                                    start();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                //最后渲染粒子特效
                particleRenderer.drawFrame((int) player.getCurrentPosition());

            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }

        public void setRepeatCounter(int count) {
            repeatCounter = count;
        }

        public int getRepeatCounter() {
            return repeatCounter;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Called on the SurfaceTexture callback thread; in the dirty render mode this request
            // is what makes each video frame appear.
            frameAvailable = true;
            glView.requestRender();
        }

        /**
         * A null value is ignored and the current filter kept.
         */
        public void setFilterValue(FilterValue value) {
            if (value != null) {
                filterValue = value;
                glView.requestRender();
            }
        }

        /**
         * The surface is taken from the player at once, while the GL cleanup is queued for the
         * render thread. If onResume clears the flag before the queued job runs, the cleanup is
         * skipped. Afterwards a null oesRenderer makes onDrawFrame rebuild everything.
         */
        public void releaseGlResources() {
            player.setSurface(null);
            released = true;
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        return;
                    }
                    if (oesRenderer != null) {
                        oesRenderer.release(false);
                        oesRenderer = null;
                    }
                    ScaleFilter.release();
                    ShakeFilter.release();
                    SoulOutFilter.release();
                    GlitchFilter.release();
                    HallucinationFilter.release();
                    FlashWhiteFilter.release();
                    MirrorFilter.release();

                    //销毁Faceunity相关的道具
                    faceunity.fuDestroyItem(stickerItemHandle);
                    itemHandles[1] = stickerItemHandle = 0;
                    faceunity.fuDestroyItem(beautyItemHandle);
                    itemHandles[0] = beautyItemHandle = 0;
                    faceunity.fuOnDeviceLost();
                }
            });
        }

        /**
         * Routes only between time and magic effects.
         */
        @Override
        public void onEffectSelected(BaseEffect effect) {
            if (isTimeEffect(effect)) {
                onTimeEffectSelected(effect);
            } else {
                onMagicEffectSelected(effect);
            }
        }

        /**
         * Does nothing when playback has completed. The effect starts 100 ms before the current
         * position, clamped at 0 (position 50 gives 0), with start equal to end; it is added to
         * the list and playback starts, so onDrawFrame extends its end while it is held.
         */
        void onMagicEffectSelected(BaseEffect effect) {
            reversePending = false;
            if (player.isPlaybackCompleted()) {
                return;
            }
            if (effect != null) {
                effectStartTime = getCurrentPosition() - 100; // start a bit early
                if (effectStartTime < 0) {
                    effectStartTime = 0;
                }
                activeEffect = effect;
                activeEffect.startTime = (int) effectStartTime;
                activeEffect.endTime = activeEffect.startTime;
                addEffectToList(activeEffect, getMagicEffectList());
                player.start();
                if (magicEffectListener != null) {
                    magicEffectListener.onEffectSelected(effect);
                }
                StatsReporter.report(new StatsEvent("c12871")
                        .addParam("obj_id", effect.effectType.getType()));
            }
        }

        /**
         * Does nothing unless an effect is held. Pauses, pulls the held effect's end up to the
         * current position, and releases it so onDrawFrame stops extending it.
         */
        @Override
        public void onEffectCleared() {
            if (activeEffect != null) {
                player.pause();
                if (activeEffect.endTime < getCurrentPosition()) {
                    activeEffect.endTime = getCurrentPosition();
                }
                activeEffect = null;
                effectStartTime = 0;
                if (magicEffectListener != null) {
                    magicEffectListener.onEffectCleared();
                }
            }
        }

        /**
         * Playback is paused before any switch; the repeat counter is reset after every non-null
         * selection.
         */
        public void onTimeEffectSelected(BaseEffect effect) {
            if (effect != null) {
                BaseEffect timeEffectNow = effectData.getTimeEffect();
                player.pause();
                switch (effect.effectType) {
                    // Leaving reverse reloads the forward clips, mirrors the stored effect times
                    // back, and uses pendingSeekAction to play from 0 after prepare; otherwise
                    // playback simply restarts from 0.
                    case NO:
                        reversePending = false;
                        effectData.setTimeEffect(null);
                        if (timeEffectNow != null && timeEffectNow.effectType == EffectType.TIME_REVERSE) {
                            player.stop();
                            player.reset();
                            pendingSeekAction = new Runnable() {
                                @Override
                                public void run() {
                                    seekTo(0);
                                    start();
                                }
                            };
                            videoPlayDataList = VideoPlayData.reversePlayDataList(videoPlayDataList, false);
                            setVideoPath(videoPlayDataList);

                            reverseMagicEffects();
                            reverseParticleEffects();
                        } else {
                            seekTo(0);
                            start();
                        }
                        if (timeEffectListener != null) {
                            timeEffectListener.onEffectSelected(effect);
                        }
                        break;
                    // Sets a 1000 ms window at the current position, moved back so it starts at
                    // least 1100 ms before the end. With duration 10000 and position 9500 the
                    // window becomes 8900 to 9900.
                    case TIME_REPEAT:
                        reversePending = false;
                        int curPos = getCurrentPosition();
                        // In reverse, the position is first mapped to forward time (3000 of a
                        // 10000 ms clip becomes 7000), and then the forward clips are reloaded and
                        // the effects mirrored back.
                        if (timeEffectNow != null && timeEffectNow.effectType == EffectType.TIME_REVERSE) {
                            curPos = getDuration() - curPos;
                            if (Math.abs(curPos - getDuration()) < 1100) {
                                curPos = getDuration() - 1100;
                            }
                            effect.startTime = curPos;
                            effect.endTime = Math.min(curPos + 1000, getDuration());
                            effectData.setTimeEffect(effect);

                            final int seekPos = curPos;
                            player.stop();
                            player.reset();
                            pendingSeekAction = new Runnable() {
                                @Override
                                public void run() {
                                    seekTo(seekPos);
                                    start();
                                }
                            };
                            videoPlayDataList = VideoPlayData.reversePlayDataList(videoPlayDataList, false);
                            setVideoPath(videoPlayDataList);
                            reverseMagicEffects();
                            reverseParticleEffects();
                        } else {
                            if (Math.abs(curPos - getDuration()) < 1100) {
                                curPos = getDuration() - 1100;
                            }
                            effect.startTime = curPos;
                            effect.endTime = Math.min(curPos + 1000, getDuration());
                            effectData.setTimeEffect(effect);
                            final int seekPos = curPos;
                            seekTo(seekPos);
                            start();
                        }
                        if (timeEffectListener != null) {
                            timeEffectListener.onEffectSelected(effect);
                        }
                        StatsReporter.report(new StatsEvent("c12871")
                                .addParam("obj_id", EffectType.TIME_REPEAT.getType()));
                        break;
                    // Already reversed: just play again from the start.
                    case TIME_REVERSE:
                        if (timeEffectNow != null && timeEffectNow.effectType == EffectType.TIME_REVERSE) {
                            player.pause();
                            player.seekTo(0);
                            player.start();
                        } else {
                            // Repeated taps are ignored while a switch is waiting.
                            if (reversePending) {
                                return;
                            }
                            reversePending = true;
                            //if waiting video validate, show loading
                            if (!loadFinished || loadFailed) {
                                activity.showLoadingView();
                                if (loadFailed) {
                                    setPlayDataList(videoPlayDataList);
                                }
                            }
                            // Polls every 100 ms on the main thread. It stops when the view is
                            // released, or when another selection has cleared reversePending; once
                            // loading has finished it reloads the reversed clips and sets a window
                            // covering the whole video, or shows an error toast if loading failed.
                            Runnable checkRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (EffectVideoView.this.released) {
                                        return;
                                    }
                                    if (!reversePending) {
                                        activity.hideLoadingView();
                                        return;
                                    }
                                    if (!loadFinished) {
                                        MainHandler.getInstance().postDelayed(this, 100);
                                        return;
                                    }
                                    reversePending = false;
                                    activity.hideLoadingView();
                                    if (!loadFailed) {
                                        player.stop();
                                        player.reset();
                                        pendingSeekAction = new Runnable() {
                                            @Override
                                            public void run() {
                                                seekTo(0);
                                                start();
                                            }
                                        };
                                        videoPlayDataList = VideoPlayData.reversePlayDataList(videoPlayDataList, true);
                                        setVideoPath(videoPlayDataList);
                                        effect.startTime = 0;
                                        effect.endTime = getDuration();
                                        effectData.setTimeEffect(effect);
                                        if (timeEffectNow == null || timeEffectNow.effectType != EffectType.TIME_REVERSE) {
                                            reverseMagicEffects();
                                            reverseParticleEffects();
                                        }
                                        if (timeEffectListener != null) {
                                            timeEffectListener.onEffectSelected(effect);
                                        }
                                    } else {
                                        activity.showToast(R.string.reverse_video_error);
                                    }
                                }
                            };
                            MainHandler.getInstance().post(checkRunnable);
                        }
                        StatsReporter.report(new StatsEvent("c12871")
                                .addParam("obj_id", EffectType.TIME_REVERSE.getType()));
                        break;
                    default:
                        break;
                }
                repeatCounter = 0;
            }
        }
    }

    /**
     * Mirrors each magic effect around the duration so it covers the same frames when played the
     * other way: with duration 10000, 2000 to 3000 becomes 7000 to 8000.
     */
    private void reverseMagicEffects() {
        List<BaseEffect> magicEffectList = getMagicEffectList();
        if (ListUtils.isListEmpty(magicEffectList)) {
            return;
        }
        for (BaseEffect effect : magicEffectList) {
            int tempStartTime = effect.startTime;
            effect.startTime = getDuration() - effect.endTime;
            effect.endTime = getDuration() - tempStartTime;
        }
    }

    /**
     * Mirrors each stroke segment and each of its point times around the duration, then reverses
     * the point list so the times stay ascending: with duration 10000, points 1000, 1200, 1500
     * become 8500, 8800, 9000.
     */
    private void reverseParticleEffects() {
        List<ParticleEffect> particleEffectList = getParticleEffectList();
        if (ListUtils.isListEmpty(particleEffectList)) {
            return;
        }

        int videoDuration = getDuration();
        for (ParticleEffect particleEffect : particleEffectList) {
            List<PositionContainer> positionContainerList = particleEffect.mTouchList;
            if (positionContainerList != null && positionContainerList.size() > 0) {
                for (PositionContainer positionContainer : positionContainerList) {
                    int tempStartTime = positionContainer.startTime;
                    positionContainer.startTime = videoDuration - positionContainer.endTime;
                    positionContainer.endTime = videoDuration - tempStartTime;
                    for (int i = 0; i < positionContainer.playTime.size(); i++) {
                        int playtime = positionContainer.playTime.get(i);
                        playtime = videoDuration - playtime;
                        positionContainer.playTime.set(i, playtime);
                    }
                    Collections.reverse(positionContainer.playTime);
                }
            }
        }
    }

    /**
     * Counts stroke segments across all particle effects whose half-open range from start to end
     * contains the timestamp; true once 3 overlap. The break leaves only the inner loop, but the
     * result stays true. With no strokes it is false.
     */
    private boolean isTouchLimitReached(int timestamp) {
        boolean result = false;
        List<ParticleEffect> particleEffectList = getParticleEffectList();
        if (ListUtils.isListEmpty(particleEffectList)) {
            return false;
        }

        int count = 0;
        for (ParticleEffect particleEffect : particleEffectList) {
            List<PositionContainer> positionContainerList = particleEffect.mTouchList;
            if (positionContainerList != null && positionContainerList.size() > 0) {
                for (PositionContainer positionContainer : positionContainerList) {
                    if (positionContainer.startTime <= timestamp && timestamp < positionContainer.endTime) {
                        count++;
                        if (count >= 3) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null effects and null lists are ignored.
     */
    private void addEffectToList(BaseEffect effect, List<BaseEffect> list) {
        if (effect != null && list != null) {
            list.add(effect);
        }
    }

    /**
     * Resizes the layout params to the video's aspect ratio. A height/width ratio below 1.2 always
     * matches the view width: 1280x720 in a 1080-wide view gives 1080x607. A taller video is
     * compared with the view's ratio: in a 1080x1920 view, a 720x1600 video (2.22 against 1.78)
     * fills as 1080x2400 or fits as 864x1920. The params are changed in place; videoSizeListener
     * follows this with requestLayout.
     */
    public void adjustLayoutSize() {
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

        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }

        double videoHW = videoHeight * 1.0f / videoWidth;
        if (videoHW < 1.2) {
            params.width = viewWidth;
            params.height = (int) (viewWidth * videoHW);
        } else {
            double HW = viewHeight * 1.0f / viewWidth;
            if (videoHW > HW) {
                if (adjustToFill) {
                    params.width = viewWidth;
                    params.height = (int) (viewWidth * videoHW);
                } else {
                    params.height = viewHeight;
                    params.width = (int) (viewHeight / videoHW);
                }
            } else {
                if (adjustToFill) {
                    params.height = viewHeight;
                    params.width = (int) (viewHeight / videoHW);
                } else {
                    params.width = viewWidth;
                    params.height = (int) (viewWidth * videoHW);
                }
            }
        }

        layoutApplied = true;
        // One-shot listener: reports the new size after the next layout, then removes itself.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (sizeAdjustListener != null) {
                    sizeAdjustListener.onAdjustSize(params.width, params.height);
                }
                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * The size can be reported off the main thread, so the layout work is posted there; zero sizes
     * are ignored.
     */
    IMediaExoFeature.OnVideoSizeChangedListener videoSizeListener = new IMediaExoFeature.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaExoFeature mediaPlayer, final int w, final int h, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (released) {
                        return;
                    }
                    videoWidth = w;
                    videoHeight = h;
                    if (videoWidth != 0 && videoHeight != 0) {
                        adjustLayoutSize();
                        requestLayout();
                    }
                }
            });
        }
    };

    /**
     * Records the video size for layout and faceunity, then runs the external listener and any
     * pending seek on the main thread, directly when already on it.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mediaPlayer) {
            if (released) {
                return;
            }
            if (renderer != null) {
                requestRender();
            }
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            Runnable prepareListenerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (externalPreparedListener != null) {
                        externalPreparedListener.onPrepared(mediaPlayer);
                    }
                    if (pendingSeekAction != null) {
                        pendingSeekAction.run();
                    }
                }

            };
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                prepareListenerRunnable.run();
            } else {
                MainHandler.getInstance().post(prepareListenerRunnable);
            }
        }
    };

    public void setOnFirstFrameAvailableListener(OnFirstFrameAvailableListener listener) {
        firstFrameListener = listener;
    }

    /**
     * The flag is set first so pending callbacks exit; then playback pauses, GL cleanup is queued,
     * and the player is released.
     */
    public void shutdown() {
        released = true;
        pause();
        releaseRenderer();
        release();
    }
}
