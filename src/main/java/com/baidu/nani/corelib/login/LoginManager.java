/*
 * Runs third-party social login through a shared SocialLoginManager and keeps a login cookie in
 * the WebView cookie store. createSocialApi sets up the singleton with device parameters and a
 * filter that adds timestamp, dl and sign to each request. login, loginWithUrl and
 * handleWeChatIntent each call it first. toAccountData turns results into AccountData: login
 * stores it in the flow LoginManager and reports a stat, while loginWithUrl hands it to a
 * callback, and every callback path clears the social API's listeners. setLoginCookies copies the
 * TBUSS cookie onto three domains, and clearCookies overwrites them with an empty value that has
 * already expired.
 */
package com.baidu.nani.corelib.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.NaniAccountData;
import com.baidu.nani.corelib.net.ConfigValueHelper;
import com.baidu.nani.corelib.net.NetClient;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.Md5Util;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.tieba.pass.PassResultInfo;
import com.baidu.tieba.pass.SocialLoginManager;
import com.baidu.tieba.pass.SocialPlatformType;
import com.baidu.tieba.pass.ThirdPartyConfig;
import com.baidu.tieba.pass.listener.ParamsFilter;
import com.baidu.tieba.pass.listener.ResultListener;
import com.baidu.tieba.pass.sso.wechat.WeChatHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.apache.http.message.BasicNameValuePair;

/**
 * Login Manager
 */
public class LoginManager {

    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance.
     */
    private static LoginManager instance;

    private LoginManager() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists. The
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public HashMap<String, String> emptyParams() {
        return new HashMap<String, String>();
    }

    /**
     * Parameters attached to every social request. Each call builds a new map, so the filter's
     * later puts into request maps never change this set.
     */
    public HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cuid", DeviceInfo.getCuid());
        params.put("app_name", "nani");
        params.put("user_agent", DeviceInfo.getAppVersionName());
        params.put("z_id", DeviceInfo.getSofireId());
        return params;
    }

    public SocialLoginManager createSocialApi() {
        // This static flag is reset on every call, so each login, URL login or WeChat intent
        // starts with it false.
        ThirdPartyConfig.firstLogin = false;
        // SocialLoginManager is a shared singleton. Each call replaces its common params and
        // filter, so the most recent configuration applies to all later requests.
        final SocialLoginManager socialApi = SocialLoginManager.getInstance();
        socialApi.setCommonParams(commonParams());
        socialApi.setParamsFilter(new ParamsFilter() {
            @Override
            public Map<String, String> process(Map<String, String> paramsMap) {
                // Seconds since the epoch. It is put into the map so it takes part in both digests
                // below and is sent with the request.
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                paramsMap.put("timestamp", ts);
                StringBuffer dl_source = new StringBuffer(1024);
                List<BasicNameValuePair> paramsList = new ArrayList<>();
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                // Sorting by name makes the concatenation independent of HashMap iteration order,
                // so the same parameters always give the same digest.
                Collections.sort(paramsList, new NetClient.ParamNameComparator());

                // ts is cleared and then recovered from the sorted list. Because timestamp was
                // just put with a non-empty value, ts ends up equal to that value.
                ts = "";

                for (Iterator<BasicNameValuePair> iterator = paramsList.iterator(); iterator.hasNext(); ) {
                    BasicNameValuePair param = iterator.next();
                    String name = param.getName();
                    String value = param.getValue();
                    // Entries with an empty name or value are left out of the digest source but
                    // stay in the map. Example: {cuid=a, timestamp=100, z_id=""} gives
                    // "cuid=atimestamp=100" followed by the salt.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        dl_source.append(name + "=");
                        dl_source.append(value);
                        if("timestamp".equals(name)){
                            ts = value;
                        }

                    }
                }
                dl_source.append("<SIGN_SALT>");
                // dl is derived from the MD5 of the salted source together with the timestamp,
                // then added to the map before the sign pass.
                String dl = ConfigValueHelper.getUpperConfig(Md5Util.md5(dl_source.toString()), ts);
                paramsMap.put("dl", dl);

                // The second pass rebuilds the list from the map, which now holds dl, so sign
                // covers dl as well. Computing sign before putting dl would leave dl out of it.
                StringBuffer sign_source = new StringBuffer(1024);
                List<BasicNameValuePair> signParamsList = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    signParamsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                Collections.sort(signParamsList, new NetClient.ParamNameComparator());
                for (Iterator<BasicNameValuePair> iterator = signParamsList.iterator(); iterator.hasNext(); ) {
                    BasicNameValuePair signParam = iterator.next();
                    String name = signParam.getName();
                    String value = signParam.getValue();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        sign_source.append(name + "=");
                        sign_source.append(value);
                    }
                }

                sign_source.append("<SIGN_SALT>");
                String sign = Md5Util.md5(sign_source.toString());
                // sign is put last, so it is not part of its own source. The caller's map is
                // changed in place and returned.
                paramsMap.put("sign", sign);

                return paramsMap;
            }
        });
        return socialApi;
    }

    /**
     * Convenience overload that passes no extra login parameters.
     */
    public void login(final Activity activity, final SocialPlatformType platformType, final LoginListener listener) {
        login(activity, platformType, listener, emptyParams());
    }

    public void login(final Activity activity, final SocialPlatformType platformType, final LoginListener listener, HashMap<String, String> loginParams) {
        // Reconfigures the shared social API before each authorize call.
        final SocialLoginManager socialApi = createSocialApi();
        socialApi.authorize(activity, platformType, new ResultListener() {
            @Override
            public void onSuccess(PassResultInfo tPassResultInfo) {
                // A success without account info is treated as a failure: a toast is shown and the
                // listener is not notified at all.
                if (tPassResultInfo == null || tPassResultInfo.getAccountInfo() == null) {
                    ToastUtil.showShortToast(NaniApplication2.getInstance().getApplicationContext(), R.string.nani_login_fail);
                    socialApi.clearListeners();
                    return;
                }
                // Stores the account in the LoginManager of the flow package. It is written fully
                // qualified because it shares this class's simple name.
                com.baidu.nani.corelib.login.flow.LoginManager.getInstance().setAccountData(toAccountData(tPassResultInfo));
                // The stat is reported only after the account data is stored.
                reportPlatformStat(platformType);
                socialApi.clearListeners();
                if (listener != null) {
                    listener.onLoginResult(true);
                }
            }

            @Override
            public void onFailure(PassResultInfo tPassResultInfo) {
                // For every failure the listener hears false before any toast is shown.
                if (listener != null) {
                    listener.onLoginResult(false);
                }
                if (tPassResultInfo == null) {
                    ToastUtil.showShortToast(NaniApplication2.getInstance(), NaniApplication2.getInstance().getApplicationContext().getResources().getString(R.string.nani_login_fail));
                    socialApi.clearListeners();
                } else {
                    // The error number is compared as a string. "-4", "-1" and "-2" each pick
                    // their own message; any other value, including null, falls through to the
                    // generic failure toast.
                    if ("-4".equals(tPassResultInfo.getErrNum())) {
                        ToastUtil.showShortToast(NaniApplication2.getInstance(), NaniApplication2.getInstance().getString(R.string.nani_login_wx_not_install));
                    } else if ("-1".equals(tPassResultInfo.getErrNum())) {
                        ToastUtil.showShortToast(NaniApplication2.getInstance(), NaniApplication2.getInstance().getString(R.string.nani_login_wx_cancel));
                    } else if ("-2".equals(tPassResultInfo.getErrNum())) {
                        ToastUtil.showShortToast(NaniApplication2.getInstance(), NaniApplication2.getInstance().getString(R.string.nani_login_wx_network_error));
                    } else {
                        ToastUtil.showShortToast(NaniApplication2.getInstance().getApplicationContext(), NaniApplication2.getInstance().getApplicationContext().getResources().getString(R.string.nani_login_fail));
                    }
                    socialApi.clearListeners();
                }
            }
        }, loginParams);
    }

    /**
     * Maps WEIXIN, QQ, SINA_WB and TIEBA to 1 through 4. Any other platform keeps -1, and no event
     * is sent for it.
     */
    private void reportPlatformStat(SocialPlatformType platformType) {
        int param1 = -1;
        switch (platformType) {
            case WEIXIN:
                param1 = 1;
                break;
            case QQ:
                param1 = 2;
                break;
            case SINA_WB:
                param1 = 3;
                break;
            case TIEBA:
                param1 = 4;
                break;
            default:
                break;
        }
        if (param1 > 0) {
            StatsEvent event = new StatsEvent("c12990");
            event.putParam("obj_param1", param1);
            StatsReporter.report(event);
        }
    }

    /**
     * Handles an intent delivered back from WeChat. With a null activity or intent it returns at
     * once, and the activity is not finished.
     */
    public void handleWeChatIntent(final Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        final SocialLoginManager api = createSocialApi();
        // The handler is cast to WeChatHandler and initialized with the application context and
        // the WEIXIN config before getApi is used, so handleIntent runs on a configured API.
        final WeChatHandler mWXHandler = (WeChatHandler) api.getHandler(SocialPlatformType.WEIXIN);
        mWXHandler.init(NaniApplication2.getInstance().getApplicationContext(), ThirdPartyConfig.getConfig(SocialPlatformType.WEIXIN));
        mWXHandler.getApi().handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                if (mWXHandler != null) {
                    mWXHandler.getEventHandler().onReq(req);
                }
                // The activity is finished after any request or response, so it only briefly
                // receives the callback.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                // A null response is not forwarded. Exceptions thrown while forwarding are printed
                // and swallowed, so the finish below still runs.
                if (mWXHandler != null && resp != null) {
                    try {
                        mWXHandler.getEventHandler().onResp(resp);
                        // type 2: result of sending a message to WeChat
                        if (2 == resp.getType()) {
                            sendWeChatResultBroadcast(activity, resp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Maps errCode to a status: OK gives 200, user cancel gives 201, and sent failed gives 202
     * with errStr as the message. Any other code leaves status 0 and a null message.
     */
    private void sendWeChatResultBroadcast(Activity activity, BaseResp resp) {
        int statusCode = 0;
        String statusMsg = null;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                statusCode = 200;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                statusCode = 201;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                statusCode = 202;
                statusMsg = resp.errStr;
                break;
            default:
                break;
        }

        // Receivers read the fixed extra keys status_code and status_msg from this action.
        Intent shareIntent = new Intent("com.bilibili.share.wechat.result");
        shareIntent.putExtra("status_code", statusCode);
        shareIntent.putExtra("status_msg", statusMsg);
        activity.sendBroadcast(shareIntent);
    }

    /**
     * Convenience overload that passes no extra login parameters.
     */
    public void loginWithUrl(final String refer, final LoginCallback listener) {
        loginWithUrl(emptyParams(), refer, listener);
    }

    public void loginWithUrl(final HashMap<String, String> loginParams, final String refer, final LoginCallback listener) {
        final SocialLoginManager socialApi = createSocialApi();
        // The login runs with the application context, so it does not depend on any activity's
        // lifetime.
        socialApi.loginByTieba(loginParams, refer, NaniApplication2.getInstance().getApplicationContext(), new ResultListener() {
            @Override
            public void onSuccess(PassResultInfo tPassResultInfo) {
                // A success with no account info is reported as onResult with null data and the
                // local code "-90000". A real success passes through the result's own error number
                // and message.
                if (tPassResultInfo == null || tPassResultInfo.getAccountInfo() == null) {
                    if (listener != null) {
                        listener.onResult(null, "-90000", "");
                    }
                    socialApi.clearListeners();
                } else {
                    if (listener != null) {
                        AccountData accountData = toAccountData(tPassResultInfo);
                        listener.onResult(accountData, tPassResultInfo.getErrNum(), tPassResultInfo.getErrMsg());
                    }
                    socialApi.clearListeners();
                }
            }

            @Override
            public void onFailure(PassResultInfo tPassResultInfo) {
                // A null failure result is reported with "-90000" and an empty message; otherwise
                // the result's own error number and message are forwarded.
                if (tPassResultInfo == null) {
                    if (listener != null) {
                        listener.onError("-90000", "");
                    }
                    socialApi.clearListeners();
                } else {
                    if (listener != null) {
                        listener.onError(tPassResultInfo.getErrNum(), tPassResultInfo.getErrMsg());
                    }
                    socialApi.clearListeners();
                }
            }
        });
    }

    /**
     * Returns "" when there is no CookieManager or the store holds no cookies at all. Otherwise it
     * returns whatever getCookie yields for the "TBUSS" key.
     */
    public String getTbussCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        String Tbuss;
        if (cookieManager == null) {
            Tbuss = "";
        } else {
            boolean hasCookie = cookieManager.hasCookies();
            Tbuss = hasCookie ? cookieManager.getCookie("TBUSS") : "";
        }
        return Tbuss;
    }

    /**
     * Returns null when the result or its account info is missing. Otherwise it builds a new
     * AccountData holding only these five user fields.
     */
    public AccountData toAccountData(PassResultInfo tPassResultInfo) {
        AccountData accountData = null;
        if (tPassResultInfo != null && tPassResultInfo.getAccountInfo() != null) {
            accountData = new AccountData();
            accountData.mNaniAccountData = new NaniAccountData();
            accountData.mNaniAccountData.user = new NaniAccountData.UserData();
            accountData.mNaniAccountData.user.nick_name = tPassResultInfo.getAccountInfo().getNickName();
            accountData.mNaniAccountData.user.uid = tPassResultInfo.getAccountInfo().getUid();
            accountData.mNaniAccountData.user.uname = tPassResultInfo.getAccountInfo().getUName();
            accountData.mNaniAccountData.user.portrait = tPassResultInfo.getAccountInfo().getPortrait();
            accountData.mNaniAccountData.user.headImg = tPassResultInfo.getAccountInfo().getHeadImg();
        }
        return accountData;
    }

    /**
     * set login cookies
     */
    public void setLoginCookies() {
        // getInstance() returns this same singleton. The value read here is written unchanged to
        // all three domains.
        String tbuss = getInstance().getTbussCookie();
        setCookie(".app.example", "TBUSS", tbuss);
        setCookie(".otp.example", "TBUSS", tbuss);
        setCookie(".forum.example", "TBUSS", tbuss);
    }

    /**
     * Any Throwable is logged and swallowed, so a cookie failure never reaches the caller.
     */
    private void setCookie(String domain, String name, String value) {
        try {
            // createInstance is called before getInstance so the sync call on older platforms has
            // an instance to use.
            CookieSyncManager.createInstance(NaniApplication2.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // A non-empty value expires 8 years ahead. An empty value gets an expiry 8 years in
            // the past, which makes the store drop the cookie; this is how clearCookies removes
            // it.
            int offset = TextUtils.isEmpty(value) ? -8 : 8;
            calendar.add(Calendar.YEAR, offset);
            // The date is formatted in GMT with the US locale, so weekday and month names are
            // always English whatever the device locale.
            DateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
            // For example, name TBUSS and value abc give "TBUSS=abc;expires=<formatted date>;".
            String cookie = name + "=" + value + ";expires=" + sdf.format(calendar.getTime()) + ";";
            cookieManager.setCookie(domain, cookie);

            // Before Lollipop the write is pushed to storage through CookieSyncManager; from
            // Lollipop on, CookieManager.flush does this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
        }
    }

    /**
     * clear Cookies
     */
    public void clearCookies() {
        // Writing an empty value sets the expiry in the past, so each domain's TBUSS cookie is
        // deleted rather than stored as empty.
        setCookie(".app.example", "TBUSS", "");
        setCookie(".otp.example", "TBUSS", "");
        setCookie(".forum.example", "TBUSS", "");
    }

    /**
     * Callback for login; true is passed only after account data has been stored and the stat
     * reported.
     */
    public interface LoginListener {
        void onLoginResult(boolean isSuccess);
    }

}
