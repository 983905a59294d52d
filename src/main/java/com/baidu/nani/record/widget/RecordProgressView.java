/*
 * Draws the recording progress bar and redraws itself every frame, scaling time so that the
 * maximum recording duration spans the display width. Status codes arrive through onStatusChanged,
 * run on the main thread and switch a small state field that onDraw reads each frame. When the
 * presenter reports effects disabled, onDraw lays out the finished segments from its iterator.
 * While playing, pendingGrowth extends the bar by the frame-to-frame elapsed time. The listener
 * gets a 0–100 percentage, and only when the value changes.
 */
package com.baidu.nani.record.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.ProgressView;
import com.baidu.nani.record.RecordTimeInfo;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.record.contract.RecordEffectContract;
import com.baidu.nani.record.record.listener.RecordStatusListener;

import java.util.Iterator;

public class RecordProgressView extends View implements FollowRhythmControl, FollowRhythmMusicHost, RecordStatusListener {
    /**
     * Default maximum in ms. With a display 1080 pixels wide, pixelsPerMs becomes 1080 / 15000 =
     * 0.072.
     */
    private static final int MAX_RECORDING_DURATION = 15 * 1000;
    /**
     * Pixels by which the square cursor is moved left of the bar's end.
     */
    private static final int CURSOR_DELTA = 5;
    /**
     * Blink period of the cursor in ms while not playing.
     */
    private static final long CURSOR_INTERVAL = 800L;

    /**
     * Scale for the pixel-to-percent conversion reported to progressListener.
     */
    private static final int PROGRESS_RATIO = 100;
    private static final int DEFAULT_SPEED = 1;

    /**
     * onDraw only tests for STATE_PLAYING and STATE_CONVERT. STATE_FINISHED and STATE_IDLE both
     * fall into its blinking-cursor branch.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PLAYING = 0;
    private static final int STATE_FINISHED = 3;
    private static final int STATE_CONVERT = 2;

    /**
     * Written by the handleStatus transitions and read by onDraw on every frame.
     */
    private volatile int state = STATE_IDLE;
    private int progress;

    private float markerWidth;
    private float minSegmentWidth;

    private long lastFrameTime;

    /**
     * Start and end video lengths of the last segment seen in onDraw's effect loop. The
     * STATE_CONVERT highlight uses them for its width.
     */
    private long prevVideoLength;
    private long lastVideoLength;
    private long viewHeight;
    private boolean cursorVisible;
    private long lastCursorToggleTime;
    private Paint progressPaint;
    private Paint markerPaint;
    private Paint emptyPaint;
    private Paint convertPaint;
    private Paint cursorPaint;
    private RecordEffectContract.RecordEffectView presenter;
    private float speed = DEFAULT_SPEED;
    private ProgressView.ProgressListener progressListener;
    private int maxRecordingDuration = MAX_RECORDING_DURATION;
    /**
     * Pixels per ms of recording, derived from the display width. It is recomputed when the
     * maximum duration changes.
     */
    private float pixelsPerMs = 0;
    private float progressX = 0;
    /**
     * Pixels drawn past progressX while playing. showPaused and resetState set it to one ms worth
     * (basePixelsPerMs), not to zero.
     */
    private float pendingGrowth = 0;
    private float basePixelsPerMs = 0;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cursorVisible = true;
        progressPaint = new Paint();

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.rgb(242, 36, 174));

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(Color.rgb(242, 36, 174));

        emptyPaint = new Paint();
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(0x00000000);

        convertPaint = new Paint();
        convertPaint.setStyle(Paint.Style.FILL);
        convertPaint.setColor(Color.parseColor("#ae0777"));

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(Color.rgb(242, 36, 174));

        updatePixelsPerMs();
        // updatePixelsPerMs casts getContext() to Activity, so this view must be built with an
        // Activity context or the cast throws.
        basePixelsPerMs = pixelsPerMs;
    }

    public void setPresenter(RecordEffectContract.RecordEffectView presenter) {
        this.presenter = presenter;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Seeds the clock on the first frame after a reset, so the first elapsed interval is zero
        // rather than the whole epoch.
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
        }

        // The height is cached from the first draw only; later height changes are not picked up.
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }

        // The marker is a square, and the transparent gap is a third of the height. For example, a
        // 12-pixel height gives a 12-pixel marker and a 4-pixel gap.
        markerWidth = viewHeight;
        minSegmentWidth = viewHeight * 1 / 3;

        long curTime = System.currentTimeMillis();
        // 绘制已存在effect进度条
        progressX = 0;
        // Segments are drawn only with a presenter whose effect is disabled; otherwise only the
        // marker is drawn.
        if (presenter != null && !presenter.isEffectEnabled()) {
            int totalEffectLength = 0;
            long lastTimeStampMillis = 0;
            Iterator<RecordTimeInfo> effectIterator = presenter.getEffectIterator();
            while (effectIterator.hasNext()) {
                prevVideoLength = lastTimeStampMillis;
                RecordTimeInfo timeStampInfo = effectIterator.next();

                // Adds each segment's real duration, its video-length delta divided by its speed.
                // Lengths 2000 and 5000 at speeds 1 and 2 give 2000 + 3000 / 2 = 3500.
                totalEffectLength = (int) (totalEffectLength + (timeStampInfo.videoLength - lastTimeStampMillis) / timeStampInfo.speed);
                lastVideoLength = timeStampInfo.videoLength;

                float start = progressX;

                progressX += (timeStampInfo.videoLength - lastTimeStampMillis) * pixelsPerMs / timeStampInfo.speed;

                // Fills up to minSegmentWidth short of the segment end and leaves the rest
                // transparent as a separator, never starting the fill-end below 1 pixel. With
                // progressX 100 and gap 4, the fill ends at 96.
                float left = (progressX <= minSegmentWidth) ? 0 : progressX - minSegmentWidth;
                left = left < 1f ? 1f : left;

                canvas.drawRect(start, 0, left, viewHeight - 1, progressPaint);
                canvas.drawRect(left, 0, progressX, viewHeight - 1, emptyPaint);

                lastTimeStampMillis = timeStampInfo.videoLength;
            }

            // marker at the 3000 ms position
            if (totalEffectLength <= 3000f) {
                canvas.drawRect(pixelsPerMs * 3000f, 0, pixelsPerMs * 3000f + markerWidth, viewHeight - 1, markerPaint);
            }
        } else {
            canvas.drawRect(pixelsPerMs * 3000f, 0, pixelsPerMs * 3000f + markerWidth, viewHeight - 1, markerPaint);
        }

        if (state == STATE_CONVERT) {
            // This local speed is separate from the field. The effect intensity divides the last
            // segment's length, falling back to 1 when the intensity is not positive.
            float speed = 1f;
            if (presenter != null && presenter.getEffectIntensity() > 0) {
                speed = presenter.getEffectIntensity();
            }

            float start = progressX - (lastVideoLength - prevVideoLength) * pixelsPerMs / speed;
            canvas.drawRect(start, 0, progressX, viewHeight, convertPaint);
        }

        if (state == STATE_PLAYING) {
            // Elapsed ms times the base rate, divided by the speed. At 0.072 px/ms, a 16 ms frame
            // at speed 2 adds 0.576 pixels.
            pendingGrowth += (basePixelsPerMs * (curTime - lastFrameTime) / speed);
            float newPixel = progressX + pendingGrowth;
            // The bar is clipped at the measured width, but the cursor and the percentage still
            // use the unclipped newPixel.
            if (newPixel <= getMeasuredWidth()) {
                canvas.drawRect(progressX, 0, progressX + pendingGrowth, viewHeight - 1, progressPaint);
            } else {
                canvas.drawRect(progressX, 0, getMeasuredWidth(), viewHeight - 1, progressPaint);
            }
            canvas.drawRect(newPixel - CURSOR_DELTA, 0, newPixel - CURSOR_DELTA + viewHeight, viewHeight - 1, cursorPaint);

            if (progressListener != null) {
                // For example, newPixel 540 on a 1080-pixel width gives 50. Values past the width
                // are capped at 100.
                int newProgress = (int) ((newPixel / getMeasuredWidth()) * PROGRESS_RATIO);
                if (newProgress > 100) {
                    newProgress = 100;
                }
                if (newProgress != progress) {
                    progress = newProgress;
                    progressListener.onProgress(progress);
                }
            }
        } else {

            if (progressListener != null) {
                // When not playing, progress counts only the finished segments and ignores
                // pendingGrowth.
                int newProgress = (int) ((progressX / getMeasuredWidth()) * PROGRESS_RATIO);
                if (newProgress > 100) {
                    newProgress = 100;
                }
                if (newProgress != progress) {
                    progress = newProgress;
                    progressListener.onProgress(progress);
                }
            }

            // A zero lastCursorToggleTime forces a toggle at once; after that the cursor flips
            // every 800 ms.
            if (lastCursorToggleTime == 0 || curTime - lastCursorToggleTime >= CURSOR_INTERVAL) {
                cursorVisible = !cursorVisible;
                lastCursorToggleTime = System.currentTimeMillis();
            }
            if (cursorVisible) {
                canvas.drawRect(progressX - CURSOR_DELTA, 0, progressX - CURSOR_DELTA + viewHeight, viewHeight - 1, cursorPaint);
            }
        }

        // The timestamp feeds the next frame's elapsed time, and invalidate schedules that frame,
        // so drawing never stops while the view is attached.
        lastFrameTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Uses the display width from the window manager, not the view's own width, and resets both
     * rates together.
     */
    private void updatePixelsPerMs() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        pixelsPerMs = (dm.widthPixels * 1f / maxRecordingDuration);
        basePixelsPerMs = pixelsPerMs;
    }

    @Override
    public void setMaxRecordingDuration(int max) {
        // Zero keeps the current maximum, so the scale never divides by zero from this path.
        maxRecordingDuration = (max == 0) ? maxRecordingDuration : max;
        updatePixelsPerMs();
        invalidate();
    }

    @Override
    public void setSpeed(float speed) {
        // Affects only the live growth while playing; finished segments use their own speed.
        this.speed = speed;
    }

    @Override
    public void onStatusChanged(int code, RecordStatusCondition recordStatusCondition) {
        // handleStatus changes visibility, so it must run on the main thread: it runs at once
        // there and is posted from any other thread.
        if (DeviceUtil.isMainThread()) {
            handleStatus(code);
        } else {
            MainHandler.getInstance().post(() -> handleStatus(code));
        }
    }

    private void handleStatus(int code) {
        // Code 1 hides and resets. Codes 2 and 3 pause and show. Code 6 only shows. Codes 7 and 8
        // start playback on a later main-loop pass, even when already on the main thread. Code 9
        // sets convert. Code 11 sets finished. Every other code pauses.
        switch (code) {
            case 1:
                setVisibility(INVISIBLE);
                resetState();
                break;

            case 2:
            case 3:
                showPaused();
                setVisibility(VISIBLE);
                break;

            case 6:
                setVisibility(VISIBLE);
                break;

            case 7:
            case 8:
                MainHandler.getInstance().post(() -> startPlayback());
                break;

            case 9:
                state = STATE_CONVERT;
                break;

            case 11:
                markEnded();
                break;
            default:
                showPaused();
                break;
        }
    }

    private void showPaused() {
        state = STATE_IDLE;
        // Starting growth at one ms worth, rather than zero, keeps the live bar from collapsing to
        // nothing.
        pendingGrowth = basePixelsPerMs;
    }

    private void startPlayback() {
        state = STATE_PLAYING;
        setVisibility(VISIBLE);
    }

    private void markEnded() {
        state = STATE_FINISHED;
    }

    /**
     * lastFrameTime 0 makes the next draw reseed the clock. lastCursorToggleTime 0 makes the
     * cursor toggle at once. Growth restarts as in showPaused.
     */
    private void resetState() {
        state = STATE_IDLE;
        pendingGrowth = basePixelsPerMs;
        progressX = 0;
        lastFrameTime = 0;
        // With both lengths zero, the convert highlight has zero width until the effect loop sets
        // them again.
        prevVideoLength = 0;
        lastVideoLength = 0;
        progress = 0;
        lastCursorToggleTime = 0;
    }

    /**
     * Called from onDraw on the UI thread whenever the whole-number percentage changes.
     */
    public void setOnProgressChangeListener(ProgressView.ProgressListener listener) {
        progressListener = listener;
    }
}
