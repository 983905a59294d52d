/*
 * Loads the device's local videos through LocalVideoLoader on a background executor and delivers
 * the list to the view on the observe scheduler, then starts building thumbnails for the same
 * list. In in-step mode every item first gets the answered video's in-step duration.
 * isItemSelected checks a tapped position against that list and records the chosen item;
 * hasSelection then validates that item's length and file. Only when every check passes does it
 * hand the view a RecordParams built from the constructor arguments and the selection. onDetach
 * disposes pending work and drops the view, and the callbacks check for a null view.
 */
package com.baidu.nani.record.local.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.local.contract.LocalVideoContract;
import com.baidu.nani.record.local.data.RecordParams;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.local.data.RecordArgs;
import com.baidu.nani.record.local.model.LocalVideoLoader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class LocalMediaPresenter implements LocalVideoContract.Presenter {
    private LocalVideoContract.View2 view;
    private LocalVideoLoader model;
    private CompositeDisposable disposables;

    /**
     * Set only by onMediaLoaded; the positions passed to isItemSelected index into this list.
     */
    private List<LocalVideoInfo> mediaList;
    /**
     * The last item accepted by isItemSelected; rejecting a later tap does not clear it, so an
     * earlier choice survives.
     */
    private LocalVideoInfo currentInfo;


    private int pageFrom;
    private String topic;
    private String actId;
    private String topicIsReward;
    private String recordUuid;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private long draftDbId;
    private int recordType;
    private int duration60s;
    /**
     * In-step (duet) mode: the picked video plays beside videoInfo, the video being answered.
     */
    private boolean inStep;

    private VideoInfo videoInfo;
    private ClubData clubData;
    private String clubActType;

    public LocalMediaPresenter(RecordArgs args) {
        this.pageFrom = args.getPageFrom();
        this.topic = args.getTopic();
        this.actId = args.getActId();
        this.topicIsReward = args.getTopicIsReward();
        this.recordUuid = args.getRecordUuid();
        this.musicInfo = args.getMusicInfo();
        this.draftDbId = args.getDraftDbId();
        this.recordType = args.getRecordType();
        this.duration60s = args.get60sDuration();
        this.inStep = args.isVideoType();
        this.videoInfo = args.getVideoInfo();
        this.clubData = args.getClubData();
        this.clubActType = args.getClubActType();

        disposables = new CompositeDisposable();
        model = new LocalVideoLoader();
    }

    @Override
    public void bindView(LocalVideoContract.View2 iView) {
        this.view = iView;
        // The map runs on the executor thread and changes each LocalVideoInfo in place before the
        // view ever sees the list.
        disposables.add(model.loadLocalVideos().map(mediaInfos -> {
            int count = ListUtils.size(mediaInfos);
            for (int i = 0; i < count; i++) {
                adjustDuration(ListUtils.getItem(mediaInfos, i));
            }
            return mediaInfos;
        }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor())).observeOn(SchedulerProvider.getInstance().getObserveScheduler())
                .subscribe(list -> onMediaLoaded(list), throwable -> LogUtil.logError(throwable)));
    }

    private void onMediaLoaded(List<LocalVideoInfo> list) {
        mediaList = list;
        if (view != null) {
            view.onVideoListLoaded(list);
        }

        // Thumbnail work starts only after the list has been handed to the view; its emitted
        // values are discarded and only errors are logged.
        disposables.add(model.buildThumbnails(list).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getObserveScheduler())
                .subscribe(integer -> {

                }, throwable -> LogUtil.logError(throwable)));
    }

    private LocalVideoInfo adjustDuration(LocalVideoInfo mediaInfo) {
        // Outside in-step mode, or without an answered video, items keep their own values;
        // otherwise every item gets the same duration, taken from videoInfo.
        if (inStep && videoInfo != null) {
            mediaInfo.setInStepDuration(videoInfo.getInStepVideoDuration());
        }
        return mediaInfo;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        // clear() disposes the running loads but leaves the CompositeDisposable usable, so
        // bindView can subscribe again later.
        disposables.clear();
        view = null;
    }

    /**
     * Snapshot of the constructor arguments plus the current selection. selectedVideo is null if
     * nothing was chosen.
     */
    private RecordParams buildPageInfo() {
        RecordParams params = new RecordParams();
        params.pageFrom = pageFrom;
        params.topic = topic;
        params.actId = actId;
        params.topicIsReward = topicIsReward;
        params.recordUuid = recordUuid;
        params.musicInfo = musicInfo;
        params.draftDbId = draftDbId;
        params.recordType = recordType;
        params.duration60s = duration60s;
        // An in-step pick starts the duet at once; the activity then needs videoInfo.
        params.autoStart = inStep && videoInfo != null;
        params.videoInfo = videoInfo;
        params.clubData = clubData;
        params.clubActType = clubActType;
        params.selectedVideo = currentInfo;
        return params;
    }


    @Override
    public boolean isItemSelected(int position) {
        boolean canSelect = false;
        LocalVideoInfo info = ListUtils.getItem(mediaList, position);
        if (info != null && view != null) {
            // In in-step mode, length is not checked here, only selectability.
            if (info.isLongEnough() || inStep) {
                if (info.isSelectable()) {
                    canSelect = true;
                    currentInfo = info;
                    view.onVideoInfoReady(info);
                } else {
                    // The in-step duration is in milliseconds and is cut to whole seconds, e.g.
                    // 15000 becomes 15 and is passed to onItemSelected; anything under 1000 gives
                    // 0, so nothing is shown.
                    int duration = (int) (info.getInStepDuration() / 1000L);
                    if (duration > 0) {
                        view.onItemSelected(duration);
                    }
                }
            } else {
                // A video that is too short outside in-step mode is reported through onLoadStart,
                // and nothing is recorded.
                view.onLoadStart();
            }
        }
        return canSelect;
    }

    @Override
    public boolean hasSelection() {
        boolean prepared = false;
        if (view != null && currentInfo != null) {
            // The checks run in order: over 600000 ms (ten minutes), e.g. 600001, gives
            // onLoadEmpty; an empty path or a missing file gives onLoadFailed; under 3000 ms gives
            // onLoadStart. Only an item that passes all four reaches onParamsReady.
            if (currentInfo.getDuration() > 10 * 60 * 1000L) {
                view.onLoadEmpty();
            } else if (TextUtils.isEmpty(currentInfo.getVideoPath())) {
                view.onLoadFailed();
            } else if (!new File(currentInfo.getVideoPath()).exists()) {
                view.onLoadFailed();
            } else if (currentInfo.getDuration() < 3000L) {
                view.onLoadStart();
            } else {
                prepared = true;
                view.onParamsReady(buildPageInfo());
            }
        }

        return prepared;
    }
}
