/*
 * Static helpers for in-app updates. checkUpdate runs UpdateChecker and, when a success response
 * carries data, opens UpdateDialog over the caller's activity. The dialog later calls
 * resetUpdateRecord and downloadApk, and downloadApk hands the package details to the client
 * update SDK. The last parsed response is kept in the shared static field lastResult.
 */
package com.baidu.nani.update;

import android.app.Activity;
import android.os.Environment;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AppUpdateUtil {
    public static UpdateResult lastResult;

    public static void checkUpdate(Activity activity, boolean showTips) {
        // The weak reference keeps the pending network callback from holding the activity alive.
        // If the activity has been collected by the time the response arrives, no dialog is shown.
        WeakReference<Activity> actRef = new WeakReference<>(activity);

        UpdateChecker model = new UpdateChecker();
        model.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Results that are not an UpdateResult are dropped silently, even when showTips is
                // true.
                if (result == null || !(result instanceof UpdateResult)) {
                    return;
                }

                lastResult = (UpdateResult) result;
                // The dialog is shown only for error code "0" with non-null data. Any other code
                // is still stored in lastResult but shows nothing.
                if ("0".equals(lastResult.getError_code())) {
                    if (lastResult.getData() == null) {
                        return;
                    }

                    Activity act = actRef.get();
                    if (act != null) {
                        UpdateDialog mDialog = new UpdateDialog(act, lastResult.getData());
                        mDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                LogUtil.e("AppUpdateUtil", errMsg);
                // The tip is toasted only when showTips is true; otherwise the failure is only
                // logged.
                if (showTips) {
                    ToastUtil.showShortToast(NaniApplication2.getAppContext(), NaniApplication2.getAppContext().getString(R.string.no_latest_tips));
                }
            }
        });
    }

    public static void resetUpdateRecord() {
        SharedPrefManager.getInstance().putLong("updateTime", System.currentTimeMillis());
        SharedPrefManager.getInstance().putInt("updateCount", 0);
    }

    public static void changePermission(String tag, String content) {
        try {
            // Builds one command, such as chmod 755 /data/data/<package>/files, and runs it
            // without waiting for the process to finish. An IOException from exec is only printed.
            String command = "chmod " + tag + " " + content;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void downloadApk(UpdateResult.Original original, String statue) {
        // Registers the file provider authority, which is the package name plus .fileProvider,
        // with the SDK before the download starts.
        ClientUpdater.getInstance(NaniApplication2.getAppContext()).setFileProvider(NaniApplication2.getAppContext().getPackageName() + ".fileProvider");
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), NaniApplication2.getAppContext().getResources().getString(R.string.update_start));
        ClientUpdateInfo info = new ClientUpdateInfo();

        // original and its file field must both be non-null, because both are dereferenced
        // directly below.
        info.mApkMd5 = original.file_md5;
        info.mVercode = original.version_code;
        info.mVername = original.version_name;
        info.mProdline = original.prodline;
        // The product line is reused as the short name.
        info.mSname = original.prodline;
        info.mUpdateTime = original.time_update;
        info.mPackageName = original.package_name;
        info.mSign = original.sign;
        info.mSize = original.file_size;
        info.mStatus = "1";
        info.mDownurl = original.file.replaceAll("&amp;", "&"); // 还原下载地址中转义的 &
        info.mSignMd5 = original.signmd5;
        // 强更标志
        info.mIsForceUpdate = statue;

        // 调用app更新SDK包，开始下载
        ClientUpdater.getInstance(NaniApplication2.getAppContext()).startDownload(info,
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/nani");
    }
}
