// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the stand-in web view has no
// loading or error pages, so there are no custom views to add.
package com.baidu.sapi2.utils;

import android.app.Activity;

import com.baidu.sapi2.SapiWebView;

public final class SapiWebViewUtil {
    private SapiWebViewUtil() {
    }

    public static void addCustomView(Activity activity, SapiWebView webView) {
    }
}
