/*
 * Runs a queue of video posts one at a time. Each item is optionally clipped, then muxed, then
 * compressed or kept, checked, uploaded with a gif cover, a first frame and an optional cover
 * image, and its metadata is posted before the next item starts. The singleton holds the running
 * item in currentData and the waiting items in two parallel lists. Most steps are asynchronous,
 * and each callback starts the next step, so the call chain sets the order. Failures go to
 * onPostFailed and success to finishPosting; both clean local files, reset the stored post marker
 * and dequeue. Progress goes out as bus events on a 0..100 scale, and 200 is sent on failure.
 */
package com.baidu.nani.record.editvideo.model;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchConfig;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.interactdialog.InteractDialogManager;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.media.MediaScanClient;
import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.image.ImageUploadResult;
import com.baidu.nani.corelib.net.upload.image.UploadedImageInfo;
import com.baidu.nani.corelib.net.upload.video.VideoFinishResult;
import com.baidu.nani.corelib.request.CacheCallback;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.notification.DailyReminderPolicy;
import com.baidu.nani.ffmpeglibraay.LocalMediaCompressUtils;
import com.baidu.nani.ffmpeglibraay.OnVideoConvertListener;
import com.baidu.nani.ffmpeglibraay.model.AutoVBRMode;
import com.baidu.nani.ffmpeglibraay.model.BaseMediaBitrateConfig;
import com.baidu.nani.ffmpeglibraay.model.LocalMediaConfig;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.home.HomeScoreTips;
import com.baidu.nani.record.editvideo.MediaTrackUtils;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoPostData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.editvideo.util.VideoFileHelper;
import com.baidu.nani.record.editvideo.export.FilterProcessor;
import com.baidu.nani.record.editvideo.export.VideoExporter;
import com.baidu.nani.record.editvideo.export.ImageUtils;
import com.baidu.nani.record.gif.GifMaker;
import com.baidu.nani.record.meida.AudioFormatUtils;
import com.baidu.nani.record.model.PostVideoModel;
import com.baidu.nani.record.model.PostVideoResult;
import com.baidu.nani.share.TopShareDialog;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.baidu.nani.videoplay.model.VideoShareModel;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPostManager implements VideoMuxPresenter.Listener {
    /**
     * Created lazily by getInstance and shared by the whole process, so the queue, progress and
     * temp-path fields below describe a single post pipeline.
     */
    private static VideoPostManager sInstance = null;
    /**
     * The post being processed, or null when idle. isPosting reads it, and every step and callback
     * in the chain uses it to find the item it acts on. onPostFailed and finishPosting replace it
     * with the next queued item, or with null when the queue is empty.
     */
    private volatile VideoPostManagerData currentData;
    /**
     * Parent directory of a type 1 record video that carries replication data. It is set in
     * startPosting, and cleanTempFiles deletes it recursively after a successful post.
     */
    private String replicationDirPath;
    /**
     * Path returned by replaceEffectTempPath2VideoPath in startPosting. cleanTempFiles deletes
     * this file and then sets the field back to null.
     */
    private String replacedEffectPath;
    /**
     * Unfiltered video handed to applyFilterEffect. The filter callbacks delete it on success or
     * copy it to the album on error, and clear the field afterwards.
     */
    private String pendingFilterPath;
    /**
     * Stage marker written as each step begins: 0 at setup, 1 for mux, 2 for video upload, 5 for
     * the gif cover, 3 for the first frame, 4 for the cover image and 6 for the metadata post.
     */
    private int postStep = 0;
    /**
     * Waiting posts in arrival order. The head is removed whenever the current post finishes or
     * fails.
     */
    private List<VideoPostManagerData> pendingList = new LinkedList<>();
    /**
     * Holds the mDBId of each queued post, so its draft row can still be found after the post is
     * dequeued.
     */
    private List<Long> pendingDbIds = new LinkedList<>();
    /**
     * Draft id of the running post. onPostResponse deletes that draft from DraftRepository once
     * the server accepts the post.
     */
    private long currentDbId;
    /**
     * Last overall percentage sent through postProgress. Each stage maps its own 0..100 into a
     * slice: clip 0-30, mux 30-50, compress 50-70, video upload 70-75, gif 75-80, cover image
     * 70-80, first frame 80-90 and filter 90-100.
     */
    private int progress = 0;
    private int retryCount = 0;
    /**
     * Server message from a failed metadata post. It is shown above the draft notice in the
     * failure toast and cleared once shown.
     */
    private String lastErrorMessage;
    /**
     * Item built from the metadata response. finishPosting takes its thread id and passes it to
     * the share dialog, then clears it.
     */
    private VideoItemData postedItem;
    /**
     * Created on the first successful share and reused for later shares.
     */
    private VideoShareModel videoDetailModel;

    /**
     * Created once by prepareMuxer and reused for every later post, with this manager registered
     * as its listener.
     */
    private VideoMuxPresenter videoMuxer;
    /**
     * Temporary gif file for the running post. It is deleted after its upload returns an image
     * result or fails.
     */
    private String gifCoverPath;

    private VideoPostManager() {}

    /**
     * The second check inside the lock keeps two threads that both passed the first check from
     * each creating an instance.
     */
    public static VideoPostManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoPostManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoPostManager();
                }
            }
        }
        return sInstance;
    }

    private void log(String message) {
        LogUtil.debug("PostVideo", message);
    }

    /**
     * True from the moment a post is dequeued until the last queued post has finished or failed.
     */
    public boolean isPosting() {
        return currentData != null;
    }

    /**
     * Entry point. Invalid data is dropped with only a log line. Valid data always joins the queue
     * first. If nothing is running, it is taken straight back out and started; otherwise it waits
     * until finishPosting or onPostFailed dequeues it.
     */
    public void postVideo(VideoPostManagerData data) {
        if (!isDataValid(data)) {
            log("#####postVideo##### data is error ");
            return;
        }
        pendingList.add(data);
        pendingDbIds.add(data.mDBId);

        // Stores the most recently queued draft id under this key. finishPosting and onPostFailed
        // reset it to -1, whichever way the running post ends.
        SharedPrefManager.getInstance().putLong("key_post_video_done", data.mDBId);

        if (currentData == null) {
            currentData = pendingList.remove(0);
            currentDbId = pendingDbIds.remove(0);
            startPosting();
        }
        log("#####postVideo#####");
    }

    /**
     * Per-post setup shared by postVideo and both dequeue paths. It remembers temp paths for later
     * deletion, clears the cover image path, opens a monitoring session with a Gson snapshot of
     * the post data, and then starts the mux step.
     */
    private void startPosting() {
        // Applies only to a record of type 1 with replication data. The video's parent directory
        // and the effect temp path are kept so that cleanTempFiles can remove them after success.
        if (currentData.getReplicationData() != null &&
                currentData.getVideoPostData().getVideoInfo().getVideoRecordType() == 1) {
            File temp = new File(currentData.getVideoPostData().getVideoInfo().getVideoPath());
            if (temp.exists()) {
                replicationDirPath = temp.getParentFile().getAbsolutePath();
            }
            replacedEffectPath = currentData.getVideoPostData().getVideoInfo().replaceEffectTempPath2VideoPath();
        }

        if (currentData.getVideoPostData() != null) {
            // With the cover path cleared, firstFrameCallback goes to uploadCoverImage only if
            // something sets a cover path again before it runs. Otherwise it posts the metadata
            // directly.
            currentData.getVideoPostData().setCoverImagePath(null);
        }
        PostSessionImpl.getInstance().startSession();
        PostSessionImpl.getInstance().setDraft(currentData.getVideoPostData().getIsFromDraft());

        // Serialises currentData to JSON in doInBackground and writes it to the session record.
        // The task reads currentData when it runs.
        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                PostSessionImpl.getInstance().recordWrite(331, 331, new Gson().toJson(currentData));
                return null;
            }
        }.execute();
        // Reset before the mux step; startMuxVideo moves it to 1.
        postStep = 0;
        startMuxVideo();
    }

    /**
     * Reports the start to stats and resets progress and the stored error message. It then either
     * clips a type 13 video first or goes straight to the muxer at 10 percent.
     */
    private void startMuxVideo() {
        log("startMuxVideo");
        VideoPostData postData = currentData.getVideoPostData();

        StatsEvent event = new StatsEvent("c12771");
        event.addParam("obj_type", currentData.getVideoPostData().getIsFromDraft() ? 1 : 0);
        event.addParam("obj_locate", currentData.getVideoPostData().getFromPage());
        // The topic id is reported only when it is not -1 and a topic name is present; otherwise
        // aid is reported as 0.
        if (postData.getTopicId() != -1 && !TextUtils.isEmpty(postData.getTopic())) {
            event.addParam("aid", postData.getTopicId());
        } else {
            event.addParam("aid", 0);
        }

        StatsReporter.report(event);

        postStep = 1;
        progress = 0;
        lastErrorMessage = null;
        postProgress(progress);

        VideoInfo videoInfo = postData.getVideoInfo();
        // Type 13 videos are first clipped by VideoClipper. Its output replaces the path in both
        // the muxer data and the post data before muxing starts.
        if (videoInfo != null && videoInfo.getVideoType() == 13) {
            VideoClipper localUploadClipModel = new VideoClipper(currentData, videoInfo.getVideoPath(), new VideoClipper.ClipListener() {
                @Override
                public void onClipSuccess(String generatePath) {
                    // An empty output path counts as a clip failure, is recorded, and ends the
                    // post.
                    if (!TextUtils.isEmpty(generatePath)) {
                        currentData.getVideoMuxerData().setVideoPath(generatePath);
                        currentData.getVideoPostData().getVideoInfo().setVideoPath(generatePath);

                        copyGeneratedVideo(generatePath);
                    } else {
                        PostSessionImpl.getInstance().recordWriteFailed(335, 335, "generate path null");

                        onPostFailed();
                    }
                }

                // Calls copyFileIfWritable with the clip output and its parent directory on the
                // executor. Both success and error continue to prepareMuxer on the main thread, so
                // a copy problem never stops the post. Only success writes the path back again.
                private void copyGeneratedVideo(String generatePath) {
                    Observable.just(generatePath)
                            .map(new Function<String, String>() {
                                @Override
                                public String apply(String s) throws Exception {
                                    File compress = new File(s);
                                    String parent = compress.getParent();
                                    FileUtils.copyFileIfWritable(compress, new File(parent));
                                    return s;
                                }
                            })
                            .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                            .observeOn(SchedulerProvider.getInstance().mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    currentData.getVideoPostData().getVideoInfo().setVideoPath(s);
                                    prepareMuxer();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    prepareMuxer();
                                }
                            });
                }

                @Override
                public void onClipError(int errorCode, String errorMessage) {
                    PostSessionImpl.getInstance().recordWriteFailed(336, errorCode, errorMessage);

                    onPostFailed();
                }

                @Override
                public void onProgress(int progress) {
                    // Clip progress fills 0 to 30 percent. For example, 50 gives (int)(50f * 30 /
                    // 100) = 15. Smaller values than the current progress are dropped, so the bar
                    // never moves back during clipping.
                    int videoProgress = (int) ((float) progress * 30 / 100);

                    if (videoProgress > VideoPostManager.this.progress) {
                        VideoPostManager.this.progress = videoProgress;
                        postProgress(VideoPostManager.this.progress);
                    }
                }
            });

            localUploadClipModel.clip();
        } else {
            // Without clipping, progress jumps to 10 before muxing starts.
            progress = 10;
            postProgress(progress);

            prepareMuxer();
        }
    }

    /**
     * Starts the muxer on the current muxer data. Results come back through onStart, onProgress
     * and onPath on this object.
     */
    private void prepareMuxer() {
        if (videoMuxer == null) {
            videoMuxer = new VideoMuxPresenter();
            videoMuxer.setListener(this);
        }
        if (currentData != null) {
            videoMuxer.start(currentData.getVideoMuxerData());
        }

        // Marks the post as locally encoded, with video_local_codec set to "1", when it is a type
        // 13 video or the muxer data carries a filter value.
        if ((currentData != null && currentData.getVideoPostData() != null && currentData != null && currentData.getVideoPostData().getVideoInfo() != null && currentData.getVideoPostData().getVideoInfo().getVideoType() == 13) ||
                (currentData != null && currentData.getVideoMuxerData() != null && currentData.getVideoMuxerData().getFilterValue() != null)) {
            currentData.getVideoPostData().video_local_codec = "1";
        }
    }

    /**
     * Decides whether the current video is uploaded as is. The three checks read the file and its
     * metadata on the executor, and the decision comes back on the main thread. Only all three
     * true keeps the original file; false or null compresses it. Without current data, nothing is
     * started.
     */
    private void checkVideoSatisfied() {
        if (currentData != null && currentData.getVideoPostData() != null && currentData.getVideoPostData().getVideoInfo() != null) {
            Observable.just(currentData.getVideoPostData().getVideoInfo())
                    .map(new Function<VideoInfo, Boolean>() {
                        @Override
                        public Boolean apply(VideoInfo videoInfo) throws Exception {
                            return isVideoSizeOk(videoInfo) && isBitrateLow(videoInfo) && needsH264Transcode(videoInfo);
                        }
                    })
                    .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSatisfied) throws Exception {
                            if (isSatisfied != null && isSatisfied) {
                                useOriginalVideo();
                            } else {
                                compressVideo();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // An error in the checks is logged and the post fails.
                            LogUtil.printStackTrace(throwable);
                            onPostFailed();
                        }
                    });
        }
    }

    /**
     * True when file bytes divided by the stored duration stay under 1677721. For example, a
     * 10,000,000 byte file with duration 10 gives 1,000,000, which passes. A duration of 0 fails
     * before the division is reached, and an empty path fails too.
     */
    private boolean isVideoSizeOk(VideoInfo info) {
        return info != null &&
                !StringUtils2.isEmpty(info.getVideoPath())
                && info.getVideoDuration() > 0
                && (new File(info.getVideoPath())).length() / info.getVideoDuration() < 1677721L;
    }

    /**
     * Reads the container bitrate through VideoFrameExtractor. A missing or unparsable value
     * parses to 0 and counts as low; only 12,000,000 or more makes this false. The extractor is
     * released in finally. An exception from setDataSource still propagates afterwards and reaches
     * the error consumer in checkVideoSatisfied.
     */
    private boolean isBitrateLow(VideoInfo info) {
        boolean isLow = false;
        if (info != null && !StringUtils2.isEmpty(info.getVideoPath())) {
            com.baidu.nani.record.editvideo.export.VideoFrameExtractor retriever = new com.baidu.nani.record.editvideo.export.VideoFrameExtractor();
            try {
                retriever.setDataSource(info.getVideoPath());
                long bitrate = ParseUtils.parseLongOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), 0L);
                isLow = bitrate < 12000000L;
            } finally {
                retriever.release();
            }
        }
        return isLow;
    }

    /**
     * True only for a type 13 video that is not marked compressed. Since checkVideoSatisfied needs
     * all three checks, a video of any other type is always compressed.
     */
    private boolean needsH264Transcode(VideoInfo info) {
        return info.getVideoType() == 13 &&
                !info.isCompressedVideo();
    }

    /**
     * Re-encodes the video with H.264 through the ffmpeg wrapper into a new timestamped file next
     * to the source. onCompressDone switches the post to that file once conversion succeeds.
     */
    private void compressVideo() {
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();

        // Encoder settings are passed through as given: mode value 14, buffer size 24000, max
        // bitrate 12000, the veryfast preset, 30 fps and an unchanged scale.
        BaseMediaBitrateConfig config = new AutoVBRMode(14);
        config.setBufSize(24000);
        config.setMaxBitrate(12000);
        config.setVelocity("veryfast");

        final String path = currentData.getVideoPostData().getVideoInfo().getVideoPath();
        File sourceFile = new File(path);
        String parent = sourceFile.getParent();
        // The millisecond timestamp in the name gives each compression attempt its own output
        // file.
        final String compressVideoPath = parent + File.separator + "nani_" + System.currentTimeMillis() + "_tmpcompress.mp4";

        LocalMediaConfig mediaConfig = buidler
                .setVideoPath(path)
                .setOutPutVideoPath(compressVideoPath)
                .doH264Compress(config)
                .setFramerate(30)
                .setScale(1.0f)
                .setFFmpegLog(FeatureSwitchManager.getInstance().isFFmpegLogEnabled())
                .build();

        LocalMediaCompressUtils compressUtils = new LocalMediaCompressUtils(NaniApplication2.getInstance(), mediaConfig);
        compressUtils.setOnConvertListener(new OnVideoConvertListener() {

            @Override
            public void onPerformSuccess() {

            }

            // Each failure callback records its own session code with -4399 and ends the post
            // through onPostFailed.
            @Override
            public void onPerformFailed(final int msg) {
                PostSessionImpl.getInstance().recordWriteFailed(323, -4399, "");

                onPostFailed();
            }

            @Override
            public void onConvertSuccess() {
                onCompressDone(compressVideoPath);
            }

            @Override
            public void onConvertFailed() {
                // Attaches the last 10 KB (10 * 1024 bytes) of the ffmpeg log to the failure
                // record.
                String log = FileUtils.readFileTail(FileUtils.ffmpegDir, 10 * 1024L);
                PostSessionImpl.getInstance().recordWriteFailed(324, -4399, log);

                onPostFailed();
            }

            @Override
            public void onConvertProgress(int position) {
                // Maps conversion progress into 50..70. For example, position 50 gives 50 * 20 /
                // 100 + 50 = 60. progress is updated even for position 0, but only positive
                // positions are posted.
                progress = position * 20 / 100 + 50;
                log("FFmpegStateListener  onUploadProgress = " + position + " percent = " + progress);
                if (position > 0) {
                    postProgress(progress);
                }
            }

            @Override
            public void onConvertAborted() {
                PostSessionImpl.getInstance().recordWriteFailed(325, -4399, "");

                onPostFailed();
            }
        });
        compressUtils.doCompress();
    }

    /**
     * Keeps the current file. onCompressDone still stores its size.
     */
    private void useOriginalVideo() {
        onCompressDone(currentData.getVideoPostData().getVideoInfo().getVideoPath());
    }

    /**
     * Shared end of the compress decision. It clears the ffmpeg work directory, points the post at
     * the chosen file, stores that file's size in bytes, and moves on to the integrity check or
     * the upload.
     */
    private void onCompressDone(String compressVideoPath) {
        deleteFile(FileUtils.ffmpegDir);

        currentData.getVideoPostData().getVideoInfo().setVideoPath(compressVideoPath);

        File videoFile = new File(currentData.getVideoPostData().getVideoInfo().getVideoPath());
        currentData.getVideoPostData().getVideoInfo().setVideoLength(videoFile.length());

        checkVideoBeforeUpload();
    }

    /**
     * Uploads the final video with a duration in whole seconds read from the file itself. The
     * value stored in VideoInfo is only logged before it is replaced.
     */
    private void uploadVideo() {
        log("uploadVideo");
        postStep = 2;

        final String vidPath = currentData.getVideoPostData().getVideoInfo().getVideoPath();
        int duration = currentData.getVideoPostData().getVideoInfo().getVideoDuration();

        log("uploadVideo before duration = " + duration);
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(vidPath);

            // Duration metadata is in milliseconds, so dividing by 1000 gives whole seconds,
            // raised to at least 1. For example, 1500 ms gives 1, and 800 ms gives 0, which
            // becomes 1. Missing metadata parses to 0 and also ends as 1.
            duration = ParseUtils.parseIntOrDefault(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            log("uploadVideo before duration = " + duration);
            duration = duration / 1000;
            if (duration < 1) {
                duration = 1;
            }
            log("uploadVideo after duration = " + duration);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the metadata still lets the upload go ahead, with a
            // duration of 1.
            duration = 1;
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        UploadManager.getInstance().uploadVideo(vidPath, duration, videoUploadCallback, videoProgressCallback);
    }

    /**
     * Extracts the audio track into a timestamped .m4a file beside the video and uploads it. The
     * path is kept in mOriginMusicPath so that onPostResponse can delete it later. A false or null
     * extraction result is recorded and fails the post.
     */
    private void uploadOriginMusic() {
        new BdAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                VideoInfo videoInfo = currentData.getVideoPostData().getVideoInfo();
                videoInfo.mOriginMusicPath = new File(videoInfo.getVideoPath()).getParent() + File.separator + System.currentTimeMillis() + ".m4a";
                return AudioFormatUtils.extractAudio(videoInfo.getVideoPath(), videoInfo.mOriginMusicPath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    UploadManager.getInstance().uploadMusic(currentData.getVideoPostData().getVideoInfo().mOriginMusicPath, currentData.getVideoPostData().getVideoInfo().getVideoDuration(), originMusicCallback, null);
                } else {
                    PostSessionImpl.getInstance().recordWriteFailed(326, -4399, "");
                    onPostFailed();
                }
            }
        }.execute();
    }


    /**
     * Builds a short gif from the video and uploads it. If building fails, or after the upload
     * returns, the chain continues to the first-frame upload, except after a login error code.
     */
    private void uploadGifCover() {
        log("uploadVideoGifCover");
        postStep = 5;
        final String vidPath = currentData.getVideoPostData().getVideoInfo().getVideoPath();
        gifCoverPath = new File(vidPath).getParent() + File.separator + System.currentTimeMillis() + ".gif";
        // Start position, length and per-second frame count are handed to GifMaker as given.
        int startPosition = 1000000;
        int duration = 2000000;
        int perSecondFrame = 6;
        // delay between gif frames in ms
        int gifDelta = 1000 / perSecondFrame;

        GifMaker gifMaker = new GifMaker(vidPath, gifCoverPath);
        gifMaker.setFrameDelay(gifDelta);
        gifMaker.setSplitCount(4);
        gifMaker.setListener(new GifMaker.Listener() {
            @Override
            public void onSuccess() {
                UploadManager.getInstance().uploadPicture(gifCoverPath, true, gifCoverCallback, gifCoverProgressCallback);
            }

            @Override
            public void onFailed() {
                // A gif that cannot be built is skipped, not treated as fatal.
                uploadFirstFrame();
            }

            @Override
            public void onProgress(int progress) {
                // Gif building maps into 75..77. For example, 50 gives 50 * 2 / 100 + 75 = 76.
                VideoPostManager.this.progress = progress * 2 / 100 + 75;
                postProgress(VideoPostManager.this.progress);
            }
        });

        gifMaker.start(startPosition, duration, 6);
    }

    /**
     * Extracts frame 0 in doInBackground and uploads it. If extraction gives an empty path or no
     * file, the first-frame image already in the post data is uploaded instead; isDataValid
     * required that path to be non-empty when the post was queued.
     */
    private void uploadFirstFrame() {
        log("uploadFirstFrameImg");
        postStep = 3;

        new BdAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return VideoFrameExtractor.extractFirstFrame(currentData.getVideoPostData().getVideoInfo().getVideoPath(), 0L);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                String path = currentData.getVideoPostData().getFirstFrameImagePath();
                if (!TextUtils.isEmpty(s) && FileUtils.isFileExists(s)) {
                    path = s;
                }

                UploadManager.getInstance().uploadPicture(path, true, firstFrameCallback, firstFrameProgressCallback);
            }
        }.execute();
    }

    /**
     * Uploads a custom cover image. It is reached only from firstFrameCallback when a cover path
     * is set.
     */
    private void uploadCoverImage() {
        log("uploadCoverImage");
        postStep = 4;

        final String path = currentData.getVideoPostData().getCoverImagePath();
        UploadManager.getInstance().uploadPicture(path, true, coverImageCallback, coverImageProgressCallback);
    }

    /**
     * Last network step. PostVideoModel sends the whole current post data and answers through
     * metadataCallback.
     */
    private void sendAllMetaData() {
        log("sendAllMetaData");
        postStep = 6;

        PostVideoModel model = new PostVideoModel();
        model.post(metadataCallback, currentData);
    }

    @Override
    public void onStart() {
        log("onMuxerMusicEnd");
    }

    /**
     * Mux progress maps into 30..50. For example, 40 gives (int)(30 + 40 * 0.2) = 38.
     */
    @Override
    public void onProgress(int progress) {
        this.progress = (int) (30 + progress * 0.2);
        postProgress(this.progress);
    }

    /**
     * Muxer output. A missing file or empty post data fails the post. Otherwise the muxed file
     * becomes the video path at 50 percent, and one of three routes follows: upload the user's own
     * audio, swap a type 3 music id, or go straight to the integrity check and upload. The first
     * two pass through checkVideoSatisfied; the third skips the compress decision.
     */
    @Override
    public void onPath(String path) {
        log("onMuxerEnd");
        if (hasValidVideo() && FileUtils.isFileExists(path)) {
            // A splice video that differs from the mux output is an intermediate file and is
            // deleted now.
            if (currentData.getVideoSpliceData() != null &&
                    !TextUtils.isEmpty(currentData.getVideoSpliceData().getVideoPath()) &&
                    !path.equals(currentData.getVideoSpliceData().getVideoPath())) {
                deleteFile(currentData.getVideoSpliceData().getVideoPath());
            }

            currentData.getVideoPostData().getVideoInfo().setVideoPath(path);
            progress = 50;
            postProgress(progress);
            // Own audio is uploaded only when the user recorded audio, no music is listed, and the
            // muxed file has an audio track.
            if (currentData.getVideoPostData().getVideoInfo().hasUserAudio &&
                    ListUtils.isListEmpty(currentData.getVideoPostData().getVideoInfo().getMusicListInfo()) &&
                    MediaTrackUtils.hasAudioTrack(currentData.getVideoPostData().getVideoInfo().getVideoPath())) {
                try {
                    uploadOriginMusic();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            } else if (currentData.getVideoMuxerData() != null &&
                    currentData.getVideoMuxerData().getMusicInfo() != null &&
                    currentData.getVideoMuxerData().getMusicInfo().music_type == 3) {
                // Music of type 3 has its id exchanged through ChangeMusicIdModel before upload.
                // The new id replaces the music info's id and becomes the only entry in the
                // video's music list.
                final String baiduMusicId = currentData.getVideoMuxerData().getMusicInfo().music_id;
                ChangeMusicIdModel replaceMusicIdModel = new ChangeMusicIdModel();
                replaceMusicIdModel.changeMusicId(baiduMusicId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // A result that is not MusicIdData is recorded and fails the post, just
                        // like a request failure.
                        if (o instanceof ReplaceMusicIdResult.MusicIdData) {
                            ReplaceMusicIdResult.MusicIdData data = (ReplaceMusicIdResult.MusicIdData) o;
                            currentData.getVideoMuxerData().getMusicInfo().music_id = (data.music_id);

                            if (currentData.getVideoPostData() != null &&
                                    currentData.getVideoPostData().getVideoInfo() != null) {
                                List<String> list = new ArrayList<>();
                                list.add(data.music_id);
                                currentData.getVideoPostData().getVideoInfo().setMusicListInfo(list);
                            }

                            checkVideoSatisfied();
                        } else {
                            PostSessionImpl.getInstance().recordWriteFailed(327, -4399, "");

                            onPostFailed();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A non-numeric error code is recorded as 0.
                        PostSessionImpl.getInstance().recordWriteFailed(328,
                                ParseUtils.parseIntOrDefault(errorCode, 0), errorMsg);

                        onPostFailed();
                    }
                });
            } else {
                checkVideoBeforeUpload();
            }
        } else {
            PostSessionImpl.getInstance().recordWriteFailed(313, -4399, "");

            onPostFailed();

            StatsReporter.report(new StatsEvent("c12875").addParam("obj_id", "1"));
        }
    }

    /**
     * With the moov check switch on, the file is checked first; both branches end in uploadVideo.
     */
    private void checkVideoBeforeUpload() {
        if (FeatureSwitchConfig.isMoovCheckEnabled()) {
            checkVideoIntegrity();
        } else {
            uploadVideo();
        }
    }

    /**
     * Metadata failures with these codes are reported to the session as finished posts, but the
     * user still sees the failure path.
     */
    private boolean isIgnorableError(String code) {
        String[] ignoreCode = {"1990055", "220015", "220012"};
        for (String string : ignoreCode) {
            if (string.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the replication directory and the replaced effect file noted in startPosting, then
     * nulls both fields so that a later post does not delete them again.
     */
    private void cleanTempFiles() {
        if (!StringUtils2.isEmpty(replicationDirPath)) {
            FileUtils.deleteRecursive(new File(replicationDirPath));
            replicationDirPath = null;
        }
        if (!StringUtils2.isEmpty(replacedEffectPath)) {
            FileUtils.deleteFileIfExists(replacedEffectPath);
            replacedEffectPath = null;
        }
    }

    /**
     * Deletes the first trans path of the running video. deleteFile calls this from its background
     * task, so it reads currentData at the moment that task runs.
     */
    private void deleteTransVideo() {
        if (currentData != null && currentData.getVideoPostData() != null && currentData.getVideoPostData().getVideoInfo() != null) {
            VideoInfo videoInfo = currentData.getVideoPostData().getVideoInfo();
            if (!TextUtils.isEmpty(videoInfo.getVideoTransPath1())) {
                FileUtils.deleteFileIfExists(videoInfo.getVideoTransPath1());
            }
        }
    }

    /**
     * Success end of a post. The cover image and the video's directory are removed while
     * currentData still refers to this post. Only after that does the queue move on.
     */
    private void finishPosting() {
        String imagePath = currentData.getVideoPostData().getCoverImagePath();

        String tid = "";
        if (postedItem != null) {
            tid = postedItem.thread_id;
        }
        // Runs while postedItem still holds the response item; the field is cleared a few steps
        // below.
        setShareData(postedItem);

        deleteFile(imagePath);
        // cleanDirectory reads currentData, so it must run before the dequeue at the end of this
        // method.
        cleanDirectory();

        SharedPrefManager.getInstance().putLong("key_post_video_done", -1L);

        postedItem = null;
        // 100 is posted so that listeners see completion. progress is then reset to 0 for the next
        // post.
        progress = 100;
        postProgress(progress);

        progress = 0;

        PostSessionImpl.getInstance().finishPost(true, tid, -4399, "");

        // pendingList and pendingDbIds are parallel queues. Every add or remove must touch both,
        // or currentDbId would name the wrong draft. A dequeued item goes through startPosting,
        // the same setup postVideo uses, after this post's session has finished.
        if (pendingList.size() > 0) {
            currentData = pendingList.remove(0);
            currentDbId = pendingDbIds.remove(0);
            startPosting();
        } else {
            currentData = null;
        }
    }

    /**
     * Deletes every recorded segment file listed in the record box. Null entries and an empty or
     * missing list are skipped.
     */
    private void deleteRecordVideos(VideoPostManagerData data) {
        if (data != null && data.getVideoRecordBox() != null) {
            List<VideoRecordInfo> list = data.getVideoRecordBox().getRecordVideoList();

            if (!ListUtils.isListEmpty(list)) {
                for (VideoRecordInfo recordInfo : list) {
                    if (recordInfo != null) {
                        FileUtils.deleteFileIfExists(recordInfo.getVideoPath());
                    }
                }
            }
        }
    }

    /**
     * A post must have post data, muxer data, video info, a non-zero duration, a video path and a
     * first-frame image path. The first-frame path is used later as the fallback in
     * uploadFirstFrame and as the share dialog cover.
     */
    private boolean isDataValid(VideoPostManagerData data) {
        return data != null && data.getVideoPostData() != null &&
                data.getVideoMuxerData() != null &&
                data.getVideoPostData().getVideoInfo() != null &&
                data.getVideoPostData().getVideoInfo().getVideoDuration() != 0 &&
                !TextUtils.isEmpty(data.getVideoPostData().getVideoInfo().getVideoPath()) &&
                !TextUtils.isEmpty(data.getVideoPostData().getFirstFrameImagePath());
    }

    /**
     * Used by onPath. Unlike isDataValid, it checks only the parts needed to accept the mux
     * result.
     */
    private boolean hasValidVideo() {
        return currentData != null &&
                currentData.getVideoPostData() != null &&
                currentData.getVideoPostData().getVideoInfo() != null &&
                !TextUtils.isEmpty(currentData.getVideoPostData().getVideoInfo().getVideoPath());
    }

    class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default: // 使用默认值 不做任何处理
                    break;
            }
        }
    }

    MessageHandler messageHandler = new MessageHandler(Looper.getMainLooper());

    /**
     * Sends the overall percentage on the event bus under post_progress. onPostFailed sends 200,
     * outside the normal 0..100 range.
     */
    private void postProgress(int progress) {
        Envelope e = Envelope.obtain(105);
        e.writeObject("post_progress", progress);
        TbEvent.post(e);
    }

    /**
     * Fired both on success from setShareData and on failure from onPostFailed.
     */
    private void postRefreshEvents() {
        TbEvent.post(Envelope.obtain(14));
        TbEvent.post(Envelope.obtain(20));
    }

    /**
     * Result event: true from setShareData, false from onPostFailed.
     */
    private void postResultEvent(boolean ret) {
        Envelope e = Envelope.obtain(107);
        e.writeObject("post_video_result", ret);
        TbEvent.post(e);
    }

    /**
     * Failure end of a post. It reports failure, removes intermediate files while keeping the
     * muxer's source file, resets the stored marker, starts the next queued post if there is one,
     * and shows a toast.
     */
    private void onPostFailed() {
        postResultEvent(false);

        postProgress(200);

        if (currentData != null) {
            // The muxer's input path is kept. The current video path is deleted only when it is a
            // different file, such as a mux or compress output; if both are the same, nothing is
            // deleted here.
            String originPath = currentData.getVideoMuxerData().getVideoPath();
            String muxedPath = currentData.getVideoPostData().getVideoInfo().getVideoPath();
            if (!StringUtils2.isEmpty(originPath) &&
                    !StringUtils2.isEmpty(muxedPath) &&
                    !TextUtils.equals(muxedPath, originPath)) {
                deleteFile(muxedPath);
            }

            // A splice video is deleted unless it is the muxer's input itself.
            if (currentData.getVideoSpliceData() != null &&
                    !TextUtils.isEmpty(currentData.getVideoSpliceData().getVideoPath()) &&
                    !TextUtils.equals(currentData.getVideoSpliceData().getVideoPath(), originPath)) {
                deleteFile(currentData.getVideoSpliceData().getVideoPath());
            }
        }
        postRefreshEvents();
        SharedPrefManager.getInstance().putLong("key_post_video_done", -1L);

        // The next queued post is started here, before the progress reset and the toast below.
        if (pendingList == null || pendingList.size() <= 0) {
            currentData = null;
        } else {
            currentData = pendingList.remove(0);
            currentDbId = pendingDbIds.remove(0);
            if (currentData != null) {
                startPosting();
            }
        }
        progress = 0;
        // A stored server message is shown above the draft notice; without one, only the notice is
        // shown.
        if (!StringUtils2.isEmpty(lastErrorMessage)) {
            String fail = NaniApplication2.getInstance().getString(R.string.post_fail_save_to_draft);
            String showMsg = lastErrorMessage + "\n" + fail;
            ToastUtil.showShortToast(NaniApplication2.getInstance(), showMsg);
            lastErrorMessage = null;
        } else {
            ToastUtil.showShortToast(NaniApplication2.getInstance(), R.string.post_fail_save_to_draft);
        }
    }

    /**
     * Runs FilterProcessor on the final video, and filterEffectCallback then finishes the post.
     * The input path is remembered so that the callback can remove it or save it. An empty path
     * starts nothing.
     */
    private void applyFilterEffect(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            pendingFilterPath = videoPath;
            FilterProcessor filterEffectManager = new FilterProcessor(NaniApplication2.getInstance());
            filterEffectManager.setListener(filterEffectCallback);
            filterEffectManager.processVideo(videoPath);
        }
    }

    /**
     * Copies the file into the DCIM directory under a new timestamped name, asks both scanners to
     * index the copy, and deletes the source only when deleteSrc is set. An IOException is only
     * printed.
     */
    private void saveToAlbum(final String path, final boolean deleteSrc) {
        if (!TextUtils.isEmpty(path)) {
            new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        String newPath = FileUtils.getDcimDir() + "nani_" + System.currentTimeMillis() + ".mp4";
                        File src = new File(path);
                        FileUtils.copyFile(src, new File(newPath));
                        MediaScanClient mediaScanClient = new MediaScanClient();
                        mediaScanClient.scan(newPath);
                        ImageUtils.scanFile(NaniApplication2.getAppContext(), newPath);
                        if (deleteSrc) {
                            src.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Deletes a single file in a BdAsyncTask; an empty path is ignored. Each call also runs
     * deleteTransVideo for the current post.
     */
    private void deleteFile(final String delPath) {
        if (!TextUtils.isEmpty(delPath)) {
            new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    File file = new File(delPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    deleteTransVideo();
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Deletes the whole directory that holds the current video, unless it is the shared temp video
     * directory. Any missing piece of the path returns without deleting.
     */
    private void cleanDirectory() {
        if (currentData == null ||
                currentData.getVideoPostData() == null ||
                currentData.getVideoPostData().getVideoInfo() == null ||
                StringUtils2.isEmpty(currentData.getVideoPostData().getVideoInfo().getVideoPath()) ||
                new File(currentData.getVideoPostData().getVideoInfo().getVideoPath()).getParentFile() == null) {
            return;
        }
        final String dir = new File(currentData.getVideoPostData().getVideoInfo().getVideoPath()).getParent();
        // getParent returns no trailing slash, so one is appended before comparing. For example,
        // with tempVideoDir set to /a/tmp/, a video at /a/tmp/v.mp4 gives /a/tmp/, which matches,
        // so the directory is kept.
        if (!TextUtils.equals(dir + "/", StoragePaths.tempVideoDir)) {
            new BdAsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... strings) {
                    if (strings != null && strings.length == 1 && !StringUtils2.isEmpty(strings[0])) {
                        FileUtils.deleteRecursive(new File(strings[0]));
                    }
                    return null;
                }
            }.execute(dir);
        }
    }

    /**
     * Posts the success result and refresh events, then opens the share dialog for the new post
     * with the first-frame image as cover. A completed share is counted in stats per channel and
     * reported to the server through VideoShareModel.
     */
    private void setShareData(final VideoItemData videoItemData) {
        postResultEvent(true);
        postRefreshEvents();

        ShareParamWebPage sp = new ShareParamWebPage(getShareTitle(), getShareContent(videoItemData),
                getShareUrl(videoItemData));
        TopShareDialog topShareDialog = new TopShareDialog();
        topShareDialog.setShareParam(sp);
        topShareDialog.setVideoItem(videoItemData);
        topShareDialog.setCoverPath(currentData.getVideoPostData().getFirstFrameImagePath());
        topShareDialog.setShareListener(new ShareCallbacks.ShareListener() {
            @Override
            public void onStart(SocializeMedia media) {

            }

            @Override
            public void onProgress(final SocializeMedia media, String progress) {

            }

            @Override
            public void onCancel(SocializeMedia media) {

            }

            @Override
            public void onSuccess(SocializeMedia media, int eCode) {
                StatsEvent event = new StatsEvent("c12830");
                StatsEvent eventTotol = new StatsEvent("c12834");

                // Each listed channel sets the same obj_param1 value on both events; any other
                // channel reports both events without it.
                switch (media) {
                    case QZONE:
                        event.addParam("obj_param1", 2);
                        eventTotol.addParam("obj_param1", 2);
                        break;
                    case WEIXIN_MONMENT:
                        event.addParam("obj_param1", 4);
                        eventTotol.addParam("obj_param1", 4);
                        break;
                    case WEIXIN:
                        event.addParam("obj_param1", 3);
                        eventTotol.addParam("obj_param1", 3);
                        break;
                    case SINA:
                        event.addParam("obj_param1", 5);
                        eventTotol.addParam("obj_param1", 5);
                        break;
                    case QQ:
                        event.addParam("obj_param1", 1);
                        eventTotol.addParam("obj_param1", 1);
                        break;
                    case COPY:
                        event.addParam("obj_param1", 6);
                        eventTotol.addParam("obj_param1", 6);
                        break;
                    default:
                        break;
                }
                StatsReporter.report(event);
                StatsReporter.report(eventTotol);
                if (videoDetailModel == null) {
                    videoDetailModel = new VideoShareModel();
                }
                // A positive score from the share call is announced, either through event 132 when
                // HomeScoreTips says so or through a score toast, and key_has_new_score is set.
                // Otherwise, and also when the call fails, the plain success toast is shown.
                videoDetailModel.shareVideo(videoItemData.thread_id, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        BaseEntityWrapper baseEntityWrapper = (BaseEntityWrapper) o;
                        if (baseEntityWrapper.getScore() > 0) {
                            if (HomeScoreTips.shouldShowTips()) {
                                TbEvent.post(Envelope.obtain(132));
                            } else {
                                ToastUtil.showShortToast(NaniApplication2.getInstance(),
                                        String.format(ResourceUtil.getString(R.string.score_toast_tips),
                                                ResourceUtil.getString(R.string.share),
                                                baseEntityWrapper.getScore()));
                            }
                            SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
                        } else {
                            ToastUtil.showShortToast(NaniApplication2.getInstance(), R.string.share_success);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtil.showShortToast(NaniApplication2.getInstance(), R.string.share_success);
                    }
                });
            }

            @Override
            public void onError(SocializeMedia media, int eCode, Throwable error) {

                ToastUtil.showShortToast(NaniApplication2.getInstance(), R.string.share_failed);

            }
        });
        topShareDialog.prepareAndShow();
    }

    /**
     * Always returns an empty string.
     */
    private String getShareTitle() {
        return "";
    }

    /**
     * The new post's title, or an empty string when the item or its title is missing.
     */
    private String getShareContent(VideoItemData mVideoData) {
        String shareText = "";
        if (mVideoData != null && !StringUtils2.isEmpty(mVideoData.title)) {
            shareText = mVideoData.title;
        }
        return shareText;
    }

    /**
     * Built from the thread id; empty when the item or its id is missing.
     */
    private String getShareUrl(VideoItemData mVideoData) {
        String shareUrl = "";
        if (mVideoData != null && !StringUtils2.isEmpty(mVideoData.thread_id)) {
            shareUrl = "https://video.example/share/item/" + mVideoData.thread_id;
        }
        return shareUrl;
    }

    /**
     * Checks the file through VideoFileHelper.loadDuration. A result of 1 goes through
     * fixMoovHead; 0 and 2 record different statuses; any other result, and any error, goes
     * straight to the upload. Every route ends in uploadVideo.
     */
    private void checkVideoIntegrity() {
        VideoFileHelper.loadDuration(currentData.getVideoPostData().getVideoInfo().getVideoPath())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer res) throws Exception {
                        if (res != null && res == 1) {
                            fixMoovHead(currentData.getVideoPostData().getVideoInfo().getVideoPath());

                            PostSessionImpl.getInstance().recordWriteStatus(319, -4399, "");
                        } else {
                            if (res != null && res == 0) {
                                PostSessionImpl.getInstance().recordWriteStatus(320, -4399, "");
                            } else if (res != null && res == 2) {
                                PostSessionImpl.getInstance().recordWriteStatus(316, -4399, "");
                            }
                            uploadVideo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.printStackTrace(throwable);

                        PostSessionImpl.getInstance().recordWriteStatus(315, 315, MonitorUtils.getStackTraceText(throwable));

                        uploadVideo();
                    }
                });
    }

    /**
     * Calls VideoFileHelper.moveVideo with the path and a suffixed temp path, records whether it
     * returned true, and then uploads from the same path either way, and also after an error.
     */
    private void fixMoovHead(String path) {
        VideoFileHelper.moveVideo(path, path + "_moov_head_suffix").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean != null && aBoolean) {
                    PostSessionImpl.getInstance().recordWriteStatus(321, -4399, "");
                } else {
                    PostSessionImpl.getInstance().recordWriteStatus(318, -4399, "");
                }

                uploadVideo();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.printStackTrace(throwable);

                PostSessionImpl.getInstance().recordWriteStatus(317, 317, MonitorUtils.getStackTraceText(throwable));

                uploadVideo();

            }
        });
    }

    /**
     * Upload of the extracted original audio. Success needs a JSON string whose data object holds
     * a non-empty music_id; that id is stored and the chain continues to checkVideoSatisfied.
     * Anything else, including a JSON parse error, is recorded and fails the post.
     */
    UploadManager.UploadListener originMusicCallback = new UploadManager.UploadListener() {

        @Override
        public void onStart() {

            log("originMusic onUploadStart");
        }

        @Override
        public void onSuccess(Object object) {
            if (object != null && object instanceof String) {
                try {
                    JSONObject data = new JSONObject(object.toString());
                    // optString returns an empty string, not null, for a missing key. So an
                    // empty id is rejected as well.
                    if (data.optJSONObject("data") != null &&
                            !TextUtils.isEmpty(data.optJSONObject("data").optString("music_id"))) {
                        currentData.getVideoPostData().getVideoInfo().mOriginMusicId = data.optJSONObject("data").optString("music_id");
                        checkVideoSatisfied();
                        log("originMusic onUploadFinish");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                log("originMusic onUploadFinish not Success");
            }
            log("originMusic onUploadFinish err ");

            PostSessionImpl.getInstance().recordWriteFailed(329, -4399, "");

            onPostFailed();
        }

        @Override
        public void onError(String filePath, Throwable throwable) {

            log("originMusic onUploadError");

            PostSessionImpl.getInstance().recordWriteFailed(330, -4399, "");

            onPostFailed();
        }
    };

    private UploadManager.UploadListener gifCoverCallback = new UploadManager.UploadListener() {

        @Override
        public void onStart() {

            log("gifCover onUploadStart");
        }

        @Override
        public void onSuccess(Object object) {
            boolean uploadFailed = false;
            if (object instanceof ImageUploadResult) {
                ImageUploadResult result = (ImageUploadResult) object;
                UploadedImageInfo info = result.getUploadedPicInfo();
                // A returned pic id becomes the post's gif cover id.
                if (info != null) {
                    currentData.getVideoPostData().setGifCoverId(info.getPic_id());
                } else {
                    PostSessionImpl.getInstance().recordWrite(602, result.error_code, result.error_msg);

                    // error_code + "" turns the numeric code into a string for comparison. With
                    // one of these three codes there is no first-frame upload and the post fails.
                    if ("1".equals(result.error_code + "") ||
                            "110000".equals(result.error_code + "") ||
                            "1990012".equals(result.error_code + "")) {

                        LoginManager.getInstance().onLoginError(result.error_msg, true);
                        uploadFailed = true;
                    }
                }

                // Both a missing pic id and a failed upload still continue to the first frame, so
                // the gif cover is optional; only a login error fails the post. A result that is
                // not an ImageUploadResult starts no next step.
                if (!uploadFailed) {
                    uploadFirstFrame();
                } else {
                    onPostFailed();
                }
                // The gif file is deleted once an ImageUploadResult arrives, whatever it contains.
                FileUtils.deleteFileIfExists(gifCoverPath);
            }
        }

        // A failed gif upload is skipped: the first-frame upload starts, the gif file is removed,
        // and the error is recorded.
        @Override
        public void onError(String filePath, Throwable throwable) {
            uploadFirstFrame();
            FileUtils.deleteFileIfExists(gifCoverPath);

            PostSessionImpl.getInstance().recordWrite(603, -4399, MonitorUtils.getStackTraceText(throwable));
        }
    };

    private UploadManager.UploadProgressListener gifCoverProgressCallback = new UploadManager.UploadProgressListener() {
        @Override
        public void onProgress(int percent) {
            // Gif upload maps into 77..80. For example, 50 gives 77 + 50 * 3 / 100 = 78.
            progress = 77 + percent * 3 / 100;
            postProgress(progress);
        }
    };

    /**
     * Upload of the final video file. Success stores the returned url and md5 and starts the gif
     * cover step. An unsuccessful result, a result of another type, or an upload error fails the
     * post.
     */
    UploadManager.UploadListener videoUploadCallback = new UploadManager.UploadListener() {

        @Override
        public void onStart() {
            log("video onUploadStart");
        }

        @Override
        public void onSuccess(Object object) {
            if (object instanceof VideoFinishResult) {
                VideoFinishResult result = (VideoFinishResult) object;
                if (result.isSuccess()) {
                    currentData.getVideoPostData().getVideoInfo().setVideoUrl(result.getVideoUrl());
                    currentData.getVideoPostData().getVideoInfo().setVideoMd5(result.getVideoMd5());

                    uploadGifCover();
                    log("video onUploadFinish");
                    PostSessionImpl.getInstance().recordWrite(301, result.getErrorNo(), result.getLog());
                } else {
                    log("video onUploadFinish not Success");

                    PostSessionImpl.getInstance().recordWriteFailed(309, result.getErrorNo(), result.getLog());

                    onPostFailed();

                    // The login handler runs after onPostFailed, for the same three codes that the
                    // image callbacks check.
                    if ("1".equals(result.getErrorNo() + "") ||
                            "110000".equals(result.getErrorNo() + "") ||
                            "1990012".equals(result.getErrorNo() + "")) {
                        LoginManager.getInstance().onLoginError(result.getErrorMessage(), true);
                    }

                    StatsReporter.report(new StatsEvent("c12875").addParam("obj_id", "5"));
                }
            } else {
                log("video onUploadFinish err ");
                PostSessionImpl.getInstance().recordWriteFailed(314, -4399, "");

                onPostFailed();

                StatsReporter.report(new StatsEvent("c12875").addParam("obj_id", "5"));
            }
        }

        @Override
        public void onError(String filePath, Throwable throwable) {
            log("video onUploadError");
            PostSessionImpl.getInstance().recordWriteFailed(310, -4399, MonitorUtils.getStackTraceText(throwable));

            onPostFailed();
        }
    };

    UploadManager.UploadProgressListener videoProgressCallback = new UploadManager.UploadProgressListener() {

        @Override
        public void onProgress(int percent) {
            // Video upload maps into 70..75. For example, 60 gives 70 + 60 * 5 / 100 = 73, and
            // integer division means 99 still gives 74.
            progress = 70 + percent * 5 / 100;
            log("video  onUploadProgress = " + percent + " percent = " + progress);
            postProgress(progress);
        }
    };

    /**
     * First-frame upload. A returned pic id also becomes the thumb id and the default cover id and
     * size, so a post without a custom cover uses this frame. Missing info or an upload error is
     * recorded, but the chain still continues.
     */
    UploadManager.UploadListener firstFrameCallback = new UploadManager.UploadListener() {

        @Override
        public void onStart() {
            log("first frame onUploadStart");
        }

        @Override
        public void onSuccess(Object object) {
            if (object != null && object instanceof ImageUploadResult) {
                ImageUploadResult result = (ImageUploadResult) object;
                UploadedImageInfo info = result.getUploadedPicInfo();
                if (info != null) {
                    currentData.getVideoPostData().setFirstVideoFrameId(info.getPic_id());
                    currentData.getVideoPostData().getVideoInfo()
                            .setThumbId(ParseUtils.parseLongOrDefault(info.getPic_id(), 0L));
                    currentData.getVideoPostData().setCoverImageId(info.getPic_id());
                    currentData.getVideoPostData().setCoverImageWidth(info.getWidth());
                    currentData.getVideoPostData().setCoverImageHeight(info.getHeight());
                } else {
                    PostSessionImpl.getInstance().recordWrite(308, result.error_code, result.error_msg);

                    if ("1".equals(result.error_code + "") ||
                            "110000".equals(result.error_code + "") ||
                            "1990012".equals(result.error_code + "")) {

                        LoginManager.getInstance().onLoginError(result.error_msg, true);
                    }
                }

                log("first frame onUploadFinish");
                // A cover path set since startPosting leads to the custom cover upload; otherwise
                // the metadata is sent now.
                final String coverPath = currentData.getVideoPostData().getCoverImagePath();
                if (coverPath != null) {
                    uploadCoverImage();
                    log("first frame ----uploadCoverImage");
                } else {
                    log("first frame ----sendAllMetaData");
                    sendAllMetaData();
                }
            }
        }

        @Override
        public void onError(String filePath, Throwable throwable) {
            log("first frame onUploadError");
            final String coverPath = currentData.getVideoPostData().getCoverImagePath();
            if (coverPath != null) {
                uploadCoverImage();
                log("first frame ----uploadCoverImage");
            } else {
                log("first frame ----sendAllMetaData");
                sendAllMetaData();
            }

            PostSessionImpl.getInstance().recordWrite(307, -4399, MonitorUtils.getStackTraceText(throwable));
        }
    };

    UploadManager.UploadProgressListener firstFrameProgressCallback = new UploadManager.UploadProgressListener() {

        @Override
        public void onProgress(int percent) {
            // First-frame upload maps into 80..90. For example, 30 gives 80 + 30 * 10 / 100 = 83.
            progress = 80 + percent * 10 / 100;
            log("first frame onUploadProgress = " + percent + " percent = " + progress);
            postProgress(progress);
        }
    };

    /**
     * Custom cover upload. Its pic id and size replace the first-frame defaults for thumb and
     * cover, while the first-frame id itself stays. Both the missing-info and error paths still
     * send the metadata.
     */
    UploadManager.UploadListener coverImageCallback = new UploadManager.UploadListener() {

        @Override
        public void onStart() {
            log("cover image  onUploadStart");
        }

        @Override
        public void onSuccess(Object object) {
            if (object != null && object instanceof ImageUploadResult) {
                ImageUploadResult result = (ImageUploadResult) object;
                UploadedImageInfo info = result.getUploadedPicInfo();
                if (info != null) {
                    currentData.getVideoPostData().getVideoInfo()
                            .setThumbId(ParseUtils.parseLongOrDefault(info.getPic_id(), 0L));
                    currentData.getVideoPostData().setCoverImageId(info.getPic_id());
                    currentData.getVideoPostData().setCoverImageWidth(info.getWidth());
                    currentData.getVideoPostData().setCoverImageHeight(info.getHeight());
                } else {
                    PostSessionImpl.getInstance().recordWriteFailed(311, result.error_code, result.error_msg);

                    if ("1".equals(result.error_code + "") ||
                            "110000".equals(result.error_code + "") ||
                            "1990012".equals(result.error_code + "")) {
                        LoginManager.getInstance().onLoginError(result.error_msg, true);
                    }
                }

                log("cover image  onUploadFinish");
                log("cover image  ----sendAllMetaData");
                sendAllMetaData();
            }
        }

        @Override
        public void onError(String filePath, Throwable throwable) {
            log("cover image  onUploadError");

            PostSessionImpl.getInstance().recordWrite(312, -4399, MonitorUtils.getStackTraceText(throwable));

            sendAllMetaData();
        }
    };

    UploadManager.UploadProgressListener coverImageProgressCallback = new UploadManager.UploadProgressListener() {

        @Override
        public void onProgress(int percent) {
            // Cover upload maps into 70..80. For example, 50 gives 70 + 50 * 10 / 100 = 75, which
            // is below the 80..90 range that the first frame reached just before.
            progress = 70 + percent * 10 / 100;
            log("cover image  onUploadProgress = " + percent + " percent = " + progress);
            postProgress(progress);
        }
    };

    /**
     * Answer of the metadata post. onSuccess goes to onPostResponse, the cache hooks copy local
     * files, and onFailure records the session and fails the post.
     */
    ResultCallback metadataCallback = new CacheCallback() {
        @Override
        public void onSuccess(Object o) {
            onPostResponse((PostVideoResult) o);
        }

        @Override
        public void onCacheRead(Object o) {
            cachePostedFiles((PostVideoResult) o);
        }

        @Override
        public void onCacheWrite(Object o) {
            onPostCached((PostVideoResult) o);
        }

        // Copies the first-frame image into the image cache directory and points the post at the
        // copy. It also copies the local video to the file that ProxyCacheManager maps to the
        // uploaded url. Copy errors are only logged.
        public void cachePostedFiles(PostVideoResult result) {
            if (result == null || currentData == null || currentData.getVideoPostData() == null) {
                return;
            }
            if (!StringUtils2.isEmpty(currentData.getVideoPostData().getFirstFrameImagePath())) {
                File firstFrameImage = new File(currentData.getVideoPostData().getFirstFrameImagePath());
                try {
                    String copyPath = FileUtils.getImgCacheDir() + File.separator +
                            firstFrameImage.getName();
                    FileUtils.copyFileIfWritable(firstFrameImage, new File(copyPath));
                    currentData.getVideoPostData().setFirstFrameImagePath(copyPath);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
            if (currentData.getVideoPostData().getVideoInfo() != null &&
                    !StringUtils2.isEmpty(currentData.getVideoPostData().getVideoInfo().getVideoUrl())) {
                VideoInfo postVideoInfo = currentData.getVideoPostData().getVideoInfo();
                File cacheVideoFile = ProxyCacheManager.getInstance().getCacheFile(postVideoInfo.getVideoUrl());
                try {
                    FileUtils.copyFileIfWritable(new File(postVideoInfo.getVideoPath()),
                            cacheVideoFile);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }

        public void onPostCached(PostVideoResult result) {
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            log("metadata onFailure  errocode=" + errorCode + " errMsg = " + errorMsg);
            // For code 220012 no server message is kept, so the toast shows only the draft notice.
            if (!"220012".equals(errorCode)) {
                lastErrorMessage = errorMsg;
            }
            // These codes are reported to the session as a finished post even though the user side
            // goes through onPostFailed.
            if (isIgnorableError(errorCode)) {
                // A non-numeric code is recorded as Integer.MIN_VALUE.
                PostSessionImpl.getInstance().finishPost(true, "0",
                        ParseUtils.parseIntOrDefault(errorCode, Integer.MIN_VALUE), errorMsg);
            } else {
                PostSessionImpl.getInstance().finishPost(false, "0",
                        ParseUtils.parseIntOrDefault(errorCode, Integer.MIN_VALUE), errorMsg);
            }
            onPostFailed();
            StatsReporter.report(new StatsEvent("c12875").addParam("obj_id", "4"));
        }

        // The server accepted the post. Builds the item for sharing, deletes the draft and local
        // intermediates, then either filters the video for the album or finishes right away.
        // Interaction dialog, score flag and red packet or reminder events follow.
        public void onPostResponse(PostVideoResult result) {
            log("metadata onResponse in");
            lastErrorMessage = null;
            // A null result is counted in stats and fails the post.
            if (result != null) {
                VideoItemData itemData = new VideoItemData();
                itemData.thread_id = result.tid;
                itemData.title = currentData.getVideoPostData().getTitle();
                UserItemData user = new UserItemData();
                user.user_id = NaniApplication2.getUid();
                if (NaniApplication2.getAccountData() != null) {
                    user.user_name = NaniApplication2.getAccountData().getNameShow();
                }
                itemData.author_info = user;
                itemData.is_private = currentData.getVideoPostData().getIsPrivateVideo() ? "1" : "0";

                // Compared with onPostFailed, the roles are reversed: the muxer's input is deleted
                // here when it differs from the uploaded file.
                String originPath = currentData.getVideoMuxerData().getVideoPath();
                String muxedPath = currentData.getVideoPostData().getVideoInfo().getVideoPath();
                if (!StringUtils2.isEmpty(originPath) &&
                        !StringUtils2.isEmpty(muxedPath) &&
                        !TextUtils.equals(muxedPath, originPath)) {
                    deleteFile(originPath);
                }
                DraftRepository adapter = new DraftRepository(NaniApplication2.getUid());
                // currentDbId still names this post's draft here; it changes only when the queue
                // moves on.
                adapter.deleteDraft(currentDbId);

                TbEvent.post(Envelope.obtain(14));

                postedItem = itemData;

                if (currentData != null &&
                        currentData.getVideoPostData() != null &&
                        currentData.getVideoPostData().getVideoInfo() != null) {
                    deleteFile(currentData.getVideoPostData().getVideoInfo().mOriginMusicPath);
                }

                deleteRecordVideos(currentData);

                // With album saving, progress goes to 90 and finishPosting runs later from
                // filterEffectCallback. Otherwise the uploaded file and the temp files are deleted
                // and the post finishes now. After finishPosting, currentData may already be the
                // next post or null, and the code below reads only result and app state.
                if (currentData.getVideoPostData().isSaveDCIM()) {
                    progress = 90;
                    postProgress(progress);
                    applyFilterEffect(currentData.getVideoPostData().getVideoInfo().getVideoPath());
                } else {
                    deleteFile(currentData.getVideoPostData().getVideoInfo().getVideoPath());
                    cleanTempFiles();
                    finishPosting();
                }
                log("metadata onResponse ok !!!!!! result tid " + result.tid);

                boolean isShowNotificationGuide = false;

                // Interaction data from the server is shown as a type 1 dialog on the current
                // activity.
                if (result.getInteractData() != null) {
                    InteractDialogData interactData = result.getInteractData();
                    interactData.type = 1;
                    InteractDialogManager.getInstance().setData(interactData)
                            .show(AppUsageTracker.getInstance().getActivity());
                }

                if (result.getScore() > 0) {
                    SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
                }

                // A red envelope with positive cash is announced; without one, the notification
                // guide becomes eligible.
                if (result.red_envelope_info != null && result.red_envelope_info.cash > 0) {
                    Envelope e = Envelope.obtain(121);
                    e.writeObject("post_red_packet", result.red_envelope_info);
                    TbEvent.post(e);
                } else {
                    isShowNotificationGuide = true;
                }

                // The red packet event takes priority. The reminder event is posted only when no
                // red packet info came, no cash envelope was announced, and DailyReminderPolicy
                // allows it.
                if (result.redpacket_info != null) {
                    Envelope e = Envelope.obtain(129);
                    e.writeObject("post_red_packet", result.redpacket_info);
                    TbEvent.post(e);
                } else if (isShowNotificationGuide && new DailyReminderPolicy().shouldShowReminder(0)) {
                    TbEvent.post(Envelope.obtain(149));
                }
            } else {
                StatsReporter.report(new StatsEvent("c12875").addParam("obj_id", "4"));
                onPostFailed();
            }
        }
    };

    /**
     * Result of the album filter step, which runs only after a successful post with album saving.
     */
    VideoExporter.Listener filterEffectCallback = new VideoExporter.Listener() {
        @Override
        public void onSuccess(String filteredVideo) {
            // Cleanup and finishPosting are posted through MainHandler. The filtered output is
            // then scanned into the media store and the unfiltered input is deleted.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    cleanTempFiles();
                    finishPosting();
                }
            });
            MediaScanClient mediaScanClient = new MediaScanClient();
            mediaScanClient.scan(filteredVideo);
            ImageUtils.scanFile(NaniApplication2.getAppContext(), filteredVideo);
            if (!TextUtils.isEmpty(pendingFilterPath)) {
                deleteFile(pendingFilterPath);
                pendingFilterPath = null;
            }
        }

        @Override
        public void onError(int code, String msg) {
            // On error the unfiltered file is copied to the album instead and its source deleted.
            // finishPosting still runs, but cleanTempFiles does not.
            if (!TextUtils.isEmpty(pendingFilterPath)) {
                saveToAlbum(pendingFilterPath, true);
                pendingFilterPath = null;
            }
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    finishPosting();
                }
            });
        }

        @Override
        public void onProgress(int percent) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Filter progress maps into 90..100. For example, 40 gives 90 + 40 * 10 / 100
                    // = 94.
                    progress = 90 + percent * 10 / 100;
                    log("cover image  add water mark = " + percent + " percent = " + progress);
                    postProgress(progress);
                }
            });
        }
    };

}
