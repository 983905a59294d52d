/*
 * Handles Tieba login by posting the caller's parameters to a login endpoint through HttpClient,
 * and offers a general POST helper whose replies are parsed into PassResultInfo. Both paths turn
 * the asynchronous ResponseCallback into listener calls, and both treat errno "0" as success and
 * anything else as failure. The context kept by init is read only by postRequest, so init must run
 * before that call; authorize returns at once and its results arrive later.
 */
package com.baidu.tieba.pass.sso.tieba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.tieba.pass.PassResultInfo;
import com.baidu.tieba.pass.SocialPlatformType;
import com.baidu.tieba.pass.ThirdPartyConfig;
import com.baidu.tieba.pass.listener.AuthListener;
import com.baidu.tieba.pass.listener.ResponseCallback;
import com.baidu.tieba.pass.listener.ResultListener;
import com.baidu.tieba.pass.request.DebugLog;
import com.baidu.tieba.pass.request.HttpClient;
import com.baidu.tieba.pass.request.ResultParser;
import com.baidu.tieba.pass.sso.SsoHandler2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TiebaAuthProvider extends SsoHandler2 {
	private Context context;

	@Override
	public boolean isAvailable() {
		return super.isAvailable();
	}

	@Override
	public void init(Context context, ThirdPartyConfig.PlatformConfig config) {
		this.context = context;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void authorize(final Activity activity,
			Map<String, String> params_map, final AuthListener authListener) {
		DebugLog.logError("+-->", "---tieba authorize---");
        HttpClient.postAsync("https://login.example/pass/thirdPlatformLogin", true, params_map,new ResponseCallback(){

			@Override
			public void onSuccess(JSONObject datajson) {
				// The whole flattened reply, errno and errmsg included, becomes the map handed to
				// onSuccess.
				HashMap<String, String> resMap = (HashMap<String, String>) ResultParser.jsonToMap(datajson);
				String errno = resMap.get("errno");
				String errmsg = resMap.get("errmsg");
                DebugLog.logError("+-->","---tieba authorize onSuccess---"+errno+"---"+errmsg);
				// Only errno exactly "0" succeeds; if errno is missing, onFailure receives null
				// errno and errmsg.
				if ("0".equals(errno)) {
					authListener.onSuccess(SocialPlatformType.TIEBA, resMap);
				} else {
					authListener.onFailure(SocialPlatformType.TIEBA, errno, errmsg);
				}
			}

			@Override
			public void onFailure(PassResultInfo notifyObj) {
				// Without a result object, the failure is reported with errno "null" and a fixed
				// network-error message.
				if(notifyObj != null){
					authListener.onFailure(SocialPlatformType.TIEBA,
							notifyObj.getErrNum(), notifyObj.getErrMsg());
				}else{
					authListener.onFailure(SocialPlatformType.TIEBA, "null", "网络异常");
				}
			}
		});
	}

	public void postRequest(Map<String, String> params,
			final ResultListener resultListener, String url) {
		// A null map is replaced, but a caller's map is changed in place by the put below.
		if (params == null) {
			params = new HashMap<String, String>(9);
		}
		params.put("environment", HttpClient.getProxyFlag(context));

		HttpClient.postAsync(url, true,params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				PassResultInfo rInfo = ResultParser.parseResult(json);
				// A null errno also falls to onFailure, which receives the parsed info as is.
				if("0".equals(rInfo.getErrNum())){
					DebugLog.logError("+-->","---onSuccess---"+json);
					if (resultListener != null) {
						resultListener.onSuccess(rInfo);
					} else {
						DebugLog.logError("+-->","---resultListener== null");
					}
				}else{
					DebugLog.logError("+-->","---onError onFailure---"+json);
					if (resultListener != null) {
						resultListener.onFailure(rInfo);
					} else {
						DebugLog.logError("+-->","---resultListener== null");
					}
				}
			}

			@Override
			public void onFailure(PassResultInfo resultInfo) {
				DebugLog.logError("+-->","---onFailure---");
				// A missing result is replaced by a local one with errno "-2", so a present
				// listener never receives null.
				if (resultListener != null && resultInfo != null) {
					resultListener.onFailure(resultInfo);
				} else {
					if (resultListener != null) {
						// no result from the request: report a local error instead
						PassResultInfo pResultInfo = new PassResultInfo();
						pResultInfo.setErrNum("-2");
						pResultInfo.setErrMsg("reponse is empty!!!");
						resultListener.onFailure(pResultInfo);
					} else {
						DebugLog.logError("+-->","resultListener== null");
					}
				}
			}
		});
	}

}
