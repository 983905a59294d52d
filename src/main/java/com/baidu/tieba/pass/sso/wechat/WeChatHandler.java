package com.baidu.tieba.pass.sso.wechat;

import android.app.Activity;
import android.content.Context;

import com.baidu.tieba.pass.SocialPlatformType;
import com.baidu.tieba.pass.ThirdPartyConfig;
import com.baidu.tieba.pass.listener.AuthListener;
import com.baidu.tieba.pass.sso.SsoHandler2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login through the WeChat SDK: authorize sends an auth request to WeChat; its answer comes
 * back to the app's WeChat entry activity, which hands it to getEventHandler(). A granted code is
 * reported as "code" (with "state"), the way the other providers report their tokens.
 */
public class WeChatHandler extends SsoHandler2 {
    private IWXAPI api;
    private ThirdPartyConfig.WeixinConfig config;
    private AuthListener authListener;

    @Override
    public void init(Context context, ThirdPartyConfig.PlatformConfig config) {
        this.config = (ThirdPartyConfig.WeixinConfig) config;
        api = WXAPIFactory.createWXAPI(context, this.config.appId, true);
        api.registerApp(this.config.appId);
    }

    @Override
    public boolean isAvailable() {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Reports "-4" (WeChat not installed) at once when WeChat can't be asked.
     */
    @Override
    public void authorize(Activity activity, Map<String, String> params, AuthListener listener) {
        authListener = listener;
        if (!isAvailable()) {
            listener.onFailure(SocialPlatformType.WEIXIN, "-4", "weixin not installed");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

    public IWXAPIEventHandler getEventHandler() {
        return eventHandler;
    }

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        /**
         * Only auth answers go to the listener: granted, cancelled ("-1") or failed (the SDK's code).
         */
        @Override
        public void onResp(BaseResp resp) {
            if (!(resp instanceof SendAuth.Resp) || authListener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, String> data = new HashMap<>();
                data.put("code", ((SendAuth.Resp) resp).code);
                data.put("state", ((SendAuth.Resp) resp).state);
                authListener.onSuccess(SocialPlatformType.WEIXIN, data);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                authListener.onCancel(SocialPlatformType.WEIXIN);
            } else {
                authListener.onFailure(SocialPlatformType.WEIXIN, String.valueOf(resp.errCode), resp.errStr);
            }
        }
    };
}
