/*
 * Wraps a FollowPlayer so the record screen can play a single file or a list of clips, optionally
 * cut short at an end position. setSource or setPlayList resets the player and prepares it
 * asynchronously; a startPlayback that comes before preparation finishes is remembered and carried
 * out in onPrepared, which also reapplies the chosen speed and volume. While playing, a runnable
 * on the main looper polls the position, sends a percentage to the listeners and treats reaching
 * the end position like completion. The listeners and the preview view get the prepared, size,
 * completion and play-state events, and release frees the player and any Surface this class made
 * itself.
 */
package com.baidu.nani.record.record.presenter2;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.player.FollowPlayer;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video or a play list through a FollowPlayer, optionally only up to an end position,
 * and reports to the preview view and to the player view listeners on the main thread.
 */
class VideoPlayerController implements RecordContract.VideoPlayerContract {
    /**
     * Period of the progress poll, so the end position is noticed roughly this long after it is
     * passed.
     */
    private static final int PROGRESS_INTERVAL_MS = 30;

    private final FollowPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraViewContracts.PlayerViewListener> listeners = new ArrayList<>();
    private GLMediaPreviewView previewView;
    private Surface surface;
    /**
     * The Surface built here from a preview texture; only this one is released by this class,
     * while a Surface taken from a SurfaceHolder is left to its holder.
     */
    private Surface ownSurface;
    private String source;
    private List<VideoPlayData> playList;
    /**
     * -1, like any value of 0 or less, means play to the real end.
     */
    private long endPosition = -1;
    private float volume = 1.0f;
    private boolean muted;
    private float speed = 1.0f;
    private boolean prepared;
    /**
     * Set when playback is asked for before preparation finishes; onPrepared starts playing when
     * it is true.
     */
    private boolean playWhenPrepared;
    private boolean completed;
    private boolean seeking;
    /**
     * Whether onResume should start again: true if onPause found the video playing or a start
     * pending.
     */
    private boolean resumePlaying;

    /**
     * Stops rescheduling itself once the player is not playing, so pausing only has to remove the
     * pending run. Percent uses the capped duration: with an end position of 3000 on a 10000 ms
     * file, position 1500 gives 1500 * 100 / 3000 = 50.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!player.isPlaying()) {
                return;
            }
            long duration = getDuration();
            long position = getCurrentPosition();
            if (endPosition > 0 && position >= endPosition) {
                onPlayEnd();
                return;
            }
            int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
            // The list is copied so a listener that registers another one during the callback does
            // not break the iteration.
            for (CameraViewContracts.PlayerViewListener l : new ArrayList<>(listeners)) {
                l.onVideoProgress(player, percent);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    VideoPlayerController(FollowPlayer player) {
        this.player = player;
        // The player's callbacks are set once here; onPlayEnd serves both real completion and the
        // end position.
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onPlayEnd());
        player.setOnSeekCompleteListener(mp -> seeking = false);
        // The cast picks the IMediaPlayer size listener type for the lambda; both listener size
        // callbacks and the preview view get the new size.
        player.setOnVideoSizeChangedListener((IMediaPlayer.OnVideoSizeChangedListener) (mp, width, height, sarNum, sarDen) -> {
            for (CameraViewContracts.PlayerViewListener l : new ArrayList<>(listeners)) {
                l.onVideoSizeChanged(player, width, height);
                l.onVideoResized(width, height);
            }
            if (previewView != null) {
                previewView.onVideoResized(width, height);
            }
        });
    }

    /**
     * The view shows the video and gets its prepared, completion and play-state events.
     */
    @Override
    public void setPreviewView(GLMediaPreviewView view) {
        previewView = view;
    }

    /**
     * A renderer that draws this video gets the same events as the video listener.
     */
    @Override
    public void setPreviewRenderer(CameraViewContracts.PlayerViewListener renderer) {
        // Renderers are appended and duplicates ignored.
        if (renderer != null && !listeners.contains(renderer)) {
            listeners.add(renderer);
        }
    }

    @Override
    public void setVideoListener(CameraViewContracts.PlayerViewListener l) {
        if (l != null && !listeners.contains(l)) {
            // The video listener goes to the front, so it hears each event before any renderer.
            listeners.add(0, l);
        }
    }

    @Override
    public void setSource(String url) {
        source = url;
        playList = null;
        // Failures of reset, data source or prepare are logged, not thrown to the caller.
        try {
            player.reset();
            player.setDataSource(url);
            prepare();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setPlayList(List<VideoPlayData> list) {
        playList = list;
        source = null;
        // Unlike setSource, a failure here propagates to the caller.
        player.reset();
        player.setPlayDataList(list);
        prepare();
    }

    @Override
    public List<VideoPlayData> getPlayList() {
        return playList;
    }

    /**
     * Clears prepared and completed so isPrepared stays false until onPrepared runs, and hands the
     * current surface over before preparing.
     */
    private void prepare() {
        prepared = false;
        completed = false;
        player.setSurface(surface);
        player.prepareAsync();
    }

    /**
     * Speed and volume chosen before preparation are applied to the newly prepared player here.
     */
    private void onPrepared() {
        prepared = true;
        player.setPlaybackSpeed(speed);
        applyVolume();
        for (CameraViewContracts.PlayerViewListener l : new ArrayList<>(listeners)) {
            l.onVideoSelected(player);
            l.onVideoResized(player.getVideoWidth(), player.getVideoHeight());
        }
        if (previewView != null) {
            previewView.onVideoSelected(player);
            previewView.onVideoResized(player.getVideoWidth(), player.getVideoHeight());
        }
        if (playWhenPrepared) {
            startPlayback();
        }
    }

    /**
     * completed makes getCurrentPosition report the full duration and the next startPlayback seek
     * to 0. The player is only paused when an end position cut playback short, since at a real
     * completion it has already stopped.
     */
    private void onPlayEnd() {
        handler.removeCallbacks(progressTick);
        if (endPosition > 0 && player.isPlaying()) {
            player.pause();
        }
        completed = true;
        notifyPlayState(MediaPlayer2.STATE_PAUSED);
        for (CameraViewContracts.PlayerViewListener l : new ArrayList<>(listeners)) {
            l.onVideoCompleted(player);
        }
        if (previewView != null) {
            previewView.onVideoCompleted(player);
        }
    }

    @Override
    public void startPlayback() {
        // Before preparation the request is only remembered; onPrepared calls this method again.
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        playWhenPrepared = false;
        // After an end, play restarts from the beginning: completed is cleared and the player
        // seeks to 0 before start.
        if (completed) {
            completed = false;
            player.seekTo(0);
        }
        player.start();
        notifyPlayState(MediaPlayer2.STATE_PLAYING);
        // Removed before posting so only one progress chain runs, even if startPlayback is called
        // twice.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    @Override
    public void pausePlayback() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressTick);
        if (prepared && player.isPlaying()) {
            player.pause();
            notifyPlayState(MediaPlayer2.STATE_PAUSED);
        }
    }

    @Override
    public void stopPlayback() {
        pausePlayback();
        player.stop();
        // With prepared false, a later startPlayback is only remembered until the next onPrepared.
        prepared = false;
    }

    @Override
    public void release() {
        // Listeners and the preview view are dropped, so no event reaches them after release.
        handler.removeCallbacks(progressTick);
        listeners.clear();
        previewView = null;
        player.release();
        prepared = false;
        if (ownSurface != null) {
            ownSurface.release();
            ownSurface = null;
        }
    }

    private void notifyPlayState(int state) {
        if (previewView != null) {
            previewView.onPlayStateChanged(player, state);
        }
    }

    @Override
    public void seekTo(long time) {
        // Clearing completed makes getCurrentPosition read the player again instead of the capped
        // duration.
        completed = false;
        seeking = true;
        player.seekTo(time);
    }

    @Override
    public void setVolume(float left, float right) {
        // Only the left value is kept; both channels get it, or 0 while muted.
        volume = left;
        applyVolume();
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        float v = muted ? 0f : volume;
        player.setVolume(v, v);
    }

    /**
     * Playback stops at this position as if the video ended there; 0 or less plays to the end.
     */
    @Override
    public void setEndPosition(long duration) {
        endPosition = duration;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPlayingNow() {
        return player.isPlaying();
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        // The end position caps the duration only when it is shorter: 3000 on a 10000 ms file
        // gives 3000, 12000 gives 10000.
        return endPosition > 0 && endPosition < duration ? endPosition : duration;
    }

    /**
     * Plays at speed when the player can; false leaves the speed unchanged.
     */
    @Override
    public boolean adjustSpeed(float speed) {
        // The speed is saved only when the player accepts it, so onPrepared reapplies only an
        // accepted speed.
        if (!player.setPlaybackSpeed(speed)) {
            return false;
        }
        this.speed = speed;
        return true;
    }

    @Override
    public void setSpeed(float value) {
        adjustSpeed(value);
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isFinished() {
        // A looping player never counts as finished, even after a completion event.
        return completed && !player.isLooping();
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public long getCurrentPosition() {
        return completed ? getDuration() : player.getCurrentPosition();
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        // The new Surface is set on the player before the old one is released, so the player never
        // holds a released Surface; a null texture clears it.
        Surface old = ownSurface;
        ownSurface = surfaceTexture == null ? null : new Surface(surfaceTexture);
        surface = ownSurface;
        player.setSurface(surface);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
        player.setSurface(surface);
    }

    @Override
    public void onPause() {
        // Remembered before pausing, because pausePlayback clears playWhenPrepared.
        resumePlaying = player.isPlaying() || playWhenPrepared;
        pausePlayback();
    }

    @Override
    public void onResume() {
        if (resumePlaying) {
            resumePlaying = false;
            startPlayback();
        }
    }

    @Override
    public void onStop() {
        // Releases the player, so the controller cannot play again afterwards.
        release();
    }
}
