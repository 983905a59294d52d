/*
 * Draws an audio waveform as vertical bars with a draggable playhead and turns the playhead's
 * pixel position into a time in milliseconds. Bar values come from one of four paths: samples read
 * from a file on a background executor, a caller-supplied sample list, a built-in default table,
 * or randomly generated values. All four paths feed addWaveValue, which keeps the running maximum
 * that onDraw uses to scale bar heights. Touch events move playheadX, which is clamped between
 * lockedX plus a minimum 300 ms gap and the right edge, and report the matching time to
 * OnWaveSeekListener. setMaxRecordingDuration and setSpeed should be set before touches, because
 * every pixel-to-time conversion uses them.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.meida.AudioFormatUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FollowRhythmMusicWaveView extends View implements FollowRhythmControl {

    private int waveColor = 0;
    private int waveWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds1);
    private int waveGap = DeviceUtil.getDimenPixelSize(R.dimen.ds0);
    private Paint wavePaint;
    private Paint playheadPaint;
    private Paint backgroundPaint;
    /**
     * Pixel x of the user-selected end point; 0 means not placed yet, and onDraw then moves it to
     * the right edge.
     */
    private float playheadX;
    /**
     * Pixel x matching the length of video already recorded; bars left of it get an overlay, and
     * the playhead cannot go below it.
     */
    private float lockedX;
    /**
     * Pixel x of the current playback position, which starts at lockedX and is moved by
     * setVideoLength.
     */
    private float playingX;
    private List<Short> waveValues;
    /**
     * This value cancels out in onDraw, because scaleFactor / waveMaxHeight equals 1 /
     * maxWaveValue; only the largest value decides the scale.
     */
    private int waveMaxHeight = 100;
    private float scaleFactor = 0;
    /**
     * Starts at 1, so scaleFactor is only recomputed once some value exceeds 1. If no value does,
     * scaleFactor keeps its earlier value.
     */
    private int maxWaveValue = 1;
    private int waveCount;
    private int playheadWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds8);
    private OnWaveSeekListener listener;
    /**
     * Read only by getMinTimeDistance; setWaveValues takes its own speed argument and does not
     * change this field.
     */
    private float speed = 1.0f;
    // 视频最大录制时长
    private int maxDuration = 15000;

    private int getMaxDuration() {
        return maxDuration;
    }

    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        this.maxDuration = maxRecordingDuration;
    }

    /**
     * 能否被触摸
     */
    private boolean enabled = true;

    private String uuid;

    private Disposable waveDisposable;

    /**
     * Built-in sample table that fillDefaultWaves repeats cyclically to fill the width when no
     * audio path is given or reading fails.
     */
    public static final short[] defaultWaveValues = {26441, 11236, 9749, 15417, 18028, 13486, 9014, 15503, 10309,
            14693,
            16276, 6184, 14162, 8377, 11106, 18120, 7711, 531, 9376, 12685, 2346, 424, 7429, 8590, 3488, 173, 3327,
            3541, 559, 559, 4924, 6163, 4678, 4678, 2237, 5427, 5420, 3974, 3974, 3974, 2135, 3420, 1129, 1129, 376,
            1052,
            983, 983, 1218, 2191, 1997, 1997, 1997, 884, 1774, 1225, 212, 212, 57, 1078, 1128, 465, 18, 18, 18, 420,
            2229, 2801, 4491, 3218, 2689, 3817, 4768, 3810, 3912, 4343, 2223, 2747, 3405, 3297, 3126, 2769, 2639,
            3248,
            3258, 2794, 2751, 2300, 1849, 2140, 3583, 2025, 3186, 1740, 1141, 1346, 1379, 1601, 1758, 1628, 1558,
            1916,
            1820, 1596, 1783, 1968, 1428, 1623, 1106, 1576, 1284, 1070, 1031, 840, 717, 1129, 1063, 875, 751, 654, 588,
            618, 1016, 697, 823, 676, 700, 500, 516, 426, 366, 371, 363, 479};

    public FollowRhythmMusicWaveView(Context context) {
        super(context);
        initPaints(null);
    }

    public FollowRhythmMusicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    public FollowRhythmMusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs);
    }

    /**
     * Called by every constructor. It sets up the three paints and a touch listener that applies
     * the same pixel-to-time conversion on down, move and up events.
     */
    public void initPaints(AttributeSet attrs) {
        waveColor = getResources().getColor(R.color.white_alpha90);
        waveWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds1);
        waveGap = DeviceUtil.getDimenPixelSize(R.dimen.ds0);
        lockedX = 0;

        wavePaint = new Paint();
        wavePaint.setStrokeWidth(waveWidth);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);

        playheadPaint = new Paint();
        playheadPaint.setStrokeWidth(playheadWidth);
        playheadPaint.setStrokeCap(Paint.Cap.ROUND);
        playheadPaint.setAntiAlias(true);
        playheadPaint.setColor(getResources().getColor(R.color.font_h));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.cont_e_alpha80));

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets a disabled view pass the gesture on instead of consuming
                // it.
                if (!enabled) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updatePlayhead(event.getX());
                        postInvalidate();
                        if (listener != null) {
                            // Converts pixels to ms against the width the playhead can reach. For
                            // example, view width 1000 and playhead width 8 give a divisor of 996,
                            // so playheadX 498 with a 15000 ms maximum reports 7500 ms.
                            long checkedDuration =
                                    (long) ((playheadX / (getViewWidth() - playheadWidth / 2)) * getMaxDuration());
                            listener.onSeeking(checkedDuration);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePlayhead(event.getX());
                        postInvalidate();
                        if (listener != null) {
                            long checkedDuration =
                                    (long) ((playheadX / (getViewWidth() - playheadWidth / 2)) * getMaxDuration());
                            listener.onSeeking(checkedDuration);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        updatePlayhead(event.getX());
                        postInvalidate();
                        if (listener != null) {
                            listener.onSeekFinished((long) ((playheadX / (getViewWidth() - playheadWidth / 2)) *
                                    getMaxDuration()));
                        }
                        break;
                }
                // Consuming ACTION_DOWN is what makes the MOVE and UP events of the same gesture
                // arrive here.
                return true;
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * An x of exactly 0 is treated as the right edge, which is how onDraw places an unset playhead
     * at the end. The upper clamp runs last, so it wins if the two bounds cross.
     */
    private void updatePlayhead(float x) {
        float targetX = x;

        if (x == 0) {
            targetX = getViewWidth();
        }
        final float minTimeDistance = getMinTimeDistance();
        playheadX = targetX - playheadWidth / 2;
        // Keeps the end point at least minTimeDistance to the right of the recorded part, so a
        // selection never covers less than the 300 ms span.
        if (playheadX < lockedX + playheadWidth / 2 + minTimeDistance) {
            playheadX = lockedX + playheadWidth / 2 + minTimeDistance;
        }
        if (playheadX > getViewWidth() - playheadWidth / 2) {
            playheadX = getViewWidth() - playheadWidth / 2;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // 300 毫秒对应的最小距离
    private float getMinTimeDistance() {
        if (speed < 1.0f) {
            return (getViewWidth() - DeviceUtil.getDimenPixelSize(R.dimen.ds4)) * (300f / getMaxDuration() / speed);
        } else {
            return (getViewWidth() - DeviceUtil.getDimenPixelSize(R.dimen.ds4)) * (300f / getMaxDuration());
        }
    }

    /**
     * Resets the playhead and scale, disposes any earlier load still running so its result cannot
     * overwrite this one, then loads bars from the file or from the defaults.
     */
    public void setMusicSource(final String path, final long musicDuration, final long startPositionInSong, final long videoLength) {
        playheadX = 0;
        maxWaveValue = 1;
        if (waveDisposable != null) {
            waveDisposable.dispose();
            waveDisposable = null;
        }
        if (StringUtils2.isEmpty(path)) {
            fillDefaultWaves();
        } else {
            final List<Short> values = new ArrayList<>();
            if (waveValues != null) {
                waveValues.clear();
            }

            // The file is read on the executor thread. When the music is at least maxDuration
            // long, only the window [start, start + maxDuration] is requested; otherwise -1 is
            // passed as the end.
            waveDisposable = Observable.create(e -> {
                try {
                    if (musicDuration >= getMaxDuration())
                        //提取需要的音频数据
                        AudioFormatUtils.readWaveValues(path, uuid, startPositionInSong,
                                startPositionInSong + getMaxDuration(), false, values);
                    else
                        //提取需要的音频数据
                        AudioFormatUtils.readWaveValues(path, uuid, startPositionInSong,
                                -1, false, values);

                    // The emitted value is ignored; it only signals that the values list is
                    // filled.
                    e.onNext("");
                    e.onComplete();
                } catch (Exception exception) {
                    e.tryOnError(exception);
                    LogUtil.printStackTrace(exception);
                }
            }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(o -> {
                        // Bars that fit the display width; with a bar width of 1 px and no gap,
                        // this is one bar per pixel.
                        waveCount = getViewWidth() / (waveGap + waveWidth);

                        // Downsamples by keeping each bucket's maximum. With 5000 samples and 300
                        // bars, step is 16, so 4800 samples are used and the rest are ignored. If
                        // a bucket has no value above 0, the previous bucket's result is added
                        // again.
                        if (values.size() > waveCount) {
                            int step = values.size() / waveCount;
                            short k = 0;
                            short result = 0;
                            for (short i = 0; i < waveCount; i++) {
                                short maxInSection = 0;
                                for (short j = k; j < k + step; j++) {
                                    if (values.get(j) > maxInSection) {
                                        maxInSection = values.get(j);
                                        result = maxInSection;
                                    }
                                }
                                addWaveValue(result);
                                k += step;
                            }
                        } else {
                            // With fewer samples than bars, the samples are cycled by index modulo
                            // size; only indices passing the check are added.
                            for (int i = 0; i < waveCount; i++) {
                                int index = i % values.size();
                                if (index > 0 && index < values.size()) {
                                    addWaveValue(values.get(index));
                                }
                            }
                        }
                        // 触发重新绘制
                        post(() -> invalidate());
                    }, throwable -> {
                        LogUtil.printStackTrace(throwable);
                        fillDefaultWaves();
                    });
        }

        // Posted separately, so the recorded boundary is set even while the file is still loading.
        // For example, 5000 ms of 15000 on a 996 px span gives lockedX = 332.
        post(() -> {
            lockedX = (videoLength / (float) getMaxDuration()) * (getViewWidth() - playheadWidth / 2);
            playingX = lockedX;
            invalidate();
        });
    }

    /**
     * Builds the bars from samples the caller already has. All the work is posted, so it runs on
     * the UI thread after the current message.
     */
    public void setWaveValues(List<Short> values, float speed, long videoLength) {
        playheadX = 0;
        maxWaveValue = 1;
        if (waveValues != null) {
            waveValues.clear();
        }

        // With no samples, random bars are used, and the recorded boundary is still computed the
        // same way.
        if (ListUtils.isListEmpty(values)) {
            generateRandomWaves();
            post(() -> {
                lockedX = (videoLength / (float) getMaxDuration()) * (getViewWidth() - playheadWidth / 2);
                playingX = lockedX;
                invalidate();
            });
        } else {
            post(() -> {
                waveCount = getViewWidth() / (waveGap + waveWidth);
                if (values.size() > waveCount) {
                    // Speed widens each bucket, so faster playback covers more samples per bar.
                    // For example, 6000 samples at speed 2 over 300 bars gives step 40 and a total
                    // span of 12000; j wraps through the modulo.
                    long step = (long) (values.size() * speed / waveCount);
                    long k = 0;
                    short result = 0;
                    for (long i = 0; i < waveCount; i++) {
                        short maxInSection = 0;
                        for (long j = k; j < k + step; j++) {
                            long index = j % values.size();
                            if (index < 0) {
                                index += Integer.MAX_VALUE;
                            }
                            if (values.get((int) index) > maxInSection) {
                                maxInSection = values.get((int) index);
                                result = maxInSection;
                            }
                        }
                        addWaveValue(result);
                        k += step;
                    }
                } else {
                    //重复显示音频数据
                    for (int i = 0; i < waveCount; i++) {
                        int index = i % values.size();
                        if (index > 0 && index < values.size()) {
                            addWaveValue(values.get(index));
                        }
                    }
                }

                lockedX = (videoLength / (float) getMaxDuration()) * (getViewWidth() - playheadWidth / 2);
                playingX = lockedX;
                invalidate();
            });
        }
    }

    /**
     * Runs synchronously, unlike generateRandomWaves, so it can be called from the load error
     * callback. It does nothing when no bar fits.
     */
    public void fillDefaultWaves() {
        maxWaveValue = 1;
        waveCount = getViewWidth() / (waveGap + waveWidth);
        int totalWaves = waveCount;
        if (waveCount != 0) {
            if (waveValues != null) {
                waveValues.clear();
            }

            for (int i = 0; i < totalWaves; i++) {
                int index = i % defaultWaveValues.length;
                addWaveValue(defaultWaveValues[index]);
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * 显示区域的宽度
     */
    private int getViewWidth() {
        // All positions are based on screen width minus a margin, not on this view's measured
        // width.
        return ScreenUtils.getScreenWidth() - ScreenUtils.getDimenPixelSize(R.dimen.ds64);
    }

    /**
     * Splits the bars into three runs of waveCount / 3. Each bar is base + range * r, with r in
     * [0.1, 1). The first run, for example, yields 55 * r + 40, which is 45 to 94.
     */
    public void generateRandomWaves() {
        maxWaveValue = 1;
        post(new Runnable() {
            @Override
            public void run() {
                waveCount = getViewWidth() / (waveGap + waveWidth);
                int totalWaves = waveCount;
                if (waveCount != 0) {
                    if (waveValues != null) {
                        waveValues.clear();
                    }

                    int k = waveCount / 3;
                    int[] values1 = new int[] {55, 30, 70};
                    int[] values2 = new int[] {40, 30, 20};
                    for (int i = 0; i < totalWaves; i++) {
                        double temp = Math.random();
                        if (temp < 0.1) {
                            temp = 0.1;
                        }
                        int index = (i / k) % values1.length;
                        int wave = ((int) (values1[index] * temp)) + values2[index];
                        addWaveValue((short) wave);
                    }
                    requestLayout();
                    invalidate();
                }
            }
        });
    }

    /**
     * 设置视频时长，会改变播放位置游标的位置
     *
     * @param videoLength 视频当前播放时长
     */
    public void setVideoLength(long videoLength) {
        // Unlike lockedX, this uses the full width without subtracting half the playhead. For
        // example, 7500 of 15000 ms at width 1000 gives 500.
        playingX = (videoLength / (float) getMaxDuration()) * getViewWidth();
        post(() -> invalidate());
    }

    /**
     * scaleFactor changes only when a new maximum arrives. The list is created on first use, so
     * callers clear it but never replace it.
     */
    private void addWaveValue(short value) {
        if (value > maxWaveValue) {
            maxWaveValue = value;
            scaleFactor = waveMaxHeight / (float) maxWaveValue;
        }
        if (waveValues == null) {
            waveValues = new ArrayList<>();
        }
        waveValues.add(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tallest possible bar: the view height minus the vertical padding.
     */
    private int getMaxLineHeight() {
        return getHeight() - DeviceUtil.getDimenPixelSize(R.dimen.ds32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveValues != null && waveValues.size() != 0) {
            if (playheadX == 0) {
                updatePlayhead(playheadX);
            }
            // backgroundPaint is reused: first for the full strip behind the bars, then for the
            // overlay drawn over the recorded region after the bars.
            backgroundPaint.setColor(getResources().getColor(R.color.black_alpha20));

            canvas.drawRect(0, DeviceUtil.getDimenPixelSize(R.dimen.ds8), getViewWidth(),
                    getHeight() - DeviceUtil.getDimenPixelSize(R.dimen.ds8), backgroundPaint);

            backgroundPaint.setColor(getResources().getColor(R.color.music_wave_locked_color));
            //绘制音频波形
            for (int i = 0; i < waveValues.size(); i++) {
                int lineHeight = 0;
                // Works out to value / maxWaveValue * maxLineHeight - 5. For example, 8000 of
                // 16000 with maxLineHeight 100 gives 45. Results of 0 or less become 1, so every
                // bar stays visible.
                lineHeight = (int) ((waveValues.get(i) * scaleFactor) / (float) waveMaxHeight * getMaxLineHeight() -
                        5.0f);

                if (lineHeight <= 0) {
                    lineHeight = 1;
                }

                // 居中对齐
                int startX = (waveGap + waveWidth) * i + waveWidth / 2;
                int endX = startX;
                // A bar past lockedX and left of both playingX and the playhead uses the
                // locked-to-playing colour. Any other bar left of the playhead is bright, and bars
                // at or past the playhead are dim.
                if (startX < playingX && startX > lockedX && startX < playheadX) {
                    wavePaint.setColor(getResources().getColor(R.color.music_wave_locked_to_playing_color));
                } else if (startX < playheadX) {
                    wavePaint.setColor(getResources().getColor(R.color.white_alpha90));
                } else {
                    wavePaint.setColor(getResources().getColor(R.color.white_alpha20));
                }

                if (!enabled) {
                    wavePaint.setColor(getResources().getColor(R.color.white_alpha20));
                }
                // 居中对齐
                int startY = (getHeight() - lineHeight) / 2;
                int endY = (getHeight() - lineHeight) / 2 + lineHeight;

                canvas.drawLine(startX, startY, endX, endY, wavePaint);
            }

            // The overlay drawn here covers the bars left of lockedX, so recorded parts look
            // distinct from the selectable range.
            if (enabled) {
                canvas.drawLine(playheadX, playheadWidth / 2, playheadX,
                        getHeight() - playheadWidth / 2, playheadPaint);
                if (lockedX > 0) {
                    canvas.drawRect(0, DeviceUtil.getDimenPixelSize(R.dimen.ds8), lockedX,
                            getHeight() - DeviceUtil.getDimenPixelSize(R.dimen.ds8), backgroundPaint);
                }
            }
        }
    }

    public void setFollowRhythmMusicWaveViewListener(OnWaveSeekListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive positions in ms derived from playheadX: onSeeking on down and move,
     * onSeekFinished on release.
     */
    public interface OnWaveSeekListener {
        void onSeeking(long position);

        void onSeekFinished(long position);
    }
}
