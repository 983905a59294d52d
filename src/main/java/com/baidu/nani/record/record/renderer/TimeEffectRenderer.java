/*
 * Applies time effects to video playback: none, a one-second repeat, or reverse play. As soon as
 * it is built it starts preparing reversed copies of the videos in the background. Selecting
 * reverse polls on the main handler until preparation finishes, then swaps in the reversed play
 * list. Leaving reverse swaps the list back, and the seek waits until the player reports the new
 * video. The repeat span is checked against the player position on every GL frame.
 */
package com.baidu.nani.record.record.renderer;

import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.record.editvideo.clip.processor.VideoUtils;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.reverse.ReverseVideoManager;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.data.RectBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * ====================================================
 * 描述:视频时间特效
 * ====================================================
 */
public class TimeEffectRenderer implements SelectTimeEffectView.TimeEffectListener, GlRenderer, CameraViewContracts.PlayerViewListener {

    /**
     * Number of jumps back to the span start before playback is let past the span end.
     */
    public static int MAX_REPEAT_COUNT = 2;

    private RecordContract.VideoPlayerContract dataSource;

    private TimeEffectPlaybackListener playbackListener; // 反向监听
    private TimeEffectChangeListener changeListener; // 时间特效改变监听

    private boolean reversing; // 正在反向处理中
    /**
     * Set by onStop and cleared by onResume; the reverse polling task stops when it sees true.
     */
    private boolean ended;

    private BaseEffect currentEffect; // 当前特效
    private int repeatCount; // 循环次数（只用作重复特效使用）
    /**
     * Set together with seekPosition just before setPlayList and run once in onVideoSelected,
     * because a seek is only useful once the new list is loaded.
     */
    private boolean pendingSeek;
    private int seekPosition;

    // 是否可以反向
    private boolean reverseReady = false;
    /**
     * True when preparation finished with at least one failure. reverseReady is then true as well,
     * so the two flags must be read together.
     */
    private boolean reverseFailed = false;

    public TimeEffectRenderer(RecordContract.VideoPlayerContract dataSource) {
        this.dataSource = dataSource;

        // 监听播放器回调
        this.dataSource.setVideoListener(this);

        // A single source takes priority over the play list and is wrapped as one entry that runs
        // from 0 to its full length.
        if (!TextUtils.isEmpty(this.dataSource.getSource())) {
            List<VideoPlayData> videoPlayDataList = new ArrayList<>();
            videoPlayDataList.add(new VideoPlayData(dataSource.getSource(), 0,
                    VideoUtils.getVideoDurationMs(dataSource.getSource()), true));
            preloadVideos(videoPlayDataList);
        } else if (!ListUtils.isListEmpty(this.dataSource.getPlayList())) {
            preloadVideos(this.dataSource.getPlayList());
        }
    }

    public void setPlaybackListener(TimeEffectPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setChangeListener(TimeEffectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public boolean isReversing() {
        return reversing;
    }

    public BaseEffect getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(BaseEffect currentEffect) {
        this.currentEffect = currentEffect;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public void onResume() {
        this.ended = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        this.ended = true;
    }

    @Override
    public void initPrograms(FullScreenDrawer extDrawer, FullScreenDrawer texDrawer) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

    }

    @Override
    public void drawFrame(int textureId, float[] matrix) {
        try {
            int position = (int)dataSource.getCurrentPosition();
            BaseEffect effect = getCurrentEffect();
            if (effect != null) {
                switch (effect.effectType) {
                    case TIME_REPEAT:
                        // 循环
                        if (Math.abs(effect.endTime - position) < 100 && effect.endTime >= position) {
                            // 可能seek不准，存在误差，增加循环错误机制校正
                            if (repeatCount < MAX_REPEAT_COUNT) {
                                repeatCount++;
                                dataSource.seekTo(effect.startTime);
                                // After a seek made while paused, pausePlayback is called so the
                                // player stays paused.
                                if (!dataSource.isPlayingNow()) {
                                    dataSource.pausePlayback();
                                }
                            }
                        } else {
                            if (effect.endTime < position) {
                                // 已越过循环区间，重置次数
                                repeatCount = 0;
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {

    }

    @Override
    public void onEffectSelected(BaseEffect baseEffect) {
        if (baseEffect == null || dataSource == null) {
            return;
        }

        BaseEffect timeEffectNow = getCurrentEffect();
        // Playback is started before every branch; several branches pause again after seeking.
        dataSource.startPlayback();
        switch (baseEffect.effectType) {
            case NO:
                reversing = false;
                currentEffect = null;
                // Undoes reverse play by swapping the list back. The seek to 0 waits for
                // onVideoSelected.
                boolean reversePlayNow = timeEffectNow != null && timeEffectNow.effectType == EffectType.TIME_REVERSE;
                if (reversePlayNow) {
                    // 需要做复原处理
                    seekPosition = 0;
                    pendingSeek = true;
                    List<VideoPlayData> playData = VideoPlayData.reversePlayDataList(dataSource.getPlayList(), false);
                    dataSource.setPlayList(playData);
                } else {
                    dataSource.seekTo(0);
                    dataSource.pausePlayback();
                }
                if (changeListener != null) {
                    changeListener.onEffectChanged(baseEffect, reversePlayNow);
                }
                break;
            case TIME_REPEAT:
                reversing = false;
                int offset = (int)dataSource.getCurrentPosition();
                boolean reversePlayNow1 = timeEffectNow != null && timeEffectNow.effectType == EffectType.TIME_REVERSE;
                if (reversePlayNow1) {
                    // Maps the reversed position back to the original timeline: with duration
                    // 10000, a position of 3000 becomes 7000.
                    offset = (int)(dataSource.getDuration() - offset);
                    // 需要做复原处理
                    if (Math.abs(offset - dataSource.getDuration()) < 1100) {
                        // 距结尾不足1.1s时前移，保证可循环1s
                        offset = (int)dataSource.getDuration() - 1100;
                    }
                    // For example, with duration 10000 an offset of 9500 is moved to 8900, giving
                    // the span 8900 to 9900.
                    baseEffect.startTime = offset;
                    // The span is clamped so it never ends past the duration.
                    baseEffect.endTime = Math.min(offset + 1000, (int)dataSource.getDuration());
                    currentEffect = baseEffect;
                    seekPosition = offset;
                    pendingSeek = true;
                    List<VideoPlayData> playData = VideoPlayData.reversePlayDataList(dataSource.getPlayList(), false);
                    dataSource.setPlayList(playData);
                } else {
                    if (Math.abs(offset - (int)dataSource.getDuration()) < 1100) {
                        // 距结尾不足1.1s时前移，保证可循环1s
                        offset = (int)dataSource.getDuration() - 1100;
                    }
                    baseEffect.startTime = offset;
                    baseEffect.endTime = Math.min(offset + 1000, (int)dataSource.getDuration());
                    currentEffect = baseEffect;
                    dataSource.seekTo(offset);
                    dataSource.pausePlayback();
                }
                if (changeListener != null) {
                    changeListener.onEffectChanged(baseEffect, reversePlayNow1);
                }
                break;
            case TIME_REVERSE:
                // Reverse is already active, so selecting it again only restarts from the
                // beginning.
                if (timeEffectNow != null && timeEffectNow.effectType == EffectType.TIME_REVERSE) {
                    dataSource.startPlayback();
                    dataSource.seekTo(0);
                    dataSource.pausePlayback();
                } else {
                    // 未反向
                    if (!reversing) {
                        reversing = true;
                        // The waiting notice is shown only while preparation is unfinished or has
                        // failed. After a failure, preparation runs once more.
                        if (!reverseReady || reverseFailed) {
                            // 提醒
                            if (playbackListener != null) {
                                playbackListener.onReverseStart();
                            }
                            if (reverseFailed) {
                                // 重加载一次
                                preloadVideos(dataSource.getPlayList());
                            }
                        }

                        // Polls every 100 ms on the main handler until preparation finishes. It
                        // stops after onStop, clearing reversing and ending the notice, and also
                        // ends the notice if another effect cleared reversing in the meantime.
                        Runnable endWaitTask = new Runnable() {
                            @Override
                            public void run() {
                                if (ended) {
                                    reversing = false;
                                    if (playbackListener != null) {
                                        playbackListener.onReverseEnd();
                                    }
                                    return;
                                }

                                if (!reversing) {
                                    if (playbackListener != null) {
                                        playbackListener.onReverseEnd();
                                    }
                                    return;
                                }

                                // When preparation has finished: on success the whole video is
                                // reversed; on failure a toast is shown and the current effect is
                                // kept.
                                if (reverseReady) {
                                    reversing = false;
                                    if (playbackListener != null) {
                                        playbackListener.onReverseEnd();
                                    }

                                    if (!reverseFailed) {
                                        // Reverse covers the whole video, from 0 to the duration.
                                        baseEffect.startTime = 0;
                                        baseEffect.endTime = (int)dataSource.getDuration();
                                        currentEffect = baseEffect;
                                        seekPosition = 0;
                                        pendingSeek = true;
                                        List<VideoPlayData> playData = VideoPlayData.reversePlayDataList(dataSource.getPlayList(), true);
                                        dataSource.setPlayList(playData);
                                        // 之前没有反放,需要跳变
                                        boolean isReversePlay = timeEffectNow == null || timeEffectNow.effectType != EffectType.TIME_REVERSE;
                                        if (changeListener != null) {
                                            changeListener.onEffectChanged(baseEffect, isReversePlay);
                                        }
                                    } else {
                                        ToastUtil.showShortToast(NaniApplication2.getInstance(), R.string.reverse_video_error);
                                    }
                                } else {
                                    MainHandler.getInstance().postDelayed(this, 100);
                                }
                            }
                        };
                        // The first check runs on the main thread's next turn; further checks
                        // follow every 100 ms.
                        MainHandler.getInstance().post(endWaitTask);
                    } else {
                        // 正在反向处理中，不重置循环次数
                        return;
                    }
                }
                break;
        }

        // Every selection that gets here resets the repeat count; only the branch that is already
        // reversing returns early and skips it.
        repeatCount = 0;
    }

    /**
     * Starts one background task per video and counts results on a latch. The flags are set only
     * when the last task finishes. With an empty list no task runs, and both flags stay false.
     */
    private void preloadVideos(final List<VideoPlayData> videos) {
        // 反向
        final CountDownLatch latch = new CountDownLatch(videos.size());
        final AtomicInteger successCount = new AtomicInteger(0);
        // Both flags are cleared before the tasks start, so a waiting reverse selection keeps
        // polling until the new results arrive.
        this.reverseReady = false;
        this.reverseFailed = false;
        for (VideoPlayData playData : videos) {
            new BdAsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return ReverseVideoManager.getInstance().prepareReverseVideo(playData.videoPath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // A null or false result counts as a failure.
                    if (aBoolean != null && aBoolean) {
                        successCount.incrementAndGet();
                    }

                    latch.countDown();
                    if (latch.getCount() == 0) {
                        // 所有数据处理完毕
                        if (successCount.get() == videos.size()) {
                            // 成功
                            reverseReady = true;
                            reverseFailed = false;
                        } else {
                            // A failure still marks preparation ready, so the polling task stops
                            // and shows the error instead of waiting forever.
                            reverseReady = true;
                            reverseFailed = true;
                            long availableStorage = FileUtils.getAvailableStorageSize();
                            // The storage toast appears only below 200 * 1024 * 1024 = 209,715,200
                            // bytes free.
                            if (availableStorage < 200 * 1024 * 1024) {
                                // 空间不足
                                ToastUtil.showShortToast(NaniApplication2.getInstance(), R.string.has_not_enough_sdcard_size);
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onVideoSelected(MediaPlayer2 mediaPlayer) {
        // Runs the pending seek once, after the player reports the video from the new play list,
        // then pauses there.
        if (pendingSeek) {
            dataSource.seekTo(seekPosition);
            dataSource.pausePlayback();
            pendingSeek = false;
        }
    }

    @Override
    public void onVideoProgress(MediaPlayer2 mediaPlayer, int percent) {

    }

    @Override
    public void onVideoCompleted(MediaPlayer2 mediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer2 mediaPlayer, int width, int height) {

    }

    @Override
    public void onVideoResized(int width, int height) {

    }

    public interface TimeEffectChangeListener {
        void onEffectChanged(BaseEffect baseEffect, boolean fromReverse);
    }

    public interface TimeEffectPlaybackListener {
        void onReverseStart();

        void onReverseEnd();
    }
}
