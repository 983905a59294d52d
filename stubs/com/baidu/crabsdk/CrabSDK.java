// Stand-in for the Crab crash-report SDK (not served; a reporting service is not rebuilt): the page
// callbacks the app makes are accepted and nothing is reported.
package com.baidu.crabsdk;

import android.app.Activity;

public final class CrabSDK {
    private CrabSDK() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
