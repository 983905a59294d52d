package com.baidu.nani.corelib.login.account;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.google.gson.Gson;

import java.io.File;

/**
 * Keeps the signed-in account in the app's private files, so that the next start signs in again
 * with it. Called off the main thread.
 */
public class AccountStore {
    private static final String FILE_NAME = "account.json";

    private static File file() {
        return new File(NaniApplication2.getAppContext().getFilesDir(), FILE_NAME);
    }

    public static synchronized void saveAccount(AccountData accountData) {
        if (accountData == null) {
            clearAccount();
            return;
        }
        FileUtils.writeStringToFile(file(), new Gson().toJson(accountData), false);
    }

    /**
     * The stored account, or null when there is none or it can't be read.
     */
    public static synchronized AccountData loadAccount() {
        File file = file();
        if (!file.exists()) {
            return null;
        }
        try {
            return new Gson().fromJson(FileUtils.readFileToString(file), AccountData.class);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static synchronized void clearAccount() {
        FileUtils.deleteFile(file());
    }
}
