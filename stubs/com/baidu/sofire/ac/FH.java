// Stand-in for the vendor's device-security SDK (com.baidu.sofire, not served; a device SDK is not
// rebuilt): gz(Context) gives its device token; without the SDK there is none, so it is empty.
package com.baidu.sofire.ac;

import android.content.Context;

public final class FH {
    private FH() {
    }

    public static String gz(Context context) {
        return "";
    }
}
