/*
 * Applies account changes that another process announces through a "change_account_info"
 * broadcast. A timestamp extra of 0 clears the app's account. Any other value names a file in the
 * cache directory, for example 42 gives "<cache dir>/42". Its Base64 text decodes to the JSON of
 * an AccountData, which is then made current.
 */
package com.baidu.nani.corelib.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

/**
 * @功能说明: 跨进程的信息接收
 */
public class ProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent == null || !"change_account_info".equals(intent.getAction())) {
            return;
        }
        final long currentTimestamp = intent.getLongExtra("current_timestamp", 0);
        // A missing extra defaults to 0, so it also clears the account.
        if (currentTimestamp == 0) {
            NaniApplication2.setAccountData(null);
        } else {
            File accountFile = new File(NaniApplication2.getAppContext().getCacheDir().getAbsolutePath() + File.separator + currentTimestamp);
            if (!accountFile.exists()) {
                // If the file is missing, the current account is left untouched.
                return;
            }
            final String oldJson = new String(android.util.Base64.decode(FileUtils.readFileToString(accountFile),
                    android.util.Base64.DEFAULT));
            AccountData accountData;
            try {
                Gson gson = new Gson();
                accountData = (AccountData) gson.fromJson(oldJson, new TypeToken<AccountData>() {
                }.getType());
                NaniApplication2.setAccountData(accountData);
            } catch (Exception e) {
                LogUtil.printException(e);
            } finally {
                // The file is deleted whether or not parsing succeeds, so each file is applied at
                // most once. A failed parse keeps the previous account.
                FileUtils.deleteFile(accountFile);
            }
        }
    }
}
