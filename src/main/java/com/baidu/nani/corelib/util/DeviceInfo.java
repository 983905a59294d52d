package com.baidu.nani.corelib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.sofire.ac.FH;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    private static String fromId = null;
    private static String channelName = null;
    private static String cuid = null;
    private static String deviceId = null;
    private static String tag = null;
    private static String appVersionInfo = null;

    public static void init() {
        loadChannel();
        loadClientId();
        getCuid();
    }

    public static int getVersionCode() {
        return 35;
    }

    public static String getFromId() {
        return fromId;
    }

    public static void setFromId(String id) {
        fromId = id;
    }

    private static void loadChannel() {
        BufferedReader reader = null;
        try {
            String s = null;
            final String fromIdOld = SharedPrefManager.getInstance().getString("from_id", null);
            InputStream inputStream = NaniApplication2.getInstance().getResources().getAssets().open("channel");
            reader = new BufferedReader(new InputStreamReader(inputStream, "gbk"));
            s = reader.readLine();
            setChannelName(s);
            if (fromIdOld == null) {
                String fromId = readFromFile();
                if (null != fromId && fromId.length() > 0) {
                    setFromId(fromId);
                    saveFromId(fromId);
                } else {
                    if (null != s && s.length() > 0) {
                        setFromId(s);
                        saveFromId(s);
                        saveFromToFile(s);
                    }
                }
            } else {
                setFromId(fromIdOld);
                String fromFile = readFromFile();
                if (TextUtils.isEmpty(fromFile)) {
                    saveFromToFile(fromIdOld);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                }
                catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private static void saveFromId(String id) {
        if (null != id && id.length() > 0) {
            SharedPrefManager.getInstance().putString("from_id", id);
        }
    }

    public static String getChannelName() {
        if (TextUtils.isEmpty(channelName)) {
            loadChannel();
        }
        return channelName;
    }

    public static void setChannelName(String name) {
        channelName = name;
    }

    private static String readFromFile() {
        String fromId = null;
        try {
            File appFile = FileUtils.getAppFile(FileUtils.rootDir, "from.dat");
            if (null != appFile) {
                BufferedReader reader = new BufferedReader(new FileReader(appFile));
                fromId = reader.readLine();
                if (null != reader) {
                    reader.close();
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            StatsReporter.reportException(e, "BaseApplication.getFromByFile");
        }
        return fromId;
    }

    private static void saveFromToFile(String fromId) {
        if (null != fromId && fromId.length() > 0) {
            try {
                File file = FileUtils.getAppFile(FileUtils.rootDir, "from.dat");
                if (null != file) {
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.append(fromId);
                    fileWriter.flush();
                    fileWriter.close();
                }
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
                StatsReporter.reportException(e, "BaseApplication.saveFromToFile");
            }
        }
    }

    public static String getCuid() {
        if (StringUtils2.isEmpty(cuid)) {
            cuid = SharedPrefManager.getInstance().getString("cuid", null);
            boolean hasRecorded = SharedPrefManager.getInstance().getBoolean("key_has_record_cuid_type", false);
            if (!hasRecorded) {
                String cuidOfRandom = SharedPrefManager.getInstance().getString("random_cuid", null);
                StatsEvent statsItem = new StatsEvent("c13241");
                // 是否持有手机权限
                if (PermissionUtil.hasPhonePermission(NaniApplication2.getInstance())) {
                    statsItem.putInt("obj_param1", 1);
                } else {
                    statsItem.putInt("obj_param1", 0);
                }

                if (StringUtils2.isEmpty(cuid) && StringUtils2.isEmpty(cuidOfRandom)) {
                    // 没持有CUID和随机CUID
                    statsItem
                            .putInt("obj_type", 1)
                            .putString("obj_param2", "-1")
                            .putString("obj_param3", "-1");
                } else if (!StringUtils2.isEmpty(cuid) && StringUtils2.isEmpty(cuidOfRandom)) {
                    // 持有CUID没持有随机CUID
                    statsItem
                            .putInt("obj_type", 2)
                            .putString("obj_param2", cuid)
                            .putString("obj_param3", "-1");
                } else if (StringUtils2.isEmpty(cuid) && !StringUtils2.isEmpty(cuidOfRandom)) {
                    // 没持有CUID持有随机CUID
                    statsItem
                            .putInt("obj_type", 3)
                            .putString("obj_param2", "-1")
                            .putString("obj_param3", cuidOfRandom);
                } else {
                    // CUID和随机CUID都持有
                    statsItem
                            .putInt("obj_type", 4)
                            .putString("obj_param2", cuid)
                            .putString("obj_param3", cuidOfRandom);
                }
                int obj_source = 0;
                if (DeviceUtil.isDualApp()) {
                    obj_source = 1;
                } else {
                    obj_source = 0;
                }
                statsItem.putInt("obj_source", obj_source);
                StatsReporter.report(statsItem);
                SharedPrefManager.getInstance().putBoolean("key_has_record_cuid_type", true);
            }
            if (null == cuid || cuid.length() <= 0 || !cuid.endsWith("|com.baidu.nani")) {
                boolean isNew = false;
                if (PermissionUtil.hasPhonePermission(NaniApplication2.getInstance())) {
                    cuid = com.baidu.android.common.d.a.a(NaniApplication2.getInstance());
                }
                if (null == cuid || cuid.length() <= 0) {
                    cuid = SharedPrefManager.getInstance().getString("random_cuid", null);
                    if (!TextUtils.isEmpty(cuid)) {
                        StatsReporter.report(new StatsEvent("c13241")
                                .putInt("obj_type", 5)
                                .putString("obj_param2", cuid));
                        if (!cuid.endsWith("|com.baidu.nani")) {
                            cuid = cuid + "|com.baidu.nani";
                        }
                        return cuid;
                    }
                    isNew = true;
                    StringBuilder builder = new StringBuilder(50);
                    builder.append(generateUuid());
                    if (builder.length() > 50) {
                        builder.setLength(50);
                    }
                    cuid = builder.toString();
                }
                if (cuid.indexOf('\u0000') != -1) {
                    char a[] = cuid.toCharArray();
                    StringBuilder builder = new StringBuilder(a.length);
                    for (int i = 0; i < a.length; i++) {
                        if (a[i] != '\u0000') {
                            builder.append(a[i]);
                        }
                    }
                    cuid = builder.toString();
                }
                cuid = cuid + "|com.baidu.nani";
                if (isNew) {
                    SharedPrefManager.getInstance().putString("random_cuid", cuid);
                } else {
                    SharedPrefManager.getInstance().putString("cuid", cuid);
                }
            }
        }
        return cuid;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getSdkVersion() {
        String sn = "";
        try {
            sn = "2.1.1";
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return sn;
    }

    /**
     * 获取设备ID
     *
     */
    public static String getDeviceId() {
        if (StringUtils2.isEmpty(deviceId)) {
            try {
                if (PermissionUtil.hasPhonePermission(NaniApplication2.getInstance())) {
                    TelephonyManager mTelephonyMgr;
                    mTelephonyMgr = (TelephonyManager) NaniApplication2.getInstance()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != mTelephonyMgr) {
                        deviceId = mTelephonyMgr.getDeviceId();
                    }
                }
            } catch (Throwable e) {
                LogUtil.logThrowable(e);
            }
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getTag() {
        return tag;
    }

    public static String getBlank() {
        return "";
    }

    public static String getAppVersionName() {
        if (TextUtils.isEmpty(appVersionInfo)) {
            String appVersionName = "";
            try {
                PackageManager manager = NaniApplication2.getInstance().getPackageManager();
                PackageInfo info = manager.getPackageInfo(NaniApplication2.getInstance().getPackageName(), 0);
                appVersionName = info.versionName;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            appVersionInfo = "hera for Android " + appVersionName;
        }
        return appVersionInfo;
    }

    public static String getTopActivities() {
        try {
            if (NaniApplication2.getInstance() != null) {
                ActivityManager am = (ActivityManager) NaniApplication2.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                    if (list != null && list.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (ActivityManager.RunningTaskInfo info : list) {
                            String activities = "";
                            if (info != null) {
                                if (info.topActivity != null) {
                                    activities = activities + "top:" + info.topActivity.getClassName();
                                }
                                if (info.baseActivity != null) {
                                    activities = activities + "&base:" + info.baseActivity.getClassName();
                                }
                                activities = activities + "&numbers:" + info.numActivities;
                            }
                            if (!StringUtils2.isEmpty(activities)) {
                                builder.append(activities + ";");
                            }
                        }
                        return builder.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSofireId() {
        return FH.gz(NaniApplication2.getInstance());
    }

    private static String loadClientId() {
        String clientId = SharedPrefManager.getInstance().getString("client_id", null);
        if (null != clientId) {
            int pos = clientId.indexOf("\t");
            if (-1 != pos) {
                String sdk = clientId.substring(0, pos);
                if (getSdkVersion().equals(sdk)) {
                    clientId = clientId.substring(pos + 1);
                } else {
                    SharedPrefManager.getInstance().remove("client_id");
                    clientId = null;
                }
            } else {
                SharedPrefManager.getInstance().remove("client_id");
                clientId = null;
            }
        }
        return clientId;
    }
}
