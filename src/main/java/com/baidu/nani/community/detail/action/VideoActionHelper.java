/*
 * Turns share-dialog entries into actions on one video item: web-page sharing, delete, report,
 * privacy toggle, not interested, recording from the item, and saving the video. The host sets the
 * item, then calls showShareDialog; taps go to shareWebPage or handleShareMedia, which opens the
 * delete, report or download dialogs and passes decisions back through OnVideoActionListener.
 * Dialogs sit in fields so each dismiss handler can check isDialogShowing and notify the
 * DismissListener only after the last one closes. Saving downloads the file and, when
 * hasWatermark() is false, runs FilterProcessor afterwards, splitting the progress bar between
 * both stages.
 */
package com.baidu.nani.community.detail.action;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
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
import com.baidu.nani.corelib.media.MediaScanClient;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenterImpl;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

/**
 * 视频相关操作的处理类
 * 包括：分享、下载（保存视频）
 */

public class VideoActionHelper {
    /**
     * Host used for dialogs, toasts, sharing and permissions; the record paths cast it to
     * BaseActivity to show the loading view, so those actions need a BaseActivity host.
     */
    private Activity activity;
    /**
     * Item every action applies to; showShareDialog does nothing while it is null.
     */
    private VideoItemData videoItem;

    /**
     * Built lazily in showShareDialog and reused; setVideoItem and a privacy toggle drop it so the
     * next show builds a new one from the current item.
     */
    private ShareDialog shareDialog;
    /**
     * Built on the first report and reused for later reports.
     */
    private BdListDialog accusationDialog;
    /**
     * A new ConfirmDialog replaces it on each delete request; it is kept so isDialogShowing can
     * see it.
     */
    private ConfirmDialog deleteDialog;
    /**
     * Created on the first download and reused for every later save.
     */
    private LoadingDialog downloadDialog;

    private ShareInterceptor shareInterceptor;
    private DismissListener dismissListener;
    /**
     * Shared by both record launch paths and created on first use.
     */
    private TemplateRecordLauncher recordLauncher;

    private OnVideoActionListener actionListener;

    /**
     * Passed into each new ShareDialog; nothing in this class changes it from true.
     */
    private boolean allowSave = true;

    /**
     * Switching items drops the cached share dialog because it was built for the previous item;
     * the other dialogs are kept.
     */
    public void setVideoItem(VideoItemData videoItem) {
        this.videoItem = videoItem;
        shareDialog = null;
    }

    public void setShareInterceptor(ShareInterceptor listener) {
        shareInterceptor = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Path of the downloaded file while FilterProcessor works on it; the processing callbacks
     * delete it on success or move it into the album on error, then clear it.
     */
    private String pendingSavePath;

    /**
     * Fixed at construction; when false, the download success, progress and error callbacks return
     * at once and leave the loading dialog as it is.
     */
    private boolean isVisible;

    /**
     * Replaced on every downloadVideo call; the FilterProcessor started on download success takes
     * whatever this field holds at that moment.
     */
    private VideoExporter.Listener videoProcessListener;

    /**
     * Handed to both record launch paths; hides the loading view they show, skipped when the host
     * is finishing or is not a BaseActivity.
     */
    TemplateRecordLauncher.DownloadCallback recordResultListener = new TemplateRecordLauncher.DownloadCallback() {
        @Override
        public void onFinished(boolean succ) {
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                ((BaseActivity) activity).hideLoadingView();
            }
        }
    };

    /**
     * Decisions the host carries out: onDeleted comes only after the delete confirmation,
     * onReported carries the reason code mapped from the chosen report row, and onShared follows a
     * share with status 200.
     */
    public interface OnVideoActionListener {
        void onShared();

        void onReported(int reason);

        void onDeleted();

        void onPublicized();

        void onPrivatized();

        void onNotInterested();
    }

    /**
     * Builds the dialog and its callbacks only when none is cached, then shows it and reports the
     * show statistics on every call.
     */
    public void showShareDialog() {
        if (videoItem == null || activity == null) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, 32, videoItem, allowSave);
			shareDialog.setItemClickCallback((media, shareWrapperListener) -> {
                // An interceptor returning true consumes the tap, so no share or action happens.
                if (videoItem == null || (shareInterceptor != null && shareInterceptor.intercept(media))) {
                    return;
                }
                // Social platforms and copy-link go through web-page sharing; every other entry is
                // a local action.
                if (media == SocializeMedia.QQ || media == SocializeMedia.QZONE || media == SocializeMedia.WEIXIN
                        || media == SocializeMedia.WEIXIN_MONMENT || media == SocializeMedia.SINA || media == SocializeMedia.COPY) {
                    // A private item (is_private "1") is refused for all of these targets with a
                    // toast.
                    if (TextUtils.equals(videoItem.is_private, "1")) {
                        ToastUtil.showShortToast(activity, R.string.private_video_share_error_tip);
                        return;
                    }
                    shareWebPage(media, shareWrapperListener);
                } else {
					handleShareMedia(media);

                }
            });

            shareDialog.setShareListener(new ShareCallbacks.ShareCallbackAdapter() {
                @Override
                protected void onResult(SocializeMedia from, int status, Throwable throwable) {
                    // Status 200 counts as success; 201 ends without a toast; any other status
                    // shows a failure toast. The dialog is dismissed in every case.
                    if (status == 200) {
                        if (actionListener != null) {
                            actionListener.onShared();
                        }
						StatsEvent statsEvent = new StatsEvent("c12831");
                        if(videoItem!=null){
                            statsEvent.put("tid",videoItem.thread_id);
                        }

                        statsEvent.put("uid",NaniApplication2.getUid());
						// A second event carrying the same tid, uid and platform code is reported
						// alongside the first.
						StatsEvent staticsShareThrough = new StatsEvent("c12834");
						staticsShareThrough.put("tid", videoItem.thread_id);
						staticsShareThrough.put("uid", NaniApplication2.getUid());
						// Platform codes run 1 to 6 in the order QQ, QZONE, WEIXIN,
						// WEIXIN_MONMENT, SINA, COPY, so a WeChat share reports 3; COPY also sets
						// obj_source 1 on the second event, and other platforms report without
						// obj_param1.
						switch (from) {
							case QQ:
								statsEvent.put("obj_param1",1);


								staticsShareThrough.put("obj_param1",1);
								break;
							case QZONE:
								statsEvent.put("obj_param1",2);
								
								staticsShareThrough.put("obj_param1",2);
								break;
							case WEIXIN:
								statsEvent.put("obj_param1",3);
								
								staticsShareThrough.put("obj_param1",3);
								break;
							case WEIXIN_MONMENT:
								statsEvent.put("obj_param1",4);
								staticsShareThrough.put("obj_param1",4);
								break;
							case SINA:
								statsEvent.put("obj_param1",5);
								staticsShareThrough.put("obj_param1",5);
								break;
							case COPY:
								statsEvent.put("obj_param1", 6);
								staticsShareThrough.put("obj_param1",6);
								staticsShareThrough.put("obj_source",1);
								break;
                            default:
                                break;
						}
						StatsReporter.report(statsEvent);
						StatsReporter.report(staticsShareThrough);
                    } else if (status != 201) {
                        ToastUtil.showShortToast(activity, R.string.share_failed);
                    }
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            });

            shareDialog.checkNetwork = false;
            // The host is told only when no other helper dialog is still showing as this one
            // closes.
            shareDialog.setDismissListener(() -> {
                if (!isDialogShowing() && dismissListener != null) {
                    dismissListener.onDismiss();
                }
            });
        }

        shareDialog.show();

		// obj_id is 1 for items whose video_record_type is 1 and 2 for all others, including items
		// without video_other_info.
		int type = 2;
		if (videoItem != null && videoItem.video_other_info != null && videoItem.video_other_info.video_record_type == 1) {
			type = 1;
		}
		StatsReporter.report(new StatsEvent("c13080").put("obj_source", 2)
				.put("obj_id", type));
		// Duration is parsed with 0 as fallback, so a missing or unparsable value also counts as
		// 15 or less: "12" and "abc" both report, "16" does not.
		if (this.videoItem != null && ParseUtils.parseIntOrDefault(this.videoItem.video_duration, 0) <= 15) {
			StatsReporter.report(new StatsEvent("c13152").put("obj_locate", 3));
		}
       
    }

    /**
     * Runs the non-sharing dialog entries; entries not named in the switch do nothing.
     */
    private void handleShareMedia(SocializeMedia media) {
        switch (media) {
            case DELETE:
                showDeleteDialog();
                break;
            case FOLLOW_VIDEO:
                // Both record entries are blocked with a toast while VideoPostManager reports a
                // post in progress.
                if (VideoPostManager.getInstance().isPosting()) {
                    ToastUtil.showShortToast(activity, R.string.posting_video_tip);
                } else {
                    openRecordWithAct();
                }
                break;
            case UNINTERESTED:
				// Shows the tip and tells the host, then reports obj_type 0 with the item's tid.
				ToastUtil.showShortToast(activity, R.string.uninterested_tip);
				if (actionListener != null) {
					actionListener.onNotInterested();
				}
				StatsReporter.report(new StatsEvent("c12828").put("tid", videoItem.thread_id).put
                        ("obj_type", 0).put("uid", NaniApplication2.getUid()));
                break;
            case JOIN_RECORD:
                if (VideoPostManager.getInstance().isPosting()) {
                    ToastUtil.showShortToast(activity, R.string.posting_video_tip);
                } else {
                    openRecordPage();
                }
                break;
            // Both entries go to togglePrivacy, which picks the direction from the item's current
            // is_private; the cached share dialog is dropped so the next showShareDialog builds a
            // fresh one.
            case PRIVATE:
            case PUBLIC:
				togglePrivacy();
				shareDialog = null;
                break;
            case DOWNLOAD:
                // Without storage permission the download waits for the permission result: a
                // BaseActivity host gets a callback that starts it only when request code 10013
                // returns with every permission granted. With permission it starts at once.
                if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
                    PermissionJudgePolicy policy = new PermissionJudgePolicy();
                    policy.init();
                    policy.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {
                            @Override
                            public void onResult(int code, android.support.v4.util.ArrayMap<String, Boolean> results, boolean gotAllPermission) {
                                if (code == 10013 && gotAllPermission) {
                                    downloadVideo();
                                }
                            }
                        });
                    }
                    policy.requestPermissionWithCode(activity, 10013);
                } else {
                    downloadVideo();
                }
                break;
            case REPORT:
                // A logged-out user is sent to login with the login listener cleared, so the
                // report is not resumed afterwards and must be tapped again.
                if (!NaniApplication2.isLoggedIn()) {
                    LoginManager.getInstance().setLoginListener((LoginListener) null);
                    LoginManager.getInstance().startPassLogin(activity);
                } else {
					StatsReporter.report(new StatsEvent("c12729").put("tid", videoItem.thread_id
                    ).put("uid", NaniApplication2.getUid()));
					showAccusationDialog();

                }
                break;
        }
    }

    /**
     * Launches recording from this item with loading shown; the bundle carries the item's record
     * info when present plus fixed type_video and page_from values, and recordResultListener hides
     * the loading once the launcher finishes.
     */
    private void openRecordPage() {
        if (recordLauncher == null) {
            recordLauncher = new TemplateRecordLauncher();
        }
        ((BaseActivity) activity).showLoadingView(true, true);
        Bundle bundle = new Bundle();
        if (videoItem.video_other_info != null) {
            bundle.putSerializable("video_record_extra", videoItem.video_other_info);
        }
        bundle.putInt("type_video", 1002);
        bundle.putInt("page_from", 8);
		StatsReporter.report(new StatsEvent("c13153").put("obj_locate", 3));
        recordLauncher.downloadAndLaunch((BaseActivity) activity, bundle, videoItem, recordResultListener);
    }

    /**
     * The link is built from a fixed base plus thread_id and the thumbnail is the item's
     * thumbnail; content is the item title only when need_hide_title is "0" and a title exists,
     * otherwise the default share text.
     */
    private void shareWebPage(SocializeMedia into, ShareCallbacks.ShareListener listener) {
        String url = "https://video.example/share/item/" + videoItem.thread_id;
        String title = "";
        String content;

        if ("0".equals(videoItem.need_hide_title)) {
            if (videoItem.title == null) {
                content = ResourceUtil.getStringById(R.string.default_share_content);
            } else {
                content = videoItem.title;
            }
        } else {
            content = ResourceUtil.getStringById(R.string.default_share_content);
        }

        ShareImage shareImage = new ShareImage(videoItem.thumbnail_url);
        // WEIXIN uses a fixed title, QQ and QZONE format one template with the video title,
        // WEIXIN_MONMENT formats another with the author's display name, and SINA and COPY keep an
        // empty title. SINA alone also swaps empty content for the default text, as when
        // need_hide_title is "0" and title is "".
        switch (into) {
            case SINA:
                if (StringUtils2.isEmpty(content)) {
					content = ResourceUtil.getStringById(R.string.default_share_content);
                }
                break;
            case WEIXIN:
                title = ResourceUtil.getStringById(R.string.play_page_weixin_share_title);
                break;
            case QQ:
				title = ShareDialog.formatTitle(ResourceUtil.getStringById(R.string.play_page_qq_and_qzone_share_title),
						videoItem.title);
                break;
            case QZONE:
				title = ShareDialog.formatTitle(ResourceUtil.getStringById(R.string.play_page_qq_and_qzone_share_title),
						videoItem.title);
                break;
            case WEIXIN_MONMENT:
				title = ShareDialog.formatTitle(ResourceUtil.getStringById(R.string
                        .play_page_weixin_timeline_share_title), videoItem.author_info.name_show);
                break;
            default:
                break;
        }

        ShareParamWebPage param = new ShareParamWebPage(title, content, url);
        param.setThumb(shareImage);
        // The share dialog closes right after the hand-off to ShareFacade, without waiting for the
        // share result.
        ShareFacade.share(activity, into, param, listener);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Deletes on a background task; an empty path does nothing and a missing file is skipped.
     */
    private void deleteFile(String delPath) {
        if (!TextUtils.isEmpty(delPath)) {
            new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    File file = new File(delPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Copies the file into the DCIM folder as nani_ plus the current milliseconds plus .mp4, asks
     * the media scanner to index the copy, and deletes the source only when asked. An IOException
     * during the copy is printed and leaves the source in place.
     */
    private void saveVideoToAlbum(String videoPath, boolean deleteOrigin) {
        if (!TextUtils.isEmpty(videoPath)) {
            new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        String dest = FileUtils.getDcimDir() + "nani_" + System.currentTimeMillis() + ".mp4";
                        File src = new File(videoPath);
                        FileUtils.copyFile(src, new File(dest));
						MediaScanClient client = new MediaScanClient();
                        client.scanFile(dest);
                        if (deleteOrigin) {
                            src.delete();
                        }
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Reports the statistic first (obj_param1 1 when the user is the author, 2 otherwise), even
     * when offline; without a network it then returns with no dialog or toast.
     */
    private void downloadVideo() {
		if (videoItem != null) {
			if (VideoPlayPresenterImpl.isAuthorOf(videoItem)) {
				StatsReporter.report(new StatsEvent("c12728").put("tid", videoItem.thread_id)
						.put("uid", NaniApplication2.getUid()).put("obj_param1", 1));
            } else {
				StatsReporter.report(new StatsEvent("c12728").put("tid", videoItem.thread_id)
						.put("uid", NaniApplication2.getUid()).put("obj_param1", 2));
			}
			if (!NetworkUtil.isNetConnected()) {
				return;
            }
            if (downloadDialog == null) {
                downloadDialog = new LoadingDialog(activity, ResourceUtil.getStringById(R.string.downloading));
                downloadDialog.setCancelable(false);
                // Dismissing it, as a paused page does, leaves the download running to be saved.
                downloadDialog.setOnDismissListener(() -> {
                    if (!isDialogShowing() && dismissListener != null) {
                        dismissListener.onDismiss();
                    }
				});
            }

            downloadDialog.reset();
            downloadDialog.show();

            // Listener for the filter stage; its progress fills the upper half of the bar
            // (progress / 2 + 50, so 40 shows as 70) after the download filled the lower half.
            videoProcessListener = new VideoExporter.Listener() {
                @Override
                public void onSuccess(String path) {
                    MediaScanClient client = new MediaScanClient();
                    client.scanFile(path);

                    // On success the intermediate download is deleted, keeping only the processed
                    // output that was just scanned.
                    if (!TextUtils.isEmpty(pendingSavePath)) {
                        deleteFile(pendingSavePath);
                        pendingSavePath = null;
                    }

                    downloadDialog.dismiss();
                    ToastUtil.showShortToast(activity, R.string.save_success);
                }

                @Override
                public void onError(int state, String description) {
                    // On failure the unprocessed download is moved into the album instead (copied,
                    // then deleted), yet the user still sees the failure toast.
                    if (!TextUtils.isEmpty(pendingSavePath)) {
                        saveVideoToAlbum(pendingSavePath, true);
                        pendingSavePath = null;
                    }
                    MainHandler.getInstance().post(() -> {
                        downloadDialog.dismiss();
                        ToastUtil.showShortToast(activity, R.string.save_fail_other);
                    });
                }

                @Override
                public void onProgress(int progress) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible && activity != null) {
                                downloadDialog.setProgress(progress / 2 + 50);
                            }
                        }
                    });
                }
            };

            // The file is fetched from getWatermarkVideoUrl in both cases; hasWatermark decides
            // what happens afterwards.
            DownloadManager.getInstance()
                    .download(videoItem.getWatermarkVideoUrl(), new DownloadManager.DownloadListener() {
                        @Override
                        public void onSuccess(String url, String filePath) {
                            if (!isVisible || activity == null) {
                                return;
                            }
                            // When hasWatermark is false the file goes through FilterProcessor and
                            // the save finishes in videoProcessListener; when true the downloaded
                            // file itself is scanned and reported as saved right away.
                            if (!videoItem.hasWatermark()) {
                                pendingSavePath = filePath;

                                FilterProcessor filterEffectManager = new FilterProcessor(NaniApplication2.getInstance());
                                filterEffectManager.setListener(videoProcessListener);
                                filterEffectManager.processVideo(filePath);
                            } else {
                                downloadDialog.dismiss();
                                ToastUtil.showShortToast(activity, R.string.save_success);

                                if (!StringUtils2.isEmpty(filePath)) {
									MediaScanClient client = new MediaScanClient();
                                    client.scanFile(filePath);
                                }
                            }
                        }

                        @Override
                        public void onProgress(String url, String filePath, int progress) {
                            if (!isVisible || activity == null) {
                                return;
                            }
                            // Download progress fills the whole bar when no processing follows and
                            // the lower half otherwise, so 80 percent shows as 80 or as 40.
                            if (videoItem.hasWatermark()) {
                                downloadDialog.setProgress(progress);
                            } else {
                                downloadDialog.setProgress(progress / 2);
                            }
                        }

                        @Override
                        public void onError(String url, String filePath, Throwable e) {
                            if (!isVisible || activity == null) {
                                return;
                            }
							downloadDialog.dismiss();
							// Checking the network again at error time separates a general save
							// failure from a lost connection in the toast.
							if (NetworkUtil.isNetConnected()) {
								ToastUtil.showShortToast(activity, R.string.save_fail_other);
							} else {
								ToastUtil.showShortToast(activity, R.string.video_play_error_tip);
							}
						}

						@Override
						public void onCancel(String url, String filePath) {
							// Cancellation closes the dialog whether or not the page is visible.
							downloadDialog.dismiss();
						}
					});
        }
	}

    /**
     * Reports the request statistic when an item is set, then builds a fresh confirmation dialog
     * each time. Only the confirm button calls onDeleted, after dismissing; the deletion itself is
     * left to the host.
     */
    private void showDeleteDialog() {
        if (videoItem != null) {
			StatsReporter.report(new StatsEvent("c12727").put("tid", videoItem.thread_id).put
                    ("obj_source", 1).put("uid", NaniApplication2.getUid()));
		}
		if (activity != null) {
			ConfirmDialog delDialog = deleteDialog = new ConfirmDialog(activity);
			delDialog.setTitle(R.string.del_video_title);
			delDialog.setMessage(R.string.del_video_tip);
			delDialog.setNegativeButton(R.string.cancel, dialog -> dialog.dismiss());
			delDialog.setPositiveButton(R.string.confirm, dialog -> {
                dialog.dismiss();
                if (actionListener != null) {
                    actionListener.onDeleted();
                }
            });
			delDialog.setCancelable(true);
			delDialog.attach(activity);
			delDialog.show();
		}
    }

    /**
     * Only tells the host which way to flip; is_private is left as it is. "1" leads to
     * onPublicized with obj_source 1 in the statistic; anything else, null included, leads to
     * onPrivatized.
     */
    private void togglePrivacy() {
		if (videoItem != null) {
			if("1".equals(videoItem.is_private)) {
				if (actionListener != null) {
					actionListener.onPublicized();
				}
				StatsReporter.report(new StatsEvent("c12730").
                        put("tid", videoItem.thread_id).put
						("uid", NaniApplication2.getUid()).put("obj_source", 1)
                        .put("obj_type", 1));
			} else {
				if (actionListener != null) {
					actionListener.onPrivatized();
				}
				StatsReporter.report(new StatsEvent("c12730").
                        put("tid", videoItem.thread_id).put
                        ("uid", NaniApplication2.getUid()).put
						("obj_type", 0));
			}
		}

    }

    /**
     * Like openRecordPage, but with page_from 6 and the item's activity info: the id and topic go
     * in only when both are non-empty, the reward flag whenever act_info exists, and club_act_type
     * only when it equals "1".
     */
    private void openRecordWithAct() {

        if (recordLauncher == null) {
            recordLauncher = new TemplateRecordLauncher();
        }

        ((BaseActivity) activity).showLoadingView(true, true);
        Bundle bundle = new Bundle();
        if (videoItem.video_other_info != null) {
            bundle.putSerializable("video_record_extra", videoItem.video_other_info);
        }
        if (videoItem.act_info != null) {
            if (!TextUtils.isEmpty(videoItem.act_info.activity_id) && !TextUtils.isEmpty(videoItem.act_info
                    .activity_name)) {
                bundle.putString("video_record_act_id", videoItem.act_info.activity_id);
                bundle.putString("video_record_topic", videoItem.act_info.activity_name);
            }
            bundle.putString("video_record_topic_is_reward", videoItem.act_info.is_reward);
            if ("1".equals(videoItem.act_info.club_act_type)) {
                bundle.putString("video_record_club_act_type", videoItem.act_info.club_act_type);
            }
        }
        bundle.putInt("page_from", 6);

		// obj_id follows the same rule as in showShareDialog: 1 for video_record_type 1, else 2.
		int type = 2;
		if (videoItem != null && videoItem.video_other_info != null && videoItem.video_other_info.video_record_type == 1) {
			type = 1;
		}
		StatsReporter.report(new StatsEvent("c13081").put("obj_source", 2)
                .put("obj_id", type));
        recordLauncher.downloadAndLaunch((BaseActivity) activity, bundle, videoItem, recordResultListener);
    }

    /**
     * Builds the four-reason list once and reuses it; each tap dismisses the list and hands the
     * host the reason code for that row.
     */
    private void showAccusationDialog() {
        if (accusationDialog == null) {
            String[] itemsOperate = new String[4];
            itemsOperate[0] = ResourceUtil.getStringById(R.string.video_accusation_1);
            itemsOperate[1] = ResourceUtil.getStringById(R.string.video_accusation_2);
            itemsOperate[2] = ResourceUtil.getStringById(R.string.video_accusation_3);
            itemsOperate[3] = ResourceUtil.getStringById(R.string.video_accusation_4);

            accusationDialog = new BdListDialog(activity);

            accusationDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            accusationDialog.setItemGravity(Gravity.CENTER);
            accusationDialog.setGravity(Gravity.BOTTOM);
            accusationDialog.setItems(itemsOperate, (dialog, position, v) -> {
				if (dialog != null) {
					dialog.dismiss();
				}

                // Rows map to reason codes 4, 3, 7 and 12 in order; any other position would pass
                // 0.
                int reason = 0;
                switch (position) {
                    case 0:
                        reason = 4;
                        break;
                    case 1:
                        reason = 3;
                        break;
                    case 2:
                        reason = 7;
                        break;
                    case 3:
                        reason = 12;
                        break;
                    default:
                        break;
                }
                if (actionListener != null) {
                    actionListener.onReported(reason);
                }
            });
            accusationDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), dialog -> {
				dialog.dismiss();
			});
            accusationDialog.build();

            // The host hears of the close only when none of the helper's dialogs remains showing.
            accusationDialog.setOnDismissListener(dialog -> {
                if (!isDialogShowing() && dismissListener != null) {
                    dismissListener.onDismiss();
                }
			});
		}
		accusationDialog.show();
	}

    /**
     * Lets the host close the download dialog; does nothing when it is absent or not showing.
     */
    public void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * isVisible is captured once here and gates the download callbacks for the helper's whole
     * life.
     */
    public VideoActionHelper(Activity activity, OnVideoActionListener listener, boolean isVisible) {
        this.activity = activity;
        actionListener = listener;
        this.isVisible = isVisible;
    }

    /**
     * True while any of the four helper dialogs is up; dialogs not yet created count as closed.
     */
    public boolean isDialogShowing() {
        return (shareDialog != null && shareDialog.isShowing())
                || (accusationDialog != null && accusationDialog.isShowing())
                || (deleteDialog != null && deleteDialog.isShowing())
                || (downloadDialog != null && downloadDialog.isShowing());
    }

    /**
     * Lets the host take over a share-dialog tap; returning true stops all built-in handling for
     * that entry.
     */
    public interface ShareInterceptor {
        boolean intercept(SocializeMedia into);
    }

    /**
     * Called when a helper dialog closes and no other helper dialog is still showing.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
