/*
 * Presents a pager of videos: it keeps the list the view shows, replaces or extends it as new data
 * arrives, and preloads video urls from the view's current index onward. It also times watching,
 * starting at onResume or startTimer and ending at reportPlayDuration, which sends whole seconds
 * to stats and adds the time to WatchVideoScoreModel; that model calls back onMessage with a
 * reward text for the view. bindView must come before loadVideoList, and loadVideoList must set
 * the list before refreshVideoList or loadMoreVideos edit it.
 */
package com.baidu.nani.videoplay.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.videoplay.contract.VideoListComparator;
import com.baidu.nani.videoplay.contract.VideoListContract;
import com.baidu.nani.videoplay.callback.MessageListener;
import com.baidu.nani.videoplay.model.VideoPlayStatModel;
import com.baidu.nani.videoplay.model.WatchVideoScoreModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoListPresenter implements VideoListContract.VideoListPresenter, MessageListener {
    private VideoListContract.VideoListView view;
    private ArrayList<VideoItemData> videoList;
    private String fromPage;
    private String targetUid;
    private int firstIndex;
    /**
     * 1 means more videos can be fetched; isHasMore tests for exactly 1.
     */
    private int hasMore = 1;
    /**
     * Epoch millis when the current watch interval began; 0 means no interval is running.
     */
    private long playStartTime;
    private WatchVideoScoreModel durationModel;
    private VideoPlayStatModel statsModel;
    private boolean jumpToComment;

    public VideoListPresenter() {
        statsModel = new VideoPlayStatModel();
        // Passes itself as the MessageListener so reward texts from the model arrive in onMessage.
        durationModel = new WatchVideoScoreModel(this);
    }

    @Override
    public void bindView(VideoListContract.VideoListView attachView) {
        this.view = attachView;
    }

    @Override
    public void onResume() {
        playStartTime = System.currentTimeMillis();
        // Restarts timing unconditionally, so any interval not yet reported is dropped.
        durationModel.scheduleRewardCheck();
    }

    @Override
    public void onAttach() {
        reportPlayDuration();
    }

    @Override
    public void onDetach() {
        if (view != null) {
            view.cancelDurationReport();
        }
        if (durationModel != null) {
            durationModel.destroy();
        }
    }

    public void loadVideoList(String uid, String from, ArrayList<VideoItemData> videos, int firstInIndex, int hasMore) {
        this.targetUid = uid;
        this.fromPage = from;
        // The caller's list is kept by reference, so refreshVideoList and loadMoreVideos later
        // edit that same list.
        this.videoList = videos;
        this.firstIndex = firstInIndex;
        // An empty list is reported to the view. A non-empty one is shown and preloading starts
        // from the view's current index.
        if (ListUtils.isListEmpty(videoList) && view != null) {
            view.onEmptyVideoList();
        } else if (view != null) {
            view.showVideoList(videoList, firstInIndex, isFromMainPage());
            preloadVideos();
        }
        this.hasMore = hasMore;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setJumpToComment(boolean jumpToComment) {
        this.jumpToComment = jumpToComment;
    }

    /**
     * Returns true once after setJumpToComment(true) and false from then on, so the jump happens a
     * single time.
     */
    public boolean consumeJumpComment() {
        boolean jump;
        if (jumpToComment) {
            jumpToComment = false;
            jump = true;
        } else {
            jump = false;
        }
        return jump;
    }

    public boolean isJumpToComment() {
        return jumpToComment;
    }

    public void reportPlayDuration() {
        long duration = System.currentTimeMillis() - playStartTime;
        // Only durations in (0, MAX_DURATION] are reported; otherwise nothing is sent and
        // playStartTime is left unchanged.
        if (duration > 0 && duration <= NumberUtils.MAX_DURATION) {
            // Rounded up to whole seconds: 1500 ms gives 2, 1000 ms gives 1, 1 ms gives 1.
            int secs = (int) Math.ceil(duration / 1000.0);
            if (statsModel != null) {
                // The own-page flag is true only when targetUid is non-empty and equals
                // NaniApplication2.getUid().
                statsModel.sendDurationUpdate(secs, VideoPlayStatModel.getPageFrom(fromPage, !StringUtils2.isEmpty(targetUid) ? TextUtils.equals(targetUid, NaniApplication2.getUid()) : false));
            }
            StatsEvent event = new StatsEvent("c12840");
            event.addParam("uid", NaniApplication2.getUid());
            event.addParam("obj_source", VideoPlayStatModel.getPageFrom(fromPage, !StringUtils2.isEmpty(targetUid) ? TextUtils.equals(targetUid, NaniApplication2.getUid()) : false));
            event.addParam("obj_param1", secs);
            StatsReporter.report(event);

            if (durationModel != null) {
                durationModel.accumulateDuration(duration);
            }
            // Marks the timer stopped so startTimer can begin the next interval.
            playStartTime = 0;
        }
    }

    public void startTimer() {
        // Leaves a running interval alone so repeated calls don't shorten it.
        if (playStartTime == 0) {
            playStartTime = System.currentTimeMillis();
        }
    }

    public void onPlayStart() {
        if (view != null) {
            view.onRefreshEnd();
        }
    }

    public void onPlayStop() {
        if (view != null) {
            view.cancelDurationReport();
        }
    }

    public void refreshVideoList(ArrayList<VideoItemData> videoList) {
        if (view != null) {
            // An empty or unchanged refresh leaves the list as it is and only reschedules the
            // duration report.
            if (ListUtils.isListEmpty(videoList)) {
                view.scheduleDurationReport();
            } else {
                boolean isSameList = VideoListComparator.isSameList(this.videoList, videoList);
                if (isSameList) {
                    view.scheduleDurationReport();
                } else {
                    // Replaced in place, keeping the same list object that was passed to
                    // showVideoList.
                    this.videoList.clear();
                    this.videoList.addAll(videoList);
                    view.notifyVideoListChanged();
                    preloadVideos();
                }
            }
        }
    }

    public void loadMoreVideos(ArrayList<VideoItemData> videoList) {
        if (view != null) {
            if (ListUtils.isListEmpty(videoList)) {
                view.scheduleDurationReport();
            } else {
                // New items go after the existing ones, so the indices of videos already shown
                // stay valid.
                this.videoList.addAll(videoList);
                preloadVideos();
                view.notifyVideoListChanged();
            }
        }
    }

    public boolean isFromMainPage() {
        return TextUtils.equals(fromPage, "PLAY_LOAD_FROM_MAIN_PAGE");
    }

    public boolean isCurrentVideo() {
        // False for the community feed; otherwise true when the view is on the item that
        // loadVideoList named as the first one.
        return !"PLAY_LOAD_FROM_COMMUNITY_FEED".equals(fromPage) && view != null && view.getCurrentIndex() == firstIndex;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore == 1;
    }

    /**
     * Hands the video urls from the current position onward, keyed by list index, to the preloader.
     */
    private void preloadVideos() {
        if (view != null) {
            // Read on the calling thread, because the mapping below runs on a worker thread.
            final int currentIndex = view.getCurrentIndex();
            Observable
                    .just(new ArrayList<>(videoList))
                    .map(videoItemData -> {
                        // The copy made above lets the worker iterate a snapshot while videoList
                        // changes. Keys run from currentIndex to the end: index 2 in a list of 5
                        // gives keys 2, 3 and 4.
                        Map<Integer, String> urlMap = new HashMap<>();
                        int size = ListUtils.size(videoItemData);
                        for (int i = currentIndex; i < size; i++) {
                            VideoItemData itemData = videoItemData.get(i);
                            // indexOf gives the first index of an equal item, which is i unless an
                            // earlier item equals this one.
                            int index = videoItemData.indexOf(itemData);
                            urlMap.put(index, itemData.video_url);
                        }
                        return urlMap;
                    })
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            urlMap -> PreloadManager.getInstance().startPreload(urlMap, currentIndex),
                            throwable -> LogUtil.log(throwable));
        }
    }

    @Override
    public void onMessage(String reward) {
        // Empty reward texts are not shown.
        if (view != null && !StringUtils2.isEmpty(reward)) {
            view.showWatchReward(reward);
        }
    }
}
