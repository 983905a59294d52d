/*
 * Shows the person page's bottom sheets (photo source, report, unfollow), the share dialog, and
 * the praise and red packet popups, keeping each in a field. Every one is reused on later calls
 * except the red packet dialog, which is rebuilt whenever it is reopened. Photo options first
 * check storage and camera permissions; if either is missing, it requests both and shows the sheet
 * from the permission result callback. The share listener turns a share result into stats events
 * and a toast. PraiseView and NewUserRedPacketView get this presenter as their listener, which is
 * how their buttons reach onPraiseConfirmed and onRedPacketDone.
 */
package com.baidu.nani.person;

import android.app.Activity;
import android.view.Gravity;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.person.callback.RefreshListener;
import com.baidu.nani.person.callback.RetryListener;
import com.baidu.nani.share.ShareDialog;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.BaseShareParam;
import com.baidu.nani.widget.NewUserRedPacketView;
import com.baidu.nani.widget.PraiseView;

/**
 * Builds and shows the dialogs for a person page. Each dialog is created on first use and then
 * reused while this presenter lives. The praise and red packet views call back into
 * onPraiseConfirmed and onRedPacketDone to close their dialogs.
 */
public class PersonMenuPresenter implements RefreshListener, RetryListener {
    /**
     * Host for every dialog built here and the target of the permission request.
     */
    private Activity activity;
    private BdListDialog photoDialog;
    private BdListDialog reportDialog;
    private BdListDialog cancelFollowDialog;
    private ShareDialog shareDialog;
    private ConfirmDialog redPacketDialog;
    private PraiseView praiseView;
    private ConfirmDialog praiseDialog;

    public PersonMenuPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the sheet at once when both permissions are already granted. Otherwise it asks for
     * both and shows the sheet only when a result with code 10014 and a true result arrives. If
     * the activity is not a BaseActivity, no callback is registered, so the request is still made
     * but the sheet is not shown from here.
     */
    public void showPhotoOptions(BdListDialog.ItemClickListener listener) {
        if (PermissionUtil.hasStoragePermission(NaniApplication2.getInstance()) && PermissionUtil.hasCameraPermission(NaniApplication2.getInstance())) {
            showPhotoDialog(listener);
        } else {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> permissions, boolean result) {
                        // 10014 is the request code used for the storage and camera request below
                        if (requestCode == 10014 && result) {
                            showPhotoDialog(listener);
                        }
                    }
                });
            }
            PermissionJudgePolicy policy = new PermissionJudgePolicy();
            // Starts from an empty request list so that only the two permissions below go into
            // this request.
            policy.clearRequestPermissions();
            policy.appendRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            policy.appendRequestPermission(activity, "android.permission.CAMERA");
            policy.startRequestPermission(activity, 10014);
        }
    }

    /**
     * Builds the sheet once with two items, album at index 0 and camera at index 1. The listener
     * given on that first build stays bound, so a listener passed in a later call is not used.
     */
    private void showPhotoDialog(BdListDialog.ItemClickListener listener) {
        if (photoDialog == null) {
            final String[] itemsOperate = {ResourceUtil.getStringById(R.string.choose_one_from_album), ResourceUtil.getStringById(R.string.take_photo)};
            photoDialog = new BdListDialog(activity);
            photoDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            photoDialog.setItemGravity(Gravity.CENTER);
            photoDialog.setGravity(Gravity.BOTTOM);
            // Any item click is forwarded and then the sheet closes itself, so callers do not need
            // to dismiss it.
            photoDialog.setItems(itemsOperate, (dialog, item, targetView) -> {
                if (listener != null) {
                    listener.onItemClick(dialog, item, targetView);
                }
                dialog.dismiss();
            });
            photoDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), view -> view.dismiss());
            // Called once, after all setters, so later calls go straight to show().
            photoDialog.build();
        }
        photoDialog.show();
    }

    /**
     * Same shape as the photo sheet, with a single report item at index 0. It is built once, and
     * the first listener passed stays the one that is called.
     */
    public void showReportOptions(BdListDialog.ItemClickListener listener) {
        if (reportDialog == null) {
            final String[] itemsOperate = {ResourceUtil.getStringById(R.string.report)};
            reportDialog = new BdListDialog(activity);
            reportDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            reportDialog.setItemGravity(Gravity.CENTER);
            reportDialog.setGravity(Gravity.BOTTOM);
            reportDialog.setItems(itemsOperate, (dialog, item, targetView) -> {
                if (listener != null) {
                    listener.onItemClick(dialog, item, targetView);
                }
                dialog.dismiss();
            });
            reportDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), view -> view.dismiss());
            reportDialog.build();
        }
        reportDialog.show();
    }

    /**
     * The listener is attached only when the dialog is first created, so the isSelf it reads is
     * the value from that first call. The share param is replaced only when the dialog is not
     * already on screen; a call while it is showing changes nothing.
     */
    public void showShareDialog(BaseShareParam webPage, final boolean isSelf) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
            shareDialog.setShareListener(new ShareCallbacks.ShareCallbackAdapter() {
                @Override
                protected void onResult(SocializeMedia type, int code, Throwable error) {

                    // Code 200 counts as success: two stats events are sent and a success toast is
                    // shown. Code 201 closes the dialog with no toast, and any other code shows a
                    // failure toast.
                    if (code == 200) {
                        StatsEvent event = new StatsEvent("c12833");
                        StatsEvent personSuccess = new StatsEvent("c12834");
                        // Maps the target to obj_param1: QQ 1, QZONE 2, WEIXIN 3, WEIXIN_MONMENT
                        // 4, SINA 5, COPY 6. A media type not listed leaves obj_param1 unset on
                        // both events.
                        switch (type) {
                            case WEIXIN:
                                event.addParam("obj_param1", 3);
                                personSuccess.addParam("obj_param1", 3);
                                break;
                            case WEIXIN_MONMENT:
                                event.addParam("obj_param1", 4);
                                personSuccess.addParam("obj_param1", 4);
                                break;
                            case SINA:
                                event.addParam("obj_param1", 5);
                                personSuccess.addParam("obj_param1", 5);
                                break;
                            case QQ:
                                event.addParam("obj_param1", 1);
                                personSuccess.addParam("obj_param1", 1);
                                break;
                            case QZONE:
                                event.addParam("obj_param1", 2);
                                personSuccess.addParam("obj_param1", 2);
                                break;
                            case COPY:
                                event.addParam("obj_param1", 6);
                                personSuccess.addParam("obj_param1", 6);
                                break;
                        }
                        // Only the first event carries obj_param2: 1 when isSelf is true, 2
                        // otherwise. Example: a QZONE share with isSelf true sends obj_param1 2
                        // and obj_param2 1.
                        event.addParam("obj_param2", isSelf ? 1 : 2);
                        StatsReporter.report(event);

                        StatsReporter.report(personSuccess);
                        ToastUtil.showShortToast(activity, R.string.share_success);
                    } else if (code != 201) {
                        ToastUtil.showShortToast(activity, R.string.share_failed);
                    }
                    // Closes the dialog after every result, whatever the code.
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            });
        }
        if (!shareDialog.isShowing()) {
            shareDialog.setShareParam(webPage);
            shareDialog.show();
        }
    }

    public void showCancelFollowDialog(BdListDialog.ItemClickListener listener, String title) {
        if (cancelFollowDialog == null) {
            final String[] itemsOperate = {NaniApplication2.getInstance().getString(R.string.cancel_follow)};
            cancelFollowDialog = new BdListDialog(activity);
            cancelFollowDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            cancelFollowDialog.setItemGravity(Gravity.CENTER);
            cancelFollowDialog.setGravity(Gravity.BOTTOM);
            cancelFollowDialog.setItems(itemsOperate, (dialog, item, targetView) -> {
                if (listener != null) {
                    listener.onItemClick(dialog, item, targetView);
                }
                dialog.dismiss();
            });
            cancelFollowDialog.setTitle(NaniApplication2.getInstance().getString(R.string.cancel_follow_title));
            cancelFollowDialog.setCancelButton(true, NaniApplication2.getInstance().getString(R.string.cancel), view -> view.dismiss());
            cancelFollowDialog.build();
        }
        cancelFollowDialog.show();
    }

    /**
     * The dialog and its PraiseView are built together on the first call. Later calls reuse both
     * and only refresh the name and number before showing.
     */
    public void showPraiseDialog(String name, String number) {
        if (praiseDialog == null) {
            praiseDialog = new ConfirmDialog(activity);
            // Removes the dialog root's background so that the custom content view's own look is
            // what shows.
            ResourceUtil.setBackground(praiseDialog.getRootView(), null);
            praiseView = new PraiseView(activity);
            // Registers this presenter so that the view's confirm action lands in
            // onPraiseConfirmed.
            praiseView.setOnPraiseDialogClickListener(this);
            praiseDialog.setContentView(praiseView);
            praiseDialog.create(activity);
        }
        if (praiseView != null) {
            praiseView.showPraise(name, number);
        }
        praiseDialog.show();
    }

    @Override
    public void onPraiseConfirmed() {
        if (praiseDialog != null) {
            if (praiseDialog.isShowing()) {
                praiseDialog.dismiss();
            }
        }
    }

    /**
     * Ignores the call while a red packet is on screen. Otherwise it drops the old dialog and
     * builds a new dialog and view, so the tips always show the cash and isNewUser of this call.
     */
    public void showRedPacket(float cash, boolean isNewUser) {
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            return;
        }
        // Clearing the field makes the null check below pass every time, so a fresh dialog is
        // built.
        redPacketDialog = null;
        NewUserRedPacketView redPacketView = new NewUserRedPacketView(activity);

        if (redPacketDialog == null) {
            redPacketDialog = new ConfirmDialog(activity);
            ResourceUtil.setBackground(redPacketDialog.getRootView(), null);
            redPacketView.updateTips(cash, isNewUser);
            redPacketView.setNewUserRedPacketListener(this);
            redPacketDialog.setContentView(redPacketView);
            redPacketDialog.create(activity);
        }
        redPacketDialog.show();
    }

    /**
     * True only while a dialog exists and is on screen. After onRedPacketDone the field is null,
     * so this returns false.
     */
    public boolean isRedPacketShowing() {
        return redPacketDialog != null && redPacketDialog.isShowing();
    }

    @Override
    public void onRedPacketDone() {
        if (redPacketDialog != null) {
            if (redPacketDialog.isShowing()) {
                redPacketDialog.dismiss();
                redPacketDialog = null;
            }
        }

    }
}
