/*
 * Opens the recording screen, first downloading a template video, and its background music when
 * present, to record along with. downloadAndLaunch copies club data into the Bundle and waits for
 * login if needed. prepareAndLaunch then requests storage permission when missing before
 * launchRecord starts the downloads. Each download counts down a shared latch, and only a success
 * callback that brings it to zero with no failure recorded puts the paths in the Bundle and opens
 * the record route. cancel sets a volatile flag that makes later download callbacks return early,
 * and cancels the template's downloads.
 */
package com.baidu.nani.record;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.record.editvideo.data.ClubData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 跟拍录制拉起器
 */

public class TemplateRecordLauncher {
    /**
     * Checked first in every download callback so that results arriving after cancel() are
     * ignored. It is volatile so reads in those callbacks see the latest write whichever thread
     * they run on.
     */
    private volatile boolean cancelled = false;
    /**
     * Last template passed through prepareAndLaunch with a non-empty video_url; cancel() uses its
     * URLs to stop the downloads.
     */
    private VideoItemData templateData;

    /**
     * Club details are copied only when the item has mClubInfo, and a non-numeric activity_id
     * becomes 0 through parseIntOrDefault. The bundle must be non-null whenever club info is
     * present.
     */
    public void downloadAndLaunch(final BaseActivity activity, final Bundle bundle, VideoItemData videoItemData, final DownloadCallback callback) {
        if (videoItemData != null && videoItemData.mClubInfo != null) {
            ClubData clubData = new ClubData();
            clubData.mClubName = videoItemData.mClubInfo.mClubName;
            clubData.mClubId = videoItemData.mClubInfo.mClubId;
            clubData.canModifyClub = videoItemData.mClubInfo.canModifyClub;
            if (videoItemData.act_info != null) {
                clubData.mClubActivityId = ParseUtils.parseIntOrDefault(videoItemData.act_info.activity_id, 0);
                clubData.mClubActivityName = videoItemData.act_info.activity_name;
            }
            bundle.putSerializable("video_record_club", clubData);
        }

        final VideoItemData templateData = videoItemData;
        // When logged out, the launch is deferred to a login listener and the login screen is
        // started, so the launch happens only once login completes.
        if (!NaniApplication2.isLoggedIn()) {
            LoginManager.getInstance().addLoginListener(new LoginListener() {
                @Override
                public void onLoginComplete() {
                    TemplateRecordLauncher.this.prepareAndLaunch(templateData, activity, bundle, callback);
                }
            });
            LoginManager.getInstance().startPassLogin(activity);
        } else {
            prepareAndLaunch(templateData, activity, bundle, callback);
        }
    }

    private void prepareAndLaunch(final VideoItemData videoItemData, final BaseActivity activity, final Bundle bundle, final DownloadCallback callback) {
        // Reset so a launcher cancelled earlier can run again.
        cancelled = false;
        // A null item or an empty video_url means there is no template, so the record screen opens
        // directly with the given bundle.
        if (videoItemData != null && !TextUtils.isEmpty(videoItemData.video_url)) {
            templateData = videoItemData;
            boolean curPermission = PermissionUtil.hasStoragePermission(NaniApplication2.getInstance());
            if (!curPermission) {
                // The callback proceeds only for request code 10013, the code passed to
                // requestPermissions below, and only when granted. A denial stops the flow without
                // calling the DownloadCallback.
                activity.addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {

                    @Override
                    public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> permissions,
                                         boolean granted) {
                        if (requestCode == 10013 && granted) {
                            launchRecord(activity, bundle, videoItemData, callback);
                        }
                    }
                });
                PermissionJudgePolicy permissionJudgePolicy = new PermissionJudgePolicy();
                permissionJudgePolicy.init();
                permissionJudgePolicy.addPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionJudgePolicy.requestPermissions(activity, 10013);
            } else {
                launchRecord(activity, bundle, videoItemData, callback);
            }
        } else {
            //非跟拍，直接拉起录制页面
            UriRouter.open(activity, "com.baidu.nani://record", bundle);
        }
    }

    private void launchRecord(final Context context, final Bundle bundle, final VideoItemData data, final DownloadCallback callback) {
        if (bundle != null && data != null) {
            bundle.putString("join_video_tid", data.thread_id);
        }

        // One download for the video, plus one when music has a resource. With music, for example,
        // the latch starts at 2 and the launch waits for both. data is non-null here because
        // prepareAndLaunch only calls this after checking video_url.
        final boolean hasMusic;
        int downloadNum = 1;
        if (data.music_info != null && !TextUtils.isEmpty(data.music_info.resource)) {
            hasMusic = true;
            downloadNum += 1;
        } else {
            hasMusic = false;
        }

        final CountDownLatch downLatch = new CountDownLatch(downloadNum);
        final AtomicBoolean downloadFailed = new AtomicBoolean(false);

        // One-element array so the music callback can read the video path written inside the video
        // callback.
        final String[] videoPath = {null};
        // 跟拍下载视频
        DownloadManager.getInstance().download(data.video_url, new DownloadManager.DownloadListener() {

            @Override
            public void onSuccess(String url, String filePath) {
                if (cancelled) {
                    return;
                }

                videoPath[0] = filePath;
                downLatch.countDown();
                // Only the success callback that lowers the count to zero without a prior failure
                // launches. Without music the count reaches 0 here at once. With music, this
                // callback launches only if the music finished first, and then it also passes
                // music_info.
                if (downLatch.getCount() == 0 && !downloadFailed.get() && FileUtils.isFileExists(filePath)) {
                    if (callback != null) {
                        callback.onFinished(true);
                    }
                    bundle.putString("video_record_follow_record_path", filePath);
                    if (hasMusic) {
                        bundle.putSerializable("music_info_data", data.music_info);
                    }
                    UriRouter.open(context, "com.baidu.nani://record", bundle);
                }
            }

            @Override
            public void onProgress(String url, String filePath, int totalLength) {

            }

            @Override
            public void onError(String url, String filePath, Throwable throwable) {
                if (cancelled) {
                    return;
                }

                downLatch.countDown();
                // The failure flag keeps a later success from launching. onFinished(false) fires
                // once per failed or cancelled download, so it can fire twice when both fail.
                downloadFailed.set(true);
                if (callback != null) {
                    callback.onFinished(false);
                }
            }

            @Override
            public void onCancel(String url, String filePath) {
                if (cancelled) {
                    return;
                }

                downLatch.countDown();
                downloadFailed.set(true);
                if (callback != null) {
                    callback.onFinished(false);
                }
            }
        });

        if (hasMusic) {
            // 背景音乐下载
            DownloadManager.getInstance().download(data.music_info.resource, new DownloadManager.DownloadListener() {

                @Override
                public void onSuccess(String url, String filePath) {
                    if (cancelled) {
                        return;
                    }

                    downLatch.countDown();
                    // Also checks that videoPath[0] exists, since that path was written by the
                    // video callback rather than this one.
                    if (downLatch.getCount() == 0 && !downloadFailed.get() && FileUtils.isFileExists(filePath) && FileUtils.isFileExists(videoPath[0])) {
                        if (callback != null) {
                            callback.onFinished(true);
                        }
                        bundle.putString("video_record_follow_record_path", videoPath[0]);
                        bundle.putSerializable("music_info_data", data.music_info);
                        UriRouter.open(context, "com.baidu.nani://record", bundle);
                    }
                }

                @Override
                public void onProgress(String url, String filePath, int totalLength) {

                }

                @Override
                public void onError(String url, String filePath, Throwable throwable) {
                    if (cancelled) {
                        return;
                    }

                    downLatch.countDown();
                    downloadFailed.set(true);
                    if (callback != null) {
                        callback.onFinished(false);
                    }
                }

                @Override
                public void onCancel(String url, String filePath) {
                    if (cancelled) {
                        return;
                    }

                    downLatch.countDown();
                    downloadFailed.set(true);
                    if (callback != null) {
                        callback.onFinished(false);
                    }
                }
            });
        }
    }

    /**
     * Acts only on the first call. The flag is set before the downloads are cancelled, so any
     * onCancel callback that follows returns early instead of reporting failure.
     */
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            if (templateData != null) {
                if (!TextUtils.isEmpty(templateData.video_url)) {
                    DownloadManager.getInstance().cancel(templateData.video_url);
                }
                if (templateData.music_info != null && !TextUtils.isEmpty(templateData.music_info.resource)) {
                    DownloadManager.getInstance().cancel(templateData.music_info.resource);
                }
            }
        }
    }

    /**
     * Receives true once just before the record screen opens, and false for each failed or
     * cancelled download.
     */
    public interface DownloadCallback {
        void onFinished(boolean success);
    }
}
