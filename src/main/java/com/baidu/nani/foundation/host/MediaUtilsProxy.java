/*
 * Contract the host app implements to give the media code its Context, user and network state,
 * feature switches, device and storage details, and a file upload call. MediaUtilsProxyDelegate
 * holds one implementation and forwards every call to it.
 */
package com.baidu.nani.foundation.host;

import android.content.Context;

/**
 * 宿主接口
 */
public interface MediaUtilsProxy {

    /**
     * Callback for uploadFile; the type of the result and the thread it arrives on are left to the
     * implementation.
     */
    interface UploadListener {
        void onResult(Object result);
    }

    //Context
    Context getContext();

    //user info
    String getUserId();

    String getDeviceId();

    String getToken();

    boolean isLoggedIn();

    boolean isDebugMode();

    boolean isNetworkAvailable();

    boolean isNetworkConnected();

    boolean isWifiConnected();

    boolean isWifi();

    boolean is2G();

    boolean is3G();

    boolean is4G();

    String getClientIp();

    String getLocation();

    boolean isVipUser();

    //config
    boolean isHardwareDecodeEnabled();

    boolean isProxyEnabled();

    boolean isStallDetectionEnabled();

    /**
     * Milliseconds without progress after which playback counts as stalled.
     */
    long getStallTimeout();

    //upload
    void uploadFile(String filePath, byte[] fileContent, UploadListener listener);

    //app info
    String getAppVersion();

    String getChannel();

    //device
    boolean isDarkMode();

    int getScreenWidth();

    boolean isTablet();

    int getCpuCount();

    int getMemoryClass();

    boolean isLowEndDevice();

    //storage
    String getCacheDir();

    String getFilesDir();

    //debug
    boolean isDebuggable();
}
