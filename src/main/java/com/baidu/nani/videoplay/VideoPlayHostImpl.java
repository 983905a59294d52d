/*
 * Supplies the video playback layer, through the MediaUtilsProxy interface, with facts about the
 * host app: identity and login state from NaniApplication2, network type from NetworkUtil, storage
 * directories from FileUtils, player switches from FeatureSwitchConfig, location text, device
 * capacity and a stall timeout. Most methods delegate in one line to a helper that is read on
 * every call, so their results can change between calls and nothing is cached here. The class
 * holds no instance state, so all instances behave alike. uploadFile is the only method that
 * starts asynchronous work, and it reports back only on success.
 */
package com.baidu.nani.videoplay;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Address;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchConfig;
import com.baidu.nani.corelib.location.LocationManager;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.foundation.host.MediaUtilsProxy;

public class VideoPlayHostImpl implements MediaUtilsProxy {
    /**
     * 3000 ms, that is three seconds, which getStallTimeout returns unchanged.
     */
    private static final long STALL_TIMEOUT_MS = 3000;

    @Override
    public Context getContext() {
        return NaniApplication2.getAppContext();
    }

    @Override
    public String getAppVersion() {
        return NaniApplication2.getAppVersion();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public String getUserId() {
        return NaniApplication2.getUid();
    }

    @Override
    public String getToken() {
        return NaniApplication2.getTbs();
    }

    @Override
    public boolean isLoggedIn() {
        return NaniApplication2.isLoggedIn();
    }

    @Override
    public String getClientIp() {
        return FeatureSwitchConfig.getClientIp();
    }

    public String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    /**
     * Stalls are watched only while the app is in front.
     */
    @Override
    public boolean isStallDetectionEnabled() {
        return !AppUsageTracker.getInstance().isInBackground();
    }

    @Override
    public boolean isNetworkAvailable() {
        // isNetworkAvailable and isNetworkConnected both call NetworkUtil.isNetConnected and so
        // always agree; the same holds for isWifi and isWifiConnected.
        return NetworkUtil.isNetConnected();
    }

    @Override
    public boolean isWifi() {
        return NetworkUtil.isWifiNet();
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtil.isNetConnected();
    }

    @Override
    public boolean isWifiConnected() {
        return NetworkUtil.isWifiNet();
    }

    public boolean isMobile() {
        return NetworkUtil.isMobileNet();
    }

    @Override
    public boolean is2G() {
        return NetworkUtil.is2GNet();
    }

    @Override
    public boolean is4G() {
        return NetworkUtil.is4GNet();
    }

    @Override
    public boolean is3G() {
        return NetworkUtil.is3GNet();
    }

    @Override
    public void uploadFile(String emptyFilePath, byte[] bytes, final MediaUtilsProxy.UploadListener uploadListener) {
        // The bytes go to UploadManager under a fixed path string, and the final null argument is
        // passed on to uploadBytes as it is.
        UploadManager.getInstance().uploadBytes("ala/sys/nanivlog", emptyFilePath, bytes, new UploadManager.UploadListener() {
            // The start and error callbacks are empty, so the caller's listener hears only of
            // success and receives nothing if the upload fails.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                // A null listener is allowed: the upload still runs and its result is dropped.
                if (uploadListener != null) {
                    uploadListener.onResult(object);
                }
            }

            @Override
            public void onError(String filePath, Throwable e) {
            }
        }, null);
    }

    @Override
    public String getCacheDir() {
        // The player's cache directory maps to the app's proxy directory, and its files directory
        // maps to the cover directory.
        return FileUtils.getProxyDir();
    }

    @Override
    public String getFilesDir() {
        return FileUtils.getCoverDir();
    }

    @Override
    public boolean isHardwareDecodeEnabled() {
        return FeatureSwitchConfig.isHardwareDecodeEnabled();
    }

    public int getDecodeType() {
        return FeatureSwitchConfig.getDecodeType();
    }

    /**
     * Preloading and the local proxy cache run only while the preload switch is on.
     */
    @Override
    public boolean isDebuggable() {
        return FeatureSwitchConfig.isPreloadEnabled();
    }

    @Override
    public boolean isProxyEnabled() {
        return FeatureSwitchConfig.isCacheEnabled();
    }

    public int getPreloadSize() {
        return FeatureSwitchConfig.getPreloadSize();
    }

    public int getCacheSize() {
        return FeatureSwitchConfig.getCacheSize();
    }

    /**
     * Every video goes through the local proxy, cached or not, while the video proxy switch is on.
     */
    @Override
    public boolean isTablet() {
        return FeatureSwitchConfig.isVideoProxyEnabled();
    }

    public String getPlayerConfig() {
        return FeatureSwitchConfig.getPlayerConfig();
    }

    // Joins the non-empty admin area, sub admin area and sub locality of the last known address
    @Override
    public String getLocation() {
        StringBuilder sb = new StringBuilder();
        // With no last known address the builder stays empty and the method returns an empty
        // string, never null. The parts are joined with no separator, so admin area X, an empty
        // sub admin area and sub locality Z give XZ.
        if (LocationManager.getInstance().getLocation(false) != null) {
            Address location = LocationManager.getInstance().getLocation(false);
            if (!StringUtils2.isEmpty(location.getAdminArea())) {
                sb.append(location.getAdminArea());
            }
            if (!StringUtils2.isEmpty(location.getSubAdminArea())) {
                sb.append(location.getSubAdminArea());
            }
            if (!StringUtils2.isEmpty(location.getSubLocality())) {
                sb.append(location.getSubLocality());
            }
        }
        return sb.toString();
    }

    /**
     * Local files (not only web addresses) are played when the storage may be read.
     */
    @Override
    public boolean isDebugMode() {
        return PermissionUtil.hasStoragePermission(NaniApplication2.getInstance());
    }

    @Override
    public boolean isVipUser() {
        // Fixed answers: no VIP user, an empty channel and no dark mode, whatever the app's state.
        return false;
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public boolean isDarkMode() {
        return false;
    }

    @Override
    public int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public int getCpuCount() {
        // Counts the processors available to the JVM at the time of the call, which is at least
        // one.
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public int getMemoryClass() {
        // Returns the per-app heap limit in megabytes that the platform reports for this device;
        // the ActivityManager is fetched from the application context on each call.
        return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    @Override
    public boolean isLowEndDevice() {
        // True when the platform flags the device as low on RAM.
        return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    /**
     * Milliseconds without progress before the monitor stops counting the video as buffering.
     */
    @Override
    public long getStallTimeout() {
        return STALL_TIMEOUT_MS;
    }
}
