// Stand-in for the vendor's push SDK (com.baidu.android.pushservice, not served; a push service is not
// rebuilt): it receives nothing, and records whether the app started or stopped it, and with which key.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {
    private static boolean working;
    private static String apiKey;

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }

    /** The phone makers' push channels do not exist here; the calls are accepted. */
    public static void enableHuaweiProxy(Context context, boolean enable) {
    }

    public static void enableXiaomiProxy(Context context, boolean enable, String appId, String appKey) {
    }

    public static void enableMeizuProxy(Context context, boolean enable, String appId, String appKey) {
    }

    /** Whether startWork was called last (rather than stopWork). */
    public static boolean isWorking() {
        return working;
    }

    /** The api key of the last startWork. */
    public static String getApiKey() {
        return apiKey;
    }
}
