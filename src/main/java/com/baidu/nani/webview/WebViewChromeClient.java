/*
 * Acts as the Chrome client for a WebViewActivity. It routes JavaScript prompts to a settable
 * JsPromptHandler, claims alert, confirm and beforeunload calls without a dialog once the activity
 * is gone, pushes page titles to the activity and hands file chooser requests to a settable
 * listener. The prompt handler and file chooser listener start null and only take effect after
 * their setters run.
 */
package com.baidu.nani.webview;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.nani.corelib.util.DialogUtils;

public class WebViewChromeClient extends WebChromeClient {

    private WebViewActivity activity;
    private JsPromptHandler promptHandler;
    private FileChooserListener fileChooserListener;

    public WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    public void setPromptHandler(JsPromptHandler callback) {
        this.promptHandler = callback;
    }

    @Override
    public void onExceededDatabaseQuota(
            String url,
            String databaseIdentifier,
            long quota,
            long estimatedDatabaseSize,
            long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier,
                quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        // Grants twice the estimated size, so an estimate of 5 MB yields a 10 MB quota.
        quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-size frame stands in as the progress view while video loads.
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // When the activity is null or invalid, returning true claims the call so WebView shows no
        // dialog over a dead window.
        return activity != null && DialogUtils.isActivityValid(activity) ? super.onJsAlert(view, url, message, result) : true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return activity != null && DialogUtils.isActivityValid(activity) ? super.onJsBeforeUnload(view, url, message, result) : true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return activity != null && DialogUtils.isActivityValid(activity) ? super.onJsConfirm(view, url, message, result) : true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // A handler that returns true has already answered result; otherwise control falls to
        // cancel below.
        if (promptHandler != null) {
            boolean isHandle = promptHandler.handlePrompt(message, result);
            if (isHandle) {
                return true;
            }
        }

        // The cancel() method MUST be called to avoid blocking the thread job.
        result.cancel();
        // True is returned on every path, so WebView never shows its own prompt dialog.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles are forwarded only while an activity reference exists.
        if (activity != null) {
            activity.setTitleText(title);
        }
    }


    //来自外部的界面控制，获取到选择的文件路径
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true claims the chooser, and per the WebView contract whoever receives
        // filePathCallback is responsible for calling it.
        if (this.fileChooserListener != null) {
            fileChooserListener.onFileChooser(filePathCallback);
        }
        return true;
    }

    public void setFileChooserListener(FileChooserListener onChromeChooseFileListener) {
        this.fileChooserListener = onChromeChooseFileListener;
    }

    /**
     * Implemented outside this class; it receives the callback that must be given the chosen file
     * URIs.
     */
    public interface FileChooserListener {
        boolean onFileChooser(ValueCallback<Uri[]> filePathCallback);
    }
}
