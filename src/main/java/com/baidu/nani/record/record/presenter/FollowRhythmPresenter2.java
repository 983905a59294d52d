/*
 * Keeps a music player in step with a follow-rhythm scroll view during recording. Scroll and
 * end-time events from the view seek the player, offset by the clip start time, whenever the music
 * runs ahead of the scroll. When a scroll finishes, the view is moved back to the music position.
 * bindView must run first, because most methods call the bound view without a null check. The
 * player is acquired lazily from the RecordEngineProvider and then reused. Picking music starts a
 * download and a background waveform extraction, and the samples are pushed to the view each time
 * it becomes visible.
 */
package com.baidu.nani.record.record.presenter;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.meida.AudioFormatUtils;
import com.baidu.nani.record.music.FollowRhythmLayout;
import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.record.contract.MusicFollowContract;
import com.baidu.nani.record.record.presenter2.PlayerBridge;
import com.baidu.nani.record.record.listener.RecordStatusListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FollowRhythmPresenter2 implements FollowRhythmLayout.OnFollowRhythmMusicChangedListener, FollowRhythmLayout.OnFollowRhythmVisibleListener, MusicFollowContract.FollowRhythmFinishListener, MusicFollowContract.FollowRhythmView, RecordStatusListener {

    /**
     * Bound in bindView; receives every rhythm display call such as seekRhythm, setRhythmData and
     * setVideoEndTime.
     */
    private MusicFollowContract.FollowRhythmPresenter view;

    private PlayerBridge player;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    /**
     * Same unit as musicInfo.duration * 1000; starts at 15000 and is forwarded to the view by
     * setMaxRecordingDuration.
     */
    private int maxRecordingDuration = 15 * 1000;
    /**
     * Last value from setRhythmProgress, 0 to 100; refreshWaveform scales it, e.g. 50 with a 15000
     * maximum gives 7500.
     */
    private int progress;
    private boolean followEnabled;
    private MusicFollowContract.FollowRhythmStopListener reachPointListener;
    private MusicFollowContract.FollowRhythmTimeListener musicListener;
    private FollowRhythmLayout.OnFollowRhythmVisibleListener visibleListener;
    /**
     * Number of times a track shorter than the maximum duration has looped; it lets a music
     * position be mapped onto recording time.
     */
    private int repeatCount;
    private String uuid;
    private RecordEngineProvider dataSourceCallback;
    private List<Short> waveform;
    /**
     * Recorded duration from the latest status change; seekTo never moves the music to a point
     * before it.
     */
    private long currentPosition;
    private boolean isPlaying;
    private boolean visible;
    /**
     * Latest recording status; only used to pick the obj_locate stats value (1 when the status is
     * 1, otherwise 2).
     */
    private int status;

    public FollowRhythmPresenter2(RecordEngineProvider dataSourceCallback, String uuid) {
        this.uuid = uuid;
        this.dataSourceCallback = dataSourceCallback;
        waveform = new ArrayList<>();
    }

    /**
     * Registers this object for the view's music-change and visibility callbacks, so those events
     * drive the rest of the class.
     */
    @Override
    public void bindView(MusicFollowContract.FollowRhythmPresenter view) {
        this.view = view;
        this.view.setUUID(uuid);
        this.view.setOnFollowRhythmMusicChangedListener(this);
        this.view.setOnFollowRhythmVisibleListener(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        if (view != null)
            view.startFollowRhythm();
    }

    /**
     * Acquires the player at most once; it stays null when no provider was given, which is why
     * callers check player before use.
     */
    private void prepareMusicPlayer() {
        if (player == null && (dataSourceCallback != null)) {
            player = dataSourceCallback.acquireMusicPlayer();
            // Each completion counts one more loop, but only for an unclipped track (clip start 0)
            // shorter than the maximum, and only while the view reports the rhythm ready.
            player.setOnCompletionListener(mp -> {
                if (musicInfo == null || view == null || !view.isRhythmReady())
                    return;
                // Prefers the measured realDuration and falls back to duration * 1000 when it is
                // 0, e.g. duration 10 gives 10000.
                if ((musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000) < getMaxRecordingDuration() && musicInfo.clip_start_time == 0) {
                    repeatCount++;
                }
            });
            // Stores the measured length so later loop and speed checks use it instead of the
            // metadata value.
            player.setOnPreparedListener(mp -> {
                if (mp != null && mp.getDuration() != 0 && musicInfo != null)
                    musicInfo.realDuration = mp.getDuration();
            });
        }
    }

    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        this.maxRecordingDuration = maxRecordingDuration;
        view.setMaxRecordingDuration(maxRecordingDuration);
    }

    private int getMaxRecordingDuration() {
        return maxRecordingDuration;
    }

    @Override
    public void setSpeed(float speed) {
        view.setSpeed(speed);
    }

    /**
     * Lag check: with clip start 2000 and the player at 9000, the music is at 7000. A scroll at
     * 6000 is behind it, so the music is moved to the recorded duration and repeatCount is reset.
     */
    @Override
    public void onPositionChanged(long currentPosition) {
        isPlaying = true;
        //保证只要有播放，就一定有播放器播放音乐
        prepareMusicPlayer();
        if (player != null && musicInfo != null) {
            if (currentPosition < (player.getCurrentPosition() - musicInfo.clip_start_time)) {
                //lag 当前音乐时间已经大于滚动条时间，因此跳转滚动条时间
                seekTo(this.currentPosition, true);
                if (musicListener != null)
                    musicListener.onClipStart(this.currentPosition);
            }
        }
    }

    @Override
    public void onEndTimeChanged(long currentPosition) {
        isPlaying = false;
        if (musicInfo != null) {
            long duration = (musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000);
            // Example: duration 4000, end time 15000, recorded 10000. Then 13000 is not earlier
            // than 10000, so repeatCount = 13000 / 4000 = 3. With recorded 14000 it would be 15000
            // / 4000 = 3.
            if (duration < getMaxRecordingDuration()) {   //如果音乐时长小于最长录制时长
                if (view.getVideoEndTime() - 2000 < this.currentPosition) {  //回退两秒后的位置早于已录制时长，则按完整结束位置计算重复次数
                    repeatCount = (int) (view.getVideoEndTime() / duration);
                } else {    //否则按回退两秒后的位置计算重复次数
                    repeatCount = (int) ((view.getVideoEndTime() - 2000) / duration);
                }
            }
        }

        // Assigns the parameter, not the field; seekTo still raises it to the recorded duration if
        // it falls below.
        currentPosition = view.getVideoEndTime() - 2000;
        seekTo(currentPosition, false);    //提前两秒回滚滚动条
        if (musicListener != null) {
            musicListener.onClipEnd(currentPosition);
        }
        StatsReporter.report(new StatsEvent("c13031").addParam("obj_locate", status == 1 ? 1 : 2));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Acts only on a real change, so repeated calls with the same value do nothing.
        if (this.visible != visible) {
            this.visible = visible;
            if (!visible) {
                isPlaying = false;
                view.startFollowRhythm();
                //隐藏的时候需要激活音乐播放器
                prepareMusicPlayer();
                player.onAttach();
            }
            //如果有额外监听则通知额外监听
            if (visibleListener != null)
                visibleListener.onVisibilityChanged(visible);

            // Runs after the extra listener is notified, so the waveform and player are refreshed
            // last.
            if (visible) {
                refreshWaveform();
            }
        }
    }

    @Override
    public void setRhythmMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        //用户选择的音乐不会被贴纸带来的音乐替换
        if (this.musicInfo == null || this.musicInfo.isChoosedBySticker || musicInfo == null || !musicInfo.isChoosedBySticker) {
            if (this.musicInfo == null || !this.musicInfo.equals(musicInfo)) {
                this.musicInfo = musicInfo;
                loadWaveform();
            }
        }
    }

    @Override
    public void setRhythmVisible(boolean visible) {
        this.followEnabled = visible;
        this.view.setFollowRhythmEnabled(visible);
    }

    private void refreshWaveform() {
        //数值[0,100]
        int currentPosition = (int) ((progress / 100.0f) * getMaxRecordingDuration());
        // When the progress position is at or past the pause point, the pause point is moved to
        // the maximum duration.
        if (currentPosition >= view.getVideoEndTime()) {  //如果当前视频位置大于暂停位置 则将暂停位置设置顶部
            view.setVideoEndTime(getMaxRecordingDuration());
        }
        prepareMusicPlayer();
        if (musicInfo != null && (player != null)) {
            player.setMusic(musicInfo, true);
            float speed = 1.0f;
            // A short track is stretched across the whole recording, e.g. 15000 / (5 * 1000) =
            // 3.0.
            if (musicInfo != null && musicInfo.duration * 1000 < getMaxRecordingDuration()) {
                speed = (float) getMaxRecordingDuration() / (float) (musicInfo.duration * 1000);
            }
            view.setRhythmData(waveform, speed, this.currentPosition);
        } else
            view.prepareFollowRhythm("", 0, 0, this.currentPosition);

        //如果可以跟拍则移动跟拍
        if (followEnabled)
            seekTo(0, true);
    }

    @Override
    public void setRhythmProgress(int progress) {//[0,100]
        this.progress = progress;
        // Example: progress 80 with a 15000 maximum gives 12000; an end time of 12000 or less
        // notifies the stop listener.
        int currentPosition = (int) ((progress / 100.0f) * getMaxRecordingDuration());
        if (currentPosition >= view.getVideoEndTime()) {
            if (reachPointListener != null)
                reachPointListener.onRhythmStopped();
        }
    }

    @Override
    public void setRhythmStopListener(MusicFollowContract.FollowRhythmStopListener reachPointListener) {
        this.reachPointListener = reachPointListener;
    }

    @Override
    public void setRhythmTimeListener(MusicFollowContract.FollowRhythmTimeListener musicListener) {
        this.musicListener = musicListener;
    }

    @Override
    public void setRhythmVisibleListener(FollowRhythmLayout.OnFollowRhythmVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    /**
     * Music position is player position minus clip start, plus repeatCount * duration. With clip
     * 0, duration 4000, player 1000 and two loops, that is 9000. At or below the recorded
     * duration, the music is moved to the recorded duration and the count reset. The result is
     * capped at the maximum, and the music is moved back again if it reaches the end time. The
     * view then scrolls to the result.
     */
    @Override
    public void onRhythmFinished() {
        //保证存在音乐播放器
        prepareMusicPlayer();
        if (view == null || musicInfo == null || player == null) {
            view.startFollowRhythm();
            return;
        }
        if (isPlaying && view.getCurrentPauseTime() < (player.getCurrentPosition() - musicInfo.clip_start_time)) {
            //lag 当前音乐时间已经大于滚动条时间，因此跳转滚动条时间
            player.seekTo(musicInfo.clip_start_time + currentPosition);
            if (musicListener != null)
                musicListener.onClipStart(musicInfo.clip_start_time + currentPosition);
        }

        //如果有音乐播放点则滚动到音乐播放点
        long currentMusicPosition = player.getCurrentPosition() - musicInfo.clip_start_time;
        long duration = 0;
        if (musicInfo != null)
            duration = (musicInfo.realDuration != 0 ? musicInfo.realDuration : musicInfo.duration * 1000);
        //当前滚动但repeat没有记录值，记录一下
        if (repeatCount == 0 && (currentPosition / duration) > 0)
            repeatCount = (int) (currentPosition / duration);

        //加上重复播放的时长
        currentMusicPosition = currentMusicPosition + repeatCount * duration;

        if (currentMusicPosition <= currentPosition) {
            currentMusicPosition = currentPosition;
            player.seekTo(musicInfo.clip_start_time + currentPosition);
            repeatCount = 0;

            if (musicListener != null)
                musicListener.onClipStart(musicInfo.clip_start_time + currentPosition);
        }

        //如果大于最大录制时间，就等于最大录制时间
        if (currentMusicPosition > getMaxRecordingDuration()) {
            currentMusicPosition = getMaxRecordingDuration();
        }

        if (currentMusicPosition >= view.getVideoEndTime()) {
            player.seekTo(musicInfo.clip_start_time + currentPosition);
            repeatCount = 0;

            if (musicListener != null)
                musicListener.onClipStart(musicInfo.clip_start_time + currentPosition);
        }

        view.seekRhythm(currentMusicPosition);
    }


    /**
     * Downloads the track, extracts samples on the executor and swaps them into waveform on the
     * observe scheduler. Download errors and cancels leave the old samples in place.
     */
    private void loadWaveform() {
        if (musicInfo == null)
            return;
        //先从网络拿到path
        DownloadManager.getInstance().download(musicInfo.resource, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String url, String filePath, int progress) {
            }

            @Override
            public void onSuccess(String url, String filePath) {
                //成功下载完成之后从本地拿数据
                if (musicInfo == null)
                    return;
                // Samples cover the window from the clip start for the maximum recording duration.
                Observable.create(new WaveformSubscriber(filePath, uuid, musicInfo.clip_start_time, getMaxRecordingDuration())).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                        .observeOn(SchedulerProvider.getInstance().getObserveOnScheduler()).subscribe(shorts -> {
                    waveform.clear();
                    ListUtils.addAllIfNotEmpty(waveform, shorts);
                }, throwable -> LogUtil.logException(throwable));
            }

            @Override
            public void onError(String url, String filePath, Throwable throwable) {

            }

            @Override
            public void onCancel(String url, String filePath) {

            }
        });
    }


    /**
     * 跳转音乐至视频的指定位置
     *
     * @param currentPosition 视频位置
     */
    private void seekTo(long currentPosition, boolean resetReapeatTimes) {
        if (resetReapeatTimes)
            repeatCount = 0;

        if (currentPosition < this.currentPosition)
            currentPosition = this.currentPosition;

        //跳转音乐位置
        prepareMusicPlayer();
        if (player != null && musicInfo != null) {
            player.seekTo(musicInfo.clip_start_time + currentPosition);
        }
        view.setFollowRhythmFinishListener(this);
    }

    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        // Stores the status and recorded duration that the seek and stats logic read; status 10
        // also resets the end time to the maximum.
        this.status = status;
        currentPosition = condition.duration;
        if (status == 10) {
            view.setVideoEndTime(getMaxRecordingDuration());
        }
    }

    /**
     * 声波解析工具
     */
    private class WaveformSubscriber implements ObservableOnSubscribe<List<Short>> {
        private final String filePath;
        private final String uuid;
        private final long startTime;
        private final long duration;

        public WaveformSubscriber(String filePath, String uuid, long startTime, long duration) {
            this.filePath = filePath;
            this.uuid = uuid;
            this.startTime = startTime;
            this.duration = duration;
        }


        @Override
        public void subscribe(ObservableEmitter<List<Short>> e) throws Exception {
            try {
                List<Short> temp = new ArrayList<>();
                AudioFormatUtils.extractWaveform(filePath, uuid, startTime, startTime + duration, false, temp);
                e.onNext(temp);
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
                LogUtil.logException(ex);
            }
        }


    }
}
