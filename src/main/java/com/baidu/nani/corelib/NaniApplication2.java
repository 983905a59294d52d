package com.baidu.nani.corelib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.location.LocationManager;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.pullMsg.MessagePoller;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.videoplay.VideoPlayHostImpl;

/**
 * The app's Application: one instance per process, reached statically by the rest of the code. It
 * holds the signed-in account (none when signed out) and the flags that live as long as the process.
 */
public class NaniApplication2 extends Application {
    private static NaniApplication2 sInstance;
    private static volatile AccountData sAccountData;
    /** Set once the user agreed to play videos over the mobile network. */
    public static boolean mobileNetPlayAllowed;
    /** Set once the mobile-network alert was shown over a playing video. */
    public static boolean mobileNetTipShown;
    private static boolean sInteractDialogShown;
    private static boolean sShowSignDialogDirectly;

    public static NaniApplication2 getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DeviceInfo.init();
        NetworkUtil.init(this);
        // The player package reads the app's settings through this host.
        MediaUtilsProxyDelegate.getInstance().setProxy(new VideoPlayHostImpl());
        // The location service must be started before anything asks for a location.
        LocationManager.getInstance().start();
        LoginManager.getInstance().refreshAccountInfo();
        // Polls for new messages while the main process runs; it keeps off other processes itself.
        MessagePoller.getInstance().start();
    }

    public static AccountData getAccountData() {
        return sAccountData;
    }

    public static void setAccountData(AccountData accountData) {
        sAccountData = accountData;
    }

    public static boolean isLoggedIn() {
        AccountData account = sAccountData;
        return account != null && !TextUtils.isEmpty(account.getUid());
    }

    /**
     * The signed-in user's id, "" when signed out.
     */
    public static String getUid() {
        AccountData account = sAccountData;
        return account != null ? account.getUid() : "";
    }

    /**
     * The account's anti-forgery token that writes send along, "" when signed out.
     */
    public static String getTbs() {
        AccountData account = sAccountData;
        String tbs = account != null ? account.getTbs() : null;
        return tbs != null ? tbs : "";
    }

    public static void setTbs(String tbs) {
        AccountData account = sAccountData;
        if (account != null) {
            account.setTbs(tbs);
        }
    }

    public static String getAppVersion() {
        return DeviceInfo.getAppVersionName();
    }

    public static void markInteractDialogShown() {
        sInteractDialogShown = true;
    }

    /**
     * Whether the daily sign dialog may open on the first video without waiting for the next one.
     */
    public static boolean isShowSignDialogDirectly() {
        return sShowSignDialogDirectly;
    }

    public boolean isDebugMode() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True in the app's main process (not in a ":remote" one). The argument is the answer when the
     * process can't be told.
     */
    public boolean isMainProcess(boolean defaultValue) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return defaultValue;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return getPackageName().equals(info.processName);
            }
        }
        return defaultValue;
    }
}
