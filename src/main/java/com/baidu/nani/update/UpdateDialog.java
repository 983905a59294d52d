/*
 * Confirmation dialog that offers an app update described by UpdateResult.Data. The constructor
 * sets the title and rule content and makes the dialog non-cancelable when rule.force is "1". It
 * then adds buttons by force value: later and now for "0", only now for "1", and a dismiss for
 * anything else. The now button goes through checkStoragePermission, which either starts the
 * update at once or requests write access and continues from the activity's permission callback.
 * startUpdate resets the update record and then either opens a link or downloads the package
 * through AppUpdateUtil.
 */
package com.baidu.nani.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;

public class UpdateDialog extends ConfirmDialog {
    private final Activity mActivity;
    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView contentText;

    public UpdateDialog(Activity activity, final UpdateResult.Data info) {
        super(activity);
        mActivity = activity;

        contentLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.alert_update_dialog_content, null, false);
        titleText = (TextView)(contentLayout.findViewById(R.id.dialog_title));
        titleText.setText( "新版本来啦");
        contentText = (TextView)(contentLayout.findViewById(R.id.dialog_content));
        // The content starts empty and is replaced below only when rule.content is non-empty.
        contentText.setText( "");
        setContentView(contentLayout);

        // 强制更新
        if (info != null && info.rule != null && TextUtils.equals("1", info.rule.force)) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        // Touching outside is disabled for forced and optional updates alike.
        setCanceledOnTouchOutside(false);

        if (info != null && info.rule != null) {
            if (!TextUtils.isEmpty(info.rule.content)) {
                contentText.setText(info.rule.content);
            }

            if (info.rule.force != null) {
                // Both flags are 0 here and travel unchanged through the button listeners into
                // startUpdate, where isWebUpdate 0 selects the download branch.
                int isApk = 0;
                int isWebUpdate = 0;
                switch (info.rule.force) {
                    case "0": {
                        // 非强制更新 可取消
                        setOptionalButtons(info.original, info.rule.force, isApk, isWebUpdate, info.rule.content_url);
                    }
                    break;
                    case "1": {
                        // 强制更新 无取消
                        setForceButtons(info.original, info.rule.force, isApk, isWebUpdate, info.rule.content_url);
                    }
                    break;
                    default: {
                        // An unknown force value dismisses the dialog, as a missing rule or a
                        // missing force does below; build and create run after every branch.
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
        build(mActivity);
        create(mActivity);
    }

    private void setOptionalButtons(
            final UpdateResult.Original original,
            final String force,
            final int isApk,
            final int isWebUpdate,
            final String url) {
        // The later button closes the dialog and resets the stored update time and count. The now
        // button goes through the permission check.
        setNegativeButton(mActivity.getResources().getString(R.string.dialog_update_wait),
                new DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        AppUpdateUtil.resetUpdateRecord();
                    }
                });
        setPositiveButton(mActivity.getResources().getString(R.string.dialog_update_now),
                new DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        checkStoragePermission(original, force, isApk, isWebUpdate, url, dialog);
                    }
                });
    }

    private void setForceButtons(
            final UpdateResult.Original original,
            final String force,
            final int isApk,
            final int isWebUpdate,
            final String url) {
        // The forced variant has a single button in the negative slot, labelled update now, so
        // there is no button to decline.
        setNegativeButton(mActivity.getResources().getString(R.string.dialog_update_now),
                new DialogButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        checkStoragePermission(original, force, isApk, isWebUpdate, url, dialog);
                    }
                });
    }

    private void checkStoragePermission(
            final UpdateResult.Original original,
            final String force,
            final int isApk,
            final int isWebUpdate,
            final String url,
            final ConfirmDialog dialog) {
        // If storage permission is already granted, the update starts at once. Otherwise the
        // permission is requested, and the update resumes only from the result callback.
        if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            PermissionJudgePolicy permissionJudgePolicy = new PermissionJudgePolicy();
            permissionJudgePolicy.clearRequestPermissionList();
            permissionJudgePolicy.appendRequestPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Only a BaseActivity can route the permission result back here; for any other
            // activity the request is shown with no continuation registered.
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> result, boolean allGranted) {
                        // The request code must equal the one passed to startRequestPermission
                        // below. If any requested permission is denied, nothing happens and the
                        // dialog stays open.
                        if ((requestCode == 10013) && allGranted) {
                            startUpdate(original, force, isApk, isWebUpdate, url, dialog);
                        }
                    }
                });
            }
            permissionJudgePolicy.startRequestPermission(mActivity, 10013);
        } else {
            startUpdate(original, force, isApk, isWebUpdate, url, dialog);
        }
    }

    private void startUpdate(
            final UpdateResult.Original original,
            final String force,
            final int isApk,
            final int isWebUpdate,
            final String url,
            final ConfirmDialog dialog) {
        // This runs before either branch, so the stored update time and count reset even when only
        // a link is opened.
        AppUpdateUtil.resetUpdateRecord();

        // isWebUpdate 1 opens url instead of downloading. With isApk 1 the URL goes to any app
        // that can view it; otherwise it opens in the in-app webview route. A null url does
        // nothing, and neither link branch dismisses the dialog.
        if (isWebUpdate == 1) {
            if (url != null) {
                if (isApk == 1) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                } else {
                    Bundle params = new Bundle();
                    params.putString("web_url", url);
                    UriRouter.open(mActivity, "com.baidu.nani://webview", params);
                }
            }
        } else {
            // The app's files directory is set to mode 755 before the download starts, and the
            // dialog closes only after downloadApk has been called.
            AppUpdateUtil.changePermission("755",
                    "/data/data/" + NaniApplication2.getInstance().getPackageName() + "/files");
            AppUpdateUtil.downloadApk(original, force);
            dialog.dismiss();
        }
    }
}
