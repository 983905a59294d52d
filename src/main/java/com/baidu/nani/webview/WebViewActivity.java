/*
 * Shows a web page in an in-app WebView with a navigation bar, a JavaScript bridge, an image file
 * chooser and an upload progress overlay. onCreate reads the title and URL from Intent extras,
 * builds the bridge dispatcher and the clients, then loads the URL. NaniWebViewClient keeps
 * currentUrl and pageTitle in step with navigation and arms a ten-second timer on each page start.
 * Unless onPageFinished or onReceivedError cancels the timer, it posts message 555 to mHandler so
 * the load is stopped on the main thread. Lifecycle callbacks forward pause and resume to the
 * WebView, deliver a pending page callback on return, and delay the WebView's destruction.
 */
package com.baidu.nani.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.widget.ProgressView2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as its own Handler.Callback for the load-timeout message and as the method handler of
 * WebViewJsBridge, whose invoke returns null for every method and data.
 */
public class WebViewActivity extends BaseActivity implements Handler.Callback, WebViewJsBridge.JsMethodHandler {
    @BindView(R.id.layout_navigation)
    View mNavigationLayout;

    @BindView(R.id.txt_navi_center)
    TextView mTitleView;

    @BindView(R.id.webview)
    NaniWebView mWebView;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.img_navi_left)
    ImageView mBackReturnView;

    /**
     * Single-shot timer for the page-load timeout; it is null after cancelTimeoutTimer.
     */
    private Timer timeoutTimer;

    /**
     * Because it is created in a field initializer, it is bound to the thread that builds the
     * activity, so messages sent from the timer thread are handled there.
     */
    public final Handler mHandler = new Handler(this);
    /**
     * Set when a link opened a new web view page; onResume then calls jsCallbackName once with
     * navigatedFromNative and referer, and clears this flag.
     */
    public boolean hasPendingCallback;
    public boolean navigatedFromNative;
    public String referer;
    private String currentUrl;
    private String pageTitle;
    private String jsCallbackName;
    private JsBridgeDispatcher jsBridgeManager;
    /**
     * Single-URI chooser callback, answered and cleared in onActivityResult when set.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ProgressView2 progressView;
    /**
     * onResume reloads currentUrl only when both flags are true, and it clears reloadPending
     * afterwards, so one request causes one reload.
     */
    protected boolean reloadOnResume;
    protected boolean reloadPending;
    /**
     * When true, finish reports RESULT_OK with an empty Intent to the caller.
     */
    protected boolean finishWithResult;

    /**
     * Passes prompt() calls from the page to the bridge dispatcher and returns false when no
     * dispatcher exists.
     */
    private JsPromptHandler promptListener = new JsPromptHandler() {
        @Override
        public boolean handlePrompt(String message, JsPromptResult result) {
            if (WebViewActivity.this.jsBridgeManager != null) {
                return WebViewActivity.this.jsBridgeManager.handlePrompt(message, result);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this and
        // setSwipeBackAllowed come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);

        pageTitle = getIntent().getStringExtra("web_title");
        currentUrl = getIntent().getStringExtra("web_url");

        // The dispatcher is built before setupWebView, so promptListener has a target as soon as
        // the first page can call prompt().
        jsBridgeManager = new JsBridgeDispatcher();
        WebViewJsBridge jsBridge = new WebViewJsBridge(this);
        jsBridge.setMethodHandler(this);
        jsBridgeManager.addHandler(jsBridge);

        // initViews uses pageTitle and currentUrl, so the extras are read first.
        initViews();
        setupWebView();
        // Registers the @Receiver methods such as onUploadProgress; onDestroy unregisters them.
        TbEvent.register(this);
    }

    @Override
    protected int getImmersiveMode() {
        return 1;
    }

    private void setupWebView() {
        mWebView.setWebViewClient(new NaniWebViewClient());

        WebViewChromeClient chromeClient = new WebViewChromeClient(this);
        chromeClient.setPromptHandler(promptListener);
        chromeClient.setFileChooserListener(new WebViewChromeClient.FileChooserListener() {
            @Override
            public boolean onFileChooser(ValueCallback<Uri[]> filePathCallback) {
                // The page's callback is kept until onActivityResult delivers the picked images to
                // it.
                uploadMessageAboveL = filePathCallback;
                openFileChooser();
                return false;
            }
        });
        mWebView.setWebChromeClient(chromeClient);
        mWebView.loadUrl(currentUrl);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.webview_activity;
    }

    private void initViews() {
        // 设置 title
        if (TextUtils.isEmpty(pageTitle)) {
            // An empty or missing web_title hides the title; otherwise it shows on one line, cut
            // with an ellipsis at the end.
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText((pageTitle == null ? "加载中..." : pageTitle));
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // 调整不同手机上的 title 位置
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mNavigationLayout.getLayoutParams();
        // Sets the top margin to the status bar height so the bar starts below the status bar.
        rlp.topMargin = ScreenUtils.getStatusBarHeight(this);
        mNavigationLayout.setLayoutParams(rlp);

        updateNavigationVisibility(currentUrl);
    }

    /**
     * Keeps the bar visible when showNavbar is absent or empty, or when it equals true in any
     * case. Any other value, for example false or 1, hides the bar because parseBoolean accepts
     * only true. An empty URL or a parse failure leaves visibility as it was.
     */
    private void updateNavigationVisibility(String url) {
        if (!StringUtils2.isEmpty(url) && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String showNavbar = uri.getQueryParameter("showNavbar");
                if (TextUtils.isEmpty(showNavbar) || Boolean.parseBoolean(showNavbar)) {
                    mNavigationLayout.setVisibility(View.VISIBLE);
                } else {
                    mNavigationLayout.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Fills at most two right-hand icons from the map's first two entries in iteration order. Each
     * key is the image to load and each value is the page function to call on a tap. Both icons
     * are hidden first, so a null or empty map clears them, and entries past the second are
     * ignored.
     */
    public void setupRightIcons(Map<String, String> icons) {
        ImageView rightView0 = (ImageView) findViewById(R.id.img_navi_right_0);
        ImageView rightView1 = (ImageView) findViewById(R.id.img_navi_right_1);
        rightView0.setVisibility(View.GONE);
        rightView1.setVisibility(View.GONE);

        if (icons == null || icons.size() == 0) {
            return;
        }

        int index = 0;
        for (Map.Entry<String, String> entry : icons.entrySet()) {
            if (index == 0) {
                loadIcon(entry, rightView0);
            } else if (index == 1) {
                loadIcon(entry, rightView1);
            }
            index++;
        }
    }

    private void loadIcon(final Map.Entry<String, String> entry, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.with(this).load(entry.getKey()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String callbackName = entry.getValue();
                // A tap runs the named function in the page, so the value onShare becomes
                // javascript:onShare().
                loadUrl("javascript:" + callbackName + "()");
            }
        });
    }

    /**
     * Names the page function that onResume calls after the user returns from a page opened in a
     * new window.
     */
    public void setCallbackName(String callbackName) {
        jsCallbackName = callbackName;
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        // Walks back through the WebView history before leaving the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the navigation button: it is consumed and either steps back in history or
        // finishes. Other keys get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            try {
                mWebView.onResume();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Also calls WebView.onResume through reflection, where any failure is only logged.
            invokeWebViewMethod("onResume");
            // Note: 先执行回调，再判断是否需要刷新。
            if (!StringUtils2.isEmpty(jsCallbackName) && hasPendingCallback) {
                // Builds the payload by hand with JSONObject.quote escaping referer. For example,
                // false and page1 give {"isNACallback":false,"referer":"page1"}.
                String tempData = "{\"isNACallback\":" + navigatedFromNative + ",\"referer\":" + JSONObject.quote(referer) + "}";
                JsBridgeResult bridgeResult = new JsBridgeResult();
                bridgeResult.setStatus(1);
                bridgeResult.setErrorCode("0");
                bridgeResult.setErrorMsg("");
                bridgeResult.setData(tempData);
                // The page function gets the result object's string form as its single argument.
                // The flag is then cleared, so the call runs once for each return.
                loadUrl("javascript:" + jsCallbackName + "(" + bridgeResult.toString() + ")");
                hasPendingCallback = false;
            }

            if (reloadOnResume && reloadPending) {
                mWebView.loadUrl(currentUrl);
                reloadPending = false;
            }
        }
    }

    /**
     * Loads the URL last recorded by the client callbacks or by the timeout, which need not be the
     * one from the Intent.
     */
    public void reloadUrl() {
        if (mWebView != null) {
            mWebView.loadUrl(currentUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWebView != null) {
            try {
                mWebView.onPause();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            invokeWebViewMethod("onPause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TbEvent.unRegister(this);
        cancelTimeoutTimer();
        // Drops a queued timeout message so saveUrlAndStop cannot run after destruction;
        // cancelTimeoutTimer has already stopped the timer.
        mHandler.removeMessages(555);

        if (jsBridgeManager != null) {
            jsBridgeManager.clearHandlers();
        }

        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            // Note: 销毁前重新开启缩放控件，待缩放控件超时一秒后再销毁 WebView
            long postTime = ViewConfiguration.getZoomControlsTimeout() + 1000;
            // The WebView is destroyed and its field cleared only after the delay; with a 3000 ms
            // zoom timeout, for example, this happens 4000 ms after onDestroy.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mWebView != null) {
                            mWebView.destroy();
                            mWebView = null;
                        }
                    } catch (Throwable e) {
                        LogUtil.logException(e);
                    }

                }
            }, postTime);
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it on mWebView. A missing
     * method or a failure inside it is logged by message only.
     */
    protected void invokeWebViewMethod(String methodName) {
        if (mWebView == null) {
            return;
        }

        try {
            Method method = WebView.class.getMethod(methodName);
            method.invoke(mWebView);
        } catch (Exception ex) {
            LogUtil.log(ex.getMessage());
        }
    }

    /**
     * Replaces any running timer with a new one that fires once after 10000 ms. The task runs on
     * the timer's own thread, so it posts message 555 to mHandler instead of touching the WebView.
     * It then cancels whichever timer the field holds at that moment.
     */
    protected void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 555;
                mHandler.sendMessage(msg);
                Timer timer = timeoutTimer;
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }
        };
        timeoutTimer.schedule(task, 10000);
    }

    protected void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            // Setting the field to null also means a task that is already running finds no timer
            // to cancel.
            timeoutTimer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // 页面加载超时
            case 555:
                saveUrlAndStop();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Records where the WebView got to before stopping it, so a later reloadUrl or resume reload
     * starts from that URL.
     */
    public void saveUrlAndStop() {
        if (mWebView != null) {
            currentUrl = mWebView.getUrl();
            mWebView.stopLoading();
        }
    }

    @Override
    public String invoke(String method, String data) {
        return null;
    }

    /**
     * Each page start records its URL and arms the timeout, and finishing or failing cancels it.
     */
    protected class NaniWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebView != null) {
                // currentUrl follows the finished page, and an empty document title keeps the
                // previous pageTitle.
                currentUrl = url;
                String title = mWebView.getTitle();
                if (!StringUtils2.isEmpty(title)) {
                    pageTitle = title;
                }
                cancelTimeoutTimer();
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebView != null) {
                mWebView.stopLoading();
                cancelTimeoutTimer();
                // saveUrlAndStop replaces the failing URL recorded at page start with the
                // WebView's current URL.
                saveUrlAndStop();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebView != null) {
                currentUrl = url;
                startTimeoutTimer();
            }
        }

        /**
         * Returning true stops the WebView from loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 链接中带有 jump=open_new_web_page 的表示需要弹出新的webview界面。
            if (isNewWindowUrl(url)) {
                // Opens the link in a new web view page through the router and marks a pending
                // callback with the link as referer. The page function then runs when the user
                // comes back here.
                Bundle bundle =  new Bundle();
                bundle.putString("web_url", url);
                UriRouter.open(WebViewActivity.this, "com.baidu.nani://webview", bundle);
                hasPendingCallback = true;
                navigatedFromNative = false;
                referer = url;
                return true;
            } else if (!StringUtils2.isEmpty(url)) {
                // Note: 处理 sms 链接
                if (url.startsWith("sms:")){
                    // ACTION_SENDTO with the sms: URI hands the message to a messaging app. If
                    // none exists, the exception is only logged and the link is still consumed.
                    Intent viewIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logException(e);
                    }
                    return true;
                }
                // Ordinary links load in place, and the bar follows the new URL's showNavbar
                // parameter.
                updateNavigationVisibility(url);
            }
            return false;
        }
    }

    // 是否需要开启新界面跳转
    private boolean isNewWindowUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return false;
        }
        if (url.contains("jump=open_new_web_page")) {
            return true;
        }
        return false;
    }

    public void loadUrl(String url) {
        // Ignores empty URLs and calls made after the delayed destroy has cleared mWebView; it
        // also runs the javascript: calls.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public void setTitleText(String title) {
        // Hides the title when it is empty or only repeats the current URL without its scheme.
        if (TextUtils.isEmpty(title) || isUrlTitle(title)) {
            mTitleView.setVisibility(View.GONE);
            return;
        }

        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private boolean isUrlTitle(String title) {
        if (StringUtils2.isEmpty(currentUrl) || StringUtils2.isEmpty(title)) {
            return false;
        }

        String tempTitle = "";
        if (currentUrl.startsWith("http://")) {
            tempTitle = currentUrl.substring(7);// 除去 http://
        } else if (currentUrl.startsWith("https://")) {
            tempTitle = currentUrl.substring(8);// 除去 https://
        }

        if (tempTitle.equals(title)) {
            return true;
        }

        return false;
    }

    /**
     * Asks for an openable image, using ACTION_OPEN_DOCUMENT from KitKat on and ACTION_GET_CONTENT
     * below it. Request code 1 ties the reply to onActivityResult.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            i.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            i.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the chooser request, and only while a page callback is still waiting.
        if (requestCode != 1 || (uploadMessage == null && uploadMessageAboveL == null)) {
            return;
        }

        Uri result = null;
        // A cancelled pick or missing data leaves result null, which is still passed on.
        if (data != null && resultCode == RESULT_OK) {
            result = data.getData();
        }

        // The array callback is checked first; uploadMessage gets only the single URI.
        if (uploadMessageAboveL != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || uploadMessageAboveL == null) {
            return;
        }

        // Results stay null when the pick is cancelled. When the reply carries a data string, the
        // array becomes that one URI, replacing any clip items.
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the callback after one reply keeps it from being answered twice.
        uploadMessageAboveL = null;
    }

    /**
     * Event 105 arrives on the main thread carrying post_progress, and a missing value counts as
     * 100.
     */
    @Receiver(action = 105, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onUploadProgress(Envelope envelope) {
        if (envelope == null) {
            return;
        }

        Object obj = envelope.readObject("post_progress");
        int progress = 100;
        if (obj != null) {
            progress = (Integer) obj;
        }
        updateUploadProgress(progress);
    }

    /**
     * Adds the overlay to the decor view on first use with the ds128 top margin, then sets the
     * percent. A percent of 100 or 200 removes the overlay and clears progressView. On a first
     * call the overlay is added and then removed at once by the recursive call.
     */
    private void updateUploadProgress(int percent) {
        if (progressView == null) {
            FrameLayout viewGroup = (FrameLayout) getWindow().getDecorView();
            if (viewGroup != null) {
                if (progressView == null) {
                    progressView = new ProgressView2(this);
                }
                if (progressView.getParent() != null) {
                    // Note: 已添加到界面上则不再重复添加
                    return;
                }
                viewGroup.addView(progressView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.topMargin = ScreenUtils.getDimensionPixelSize(R.dimen.ds128);
                progressView.setLayoutParams(params);
            }
            progressView.setPercent(percent);
            if (percent == 100 || percent == 200) {
                updateUploadProgress(percent);
            }
        } else {
            progressView.setPercent(percent);
            if (percent == 100 || percent == 200) {
                FrameLayout viewGroup = (FrameLayout) getWindow().getDecorView();
                if (viewGroup != null) {
                    viewGroup.removeView(progressView);
                }
                progressView = null;
            }
        }
    }

    @Override
    public void finish() {
        if (finishWithResult) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }
}
