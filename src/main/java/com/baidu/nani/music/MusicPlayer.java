/*
 * Plays one music preview at a time, on a loop. playMusic records the current item and its from
 * value, tells the view, and asks DownloadManager for the resource. PlayerDownloadListener then
 * feeds the file path, or the URL, into playResource, which prepares a single reused MediaPlayer.
 * For two music kinds a download error triggers one retry: MusicResourceModel fetches fresh info,
 * and its callback stores the new resource and calls playMusic again. Each callback compares the
 * id or URL with currentMusic, so results for music that is no longer current are ignored; every
 * state change goes to the one MusicPlayerView.
 */
package com.baidu.nani.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;
import com.baidu.nani.corelib.music.MusicPlayStatsModel;
import com.baidu.nani.corelib.music.MusicResourceModel;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

public class MusicPlayer {

    private MediaPlayer mediaPlayer;
    MusicResourceModel downloader;
    /**
     * Handles the retry lookup started by onError: on success the fresh resource replaces the
     * current one and playback restarts; on failure the view gets onPlayFailed. Either way only
     * when the id still matches the current music.
     */
    MusicResourceModel.Callback downloadListener = new MusicResourceModel.Callback() {

        @Override
        public void onMusicInfoLoaded(CloudMusicResult.MusicTagList.MusicInfo music_info, String originalMusicId) {
            if (music_info != null) {
                if (currentMusic.music_id.equals(originalMusicId)) {
                    currentMusic.resource = music_info.resource;
                    playMusic(currentMusic, currentFrom);
                }
            }
        }

        @Override
        public void onMusicInfoFailed(String musicId, String errorCode, String errMsg) {
            if (currentMusic.music_id.equals(musicId) && MusicPlayer.this.playerView != null) {
                MusicPlayer.this.playerView.onPlayFailed(currentMusic, currentFrom);
            }
        }
    };
    private MusicPlayStatsModel statsReporter;
    /**
     * Item and from value of the last playMusic call; every callback checks against these.
     */
    MusicInfo currentMusic;
    int currentFrom;
    MusicPlayerView playerView;
    /**
     * Set in playMusic when DownloadManager has no local path for the resource; pausePlayback
     * reports it as play type 1 (otherwise 2) and then clears it.
     */
    private boolean playedFromCache;
    private long playStartTime;

    /**
     * 播放音乐
     */
    public void playMusic(MusicInfo musicInfo, int from) {
        // Items without a resource are ignored entirely.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            // Anything playing is paused and cleared first. If the same object is requested again
            // with the same from value, the method stops there, so a repeat call acts as a stop
            // toggle.
            if (isPlaying()) {
                pausePlayback(true);
                if (from == currentFrom && currentMusic == musicInfo) {
                    return;
                }
            }
            currentMusic = musicInfo;
            currentFrom = from;
            if (playerView != null) {
                playerView.onItemSelected(currentMusic, currentFrom);
            }
            // The object returned here becomes currentMusic and is what later URL checks compare
            // against, while the download key still uses the caller's musicInfo.resource.
            currentMusic = DownloadManager.getInstance().appendMusicType(currentMusic);
            if (StringUtils2.isEmpty(DownloadManager.getInstance().getLocalPath(musicInfo.resource))) {
                playedFromCache = true;
            } else {
                playedFromCache = false;
            }
            DownloadManager.getInstance().download(musicInfo.resource, new PlayerDownloadListener(this, currentMusic));
        }
    }

    public interface ResourceCleanupCallback {

        void onResourceReady();
    }

    /**
     * The listener runs only when setting or preparing the source throws IOException; it then
     * releases the player and deletes a local file.
     */
    private void playResource(String resource, final ResourceCleanupCallback listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        try {
            // Reset lets the same MediaPlayer take a new source after earlier use.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(resource);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    // A duration of 0 keeps any earlier realDuration on the item.
                    if (mp.getDuration() != 0) {
                        currentMusic.realDuration = mp.getDuration();
                    }
                    playStartTime = System.currentTimeMillis();
                    if (playerView != null) {
                        playerView.onPlayStarted(currentMusic, currentFrom);
                    }
                }
            });
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                listener.onResourceReady();
            }
        }
    }

    public abstract class MusicDownloadCallback implements DownloadManager.DownloadListener {

        public MusicInfo musicInfo;

        public MusicDownloadCallback(MusicInfo musicInfo) {
            this.musicInfo = musicInfo;
        }
    }

    class PlayerDownloadListener extends MusicDownloadCallback {

        PlayerDownloadListener(MusicPlayer musicPlayer, MusicInfo musicInfo) {
            musicPlayer.super(musicInfo);
        }

        @Override
        public void onProgress(String url, String filePath, int progress) {
        }

        @Override
        public void onSuccess(String url, String filePath) {
            // A null URL or one matching the current resource is accepted; completions for earlier
            // music are dropped.
            if (url == null || url.equals(currentMusic.resource)) {
                if (MusicPlayer.this.playerView != null) {
                    MusicPlayer.this.playerView.onDownloadStarted(currentMusic, currentFrom);
                }
                // With no file path the URL itself is used as the data source.
                String dataSource = TextUtils.isEmpty(filePath) ? url : filePath;
                TempFileCleaner cleaner = new TempFileCleaner(dataSource);
                MusicPlayer.this.playResource(dataSource, cleaner);
            }
        }

        @Override
        public void onError(String url, String filePath, Throwable e) {
            if (url == null || url.equals(currentMusic.resource)) {
                // At most one retry: with downloadRetryTimes 0 the info is re-requested and the
                // count becomes 1, so a second error goes to onPlayFailed. Other music kinds fail
                // at once.
                if ((currentMusic.isBaiduMusic() || currentMusic.music_type == 4) && currentMusic.downloadRetryTimes < 1) {
                    // The model is created on the first retry and kept for later ones.
                    if (downloader == null) {
                        downloader = new MusicResourceModel();
                        downloader.setListener(downloadListener);
                    }
                    currentMusic.downloadRetryTimes++;
                    downloader.requestMusicInfo(currentMusic.music_id);
                } else {
                    if (playerView != null) {
                        playerView.onPlayFailed(currentMusic, currentFrom);
                    }
                }
            }
        }

        @Override
        public void onCancel(String url, String filePath) {
            // A cancelled download is reported to the view as onDownloadCompleted.
            if ((url == null || url.equals(currentMusic.resource)) && playerView != null) {
                playerView.onDownloadCompleted(currentMusic, currentFrom);
            }
        }

        /**
         * 播放准备失败时释放播放器并删除本地文件
         */
        class TempFileCleaner implements ResourceCleanupCallback {

            final String dataSource;

            TempFileCleaner(String dataSource) {
                this.dataSource = dataSource;
            }

            @Override
            public void onResourceReady() {
                MusicPlayer.this.release();
                // Only absolute paths are deleted; a URL data source leaves nothing to remove.
                if (dataSource.startsWith("/")) {
                    File file = new File(dataSource);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 设置播放器视图
     */
    public void setPlayerView(MusicPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * 是否正在播放中
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 暂停play
     */
    public void pausePlayback(boolean needClearMusicInfo) {
        // No-op when nothing plays, so no stats, no view callback and no clearing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (statsReporter == null) {
                statsReporter = new MusicPlayStatsModel();
            }
            // Seconds are reported with the fraction dropped: 12,500 ms played gives 12.
            long duration = System.currentTimeMillis() - playStartTime;
            int playType = 2;
            if (playedFromCache) {
                playType = 1;
                playedFromCache = false;
            }
            statsReporter.reportPlayDuration(currentMusic.music_id, currentMusic.resource, duration / 1000, playType);
            if (playerView != null) {
                playerView.onPlayPaused(currentMusic, currentFrom);
            }

            if (needClearMusicInfo) {
                currentMusic = null;
            }
        }
    }

    /**
     * 从头重新播放
     */
    public void resumePlayback() {
        // Restarts from the beginning only when a player and a current item both exist.
        if (mediaPlayer != null && currentMusic != null) {
            mediaPlayer.start();
            mediaPlayer.seekTo(0);
            if (playerView != null) {
                playerView.onPlayStarted(currentMusic, currentFrom);
            }
        }
    }

    /**
     * 释放所有资源
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Nulling the field makes the next playResource build a new player.
            mediaPlayer = null;
        }
        if (statsReporter != null) {
            statsReporter.destroy();
            statsReporter = null;
        }
    }

    /**
     * 获取正在播放的音乐
     */
    public MusicInfo getPlayingMusic() {
        // Uses the item's own isPlaying flag, not the MediaPlayer state, and returns null for an
        // empty music id.
        return (this.currentMusic == null || !this.currentMusic.isPlaying || StringUtils2.isEmpty(this.currentMusic.music_id))
                ? null
                : this.currentMusic;
    }
}
