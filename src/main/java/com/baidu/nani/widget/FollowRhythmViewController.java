/*
 * Inflates the follow-rhythm panel, binds its views, and turns the wave view's seek callbacks into
 * time-label and indicator placement. It forwards those events to a FollowRhythmListener. Two
 * positions are tracked in ms: currentPosition, updated while dragging, and endPosition, fixed on
 * release. Loading samples, a root click or resetPosition reset both to the maximum duration. The
 * record button reports the range from videoLength to endPosition. The maximum duration is given
 * to the constructor and passed to the wave view before any touch can convert positions.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;

import java.util.List;

public class FollowRhythmViewController {
    private FollowRhythmListener listener;
    /**
     * Gates whether setWaveValues shows the guide indicator; it is false until setRecordEnabled is
     * called.
     */
    private boolean enabled;
    /**
     * Length already recorded, in ms; it is reported as the start of the confirmed range.
     */
    private long videoLength;
    private long endPosition;
    private long currentPosition;

    public long getEndPosition() {
        return endPosition;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setEndPosition(long position) {
        endPosition = position;
    }

    public interface FollowRhythmListener {
        void onSeeking(long position);

        void onSeekFinished(long position);

        void onConfirmRange(long startTime, long endTime);

        void onRootClicked();
    }

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.record_btn)
    TextView mRecordBtn;
    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.position_time)
    TextView mPositionTime;
    @BindView(R.id.time_container)
    FrameLayout mTimeContainer;
    @BindView(R.id.bottom_container)
    RelativeLayout mBottomContainer;
    @BindView(R.id.music_wave_view)
    FollowRhythmMusicWaveView mMusicWaveView;
    @BindView(R.id.top_indicator_guide)
    TextView mTopIndicatorGuide;
    @BindView(R.id.top_indicator_pause)
    TextView mTopIndicator;

    @BindView(R.id.root_view)
    View mView;

    // 视频录制的最大时长
    private int maxRecordingDuration;

    public FollowRhythmViewController(Context context, int maxRecordingDuration) {
        // 设置录制的最大时长
        this.maxRecordingDuration = maxRecordingDuration;

        // Inflated without a parent; the caller attaches getView(). The bind must come before any
        // bound field is used below.
        mView = LayoutInflater.from(context).inflate(R.layout.follow_rhythm_view, null);
        ButterKnife.bind(FollowRhythmViewController.this, mView);

        // Field initializers run before this body, so the wave view gets speed 1.0 here; later
        // changes go through setSpeed.
        mMusicWaveView.setSpeed(speed);
        // 设置波形时长
        mMusicWaveView.setMaxRecordingDuration(maxRecordingDuration);
        mMusicWaveView.setFollowRhythmMusicWaveViewListener(new FollowRhythmMusicWaveView.OnWaveSeekListener() {
            @Override
            public void onSeeking(long position) {
                // Hides both top indicators for the whole drag. onSeekFinished shows the pause
                // indicator again at the release point.
                currentPosition = position;
                if (listener != null) {
                    listener.onSeeking(position);
                }

                if (mTopIndicator != null) {
                    mTopIndicator.setVisibility(View.GONE);
                }

                if (mTopIndicatorGuide != null) {
                    mTopIndicatorGuide.setVisibility(View.GONE);
                }

                if (mPositionTime != null) {
                    // 游标接近末尾时隐藏结束时间
                    if ((!isLongRecording() && position > 13500)
                            || (isLongRecording() && position > 54000)) {
                        mEndTime.setVisibility(View.GONE);
                    } else {
                        mEndTime.setVisibility(View.VISIBLE);
                    }
                    // Hides the start label during the first second, where the moving label would
                    // sit at the left edge.
                    if (position < 1000) {
                        mStartTime.setVisibility(View.GONE);
                    } else {
                        mStartTime.setVisibility(View.VISIBLE);
                    }

                    // At or past the maximum, the moving label gives way to the end label.
                    if (position >= getMaxDuration()) {
                        mPositionTime.setVisibility(View.GONE);
                        mEndTime.setVisibility(View.VISIBLE);
                    } else {
                        mPositionTime.setVisibility(View.VISIBLE);

                        // Shows whole seconds when the remainder is 100 ms or less, otherwise one
                        // decimal: 7340 shows "7.3s", 7100 shows "7s", and 7150 shows "7.1s".
                        if (position % 1000 <= 100) {
                            mPositionTime.setText(position / 1000 + "s");
                        } else {
                            mPositionTime.setText(position / 1000 + "." + (position % 1000) / 100 + "s");
                        }

                        FrameLayout.LayoutParams positionLayoutParams =
                                (FrameLayout.LayoutParams) mPositionTime.getLayoutParams();
                        // Places the label's centre over the playhead, measured from the right.
                        // For example, 7500 of 15000 ms, a 1000 px wave and a 60 px label give 0.5
                        // * 1000 - 30 = 470.
                        int rightMargin = (int) ((1.0f - (float) position / getMaxDuration())
                                * mMusicWaveView.getWidth() - mPositionTime.getWidth() / 2);

                        // Caps the margin so the text still fits inside the container on the left.
                        // The floor below keeps it on the right.
                        if (rightMargin + DeviceUtil.measureTextWidth(mPositionTime, mPositionTime.getText().toString())
                                > mTimeContainer.getWidth()) {
                            rightMargin = (int) (mTimeContainer.getWidth()
                                    - DeviceUtil.measureTextWidth(mPositionTime, mPositionTime.getText().toString()));
                        }

                        if (rightMargin < 0) {
                            rightMargin = 0;
                        }
                        positionLayoutParams.setMargins(0, 0, rightMargin, 0);
                        mPositionTime.setLayoutParams(positionLayoutParams);
                    }
                }
            }

            @Override
            public void onSeekFinished(long position) {
                // Only the release position becomes the range end; onSeeking updates
                // currentPosition alone.
                endPosition = position;
                if (listener != null) {
                    listener.onSeekFinished(position);
                }

                if (mTopIndicatorGuide != null) {
                    mTopIndicatorGuide.setVisibility(View.GONE);
                }

                if (mTopIndicator != null) {
                    RelativeLayout.LayoutParams topIndicatorLayoutParams =
                            (RelativeLayout.LayoutParams) mTopIndicator.getLayoutParams();
                    // Same right-anchored placement as the time label, shifted by two fixed
                    // dimension offsets, then capped so the indicator stays within the root view.
                    int rightMargin = (int) ((1.0f - (float) position / getMaxDuration())
                            * mMusicWaveView.getWidth() + DeviceUtil.getDimenPixelSize(R.dimen.ds8)) - DeviceUtil
                            .getDimenPixelSize(R.dimen.ds25);

                    if (mTopIndicator.getWidth() + rightMargin > mView.getWidth()) {
                        rightMargin = mView.getWidth() - mTopIndicator.getWidth();
                    }
                    if (rightMargin < 0) {
                        rightMargin = 0;
                    }
                    topIndicatorLayoutParams.setMargins(0, DeviceUtil.getDimenPixelSize(R.dimen.ds8), rightMargin, 0);
                    mTopIndicator.setLayoutParams(topIndicatorLayoutParams);
                    mTopIndicator.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shows the maximum in whole seconds, for example 15000 as "15s".
        mEndTime.setText(getMaxDuration() / 1000 + "s");
    }

    @OnClick(R.id.record_btn)
    public void onViewClicked() {
        if (listener != null) {
            listener.onConfirmRange(videoLength, endPosition);
        }
    }

    /**
     * Disabling hides all three indicator views; enabling shows the container and the guide but
     * leaves the pause indicator as it is.
     */
    public void setRecordEnabled(boolean enabled) {
        this.enabled = enabled;
        if (mMusicWaveView != null) {
            mMusicWaveView.setEnabled(enabled);
        }

        if (this.enabled) {
            mTimeContainer.setVisibility(View.VISIBLE);
            mTopIndicatorGuide.setVisibility(View.VISIBLE);
        } else {
            mTimeContainer.setVisibility(View.INVISIBLE);
            mTopIndicator.setVisibility(View.INVISIBLE);
            mTopIndicatorGuide.setVisibility(View.INVISIBLE);
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * Resets both positions to the maximum, so confirming without a drag selects up to the full
     * duration. Unlike setWaveValues, this shows the guide regardless of enabled.
     */
    public void setMusicSource(String path, long musicDuration, long startPositionInSong, long videoLength) {
        this.videoLength = videoLength;
        endPosition = getMaxDuration();
        currentPosition = endPosition;

        if (mMusicWaveView != null) {
            mMusicWaveView.setMusicSource(path, musicDuration, startPositionInSong, videoLength);
        }

        if (mTopIndicatorGuide != null) {
            mTopIndicatorGuide.setVisibility(View.VISIBLE);
        }

        if (mTopIndicator != null) {
            mTopIndicator.setVisibility(View.GONE);
        }

        if (mPositionTime != null) {
            FrameLayout.LayoutParams positionLayoutParams =
                    (FrameLayout.LayoutParams) mPositionTime.getLayoutParams();
            positionLayoutParams.setMargins(0, 0, 0, 0);
            mPositionTime.setLayoutParams(positionLayoutParams);
            mPositionTime.setVisibility(View.GONE);
        }
    }

    /**
     * Same reset as setMusicSource, but the samples and speed go straight to the wave view, and
     * the guide is shown only when enabled.
     */
    public void setWaveValues(List<Short> waveValues, float speed, long videoLength) {
        this.videoLength = videoLength;
        endPosition = getMaxDuration();
        currentPosition = endPosition;

        if (mMusicWaveView != null) {
            mMusicWaveView.setWaveValues(waveValues, speed, videoLength);
        }

        if (mTopIndicatorGuide != null && enabled) {
            mTopIndicatorGuide.setVisibility(View.VISIBLE);
        }

        if (mTopIndicator != null) {
            mTopIndicator.setVisibility(View.GONE);
        }

        if (mPositionTime != null) {
            FrameLayout.LayoutParams positionLayoutParams =
                    (FrameLayout.LayoutParams) mPositionTime.getLayoutParams();
            positionLayoutParams.setMargins(0, 0, 0, 0);
            mPositionTime.setLayoutParams(positionLayoutParams);
            mPositionTime.setVisibility(View.GONE);
        }
    }

    /**
     * Moves only the wave view's playback marker; the positions stored here do not change.
     */
    public void updateVideoLength(long videoLength) {
        if (mMusicWaveView != null) {
            mMusicWaveView.setVideoLength(videoLength);
        }
    }

    public void setListener(FollowRhythmListener listener) {
        this.listener = listener;
    }

    /**
     * A tap outside the controls discards any chosen end point, returning it to the maximum before
     * notifying the listener.
     */
    @OnClick(R.id.root_view)
    public void onRootViewClicked() {
        endPosition = getMaxDuration();
        currentPosition = endPosition;
        if (listener != null) {
            listener.onRootClicked();
        }
    }

    public void resetPosition() {
        endPosition = getMaxDuration();
        currentPosition = endPosition;
    }

    private float speed = 1.0f;

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mMusicWaveView != null) {
            mMusicWaveView.setSpeed(speed);
        }
    }

    /**
     * 获取录制的最大时长
     */
    private int getMaxDuration() {
        return maxRecordingDuration;
    }

    /**
     * 是否设置为长视频
     *
     * @return true 长视频，false 短视频
     */
    private boolean isLongRecording() {
        // Recordings over 15000 ms use the later threshold that hides the end label while
        // dragging.
        return maxRecordingDuration > 15000;
    }
}
