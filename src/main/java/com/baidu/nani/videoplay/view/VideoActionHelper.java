/*
 * Gathers the actions offered around a playing video behind one helper: a share sheet that either
 * hands the video to an external platform or dispatches in-app actions (report, not interested,
 * download, delete, privacy toggle, follow or join recording), plus report, download-progress and
 * mobile-network pause dialogs. The host calls setVideoItem before showShareDialog, and results
 * that the host must act on flow back through ActionListener. Each dialog's dismiss callback
 * checks isDialogShowing, so DismissListener fires only once the last open dialog closes.
 * Downloads run through DownloadManager and, when the item reports no watermark, a second
 * FilterProcessor stage, with the raw file kept in pendingSavePath between the two stages.
 */
package com.baidu.nani.videoplay.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.media.MediaScanClient;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.dialog.LoadingDialog;
import com.baidu.nani.record.TemplateRecordLauncher;
import com.baidu.nani.record.editvideo.export.FilterProcessor;
import com.baidu.nani.record.editvideo.export.VideoExporter;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.share.ShareDialog;
import com.baidu.nani.share.ShareFacade;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenterImpl;
import com.baidu.nani.widget.NetAlertView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

public class VideoActionHelper {
    /**
     * Host activity used for dialogs, toasts and permission requests; the record, loading-view and
     * permission-callback paths cast it to BaseActivity.
     */
    private Activity activity;
    /**
     * Built lazily on the first showShareDialog and reused afterwards; setVideoItem and the
     * privacy toggle set it back to null so the next show rebuilds it with the current item.
     */
    private ShareDialog shareDialog;
    private BdListDialog accusationDialog;
    private ConfirmDialog pauseDialog;
    private LoadingDialog downloadDialog;
    private DismissListener dismissListener;
    private ActionListener actionListener;
    /**
     * While false, the download callbacks drop their results and progress updates; seeded by the
     * constructor and changed through setVisible.
     */
    private boolean visible;
    /**
     * Recreated on every downloadVideo call and handed to FilterProcessor; it receives the results
     * of the second, watermarking stage.
     */
    private VideoExporter.Listener filterCallback;
    /**
     * Raw downloaded file waiting for the filter stage; it is deleted when the filter succeeds,
     * moved to DCIM by saveVideo when the filter fails, and cleared in both cases.
     */
    private String pendingSavePath;
    private VideoItemData videoItem;
    /**
     * When set and returning true for a target, the share sheet click is swallowed before any
     * other handling.
     */
    private ShareInterceptor interceptor;
    /**
     * Created lazily and shared by startJoinRecord and startRecordFromVideo.
     */
    private TemplateRecordLauncher recordHelper;
    /**
     * Passed to the ShareDialog constructor; nothing in this class assigns it, so it stays true
     * here.
     */
    private boolean canDownload = true;
    /**
     * Closes the loading view that both record entry points open, whether the template download
     * succeeded or not.
     */
    TemplateRecordLauncher.DownloadCallback recordCallback = new TemplateRecordLauncher.DownloadCallback() {
        @Override
        public void onFinished(boolean success) {
            // Skipped when the activity is finishing, and only possible when the host is a
            // BaseActivity, since hideLoadingView belongs to that class.
            if (VideoActionHelper.this.activity instanceof BaseActivity && !VideoActionHelper.this.activity
                    .isFinishing()) {
                ((BaseActivity) VideoActionHelper.this.activity).hideLoadingView();
            }
        }
    };

    public VideoActionHelper(Activity context, ActionListener listener, boolean isVisible) {
        this.activity = context;
        this.actionListener = listener;
        this.visible = isVisible;
    }

    /**
     * ShareDialog captures the item when it is constructed, so the cached sheet is dropped here
     * and rebuilt for the new item on the next showShareDialog.
     */
    public void setVideoItem(VideoItemData videoItem) {
        this.videoItem = videoItem;
        shareDialog = null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Returns silently when no item or activity is set; otherwise it builds the sheet once, shows
     * it, then reports a sheet-shown event and, for short videos, a second event.
     */
    public void showShareDialog() {
        if (videoItem == null || activity == null) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, 0, videoItem, canDownload);
            shareDialog.setItemClickCallback((media, listener) -> {
                // The item can be replaced or cleared after the sheet was built, so it is checked
                // again on every click.
                if (videoItem == null) {
                    return;
                }
                if (interceptor != null && interceptor.shouldIntercept(media)) {
                    return;
                }

                // These six targets go through shareToPlatform; every other target, including
                // REPORT, DOWNLOAD and DELETE, is dispatched by handleShareTarget.
                if (media == SocializeMedia.QQ || media == SocializeMedia.QZONE
                        || media == SocializeMedia.WEIXIN || media == SocializeMedia.WEIXIN_MONMENT
                        || media == SocializeMedia.SINA || media == SocializeMedia.COPY) {
                    // A private item ("1") cannot be shared to any of the six external targets;
                    // the toast replaces the share and the sheet stays open.
                    if (TextUtils.equals(videoItem.is_private, "1")) {
                        ToastUtil.showShortToast(activity, R.string.private_video_share_error_tip);
                        return;
                    }
                    shareToPlatform(media, listener);
                } else {
                    handleShareTarget(media);
                }
            });
            shareDialog.setShareListener(new ShareCallbacks.ShareCallbackAdapter() {
                @Override
                protected void onResult(SocializeMedia socializeMedia, int state, Throwable throwable) {
                    // State 200 counts as success and reports two events; 201 ends silently; any
                    // other state shows the failure toast.
                    if (state == 200) {
                        if (actionListener != null) {
                            actionListener.onShareSuccess();
                        }

                        StatsEvent statsFEntry = new StatsEvent("c12831");
                        if (videoItem != null) {
                            statsFEntry.addParam("tid", videoItem.thread_id);
                        }
                        statsFEntry.addParam("uid", NaniApplication2.getUid());
                        StatsEvent statsOEntry = new StatsEvent("c12834");
                        statsOEntry.addParam("tid", videoItem.thread_id);
                        statsOEntry.addParam("uid", NaniApplication2.getUid());
                        // Both events carry the same obj_param1 per target, QQ 1 through COPY 6,
                        // and COPY alone adds obj_source 1, on the second event only.
                        switch (socializeMedia) {
                            case QQ:
                                statsFEntry.addParam("obj_param1", 1);
                                statsOEntry.addParam("obj_param1", 1);
                                break;
                            case QZONE:
                                statsFEntry.addParam("obj_param1", 2);
                                statsOEntry.addParam("obj_param1", 2);
                                break;
                            case WEIXIN:
                                statsFEntry.addParam("obj_param1", 3);
                                statsOEntry.addParam("obj_param1", 3);
                                break;
                            case WEIXIN_MONMENT:
                                statsFEntry.addParam("obj_param1", 4);
                                statsOEntry.addParam("obj_param1", 4);
                                break;
                            case SINA:
                                statsFEntry.addParam("obj_param1", 5);
                                statsOEntry.addParam("obj_param1", 5);
                                break;
                            case COPY:
                                statsFEntry.addParam("obj_param1", 6);
                                statsOEntry.addParam("obj_param1", 6);
                                statsOEntry.addParam("obj_source", 1);
                                break;
                            default:
                                break;
                        }

                        StatsReporter.report(statsFEntry);
                        StatsReporter.report(statsOEntry);
                    } else if (state != 201) {
                        ToastUtil.showShortToast(activity, R.string.share_failed);
                    }

                    // The sheet is closed after every result, success or failure.
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            });
            shareDialog.checkNetwork = false;
            // Closing the sheet only notifies the host when no other helper dialog is still open.
            shareDialog.setDismissListener(() -> {
                if (!isDialogShowing() && VideoActionHelper.this.dismissListener != null) {
                    dismissListener.onAllDialogsDismissed();
                }
            });
        }
        shareDialog.show();
        // Defaults to 2 and becomes 1 only when video_record_type is 1; an item without
        // video_other_info keeps 2.
        int recordType = 2;
        if (videoItem != null && videoItem.video_other_info != null) {
            if (videoItem.video_other_info.video_record_type == 1) {
                recordType = 1;
            }
        }
        StatsReporter.report(new StatsEvent("c13080").addParam("obj_source", 2).addParam("obj_id", recordType));
        if (videoItem != null) {
            // An unparsable or missing duration falls back to 0, which counts as short: "12" and
            // "" both report the event, while "30" does not.
            int duration = ParseUtils.parseIntOrDefault(videoItem.video_duration, 0);
            if (duration <= 15) {
                StatsReporter.report(new StatsEvent("c13152").addParam("obj_locate", 3));
            }
        }
    }

    /**
     * Runs the in-app actions of the share sheet; the targets not listed in the switch do nothing.
     */
    private void handleShareTarget(SocializeMedia target) {
        switch (target) {
            case REPORT:
                // Logged-in users get the report event and the reason list; otherwise the login
                // flow starts with a null listener, so nothing here reopens the report after
                // login.
                if (NaniApplication2.isLoggedIn()) {
                    StatsReporter.report(new StatsEvent("c12729").addParam("tid", videoItem.thread_id).addParam("uid", NaniApplication2
                            .getUid()));
                    showAccusationDialog();
                } else {
                    LoginManager.getInstance().setLoginListener((LoginListener) null);
                    LoginManager.getInstance().startPassLogin(activity);
                }
                break;
            case UNINTERESTED:
                ToastUtil.showShortToast(activity, R.string.uninterested_tip);
                if (actionListener != null) {
                    actionListener.onUninterested();
                }
                StatsReporter.report(new StatsEvent("c12828").addParam("tid", videoItem.thread_id).addParam("obj_type", 0).addParam("uid",
                        NaniApplication2.getUid()));
                break;
            case DOWNLOAD:
                // Without storage permission the download waits for the permission result: the
                // callback is registered before the request, and only request code 10013 with
                // every permission granted starts downloadVideo.
                if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
                    PermissionJudgePolicy policy = new PermissionJudgePolicy();
                    policy.clearRequestPermissionList();
                    policy.appendRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                    // When the host is not a BaseActivity, the permission is still requested but
                    // no callback is registered, so the user has to tap download again.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity)activity).addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {
                            @Override
                            public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> map,
                                    boolean allGranted) {
                                if (requestCode == 10013 && allGranted) {
                                    downloadVideo();
                                }
                            }
                        });
                    }
                    policy.startRequestPermission(activity, 10013);
                } else {
                    downloadVideo();
                }
                break;
            case DELETE:
                deleteVideo();
                break;
            case PRIVATE:
            case PUBLIC:
                // togglePrivacy decides the direction from the item's current is_private value;
                // the host applies the change.
                togglePrivacy();
                // 作品设为私有或公开后，需要重新生成分享弹窗
                shareDialog = null;
                break;
            case FOLLOW_VIDEO:
                // While another video is being posted, both recording entry points refuse with a
                // toast instead of starting.
                if (VideoPostManager.getInstance().isPosting()) {
                    ToastUtil.showShortToast(activity, R.string.posting_video_tip);
                } else {
                    startRecordFromVideo();
                }
                break;
            case JOIN_RECORD:
                if (VideoPostManager.getInstance().isPosting()) {
                    ToastUtil.showShortToast(activity, R.string.posting_video_tip);
                } else {
                    startJoinRecord();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a loading view, packs the item's record extras, marks the launch with type_video 1002
     * and page_from 8, and lets the launcher fetch the template; recordCallback closes the loading
     * view.
     */
    private void startJoinRecord() {
        if (recordHelper == null) {
            recordHelper = new TemplateRecordLauncher();
        }
        ((BaseActivity)activity).showLoadingView(true, true);
        Bundle bundle = new Bundle();
        if (videoItem.video_other_info != null) {
            bundle.putSerializable("video_record_extra", videoItem.video_other_info);
        }
        bundle.putInt("type_video", 1002);
        bundle.putInt("page_from", 8);
        StatsReporter.report(new StatsEvent("c13153").addParam("obj_locate", 3));
        recordHelper.downloadAndLaunch((BaseActivity)activity, bundle, videoItem, recordCallback);
    }

    /**
     * Builds a web-page share for the item's thread link, with the thumbnail as image, a
     * per-platform title and shared body text, then closes the sheet once the share has been
     * handed off.
     */
    private void shareToPlatform(SocializeMedia target, ShareCallbacks.ShareListener listener) {
        String shareUrl = "https://nani.baidu.com/n/nani/share/item/" + videoItem.thread_id;
        String title = "";
        // The item's title is used only when need_hide_title is "0" and the title is non-null; for
        // example need_hide_title "1" always yields the default share text.
        String text = "0".equals(videoItem.need_hide_title) ?
                videoItem.title == null ? ResourceUtil.getString(R.string.default_share_content) :
                        videoItem.title :
                ResourceUtil.getString(R.string.default_share_content);
        ShareImage sharePacket = new ShareImage(videoItem.thumbnail_url);
        // QQ and QZONE format the item title into their template, WEIXIN uses a fixed title,
        // WEIXIN_MONMENT formats the author's display name, and SINA and COPY keep the empty
        // title.
        switch (target) {
            case QQ:
                title = ShareDialog.formatTitle(ResourceUtil.getString(R.string
                        .play_page_qq_and_qzone_share_title), videoItem.title);
                break;
            case QZONE:
                title = ShareDialog.formatTitle(ResourceUtil.getString(R.string
                        .play_page_qq_and_qzone_share_title), videoItem.title);
                break;
            case WEIXIN:
                title = ResourceUtil.getString(R.string.play_page_weixin_share_title);
                break;
            case WEIXIN_MONMENT:
                title = ShareDialog.formatTitle(ResourceUtil.getString(R.string
                        .play_page_weixin_timeline_share_title), videoItem.author_info.name_show);
                break;
            case SINA:
                // With need_hide_title "0" and an empty title the text is "", so SINA replaces it
                // with the default content.
                if (StringUtils2.isEmpty(text)) {
                    text = ResourceUtil.getString(R.string.default_share_content);
                }
                break;
            default:
                break;
        }
        ShareParamWebPage param = new ShareParamWebPage(title, text, shareUrl);
        param.setThumb(sharePacket);
        ShareFacade.share(activity, target, param, listener);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Deletes a file on a background task; empty paths and files that no longer exist are ignored,
     * and the delete result is not checked.
     */
    private void deletePath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Runs on a background task: it copies the file into DCIM, asks the media scanner to index the
     * copy, optionally removes the source, and posts the result toast back to the main thread.
     */
    private void saveVideo(final String path, final boolean needDelete) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new BdAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // 第一步，保存文件到DCIM
                    String saveName = FileUtils.getDcimDir() + "nani_" + System.currentTimeMillis() + ".mp4";
                    File source = new File(path);
                    File dest = new File(saveName);
                    FileUtils.copyFile(source, dest);

                    // 第二步: 通知相册更新
                    MediaScanClient client = new MediaScanClient();
                    client.scanFile(saveName);

                    // The source is removed only after a successful copy and scan request; on
                    // IOException it stays in place.
                    if (needDelete) {
                        source.delete();
                    }
                    MainHandler.getInstance().post(() -> ToastUtil.showShortToast(activity, R.string.save_success));
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    MainHandler.getInstance().post(() -> ToastUtil.showShortToast(activity, R.string.save_fail_other));
                }
                return null;
            }
        }.execute();
    }

    /**
     * Reports whether the viewer is the author (1) or not (2), then, only when a network is
     * connected, shows the progress dialog and starts the download; offline, nothing beyond the
     * event happens.
     */
    private void downloadVideo() {
        if (videoItem == null) {
            return;
        }

        if (VideoPlayPresenterImpl.isAuthorOf(videoItem)) {
            StatsReporter.report(new StatsEvent("c12728").addParam("tid", videoItem.thread_id)
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("obj_param1", 1));
        } else {
            StatsReporter.report(new StatsEvent("c12728").addParam("tid", videoItem.thread_id)
                    .addParam("uid", NaniApplication2.getUid())
                    .addParam("obj_param1", 2));
        }

        if (NetworkUtil.isNetConnected()) {
            // The progress dialog is built once and cannot be cancelled by the user, so it stays
            // open until a callback or dismissDownloadDialog closes it.
            if (downloadDialog == null) {
                downloadDialog = new LoadingDialog(activity, ResourceUtil.getString(R.string.downloading));
                downloadDialog.setCancelable(false);
                downloadDialog.setOnDismissListener(() -> {
                    if (videoItem == null) {
                        return;
                    }
                    DownloadManager.getInstance().cancel(videoItem.getWatermarkVideoUrl());
                });
                downloadDialog.create();
                // This dismiss listener is registered after create and handles the host
                // notification shared by all helper dialogs.
                downloadDialog.setOnDismissListener(() -> {
                    if (!isDialogShowing() && VideoActionHelper.this.dismissListener != null) {
                        dismissListener.onAllDialogsDismissed();
                    }
                });
            }
            downloadDialog.show();
            // Second stage for items without a watermark; progress in this stage fills the upper
            // half of the bar.
            filterCallback = new VideoExporter.Listener() {
                @Override
                public void onSuccess(String path) {
                    MediaScanClient client = new MediaScanClient();
                    client.scanFile(path);
                    // The filter wrote its result to the given path, so the raw download is no
                    // longer needed and is deleted in the background.
                    if (!TextUtils.isEmpty(pendingSavePath)) {
                        deletePath(pendingSavePath);
                        pendingSavePath = null;
                    }
                    downloadDialog.dismiss();
                    ToastUtil.showShortToast(activity, R.string.save_success);
                }

                @Override
                public void onProgress(int percent) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (visible && activity != null) {
                                // Maps filter progress onto 50 to 100 with integer division, e.g.
                                // 30 percent gives 50 + 15 = 65.
                                downloadDialog.setProgress(50 + percent / 2);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    MainHandler.getInstance().post(() -> downloadDialog.dismiss());
                    // 添加水印失败，保留下载好的源文件
                    if (!TextUtils.isEmpty(pendingSavePath)) {
                        // Passing true moves the raw file into DCIM instead of copying it, so no
                        // intermediate file is left behind.
                        saveVideo(pendingSavePath, true);
                        pendingSavePath = null;
                    }
                }
            };
            DownloadManager.getInstance().download(videoItem.getWatermarkVideoUrl(), new DownloadManager.DownloadListener() {
                @Override
                public void onSuccess(String url, String localPath) {
                    // When the helper is hidden or has no activity, the finished download is left
                    // unprocessed and the dialog stays as it is.
                    if (!visible || activity == null) {
                        return;
                    }

                    // An item reporting no watermark keeps the raw path and goes through the
                    // filter stage; otherwise the download itself is the final file and is scanned
                    // straight away.
                    if (!videoItem.hasWatermark()) {
                        pendingSavePath = localPath;
                        FilterProcessor vem = new FilterProcessor(NaniApplication2.getInstance());
                        vem.setListener(filterCallback);
                        vem.processVideo(localPath);
                    } else {
                        downloadDialog.dismiss();
                        ToastUtil.showShortToast(activity, R.string.save_success);
                        if (!StringUtils2.isEmpty(localPath)) {
                            MediaScanClient client = new MediaScanClient();
                            client.scanFile(localPath);
                        }
                    }
                }

                @Override
                public void onProgress(String url, String localPath, int progress) {
                    if (!visible || activity == null) {
                        return;
                    }
                    // A single-stage download fills the whole bar; a download followed by the
                    // filter fills only the lower half, e.g. 80 percent shows 40.
                    if (videoItem.hasWatermark()) {
                        downloadDialog.setProgress(progress);
                    } else {
                        downloadDialog.setProgress(progress / 2);
                    }
                }

                @Override
                public void onError(String url, String localPath, Throwable tr) {
                    if (!visible || activity == null) {
                        return;
                    }
                    downloadDialog.dismiss();
                    // Checks connectivity again so a dropped connection gets its own message
                    // instead of the generic save failure.
                    if (NetworkUtil.isNetConnected()) {
                        ToastUtil.showShortToast(activity, R.string.save_fail_other);
                    } else {
                        ToastUtil.showShortToast(activity, R.string.video_play_error_tip);
                    }
                }

                @Override
                public void onCancel(String url, String localPath) {
                    downloadDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reports the delete event and asks for confirmation; the host only hears of it through
     * onDeleteVideo when the user confirms, and the deletion itself is left to the host.
     */
    private void deleteVideo() {
        if (videoItem != null) {
            StatsReporter.report(new StatsEvent("c12727").addParam("tid", videoItem.thread_id).addParam("obj_source", 1)
                    .addParam("uid", NaniApplication2.getUid()));
        }
        if (activity != null) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleId(R.string.del_video_title);
            dialog.setMessageId(R.string.del_video_tip);
            dialog.setNegativeButton(R.string.cancel, clickedDialog -> clickedDialog.dismiss());
            dialog.setPositiveButton(R.string.confirm, clickedDialog -> {
                clickedDialog.dismiss();

                if (actionListener != null) {
                    actionListener.onDeleteVideo();
                }
            });
            dialog.setCancelable(true);
            dialog.create(activity);
            dialog.show();
        }
    }

    private void togglePrivacy() {
        if (videoItem != null) {
            // Direction is decided by the current value: "1" asks the host to make the item
            // public, anything else asks to make it private.
            if ("1".equals(videoItem.is_private)) {
                // true，变公开
                if (actionListener != null) {
                    actionListener.onSetPublic();
                }
                // The public path reports obj_type 1 with obj_source 1, while the private path
                // reports obj_type 0 and no source.
                StatsReporter.report(new StatsEvent("c12730").addParam("tid", videoItem.thread_id).addParam("uid", NaniApplication2.getUid()).addParam("obj_source", 1).addParam("obj_type", 1));
            } else {
                if (actionListener != null) {
                    actionListener.onSetPrivate();
                }
                StatsReporter.report(new StatsEvent("c12730").addParam("tid", videoItem.thread_id).addParam("uid", NaniApplication2.getUid()).addParam("obj_type", 0));
            }
        }
    }

    /**
     * Shows a loading view, copies the item's record extras and activity info into the bundle,
     * tags the launch with page_from 6, reports which kind of recording the item was, then lets
     * the launcher fetch the template.
     */
    private void startRecordFromVideo() {
        if (recordHelper == null) {
            recordHelper = new TemplateRecordLauncher();
        }
        ((BaseActivity)activity).showLoadingView(true, true);
        Bundle bundle = new Bundle();
        if (videoItem.video_other_info != null) {
            bundle.putSerializable("video_record_extra", videoItem.video_other_info);
        }
        if (videoItem.act_info != null) {
            // The activity id and topic are added only as a pair, when both are non-empty.
            if (!TextUtils.isEmpty(videoItem.act_info.activity_id) &&
                    !TextUtils.isEmpty(videoItem.act_info.activity_name)) {
                bundle.putString("video_record_act_id", videoItem.act_info.activity_id);
                bundle.putString("video_record_topic", videoItem.act_info.activity_name);
            }
            // The reward flag is copied whenever act_info exists, even when it is null, while the
            // club activity type is copied only when it is "1".
            bundle.putString("video_record_topic_is_reward", videoItem.act_info.is_reward);
            if ("1".equals(videoItem.act_info.club_act_type)) {
                bundle.putString("video_record_club_act_type", videoItem.act_info.club_act_type);
            }
        }
        bundle.putInt("page_from", 6);
        // Same rule as in showShareDialog: 1 only for video_record_type 1, otherwise 2.
        int recordType = 2;
        if (videoItem != null && videoItem.video_other_info != null) {
            if (videoItem.video_other_info.video_record_type == 1) {
                recordType = 1;
            }
        }
        StatsReporter.report(new StatsEvent("c13081").addParam("obj_source", 2).addParam("obj_id", recordType));
        recordHelper.downloadAndLaunch((BaseActivity)activity, bundle, videoItem, recordCallback);
    }

    /**
     * Builds the four-reason report list once, anchored to the bottom, and shows it; the host
     * receives the chosen reason as a numeric code.
     */
    private void showAccusationDialog() {
        if (accusationDialog == null) {
            String[] accusation_list = {
                    ResourceUtil.getString(R.string.video_accusation_1),
                    ResourceUtil.getString(R.string.video_accusation_2),
                    ResourceUtil.getString(R.string.video_accusation_3),
                    ResourceUtil.getString(R.string.video_accusation_4)};
            accusationDialog = new BdListDialog(activity);
            accusationDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            accusationDialog.setItemGravity(Gravity.CENTER);
            accusationDialog.setGravity(Gravity.BOTTOM);
            accusationDialog.setItems(accusation_list, (bdListDialog, id, view) -> {
                if (bdListDialog != null) {
                    bdListDialog.dismiss();
                }
                int content = 0;
                // List position is translated into the code sent to the host: 0 gives 4, 1 gives
                // 3, 2 gives 7, 3 gives 12, and any other position sends 0.
                switch (id) {
                    case 0:
                        content = 4;
                        break;
                    case 1:
                        content = 3;
                        break;
                    case 2:
                        content = 7;
                        break;
                    case 3:
                        content = 12;
                        break;
                    default:
                        break;
                }

                if (actionListener != null) {
                    actionListener.onAccusation(content);
                }
            });
            accusationDialog.setCancelButton(true, ResourceUtil.getString(R.string.cancel), bdListDialog -> bdListDialog
                    .dismiss());
            accusationDialog.create();
            // Registered after create, like the other dialogs, so closing the list notifies the
            // host only when no other helper dialog is open.
            accusationDialog.setOnDismissListener(dialogInterface -> {
                if (!isDialogShowing() && VideoActionHelper.this.dismissListener != null) {
                    dismissListener.onAllDialogsDismissed();
                }
            });
        }

        accusationDialog.show();
    }

    /**
     * Lets the host close the progress dialog, which also runs its dismiss listener and so can
     * notify DismissListener.
     */
    public void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Does nothing while the pause dialog is already showing; otherwise builds it once and shows
     * it, recording in the application-wide mobileNetTipShown flag that the tip was displayed.
     */
    public void showPauseDialog() {
        if (pauseDialog == null || !pauseDialog.isShowing()) {
            if (pauseDialog == null) {
                pauseDialog = new ConfirmDialog(activity);
                NetAlertView alertView = new NetAlertView(activity);
                pauseDialog.setContentView(alertView);
                pauseDialog.setStyle(0);
                pauseDialog.setNegativeButton(R.string.video_continue, dialog -> {
                    dialog.dismiss();
                    // Choosing to continue also sets the application-wide mobileNetPlayAllowed
                    // flag before the host resumes playback.
                    NaniApplication2.mobileNetPlayAllowed = true;

                    if (actionListener != null) {
                        actionListener.onContinuePlay();
                    }
                });
                pauseDialog.setPositiveButton(R.string.video_pause, dialog -> {
                    dialog.dismiss();
                    if (actionListener != null) {
                        actionListener.onPausePlay();
                    }
                });
                // Not cancelable, so the user must pick continue or pause and the host always
                // receives one of the two callbacks.
                pauseDialog.setCancelable(false);
                pauseDialog.create(activity);

                pauseDialog.setOnDismissListener((dialog) -> {
                    if (!isDialogShowing()) {
                        if (dismissListener != null) {
                            dismissListener.onAllDialogsDismissed();
                        }
                    }
                });
            }
            pauseDialog.show();
            NaniApplication2.mobileNetTipShown = true;
        }
    }

    /**
     * True while any of the four helper dialogs is open; every dismiss callback uses it so the
     * host hears only about the last one closing.
     */
    public boolean isDialogShowing() {
        return shareDialog != null && shareDialog.isShowing()
                || (accusationDialog != null && accusationDialog.isShowing())
                || (pauseDialog != null && pauseDialog.isShowing())
                || (downloadDialog != null && downloadDialog.isShowing());
    }

    /**
     * Implemented by the host to carry out what the dialogs decide; onAccusation receives the code
     * produced by the report list mapping.
     */
    public interface ActionListener {
        void onAccusation(int accusationType);

        void onShareSuccess();

        void onDeleteVideo();

        void onSetPrivate();

        void onSetPublic();

        void onPausePlay();

        void onContinuePlay();

        void onUninterested();
    }

    /**
     * Fired from the dismiss callbacks of the share, report, pause and download dialogs, only when
     * isDialogShowing reports none of them open.
     */
    public interface DismissListener {
        /**
         * 当前页面的共用弹窗已经消失
         */
        void onAllDialogsDismissed();
    }

    /**
     * Consulted on every share sheet click, for external and in-app targets alike, before the
     * private-video check and before any dispatch.
     */
    public interface ShareInterceptor {
        boolean shouldIntercept(SocializeMedia target);
    }

}
