/*
 * Answers prompts in the "CommonJSBridge" namespace: each recognized method name runs native work
 * and confirms the prompt with JSON built by JsBridgeResult, through errorJson, successJson or
 * successJsonWithData. Login and location results can arrive later; they are delivered by loading
 * "javascript:<callback>(<json>)" into the activity. Any branch that does not return, including
 * cFetch and refreshOpenedNAPage, falls through to the optional JsMethodHandler, and returning
 * false lets the dispatcher try other JsInterface handlers. fetchHelper and shareCopied are
 * mutable state shared across calls and dialog callbacks.
 */
package com.baidu.nani.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.widget.PopupWindow;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.location.LocationManager;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.share.ShareDialog;
import com.baidu.nani.share.ShareFacade;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.baidu.nani.webview.bridge.JsBridge;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewJsBridge implements JsInterface {
    /**
     * Strong reference used by the synchronous branches.
     */
    private WebViewActivity activity;
    /**
     * Weak reference read by the login listener, which may fire after the activity is gone.
     */
    private WeakReference<WebViewActivity> activityRef;
    /**
     * Optional fallback for method names this class does not fully answer.
     */
    private JsMethodHandler methodHandler;
    /**
     * Kept so finishPage can detach it; each cFetch call replaces it with a fresh JsBridge.
     */
    private JsBridge fetchHelper;
    /**
     * Set once a share reply has been confirmed, so the dismiss listener does not confirm a second
     * time; the dismiss listener resets it.
     */
    private boolean shareCopied = false;

    public WebViewJsBridge(WebViewActivity context) {
        activity = context;
        activityRef = new WeakReference<WebViewActivity>(context);
    }

    public void setMethodHandler(JsMethodHandler jsBridgeInterface) {
        methodHandler = jsBridgeInterface;
    }

    @Override
    public boolean handle(String methodNameSpace, String methodName, String jsParams, final String callBackFun, final JsPromptResult result) {

        // Any other namespace returns false at once, so other dispatcher handlers get the message.
        if ("CommonJSBridge".equals(methodNameSpace)) {

            if ("startLoginModule".equals(methodName)) {
                try {
                    if (!StringUtils2.isEmpty(callBackFun)) {
                        // loginForCallback returns JSON immediately; when already logged in with
                        // account data present, the page is reloaded to pick up the synced cookie.
                        String resultStr = loginForCallback(callBackFun);
                        result.confirm(resultStr);

                        if (activity != null && NaniApplication2.getAccountData() != null) {
                            activity.reloadUrl();
                        }
                    } else {
                        // Yields a reply with error "1", msg "callBackName is Null" and status 0.
                        result.confirm(errorJson(1, "callBackName is Null"));
                    }
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } else if ("finishThisPage".equals(methodName)) {
                try {
                    // finishPage returns "", and the prompt is confirmed with that empty string.
                    String resultStr = finishPage();
                    result.confirm(resultStr);
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } else if ("share".equals(methodName)) {
                // handleShare confirms the prompt later from dialog callbacks, so true is returned
                // whatever it reports.
                handleShare(jsParams, result);
                return true;

            } else if ("gotoNAPage".equals(methodName)) {
                try {
                    JSONObject json = new JSONObject(jsParams);
                    String url = json.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("page_from", "page_from_nani_webview");
                        // Opens the url as a native page with page_from set. It then confirms
                        // success, marks the activity with the pending-reload, pending-callback
                        // and native-navigation flags, and keeps url as its referer.
                        UriRouter.openDirect(activity, url, bundle, false, false);

                        result.confirm(successJson());
                        activity.reloadPending = true;
                        activity.hasPendingCallback = true;
                        activity.navigatedFromNative = true;
                        activity.referer = url;
                    } else {
                        result.confirm(errorJson(1, "url is null"));
                    }
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    result.confirm(errorJson(1, "has exception"));
                }

            } else if ("getNetWorkType".equals(methodName)) {

                String netType = NetworkUtil.getNetworkTypeName();
                // JSONObject.quote escapes the name, so a type name abc produces data
                // {"type":"abc"}.
                String jsonStr = "{\"type\":" + JSONObject.quote(netType) + "}";
                result.confirm(successJsonWithData(jsonStr));
                return true;

            } else if ("toast".equals(methodName)) {
                try {
                    JSONObject json = new JSONObject(jsParams);
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showShortToast(activity, msg);
                        result.confirm(successJson());
                    } else {
                        result.confirm(errorJson(1, "msg is null"));
                    }
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    result.confirm(errorJson(1, "has exception"));
                }

            } else if ("getLocation".equals(methodName)) {
                // A callback name is required because the coordinates go to that JavaScript
                // function, not into the prompt result.
                if (StringUtils2.isEmpty(callBackFun)) {
                    result.confirm(errorJson(1, "callBackName is Null"));
                    return true;
                }
                try {
                    if (PermissionUtil.hasPhoneAndLocationPermission(NaniApplication2.getInstance())) {

                        // Tries the synchronous lookup first and falls back to the callback-based
                        // lookup when it returns null. Either way the prompt itself is confirmed
                        // with plain success below.
                        Address address = LocationManager.getInstance().getLocation(false, false);
                        if (address != null) {
                            // The address field joins locality and the first address line with no
                            // separator.
                            String jsonStr = "{\"latitude\":" + address.getLatitude() + ", \"longitude\":" + address.getLongitude() + ", \"address\":" + JSONObject.quote(address.getLocality() + address.getAddressLine(0)) + "}";
                            activity.loadUrl("javascript:" + callBackFun + "(" + successJsonWithData(jsonStr) + ")");
                        } else {
                            LocationManager.getInstance().getLocationWithCallback(false, false, new LocationManager.AddressCallback() {
                                @Override
                                public void onAddress(int errCode, String errMsg, Address address) {
                                    // A null address in the callback sends nothing to the page.
                                    if (address != null) {
                                        String jsonStr = "{\"latitude\":" + address.getLatitude() + ", \"longitude\":" + address.getLongitude() + ", \"address\":" + JSONObject.quote(address.getLocality() + address.getAddressLine(0)) + "}";
                                        activity.loadUrl("javascript:" + callBackFun + "(" + successJsonWithData(jsonStr) + ")");
                                    }
                                }
                            });
                        }
                        result.confirm(successJson());
                        return true;
                    } else {
                        result.confirm(errorJson(1, "no permission"));
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    result.confirm(errorJson(1, "has exception"));
                }

            } else if ("WebSetWebviewCommon".equals(methodName)) {
                try {
                    JSONObject json = new JSONObject(jsParams);
                    // A missing flag reads as false and is stored as the activity's
                    // reloadOnResume.
                    boolean reload = json.optBoolean("isCallbackFromNativeRefresh");
                    if (activity != null) {
                        activity.reloadOnResume = reload;
                    }

                    Map<String, String> icons = new HashMap<String, String>();

                    JSONArray types = json.optJSONArray("iconType");
                    JSONArray functions = json.optJSONArray("iconFunction");
                    if (types != null && functions != null) {
                        // Pairs types[i] with functions[i] for at most two icons. For example,
                        // types ["a","b","c"] with functions ["f1"] gives {a=f1}. A repeated type
                        // overwrites its earlier entry.
                        for (int i = 0; i < types.length() && i != 2; i++) {
                            if (functions.length() > i) {
                                icons.put(types.optString(i), functions.optString(i));
                            }
                        }
                    }
                    if (activity != null) {
                        activity.setupRightIcons(icons);
                    }
                    result.confirm(successJson());
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    result.confirm(errorJson(1, "has exception"));
                }

            } else if ("setWebviewCallbackFun".equals(methodName)) {
                // Success is confirmed before the callback name is stored, and an empty callback
                // name only gets the success reply.
                result.confirm(successJson());

                if (!StringUtils2.isEmpty(callBackFun) && activity != null) {
                    activity.setCallbackName(callBackFun);
                }
                return true;

            } else if ("copyToClipboard".equals(methodName)) {
                try {
                    JSONObject json = new JSONObject(jsParams);
                    String content = json.optString("content");
                    if (TextUtils.isEmpty(content)) {
                        result.confirm(errorJson(1, "content is empty"));
                    } else {
                        // The clip is plain text with a null label.
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, content);
                        cm.setPrimaryClip(clipData);
                        result.confirm(successJson());
                    }
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    result.confirm(errorJson(1, "has exception"));
                }

            } else if ("getDeviceInfo".equals(methodName)) {
                // Builds data with keys c, i, ver, vc and z; vc is a number and is left unquoted.
                String jsonStr = "{\"c\":" + JSONObject.quote(DeviceInfo.getCuid()) + ", \"i\":" +
                        JSONObject.quote(DeviceInfo.getDeviceId()) + ", \"ver\":" +
                        JSONObject.quote(DeviceInfo.getSdkVersion()) + ", \"vc\":" +
                        DeviceInfo.getVersionCode() + ", \"z\":" +
                        JSONObject.quote(DeviceInfo.getSofireId()) + "}";
                result.confirm(successJsonWithData(jsonStr));
                return true;

            } else if ("cFetch".equals(methodName)) {
                // There is no return here, so the prompt is answered only by the JsMethodHandler
                // below; otherwise handle returns false.
                fetchHelper = new JsBridge(activity);
                fetchHelper.requestFromJs(jsParams, callBackFun);
            } else if ("refreshOpenedNAPage".equals(methodName)) {
                // Only sets the activity flag and then falls through to the JsMethodHandler.
                activity.finishWithResult = true;

            }

            // A non-null string from the handler confirms and claims the prompt; null leaves
            // handle returning false.
            if (methodHandler != null) {
                String resultStr = methodHandler.invoke(methodName, jsParams);
                if (resultStr != null) {
                    result.confirm(resultStr);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When ensureLoggedIn reports true, cookies are synced now and their result is returned.
     * Otherwise a listener is registered and plain success is returned at once. The listener later
     * sends either "login failed" or the cookie-sync result to the JavaScript callback.
     */
    private String loginForCallback(final String callBackFun) {
        String jsonStr;
        if (LoginManager.getInstance().ensureLoggedIn(activity)) {
            jsonStr = syncLoginCookies();

        } else {
            LoginManager.getInstance().addLoginListener(new LoginListener() {
                @Override
                public void onLoginComplete() {
                    String jsonStr;
                    if (NaniApplication2.getAccountData() == null) {
                        jsonStr = errorJson(1, "login failed");
                    } else {
                        jsonStr = syncLoginCookies();
                    }
                    WebViewActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.loadUrl("javascript:" + callBackFun + "(" + jsonStr + ")");
                    }
                }
            });
            jsonStr = successJson();
        }
        return jsonStr;
    }

    private String syncLoginCookies() {
        String jsonStr;
        CookieManager cookieManager = null;
        try {
            // Any Throwable during setup leaves cookieManager null, which produces the
            // "CookieManager is null" error reply.
            CookieSyncManager.createInstance(NaniApplication2.getInstance());
            cookieManager = CookieManager.getInstance();
        } catch (Throwable e) {
            LogUtil.logException(e);
        }
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            String tbuss = com.baidu.nani.corelib.login.LoginManager.getInstance().getTbussCookie();
            Calendar expires = Calendar.getInstance();
            expires.setTime(new Date());
            expires.add(Calendar.YEAR, TextUtils.isEmpty(tbuss) ? -8 : 8);// an empty token gets a past expiry so the cookie is removed
            // The US locale keeps weekday and month names in English whatever the device locale,
            // and the GMT zone matches the literal suffix.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
            dateFormatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
            // Produces "TBUSS=<token>;expires=<date>;", where the date is eight years after now,
            // or eight years before when the token is empty.
            String cookie = "TBUSS=" + tbuss + ";expires=" +
                    dateFormatter.format(expires.getTime()) + ";";
            // The same cookie is written to all three domains so each sees the current login.
            cookieManager.setCookie(".app.site.example", cookie); // 通知webview登陆账号
            cookieManager.setCookie(".otp.site.example", cookie);
            cookieManager.setCookie(".forum.site.example", cookie);
            jsonStr = successJson();
        } else {
            jsonStr = errorJson(1, "CookieManager is null");
        }
        return jsonStr;
    }

    /**
     * Detaches the fetch helper after finishing, so a pending cFetch does not keep using the
     * closing activity.
     */
    private String finishPage() {
        if (activity != null) {
            activity.finish();
            if (fetchHelper != null) {
                fetchHelper.detach();
            }
        }
        return "";
    }

    /**
     * Builds a web page share from link, title, desc and imgUrl. The prompt is answered from the
     * dialog callbacks, with shareCopied keeping the dismiss listener from answering again after
     * an item or result reply. Only a parse or setup failure confirms here.
     */
    private boolean handleShare(String jsParams, final JsPromptResult result) {
        try {
            JSONObject json = new JSONObject(jsParams);
            String link = json.optString("link");
            String imgUrl = json.optString("imgUrl");
            String title = json.optString("title");
            String text = json.optString("desc");
            String plate = json.optString("platform");

            final ShareParamWebPage webPage = new ShareParamWebPage(title, text, link);
            // A thumbnail is attached only for URLs starting with "http", which also covers https.
            if (!StringUtils2.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                ShareImage image = new ShareImage(imgUrl);
                webPage.setThumb(image);
            }
            final ShareDialog mShareDialog = new ShareDialog(activity);
            mShareDialog.setItemClickCallback(new ShareDialog.ShareActionCallback() {
                @Override
                public void onItemClick(SocializeMedia type, ShareCallbacks.ShareListener listener) {
                    // Copy confirms success with code "0" right away and sets shareCopied, and
                    // ShareFacade.share still runs for it.
                    if (type == SocializeMedia.COPY) {
                        JsBridgeResult jsBridgeResult = new JsBridgeResult();
                        jsBridgeResult.setStatus(1);
                        jsBridgeResult.setErrorCode("0");
                        jsBridgeResult.setErrorMsg("");
                        result.confirm(jsBridgeResult.toString());
                        shareCopied = true;
                    }
                    ShareFacade.share(activity, type, webPage, listener);
                }
            });

            mShareDialog.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // A dismissal with no earlier reply confirms error code "2", the same code a
                    // 201 result maps to.
                    if (!shareCopied) {
                        JsBridgeResult jsBridgeResult = new JsBridgeResult();
                        jsBridgeResult.setStatus(1);
                        jsBridgeResult.setErrorCode("2");
                        jsBridgeResult.setErrorMsg("");
                        result.confirm(jsBridgeResult.toString());
                    }
                    shareCopied = false;
                }
            });

            mShareDialog.setShareListener(new ShareCallbacks.ShareCallbackAdapter() {
                @Override
                protected void onResult(SocializeMedia socializeMedia, int errCode, Throwable throwable) {
                    // Maps share result codes to bridge codes: 200 to "0", 202 to "1", 201 to "2",
                    // and anything else to "-100". With no data set, 201 gives error "2" and
                    // status 1.
                    String errorCode = "-100";
                    if (errCode == 200) {
                        errorCode = "0";
                    } else if (errCode == 202) {
                        errorCode = "1";
                    } else if (errCode == 201) {
                        errorCode = "2";
                    }
                    JsBridgeResult jsBridgeResult = new JsBridgeResult();
                    jsBridgeResult.setStatus(1);
                    jsBridgeResult.setErrorCode(errorCode);
                    jsBridgeResult.setErrorMsg("");
                    result.confirm(jsBridgeResult.toString());
                    shareCopied = true;
                    // shareCopied is already true here, so the dismissal triggered here does not
                    // confirm again.
                    if (mShareDialog != null && mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }
                }
            });

            mShareDialog.setShareParam(webPage);
            // Platform codes "1" to "4" jump straight to a preset dialog item without showing the
            // dialog; any other value, including empty, shows the full dialog.
            if ("1".equals(plate)) {
                mShareDialog.onShareItemClick(R.drawable.btn_wechat_bg);
            } else if ("2".equals(plate)) {
                mShareDialog.onShareItemClick(R.drawable.btn_wxfriends_bg);
            } else if ("3".equals(plate)) {
                mShareDialog.onShareItemClick(R.drawable.btn_qq_bg);
            } else if ("4".equals(plate)) {
                mShareDialog.onShareItemClick(R.drawable.btn_space_bg);
            } else {
                mShareDialog.show();
            }

            return true;
        } catch (Exception e) {
            // Parse or setup failures confirm an error reply, and the caller ignores the false
            // return.
            result.confirm(errorJson(1, "has exception"));
        }
        return false;
    }

    public interface JsMethodHandler {
        /**
         * Returns the json string to confirm the prompt with,
         * or null if the method name is not handled.
         */
        String invoke(String methodName, String params);
    }

    /**
     * Status stays 0 and data is omitted. For example, errorJson(1, "url is null") gives error
     * "1", msg "url is null" and status 0.
     */
    public static String errorJson(int errCode, String msg) {
        JsBridgeResult result = new JsBridgeResult();
        result.setErrorCode(errCode + "");
        result.setErrorMsg(msg);
        return result.toString();
    }

    /**
     * The empty string fails to parse in setData, so data becomes {} and the reply holds error
     * "0", data {} and status 1.
     */
    public static String successJson() {
        return successJsonWithData("");
    }

    /**
     * json must be a JSON object text; anything else silently becomes an empty data object.
     */
    public static String successJsonWithData(String json) {
        JsBridgeResult result = new JsBridgeResult();
        result.setStatus(1);
        result.setErrorCode("0");
        result.setErrorMsg("");
        result.setData(json);
        return result.toString();
    }

}
