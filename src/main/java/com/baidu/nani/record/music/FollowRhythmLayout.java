/*
 * Shows a music waveform the user drags to pick how far into a track recording should run, and
 * reports the chosen times in milliseconds. The constructor inflates and binds the layout, then
 * pushes speed 1 and the 15-second maximum into the wave view. The wave view calls onSeeking while
 * dragging and onSeekFinished on release. onSeeking moves the position label and updates
 * currentPauseTime; onSeekFinished stores videoEndTime, places the pause indicator and informs the
 * music listener. Loading a track or becoming visible resets both times to the maximum. A timer
 * started by setFollowRhythmFinishListener polls the finish listener every 100 ms until
 * startFollowRhythm or detaching cancels it.
 */
package com.baidu.nani.record.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.record.contract.MusicFollowContract;
import com.baidu.nani.widget.FollowRhythmMusicWaveView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FollowRhythmLayout extends RelativeLayout implements FollowRhythmControl,
        FollowRhythmMusicHost, MusicFollowContract.FollowRhythmPresenter,
        FollowRhythmMusicWaveView.OnWaveSeekListener {

    @BindView(R.id.record_btn)
    TextView mRecordBtn;
    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.position_time)
    TextView mPositionTime;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.time_container)
    FrameLayout mTimeContainer;
    @BindView(R.id.music_wave_view)
    FollowRhythmMusicWaveView mMusicWaveView;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.bottom_container)
    RelativeLayout mBottomContainer;
    @BindView(R.id.top_indicator_pause)
    TextView mTopIndicator;
    @BindView(R.id.top_indicator_guide)
    TextView mTopIndicatorGuide;

    /**
     * All three listeners may be null; every call site checks first.
     */
    private OnFollowRhythmMusicChangedListener musicChangedListener;
    private OnFollowRhythmClickListener clickListener;
    private OnFollowRhythmVisibleListener visibleListener;

    /**
     * Set when a track is loaded and handed to the click listener as its first argument.
     */
    private long videoLength;
    /**
     * End point chosen on release, in milliseconds. It is reset to the maximum duration on load,
     * on a new maximum and on becoming visible.
     */
    private long videoEndTime = 15 * 1000;
    private boolean enabled = true;

    private int maxRecordingDuration = 15 * 1000;
    private String uuid = "";

    /**
     * Non-null only while finish polling runs.
     */
    private Timer timer;
    /**
     * Latest dragged position, updated on every seek step, whereas videoEndTime changes only when
     * the drag finishes.
     */
    private long currentPauseTime;

    public FollowRhythmLayout(Context context) {
        this(context, null);
    }

    public FollowRhythmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowRhythmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding must come first, because the next calls use mMusicWaveView and mEndTime.
        ButterKnife.bind(inflate(context, R.layout.layout_record_rhythm, this));
        setSpeed(1);
        setMaxRecordingDuration(maxRecordingDuration);
        mMusicWaveView.setFollowRhythmMusicWaveViewListener(this);
    }

    @Override
    public void setSpeed(float speed) {
        mMusicWaveView.setSpeed(speed);
    }

    @Override
    public void setMaxRecordingDuration(int milliSecond) {
        maxRecordingDuration = milliSecond;
        mMusicWaveView.setMaxRecordingDuration(milliSecond);
        // Shows whole seconds plus one decimal digit only when the tenths are non-zero: 15000
        // gives "15s" and 15500 gives "15.5s".
        mEndTime.setText(getMaxDuration() / 1000 + (getMaxDuration() % 1000 / 100 == 0 ? "" :
                ("." + getMaxDuration() % 1000 / 100)) + "s");
        videoEndTime = getMaxDuration();
    }

    @Override
    public void onSeeking(long endTime) {
        currentPauseTime = endTime;
        if (musicChangedListener != null) {
            musicChangedListener.onPositionChanged(endTime);
        }
        if (mTopIndicator != null) {
            mTopIndicator.setVisibility(GONE);
        }
        if (mTopIndicatorGuide != null) {
            mTopIndicatorGuide.setVisibility(GONE);
        }
        if (mPositionTime != null) {
            // Hides the end label from 90% of the maximum, which is 13500 ms for 15000. It hides
            // the start label below 1 second.
            if (endTime >= (maxRecordingDuration * 9 / 10)) {
                mEndTime.setVisibility(GONE);
            } else {
                mEndTime.setVisibility(VISIBLE);
            }
            if (endTime < 1000) {
                mStartTime.setVisibility(GONE);
            } else {
                mStartTime.setVisibility(VISIBLE);
            }
            // At or past the maximum, the position label is hidden and the end label is forced
            // back on, overriding the 90% rule above.
            if (endTime >= getMaxDuration()) {
                mPositionTime.setVisibility(GONE);
                mEndTime.setVisibility(VISIBLE);
            } else {
                mPositionTime.setVisibility(VISIBLE);
                // Remainders up to 100 ms are shown as whole seconds: 3050 gives "3s" and 3250
                // gives "3.2s".
                if (endTime % 1000 <= 100) {
                    mPositionTime.setText(endTime / 1000 + "s");
                } else {
                    mPositionTime.setText(endTime / 1000 + "." + (endTime % 1000) / 100 + "s");
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPositionTime.getLayoutParams();
                // Aligns the label's centre with the drag point, measured from the right edge. For
                // endTime 5000, max 15000, wave width 900 and label width 60, this is (1 - 1/3) *
                // 900 - 30 = 570.
                int rightMargin = (int) ((1 - (float) endTime / getMaxDuration()) *
                        mMusicWaveView.getWidth() - mPositionTime.getWidth() / 2);
                // Keeps the label inside the time container, then stops the margin from going
                // negative.
                if (rightMargin + DeviceUtil.measureTextWidth(mPositionTime, mPositionTime.getText()
                        .
                        toString()) > mTimeContainer.getWidth()) {
                    rightMargin = (int) (mTimeContainer.getWidth() - DeviceUtil.measureTextWidth(
                            mPositionTime
                            , mPositionTime.getText().toString()));
                }
                if (rightMargin < 0) {
                    rightMargin = 0;
                }
                params.setMargins(0, 0, rightMargin, 0);
                mPositionTime.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onSeekFinished(long endTime) {
        videoEndTime = endTime;
        if (musicChangedListener != null) {
            musicChangedListener.onEndTimeChanged(endTime);
        }
        if (mTopIndicatorGuide != null) {
            mTopIndicatorGuide.setVisibility(GONE);
        }
        if (mTopIndicator != null) {
            LayoutParams layoutParams = (LayoutParams) mTopIndicator.getLayoutParams();
            // Uses the same right-edge offset as the position label, adjusted by the ds8 and ds25
            // dimensions. It is then clamped so the indicator stays within this layout's width and
            // never below zero.
            int rightMargin = (int) ((1 - (float) endTime / getMaxDuration()) *
                    mMusicWaveView.getWidth() +
                    DeviceUtil.getDimenPixelSize(R.dimen.ds8)) -
                    DeviceUtil.getDimenPixelSize(R.dimen.ds25);
            if (mTopIndicator.getWidth() + rightMargin > getWidth()) {
                rightMargin = getWidth() - mTopIndicator.getWidth();
            }
            if (rightMargin < 0) {
                rightMargin = 0;
            }
            layoutParams.setMargins(0, DeviceUtil.getDimenPixelSize(R.dimen.ds8), rightMargin, 0);
            mTopIndicator.setLayoutParams(layoutParams);
            mTopIndicator.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setFollowRhythmEnabled(boolean enable) {
        enabled = enable;
        if (mMusicWaveView != null) {
            mMusicWaveView.setEnabled(enabled);
        }
        // Enabling shows the time container and the guide but leaves the pause indicator as it is.
        // Disabling hides all three without freeing their space.
        if (enabled) {
            mTimeContainer.setVisibility(VISIBLE);
            mTopIndicatorGuide.setVisibility(VISIBLE);
        } else {
            mTimeContainer.setVisibility(INVISIBLE);
            mTopIndicator.setVisibility(INVISIBLE);
            mTopIndicatorGuide.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void prepareFollowRhythm(String path, long frequency, long startTime,
                                    long videoDuration) {
        // Loading a track resets both times to the maximum, hides the pause indicator and shows
        // the guide only while enabled.
        videoLength = videoDuration;
        videoEndTime = getMaxDuration();
        currentPauseTime = videoEndTime;
        if (mMusicWaveView != null) {
            mMusicWaveView.setMusicSource(path, frequency, startTime, videoLength);
        }
        if (mTopIndicatorGuide != null && enabled) {
            mTopIndicatorGuide.setVisibility(VISIBLE);
        }
        if (mTopIndicator != null) {
            mTopIndicator.setVisibility(GONE);
        }
        // Clears the margin and hides the position label until the next drag places it again.
        if (mPositionTime != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPositionTime.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mPositionTime.setLayoutParams(params);
            mPositionTime.setVisibility(GONE);
        }
    }

    @Override
    public void setRhythmData(List<Short> wave, float speed, long videoDuration) {
        videoLength = videoDuration;
        videoEndTime = getMaxDuration();
        currentPauseTime = videoEndTime;
        if (mMusicWaveView != null) {
            mMusicWaveView.setWaveValues(wave, speed, videoLength);
        }
        if (mTopIndicatorGuide != null && enabled) {
            mTopIndicatorGuide.setVisibility(VISIBLE);
        }
        if (mTopIndicator != null) {
            mTopIndicator.setVisibility(GONE);
        }
        if (mPositionTime != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPositionTime.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mPositionTime.setLayoutParams(params);
            mPositionTime.setVisibility(GONE);
        }
    }

    @Override
    public void setFollowRhythmFinishListener(MusicFollowContract.FollowRhythmFinishListener
                                                      finishFollowRhythm) {
        // A null listener leaves any running timer untouched. Otherwise the current timer is
        // cancelled first so only one runs. The new one fires immediately and then every 100 ms on
        // the Timer's own thread, not the UI thread.
        if (finishFollowRhythm != null) {
            startFollowRhythm();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    finishFollowRhythm.onRhythmFinished();
                }
            }, 0, 100);
        }
    }

    // Stops and releases the running timer, if any.
    @Override
    public void startFollowRhythm() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
        mMusicWaveView.setUUID(uuid);
    }

    @Override
    public void seekRhythm(long seekTime) {
        // Hands seekTime to the wave view as its video length.
        if (mMusicWaveView != null) {
            mMusicWaveView.setVideoLength(seekTime);
        }
    }

    @Override
    public boolean isRhythmReady() {
        // Readiness is just this layout's own visibility.
        return getVisibility() == VISIBLE;
    }

    public void setOnFollowRhythmClickListener(OnFollowRhythmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setOnFollowRhythmMusicChangedListener(OnFollowRhythmMusicChangedListener
                                                              musicChangedListener) {
        this.musicChangedListener = musicChangedListener;
    }

    @Override
    public void setOnFollowRhythmVisibleListener(OnFollowRhythmVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    @OnClick({R.id.record_btn})
    public void onViewClicked() {
        if (clickListener != null) {
            // Passes the loaded track's video length and the chosen end time, in that order.
            clickListener.onRecordClicked(videoLength, videoEndTime);
        }
    }

    @Override
    public long getVideoEndTime() {
        return videoEndTime;
    }

    @Override
    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    @Override
    public long getCurrentPauseTime() {
        return currentPauseTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops finish polling so the timer thread does not outlive the view.
        startFollowRhythm();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible resets the end and pause times to the maximum before the visibility
        // listener is told.
        if (visibility == VISIBLE) {
            videoEndTime = getMaxDuration();
            currentPauseTime = videoEndTime;
        }
        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    private int getMaxDuration() {
        return maxRecordingDuration;
    }

    public interface OnFollowRhythmMusicChangedListener {
        void onPositionChanged(long milliSecond);

        void onEndTimeChanged(long milliSecond);
    }

    public interface OnFollowRhythmClickListener {
        void onRecordClicked(long musicStartTime, long recordTime);
    }

    public interface OnFollowRhythmVisibleListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
