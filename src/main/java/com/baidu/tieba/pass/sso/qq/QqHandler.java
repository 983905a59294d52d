/*
 * Runs QQ sign-in through the Tencent SDK and relays the outcome to an AuthListener as a flat
 * string map. init must come before authorize, because it creates the Tencent instance from the
 * configured app id. authorize then starts the SDK login, and its callback converts the JSON
 * reply, stores the token on the instance and adds the keys SocialLoginManager reads.
 */
package com.baidu.tieba.pass.sso.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.tieba.pass.ThirdPartyConfig;
import com.baidu.tieba.pass.listener.AuthListener;
import com.baidu.tieba.pass.request.DebugLog;
import com.baidu.tieba.pass.request.ResultParser;
import com.baidu.tieba.pass.sso.SsoHandler2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class QqHandler extends SsoHandler2 {
	private Context context;
	private WeakReference<Activity> activityRef;
	private Tencent tencent;
	private ThirdPartyConfig.QqConfig config;
	private AuthListener authListener;

	@Override
	public void init(Context context, ThirdPartyConfig.PlatformConfig config) {
		this.context = context;
		this.config = (ThirdPartyConfig.QqConfig) config;
		// Recreated on every init, so the instance always uses the app id current when authorize
		// is called.
		tencent = Tencent.createInstance(this.config.appId, this.context);
	}

	@Override
	public void authorize(Activity activity, final Map<String, String> params,
			AuthListener listener) {
		activityRef = new WeakReference<Activity>(activity);
		// Kept in a field, so the anonymous callback reports to the listener from the latest
		// authorize.
		authListener = listener;
		DebugLog.logError("+-->", "---authorize QQ---");
		this.tencent.login(activityRef.get(), "all", new IUiListener() {

			@Override
			public void onComplete(Object response) {
				DebugLog.logError("+-->", "---authorize QQ onComplete---"+(response == null));
				if (response == null) {
					authListener
							.onFailure(config.getPlatformType(), "null", "onComplete response=null");
					return;
				}
				JSONObject jo = (JSONObject) response;
				initOpenidAndToken(jo);
				Map<String, String> data = ResultParser.jsonToMap(jo);
				
				DebugLog.logError("+-->", "---thridPlatformResponse---"+data);
				// A snapshot of the SDK's own keys, taken before the extra keys below are added.
				data.put("thrid_platform_response", data.toString());
				// A missing callFrom or model key stores a null value.
				data.put("call_from", params.get("callFrom"));
				data.put("model", params.get("model"));
				// SocialLoginManager reads open_id, so the SDK's openid is copied under that name.
				data.put("open_id", data.get("openid"));
				authListener.onSuccess(config.getPlatformType(), data);
			}

			@Override
			public void onError(UiError e) {
				DebugLog.logError("+-->", "---authorize QQ onError---");
				// The numeric code becomes the error number as text; for example, code 100 gives
				// errNum "100" and a message beginning errcode=100.
				String errmsg = "errcode=" + e.errorCode + " errmsg="
						+ e.errorMessage + " errdetail=" + e.errorDetail;
				authListener.onFailure(config.getPlatformType(),
						"" + e.errorCode, errmsg);
			}

			@Override
			public void onCancel() {
				DebugLog.logError("+-->", "---authorize QQ onCancel---");
				authListener.onCancel(config.getPlatformType());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands every activity result to the Tencent SDK, whatever the requestCode.
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
	}

	/**
	 * A missing key throws JSONException, which is caught and printed, so onComplete still reports
	 * success without a stored token.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			DebugLog.logError("+-->", "---initOpenidAndToken---");
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			tencent.setAccessToken(token, expires);
			tencent.setOpenId(openId);
		} catch (Exception e) {
			DebugLog.logError("+-->", "---initOpenidAndToken exception !!!!---");
			ThrowableExtension.printStackTrace(e);
		}
	}
}
