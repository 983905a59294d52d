/*
 * Holds one video item and connects a video play view to the model objects that act on it. User
 * actions such as praise, follow, share, delete, visibility change, report, vote and unlike are
 * sent to a model, and the result comes back to a callback that updates the shared item and then
 * tells the view. requestVideoInfo fetches fresh details, and its callback replaces the held item,
 * keeps a few local fields, and starts playback. loadResources downloads images and an animation
 * configured by the feature switch, reads each file on a background task and passes the result to
 * the view. The stats methods report play-view, play and duration events. onDetach destroys the
 * models, while release only cancels requests and clears subscriptions.
 */
package com.baidu.nani.videoplay.presenter;

import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.SpringItemData;
import com.baidu.nani.corelib.interactdialog.request.PlayDurationRequest;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.request.FollowLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.request.TypedLoader;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.home.HomeScoreTips;
import com.baidu.nani.videoplay.contract.VideoPlayInfoContract;
import com.baidu.nani.videoplay.model.VideoInfoResult;
import com.baidu.nani.videoplay.model.VideoOperationModel;
import com.baidu.nani.videoplay.model.VideoPlayStatModel;
import com.baidu.nani.videoplay.model.VideoShareModel;
import com.baidu.nani.videoplay.model.VideoVoteModel;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class VideoPlayPresenterImpl implements VideoPlayInfoContract.VideoPlayInfoPresenter {
    /**
     * Stored by setPostData and returned by getPostData; nothing else here reads it.
     */
    private PostItemData postData;
    /**
     * Runs the server operations: info fetch, agree, delete, visibility, complain and unlike.
     * onDetach destroys it and release only cancels its requests. Every caller checks it for null
     * before use.
     */
    private VideoOperationModel videoModel = new VideoOperationModel();
    /**
     * Created on the first followAuthor call and reused by later calls.
     */
    private FollowLoader followHelper;
    /**
     * requestVideoInfo calls load(null) on it right after each video info fetch.
     */
    private TypedLoader requestQueue = new TypedLoader(1);
    /**
     * Sends the play and duration stats and is destroyed in onDetach.
     */
    private VideoPlayStatModel statsModel = new VideoPlayStatModel();
    /**
     * Created on the first shareVideo call, so it can still be null in onDetach, which checks for
     * that.
     */
    private VideoShareModel shareModel;
    /**
     * Receives the thread id and played duration from sendVideoDuration.
     */
    private PlayDurationRequest durationRequest = new PlayDurationRequest();
    /**
     * Cleared by both onDetach and release.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Can be null before bindView or setView, so most callbacks check it before use.
     */
    private VideoPlayInfoContract.VideoPlayInfoView view;
    /**
     * Created on the first voteFor call and reused after that.
     */
    private VideoVoteModel voteModel;
    /**
     * The item this presenter works on. handleVideoInfo replaces it, and praise, share count,
     * follow, comment count and visibility changes update it in place. Getters return it or fall
     * back to a default when it is null.
     */
    private VideoItemData videoData;
    /**
     * Passed to fetchVideoInfo by requestVideoInfo on every fetch.
     */
    private ResultCallback<VideoInfoResult> videoInfoCallback = new ResultCallback<VideoInfoResult>() {
        @Override
        public void onSuccess(VideoInfoResult result) {
            handleVideoInfo(result);
        }

        @Override
        public void onFailure(String errorCode, String errMsg) {
            if (view != null) {
                // Error code "110003" shows the server message as a toast. Any other failure
                // passes the video_url already held to onVideoInfoFailed, or "" when there is no item.
                if (TextUtils.equals("110003", errorCode)) {
                    view.showToast(errMsg);
                } else {
                    if (videoData != null) {
                        view.onVideoInfoFailed(videoData.video_url);
                    } else {
                        view.onVideoInfoFailed("");
                    }
                }
            }
        }

        // Applies a fetched video info result to the held item and starts playback with it.
        public void handleVideoInfo(VideoInfoResult result) {
            // A result for a different thread is dropped, so an answer that arrives after
            // setVideoData switched items cannot overwrite the new item. A result with an empty
            // video_url is also dropped, because it has nothing to play.
            if (view == null ||
                    result == null ||
                    result.mVideoData == null ||
                    videoData == null ||
                    !TextUtils.equals(result.mVideoData.thread_id, videoData.thread_id) ||
                    StringUtils2.isEmpty(result.mVideoData.video_url)) {
                return;
            }
            // Posts envelope 150 when the item being replaced had no author_info. The check runs
            // before the replacement, so it looks at the old item.
            if (videoData != null && videoData.author_info == null) {
                TbEvent.post(Envelope.obtain(150));
            }
            // The old item's other, timeObtainData, logId and page are carried onto the fetched
            // item, which then becomes videoData. other is kept even when the fetched item had its
            // own value.
            VideoItemData.Other other = videoData == null ? null : videoData.other;
            result.mVideoData.timeObtainData = videoData.timeObtainData;
            result.mVideoData.logId = videoData.logId;
            result.mVideoData.page = videoData.page;
            videoData = result.mVideoData;
            videoData.other = other;
            // Marks the item as coming from a fetch; isFromVideoInfo() reads this flag.
            videoData.isFromVideoInfo = true;

            // Playback restarts with the fetched URL and size, and isRetry is false.
            view.playVideo(result.mVideoData.video_url, result.mVideoData.thread_id, result.mVideoData.video_width, result.mVideoData.video_height, false);
            view.showVideoItem(videoData);
            view.showVideoInfo(result);
            view.updateVideoItem(videoData);
        }
    };

    @Override
    public void bindView(Object obj) {
        setView((VideoPlayInfoContract.VideoPlayInfoView) obj);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDetach() {
        // Each model is destroyed but the field keeps its reference. shareModel and voteModel stay
        // null if share or vote was never used.
        if (videoModel != null) {
            videoModel.destroy();
        }
        if (statsModel != null) {
            statsModel.destroy();
        }
        if (shareModel != null) {
            shareModel.destroy();
        }
        if (voteModel != null) {
            voteModel.destroy();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void setVideoData(VideoItemData videoData) {
        // Replaces the item without notifying the view. A view that is already bound only sees the
        // new item on the next call that passes it.
        this.videoData = videoData;
    }

    public void setView(VideoPlayInfoContract.VideoPlayInfoView view) {
        // The held item is shown at once, so an item set with setVideoData before this call
        // appears immediately. If none is set, null is passed to showVideoItem.
        this.view = view;
        this.view.showVideoItem(videoData);
    }

    public void setPostData(PostItemData data) {
        postData = data;
    }

    public PostItemData getPostData() {
        return postData;
    }

    public void loadVideo(boolean isRetry) {
        // Plays the held URL only when there is a view, an item and a non-empty URL. isRetry is
        // passed through unchanged.
        if (view != null && videoData != null && !StringUtils2.isEmpty(videoData.video_url)) {
            view.playVideo(videoData.video_url, videoData.thread_id, videoData.video_width, videoData.video_height, isRetry);
        }
    }

    public void requestVideoInfo(boolean canShowPaster) {
        // Sends thread_id, video_log_id and the author's user_id, or "" when the item has no
        // author_info. The answer arrives at videoInfoCallback.
        if (videoData != null && videoModel != null) {
            videoModel.fetchVideoInfo(videoData.thread_id, videoData.video_log_id, videoData.author_info != null ? videoData.author_info.user_id : "", canShowPaster, videoInfoCallback);
            requestQueue.load(null);
        }
    }

    public boolean isCurrentUserAuthor() {
        return isAuthorOf(videoData);
    }

    public static boolean isAuthorOf(VideoItemData videoItemData) {
        // True only when a logged-in uid is non-empty and equals the author's user_id. An empty
        // uid gives false even if user_id is also empty.
        return !StringUtils2.isEmpty(NaniApplication2.getUid()) && videoItemData != null && videoItemData.author_info != null && NaniApplication2.getUid().equals(videoItemData.author_info.user_id);
    }

    public void followAuthor() {
        if (videoData != null && videoData.author_info != null) {
            if (followHelper == null) {
                followHelper = new FollowLoader();
            }
            // Operation type 1 is used when the author is already followed (is_follow "1"),
            // otherwise 0. The author's user_name and the string "3" go to follow, and the result
            // arrives at followCallback.
            followHelper.setOperationType("1".equals(videoData.author_info.is_follow) ? 1 : 0);
            followHelper.follow(videoData.author_info.user_name, followCallback, "3");
        }
    }

    /**
     * Flips the praise state locally right away and returns the same item. A server agree request
     * is sent only when the video is not private. When there is no item or no videoModel, the item
     * is returned unchanged, which can be null.
     */
    public VideoItemData praiseVideo(int type) {
        if (videoData != null && videoModel != null) {
            if (!TextUtils.equals("1", videoData.is_private)) {
                // PraiseCallback captures the view as it is now, not a later one.
                videoModel.agreeVideo(videoData, new PraiseCallback(type, view));
            }
            // isPraised reads the state before the flip. For example, agree_num "12" with
            // is_agreed "1" becomes "11" with "0", and "12" with "0" becomes "13" with "1". An
            // unparsable count counts as 0, so it becomes "-1" or "1".
            if (isPraised()) {
                videoData.agree_num = String.valueOf(ParseUtils.parseIntOrDefault(videoData.agree_num, 0) - 1);
                videoData.is_agreed = "0";
            } else {
                videoData.agree_num = String.valueOf(ParseUtils.parseIntOrDefault(videoData.agree_num, 0) + 1);
                videoData.is_agreed = "1";
            }
        }
        return videoData;
    }

    public void shareVideo() {
        if (videoData != null && videoModel != null) {
            if (shareModel == null) {
                shareModel = new VideoShareModel();
            }
            // Only the thread id is sent. A failure is ignored, with no message to the view.
            shareModel.shareVideo(videoData.thread_id, new ResultCallback<BaseEntityWrapper>() {
                @Override
                public void onSuccess(BaseEntityWrapper result) {
                    handleResult(result);
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                }

                public void handleResult(BaseEntityWrapper result) {
                    // The view gets the raw result. A positive score either posts envelope 132,
                    // when HomeScoreTips says to show tips, or shows a toast built from the score
                    // template, the share label and the score. In both cases key_has_new_score is
                    // stored as true. A score of 0 or less only shows the plain share_success
                    // toast.
                    view.onShareResult(result);
                    if (result.getScore() > 0) {
                        if (HomeScoreTips.shouldShowTips()) {
                            TbEvent.post(Envelope.obtain(132));
                        } else {
                            ToastUtil.showShortToast(NaniApplication2.getInstance(), String.format(ResourceUtil.getStringById(R.string.score_toast_tips), ResourceUtil.getStringById(R.string.share), result.getScore()));
                        }
                        SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
                    } else {
                        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.share_success);
                    }
                }
            });
        }
    }

    public void deleteVideo() {
        if (videoData != null && videoModel != null) {
            // The result goes to deleteCallback, which tells the view on success and shows the
            // error message on failure.
            videoModel.deleteVideo(videoData, deleteCallback);
        }
    }

    public void makePublic() {
        if (videoData != null && videoModel != null) {
            // The result goes to publicCallback, which sets is_private to "0" only after the
            // server succeeds.
            videoModel.setVideoPublic(videoData, publicCallback);
        }
    }

    public void makePrivate() {
        if (videoData != null && videoModel != null) {
            // The result goes to privateCallback, which sets is_private to "1" only after the
            // server succeeds.
            videoModel.setVideoPrivate(videoData, privateCallback);
        }
    }

    public void reportVideo(int categoryId) {
        if (videoData != null && videoModel != null) {
            // Sends the item with the chosen category id. On success the view's onReported runs;
            // on failure the server message is shown.
            videoModel.complainVideo(videoData, categoryId, new ResultCallback<BaseEntityWrapper>() {
                @Override
                public void onSuccess(BaseEntityWrapper result) {
                    handleResult(result);
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    if (view != null) {
                        view.showOperationError(errMsg);
                    }
                }

                public void handleResult(BaseEntityWrapper result) {
                    if (view != null) {
                        view.onReported();
                    }
                }
            });
        }
    }

    // Downloads the praise animation and button images configured by the feature switch and hands them to the view.
    public void loadResources() {
        SpringItemData data = FeatureSwitchManager.getInstance().getSpringItemData();
        // Nothing is downloaded unless isOpen is 1 and both praiseAnimation and praiseBtn are
        // non-empty. doublePraise and unPraiseBtn are not checked and go to download as they are.
        if (data == null || data.isOpen != 1 || StringUtils2.isEmpty(data.praiseAnimation) || StringUtils2.isEmpty(data.praiseBtn)) {
            return;
        }
        // The four downloads below run independently, and each one reports to the view on its own.
        // Progress, error and cancel are ignored, so a failed download just leaves that resource
        // unset.
        DownloadManager.getInstance().download(data.praiseAnimation, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                if (!StringUtils2.isEmpty(filePath)) {
                    new BdAsyncTask<String, Void, JSONObject>() {

                        @Override
                        protected JSONObject doInBackground(String... params) {
                            // Expects exactly one non-empty path. Anything else yields null, and
                            // setLikeAnimationJson is skipped.
                            if (params == null || params.length != 1 || StringUtils2.isEmpty(params[0])) {
                                return null;
                            }
                            String path = params[0];
                            JSONObject jsonObject = null;
                            FileReader reader = null;
                            try {
                                File file = new File(path);
                                if (file.exists()) {
                                    // Reads the file into a char buffer sized from its length and
                                    // parses the text as JSON. Any exception is logged and the
                                    // result stays null. The reader is closed whether or not
                                    // parsing succeeds.
                                    char[] buff = new char[(int) file.length()];
                                    reader = new FileReader(file);
                                    reader.read(buff);
                                    jsonObject = new JSONObject(new String(buff));
                                }
                            } catch (Exception e) {
                                LogUtil.logException(e);
                            } finally {
                                IoUtils.closeQuietly(reader);
                            }
                            return jsonObject;
                        }

                        @Override
                        protected void onPostExecute(JSONObject obj) {
                            // Runs after the background work; a null JSON object, or no view,
                            // means nothing is set.
                            super.onPostExecute(obj);
                            if (view != null && obj != null) {
                                view.setLikeAnimationJson(obj);
                            }
                        }
                    }.execute(filePath);
                }
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {

            }

            @Override
            public void onError(String url, String filePath, Throwable error) {

            }

            @Override
            public void onCancel(String url, String filePath) {

            }
        });
        // The doublePraise image is measured with the view's getImageSize, and its path, width and
        // height go to setLikeImage.
        DownloadManager.getInstance().download(data.doublePraise, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                if (!StringUtils2.isEmpty(filePath)) {
                    new BdAsyncTask<String, Void, ImageSizeEntity>() {
                        @Override
                        protected ImageSizeEntity doInBackground(String... params) {
                            ImageSizeEntity entity = null;
                            if (params != null && params.length == 1 && !StringUtils2.isEmpty(params[0])) {
                                String filePath = params[0];
                                entity = new ImageSizeEntity();
                                try {
                                    File file = new File(filePath);
                                    // getImageSize is called on the background thread. If the file
                                    // or view is missing, the entity keeps a null path and zero
                                    // size but is still passed to setLikeImage.
                                    if (file.exists() && view != null) {
                                        int[] size = view.getImageSize(filePath);
                                        // The size must be exactly two values, width then height.
                                        // Any other shape returns the entity with a null path and
                                        // zero size.
                                        if (size == null || size.length != 2) {
                                            return entity;
                                        }
                                        entity.path = filePath;
                                        entity.width = size[0];
                                        entity.height = size[1];
                                    }
                                } catch (Throwable e) {
                                    LogUtil.logException(e);
                                }
                            }
                            return entity;
                        }

                        @Override
                        protected void onPostExecute(ImageSizeEntity obj) {
                            super.onPostExecute(obj);
                            if (view != null && obj != null) {
                                view.setLikeImage(obj.path, obj.width, obj.height);
                            }
                        }
                    }.execute(filePath);
                }
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {

            }

            @Override
            public void onError(String url, String filePath, Throwable error) {

            }

            @Override
            public void onCancel(String url, String filePath) {

            }

            // Carries the path and pixel size from the background work to onPostExecute. It is
            // zero and null until filled.
            class ImageSizeEntity {
                int width;
                int height;
                String path;
            }
        });
        // The unPraiseBtn image ends up in setUnlikedImage, but only if the downloaded file
        // exists.
        DownloadManager.getInstance().download(data.unPraiseBtn, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                if (!StringUtils2.isEmpty(filePath)) {
                    new BdAsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            // Gives the path only when the file exists, otherwise null, which
                            // makes onPostExecute skip setUnlikedImage.
                            if (params != null && params.length == 1 && !StringUtils2.isEmpty(params[0])) {
                                String filePath = params[0];
                                String path = null;
                                try {
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        path = filePath;
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException(e);
                                }
                                return path;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String obj) {
                            super.onPostExecute(obj);
                            if (view != null && !StringUtils2.isEmpty(obj)) {
                                view.setUnlikedImage(obj);
                            }
                        }
                    }.execute(filePath);
                }
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {

            }

            @Override
            public void onError(String url, String filePath, Throwable error) {

            }

            @Override
            public void onCancel(String url, String filePath) {

            }
        });
        // The praiseBtn image ends up in setLikedImage.
        DownloadManager.getInstance().download(data.praiseBtn, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                if (!StringUtils2.isEmpty(filePath)) {
                    new BdAsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            // Same check as the unPraiseBtn download, but the existing path goes
                            // to setLikedImage.
                            if (params != null && params.length == 1 && !StringUtils2.isEmpty(params[0])) {
                                String filePath = params[0];
                                String path = null;
                                try {
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        path = filePath;
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException(e);
                                }
                                return path;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String obj) {
                            super.onPostExecute(obj);
                            if (view != null && !StringUtils2.isEmpty(obj)) {
                                view.setLikedImage(obj);
                            }
                        }
                    }.execute(filePath);
                }
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {

            }

            @Override
            public void onError(String url, String filePath, Throwable error) {

            }

            @Override
            public void onCancel(String url, String filePath) {

            }
        });
    }

    /**
     * Adds one to the local share count and returns the item, or null if there is none. For
     * example, "7" becomes "8", and an unparsable value becomes "1". No request is sent.
     */
    public VideoItemData addShareCount() {
        if (videoData == null) {
            return null;
        }
        videoData.share_num = String.valueOf(ParseUtils.parseIntOrDefault(videoData.share_num, 0) + 1);
        return videoData;
    }

    public boolean isSameThread(String threadId) {
        if (videoData == null) {
            return false;
        }
        // With no held item this is false even for a null threadId.
        return TextUtils.equals(videoData.thread_id, threadId);
    }

    /**
     * Sets is_follow only when userId matches the item's author, so events about other users leave
     * it unchanged. The item is returned either way, possibly null.
     */
    public VideoItemData updateFollowStatus(String userId, String status) {
        if (videoData != null && videoData.author_info != null) {
            if (TextUtils.equals(userId, videoData.author_info.user_id)) {
                videoData.author_info.is_follow = status;
            }
        }
        return videoData;
    }

    public String getThreadId() {
        // These getters return a default ("", "0", "-1", false or null) when there is no item, and
        // the field as it is otherwise.
        return videoData == null ? "" : videoData.thread_id;
    }

    public String getAuthorId() {
        return videoData != null && videoData.author_info != null ? videoData.author_info.user_id : "";
    }

    public boolean hasVideoUrl() {
        return videoData != null && !StringUtils2.isEmpty(videoData.video_url);
    }

    public void updateCommentNum(String threadId, long count) {
        // Updates only when the held thread matches threadId and count is above 0. A count of 0 or
        // less leaves comment_num unchanged.
        if (videoData != null && !StringUtils2.isEmpty(videoData.thread_id)) {
            if (videoData.thread_id.equals(threadId) && count > 0) {
                // Stored as decimal text, so 42 becomes "42".
                videoData.comment_num = count + "";
            }
        }
    }

    public boolean isPraised() {
        return videoData == null ? false : TextUtils.equals("1", videoData.is_agreed);
    }

    public String getAgreeNum() {
        return videoData == null ? "0" : videoData.agree_num;
    }

    public boolean isPrivate() {
        return videoData == null ? false : TextUtils.equals(videoData.is_private, "1");
    }

    public String getActivityName() {
        return videoData != null && videoData.act_info != null ? videoData.act_info.activity_name : "";
    }

    public String getActivityId() {
        return videoData != null && videoData.act_info != null ? videoData.act_info.activity_id : "";
    }

    public boolean isFollowed() {
        return videoData != null && videoData.author_info != null ? TextUtils.equals(videoData.author_info.is_follow, "1") : false;
    }

    public String getVideoWidth() {
        return videoData == null ? "0" : videoData.video_width;
    }

    public String getVideoHeight() {
        return videoData == null ? "0" : videoData.video_height;
    }

    /**
     * With isRectNull false, thumbnail_url is returned. With true, first_frame_cover is preferred
     * and thumbnail_url is used when the cover is empty. With no item, "" is returned.
     */
    public String getThumbnailUrl(boolean isRectNull) {
        if (videoData != null) {
            if (!isRectNull) {
                return videoData.thumbnail_url;
            } else {
                return TextUtils.isEmpty(videoData.first_frame_cover) ? videoData.thumbnail_url : videoData.first_frame_cover;
            }
        }
        return "";
    }

    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        return videoData == null ? null : videoData.music_info;
    }

    public VideoItemData getVideoData() {
        return videoData;
    }

    public String getVideoUrl() {
        return videoData == null ? "" : videoData.video_url;
    }

    /**
     * "-1" is returned when there is no item.
     */
    public String getVideoLength() {
        return videoData == null ? "-1" : videoData.video_length;
    }

    public VideoItemData.DebugInfo getDebugInfo() {
        return videoData == null ? null : videoData.debugInfo;
    }

    /**
     * Starts a download of the item's watermark video URL. The listener ignores every outcome, so
     * nothing here learns whether it finished.
     */
    public void preloadWatermarkVideo() {
        if (videoData != null) {
            DownloadManager.getInstance().download(videoData.getWatermarkVideoUrl(), new DownloadManager.DownloadListener() {
                @Override
                public void onSuccess(String url, String filePath) {

                }

                @Override
                public void onProgress(String url, String filePath, int progress) {

                }

                @Override
                public void onError(String url, String filePath, Throwable error) {

                }

                @Override
                public void onCancel(String url, String filePath) {

                }
            });
        }
    }

    /**
     * Reports a play event twice: through statsModel and as StatsEvent c12704. obj_locate is
     * position plus one, so position 0 is sent as 1. obj_param3 is 1 when isRectNull is true, else
     * 0.
     */
    public void sendVideoPlayVv(boolean isRectNull, String from, int position) {
        if (videoData != null) {
            if (statsModel != null) {
                // The page source comes from `from` together with whether the current user wrote
                // the video.
                statsModel.sendPlayStat(videoData, VideoPlayStatModel.getPageFrom(from, isCurrentUserAuthor()), isRectNull ? 1 : 0, position);
            }
            StatsEvent event = new StatsEvent("c12704");
            event.put("tid", videoData.thread_id);
            event.put("uid", NaniApplication2.getUid());
            event.put("obj_locate", position + 1);
            event.put("obj_param2", VideoPlayStatModel.getPageFrom(from, isCurrentUserAuthor()));
            // The recommendation fields are added only when the item has other data.
            // handleVideoInfo keeps that data on fetched items.
            if (videoData.other != null) {
                event.put("obj_source", videoData.other.recom_source);
                event.put("obj_param1", videoData.other.recom_weight);
                event.put("ab_tag", videoData.other.ab_tag);
                event.put("extra", videoData.other.recom_extra);
            }
            event.put("obj_param3", isRectNull ? 1 : 0);
            StatsReporter.report(event);
        }
    }

    /**
     * Builds the same fields as sendVideoPlayVv under event c12703, except that obj_param3 carries
     * the caller's oplocate. Nothing goes through statsModel.
     */
    public void sendVideoPlayPv(String from, int position, int oplocate) {
        if (videoData != null) {
            StatsEvent event = new StatsEvent("c12703");
            event.put("tid", videoData.thread_id);
            event.put("uid", NaniApplication2.getUid());
            event.put("obj_locate", position + 1);
            event.put("obj_param2", VideoPlayStatModel.getPageFrom(from, isCurrentUserAuthor()));
            if (videoData.other != null) {
                event.put("obj_source", videoData.other.recom_source);
                event.put("obj_param1", videoData.other.recom_weight);
                event.put("ab_tag", videoData.other.ab_tag);
                event.put("extra", videoData.other.recom_extra);
            }
            event.put("obj_param3", oplocate);
            StatsReporter.report(event);
        }
    }

    public void sendVideoDuration(boolean isRectNull, String from, int position, long duration, int oplocate) {
        if (videoData != null) {
            // A zero duration sends nothing at all; any other value, including a negative one, is
            // reported.
            if (duration == 0) {
                return;
            }
            // Sends the duration three ways: statsModel, durationRequest by thread id, and event
            // c12705.
            if (statsModel != null) {
                statsModel.sendPlayDuration(videoData, VideoPlayStatModel.getPageFrom(from, isCurrentUserAuthor()), isRectNull ? 1 : 0, duration, position, oplocate);
            }
            if (durationRequest != null) {
                durationRequest.reportDuration(videoData.thread_id, duration);
            }
            StatsEvent event = new StatsEvent("c12705");
            event.put("tid", videoData.thread_id);
            event.put("uid", NaniApplication2.getUid());
            event.put("obj_locate", position + 1);
            // obj_type gets the same one-based position as obj_locate.
            event.put("obj_type", position + 1);
            event.put("obj_param2", VideoPlayStatModel.getPageFrom(from, isCurrentUserAuthor()));
            if (videoData.other != null) {
                event.put("obj_source", videoData.other.recom_source);
                event.put("obj_param1", videoData.other.recom_weight);
                event.put("ab_tag", videoData.other.ab_tag);
                event.put("extra", videoData.other.recom_extra);
            }
            event.put("obj_param3", isRectNull ? 1 : 0);
            event.put("obj_duration", duration);
            StatsReporter.report(event);
        }
    }

    /**
     * Clears Rx subscriptions like onDetach, but keeps the models and calls cancelRequests on videoModel
     * instead of destroying it.
     */
    public void release() {
        if (videoModel != null) {
            videoModel.cancelRequests();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    public boolean isFromVideoInfo() {
        return videoData == null ? false : videoData.isFromVideoInfo;
    }

    public void showFollowLayout() {
        if (view != null) {
            view.showFollowLayout(videoData);
        }
    }

    public void hideFollowLayout() {
        if (view != null) {
            view.hideFollowLayout();
        }
    }

    public void voteFor(String playerId) {
        // The model is reused, so each call overwrites playerId. voteType is always set to 1
        // before loading.
        if (voteModel == null) {
            voteModel = new VideoVoteModel();
        }
        voteModel.playerId = playerId;
        voteModel.voteType = 1;
        voteModel.load(new ResultCallback<BaseEntityWrapper>() {
            @Override
            public void onSuccess(BaseEntityWrapper result) {
                handleResult(result);
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                if (view != null) {
                    view.showErrorMessage(errMsg);
                }
            }

            public void handleResult(BaseEntityWrapper result) {
                if (view != null && result != null) {
                    // The result's error message text is what goes to onVoteSuccess.
                    view.onVoteSuccess(result.getErrorMsg());
                }
            }
        });
    }

    public int getPage() {
        // -1 is returned when there is no item; otherwise the page copied in by handleVideoInfo or
        // set with the item.
        return videoData != null ? videoData.page : -1;
    }

    /**
     * Acts on the item passed in, not necessarily the held one. Both success and failure are
     * ignored.
     */
    public void unlikeVideo(VideoItemData data) {
        if (videoModel != null) {
            videoModel.unlikeVideo(data, new ResultCallback<BaseEntityWrapper>() {
                @Override
                public void onSuccess(BaseEntityWrapper result) {

                }

                @Override
                public void onFailure(String errorCode, String errMsg) {

                }
            });
        }
    }

    /**
     * Receives the result of followAuthor.
     */
    private ResultCallback<BaseEntityWrapper> followCallback = new ResultCallback<BaseEntityWrapper>() {
        @Override
        public void onSuccess(BaseEntityWrapper result) {
            handleResult(result);
        }

        @Override
        public void onFailure(String errorCode, String errMsg) {
            // The held item is left unchanged on failure.
            if (view != null) {
                view.onFollowFailed(errMsg);
            }
        }

        // Success always records the author as followed, whatever operation type followAuthor
        // chose, and hands the item to onFollowSuccess.
        public void handleResult(BaseEntityWrapper result) {
            if (view == null) {
                return;
            }
            if (videoData != null) {
                if (videoData.author_info != null) {
                    videoData.author_info.is_follow = "1";
                }
                view.onFollowSuccess(videoData);
            }
        }
    };
    /**
     * Receives the result of deleteVideo. The held item is not cleared, and the view decides what
     * to do next.
     */
    private ResultCallback<BaseEntityWrapper> deleteCallback = new ResultCallback<BaseEntityWrapper>() {
        @Override
        public void onSuccess(BaseEntityWrapper result) {
            handleResult(result);
        }

        @Override
        public void onFailure(String errorCode, String errMsg) {
            if (view != null) {
                view.showOperationError(errMsg);
            }
        }

        public void handleResult(BaseEntityWrapper result) {
            if (view != null) {
                view.onVideoDeleted();
            }
        }
    };
    /**
     * Receives the result of makePublic. The local flag changes only after the server accepts the
     * change, unlike praiseVideo, which updates first.
     */
    private ResultCallback<BaseEntityWrapper> publicCallback = new ResultCallback<BaseEntityWrapper>() {
        @Override
        public void onSuccess(BaseEntityWrapper result) {
            handleResult(result);
        }

        @Override
        public void onFailure(String errorCode, String errMsg) {
            if (view != null) {
                view.showOperationError(errMsg);
            }
        }

        public void handleResult(BaseEntityWrapper result) {
            if (videoData == null || view == null) {
                return;
            }
            videoData.is_private = "0";
            view.onVideoMadePublic(videoData);
        }
    };
    /**
     * Receives the result of makePrivate. A private item then makes praiseVideo skip its server
     * request.
     */
    private ResultCallback<BaseEntityWrapper> privateCallback = new ResultCallback<BaseEntityWrapper>() {
        @Override
        public void onSuccess(BaseEntityWrapper result) {
            handleResult(result);
        }

        @Override
        public void onFailure(String errorCode, String errMsg) {
            if (view != null) {
                view.showOperationError(errMsg);
            }
        }

        public void handleResult(BaseEntityWrapper result) {
            if (videoData == null || view == null) {
                return;
            }
            videoData.is_private = "1";
            view.onVideoMadePrivate(videoData);
        }
    };

    /**
     * Static, so it keeps only the view it was given and never refers back to the presenter. The
     * type chosen by the praiseVideo caller controls only how failures are handled.
     */
    private static class PraiseCallback implements ResultCallback<BaseEntityWrapper> {

        private int praiseType;
        private VideoPlayInfoContract.VideoPlayInfoView view;

        public PraiseCallback(int praiseType, VideoPlayInfoContract.VideoPlayInfoView view) {
            this.praiseType = praiseType;
            this.view = view;
        }

        @Override
        public void onSuccess(BaseEntityWrapper result) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(String errorCode, String errMsg) {
            // Only a type 0 praise that fails with no network reaches the view, through onPraiseFailedOffline.
            // Every other failure is silent.
            if (praiseType == 0) {
                if (!NetworkUtil.isNetConnected()) {
                    if (view != null) {
                        view.onPraiseFailedOffline();
                    }
                }
            }
        }

        public void handleSuccess(BaseEntityWrapper result) {
            // Any success result, whatever it contains, is forwarded to the view captured at
            // construction.
            view.onPraiseResult(result);
        }
    }
}
