/*
 * Plays a chosen background track while video is recorded. selectMusic or play hands the track's
 * resource URL to DownloadManager, and a successful download for the most recently requested URL
 * goes to a FollowPlayer through prepareAndPlay. The class's own prepared handlers only set the
 * prepared flag or seek; the seek and resume methods start sound once that flag is set, adding
 * startPosition to positions and jumping back to startPosition on each completion. The stored
 * speed reaches the player as its reciprocal, and a changed speed makes seekAndSetSpeed re-prepare
 * the same dataSource. A failed download of a type 3 or 4 track fetches fresh track info once
 * through MusicResourceModel and plays that.
 */
package com.baidu.nani.record;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.music.MusicResourceModel;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.record.player.FollowPlayer;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicPlayer {
    private MusicResourceModel musicDownloader;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private FollowPlayer player;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private boolean autoPlay = true;
    /**
     * Last source passed to prepareAndPlay (local file or remote URL); seekAndSetSpeed and
     * seekToTime reuse it when they re-prepare the player.
     */
    private String dataSource;
    private boolean downloading;
    private float volume = 1.0f;
    /**
     * Offset in milliseconds added to every caller position and the point playback jumps back to
     * on completion; setStartPosition keeps it at 0 or above.
     */
    private long startPosition;
    /**
     * Recording speed factor, not the player's rate: the player is given 1 / playbackSpeed, so a
     * speed of 2 plays music at 0.5.
     */
    private float playbackSpeed = 1.0f;
    /**
     * Set false before each reset and true only in a prepared listener; seekToPosition and resume
     * do nothing until it is true.
     */
    private boolean prepared;
    private String localPath;
    private IMediaPlayer.OnCompletionListener completionListener;
    /**
     * URL of the latest download request; download callbacks for any other URL are dropped, so a
     * slow earlier download cannot replace a newer choice.
     */
    private String currentUrl;
    /**
     * Receives the result of the retry request made in onError. Info arriving for a track other
     * than the current one is ignored.
     */
    private MusicResourceModel.Callback downloadCallback = new MusicResourceModel.Callback() {
        @Override
        public void onMusicInfoLoaded(CloudMusicResult.MusicTagList.MusicInfo music_info, String music_id) {
            if (musicInfo != null && music_info != null && musicInfo.music_id != null
                    && musicInfo.music_id.equals(music_id)) {
                // Carrying the retry count onto the new info object keeps the one-retry limit;
                // without it the fresh info would start again at 0.
                music_info.downloadRetryTimes = musicInfo.downloadRetryTimes;
                musicInfo = music_info;
                play(musicInfo);
            }
        }

        @Override
        public void onMusicInfoFailed(String music_id, String errorCode, String msg) {
            if (musicInfo != null && musicInfo.music_id != null
                    && musicInfo.music_id.equals(music_id)) {
                ToastUtil.showShortToast(NaniApplication2.getAppContext(), msg);
            }
        }
    };
    /**
     * Set by suspend and cleared by seekToPosition and selectMusic; while set, a finished download
     * is stored but not prepared.
     */
    private boolean paused;

    public MusicPlayer() {
    }

    public MusicPlayer(Context context) {
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Afterwards player is null, so the next prepareAndPlay builds a new FollowPlayer with the
     * music stream type.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }

        musicInfo = null;
        localPath = null;
        currentUrl = null;
        downloading = false;
    }

    /**
     * Downloads the music through DownloadManager and plays it.
     */
    public void play(final CloudMusicResult.MusicTagList.MusicInfo info) {
        // A null info or empty resource leaves the current state and any running download
        // untouched.
        if (info == null || TextUtils.isEmpty(info.resource))
            return;
        if (player != null && player.isPlaying())
            player.stop();
        // In both callers inside this class, musicInfo has already been set to the info passed
        // here.
        if (musicInfo != null)
            DownloadManager.getInstance().appendMusicType(musicInfo);
        downloading = true;
        currentUrl = info.resource;
        DownloadManager.getInstance().download(info.resource, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, String localPath) {
                // Only the latest requested URL proceeds. When the download manager reports no
                // local path, the remote URL is streamed instead.
                if (!TextUtils.equals(url, currentUrl)) return;
                downloading = false;
                MusicPlayer.this.localPath = localPath;
                String dataSource = TextUtils.isEmpty(localPath) ? url : localPath;
                prepareAndPlay(dataSource);
            }

            @Override
            public void onProgress(String url, String path, int progress) {
            }

            @Override
            public void onError(String url, String path, Throwable ex) {
                downloading = false;
                // With no current musicInfo, for example after release, the error is dropped
                // without a toast.
                if (musicInfo != null) {
                    // Type 3 and type 4 get one retry through MusicResourceModel.
                    if (musicInfo.downloadRetryTimes < 1 && (musicInfo.music_type == 3 || musicInfo.music_type == 4)) {
                        if (musicDownloader == null) {
                            musicDownloader = new MusicResourceModel();
                            musicDownloader.setListener(downloadCallback);
                        }
                        // The count is raised before the request, and carried over to the info
                        // it brings, so a failing retry cannot loop.
                        musicInfo.downloadRetryTimes++;
                        musicDownloader.requestMusicInfo(musicInfo.music_id);
                    } else {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), ex.getMessage());
                    }
                }
            }

            @Override
            public void onCancel(String url, String path) {
                downloading = false;

            }
        });
    }

    private void prepareAndPlay(String url) {
        // A suspended player skips preparing, so a download that finishes in the background makes
        // no sound until the track is prepared again.
        if (paused) return;
        dataSource = url;
        if (player == null) {
            player = new FollowPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            prepared = false;
            player.reset();
            // This handler does not start playback; starting is left to the seek or resume methods
            // or to the external preparedListener.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            });
            // Every completion loops the track: the external listener is told first, then playback
            // restarts at startPosition.
            player.setOnCompletionListener((mp) -> {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                mp.seekTo(startPosition);
                mp.start();
            });
            player.setVolume(volume, volume);
            player.setPlaybackSpeed(1 / playbackSpeed);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public void suspend() {
        paused = true;
        if (player != null && player.isPlaying())
            player.pause();
    }

    /**
     * Clears the paused flag even when the player is not ready, and starts playback only when
     * autoPlay is true.
     */
    public void seekToPosition(long currentPosition) {
        paused = false;
        if (player != null && prepared) {
            // Positions past the end are wrapped into the span after startPosition. For example,
            // currentPosition 5000 with startPosition 1000 gives pos 6000; with a duration of
            // 4000, pos becomes 6000 % (4000 − 1000) = 0.
            int pos = (int) (currentPosition + startPosition);
            if (pos < 0)
                pos = 0;
            if (pos > player.getDuration() && player.getDuration() != startPosition)
                pos = pos % (int) (player.getDuration() - startPosition);
            player.seekTo(pos);
            if (player != null && autoPlay) {
                player.start();
            }
        }
    }

    /**
     * Has no effect while the player is still preparing or already playing.
     */
    public void resume() {
        if (player != null && prepared && !player.isPlaying())
            player.start();
    }

    /**
     * Aligns the track with a recording position and speed. The player is rebuilt only when the
     * speed differs by more than 0.05. For example, a player rate of 0.5 stands for a speed of 2;
     * a newSpeed of 2 gives |2 − 2| = 0, so it only seeks and starts, while a newSpeed of 1 gives
     * 1, so it re-prepares.
     */
    public void seekAndSetSpeed(int currentPosition, float newSpeed) {
        if (player != null) {
            int pos = (int) (currentPosition + startPosition);
            if (pos < 0)
                pos = 0;
            if (pos > player.getDuration() && player.getDuration() != startPosition)
                pos = pos % (int) (player.getDuration() - startPosition);

            float currentSpeed = player.getPlaybackSpeed();
            // A reported rate of 0 or below skips re-preparing, because the reciprocal cannot be
            // taken.
            if (currentSpeed > 0 && Math.abs(1 / currentSpeed - newSpeed) > 0.05f) {
                playbackSpeed = newSpeed;

                prepared = false;
                try {
                    player.reset();
                    player.setVolume(volume, volume);
                    player.setPlaybackSpeed(1 / newSpeed);
                    player.setDataSource(dataSource);
                    // A copy is needed because the lambda can only capture an effectively final
                    // variable; the seek and start happen only once the new preparation completes.
                    int finalPos = pos;
                    player.setOnPreparedListener((mp) -> {
                        prepared = true;
                        player.seekTo(finalPos);
                        player.start();
                    });
                    player.setOnCompletionListener((mp) -> {
                        if (completionListener != null) {
                            completionListener.onCompletion(mp);
                        }
                        mp.seekTo(startPosition);
                        mp.start();
                    });
                    player.prepareAsync();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }

            } else {
                player.seekTo(pos);
                player.start();
            }

        }
    }

    /**
     * Unlike the other seeks, this wraps by the whole duration and ignores startPosition. For
     * example, time 9000 with a duration of 4000 gives 1000.
     */
    public void seekToTime(long time) {
        if (player != null) {
            if (time < 0)
                time = 0;
            if (time > player.getDuration() && player.getDuration() > 0)
                time %= (int) player.getDuration();
            player.setPlaybackSpeed(1 / playbackSpeed);

            // If the player is unprepared, it is prepared again and only seeks once ready, without
            // starting; if it is already prepared, it seeks and starts at once.
            if (!prepared) {
                try {
                    player.reset();
                    player.setVolume(volume, volume);
                    player.setPlaybackSpeed(1 / playbackSpeed);
                    player.setDataSource(dataSource);
                    long finalTime = time;
                    player.setOnPreparedListener((mp) -> {
                        prepared = true;
                        mp.seekTo(finalTime);
                        if (preparedListener != null) {
                            preparedListener.onPrepared(mp);
                        }
                    });
                    player.setOnCompletionListener((mp) -> {
                        if (completionListener != null) {
                            completionListener.onCompletion(mp);
                        }
                        mp.seekTo(startPosition);
                        mp.start();
                    });
                    player.prepareAsync();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }

            } else {
                player.seekTo(time);
                player.start();
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying())
            player.pause();
    }

    /**
     * Clears the paused flag and the old local path before the download starts, so the new track
     * plays when it is ready.
     */
    public void selectMusic(CloudMusicResult.MusicTagList.MusicInfo bean) {
        if (bean != null) {
            paused = false;
            localPath = null;
            musicInfo = bean;
            play(musicInfo);
        }

    }

    public void onStatusChanged(int status) {
        if (status == 1) {
            if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            }
        }
    }

    public void setAutoPlay(boolean playWhenReady) {
        autoPlay = playWhenReady;
    }

    public void setVolume(float number) {
        volume = number;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setStartPosition(long msec) {
        if (msec < 0) {
            startPosition = 0;
        } else {
            startPosition = msec;
        }
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * An unprepared player is left alone; the stored value is applied at its next prepare.
     */
    public void setPlaybackSpeed(float speed) {
        if (playbackSpeed != speed) {
            playbackSpeed = speed;
            if (player != null && player.isPrepared()) {
                player.setPlaybackSpeed(1 / playbackSpeed);
            }
        }
    }

    public boolean isDownloading() {
        return downloading;
    }
}
