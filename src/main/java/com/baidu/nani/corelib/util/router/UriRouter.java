/*
 * Opens app pages from URI strings. Each entry point first applies a 500 ms double-click guard
 * kept in the static lastClickTime. It then runs RouteInterceptor.shouldIntercept and turns the
 * URI into a VIEW intent whose extras hold the caller's params. URIs with the app scheme keep
 * their URI, and their query values are copied into the extras. http/https URLs are sent to the
 * app's webview URI, with the full URL in web_url. The variants differ in how they start the page:
 * plain, with a shared-element transition, or for a result.
 */
package com.baidu.nani.corelib.util.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.baidu.nani.corelib.util.LogUtil;

import java.util.Set;

public class UriRouter {
    /**
     * One static timestamp shared by all entry points, so a click on one entry point can make
     * another entry point treat its call as a double click.
     */
    private static long lastClickTime;
    private static int minClickInterval = 500;

    public static void open(Context ctx, String uriStr) {
        open(ctx, uriStr, null);
    }

    public static void open(Context ctx, String uriStr, Bundle params) {
        open(ctx, uriStr, params, false, false);
    }

    public static String getScheme() {
        return "com.baidu.nani";
    }

    /**
     * 经拦截器检查后按uri打开页面，ignoreDoubleClick为true时不做防重复点击判断
     */

    public static void open(Context ctx, String uriStr, Bundle params, boolean newTask, boolean ignoreDoubleClick) {
        // When ignoreDoubleClick is true, isDoubleClick() is never called, so lastClickTime is not
        // updated by this call.
        if (ignoreDoubleClick == true || isDoubleClick() == false) {
            // intercept
            if (RouteInterceptor.shouldIntercept(ctx, uriStr, params) == true) {
                // Every interception is logged as an exception, including expected ones such as a
                // login prompt.
                LogUtil.logException(new RuntimeException("start activity when context or uri is null or intercept by xxx"));
                return;
            }

            if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(getScheme())) {
                return;
            }
            // Any failure while starting the activity, such as no activity handling the URI, is
            // logged and swallowed.
            try {
                startActivity(ctx, uriStr, params, newTask);
            } catch (Exception e) {
                LogUtil.logException(e);
                return;
            }
        }
    }

    /**
     * Same steps as open(), but without the try block, so a failure to start the activity reaches
     * the caller.
     */
    public static void openDirect(Context ctx, String uriStr, Bundle params,
                                  boolean newTask, boolean ignoreDoubleClick) {
        if (ignoreDoubleClick == true || isDoubleClick() == false) {
// intercept
            if (RouteInterceptor.shouldIntercept(ctx, uriStr, params) == true) {
                LogUtil.logException(new RuntimeException("start activity when context or uri is null or intercept by xxx"));
                return;
            }

            if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(getScheme())) {
                return;
            }
            startActivity(ctx, uriStr, params, newTask);
        }
    }

    private static void startActivity(Context ctx, String uriStr, Bundle params, boolean newTask) {
        // A Bundle is created so parseUri always has one to write query values into.
        if (params == null) {
            params = new Bundle();
        }
        Uri uri = parseUri(uriStr, params);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (params != null && params.size() > 0) {
            intent.putExtras(params);
        }
        // An Application context must use a new task; any other context adds one only when newTask
        // is requested.
        if (ctx instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 带动画跳转<br>
     * view绑定的transitionName必须与shareElementName一致<br>
     * 可跳转的Activity需要设置<br>
     * <style name="XXXStyle" parent="android:Theme.Material">
     * <item name="android:windowContentTransitions">true</item>
     * </style><br>
     * activity的style需要添加上面的style
     */
    public static void openWithSharedElement(Context ctx, String uriStr, Bundle params, boolean newTask, String shareElementName, View shareElementView) {
        // No ignore option here: a second call within 500 ms is dropped silently.
        if (isDoubleClick() == true || RouteInterceptor.shouldIntercept(ctx, uriStr, params) == true) {
            return;
        }
        if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(getScheme())) {
            return;
        }
        try {
            if (params == null) {
                params = new Bundle();
            }

            Uri uri = parseUri(uriStr, params);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (params != null && params.size() > 0) {
                intent.putExtras(params);
            }
            if (ctx instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // ctx is cast to Activity. A non-Activity context throws ClassCastException, which the
            // catch below logs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation((Activity) ctx, shareElementView, shareElementName);
                ctx.startActivity(intent, options.toBundle());
            } else {
                //兼容旧系统
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public static void openForResult(Context ctx, String uriStr, Bundle params,
                                     int requestCode) {
        // Defaults to keeping the normal activity transition animation.
        openForResult(ctx, uriStr, params, requestCode, true);
    }

    public static void openForResult(Context ctx, String uriStr, Bundle params, int requestCode, boolean activityAnimation) {
        if (isDoubleClick() == true || RouteInterceptor.shouldIntercept(ctx, uriStr, params) == true) {
            return;
        }
        if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(getScheme())) {
            return;
        }
        try {
            if (params == null) {
                params = new Bundle();
            }

            Uri uri = parseUri(uriStr, params);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (params != null && params.size() > 0) {
                intent.putExtras(params);
            }
            // The cast on the next line still requires an Activity; an Application context ends in
            // the logged catch.
            if (ctx instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) ctx).startActivityForResult(intent, requestCode);

            // overridePendingTransition(0, 0) must follow the start call to suppress the
            // transition animation.
            if (!activityAnimation) {
                ((Activity) ctx).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            return;
        }
    }

    private static Uri parseUri(String uriStr, Bundle params) {
        // The string is trimmed, so surrounding whitespace does not change the parsed scheme.
        Uri uri = Uri.parse(uriStr.trim());
        String currentUrlScheme = uri.getScheme();
        String appScheme = getScheme();
        if (appScheme.equals(currentUrlScheme)) {
            // 获取query
            Set<String> paramsNames = uri.getQueryParameterNames();
            if (paramsNames != null && paramsNames.size() > 0) {
                for (String paramName : paramsNames) {
                    if (uri.getQueryParameters(paramName) != null) {
                        params.putString(paramName, uri.getQueryParameter(paramName));
                    }
                }
            }
        } else if ("http".equals(currentUrlScheme) || "https".equals(currentUrlScheme)) {
            if (!TextUtils.isEmpty(appScheme)) {
                if (params != null) {
                    params.putString("web_url", uriStr);
                    // 获取query
                    Set<String> paramsNames = uri.getQueryParameterNames();
                    if (paramsNames != null && paramsNames.size() > 0) {
                        for (String paramName : paramsNames) {
                            if (uri.getQueryParameters(paramName) != null) {
                                params.putString(paramName, uri.getQueryParameter(paramName));
                            }
                        }
                    }
                }

                // The target becomes the app's webview URI; the original URL survives only in
                // web_url.
                uri = Uri.parse(appScheme + "://webview");
            }
        }
        return uri;
    }

    public static boolean isDoubleClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long codeSpendTime = currentTimeMillis - lastClickTime;
        // A click at 1000 ms followed by one at 1300 ms differs by 300, below 500, so the second
        // call counts as a double click and lastClickTime stays 1000. A call at 1600 ms is then
        // allowed. A gap of zero or less, such as the same millisecond or a clock set back, also
        // counts as allowed and resets the timestamp.
        if (0 < codeSpendTime && codeSpendTime < minClickInterval) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }
}
