/*
 * Acts as an entry point for an external link by reading the url query parameter of the launching
 * Intent's data URI. When that value is an http or https address whose host is the allowed domain
 * or one of its subdomains, the activity closes itself and hands the address to RouteInterceptor
 * to open in a web view. A missing, empty or non-http value just finishes the activity. An address
 * on any other host ends the whole process.
 */
package com.baidu.nani.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.RouteInterceptor;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 外链跳转页
 */
public class OuterChainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
            } else {
                String url = uri.getQueryParameter("url");
                if (StringUtils2.isEmpty(url)) {
                    finish();
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // 非http不处理
                    finish();
                } else {
                    try {
                        URL requestURL = new URL(url);
                        String host = requestURL.getHost();
                        // Both checks are needed: equals accepts the bare domain, and endsWith
                        // with a leading dot accepts subdomains while rejecting a host that merely
                        // ends in the same letters with no dot before them.
                        if (!host.equals("videoapp.example") && !host.endsWith(".videoapp.example")) {
                            // 非本站域名，结束进程
                            System.exit(0);
                        } else {
                            finish();
                            // The base context is passed to the router rather than this activity,
                            // which has already been asked to finish.
                            RouteInterceptor.interceptWebView(getBaseContext(), requestURL.toString(), null);
                        }
                    } catch (MalformedURLException e) {
                        ThrowableExtension.printStackTrace(e);
                        finish();
                    }

                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_outer_chain;
    }
}
