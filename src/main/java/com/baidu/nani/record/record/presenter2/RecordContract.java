/*
 * Contracts between record screens and their controllers. The root adds preview-surface hand-off
 * to the lifecycle callbacks, CameraContract covers switching, zoom, focus and flash,
 * VideoPlayerContract covers playback, playlists, speed and seek state, and PlayerContract covers
 * the music player.
 */
package com.baidu.nani.record.record.presenter2;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.RecordLifecycleListener;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RecordContract extends RecordLifecycleListener {
    interface CameraContract extends RecordContract {

        /**
         * Returns the id that will be opened next; in CameraController the reopen happens later on
         * the camera thread.
         */
        int switchCamera();

        int getCameraId();

        /**
         * 缩放
         */
        void zoomBy(int step);

        /**
         * In CameraController, width and height set the base size of the focus box and x, y are
         * the touch point.
         */
        void focusAt(int viewWidth, int viewHeight, int x, int y);

        void toggleFlash();

        boolean isFlashOn();

        boolean isFrontCamera();

        Camera getCamera();

        void addCameraStateListener(CameraStateListener l);
    }

    interface VideoPlayerContract extends RecordLifecycleListener, RecordContract {
        void startPlayback();

        void pausePlayback();

        void stopPlayback();

        void release();

        /**
         * 跳转时间
         */
        void seekTo(long time);

        void setVolume(float left, float right);

        void setVideoListener(CameraViewContracts.PlayerViewListener l);

        /**
         * The view that shows the video and hears its prepared, completion and play-state events.
         */
        void setPreviewView(GLMediaPreviewView view);

        /**
         * A renderer that draws the video hears the same events as the video listener.
         */
        void setPreviewRenderer(CameraViewContracts.PlayerViewListener renderer);

        void setSource(String url);

        void setPlayList(List<VideoPlayData> playList);

        void setMuted(boolean muted);

        void setEndPosition(long duration);

        List<VideoPlayData> getPlayList();

        //当前是否准备完成
        boolean isPrepared();

        boolean isPlayingNow();

        // 得到整个的播放的时长
        long getDuration();

        /**
         * 调整播放速度
         *
         * @param speed 期望速度
         * @return 是否成功调整
         */
        boolean adjustSpeed(float speed);

        /**
         * 得到当前播放url
         *
         * @return 得到当前的播放URL
         */
        String getSource();

        /**
         * 检测当前是否播放完成
         */
        boolean isCompleted();

        /**
         * 判断是否结束
         */
        boolean isFinished();

        boolean isLooping();


        /**
         * 当前的位置
         *
         * @return 返回当前播放的位置
         */
        long getCurrentPosition();

        /**
         * 当前是否正在执行seek 操作
         *
         * @return true seek 中 false 不在seek 中
         */
        boolean isSeeking();

        void setSpeed(float value);
    }

    /**
     * Implemented by MusicPlayerPresenter through PlayerBridge: startAt takes an offset relative
     * to the start position, while seekTo takes an absolute one.
     */
    interface PlayerContract {
        void seekTo(long offset);

        /**
         * In MusicPlayerPresenter, this sets the target to paused and pauses an active player.
         */
        void onAttach();//在这里指定当前的状态

        void suspend();

        void startAt(int offset);

        void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener);

        void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener);

        long getCurrentPosition();

        boolean isPlaying();

        boolean isActive();

        /**
         * The position that relative offsets are added to, and the point where looping restarts.
         */
        void setStartPosition(long startPosition);

        /**
         * An equal resource resumes without a download; autoPlay false keeps the current target.
         */
        void setMusic(CloudMusicResult.MusicTagList.MusicInfo resource, boolean autoPlay);

        void release();
    }

    /**
     * CameraController sends a texture to the buffered preview-callback path and a holder to the
     * plain callback path.
     */
    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setPreviewDisplay(SurfaceHolder holder);
}
