/*
 * Drives a club detail screen. bindView loads the club homepage and hands its detail and first
 * video page to ClubDetailView; loadClubData requests more pages, and those results arrive through
 * the VideoListCallback methods, which update hasMore. Joining, likes, and the top, cover and
 * delete video operations are thin calls whose results go to the view or to the caller's callback.
 * The presenter also manages inline playback: onAttach finds and pauses the playing list video and
 * remembers its position, and onResume restarts it unless setNeedToResumePlayer(false) skipped one
 * resume. Play and duration statistics go to both VideoPlayStatModel and StatsReporter; view
 * statistics go only to StatsReporter.
 */
package com.baidu.nani.community.detail.presenter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.community.detail.action.ClubDetailView;
import com.baidu.nani.community.detail.club.ClubHomepageRequest;
import com.baidu.nani.community.detail.club.ClubJoinRequest;
import com.baidu.nani.community.detail.club.ClubVideoListRequest;
import com.baidu.nani.community.detail.club.ClubVideoManager;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.event.PlayerEventListener;
import com.baidu.nani.foundation.event.plugin.PlayDurationTimer;
import com.baidu.nani.home.model.VideoListModel;
import com.baidu.nani.videoplay.model.VideoOperationModel;
import com.baidu.nani.videoplay.model.VideoPlayStatModel;

import java.util.List;

public class ClubDetailPresenter implements Presenter, VideoListModel.VideoListCallback {
    private ClubDetailView view;

    private ClubHomepageRequest detailModel;
    private ClubVideoListRequest feedController;
    private ClubJoinRequest applyModel;
    private ClubVideoManager videoDataModel;
    private VideoPlayStatModel statModel;
    private VideoOperationModel videoModel;

    /**
     * Whether more pages exist; it is set from the homepage's has_more and from each list
     * callback, and cleared on empty or error.
     */
    private boolean hasMore;
    /**
     * The video found playing by the last onAttach, or the one restored from the cache; onResume
     * restarts this view.
     */
    private QuickVideoView currentVideoView;
    private ImageView currentPlayButton;
    /**
     * Kept by saveVideoState so a later onAttach that finds nothing playing can still restore the
     * paused video.
     */
    private QuickVideoView cachedVideoView;
    private ImageView cachedPlayButton;
    /**
     * Playback position, in milliseconds as returned by getCurrentPosition, taken at pause and
     * used by the next resume.
     */
    private int seekPosition;
    /**
     * Starts true. setNeedToResumePlayer(false) skips exactly one onResume, which then sets it
     * back to true.
     */
    private boolean needToResumePlayer;
    private String clubId;

    public ClubDetailPresenter(ClubDetailView view) {
        this.view = view;
        detailModel = new ClubHomepageRequest();
        // This presenter is the request's VideoListCallback, so pages it loads come back to
        // onList, onEmpty or onError.
        feedController = new ClubVideoListRequest(this);
        applyModel = new ClubJoinRequest();
        videoModel = new VideoOperationModel();
        videoDataModel = new ClubVideoManager();
        statModel = new VideoPlayStatModel();
        needToResumePlayer = true;
    }

    @Override
    public void bindView(Object vo) {
        // The bound object must be the club id String; any other type fails the cast.
        String clubId = (String) vo;
        this.clubId = clubId;
        detailModel.setClubId(clubId);
        detailModel.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onDetailLoaded((ClubDetailResult.Data) result);
            }

            public void onDetailLoaded(ClubDetailResult.Data data) {
                if (data != null) {
                    // Only the value 1 means more pages exist. The homepage feed is shown as a
                    // refresh, so it replaces any list already on screen.
                    hasMore = data.has_more == 1;
                    view.showClubDetail(data);
                    view.showVideoList(data.video_feed, hasMore, true);
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                view.showMessage(errorCode, errMsg);
            }
        });
    }

    /**
     * On success the view is told to finish refreshing and the join stat is reported; on failure
     * the error goes to the view.
     */
    public void applyForClub(String clubId, String content) {
        if (applyModel != null) {
            applyModel.setApplyArgs(clubId, content);
            applyModel.load(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    view.onRefreshComplete();
                    StatsReporter.report("c13237");
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    view.showMessage(errorCode, errMsg);
                }
            });
        }
    }

    public void loadClubData() {
        if (feedController != null) {
            // Uses the club id stored by bindView, so bindView must run first for the request to
            // target a club.
            feedController.setClubId(clubId);
            feedController.load();
        }
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /**
     * Updates the item locally whatever the server outcome, and sends the like request only for
     * items whose is_private is not "1". For example, agree_num "5" on an item not yet agreed
     * becomes "6" with is_agreed "1". An unparseable count counts as 0, so it becomes "1", or "-1"
     * when un-agreeing.
     */
    public VideoItemData toggleAgree(VideoItemData item) {
        if (item == null || videoModel == null) {
            return item;
        }
        if (!TextUtils.equals("1", item.is_private)) {
            videoModel.agreeVideo(item, null);
        }
        if (item.isAgreed()) {
            item.agree_num = String.valueOf(ParseUtils.parseIntOrDefault(item.agree_num, 0) - 1);
            item.is_agreed = "0";
        } else {
            item.agree_num = String.valueOf(ParseUtils.parseIntOrDefault(item.agree_num, 0) + 1);
            item.is_agreed = "1";
        }
        return item;
    }

    /**
     * These four operations only delegate to ClubVideoManager; the outcome reaches the caller
     * through the given callback.
     */
    public void toggleTopVideo(String clubId, VideoItemData video,
                           ResultCallback callback) {
        videoDataModel.setTopVideo(clubId, video, callback);
    }

    public void toggleActTop(String clubId, String activityId, boolean isActTopVideo,
                                   VideoItemData video, ResultCallback callback) {
        videoDataModel.setTopActivityVideo(clubId, activityId, isActTopVideo, video, callback);
    }

    public void toggleCoverVideo(String clubId, VideoItemData video, ResultCallback callback) {
        videoDataModel.setCoverVideo(clubId, video, callback);
    }

    public void deleteVideo(String clubId, VideoItemData video, ResultCallback callback) {
        videoDataModel.removeVideo(clubId, video, callback);
    }


    @Override
    public void onResume() {
        // Nothing is resumed unless onAttach or the saveVideoState cache left a current video.
        if (currentVideoView == null) {
            return;
        }
        if (currentPlayButton != null) {
            currentPlayButton.setImageResource(R.drawable.btn_feed_stop);
        }
        if (needToResumePlayer) {
            currentVideoView.seekTo(seekPosition);
            currentVideoView.start();
            // The video view's tag holds the adapter position, which is used to fetch the item and
            // report a play stat.
            if (currentVideoView.getTag() instanceof Integer) {
                int position = (Integer) currentVideoView.getTag();
                statVideoPlay(view.getVideoItem(position), true, view.getClubId(), position);
            }
        } else {
            needToResumePlayer = true;
        }
    }

    @Override
    public void onAttach() {
        // Clears and then reassigns currentVideoView, so a video that stopped playing since the
        // last call is forgotten.
        findPlayingVideo();
        if (currentVideoView != null) {
            currentVideoView.pause();
            if (currentPlayButton != null) {
                currentPlayButton.setImageResource(R.drawable.btn_feed_play);
            }
            seekPosition = currentVideoView.getCurrentPosition();

            PlayerEventListener listener = currentVideoView.getBusiness(PlayDurationTimer.class.getName());
            if (listener instanceof PlayDurationTimer) {
                // Elapsed time is reported in whole seconds. For example, 2500 ms reports 2, while
                // 800 ms becomes 0 and statVideoDuration drops it.
                long duration = ((PlayDurationTimer) listener).takeElapsedMillis();
                if (currentVideoView.getTag() instanceof Integer && duration > 0) {
                    int position = (Integer) currentVideoView.getTag();
                    statVideoDuration(view.getVideoItem(position), true, view.getClubId(), position, duration / 1000);
                }
            }

        }
        // fall back to the views kept by saveVideoState()
        if (cachedVideoView != null && currentVideoView == null) {
            // The cached views are used once and then cleared, so they can fill in only one later
            // onAttach.
            currentVideoView = cachedVideoView;
            cachedVideoView = null;
        }
        if (cachedPlayButton != null && currentPlayButton == null) {
            currentPlayButton = cachedPlayButton;
            cachedPlayButton = null;
        }
    }

    /**
     * After onAttach, the views are kept so that a later onAttach that finds nothing playing,
     * because this call already paused it, can still restore them for onResume.
     */
    public void saveVideoState() {
        onAttach();
        cachedVideoView = currentVideoView;
        cachedPlayButton = currentPlayButton;
    }

    @Override
    public void onDetach() {
        // Only the homepage request is released here; the other request and manager objects are
        // left as they are.
        if (detailModel != null) {
            detailModel.destroy();
        }
    }

    @Override
    public void onList(List<VideoItemData> list, boolean hasMore, boolean isRefresh) {
        this.hasMore = hasMore;
        view.showVideoList(list, hasMore, isRefresh);
    }

    /**
     * Both empty and error results stop paging and pass a null list. isFirstPage is passed as the
     * refresh flag, which tells the view whether to replace the list.
     */
    @Override
    public void onEmpty(boolean isFirstPage) {
        hasMore = false;
        view.showVideoList(null, false, isFirstPage);
    }

    @Override
    public void onError(String errorCode, String errMsg, boolean isFirstPage) {
        hasMore = false;
        view.showVideoList(null, false, isFirstPage);
    }

    /**
     * Scans the currently laid-out children and stops at the first whose QuickVideoView is
     * playing, also taking that child's play/pause image.
     */
    private void findPlayingVideo() {
        currentVideoView = null;
        currentPlayButton = null;
        if (view.getRecyclerView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager
                = view.getRecyclerView().getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            if (layoutManager.getChildAt(i) == null) {
                continue;
            }
            View view = layoutManager.getChildAt(i);
            if (view.findViewById(R.id.video_view) instanceof QuickVideoView) {
                QuickVideoView videoView = view
                        .findViewById(R.id.video_view);
                ImageView imageView = layoutManager.getChildAt(i)
                        .findViewById(R.id.img_play_or_pause);
                if (videoView.isPlaying()) {
                    currentVideoView = videoView;
                    currentPlayButton = imageView;
                    return;
                }
            }
        }
    }

    public QuickVideoView getCurrentVideoView() {
        return currentVideoView;
    }

    public void setNeedToResumePlayer(boolean needToResumePlayer) {
        this.needToResumePlayer = needToResumePlayer;
    }

    /**
     * isPicture and from have no effect beyond from reaching getPageLocate. obj_locate is 1-based,
     * so position 0 is reported as 1.
     */
    public void statVideoPlay(VideoItemData videoData, boolean isPicture, String from, int position) {
        if (videoData == null) {
            return;
        }
        if (statModel != null) {
            int pageLocate = getPageLocate(from);
            statModel.sendPlayStat(videoData, pageLocate, 1, position, 1);
        }
        StatsEvent event = new StatsEvent("c12704");
        event.put("tid", videoData.thread_id);
        event.put("uid", NaniApplication2.getUid());
        event.put("obj_locate", position + 1);
        event.put("page_locate", 1);
        if (videoData.other != null) {
            event.put("obj_source", videoData.other.recom_source);
            event.put("obj_param1", videoData.other.recom_weight);
            event.put("ab_tag", videoData.other.ab_tag);
            event.put("extra", videoData.other.recom_extra);
        }
        event.put("obj_param3", 1);
        StatsReporter.report(event);
    }

    /**
     * Same event fields as a play stat but under a different event id, and nothing is sent to
     * VideoPlayStatModel.
     */
    public void statVideoView(VideoItemData videoData, String from, int position) {
        if (videoData == null) {
            return;
        }
        StatsEvent event = new StatsEvent("c12703");
        event.put("tid", videoData.thread_id);
        event.put("uid", NaniApplication2.getUid());
        event.put("obj_locate", position + 1);
        event.put("page_locate", 1);
        if (videoData.other != null) {
            event.put("obj_source", videoData.other.recom_source);
            event.put("obj_param1", videoData.other.recom_weight);
            event.put("ab_tag", videoData.other.ab_tag);
            event.put("extra", videoData.other.recom_extra);
        }
        event.put("obj_param3", 1);
        StatsReporter.report(event);
    }


    /**
     * duration is expected in seconds, as onAttach passes it; a zero duration sends nothing.
     * obj_type repeats the 1-based position.
     */
    public void statVideoDuration(VideoItemData videoData, boolean isPicture, String from, int position,
                                  long duration) {
        if (videoData == null || duration == 0) {
            return;
        }
        if (statModel != null) {
            int pageLocate = getPageLocate(from);
            statModel.sendPlayDuration(videoData, pageLocate, 1, duration, position, 1);
        }
        StatsEvent event = new StatsEvent("c12705");
        event.put("tid", videoData.thread_id);
        event.put("uid", NaniApplication2.getUid());
        event.put("obj_locate", position + 1);
        event.put("obj_type", position + 1);
        event.put("page_locate", 1);
        if (videoData.other != null) {
            event.put("obj_source", videoData.other.recom_source);
            event.put("obj_param1", videoData.other.recom_weight);
            event.put("ab_tag", videoData.other.ab_tag);
            event.put("extra", videoData.other.recom_extra);
        }
        event.put("obj_param3", 1);
        event.put("obj_duration", duration);
        StatsReporter.report(event);
    }

    /**
     * Ignores from and always returns -1, so every stat sent to VideoPlayStatModel carries -1 as
     * its page locate.
     */
    public int getPageLocate(String from) {
        return -1;
    }
}
