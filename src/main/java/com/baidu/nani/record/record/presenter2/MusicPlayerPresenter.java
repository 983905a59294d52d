/*
 * Plays one background music track on a FollowPlayer. setMusic downloads the resource through
 * DownloadManager, onSuccess stores the path and prepares the player, and the prepared listener
 * seeks and starts once START is the target. targetState holds what callers want and playState
 * holds what the player is doing, and prepareOrResume reconciles the two. The player is given a
 * rate of 1/speed, and a speed change rebuilds it at the current position. A failed download of
 * music type 3 or 4 fetches fresh info once through MusicResourceModel and then calls setMusic
 * again.
 */
package com.baidu.nani.record.record.presenter2;

import android.media.AudioManager;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;
import com.baidu.nani.corelib.music.MusicResourceModel;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.record.player.FollowPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicPlayerPresenter implements DownloadManager.DownloadListener, PlayerBridge {
    /**
     * Local file path once downloaded, or the URL when the download gave no path; while null or
     * empty, preparePlayer returns null.
     */
    private String dataPath;
    private FollowPlayer player;
    /**
     * True from the download request until success, error or cancel.
     */
    private boolean downloading;
    /**
     * Added to relative offsets in startAt, seekIfReady and seekRelative, and used as the loop
     * point on completion.
     */
    private long startPosition;
    /**
     * Position read by the prepared listener, which is created once and reads this field on every
     * prepare.
     */
    private long preparedSeekTo;
    /**
     * Set by userPause and cleared by startAt; it blocks only the resume branch of
     * prepareOrResume.
     */
    private boolean paused;
    /**
     * The track being fetched or played; onMusicInfoLoaded clears it just before calling setMusic,
     * so the reloaded info counts as new and gets downloaded.
     */
    private MusicInfo musicInfo;
    private MusicResourceModel musicDownloader;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    /**
     * Written both by calls here and by the player's prepared listener.
     */
    private volatile int playState = IDLE;
    private volatile int targetState = IDLE;

    /**
     * IDLE means no prepared source and PREPARING means prepareAsync is pending; PREPARED, START
     * and PAUSED count as active in isActive.
     */
    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int START = 3;
    private static final int PAUSED = 4;

    /**
     * speed is the caller's rate and the player receives 1/speed; for example, speed 2 sets a
     * playback speed of 0.5.
     */
    private float volume = 1;
    private float speed = 1;

    /**
     * Accepts reloaded info only when it matches the pending music_id. It carries over the retry
     * count so the single-retry limit holds, and passes autoPlay as true when playback was wanted.
     */
    private MusicResourceModel.Callback downloadListener = new MusicResourceModel.Callback() {
        @Override
        public void onMusicInfoLoaded(MusicInfo result, String mid) {
            if (musicInfo != null && result != null && musicInfo.music_id != null && musicInfo.music_id.equals(mid)) {
                result.downloadRetryTimes = musicInfo.downloadRetryTimes;
                musicInfo = null;
                setMusic(result, targetState == START);
            }
        }

        @Override
        public void onMusicInfoFailed(String tag, String code, String message) {
            if (musicInfo != null && musicInfo.music_id != null && musicInfo.music_id.equals(tag)) {
                ToastUtil.showShortToast(NaniApplication2.getAppContext(), message);
            }
        }
    };

    /**
     * When active, seeks to offset past startPosition and starts. Otherwise it prepares only if a
     * start is already wanted, and then from startPosition rather than from offset.
     */
    @Override
    public void startAt(int offset) {
        paused = false;
        if (isActive() && player != null) {
            seekRelative(offset);
            if (player != null) {
                player.start();
            }
            playState = START;
        } else if (targetState == START) {
            prepareOrResume(false, startPosition);
        }
    }

    /**
     * Marks a user pause, which prepareOrResume honours, then pauses through onAttach.
     */
    public void userPause() {
        paused = true;
        onAttach();
    }

    /**
     * True when active with a source and the player's rate, inverted, lies within 0.05 of speed.
     * For example, a rate of 0.5 means speed 2, so 2.04 matches and 2.1 does not. A rate of zero
     * or less counts as a match.
     */
    public boolean isSpeedMatched(float speed) {
        boolean result = false;
        if (isActive() && player != null && !StringUtils2.isEmpty(dataPath)) {
            result = true;
            float playbackSpeed = player.getPlaybackSpeed();
            if (playbackSpeed > 0) {
                float actualSpeed = 1 / playbackSpeed;
                if (Math.abs(actualSpeed - speed) > 0.05f) {
                    result = false;
                }
            }

        }
        return result;
    }

    /**
     * Returns true only when it seeked and started in place; a speed mismatch rebuilds the player
     * at tp and returns false. Positions past the duration wrap by the span after startPosition:
     * with startPosition 1000 and duration 5000, position 4500 gives tp 5500, and 5500 % 4000 =
     * 1500.
     */
    public boolean seekIfReady(int position, float targetSpeed) {
        boolean result = false;
        if (isActive() && player != null && !StringUtils2.isEmpty(dataPath)) {
            int tp = (int) (position + startPosition);
            if (tp < 0) {
                tp = 0;
            }
            if (tp > player.getDuration() && player.getDuration() != startPosition) {
                tp %= (int) (player.getDuration() - startPosition);
            }

            float playbackSpeed = player.getPlaybackSpeed();
            if (playbackSpeed > 0) {
                float actualSpeed = 1 / playbackSpeed;
                if (Math.abs(actualSpeed - targetSpeed) > 0.05f) {
                    targetState = START;
                    prepareOrResume(true, tp);
                } else {
                    player.seekTo(tp);
                    player.start();
                    playState = START;
                    result = true;
                }
            } else {
                player.seekTo(tp);
                player.start();
                playState = START;
                result = true;
            }
        }
        return result;
    }


    /**
     * Same as onAttach: sets the target to PAUSED and pauses when active.
     */
    @Override
    public void suspend() {
        onAttach();
    }

    /**
     * Takes an absolute offset, not one relative to startPosition, and wraps past the duration by
     * the full duration; for example, 7000 on a 5000 track gives 2000. Against the stored speed, a
     * mismatch rebuilds the player, and otherwise it seeks only when the position differs and
     * starts at once. With no player, only the target changes.
     */
    @Override
    public void seekTo(long offset) {
        targetState = START;
        if (player != null) {
            long isp = offset;
            if (isp < 0) {
                isp = 0;
            }
            if (isp > player.getDuration()) {
                isp %= (long) (int) player.getDuration();
            }

            float playbackSpeed = player.getPlaybackSpeed();
            if (playbackSpeed > 0) {
                float actualSpeed = 1 / playbackSpeed;
                if (Math.abs(actualSpeed - speed) > 0.05f) {
                    prepareOrResume(true, isp);
                } else {
                    if (player.getCurrentPosition() != isp) {
                        player.seekTo(isp);
                    }
                    player.start();
                    playState = START;
                }
            } else {
                if (player.getCurrentPosition() != isp) {
                    player.seekTo(isp);
                }
                player.start();
                playState = START;
            }
        }
    }

    /**
     * Sets the target to PAUSED even when inactive, so a prepare that is still running will not
     * start playback.
     */
    @Override
    public void onAttach() {
        targetState = PAUSED;
        if (isActive() && player != null) {
            player.pause();
            playState = PAUSED;
        }
    }

    /**
     * The value is stored for players built later, and pushed to the current player only when
     * playState is not IDLE.
     */
    public void setVolume(float v) {
        volume = v;
        if (playState != IDLE && player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Reports 0 whenever not active, including while preparing.
     */
    @Override
    public long getCurrentPosition() {
        return isActive() && player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public String getPath() {
        return dataPath;
    }

    /**
     * Unlike release, it keeps the player object and dataPath, so prepareOrResume can prepare
     * again without a new download.
     */
    public void reset() {
        if (player != null) {
            player.reset();
        }
        startPosition = 0L;
        playState = IDLE;
        targetState = IDLE;
    }

    /**
     * Drops both the player and the path, so playing again needs a new onSuccess before
     * preparePlayer can run.
     */
    @Override
    public void release() {
        dataPath = null;
        startPosition = 0L;
        if (player != null) {
            player.release();
            player = null;
        }
        playState = IDLE;
        targetState = IDLE;
    }

    /**
     * A resource equal to the current one skips the download and only prepares or resumes; a new
     * one starts a download whose onSuccess prepares playback. autoPlay false leaves the existing
     * target as it is. A null resource, or one with an empty resource field, resets the player and
     * clears the path.
     */
    @Override
    public void setMusic(MusicInfo resource, boolean autoPlay) {
        if (resource != null && !TextUtils.isEmpty(resource.resource)) {
            targetState = autoPlay ? START : targetState;
            if (musicInfo != null && musicInfo.equals(resource)) {
                prepareOrResume(false, startPosition);
            } else {
                musicInfo = resource;
                DownloadManager.getInstance().appendMusicType(resource);
                downloading = true;
                DownloadManager.getInstance().download(resource.resource, this);
            }

        } else {
            reset();
            musicInfo = resource;
            dataPath = null;
        }
    }

    public void restart() {
        prepareOrResume(false, startPosition);
    }

    /**
     * With reset, IDLE or no player, it rebuilds, and playState falls to IDLE when preparePlayer
     * returns null for lack of a path. Otherwise it only resumes, and only when active, not
     * already started, wanted to start and not user-paused.
     */
    private void prepareOrResume(boolean reset, long seekTo) {
        if (reset || playState == IDLE || player == null) {
            player = preparePlayer(player, seekTo);
            playState = player == null ? IDLE : playState;
        } else if (isActive() && player != null && playState != START && targetState == START && !paused) {
            player.start();
            playState = START;
        }
    }

    /**
     * Results for any URL other than the current resource are dropped, so a late download of an
     * earlier track is ignored.
     */
    @Override
    public void onSuccess(String url, String filePath) {
        if (musicInfo == null || !TextUtils.equals(url, musicInfo.resource)) {
            return;
        }
        downloading = false;
        dataPath = !TextUtils.isEmpty(filePath) ? filePath : url;
        prepareOrResume(true, startPosition);
    }

    @Override
    public void onProgress(String url, String filePath, int value) {
    }

    @Override
    public void onError(String url, String filePath, Throwable e) {
        downloading = false;
        retryDownload();
    }

    /**
     * Retries through MusicResourceModel: types 3 and 4 get one retry. The counter is raised
     * before the fetch.
     */
    private void retryDownload() {
        if (musicInfo != null && musicInfo.downloadRetryTimes < 1
                && (musicInfo.music_type == 3 || musicInfo.music_type == 4)) {
            if (musicDownloader == null) {
                musicDownloader = new MusicResourceModel();
                musicDownloader.setListener(downloadListener);
            }
            musicInfo.downloadRetryTimes++;
            musicDownloader.requestMusicInfo(musicInfo.music_id);
        }
    }

    @Override
    public void onCancel(String url, String filePath) {
        downloading = false;
    }

    /**
     * When there is a path, it rebuilds the player: from the current position when prepared or
     * playing, otherwise from startPosition.
     */
    @Override
    public void setSpeed(float value) {
        speed = value;
        if (!StringUtils2.isEmpty(dataPath)) {
            if (player != null && playState != IDLE && playState != PREPARING) {
                prepareOrResume(true, player.getCurrentPosition());
            } else {
                prepareOrResume(true, startPosition);
            }
        }
    }

    /**
     * PREPARING and IDLE are inactive, so startAt, onAttach and the seek helpers wait until the
     * prepared listener has run.
     */
    @Override
    public boolean isActive() {
        return playState == START || playState == PREPARED || playState == PAUSED;
    }

    public boolean isPreparing() {
        return playState == PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return playState == START;
    }

    public boolean isStopped() {
        return playState == IDLE;
    }

    /**
     * Resets and reuses an existing player, or builds a new one and wires its listeners once.
     * Those listeners read speed, preparedSeekTo, targetState and startPosition when each event
     * fires, so later prepares need no rewiring. Returns null when there is no path.
     */
    private com.baidu.nani.record.player.FollowPlayer preparePlayer(
            com.baidu.nani.record.player.FollowPlayer player, final long seekTo) {
        if (StringUtils2.isEmpty(dataPath)) {
            return null;
        }

        preparedSeekTo = seekTo;
        if (player != null) {
            player.reset();
        } else {
            player = new FollowPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Reapplies the rate, marks PREPARED, informs the outside listener, seeks to
            // preparedSeekTo, and starts only if START is the target.
            player.setOnPreparedListener(mp -> {
                if (mp instanceof FollowPlayer) {
                    ((FollowPlayer) mp).setPlaybackSpeed(1 / speed);
                }
                playState = PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                mp.seekTo(preparedSeekTo);
                if (targetState == START) {
                    mp.start();
                    playState = START;
                }
            });
            // Loops from startPosition, not from 0, after the outside listener has run.
            player.setOnCompletionListener(mp -> {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                mp.seekTo(startPosition);
                mp.start();
            });
            player.setVolume(volume, volume);
        }

        try {
            // The rate is set from the current speed before the source on every prepare.
            player.setPlaybackSpeed(1 / speed);
            player.setDataSource(dataPath);
            player.prepareAsync();
            // PREPARING is set only if prepareAsync returns without throwing; otherwise the state
            // becomes IDLE.
            playState = PREPARING;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            playState = IDLE;
        }

        return player;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Needs a non-null player. It adds startPosition and wraps the same way as seekIfReady; for
     * example, offset -300 with startPosition 200 gives -100, which is clamped to 0.
     */
    public void seekRelative(int offset) {
        int tp = (int) (offset + startPosition);
        if (tp < 0) {
            tp = 0;
        }
        if (tp > player.getDuration() && player.getDuration() != startPosition) {
            tp %= (int) (player.getDuration() - startPosition);
        }
        player.seekTo(tp);
    }
}
