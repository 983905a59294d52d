/*
 * Gates navigation by URI. shouldIntercept runs a fixed chain of checks and returns true as soon
 * as one of them blocks or takes over the navigation; UriRouter then does not start the target.
 * Each check matches the URI string against its own static list by substring, and a null context
 * or empty URI counts as intercepted. Some checks act themselves: they open the web page, start
 * login, open phone binding or request permissions. The login and permission checks register
 * callbacks that call UriRouter.open with the same URI and params once the user finishes, which
 * runs the whole chain again.
 */
package com.baidu.nani.corelib.util.router;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * RouteInterceptor is an entity which will intercept uri.
 */

public class RouteInterceptor {

    /**
     * 跳转到下一个页面前是否需要判断网络状态
     */
    public static String[] netRequiredUris = {};

    /**
     * 跳转到下一个页面前是否需要登录拦截
     */
    public static String[] loginRequiredUris = {
            "com.baidu.nani://record",
    };

    /**
     * 跳转到下一个页面前是否需要判断SD卡剩余空间
     */
    public static String[] sdcardRequiredUris = {
            "com.baidu.nani://record",
            "com.baidu.nani://video_edit",
    };

    /**
     * 跳转到下一个页面前是否需要判断手机号
     */
    public static String[] bindPhoneUris = {
            "com.baidu.nani://record",
    };

    /**
     * 跳转到下一个页面前是否需要申请权限
     */
    public static String[] permissionUris = {
            "com.baidu.nani://record",
    };

    /**
     * 依次经过webview、网络、登录、存储空间、绑定手机号、权限拦截器<br>
     */
    public static boolean shouldIntercept(Context ctx, String uriStr, Bundle params) {
        // The order matters. Web URLs are handled first, so an http(s) link never reaches the
        // later checks. Login comes before the storage, phone and permission checks, so those
        // later checks run for a user who is already logged in.
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }
        if (interceptWebView(ctx, uriStr, params))
            return true;
        if (interceptNetError(ctx, uriStr, params))
            return true;

        if (interceptLogin(ctx, uriStr, params))
            return true;
        if (interceptLowStorage(ctx, uriStr, params))
            return true;

        if (interceptBindPhone(ctx, uriStr, params))
            return true;

        if (interceptPermission(ctx, uriStr, params))
            return true;
        return false;
    }

    /**
     * 网络拦截器<br>
     */
    public static boolean interceptNetError(Context ctx, String uriStr, Bundle params) {
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }
        // Blocks only when an entry of netRequiredUris is a substring of the URI and there is no
        // connection; a toast tells the user why.
        if (needsNetwork(uriStr) && !NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(ctx, ResourceUtil.getStringById(R.string.net_error));
            return true;
        }
        return false;
    }

    /**
     * webview 拦截器<br>
     */
    public static boolean interceptWebView(Context ctx, String uriStr, Bundle params) {
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }

        boolean result = false;
        // The Bundle passed by the caller is changed in place; query values and web_url are
        // written into it.
        if (params == null) {
            params = new Bundle();
        }
        Uri uri = Uri.parse(uriStr.trim());
        String currentUrlScheme = uri.getScheme();
        
        // Each query parameter is copied into params as a string. For a repeated name, only the
        // first value is kept.
        if ("http".equals(currentUrlScheme) || "https".equals(currentUrlScheme)) {
            // 获取query
            Set<String> paramsNames = uri.getQueryParameterNames();
            if (paramsNames != null && paramsNames.size() > 0) {
                for (String paramName : paramsNames) {
                    if (uri.getQueryParameters(paramName) != null) {
                        params.putString(paramName, uri.getQueryParameter(paramName));
                    }
                }
            }

            // na_source is read with getInt, so it must be stored as an int. It is appended only
            // when the URL lacks it. For example, a URL ending in ?a=1 with na_source 5 becomes
            // ...?a=1&na_source=5.
            if (params.containsKey("na_source") && uri.getQueryParameter("na_source") == null) {
                if (uriStr.contains("?")) {
                    uriStr = uriStr + "&na_source=" + params.getInt("na_source");
                } else {
                    uriStr = uriStr + "?na_source=" + params.getInt("na_source");
                }
            }
            params.putString("web_url", uriStr);

            result = true;
        } else if ("com.baidu.nani://webview".equals(uriStr)) {
            result = true;
        }

        if (result) {
            Intent intent = new Intent();
            // The target class name is built from the package name, so WebViewActivity must be in
            // the app package's webview subpackage.
            intent.setClassName(ctx.getPackageName(),
                    ctx.getPackageName() + ".webview.WebViewActivity");
            intent.putExtras(params);
            // Outside an activity (the application or a finishing page's base context) the page
            // opens in a new task, as UriRouter does.
            if (!(ctx instanceof Activity)) {
                // Starting from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录拦截器<br>
     */
    public static boolean interceptLogin(Context ctx, final String uriStr, final Bundle params) {
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }
        // A weak reference, so the pending login callback does not keep the page alive; if the
        // page is collected, the URI is not reopened.
        final WeakReference<Context> mCtx = new WeakReference<>(ctx);
        if (!needsLogin(uriStr) || NaniApplication2.isLoggedIn()) {
            return false;
        }
        // Login can only start from an Activity. Any other context still blocks the navigation,
        // without prompting the user.
        if (!(ctx instanceof Activity)) {
            return true;
        }
        // After login completes, the same URI and params go through UriRouter.open again, and the
        // chain now passes this check.
        LoginManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginComplete() {
                Context context = mCtx.get();
                if (context != null) {
                    UriRouter.open(context, uriStr, params);
                }
            }
        });
        LoginManager.getInstance().startPassLogin((Activity) ctx);
        return true;
    }


    /**
     * 绑定手机号拦截器<br>
     */
    public static boolean interceptBindPhone(Context ctx, final String uriStr, final Bundle params) {
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }
        if (!needsBindPhone(uriStr)) {
            return false;
        }

        boolean isReward = false;
        if (params != null) {
            // A stored "1" marks a reward topic; a missing key defaults to "0".
            isReward =
                    TextUtils.equals("1", params.getString("video_record_topic_is_reward", "0"));
        }
        // A user who is not logged in passes this check, and so does one whose account does not
        // need binding for this reward flag.
        if (!NaniApplication2.isLoggedIn() || !NaniApplication2.getAccountData().needBindPhone(isReward)) {
            return false;
        }
        // ignoreDoubleClick is true because the current open call has just set lastClickTime.
        // Without it, this second open within 500 ms would be dropped as a double click.
        UriRouter.open(ctx, "com.baidu.nani://nani_bind_phone", null, false, true);
        return true;
    }

    /**
     * 权限拦截器<br>
     */
    public static boolean interceptPermission(Context ctx, final String uriStr, final Bundle params) {
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }
        
        // Only a BaseActivity can deliver permission results, so any other context proceeds
        // without the permission check.
        if (!needsPermission(uriStr) || !(ctx instanceof BaseActivity)) {
            return false;
        }
        
        PermissionJudgePolicy permissionJudgePolicy = new PermissionJudgePolicy();
        permissionJudgePolicy.clearRequestedPermissions();
        // The page needs storage, camera and microphone; all three must be granted for the
        // callback to reopen the URI.
        permissionJudgePolicy.addPermission((Activity) ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionJudgePolicy.addPermission((Activity) ctx, Manifest.permission.CAMERA);
        permissionJudgePolicy.addPermission((Activity) ctx, Manifest.permission.RECORD_AUDIO);

        ((BaseActivity) ctx).addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {
            @Override
            public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> resultMap,
                                 boolean isAllGranted) {
                // Request code 10012 matches the request made below. Results for other codes, or
                // with any permission denied, leave the navigation blocked.
                if (requestCode == 10012 && isAllGranted) {
                    UriRouter.open(ctx, uriStr, params);
                }
            }
        });
        
        // A true result blocks the navigation now, and the stats event is reported. The callback
        // above reopens the URI after a full grant.
        boolean interceptPermission = permissionJudgePolicy.checkAndRequestPermissions((Activity) ctx,
                10012);
        //记录申请权限时不同选择的路径
        if(interceptPermission){
            StatsReporter.report(new StatsEvent("c12759"));
        }
        return interceptPermission;
    }

    /**
     * 存储空间拦截器<br>
     */
    public static boolean interceptLowStorage(Context ctx, String uriStr, Bundle params) {
        if (ctx == null || StringUtils2.isEmpty(uriStr)) {
            return true;
        }
        if (!needsStorage(uriStr)) {
            return false;
        }
        // 200 MiB, or 209,715,200 bytes; less free space shows a toast and blocks the page.
        long minStorageSize = 1024 * 1024 * 200;
        if (FileUtils.getAvailableStorageSize() < minStorageSize) {
            ToastUtil.showShortToast(ctx, R.string.has_not_enough_sdcard_size);
            return true;
        }
        return false;
    }

    /**
     * 需要网络拦截跳转
     */
    private static boolean needsNetwork(String uriStr) {
        if (StringUtils2.isEmpty(uriStr))
            return false;
        for (int i = 0; i < netRequiredUris.length; i++) {
            if (uriStr.contains(netRequiredUris[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 登录跳转拦截
     */
    private static boolean needsLogin(String uriStr) {
        if (StringUtils2.isEmpty(uriStr))
            return false;
        for (int i = 0; i < loginRequiredUris.length; i++) {
            if (uriStr.contains(loginRequiredUris[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要sd卡拦截跳转
     */
    private static boolean needsStorage(String uriStr) {
        if (StringUtils2.isEmpty(uriStr))
            return false;
        for (int i = 0; i < sdcardRequiredUris.length; i++) {
            if (uriStr.contains(sdcardRequiredUris[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要绑定手机号拦截跳转
     */
    private static boolean needsBindPhone(String uriStr) {
        if (StringUtils2.isEmpty(uriStr)) {
            return false;
        }
        for (int i = 0; i < bindPhoneUris.length; i++) {
            if (uriStr.contains(bindPhoneUris[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要申请权限拦截跳转
     */
    private static boolean needsPermission(String uriStr) {
        if (StringUtils2.isEmpty(uriStr)) {
            return false;
        }
        for (int i = 0; i < permissionUris.length; i++) {
            if (uriStr.contains(permissionUris[i])) {
                return true;
            }
        }
        return false;
    }
}
