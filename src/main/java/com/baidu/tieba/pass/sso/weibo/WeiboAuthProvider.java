/*
 * Runs Weibo login through the Sina Weibo SDK's SsoHandler and turns its callbacks into
 * AuthListener calls. init must come first, because every callback reads the platform type from
 * the stored config. The host Activity must pass its results to onActivityResult so the SDK can
 * finish and fire the callback. A token with a valid session becomes a string map of token fields
 * plus caller and device data.
 */
package com.baidu.tieba.pass.sso.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.tieba.pass.ThirdPartyConfig;
import com.baidu.tieba.pass.listener.AuthListener;
import com.baidu.tieba.pass.request.DebugLog;
import com.baidu.tieba.pass.sso.SsoHandler2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeiboAuthProvider extends SsoHandler2 {
	private final String scope = "all";

	private static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	private WeakReference<Activity> activityRef;
	private AuthListener authListener;
	private SsoHandler ssoHandler;

	private ThirdPartyConfig.SinaWbConfig config;

	@Override
	public void init(Context context, ThirdPartyConfig.PlatformConfig config) {
		new WeakReference<>(context);
		// This cast throws ClassCastException unless the config passed in is a SinaWbConfig.
		this.config = (ThirdPartyConfig.SinaWbConfig) config;
	}

	@Override
	public void authorize(Activity activity, Map<String, String> params, AuthListener listener) {
		// Each call replaces the stored activity, listener and handler, so only the latest request
		// gets results.
		activityRef = new WeakReference<>(activity);
		this.authListener = listener;
		ssoHandler = new SsoHandler(activityRef.get());

		ssoHandler.authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken accessToken) {
				DebugLog.logError("+-->","---accessToken---"+accessToken.isSessionValid());
				if (accessToken.isSessionValid()) {
					Map<String,String> map = new HashMap<String, String>();
					map.put("open_id", accessToken.getUid());
					map.put("access_token", accessToken.getToken());
					map.put("refresh_token", accessToken.getRefreshToken());
					map.put("expire_time", accessToken.getExpiresTime()+"");
					map.put("phone_num", accessToken.getPhoneNum()+"");

					// This string is taken before call_from, model and the nested response are
					// added, so it holds only the five token fields, in Map.toString form rather
					// than JSON.
					String wb_result_json = map.toString();
					// params must be non-null here; if callFrom is absent, call_from is stored as
					// null.
					map.put("call_from", params.get("callFrom"));
					map.put("model", Build.MODEL);
					map.put("thrid_platform_response", wb_result_json);
					WeiboAuthProvider.this.authListener.onSuccess(config.getPlatformType(), map);
				} else {
					String errmsg = "errmsg=accessToken is not SessionValid";
					WeiboAuthProvider.this.authListener.onFailure(config.getPlatformType(), "null", errmsg);
				}
			}

			@Override
			public void cancel() {
				DebugLog.logError("+-->","---cancel---");
				WeiboAuthProvider.this.authListener.onCancel(config.getPlatformType());
			}

			@Override
			public void onFailure(WbConnectErrorMessage errorMessage) {
				DebugLog.logError("+-->","---onFailure---");
				String errmsg = "errmsg="+errorMessage.getErrorMessage();
				// SDK failures are reported with errno "null" and the SDK's message prefixed with
				// errmsg=.
				WeiboAuthProvider.this.authListener.onFailure(config.getPlatformType(), "null", errmsg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any authorize call there is no handler, so activity results are ignored.
		if(ssoHandler == null || ssoHandler == null) return;
		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
