/*
 * Drives a video recording screen by reading launch arguments into fields, connecting a camera and
 * recorder to the view, and tracking the total length of the recorded segments. It moves an
 * integer status through registered listeners so that the rest of the screen can react to each
 * change. bindView must run before the other callbacks, because it creates the camera, the
 * recorder and the listener list that later methods use. A segment starts in beginRecord, which
 * sets the recording flag and a fresh output path. It ends in stopRecord, which adds the segment's
 * length and works out the status again from the new total. Once there is enough footage,
 * handleStorage checks free space and runs mergeVideo in the background, and the merged result
 * becomes the RecordSessionData handed to the view.
 */
package com.baidu.nani.record.record.presenter;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.RecordTimeInfo;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.faceunity.encoder.VideoEncoder;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.record.util.VideoMerger;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.presenter2.RecordContract.CameraContract;
import com.baidu.nani.record.record.presenter2.CameraFactory;
import com.baidu.nani.record.record.presenter2.CameraStateListener;
import com.baidu.nani.record.record.contract.RecordContract;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.record.listener.RecordStatusListener.RecordStatusCondition;
import com.baidu.nani.record.record.data.CameraState;
import com.baidu.nani.record.record.data.RecordArgsParser;
import com.baidu.nani.record.record.data.RecordResult;
import com.baidu.nani.record.record.data.RecordSessionData;
import com.baidu.nani.record.record.recorder.RecorderFactory;
import com.baidu.nani.record.widget.RecordGuideAndDialogTogether;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the encoder listener, both view contracts and the dialog listener, so the
 * view, the recorder and the dialogs all call back into the same state.
 */
public class RecordPresenter implements VideoEncoder.FaceUnityListener, VideoEncoder.FaceUnityErrorListener,
        RecordContract.RecordSurfaceView, RecordContract.RecordCameraView,
        RecordGuideAndDialogTogether.DialogActionListener {

    /**
     * Draft restored from an earlier session; null means a fresh recording, and several restore
     * steps and onQuitConfirmed branch on it.
     */
    private VideoRecordBox recordBox;
    private VideoExtraData extraData;
    /**
     * 最长录制时长 单位毫秒 默认15s
     */
    private int maxDuration = 15 * 1000;
    /**
     * 入口来源
     */
    private int objLocate = 0;
    /**
     * Activity type from the arguments, sent on only as stepRecordType in the next page's session
     * data.
     */
    private int entrance = 0;
    /**
     * 录制状态
     */
    private volatile int status = 1;
    /**
     * 录制视频时长(单位ms)
     */
    private int videoLength;
    /**
     * 经过比例之后录制视频时长(单位ms)
     */
    private int videoTrueLength = 0;
    /**
     * Holds the reward flag from the arguments and is sent on as topicReward; setRecordListener
     * can replace it.
     */
    private String tempFileKey;
    /**
     * Holds the topic from the arguments and is sent on as topic.
     */
    private String tempDirPath;
    /**
     * Holds the act id from the arguments and is sent on as actId.
     */
    private String tempFileName;
    /**
     * Follow-video mode; when set, maxDuration becomes inStepDuration, and timer and mute are
     * turned off.
     */
    private boolean inStepMode;
    /**
     * 声音
     */
    private CloudMusicResult.MusicTagList.MusicInfo music;
    /**
     * 拍摄最长时间
     */
    private int inStepDuration;
    /**
     * 拍摄源视频id
     */
    private String joinTid;
    private String inStepVideoPath;
    /**
     * 定时器
     */
    private boolean timerEnabled;
    /**
     * Taken from isSwitchable and sent on as canSwitchRecordType.
     */
    private boolean muteEnabled;
    /**
     * Session uuid; temporary and merged files are created in its directory, and getSurfaceName
     * returns it.
     */
    private String workDir;
    /**
     * 上一页传过来的贴纸
     */
    private StickerItem sticker;
    /**
     * 上一页传过来的美颜
     */
    private EffectItem<BeautyLevel> beauty;
    /**
     * 上一页传过来的滤镜
     */
    private EffectItem<FilterValue> filter;
    /**
     * 俱乐部传递过来的数据
     */
    private ClubData club;
    /**
     * 俱乐部传过来的页面类型 进入编辑页需要
     */
    private String pageTag;

    /**
     * Wall-clock start of the current segment, set in beginRecord and set again in
     * onRecordStarted; appendSegment subtracts it from the stop time.
     */
    private long recordStartTime;
    /**
     * Set when a segment that is too short gets dropped close to the maximum length;
     * consumeLastRecordFailed reads it once and clears it.
     */
    private boolean lastRecordFailed;

    /**
     * Created in bindView and given to the view through setClipSegments; dispatchStatus notifies
     * every entry present at dispatch time.
     */
    private List<RecordStatusListener> statusListeners;
    private CameraContract camera;
    private RecordCameraController recorder;
    private RecordContract.RecordViewActions view;
    private VideoInfo inStepVideoInfo;
    /**
     * Pairs each beginRecord with a single stopRecord, so repeated starts or stops are ignored.
     */
    private boolean recording;

    public RecordPresenter(RecordArgsParser analyser) {
        recordBox = analyser.getVideoRecordBox();
        extraData = analyser.getVideoExtraData();
        maxDuration = analyser.getRecordDuration();
        objLocate = analyser.getPageFrom();
        tempDirPath = analyser.getTopic();
        tempFileName = analyser.getActId();
        tempFileKey = analyser.getRewardFlag();
        entrance = analyser.getActivityType();
        inStepMode = analyser.isSpecialVideoType();
        joinTid = analyser.getJoinVideoTid();
        timerEnabled = analyser.isVideoRecordType();
        muteEnabled = analyser.isSwitchable();
        music = analyser.getMusicInfo();
        sticker = analyser.getStickerItem();
        beauty = analyser.getBeautyEffect();
        filter = analyser.getFilterEffect();
        inStepVideoPath = analyser.getFollowVideoPath();
        inStepDuration = analyser.getFollowRecordDuration();
        workDir = analyser.getUuid();
        club = analyser.getClubData();
        pageTag = analyser.getClubActType();
        // In follow mode, for example, inStepDuration 30000 replaces the default 15000, and the
        // check below then turns off timer and mute.
        maxDuration = inStepMode ? inStepDuration : maxDuration;
        // Below API 17, timer, mute and follow mode are all turned off, but maxDuration keeps any
        // follow duration already copied above.
        if (!ResourceUtil.hasApi17) {
            timerEnabled = false;
            muteEnabled = false;
            inStepMode = false;
            inStepVideoPath = null;
        }
        // 录制超过15s的不显示定时器
        if (inStepMode || maxDuration > 15000) {
            timerEnabled = false;
            muteEnabled = false;
        }
        // Reports entry to the page, tagged with the source from the arguments.
        StatsReporter.report(new StatsEvent("c12751").addParam("obj_locate", objLocate));
    }

    // ///////////////////////////////activity///////////////////////
    @Override
    public void bindView(RecordContract.RecordViewActions iView) {
        view = iView;
        // Camera id comes from shared preferences and defaults to 0 when nothing is stored.
        camera = CameraFactory.create(view.getRecordInfo(),
                SharedPrefManager.getInstance().getInt("key_camera_id", 0));
        view.hideProgress();
        List<CameraStateListener> list = view.getTimelineItems();
        // Each timeline item returned by the view is registered for camera state changes.
        for (CameraStateListener listener : list) {
            camera.addCameraStateListener(listener);
        }
        // Must come after camera creation, because the recorder factory is given the camera.
        initRecorder();
        // The cast requires the recorder from RecorderFactory to implement FollowRhythmMusicHost;
        // otherwise it throws ClassCastException.
        view.setRecordViewListener((FollowRhythmMusicHost) recorder);
        statusListeners = new ArrayList<>();
        view.setClipSegments(statusListeners);
        // Runs before addClip and the restore steps because getRecordDuration reads the
        // videoTrueLength set here.
        restoreRecordLength();
        view.startRecording();
        view.addClip(inStepVideoPath, inStepMode, getRecordDuration());
        initViewState();
        applyMusicOnce();
        restoreEffects();
        // Sets status from the restored duration without notifying anyone; the notifyStatus at the
        // end of bindView broadcasts it.
        restoreRecordState();
        applyEffectsOnce();
        applyTimerState();
        initJoinVideo();
        applyMaxDuration();
        view.setRecordEnabled(timerEnabled);
        notifyStatus(status);
    }

    /**
     * 还原录制段落时长
     */
    private void restoreRecordLength() {
        // Only the last segment's time info is used, because appendSegment stores running totals;
        // for cumulative segments of 2000 then 5000 ms, videoLength becomes 5000. If the last
        // entry is null or has no time info, both fields stay as they were.
        if (recordBox != null && !ListUtils.isListEmpty(recordBox.getRecordVideoList())) {
            for (int i = 0; i < recordBox.getRecordVideoList().size(); i++) {
                VideoRecordInfo info = recordBox.getRecordVideoList().get(i);
                if (info != null && info.getRecordTimeInfo() != null) {
                    // 最后一刀
                    if (i == recordBox.getRecordVideoList().size() - 1) {
                        videoLength = info.getRecordTimeInfo().videoLength;
                        videoTrueLength = info.getRecordTimeInfo().videoTrueLength;
                    }
                }
            }
        }
    }

    private void initRecorder() {
        recorder = RecorderFactory.create(camera);
        recorder.setFaceUnityErrorListener(this);
        recorder.setFaceUnityListener(this);
    }

    /**
     * 设置最大录制时长
     */
    private void applyMaxDuration() {
        view.setRecordMode(maxDuration);
    }

    /**
     * 初始化view
     */
    private void initViewState() {
        // A count is the list size only when the first entry is present; for example, filters
        // ["a","b"] give 2, while ["","b"] give 0.
        int stickerCount = 0;
        int filterCount = 0;
        if (extraData != null) {
            if (!ListUtils.isListEmpty(extraData.mStickerItemList) &&
                    ListUtils.getItem(extraData.mStickerItemList, 0) != null) {
                stickerCount = extraData.mStickerItemList.size();
            }
            if (!ListUtils.isListEmpty(extraData.mFilterList) &&
                    !StringUtils2.isEmpty(extraData.mFilterList.get(0))) {
                filterCount = ListUtils.size(extraData.mFilterList);
            }
        }
        view.prepareRecord(inStepVideoPath, stickerCount, filterCount, maxDuration, inStepMode);
    }

    /**
     * 应用从上一页面恢复的效果
     */
    private void restoreEffects() {
        if (extraData != null) {
            view.restoreEffects(extraData.mStickerItemList, extraData.mFilterList);
        }
    }


    /**
     * 恢复录制状态
     */
    private void restoreRecordState() {
        if (recordBox != null) {
            if (!ListUtils.isListEmpty(recordBox.getRecordVideoList())) {
                for (int i = 0; i < recordBox.getRecordVideoList().size(); i++) {
                    VideoRecordInfo info = recordBox.getRecordVideoList().get(i);
                    if (info != null && info.getRecordTimeInfo() != null) {
                        // Replays each stored segment into the effect view so that its clip list
                        // matches the draft.
                        view.getEffectView().setRecordInfo(info.getRecordTimeInfo(), info);
                    }
                }
            }

            view.setControlsVisible(recordBox.isFilterIconChoosed(), recordBox.isStickerIconChoosed());
            view.setZoomRatio(recordBox.getSpeed());
            // Effects are cleared before the draft's beauty, filter, sticker and speed lists are
            // applied, so earlier selections do not carry over.
            view.getEffectView().resetEffects();

            if (!ListUtils.isListEmpty(recordBox.getChoosedBeautyList())) {
                view.getEffectView().setBeautyItems(recordBox.getChoosedBeautyList());
            }
            if (!ListUtils.isListEmpty(recordBox.getChoosedFilterList())) {
                EffectItem<FilterValue> filterItem;
                List<EffectItem<FilterValue>> filterList = new ArrayList<>();
                // The draft keeps filter values as strings, so each one is wrapped in a
                // FilterValue; null entries are skipped.
                for (EffectItem<String> item : recordBox.getChoosedFilterList()) {
                    if (item != null) {
                        filterItem = new EffectItem<>(item.getType(),
                                item.getName(),
                                new FilterValue(item.getValue()),
                                item.getCoverId());
                        filterList.add(filterItem);
                        // Called inside the loop with the growing list, so the last call carries
                        // every converted item.
                        view.getEffectView().setFilterItems(filterList);
                    }
                }

            }
            if (!ListUtils.isListEmpty(recordBox.getChoosedStickerList())) {
                view.getEffectView().setStickerItems(recordBox.getChoosedStickerList());
            }
            if (!ListUtils.isListEmpty(recordBox.getChoosedSpeedList())) {
                view.getEffectView().setEffectPaths(recordBox.getChoosedSpeedList());
            }
            // 如果时长大于等于3秒
            if (getRecordDuration() >= 3000) {
                status = 3;
                //如果时长大于0秒
            } else if (getRecordDuration() > 0) {
                status = 2;
                //如果时长等于0秒
            } else {
                status = 1;
            }
        }
    }

    private void applyEffectsOnce() {
        view.applyEffects(sticker, beauty, filter);
        // 避免被重复应用
        sticker = null;
        beauty = null;
        filter = null;
    }

    private void applyMusicOnce() {
        view.setMusicWithOffset(music, maxDuration);
        // Cleared so that the passed-in music is applied only once.
        music = null;
    }

    /**
     * 应用定时拍摄按钮状态
     */
    private void applyTimerState() {
        if (timerEnabled) {
            StatsReporter.reportKey("c13098");
        }
        view.updateControls(timerEnabled, muteEnabled, maxDuration, false);
    }

    private void initJoinVideo() {
        if (inStepMode) {
            // Builds the follow-video info that buildNextPageInfo sends on as videoInfo.
            inStepVideoInfo = new VideoInfo();
            inStepVideoInfo.setInStepVideoDuration(inStepDuration);
            inStepVideoInfo.setInStepVideoPath(inStepVideoPath);
            inStepVideoInfo.setJoinVideoTid(joinTid);
            view.stopRecording();
        }
    }

    @Override
    public void onResume() {
        camera.onResume();
        // Status 13 is set while a merge runs; on resume it is recomputed from the recorded
        // duration.
        if (status == 13) {
            refreshRecordStatus();
        }
    }

    @Override
    public void onAttach() {
        // Pauses the camera and releases the view's recording resources.
        camera.onPause();
        view.releaseRecord();
    }

    @Override
    public void onDetach() {
        // Null checks allow detach to happen even if bindView never ran.
        if (camera != null) {
            camera.onStop();
        }
        if (view != null) {
            view.releaseRecord();
        }
    }

    /**
     * 更新话题与活动参数
     */
    @Override
    public void setRecordListener(RecordArgsParser analyser) {
        // The values are replaced only when the new topic is non-empty; act id and reward flag
        // then change together, even if they are empty.
        if (!StringUtils2.isEmpty(analyser.getTopic())) {
            tempDirPath = analyser.getTopic();
            tempFileName = analyser.getActId();
            tempFileKey = analyser.getRewardFlag();
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        // Needs the recorder from bindView; it then reads the draft's video size for the picture
        // size.
        recorder.setPreviewSize(width, height);
        extractMediaInfo();
    }

    /**
     * 获取视频宽高
     */
    private void extractMediaInfo() {
        if (recordBox != null) {
            // Reads the first draft segment's dimensions on the shared executor and applies them
            // on the app scheduler. With no first segment, an empty path is passed to
            // getVideoInfoByPath, and any error is only logged.
            Observable.just(recordBox).map(new Function<VideoRecordBox, String>() {
                @Override
                public String apply(VideoRecordBox box) {
                    if (box != null && ListUtils.getItem(box.getRecordVideoList(), 0) != null) {
                        return ListUtils.getItem(box.getRecordVideoList(), 0).getVideoPath();
                    } else {
                        return "";
                    }
                }
            }).map(new Function<String, LocalVideoInfo>() {
                @Override
                public LocalVideoInfo apply(String path) {
                    return LocalMediaUtils.getVideoInfoByPath(path);
                }
            }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().getScheduler())
                    .subscribe(new Consumer<LocalVideoInfo>() {
                        @Override
                        public void accept(LocalVideoInfo videoInfo) {
                            setMediaSize(videoInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtil.logException(throwable);
                        }
                    });
        }
    }

    private void setMediaSize(LocalVideoInfo videoInfo) {
        // A null result leaves the picture size as it was.
        if (videoInfo != null) {
            recorder.setPictureSize(videoInfo.getWidth(), videoInfo.getHeight());
        }
    }

    /**
     * 获取当前录制时长(ms)
     */
    @Override
    public long getRecordDuration() {
        // This is the speed-adjusted total, not wall-clock time; status thresholds and merge
        // checks all use it.
        return videoTrueLength;
    }

    @Override
    public void resetSurface() {
        // Turns the timer flag on, reports the stat and pushes the new state to the view.
        timerEnabled = true;
        StatsReporter.reportKey("c13098");
        view.updateControls(timerEnabled, muteEnabled, maxDuration, false);
        view.setRecordEnabled(timerEnabled);
    }

    @Override
    public void disableTimer(boolean showToast) {
        // When the effect view reports isEffectEnabled, the timer is turned off; otherwise the
        // view's recording is paused.
        if (view.getEffectView().isEffectEnabled()) {
            timerEnabled = false;
            view.updateControls(timerEnabled, muteEnabled, maxDuration, showToast);
            view.setRecordEnabled(timerEnabled);
        } else {
            view.pauseRecording();
        }
    }

    @Override
    public boolean isSurfaceReady() {
        // Returns the follow-mode flag.
        return inStepMode;
    }

    @Override
    public void refreshRecordStatus() {
        // Uses the same thresholds as restoreRecordState, but also notifies listeners.
        if (getRecordDuration() >= 3000) {
            status = 3;
        } else if (getRecordDuration() > 0) {
            status = 2;
        } else {
            status = 1;
        }
        notifyStatus(status);
    }

    @Override
    public RecordCameraController getCameraController() {
        return recorder;
    }

    @Override
    public void setSurfaceEnabled(boolean isPressed) {
        // Both this method and startPreview start a segment with status 6; only this one passes a
        // caller flag, which ends up in condition.isInStepVideo.
        beginRecord(6, isPressed);
    }

    @Override
    public void startPreview() {
        beginRecord(6, false);
    }

    private RecordCameraController beginRecord(int status, boolean isPressed) {
        // The parameter status hides the field; dispatchStatus is what writes the field. Returns
        // null when a segment is already running.
        if (recording) {
            return null;
        }
        // Provisional start time; onRecordStarted replaces it once the recorder reports that
        // recording has actually begun.
        recordStartTime = System.currentTimeMillis();
        RecordStatusCondition condition = new RecordStatusCondition(getRecordDuration());
        condition.isInStepVideo = isPressed;
        dispatchStatus(status, condition);
        recording = true;
        // Each segment gets its own timestamped file, so segments do not overwrite one another.
        recorder.setFilterPath(createTempPath());
        return recorder;
    }

    @Override
    public void stopRecord() {
        if (!recording) {
            return;
        }
        // Cleared first so that a repeated call returns early instead of adding the same segment
        // twice.
        recording = false;
        // Status 10 goes out before the segment is added; ShadowImagePresenter uses it to mark a
        // pending image reload.
        notifyStatus(10);
        String path = recorder.getRecordPath();
        // 计算时长与收尾工作
        appendSegment(path, recorder.getZoomLevel());
        refreshRecordStatus();
    }

    /**
     * 设置录制状态
     */
    private void notifyStatus(int status) {
        dispatchStatus(status, new RecordStatusCondition(getRecordDuration()));
    }

    private void dispatchStatus(int status, RecordStatusCondition condition) {
        // The field is updated even when there are no listeners. The size is read before the loop,
        // so listeners added during dispatch are not called this round.
        this.status = status;
        if (!ListUtils.isListEmpty(statusListeners)) {
            int size = ListUtils.size(statusListeners);
            for (int i = 0; i < size; i++) {
                RecordStatusListener listener = statusListeners.get(i);
                listener.onStatusChanged(this.status, condition);
            }
        }
    }

    private String createTempPath() {
        // Produces paths of the form rec_tmp_<millis>.mp4 in the session directory.
        return FileUtils.getUuidDir(workDir) + "rec_tmp_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * 计算时长并添加片段
     */
    private boolean appendSegment(String path, float speed) {
        // Cleared on every call, so only the latest segment's outcome counts.
        lastRecordFailed = false;
        // A missing or empty output file adds no time.
        if (StringUtils2.isEmpty(path) || !FileUtils.isFileExists(path)) {
            return false;
        }

        long timestamp = System.currentTimeMillis();
        long duration = timestamp - recordStartTime;
        // Segments of 300 ms or less are dropped, as are segments with no view or effect view, or
        // where the effect view's getCurrentFilterIndex equals videoLength plus duration.
        if (view == null || duration <= 300 || view.getEffectView() == null
                || view.getEffectView().getCurrentFilterIndex() == videoLength + duration) {
            // For example, with maxDuration 15000, 14800 ms already recorded and a 200 ms segment,
            // the gap of 200 is under 300, so the flag is set.
            if (duration <= 300 && Math.abs(maxDuration - getRecordDuration()) < 300) {
                lastRecordFailed = true;
            }
            return false;
        }

        videoLength += duration;
        // The wall time is divided by speed; 2000 ms at speed 2.0 adds 1000, and 2000 ms at 0.5
        // adds 4000. The int conversion truncates, and a speed of 0 makes the quotient infinite,
        // which converts to Integer.MAX_VALUE.
        videoTrueLength += duration / speed;

        // Running totals are stored here, which restoreRecordLength relies on when it reads only
        // the last segment.
        RecordTimeInfo info = new RecordTimeInfo(videoLength, videoTrueLength, speed);
        VideoRecordInfo recordInfo = new VideoRecordInfo();
        recordInfo.setVideoPath(path);
        recordInfo.setRecordTimeInfo(info);
        view.getEffectView().setRecordInfo(info, recordInfo);
        return true;
    }

    @Override
    public void onRecordStarted() {
        // Ignored unless beginRecord started this segment and status is still 6.
        if (status != 6 || !recording) {
            return;
        }
        // Statuses 7 then 8 go out in that order; ShadowImagePresenter clears its image on 7.
        notifyStatus(7);
        notifyStatus(8);
        // Restarts the clock so that a segment's duration is counted from the recorder's actual
        // start.
        recordStartTime = System.currentTimeMillis();
    }

    private void mergeVideo() {
        new BdAsyncTask<Void, Void, RecordResult>() {
            @Override
            protected RecordResult doInBackground(Void... params) {
                // Makes onProgressUpdate call view.setFlashEnabled(true) on the UI thread before
                // the merge work starts.
                publishProgress();
                if (view == null || view.getEffectView() == null || recorder == null) {
                    // A missing view, effect view or recorder returns null, which onPostExecute
                    // treats as failure.
                    return null;
                }
                String finalPath = createJoinPath();
                String origin = null;
                if (view != null) {
                    origin = view.getRecordPath();
                }
                // Merges all recorded segment infos and stickers, together with the view's record
                // path, into a new file at finalPath.
                return new RecordResult(VideoMerger.mergeRecordingsV2(recorder, view.getEffectView().getRecordInfos(),
                        view.getEffectView().getStickerList(),
                        origin, finalPath), finalPath);
            }

            @Override
            protected void onPostExecute(RecordResult result) {
                super.onPostExecute(result);
                if (view != null) {
                    view.setFlashEnabled(false);
                    // Success requires a result code of 0; only then is session data with the
                    // merged path handed to the view.
                    boolean succeed = (result != null && result.multimediaResult != null
                            && result.multimediaResult.code == 0);
                    view.setBeautyEnabled(succeed);
                    if (succeed) {
                        view.setRecordStateListener(buildNextPageInfo(result.finalPath));
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                if (view != null) {
                    view.setFlashEnabled(true);
                }
            }
        }.execute();
    }

    private RecordSessionData buildNextPageInfo(String path) {
        // getRecordEventListener calls this with a null path, so the data describes the session
        // without a merged file.
        RecordSessionData data = new RecordSessionData();
        data.pageFrom = objLocate;
        data.videoPath = path;
        data.recordExtra = extraData;
        data.videoInfo = inStepVideoInfo;
        data.isReplication = timerEnabled;
        data.canSwitchRecordType = muteEnabled;
        data.isStepVideo = inStepMode;
        data.videoDuration = getRecordDuration();
        data.maxRecordDuration = maxDuration;
        data.topic = tempDirPath;
        data.topicReward = tempFileKey;
        data.actId = tempFileName;
        data.stepRecordType = entrance;
        data.draft = recordBox;
        data.recordExtra = extraData;
        data.followVideoPath = inStepVideoPath;
        data.uuid = workDir;
        data.videoWidth = recorder.getCameraId();
        data.videoHeight = recorder.getCameraCount();
        data.clubData = club;
        data.clubActType = pageTag;
        return data;
    }

    private String createJoinPath() {
        // Produces paths of the form f_<millis>.mp4 in the session directory.
        return FileUtils.getUuidDir(workDir) + "f_" + System.currentTimeMillis() + ".mp4";
    }

    private boolean isPausedState() {
        // Status 4 is set by unlockSurface.
        return status == 4;
    }

    @Override
    public void pauseSurface() {
        // Follow mode merges only once the maximum is reached; normal mode merges from 3000 ms on,
        // and otherwise hides the bottom layout.
        if (inStepMode) {
            if (getRecordDuration() < maxDuration) {
                // Converts milliseconds to whole seconds; 15500 gives 15, and anything under 1000
                // gives 0, in which case no call is made.
                int duration = ParseUtils.parseIntOrDefault(String.valueOf(maxDuration / 1000), 0);
                if (duration > 0 && view != null) {
                    view.setMaxDuration(duration);
                }
            } else {
                handleStorage();
                StatsReporter.report(new StatsEvent("c12767"));
            }
        } else {
            if (getRecordDuration() >= 3000) {
                handleStorage();
                StatsReporter.report(new StatsEvent("c12767"));
            } else if (view != null) {
                view.hideBottomLayout();
            }
        }
    }

    public void handleStorage() {
        // Status 13 means a merge is already running, so a second merge is not started.
        if (status == 13) {
            return;
        }
        // 剩余空间不足200M
        if (FileUtils.getAvailableStorageSize() < 209715200L) {
            // 存储空间不足
            view.resetRecord();
            refreshRecordStatus();
        } else {
            // Status 13 is set before the merge so that a re-entry returns early; onResume
            // recomputes it afterwards.
            notifyStatus(13);
            mergeVideo();
        }
    }

    /**
     * 删除最后一段视频
     */
    @Override
    public void resumeSurface() {
        // Works in two steps: the first call sends status 9, and a second call while status is
        // still 9 deletes the last segment.
        if (status != 9) {
            notifyStatus(9);
        } else {
            // 删除视频操作
            view.getEffectView().clearEffects();
            // If the effect view reports isEffectEnabled after clearing, all lengths return to 0
            // and status goes to 1. Otherwise both lengths are read back from the effect view.
            if (view.getEffectView().isEffectEnabled()) {
                videoTrueLength = 0;
                videoLength = 0;
                // Status 11 goes out first; ShadowImagePresenter reloads its image on it.
                notifyStatus(11);
                notifyStatus(1);
            } else {
                videoTrueLength = view.getEffectView().getCurrentStickerIndex();
                videoLength = view.getEffectView().getCurrentFilterIndex();
                notifyStatus(11);
                refreshRecordStatus();
            }
        }
    }

    @Override
    public boolean isPreviewing() {
        // Returns true except when the effect view's isEffectEnabled is true in a state that is
        // neither paused nor recording.
        boolean doubleTapped = true;
        // From the paused state this sends 5, then recomputes status from the duration.
        if (isPausedState()) {
            notifyStatus(5);
            refreshRecordStatus();
        } else if (status != 7) {
            // While status is 8 or 6, the current segment is stopped; status 7 falls through the
            // outer check and does nothing.
            if (status == 8 || status == 6 || status == 7) {
                stopRecord();
            } else {
                if (!view.getEffectView().isEffectEnabled()) {
                    view.showBottomLayout();
                } else {
                    doubleTapped = false;
                }
            }
        }
        return doubleTapped;
    }

    @Override
    public void unlockSurface() {
        notifyStatus(4);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public RecordSessionData getRecordEventListener() {
        // Returns session data without a merged video path.
        return buildNextPageInfo(null);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        camera.setPreviewTexture(surfaceTexture);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        camera.setPreviewDisplay(surfaceHolder);
    }

    @Override
    public String getSurfaceName() {
        return workDir;
    }

    @Override
    public void onClearConfirmed() {
        // Status 12 clears the overlay image; the lengths are then zeroed, so status becomes 1,
        // and disableTimer runs without a toast.
        notifyStatus(12);
        videoTrueLength = 0;
        videoLength = 0;
        refreshRecordStatus();
        disableTimer(false);
    }

    @Override
    public void onQuitConfirmed() {
        // Status 12 goes out only when there is no draft.
        if (recordBox == null) {
            notifyStatus(12);
        }
        videoTrueLength = 0;
        videoLength = 0;
        refreshRecordStatus();
        view.hideEffectLayout();
    }

    @Override
    public void onStopped() {
        // Goes on to merge when getBeautyLevelIndex is 100 or more, or when the last segment
        // failed near the maximum. Because of short-circuiting, the flag is read and cleared only
        // when the index is below 100.
        if (view.getEffectView().getBeautyLevelIndex() < 100
                && !consumeLastRecordFailed()) {
            return;
        }
        handleStorage();
    }

    private boolean consumeLastRecordFailed() {
        // Read-and-clear; for example, with maxDuration 15000 and 14850 recorded, a set flag
        // returns true because the gap of 150 is under 300.
        boolean lastRecordFailed = this.lastRecordFailed;
        this.lastRecordFailed = false;
        return Math.abs(maxDuration - getRecordDuration()) < 300 && lastRecordFailed;
    }


    @Override
    public int getPreviewWidth() {
        return camera.getCameraId();
    }

    @Override
    public CameraState getVideoConfig() {
        // The flash state is read before toggling, so the returned flag is the opposite of the old
        // state.
        boolean isFlashOn = camera.isFlashOn();
        camera.toggleFlash();
        return new CameraState(camera.isFrontCamera(), !isFlashOn);
    }

    /**
     * 点击对焦
     *
     * @param focusWidth 预览宽
     * @param focusHeight 预览高
     * @param fx 焦点X坐标
     * @param fy 焦点Y坐标
     */
    @Override
    public void setPreviewArea(int focusWidth, int focusHeight, int fx, int fy) {
        camera.focusAt(focusWidth, focusHeight, fx, fy);
    }

    /**
     * 缩放
     *
     * @param delta 缩放的差值
     */
    @Override
    public void setCameraFacing(int delta) {
        camera.zoomBy(delta);
    }

    @Override
    public int getVideoRotation() {
        // Switches the camera and returns the integer that switchCamera reports.
        return camera.switchCamera();
    }
}
