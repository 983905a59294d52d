/*
 * Plays one of three frame-by-frame guide animations over a dimmed background. showGesture picks a
 * frame set and frame interval, then runs this view's run() on a shared executor. The worker
 * decodes each frame into one of two alternating reusable bitmaps and posts the frame index to the
 * Handler. On the Handler's thread, handleMessage shows the matching bitmap. The stopped flag and
 * the generation counter coordinate the worker with the UI. hideGesture stops the worker and fades
 * the view out, and the cleanup after the fade runs only if no newer showGesture started. Types 2
 * and 3 finish on their own after three loops, while type 1 loops until hidden, clicked, detached
 * or released.
 */
package com.baidu.nani.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NumberUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class GestureGuideView extends android.support.v7.widget.AppCompatImageView implements Handler.Callback, View.OnClickListener, Runnable {
    private AtomicInteger frameCount;
    private AtomicInteger loopCount;
    /**
     * Index of the next frame to decode; it wraps to 0 after each full pass, and each wrap adds
     * one to loopCount.
     */
    private AtomicInteger frameIndex;
    private AtomicInteger frameInterval;
    /**
     * 0 until the first showGesture. showGesture ignores a request for the type recorded here,
     * even after that animation has stopped.
     */
    private AtomicInteger currentType;
    /**
     * True whenever no worker should keep producing frames; the worker, hideGesture, release and
     * detach all set it.
     */
    private AtomicBoolean stopped;
    private AtomicIntegerArray frameIds;
    /**
     * Incremented on each start. A worker exits, and a pending hide callback skips its cleanup,
     * once the value no longer matches the one it captured.
     */
    private final AtomicInteger generation = new AtomicInteger(0);
    /**
     * Serializes run(), so a new worker waits for the previous one to leave its loop before it
     * decodes into the shared bitmap slots.
     */
    private final Object workerLock = new Object();
    private Handler handler;
    /**
     * Once set by release or detach, handleMessage ignores every message.
     */
    private boolean released;
    private GestureClickListener gestureClickListener;
    /**
     * Frame resources for type 1: 27 frames. The next two arrays hold 26 frames for type 2 and 29
     * frames for type 3.
     */
    private final int[] showMoreFrameIds = {R.drawable.show_more_video_00, R.drawable.show_more_video_01, R.drawable.show_more_video_02, R.drawable.show_more_video_03, R.drawable.show_more_video_04, R.drawable.show_more_video_05, R.drawable.show_more_video_06, R.drawable.show_more_video_07, R.drawable.show_more_video_08, R.drawable.show_more_video_09, R.drawable.show_more_video_10, R.drawable.show_more_video_11, R.drawable.show_more_video_12, R.drawable.show_more_video_13, R.drawable.show_more_video_14, R.drawable.show_more_video_15, R.drawable.show_more_video_16, R.drawable.show_more_video_17, R.drawable.show_more_video_18, R.drawable.show_more_video_19, R.drawable.show_more_video_20, R.drawable.show_more_video_21, R.drawable.show_more_video_22, R.drawable.show_more_video_23, R.drawable.show_more_video_24, R.drawable.show_more_video_25, R.drawable.show_more_video_26};
    private final int[] praiseFrameIds = {R.drawable.praise_video_00, R.drawable.praise_video_01, R.drawable.praise_video_02, R.drawable.praise_video_03, R.drawable.praise_video_04, R.drawable.praise_video_05, R.drawable.praise_video_06, R.drawable.praise_video_07, R.drawable.praise_video_08, R.drawable.praise_video_09, R.drawable.praise_video_10, R.drawable.praise_video_11, R.drawable.praise_video_12, R.drawable.praise_video_13, R.drawable.praise_video_14, R.drawable.praise_video_15, R.drawable.praise_video_16, R.drawable.praise_video_17, R.drawable.praise_video_18, R.drawable.praise_video_19, R.drawable.praise_video_20, R.drawable.praise_video_21, R.drawable.praise_video_22, R.drawable.praise_video_23, R.drawable.praise_video_24, R.drawable.praise_video_25};
    private final int[] userCenterFrameIds = {R.drawable.show_user_center_00, R.drawable.show_user_center_01, R.drawable.show_user_center_02, R.drawable.show_user_center_03, R.drawable.show_user_center_04, R.drawable.show_user_center_05, R.drawable.show_user_center_06, R.drawable.show_user_center_07, R.drawable.show_user_center_08, R.drawable.show_user_center_09, R.drawable.show_user_center_10, R.drawable.show_user_center_11, R.drawable.show_user_center_12, R.drawable.show_user_center_13, R.drawable.show_user_center_14, R.drawable.show_user_center_15, R.drawable.show_user_center_16, R.drawable.show_user_center_17, R.drawable.show_user_center_18, R.drawable.show_user_center_19, R.drawable.show_user_center_20, R.drawable.show_user_center_21, R.drawable.show_user_center_22, R.drawable.show_user_center_23, R.drawable.show_user_center_24, R.drawable.show_user_center_25, R.drawable.show_user_center_26, R.drawable.show_user_center_27, R.drawable.show_user_center_28};
    /**
     * Frame i goes into slot i % 2, so the worker decodes into one slot while the other is on
     * screen. For example, frame 5 uses slot 1 and frame 6 uses slot 0.
     */
    private Bitmap[] bitmaps = new Bitmap[2];
    /**
     * Per-slot decode options: inMutable allows an existing bitmap in the same slot to be reused
     * through inBitmap.
     */
    private BitmapFactory.Options[] bitmapOptions = new BitmapFactory.Options[2];

    public interface GestureClickListener {
        void onGestureClick();
    }

    public GestureGuideView(Context context) {
        super(context);
        initState();
    }

    public GestureGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public GestureGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        // The Handler is bound to the looper of the thread that builds the view, and handleMessage
        // runs there.
        this.handler = new Handler(this);
        this.stopped = new AtomicBoolean(true);
        this.loopCount = new AtomicInteger(0);
        this.frameCount = new AtomicInteger(0);
        this.frameIndex = new AtomicInteger(0);
        this.frameInterval = new AtomicInteger(0);
        this.currentType = new AtomicInteger(0);
        setOnClickListener(this);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void showGesture(int type) {
        if (this.currentType.get() != type && this.stopped.get()) {
            this.currentType.set(type);
            if (type == 1) {
                // Target milliseconds per frame for this type. For example, 27 frames at 67ms make
                // one loop about 1.8 seconds.
                this.frameInterval.set(67);
                this.frameCount.set(this.showMoreFrameIds.length);
                this.frameIds = new AtomicIntegerArray(this.showMoreFrameIds);
                setBackgroundResource(R.color.black_alpha50);
            } else if (type == 2) {
                this.frameInterval.set(69);
                this.frameCount.set(this.praiseFrameIds.length);
                this.frameIds = new AtomicIntegerArray(this.praiseFrameIds);
                setBackgroundResource(R.color.black_alpha10);
            } else if (type == 3) {
                this.frameInterval.set(62);
                this.frameCount.set(this.userCenterFrameIds.length);
                this.frameIds = new AtomicIntegerArray(this.userCenterFrameIds);
                setBackgroundResource(R.color.black_alpha10);
            }
            // Counters restart so the new set begins at frame 0 with no completed loops.
            this.loopCount.set(0);
            this.frameIndex.set(0);
            if (this.stopped.get()) {
                // The generation is bumped before stopped is cleared, so a worker still finishing
                // an older run sees the mismatch and exits.
                this.generation.incrementAndGet();
                this.stopped.set(false);
                ExecutorProvider.getInstance().execute(this);
            }
            setVisibility(View.VISIBLE);
            // Fades in over 250ms; hideGesture fades out over the same time.
            ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)).setDuration(250L).start();
        }
    }

    public void hideGesture() {
        this.stopped.set(true);
        // Captured so a showGesture that runs during the fade-out cancels this callback's cleanup,
        // because showGesture can start again once stopped is true.
        final int gen = this.generation.get();
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                if (gen != GestureGuideView.this.generation.get()) {
                    return;
                }
                // Pending frame messages are dropped before the image is cleared, so no late frame
                // reappears.
                GestureGuideView.this.handler.removeCallbacksAndMessages(null);
                GestureGuideView.this.setImageDrawable(null);
                GestureGuideView.this.setVisibility(View.GONE);
                // Bitmaps are recycled only after the view has stopped referencing them through
                // setImageDrawable(null).
                GestureGuideView.this.recycleBitmaps();
            }
        });
        animation.setDuration(250L).start();
    }

    public boolean isRunning() {
        return !this.stopped.get();
    }

    private void showFrame(int index) {
        // The message index has the same parity the worker used, so this picks the slot just
        // decoded; a recycled or empty slot is skipped.
        Bitmap bitmap = this.bitmaps[index % 2];
        if (bitmap != null && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!this.released) {
            // 4399 is sent by the frame thread once the animation has finished its loops
            if (msg.what != 4399) {
                try {
                    // msg.what is a frame index in 0..frameCount-1.
                    showFrame(msg.what);
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            } else {
                hideGesture();
            }
            return false;
        }
        return false;
    }

    @Override
    public void run() {
        synchronized (this.workerLock) {
        int gen = this.generation.get();
        // The loop keeps running only while the view is not stopped and no newer run has started.
        while (isRunning() && gen == this.generation.get()) {
            long start = System.currentTimeMillis();
            try {
                int frameId = this.frameIndex.get() % this.frameCount.get();
                // Options for a slot are created lazily, and again after recycleBitmaps has
                // cleared them.
                if (this.bitmapOptions[frameId % 2] == null) {
                    this.bitmapOptions[frameId % 2] = new BitmapFactory.Options();
                    this.bitmapOptions[frameId % 2].inMutable = true;
                }
                // A live bitmap in this slot is handed back to the decoder for reuse; otherwise a
                // fresh bitmap is allocated.
                if (this.bitmaps[frameId % 2] != null && !this.bitmaps[frameId % 2].isRecycled()) {
                    this.bitmapOptions[frameId % 2].inBitmap = this.bitmaps[frameId % 2];
                } else {
                    this.bitmapOptions[frameId % 2].inBitmap = null;
                }
                // Decoded with the application's resources rather than the view's context.
                this.bitmaps[frameId % 2] = BitmapFactory.decodeResource(NaniApplication2.getInstance().getResources(), this.frameIds.get(frameId), this.bitmapOptions[frameId % 2]);
                this.handler.sendEmptyMessage(frameId);
                if (this.frameIndex.incrementAndGet() == this.frameCount.get()) {
                    this.frameIndex.set(0);
                    // After the third complete pass, types other than 1 stop and post the finish
                    // message, which makes the UI thread call hideGesture.
                    if (this.loopCount.incrementAndGet() == 3 && this.currentType.get() != 1) {
                        this.stopped.set(true);
                        this.handler.sendEmptyMessage(4399);
                        this.stopped.set(true);
                        return;
                    }
                }
            } catch (Exception e2) {
                LogUtil.logException(e2);
            }
            try {
                // Sleeps the interval minus decode time, for example 47ms after a 20ms decode at
                // 67ms. A negative remainder, or one above NumberUtils.MAX_FRAME_DELAY, falls back
                // to the full interval.
                long time = this.frameInterval.get() - (System.currentTimeMillis() - start);
                Thread.sleep(time > NumberUtils.MAX_FRAME_DELAY ? this.frameInterval.get() : time < 0 ? this.frameInterval.get() : this.frameInterval.get() - (System.currentTimeMillis() - start));
            } catch (Exception e3) {
                LogUtil.logException(e3);
            }
        }
        // stopped is set only when no newer run has begun, so an exiting old worker cannot stop
        // its replacement.
        if (gen == this.generation.get()) {
            this.stopped.set(true);
        }
        }
    }

    private void recycleBitmaps() {
        try {
            // Options are cleared first, dropping their inBitmap references, and then every live
            // bitmap is recycled; any exception is only logged.
            for (int i = 0; i < this.bitmapOptions.length; i++) {
                this.bitmapOptions[i] = null;
            }
            for (int i2 = 0; i2 < this.bitmaps.length; i2++) {
                if (this.bitmaps[i2] != null && !this.bitmaps[i2].isRecycled()) {
                    this.bitmaps[i2].recycle();
                }
                this.bitmaps[i2] = null;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The view hides itself before notifying the listener.
        hideGesture();
        if (this.gestureClickListener != null) {
            this.gestureClickListener.onGestureClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacksAndMessages(null);
        this.stopped.set(true);
        recycleBitmaps();
        // Same cleanup as release, run after the superclass detach; from here on, queued frame
        // messages are ignored.
        this.released = true;
    }

    public void setOnGestureClickListener(GestureClickListener listener) {
        this.gestureClickListener = listener;
    }

    public void release() {
        this.stopped.set(true);
        this.handler.removeCallbacksAndMessages(null);
        recycleBitmaps();
        this.released = true;
    }
}
