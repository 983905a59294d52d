/*
 * Static access to the nani_config_jni native library. The library is loaded when the class
 * initializes, and mIsInit records the load. The public byte and sign methods add the application
 * context and delegate to private native methods of the same name. getConfigString checks its
 * arguments before it calls native code.
 */
package com.baidu.nani.corelib.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;

public class NaniConfig {
    public static boolean mIsInit = false;

    public static void showToast(String tips) {
    }

    static {
        // Loads the library once when the class initializes and sets mIsInit, so later loads in
        // getConfigString are skipped.
        if (!mIsInit) {
            System.loadLibrary("nani_config_jni");
            mIsInit = true;
        }
    }

    /**
     * 加密配置接口
     *
     */
    public static byte[] encryptData(byte[] data) {
        // Passes the application context to the private native overload.
        return encryptData(NaniApplication2.getInstance(), data);
    }

    /**
     * 解密配置接口
     *
     */
    public static byte[] decryptData(byte[] data) {
        return decryptData(NaniApplication2.getInstance(), data);
    }

    public static String getSign(String url) {
        return getSign(NaniApplication2.getInstance(), url);
    }

    public static String getDeviceId() {
        return "deviceId";
    }

    public static String getAppVersion() {
        return "1.0";
    }

    public static String getChannel() {
        return "huawei";
    }

    public static native String getConfigNumber(byte[] token, int tokenLen, byte[] keys, int keyslen);

    public static native String getConfigNumber2(byte[] token, int tokenLen, byte[] keys, int keyslen);

    public static synchronized String getConfigString(String groupName, String name) {
        // Loads the library here only if mIsInit is false when the call is made.
        if (!mIsInit) {
            System.loadLibrary("nani_config_jni");
            mIsInit = true;
        }
        // Both names must be non-empty and at most 32 characters. For example, a 33-character name
        // returns null and never reaches native code.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(name) || groupName.length() > 32 || name.length() > 32) {
            return null;
        }
        return getConfigNumber1(NaniApplication2.getInstance(), groupName, name);
    }

    private static native byte[] encryptData(Context ctx, byte[] data);

    private static native byte[] decryptData(Context ctx, byte[] data);

    private static native String getSign(Context ctx, String url);

    public native static String getConfigNumber1(Context ctx, String groupName, String name);
}
