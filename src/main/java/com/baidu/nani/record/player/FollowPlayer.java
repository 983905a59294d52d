/*
 * Plays a list of clips from media files back to back on one android.media.MediaPlayer, so that
 * callers see a single timeline. setPlayDataList gives each clip an offset on that timeline;
 * prepareAsync loads the clip at clipIndex, and onClipPrepared seeks it to its start and replays
 * any seek that arrived while loading. While playing, a 30 ms check on the main looper, together
 * with the MediaPlayer's own completion, calls onClipEnd, which loads the next clip, loops back to
 * 0 or stops. Positions shown to callers are mapped between timeline time and file time through
 * each clip's offset and start.
 */
package com.baidu.nani.record.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaExoFeature;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a list of clips (parts of video or audio files) one after another as one timeline, at a
 * chosen speed, on android.media.MediaPlayer. Positions and durations are on that timeline. A
 * single file is a list of one clip that runs to the file's end.
 */
public class FollowPlayer implements MediaPlayer2, LoopablePlayer {
    private static final int CHECK_INTERVAL_MS = 30;

    /**
     * One MediaPlayer serves every clip; it is reset and given a new source each time the clip
     * changes.
     */
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<VideoPlayData> playList = new ArrayList<>();
    private int clipIndex;
    private boolean prepared;
    private boolean preparing;
    private boolean completed;
    private boolean playing;
    private boolean looping;
    private float speed = 1.0f;
    /**
     * A timeline position to seek to once a clip is prepared; -1 means none.
     */
    private long pendingSeek = -1;
    /**
     * Kept so that each newly loaded clip is given the same surface.
     */
    private Surface surface;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IMediaExoFeature.OnVideoSizeChangedListener exoSizeListener;
    private LoopListener loopListener;

    /**
     * Needed for clips that end before their file does, since MediaPlayer only reports completion
     * at the file's end. It stops rescheduling itself when playback pauses or a clip end is found.
     */
    private final Runnable clipEndCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            VideoPlayData clip = getCurrentPlayData();
            if (clip != null && clip.end > 0 && player.getCurrentPosition() >= clip.end) {
                onClipEnd();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public FollowPlayer() {
        player.setOnPreparedListener(mp -> onClipPrepared());
        player.setOnCompletionListener(mp -> onClipEnd());
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
        // The callers' listeners get this player rather than the inner MediaPlayer. When no error
        // listener is set this returns false, and MediaPlayer then calls its completion listener,
        // so the error ends up in onClipEnd.
        player.setOnErrorListener((mp, what, extra) -> onErrorListener != null && onErrorListener.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(this, what, extra));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (onVideoSizeChangedListener != null) {
                // The size is passed on with a sample aspect ratio of 1:1.
                onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
            }
            if (exoSizeListener != null) {
                exoSizeListener.onVideoSizeChanged(null, width, height, 0, 1f);
            }
        });
    }

    /**
     * Replaces the play list; the first clip is loaded on the next prepareAsync.
     */
    public void setPlayDataList(List<VideoPlayData> list) {
        // The list is copied, but the clip objects are shared, and their offset fields are
        // overwritten here. Example: durations 3000 and 5000 give offsets 0 and 3000; a negative
        // duration adds nothing to the offsets that follow.
        playList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        int offset = 0;
        for (VideoPlayData data : playList) {
            data.offset = offset;
            offset += Math.max(0, data.getDuration());
        }
        clipIndex = 0;
        resetState();
    }

    public VideoPlayData getCurrentPlayData() {
        return clipIndex >= 0 && clipIndex < playList.size() ? playList.get(clipIndex) : null;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        List<VideoPlayData> list = new ArrayList<>();
        // A single file becomes one clip from 0 whose end, -1, is filled in with the file's
        // duration once it is prepared.
        list.add(new VideoPlayData(path, 0, -1, true));
        setPlayDataList(list);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri.toString());
    }

    @Override
    public String getDataSource() {
        VideoPlayData clip = getCurrentPlayData();
        return clip == null ? null : clip.videoPath;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        VideoPlayData clip = getCurrentPlayData();
        // A second call while a clip is still loading is ignored, so callers that move to another
        // clip clear preparing first.
        if (clip == null || preparing) {
            return;
        }
        try {
            player.reset();
            player.setDataSource(clip.videoPath);
            player.setSurface(surface);
            preparing = true;
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            preparing = false;
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void onClipPrepared() {
        preparing = false;
        VideoPlayData clip = getCurrentPlayData();
        // An open end becomes the file's length, which is what clipEndCheck compares against.
        if (clip != null && clip.end < 0) {
            clip.end = player.getDuration();
        }
        applySpeed();
        if (clip != null && clip.start > 0) {
            player.seekTo(clip.start);
        }
        // prepared stays true while later clips load, so only the first load reaches
        // onPreparedListener; later loads just resume playback.
        boolean first = !prepared;
        prepared = true;
        if (pendingSeek >= 0) {
            long seek = pendingSeek;
            pendingSeek = -1;
            // prepared is already true here, so this seek works on the clip just loaded instead of
            // being stored again.
            seekTo(seek);
        }
        if (first) {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        } else if (playing) {
            startClip();
        }
    }

    private void onClipEnd() {
        handler.removeCallbacks(clipEndCheck);
        if (clipIndex + 1 < playList.size()) {
            clipIndex++;
            // Cleared so that prepareAsync does not skip the load of the next clip.
            preparing = false;
            prepareAsync();
            return;
        }
        if (looping) {
            if (loopListener != null) {
                loopListener.onLoop();
            }
            // Goes back to the start of the timeline; when the current clip is not the first, this
            // loads clip 0 through the pending seek.
            seekTo(0);
            return;
        }
        pause();
        completed = true;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    private void startClip() {
        if (!prepared || preparing) {
            return;
        }
        player.start();
        // Removing first keeps a single check scheduled when startClip is called twice, as after a
        // pending seek.
        handler.removeCallbacks(clipEndCheck);
        handler.postDelayed(clipEndCheck, CHECK_INTERVAL_MS);
    }

    @Override
    public void start() throws IllegalStateException {
        completed = false;
        playing = true;
        startClip();
    }

    @Override
    public void pause() throws IllegalStateException {
        playing = false;
        handler.removeCallbacks(clipEndCheck);
        if (prepared && !preparing && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
        // MediaPlayer.stop is only valid after a prepare, hence the check; afterwards prepareAsync
        // must run again before start.
        if (prepared) {
            player.stop();
        }
        prepared = false;
    }

    /**
     * Moves to a position on the play list's timeline, loading another clip when needed.
     */
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        completed = false;
        if (!prepared) {
            pendingSeek = msec;
            return;
        }
        // Example: offsets 0 and 3000, the second clip starting at 1000 in its file; seeking to
        // 4000 picks the second clip and, once it is loaded, seeks the file to 1000 + 4000 - 3000
        // = 2000.
        int index = clipAt(msec);
        if (index < 0) {
            return;
        }
        VideoPlayData clip = playList.get(index);
        if (index != clipIndex) {
            clipIndex = index;
            pendingSeek = msec;
            prepareAsync();
            return;
        }
        player.seekTo((int) (clip.start + msec - clip.offset));
        if (playing) {
            startClip();
        }
    }

    public void seekToPosition(long position) {
        seekTo(position);
    }

    /**
     * Returns the first clip whose end on the timeline lies past msec; anything beyond the total
     * goes to the last clip, and -1 comes back only for an empty list. A time exactly at a
     * boundary, such as 3000 above, belongs to the later clip.
     */
    private int clipAt(long msec) {
        for (int i = 0; i < playList.size(); i++) {
            VideoPlayData clip = playList.get(i);
            if (msec < clip.offset + clip.getDuration() || i == playList.size() - 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        VideoPlayData clip = getCurrentPlayData();
        if (clip == null || !prepared) {
            return 0;
        }
        // After completion the position is reported as the full length rather than wherever the
        // last clip stopped.
        if (completed) {
            return getDuration();
        }
        // Clamped because the file may still sit before the clip's start just after loading,
        // before its seek lands.
        return Math.max(0, clip.offset + player.getCurrentPosition() - clip.start);
    }

    @Override
    public long getDuration() {
        long duration = 0;
        for (VideoPlayData clip : playList) {
            // Negative durations count as 0, the same as in the offsets built by setPlayDataList.
            duration += Math.max(0, clip.getDuration());
        }
        return duration;
    }

    @Override
    public boolean setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return false;
        }
        this.speed = speed;
        // Before a clip is prepared the speed is only stored; onClipPrepared applies it to every
        // clip it loads.
        if (prepared) {
            applySpeed();
        }
        return true;
    }

    /**
     * Setting the playback parameters starts playback, so a paused player is paused again.
     */
    private void applySpeed() {
        try {
            boolean wasPlaying = player.isPlaying();
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            if (!wasPlaying) {
                player.pause();
            }
        } catch (RuntimeException e) {
            // The speed stays as it was; playback goes on.
        }
    }

    @Override
    public float getPlaybackSpeed() {
        return speed;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaybackCompleted() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        // The inner MediaPlayer cannot be used again after release, so this object is finished as
        // well.
        handler.removeCallbacks(clipEndCheck);
        playing = false;
        prepared = false;
        player.release();
    }

    @Override
    public void reset() {
        handler.removeCallbacks(clipEndCheck);
        resetState();
        // The play list and clipIndex are kept; only the states and the inner player are cleared.
        player.reset();
    }

    private void resetState() {
        playing = false;
        prepared = false;
        preparing = false;
        completed = false;
        pendingSeek = -1;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh == null ? null : sh.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        try {
            player.setSurface(surface);
        } catch (IllegalStateException e) {
            // Taken when the next clip is loaded.
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setVolume(float volume) {
        setVolume(volume, volume);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        // 0 is taken to mean the music stream.
        player.setAudioStreamType(streamtype == 0 ? AudioManager.STREAM_MUSIC : streamtype);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public String getUniqueID() {
        return "FollowPlayer@" + Integer.toHexString(hashCode());
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * This and setOnExoVideoSizeChangedListener write the same field, so whichever is called last
     * wins.
     */
    public void setOnVideoSizeChangedListener(IMediaExoFeature.OnVideoSizeChangedListener listener) {
        exoSizeListener = listener;
    }

    public void setOnExoVideoSizeChangedListener(IMediaExoFeature.OnVideoSizeChangedListener listener) {
        exoSizeListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnSubErrorListener(OnSubErrorInfoListener listener) {
    }

    @Override
    public void setOnLoopListener(LoopListener listener) {
        loopListener = listener;
    }
}
