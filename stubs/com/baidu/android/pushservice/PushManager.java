// Stand-in for the vendor's push SDK (com.baidu.android.pushservice, not served; a push service is not
// rebuilt): it receives nothing; starting and stopping it are accepted.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {
    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    /** The phone makers' push channels do not exist here; the calls are accepted. */
    public static void enableHuaweiProxy(Context context, boolean enable) {
    }

    public static void enableXiaomiProxy(Context context, boolean enable, String appId, String appKey) {
    }

    public static void enableMeizuProxy(Context context, boolean enable, String appId, String appKey) {
    }
}
