/*
 * Declares the operations a recorder offers its screen. These cover binding a Camera and a preview
 * size, starting, stopping and releasing recording, and pausing and resuming. They also control a
 * follow-along video player that can be enabled, seeked, looped and queried for playing state and
 * position. Encoder status and start-of-recording frame listeners use VideoEncoder's listener
 * types.
 */
package com.baidu.nani.record;

import android.hardware.Camera;

import com.baidu.nani.record.faceunity.encoder.VideoEncoder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RecordController {

    void setCamera(Camera camera);

    void setCamera(Camera camera, int facing);

    void setSize(int width, int height);

    String getCameraInfo(Camera camera);

    void attachCamera(Camera previewCamera);

    boolean isRecordFinished();

    void startRecording();

    void stopRecording();

    void release();

    // 跟拍视频拍摄接口
    boolean isFollowVideoPlaying();

    long getFollowVideoPlayerCurrentPosition();

    void setFollowVideoEnabled(boolean enabled);

    void onPause();

    void onResume();

    void seekFollowVideo(long position, IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener);

    void seekFollowVideo(long position);

    void setFollowMediaPlayerLoop(boolean loop);

    void setOnEncoderStatusUpdateListener(VideoEncoder.FaceUnityListener encoderStatusUpdateListener);

    void setOnStartRecordingFrameAvailableListener(VideoEncoder.FaceUnityErrorListener frameAvailableListener);

    void setRecorderType(int recorderType);
}
