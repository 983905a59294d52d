/*
 * Draws a horizontal recording-progress bar: completed segments, a live segment that grows while
 * recording, a cursor that blinks when not recording, a highlight over the last segment during
 * rollback, and a mark at the 3-second position. Segments come in through addSegment, and each
 * RecordTimeInfo holds a cumulative end time; onDraw turns the gaps between end times into pixels
 * with pixelsPerMs (screen width divided by maxDuration) and divides by each segment's speed.
 * Recorder callbacks reach handleStatus on the main thread and become State changes; DELETE drops
 * the last segment and deletes its files in the background. onDraw ends with invalidate, so the
 * view redraws every frame, and it tells ProgressListener the integer percent only when that
 * percent changes. The constructors and setMaxRecordingDuration cast the Context to Activity, so
 * the view must be created with an Activity context.
 */
package com.baidu.nani.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.record.contract.ShadowPathUtils;
import com.baidu.nani.record.record.listener.RecordStatusListener;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProgressView extends View implements FollowRhythmControl, FollowRhythmMusicHost, RecordStatusListener {
    /**
     * Reset to the view height on every frame; it sets the width of the 3-second mark.
     */
    private float cursorWidth;
    /**
     * Transparent gap at the end of each segment, one third of the view height, worked out with
     * integer division: a height of 10 gives 3 px.
     */
    private float minSegmentWidth;
    private boolean isDeleting;
    /**
     * Time of the previous frame; 0 means no frame yet, so the first frame adds no elapsed time to
     * the live segment.
     */
    private long lastDrawTime;
    private Paint progressPaint;
    /**
     * Divides the live growth rate: at speed 2 the live segment grows at half the rate.
     */
    private float speed = 1.0f;
    /**
     * milliseconds
     */
    private int maxDuration = 15 * 1000;

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Sets the scale so that the full screen width stands for the new duration: 1080 px over 15000
     * ms gives 0.072 px/ms, and over 30000 ms gives 0.036. It also sets defaultPixelsPerMs, which
     * drives the live growth.
     */
    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        this.maxDuration = maxRecordingDuration;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.pixelsPerMs = dm.widthPixels * 1f / getMaxDuration();
        defaultPixelsPerMs = pixelsPerMs;
        invalidate();
    }

    /**
     * The condition argument is ignored. Off the main thread, the status is posted to the main
     * handler, because handleStatus changes view state and visibility.
     */
    @Override
    public void onStatusChanged(final int currentStatus, RecordStatusListener.RecordStatusCondition condition) {
        if (DeviceUtil.isMainThread()) {
            handleStatus(currentStatus);
        } else {
            MainHandler.getInstance().post(() -> handleStatus(currentStatus));
        }
    }

    /**
     * Status 1 hides the view and resets it; 7 and 8 start; 2 and 3 pause and show the view; 9
     * highlights the last segment for rollback; 12 deletes every segment and its directory; 6 only
     * shows the view. Any other code pauses.
     */
    private void handleStatus(int currentStatus) {
        switch (currentStatus) {
            case 1:
                setVisibility(INVISIBLE);
                reset();
                break;
            case 7:
            case 8:
                // START is posted even when already on the main thread, so it takes effect on a
                // later turn of the main loop.
                MainHandler.getInstance().post(() -> setCurrentState(State.START));
                break;
            case 2:
            case 3:
                setCurrentState(State.PAUSE);
                setVisibility(VISIBLE);
                break;
            case 9:
                setCurrentState(State.ROLLBACK);
                break;
            case 12:
                deleteAllSegments();
                break;
            // Status 11 leaves state and visibility untouched; without this case it would fall to
            // the default branch and pause.
            case 11:
                break;
            case 6:
                setVisibility(VISIBLE);
                break;
            default:
                setCurrentState(State.PAUSE);
                break;
        }
    }

    /**
     * START grows the live segment; ROLLBACK highlights the last segment; DELETE removes the last
     * segment when it is set. Every state other than START, DELETE included, draws the blinking
     * cursor.
     */
    public enum State {
        START,
        PAUSE,
        ROLLBACK,
        DELETE
    }


    /**
     * Gets a percent of the measured width from 0 to 100, called from onDraw only when the value
     * changes.
     */
    public interface ProgressListener {

        void onProgress(int percent);

    }


    /**
     * Kept in step with videoRecordInfos: addSegment appends to both lists, and DELETE and
     * deleteAllSegments remove from both, so the same index describes the same segment in each.
     */
    private LinkedList<RecordTimeInfo> progressList = new LinkedList<>();
    private LinkedList<VideoRecordInfo> videoRecordInfos = new LinkedList<>();
    private Paint markPaint;
    private Paint emptyPaint;
    private Paint cursorPaint;
    private Paint rollbackPaint;
    /**
     * Scale for completed segments; defaultPixelsPerMs is set to the same value and is used for
     * live growth and as the reset value of animWidth.
     */
    private float pixelsPerMs = 0;
    private volatile State state = State.PAUSE;
    private boolean cursorVisible = true;
    /**
     * Rebuilt from zero on every frame from progressList.
     */
    private float recordedWidth = 0;
    /**
     * Width of the live segment beyond recordedWidth; leaving START resets it to
     * defaultPixelsPerMs, so live width that was never turned into a segment is lost.
     */
    private float animWidth = 0;
    private float defaultPixelsPerMs = 0;
    private long lastBlinkTime = 0;

    /**
     * After the draw loop, prevVideoLength and lastVideoLength hold the start and end of the last
     * segment; the rollback highlight uses them.
     */
    private long prevVideoLength = 0;
    private long lastVideoLength = 0;
    /**
     * Cached at the first frame with a nonzero height and never updated after that; while the
     * height is 0, the next frame tries again.
     */
    private long viewHeight = 0;
    /**
     * Last percent reported, used to skip repeated callbacks.
     */
    private int progress;
    private ProgressListener listener;

    public ProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Uses the same scale formula as setMaxRecordingDuration with the default 15000 ms; a 1080 px
     * screen gives 0.072 px/ms.
     */
    private void initPaints() {
        progressPaint = new Paint();
        markPaint = new Paint();
        emptyPaint = new Paint();
        rollbackPaint = new Paint();
        cursorPaint = new Paint();

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.rgb(0xf2, 0x24, 0xae));

        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(Color.rgb(0xf2, 0x24, 0xae));

        emptyPaint.setStyle(Paint.Style.FILL);
        // Fully transparent, so the gaps between segments show whatever lies behind the view.
        emptyPaint.setColor(0x00000000);

        rollbackPaint.setStyle(Paint.Style.FILL);
        rollbackPaint.setColor(Color.parseColor("#ae0777"));

        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(Color.rgb(0xf2, 0x24, 0xae));

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        this.pixelsPerMs = width * 1f / getMaxDuration();
        defaultPixelsPerMs = pixelsPerMs;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lastDrawTime == 0) {
            lastDrawTime = System.currentTimeMillis();
        }
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }
        cursorWidth = viewHeight;
        minSegmentWidth = viewHeight * 1 / 3;
        long curTime = System.currentTimeMillis();
        //draw progress
        recordedWidth = 0;
        if (!progressList.isEmpty()) {
            long frontTime = 0;
            int covertTime = 0;
            // videoLength is cumulative, so each segment's length is its end minus the previous
            // end. For example, ends at 2000 and 5000 ms with speeds 1 and 2 at 0.072 px/ms give
            // 144 px and 108 px, 252 px in total; covertTime becomes 2000 + 1500 = 3500.
            for (RecordTimeInfo time : progressList) {
                prevVideoLength = frontTime;
                covertTime += (time.videoLength - frontTime) / time.speed;
                lastVideoLength = time.videoLength;
                float left = recordedWidth;
                recordedWidth += ((time.videoLength - frontTime)) * pixelsPerMs / time.speed;
                // The filled part stops minSegmentWidth short of the segment end, and that gap
                // marks the boundary; the right edge is kept at 1 px or more.
                float proWidth = recordedWidth - minSegmentWidth;
                if (proWidth < 1) {
                    proWidth = 1;
                }
                canvas.drawRect(left, 0, proWidth, viewHeight - 1, progressPaint);
                canvas.drawRect(proWidth, 0, recordedWidth, viewHeight - 1, emptyPaint);
                frontTime = time.videoLength;
            }
            // The 3-second mark shows only while the speed-adjusted recorded time is at most 3000
            // ms; at 0.072 px/ms it sits at 216 px.
            if (covertTime <= 3_000) {
                canvas.drawRect(3_000 * pixelsPerMs, 0, 3_000 * pixelsPerMs + cursorWidth, viewHeight - 1, markPaint);
            }
        } else {
            //draw 3s point
            canvas.drawRect(3_000 * pixelsPerMs, 0, 3_000 * pixelsPerMs + cursorWidth, viewHeight - 1, markPaint);
        }

        // Covers the last segment's width, using that segment's speed, or speed 1 when there are
        // no segments.
        if (state == State.ROLLBACK) {
            float rollbackSpeed = 1;
            if (!progressList.isEmpty() && progressList.getLast() != null) {
                rollbackSpeed = progressList.getLast().speed;
            }
            float left = recordedWidth - (lastVideoLength - prevVideoLength) * pixelsPerMs / rollbackSpeed;
            float right = recordedWidth;
            canvas.drawRect(left, 0, right, viewHeight, rollbackPaint);
        }

        // Grows by elapsed time × defaultPixelsPerMs / speed: a 16 ms frame at 0.072 px/ms and
        // speed 1 adds about 1.15 px.
        if (state == State.START) {
            animWidth += (defaultPixelsPerMs * (curTime - lastDrawTime) / speed);
            final float progressWidth = (recordedWidth + animWidth);
            // The bar stops at the measured width, but the cursor and percent use the width before
            // that limit; the percent is capped at 100.
            if (progressWidth <= getMeasuredWidth()) {
                canvas.drawRect(recordedWidth, 0, recordedWidth + animWidth, viewHeight - 1, progressPaint);
            } else {
                canvas.drawRect(recordedWidth, 0, getMeasuredWidth(), viewHeight - 1, progressPaint);
            }

            canvas.drawRect(progressWidth - 5, 0, progressWidth - 5 + viewHeight, viewHeight - 1, cursorPaint);
            if (listener != null) {
                int percent = (int) (progressWidth / getMeasuredWidth() * 100);
                if (percent > 100) {
                    percent = 100;
                }
                if (percent != progress) {
                    progress = percent;
                    listener.onProgress(progress);
                }
            }
        } else {
            if (listener != null) {
                int percent = (int) (recordedWidth / getMeasuredWidth() * 100);
                if (percent > 100) {
                    percent = 100;
                }
                if (percent != progress) {
                    progress = percent;
                    listener.onProgress(progress);
                }
            }
            // Toggles at most every 800 ms; a lastBlinkTime of 0 forces a toggle on the first
            // non-START frame.
            if (lastBlinkTime == 0 || (curTime - lastBlinkTime) >= 800) {
                cursorVisible = !cursorVisible;
                lastBlinkTime = System.currentTimeMillis();
            }
            if (cursorVisible) {
                canvas.drawRect(recordedWidth - 5, 0, recordedWidth - 5 + viewHeight, viewHeight - 1, cursorPaint);
            }
        }
        lastDrawTime = System.currentTimeMillis();
        // Asks for the next frame straight away; this keeps the live growth and the blinking going
        // with no outside trigger.
        invalidate();
    }


    /**
     * Only START makes the view visible. For DELETE, the last timing entry and the last record
     * info are removed, and that video file and its shadow file are deleted in the background. The
     * state then stays DELETE, and onDraw treats it like a pause.
     */
    public void setCurrentState(State state) {
        this.state = state;
        if (state != State.START) {
            animWidth = defaultPixelsPerMs;
        }
        if (state == State.START) {
            setVisibility(VISIBLE);
        }

        if (state == State.DELETE) {
            if (!ListUtils.isListEmpty(progressList)) {
                progressList.removeLast();
            }
            if (!ListUtils.isListEmpty(videoRecordInfos)) {
                deleteFiles(false, videoRecordInfos.removeLast().getVideoPath());
            }
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Does nothing when videoRecordInfos is empty, and then progressList is not cleared either.
     * Otherwise the lists are cleared straight away while the directories are deleted in the
     * background.
     */
    private void deleteAllSegments() {
        final int size = videoRecordInfos.size();
        if (size != 0) {
            String[] array = new String[size];
            for (int i = 0; i < size; ++i) {
                array[i] = videoRecordInfos.get(i).getVideoPath();
            }
            deleteFiles(true, array);
            progressList.clear();
            videoRecordInfos.clear();
        }
    }

    /**
     * Returns early on null or empty input or when isDeleting is set. With deleteDir, each path's
     * parent directory is deleted recursively; otherwise the file and its shadow path are deleted.
     * The work runs in a BdAsyncTask, and the caller does not wait for it.
     */
    private void deleteFiles(boolean deleteDir, String... pathArray) {
        if (pathArray == null || pathArray.length == 0 || isDeleting) {
            return;
        }
        if (deleteDir) {
            new BdAsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    if (params == null || params.length == 0) {
                        return null;
                    }
                    for (int i = 0; i < params.length; ++i) {
                        FileUtils.deleteRecursive(new File(params[i]).getParentFile());
                    }
                    return null;
                }
            }.execute(pathArray);
        } else {
            new BdAsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    if (params == null || params.length == 0) {
                        return null;
                    }
                    for (int i = 0; i < params.length; ++i) {
                        FileUtils.deleteFileIfExists(params[i]);
                        FileUtils.deleteFileIfExists(ShadowPathUtils.toShadowPath(params[i]));
                    }
                    return null;
                }
            }.execute(pathArray);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void addSegment(RecordTimeInfo time, VideoRecordInfo videoRecordInfo) {
        progressList.add(time);
        videoRecordInfos.add(videoRecordInfo);
    }

    /**
     * Returns the list field itself, so changes made by a caller show on the next frame.
     */
    public List<RecordTimeInfo> getProgressList() {
        return progressList;
    }

    /**
     * Actual recorded length of the last segment, or 0 when there are no segments.
     */
    public int getLastTrueVideoLength() {
        return progressList == null || progressList.isEmpty() ? 0 : progressList.getLast().videoTrueLength;
    }

    /**
     * Cumulative end time of the last segment, or 0 when empty.
     */
    public int getLastProgress() {
        return progressList == null || progressList.isEmpty() ? 0 : progressList.getLast().videoLength;
    }

    public boolean isProgressEmpty() {
        return ListUtils.isListEmpty(progressList);
    }

    /**
     * Deletes no files, and leaves speed and the pixel scale unchanged. Like any exit from START,
     * it discards the live growth.
     */
    public void reset() {
        progressList.clear();
        state = State.PAUSE;
        animWidth = defaultPixelsPerMs;
        videoRecordInfos.clear();
        recordedWidth = 0;
        // Zeroing the timers lets the next frame restart its timing with no large jump and toggle
        // the cursor straight away.
        lastDrawTime = 0;
        prevVideoLength = 0;
        lastVideoLength = 0;
        progress = 0;
        lastBlinkTime = 0;
    }

    private int getMaxDuration() {
        return maxDuration;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
