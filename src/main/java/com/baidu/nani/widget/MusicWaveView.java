/*
 * Draws a row of rounded vertical bars that stand for a music waveform, with a tinted rectangle
 * over the part already played. setDuration fills the bar list with random heights once the view
 * has a width, and onDraw scales each bar to the view height. setProgress and setProgressType set
 * how far the tint reaches, measured against either the video or the music duration. Bar values
 * live in waveValues, and maxWaveValue and scale are updated as values arrive.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicWaveView extends View {

    private int lineColor = 0;//线的颜色
    private int lineWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds12);// 线的宽度
    private int lineSpacing = DeviceUtil.getDimenPixelSize(R.dimen.ds10); // 线条之间的间隔
    private Paint linePaint;
    /**
     * onDraw divides bar values by this, so a value of 100 means the full view height.
     */
    private int maxValue = 100;
    private int waveCount;
    private Paint wavePaint;
    private long musicDuration;
    private long videoDuration;

    private int progressType;
    private long progressPosition;

    private List<Integer> waveValues;

    /**
     * Starts at 1, so the first value added, which is always above 1, raises it.
     */
    private int maxWaveValue = 1;// 默认值

    /**
     * 0 until addWave sees a value above maxWaveValue, then 1 from then on.
     */
    private float scale = 0.0f;

    public MusicWaveView(Context context) {
        super(context);
        init(null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        lineColor = getResources().getColor(R.color.white_alpha40);
        lineWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds12);
        lineSpacing = DeviceUtil.getDimenPixelSize(R.dimen.ds10);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(getResources().getColor(R.color.font_h));
        // The MULTIPLY transfer mode blends the progress color with the bars already drawn rather
        // than painting over them.
        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
    }

    /**
     * Deferred with post, so getWidth is read on a later turn of the UI thread rather than during
     * the call. Each call appends bars, and bars from earlier calls stay in the list.
     */
    public void setDuration(final long duration, final long videoDuration) {
        this.musicDuration = duration;
        this.videoDuration = videoDuration;
        post(new Runnable() {
            @Override
            public void run() {
                // The bar count is the width over the bar pitch. For example, 300 px with a 10 +
                // 12 px pitch gives 13.
                waveCount = getWidth() / (lineSpacing + lineWidth);
                int endPotion;
                // When the music outlasts the video, more bars than fit are made, in proportion:
                // 30 s of music over 15 s of video with 13 fitting bars gives 26, and the extra
                // bars lie past the right edge.
                if (MusicWaveView.this.videoDuration > 0 && musicDuration > MusicWaveView.this.videoDuration) {
                    endPotion = (int) ((float) musicDuration / MusicWaveView.this.videoDuration * waveCount);
                } else {
                    endPotion = waveCount;
                }
                if (waveCount != 0) {
                    // each third of the visible width uses its own height range
                    int oneThirdCount = waveCount / 3;
                    final int[] times = {55, 30, 70};
                    final int[] lowValue = {40, 30, 20};
                    for (int i = 0; i < endPotion; i++) {
                        // The random factor lies in [0.1, 1), because lower draws are lifted to
                        // 0.1, so each bar sits a little above its range's floor.
                        double value = Math.random();
                        if (value < 0.1) {
                            value = 0.1;
                        }
                        // The segment index cycles through the three ranges, so bars past the
                        // visible width repeat the pattern. For example, with oneThirdCount 4, bar
                        // 9 gives 9/4 = 2 and bar 13 gives 3 % 3 = 0.
                        int position = i / oneThirdCount % times.length;
                        // Resulting ranges are 45..94 for segment 0, 33..59 for segment 1 and
                        // 27..89 for segment 2.
                        int showValue = (int) (times[position] * value) + lowValue[position];
                        addWave(showValue);
                    }
                    MusicWaveView.this.requestLayout();
                    MusicWaveView.this.invalidate();
                }
            }
        });
    }

    /**
     * Only stores the position and schedules a redraw. The position's unit must match the
     * durations given to setDuration.
     */
    public void setProgress(long positon) {
        progressPosition = positon;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    private void addWave(int value) {
        if (value > maxWaveValue) {
            maxWaveValue = value;
            scale = 1.0f;
        }
        if (waveValues == null) {
            waveValues = new ArrayList<Integer>();
        }
        waveValues.add(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveValues == null || waveValues.size() == 0) {
            return;
        }
        for (int i = 0; i < waveValues.size(); i++) {
            //按比例画出折线长度
            int waveHeight = (int) ((waveValues.get(i) * scale / maxValue) * getHeight() - 5);
            //按照画笔的粗细，得到要画的线的起始位置
            int startX = (lineSpacing + lineWidth) * i + lineWidth / 2;
            int endX = startX;
            // With value 80, scale 1 and height 100, waveHeight is 75 and the bar runs from y 12
            // to 87, centred vertically.
            int startY = (getHeight() - waveHeight) / 2;
            int endY = (getHeight() - waveHeight) / 2 + waveHeight;
            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }

        //进度
        float progressX = 0;
        // type 1 measures progress against the video duration, otherwise against the music duration
        if (progressType == 1) {
            if (videoDuration != 0) {
                progressX = progressPosition / (float) videoDuration * getMeasuredWidth();
            }
        } else {
            if (musicDuration != 0) {
                progressX = progressPosition / (float) musicDuration * getMeasuredWidth();
            }
        }
        // The rectangle spans the full height from the left edge to progressX. With 5 s played of
        // a 15 s video on a 300 px view, it reaches x 100.
        canvas.drawRect(0, 0, progressX, getHeight(), wavePaint);
    }
}
