/*
 * Forwards every MediaUtilsProxy call to a host implementation registered through setProxy, and is
 * reached as a shared singleton by code such as MediaUtils.getString. Each accessor first runs
 * checkProxyNotNull, so any call made before setProxy, or after setProxy(null), throws
 * NullPointerException instead of returning a default. Nothing is cached between calls, so once a
 * new proxy is registered, later calls go to it.
 */
package com.baidu.nani.foundation.host;

import android.content.Context;

public class MediaUtilsProxyDelegate implements MediaUtilsProxy {
    /**
     * This is the only state and is read on every forwarded call, so replacing it redirects all
     * later calls at once.
     */
    private MediaUtilsProxy proxy;

    public static MediaUtilsProxyDelegate getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run before any accessor is used; passing null unregisters the host.
     */
    public void setProxy(MediaUtilsProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Throws with an empty message, so the stack trace, not the message text, shows which accessor
     * was called too early.
     */
    private void checkProxyNotNull() {
        if (proxy == null) {
            throw new NullPointerException("");
        }
    }

    /**
     * Holder class: the instance is built when getInstance first touches it, and class
     * initialization makes that happen once, even across threads.
     */
    private static final class InstanceHolder {
        private static final MediaUtilsProxyDelegate instance = new MediaUtilsProxyDelegate();
    }

    //Context
    @Override
    public Context getContext() {
        checkProxyNotNull();
        // The Context comes straight from the host on each call, so it is whichever one the host
        // chose to expose.
        return proxy.getContext();
    }

    //user info
    @Override
    public String getUserId() {
        checkProxyNotNull();
        return proxy.getUserId();
    }

    @Override
    public String getDeviceId() {
        checkProxyNotNull();
        return proxy.getDeviceId();
    }

    @Override
    public String getToken() {
        checkProxyNotNull();
        return proxy.getToken();
    }

    @Override
    public boolean isLoggedIn() {
        checkProxyNotNull();
        return proxy.isLoggedIn();
    }

    @Override
    public boolean isDebugMode() {
        checkProxyNotNull();
        return proxy.isDebugMode();
    }

    @Override
    public boolean isNetworkAvailable() {
        checkProxyNotNull();
        return proxy.isNetworkAvailable();
    }

    @Override
    public boolean isNetworkConnected() {
        checkProxyNotNull();
        return proxy.isNetworkConnected();
    }

    @Override
    public boolean isWifi() {
        checkProxyNotNull();
        return proxy.isWifi();
    }

    @Override
    public boolean is2G() {
        checkProxyNotNull();
        return proxy.is2G();
    }

    @Override
    public boolean is3G() {
        checkProxyNotNull();
        return proxy.is3G();
    }

    @Override
    public boolean is4G() {
        checkProxyNotNull();
        return proxy.is4G();
    }

    @Override
    public String getClientIp() {
        checkProxyNotNull();
        return proxy.getClientIp();
    }

    @Override
    public String getLocation() {
        checkProxyNotNull();
        return proxy.getLocation();
    }

    @Override
    public boolean isWifiConnected() {
        checkProxyNotNull();
        return proxy.isWifiConnected();
    }

    @Override
    public boolean isVipUser() {
        checkProxyNotNull();
        return proxy.isVipUser();
    }

    //config
    @Override
    public boolean isHardwareDecodeEnabled() {
        checkProxyNotNull();
        return proxy.isHardwareDecodeEnabled();
    }

    //upload
    @Override
    public void uploadFile(String filePath, byte[] fileContent, UploadListener listener) {
        checkProxyNotNull();
        // Whether the upload runs asynchronously, and when the listener is called, is decided
        // entirely by the host implementation.
        proxy.uploadFile(filePath, fileContent, listener);
    }

    @Override
    public String getAppVersion() {
        checkProxyNotNull();
        return proxy.getAppVersion();
    }

    @Override
    public String getChannel() {
        checkProxyNotNull();
        return proxy.getChannel();
    }

    @Override
    public boolean isDarkMode() {
        checkProxyNotNull();
        return proxy.isDarkMode();
    }

    @Override
    public int getScreenWidth() {
        checkProxyNotNull();
        return proxy.getScreenWidth();
    }

    @Override
    public boolean isTablet() {
        checkProxyNotNull();
        return proxy.isTablet();
    }

    @Override
    public boolean isProxyEnabled() {
        checkProxyNotNull();
        return proxy.isProxyEnabled();
    }

    @Override
    public boolean isStallDetectionEnabled() {
        checkProxyNotNull();
        return proxy.isStallDetectionEnabled();
    }

    @Override
    public long getStallTimeout() {
        checkProxyNotNull();
        // Returned as given; per the interface, the value is in milliseconds.
        return proxy.getStallTimeout();
    }

    @Override
    public int getCpuCount() {
        checkProxyNotNull();
        return proxy.getCpuCount();
    }

    @Override
    public int getMemoryClass() {
        checkProxyNotNull();
        return proxy.getMemoryClass();
    }

    @Override
    public boolean isLowEndDevice() {
        checkProxyNotNull();
        return proxy.isLowEndDevice();
    }

    //storage
    @Override
    public String getCacheDir() {
        checkProxyNotNull();
        // The directory is passed back as a path string; the delegate neither creates it nor
        // checks it.
        return proxy.getCacheDir();
    }

    @Override
    public String getFilesDir() {
        checkProxyNotNull();
        return proxy.getFilesDir();
    }

    //debug
    @Override
    public boolean isDebuggable() {
        checkProxyNotNull();
        return proxy.isDebuggable();
    }
}
