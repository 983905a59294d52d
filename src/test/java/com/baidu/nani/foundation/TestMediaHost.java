package com.baidu.nani.foundation;

import android.os.Environment;

import com.baidu.nani.foundation.host.MediaUtilsProxy;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host the player package runs in, for the tests: mounted storage with room, a network, and
 * the host switches that turn the proxy cache and preloading on (isDebuggable, isTablet,
 * isProxyEnabled) and let QuickVideoView play local files too (isDebugMode). Other switches are off.
 */
public final class TestMediaHost {
    private static final List<String> ON = Arrays.asList("isDebuggable", "isTablet", "isProxyEnabled",
            "isDebugMode", "isNetworkAvailable", "isNetworkConnected");
    private static File cacheDir;

    public static void install() throws IOException {
        if (cacheDir == null) {
            cacheDir = Files.createTempDirectory("video-cache").toFile();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MediaUtilsProxy host = (MediaUtilsProxy) Proxy.newProxyInstance(MediaUtilsProxy.class.getClassLoader(),
                new Class<?>[]{MediaUtilsProxy.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return RuntimeEnvironment.getApplication();
                        case "getCacheDir":
                            return cacheDir.getAbsolutePath();
                        case "getFilesDir":
                            return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? ON.contains(method.getName())
                                    : type == int.class ? 0 : type == long.class ? 0L : type == String.class ? "" : null;
                    }
                });
        MediaUtilsProxyDelegate.getInstance().setProxy(host);
        // The cache manager and the preloader settle their server and their on-switches on first
        // use, against the host of that time; a screen test that ran before may have done so on its
        // own (since deleted) directory or with the app's switches off, so they are settled again
        // for this host, with storage mounted.
        try {
            Object manager = com.baidu.nani.foundation.preload.ProxyCacheManager.getInstance();
            java.lang.reflect.Field server = manager.getClass().getDeclaredField("proxyServer");
            server.setAccessible(true);
            server.set(manager, null);
            java.lang.reflect.Field enabled = manager.getClass().getDeclaredField("proxyEnabled");
            enabled.setAccessible(true);
            enabled.setBoolean(manager, true);
            Object preloader = com.baidu.nani.foundation.preload.PreloadManager.getInstance();
            java.lang.reflect.Field preloading = preloader.getClass().getDeclaredField("enabled");
            preloading.setAccessible(true);
            preloading.setBoolean(preloader, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
