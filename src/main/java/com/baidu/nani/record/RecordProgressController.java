/*
 * Tracks the length of recorded segments and drives the on-screen progress bar while video is
 * recorded. startRecording and stopRecording bracket each take, which is timed with the wall clock
 * and re-timed when the encoder reports it has started. Each take that is kept becomes a
 * VideoRecordInfo segment added to both the ProgressView and the fragment's record manager, with a
 * raw running total and a speed-adjusted one. When the bar reports 100, recording stops and the
 * fragment is told the maximum duration was reached. A numeric status set from outside is passed
 * to registered listeners, and deleting or resetting segments re-seeks the fragment's follow video
 * to the remaining speed-adjusted length.
 */
package com.baidu.nani.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.faceunity.encoder.VideoEncoder;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecordProgressController {
    /**
     * Sum of wall-clock take lengths in milliseconds, not adjusted for speed.
     */
    private int videoLength;
    private int status = 1;
    /**
     * Sum of take lengths divided by the speed used for each take; music seeks, follow-video seeks
     * and the progress percentage use this total.
     */
    private int videoTrueLength = 0;
    /**
     * The constructor always overwrites this default with its argument.
     */
    private int maxDuration = 15000;
    private float speed = 1.0f;
    protected List<OnStatusChangeListener> listeners;
    private ProgressView progressView;
    private RecordFragment2 fragment;
    private long recordStartTime;
    private boolean recording;
    private int progress;
    private OnDeleteAllListener deleteAllListener;
    private ProgressView.ProgressListener progressListener;
    /**
     * Set only once the encoder has stopped after reaching the maximum duration, and cleared by
     * deleteLastSegment.
     */
    private boolean stopPending = false;

    public RecordProgressController(RecordFragment2 recordVideoFragment, int maxDuration) {
        fragment = recordVideoFragment;
        this.maxDuration = maxDuration;
        if (fragment != null) {
            ImageView mFlashSwitch = (ImageView) fragment.findViewById(R.id.flash_switch);
            ImageView mCameraSwitch = (ImageView) fragment.findViewById(R.id.camera_switch);
            progressView = (ProgressView) fragment.findViewById(R.id.video_progress_view);
            progressView.setMaxRecordingDuration(maxDuration);
            progressView.setListener(new ProgressView.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                    // The percentage is stored for getProgress before the maximum-duration check
                    // below.
                    RecordProgressController.this.progress = progress;
                    if (progress == 100 && fragment != null && fragment.recordManager != null) {
                        final RecordController videoRecorder = fragment.recordManager.getVideoRecorder();
                        if (videoRecorder != null) {
                            // For this recorder the fragment is notified only after the encoder
                            // stops. The listener removes itself, so it fires once per time the
                            // limit is reached.
                            if (videoRecorder instanceof RecordPreviewView3) {
                                // Notify the fragment only once the encoder has finished
                                videoRecorder.setOnEncoderStatusUpdateListener(new VideoEncoder.FaceUnityListener() {
                                    @Override
                                    public void onStarted() {
                                    }

                                    @Override
                                    public void onStopped() {
                                        // The encoder callback is moved onto the main thread
                                        // before it touches the fragment.
                                        MainHandler.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (fragment != null) {
                                                    stopPending = true;
                                                    fragment.onMaxDurationReached();
                                                }
                                            }
                                        });
                                        videoRecorder.setOnEncoderStatusUpdateListener(null);

                                    }
                                });
                                stopRecording();
                            } else {
                                // Other recorders are stopped and the fragment is told at once,
                                // without waiting for the encoder.
                                stopRecording();
                                if (fragment != null) {
                                    fragment.onMaxDurationReached();
                                }
                            }
                        }
                    }
                }
            });

            if (!CameraHelper.hasCameraFacing(true)) {
                mCameraSwitch.setVisibility(View.INVISIBLE);
            }

            if (!CameraHelper.hasFlashFeature(recordVideoFragment.getActivity()
                    .getPackageManager())) {
                mFlashSwitch.setVisibility(View.GONE);
            }
        }

    }

    public void setDeleteAllListener(OnDeleteAllListener recordDeleteAllVideoListener) {
        deleteAllListener = recordDeleteAllVideoListener;
    }

    public void setProgressListener(ProgressView.ProgressListener onProgressChangeListener) {
        progressListener = onProgressChangeListener;
    }

    public int getVideoTrueLength() {
        return videoTrueLength;
    }

    public void startRecording() {
        if (!recording) {
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            recording = true;
            // Provisional start time; onRecordStarted replaces it with the moment the encoder
            // actually started, so encoder start-up delay is not counted in the take's length.
            recordStartTime = System.currentTimeMillis();
            if (fragment != null && fragment.recordManager != null) {
                fragment.recordManager.setRecordStartListener(new VideoEncoder.FaceUnityErrorListener() {
                    @Override
                    public void onRecordStarted() {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The take may have been stopped before the encoder started, so
                                // the bar is switched to START only while both the status and the
                                // local flag still show recording.
                                if (isRecording() && recording && null != progressView) {
                                    progressView.setVisibility(View.VISIBLE);
                                    progressView.setCurrentState(ProgressView.State.START);
                                }
                            }
                        });

                        recordStartTime = System.currentTimeMillis();
                    }

                });
                fragment.recordManager.startRecord();
                if (fragment.musicPlayer != null) {
                    // Moves the music to the speed-adjusted length recorded so far and applies the
                    // take's speed.
                    fragment.musicPlayer.seekAndSetSpeed(videoTrueLength, speed);
                }
            }
        }

    }

    public void stopRecording() {
        if (recording) {
            recording = false;
            if (progressView != null)
                progressView.setCurrentState(ProgressView.State.PAUSE);
            String mVideoPath = "";
            if (fragment != null && fragment.recordManager != null) {
                mVideoPath = fragment.recordManager.stopRecord();
            }
            // Takes of 300 ms or less, takes with no existing file, and takes whose end matches
            // the bar's last progress are not kept as segments; the fragment's record controller
            // is reset instead.
            if (!TextUtils.isEmpty(mVideoPath) && FileUtils.isFileExists(mVideoPath)) {
                long currentLength = System.currentTimeMillis() - recordStartTime;
                if (progressView == null || currentLength <= 300 || progressView.getLastProgress() == videoLength + currentLength) {
                    fragment.resetRecordController();
                    return;
                }

                // For example, a 3000 ms take at speed 2 adds 3000 to videoLength and 1500 to
                // videoTrueLength.
                videoLength = (int) (videoLength + currentLength);
                videoTrueLength = (int) (videoTrueLength + currentLength / speed);
                RecordTimeInfo time = new RecordTimeInfo(videoLength, videoTrueLength, speed);

                VideoRecordInfo info = new VideoRecordInfo();
                info.setVideoPath(mVideoPath);
                info.setRecordTimeInfo(time);
                progressView.addSegment(time, info);
                fragment.recordManager.addVideoRecordInfo(info);
            } else {
                fragment.resetRecordController();
            }

        }
    }

    /**
     * Each saved time info holds running totals, so the totals are taken from the final entry
     * only, and only when it has time info. For example, a true length of 7500 with a 15000
     * maximum gives a progress of 7500 × 100 / 15000 = 50.
     */
    public void loadSegments(List<VideoRecordInfo> list) {

        if (!ListUtils.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                VideoRecordInfo videoRecordInfo = list.get(i);
                if (null == videoRecordInfo || null == videoRecordInfo.getRecordTimeInfo()) {
                    continue;
                }
                progressView.addSegment(videoRecordInfo.getRecordTimeInfo(), videoRecordInfo);
                if (i == list.size() - 1) {
                    videoLength = videoRecordInfo.getRecordTimeInfo().videoLength;
                    videoTrueLength = videoRecordInfo.getRecordTimeInfo().videoTrueLength;
                }
            }
            progress = videoTrueLength * 100 / getMaxDuration();
        }

    }

    private int getMaxDuration() {
        return maxDuration;
    }

    public void rollback() {
        if (!recording && null != progressView) {
            progressView.setCurrentState(ProgressView.State.ROLLBACK);
        }
    }

    /**
     * Clears the segments in the record manager and the bar, zeroes all totals, then seeks the
     * follow video back to 0.
     */
    public void reset() {
        if (fragment.recordManager != null) {
            fragment.recordManager.clearSegments();
        }
        progressView.setVisibility(View.INVISIBLE);
        progressView.reset();
        videoLength = 0;
        videoTrueLength = 0;
        progress = 0;
        recordStartTime = 0;
        if (fragment != null) {
            fragment.seekFollowVideo((long) videoTrueLength, (IMediaPlayer.OnSeekCompleteListener) null);
        }
    }

    /**
     * Totals are first rolled back to the values the bar reports after deleting its last segment.
     * They are zeroed only if the record manager has no segments left, and in that case the
     * delete-all listener is told after the follow video has been re-seeked.
     */
    public void deleteLastSegment() {
        stopPending = false;

        if (null != progressView) {
            progressView.setCurrentState(ProgressView.State.DELETE);
        }
        videoTrueLength = progressView.getLastTrueVideoLength();
        videoLength = progressView.getLastProgress();

        if (fragment.recordManager == null)  return;
            fragment.recordManager.deleteLastSegment();
        if (ListUtils.isListEmpty(fragment.recordManager.recordInfoList)) {
            progressView.setVisibility(View.INVISIBLE);
            progressView.reset();
            videoLength = 0;
            videoTrueLength = 0;
            progress = 0;
            recordStartTime = 0;
        }
        if (fragment != null) {
            fragment.seekFollowVideo((long) videoTrueLength, (IMediaPlayer.OnSeekCompleteListener) null);
        }
        if (ListUtils.isListEmpty(fragment.recordManager.recordInfoList) && deleteAllListener != null) {
            deleteAllListener.onDeleteAll();
        }
    }

    public boolean hasSegments() {
        return progressView.isProgressEmpty();
    }

    public int getStatus() {
        return status;
    }

    public boolean isIdle() {
        return status == 1;
    }

    /**
     * Status 1, which isIdle reports, also clears the bar and totals; any other status shows the
     * bar if it holds segments. All listeners hear about every change, even when the value is
     * unchanged.
     */
    public void setStatus(int value) {
        status = value;
        if (status == 1) {
            progressView.setVisibility(View.INVISIBLE);
            progressView.reset();
            videoLength = 0;
            videoTrueLength = 0;
            progress = 0;
        } else if (!ListUtils.isListEmpty(progressView.getProgressList())) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (listeners != null) {
            for (OnStatusChangeListener listener : listeners) {
                listener.onStatusChanged(status);
            }
        }
    }

    /**
     * Statuses 2 and 7 both count as recording.
     */
    public boolean isRecording() {
        int mStatus = getStatus();
        if (mStatus == 2
                || mStatus == 7) {
            return true;
        }
        return false;
    }

    public int getProgress() {
        return progress;
    }


    public interface OnStatusChangeListener {
        void onStatusChanged(int status);
    }

    public void addStatusListener(OnStatusChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnStatusChangeListener>();
        }
        listeners.add(listener);
    }

    public interface OnDeleteAllListener {
        void onDeleteAll();
    }

    public boolean isStopPending() {
        return stopPending;
    }

    public boolean isPaused() {
        return status == 6;
    }

    public boolean isFinished() {
        return status == 8;
    }

    /**
     * The speed is used for the next take's true-length calculation and is also passed to the bar.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        progressView.setSpeed(speed);
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isFragmentReady() {
        if (fragment == null)
            return false;
        return fragment.isFollowModeActive();
    }
}
