package com.baidu.nani.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of the app's web pages: JavaScript and DOM storage on, since the pages talk to the
 * app through the CommonJSBridge prompts.
 */
public class NaniWebView extends WebView {

    public NaniWebView(Context context) {
        super(context);
        init();
    }

    public NaniWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
