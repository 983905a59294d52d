/*
 * Single process-wide entry point for social login. authorize picks the cached or newly created
 * handler for a platform, configures it from ThirdPartyConfig and starts its sign-in, with one
 * shared AuthListener receiving the outcome. A Tieba outcome goes straight to the caller's
 * ResultListener; another platform's token is forwarded through the Tieba handler as a server
 * login request. Only the last listener passed to authorize is kept, so a newer call redirects
 * where an older pending flow reports. Hosts must route onActivityResult here so the cached
 * handlers see returned activity results.
 */
package com.baidu.tieba.pass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.tieba.pass.listener.AuthListener;
import com.baidu.tieba.pass.listener.ParamsFilter;
import com.baidu.tieba.pass.listener.ResultListener;
import com.baidu.tieba.pass.request.DebugLog;
import com.baidu.tieba.pass.request.HttpClient;
import com.baidu.tieba.pass.request.ResultParser;
import com.baidu.tieba.pass.sso.SsoHandler2;
import com.baidu.tieba.pass.sso.qq.QqHandler;
import com.baidu.tieba.pass.sso.tieba.TiebaAuthProvider;
import com.baidu.tieba.pass.sso.wechat.WeChatHandler;
import com.baidu.tieba.pass.sso.weibo.WeiboAuthProvider;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocialLoginManager {
	/**
	 * One handler per platform, filled on demand by getHandler; its switch covers all four enum
	 * values, so no null is ever put into this ConcurrentHashMap.
	 */
	private Map<SocialPlatformType, SsoHandler2> platformHandlers = new ConcurrentHashMap<SocialPlatformType, SsoHandler2>();
	
	public ParamsFilter loginListener;

	public void setParamsFilter(ParamsFilter filter) {
		loginListener = filter;
	}
	
	private ResultListener resultListener = null;
	
	/**
	 * Static but assigned by the constructor; clearListeners nulls it and authorize recreates it.
	 */
	private static AuthListener thirdPlatformListener = null;

	/**
	 * A weak reference, so holding the context here does not keep it alive.
	 */
	public WeakReference<Context> contextRef = null;
	
	/**
	 * Static and only ever added to, so each setCommonParams call merges into what earlier calls
	 * left.
	 */
	private final static HashMap<String, String> commonParams = new HashMap<String, String>(4);

	private static class InstanceHolder {

		/**
		 * Holder idiom: class initialization creates the instance on the first getInstance call,
		 * which the JVM makes thread-safe.
		 */
		private static SocialLoginManager instance = new SocialLoginManager();
	}

	private SocialLoginManager() {
		initThirdPlatformListener();
	}

	private void initThirdPlatformListener() {
		thirdPlatformListener = new AuthListener() {
			
			@Override
			public void onSuccess(SocialPlatformType platformType, Map<String, String> data) {
				DebugLog.logError("+-->", "---ThridPlatformAuthListener onComplete---");
				// A Tieba result is already login data and is parsed directly into a
				// PassResultInfo.
				if(platformType == SocialPlatformType.TIEBA){
					DebugLog.logError("+-->", "---ThridPlatformAuthListener onComplete if---");
					//吧内免登操作,回调onSuccess
					PassResultInfo tPassResultInfo = ResultParser.toResultInfo(data);
					if(resultListener != null){
						resultListener.onSuccess(tPassResultInfo);
					}else{
						DebugLog.logError("+-->", "---resultListener== null---");
					}
				}
				else{
					DebugLog.logError("+-->", "---ThridPlatformAuthListener onComplete else---");
					//吧外登录,交由贴吧Handler发起登录请求
					TiebaAuthProvider tiebaHandler = (TiebaAuthProvider) getHandler(SocialPlatformType.TIEBA);
					Map<String, String> requestMap = new HashMap<String, String>(4);
					requestMap.put("call_from",getPlatformCode(platformType));
					requestMap.put("open_id", data.get("open_id"));
					requestMap.put("access_token", data.get("access_token"));
					requestMap.put("thrid_platform_response", data.get("thrid_platform_response"));
					// Only when the global first-login flag is set does the request carry first=2.
					if(ThirdPartyConfig.firstLogin == true)
					{
						requestMap.put("first", "2");
					}
					tiebaHandler.postRequest(requestMap, resultListener, "https://c.tieba.baidu.com/tbpass/thirdPlatformLogin");
				}
			}
			
			@Override
			public void onFailure(SocialPlatformType platformType, String errCode,String errMsg) {
				DebugLog.logError("+-->", "---ThridPlatformAuthListener onError---");
				// 返回错误，回调onFailure
				PassResultInfo resultInfo = new PassResultInfo(null,errCode, errMsg);
				resultInfo.setPlatformType(platformType);
				if (resultListener != null) {
					resultListener.onFailure(resultInfo);
				} else {
					DebugLog.logError("+-->", "---resultListener== null---");
				}
			}
			
			@Override
			public void onCancel(SocialPlatformType platformType) {
				DebugLog.logError("+-->", "---ThridPlatformAuthListener onCancel---");
				// 用户取消登陆,回调onFailure
				PassResultInfo resultInfo = new PassResultInfo(null, "-1",
						"cancel");
				resultInfo.setPlatformType(platformType);
				if (resultListener != null) {
					resultListener.onFailure(resultInfo);
				} else {
					DebugLog.logError("+-->", "---resultListener== null---");
				}
			}

		};
	}



    /**
     * Common params handed to the http client
     */
    public void setCommonParams(HashMap<String, String> params) {
        // Null or empty input returns early, so the fixed keys are added only once caller params
        // exist; they are written after putAll and so override caller keys of the same name.
        if (params == null || params.size() <= 0) {
        	return;
		} else {
			commonParams.putAll(params);
			commonParams.put("sdk_version", "1.0.2");
			commonParams.put("client_type", "2");
			commonParams.put("model", Build.MODEL);
			DebugLog.logError("+-->", "---initWithCommonParams---" + commonParams);
			HttpClient.setCommonParams(commonParams);
		}
    }
    /**
     * 
    * @Description: 设置登陆监听器
    * @param loginListener
     */
    public void setLoginListener(ParamsFilter loginListener){
    	this.loginListener = loginListener;
    }
    
    //根据平台返回第三方登陆入口
    private String getPlatformCode(SocialPlatformType type) {
    	String typeValue = "";
    	
    	switch(type){
    		case WEIXIN:
    			typeValue = "wx";
    			break;
    		case SINA_WB:
    			typeValue = "wb";
    			break;
    		case QQ:
    			typeValue = "qq";
    			break;
    	default:
    		break;
    	}
		
		return typeValue;
	}
    
	public static SocialLoginManager getInstance() {
		return InstanceHolder.instance;
	}

	public SsoHandler2 getHandler(SocialPlatformType platformType) {

		if (platformType == null) {
			throw new IllegalArgumentException("you need select platform!!!");
		}

		if (platformHandlers == null) {
			platformHandlers = new HashMap<SocialPlatformType, SsoHandler2>();
		}

		// 使用Map缓存Handler
		if (platformHandlers.get(platformType) == null) {

			switch (platformType) {

			case WEIXIN:
				platformHandlers.put(platformType, new WeChatHandler());
				break;
			case SINA_WB:
				platformHandlers.put(platformType, new WeiboAuthProvider());
				break;
			case QQ:
				platformHandlers.put(platformType, new QqHandler());
				break;
				
			case TIEBA:
				platformHandlers.put(platformType, new TiebaAuthProvider());
				break;

			}
		}

		return platformHandlers.get(platformType);
	}

	public void authorize(Activity activity, SocialPlatformType platformType,
			ResultListener resultListener,Map<String, String> params) {
		// 判断参数合法性
		if (activity == null || platformType == null||resultListener == null) {
			throw new IllegalArgumentException("Argument error,please check argument!!!");
		}
		
		// The application context is stored instead of the activity, so the cached handlers never
		// hold the activity through init.
		contextRef = new WeakReference<Context>(activity.getApplicationContext());
		
		this.resultListener = resultListener;
		
		SsoHandler2 ssoHandler = getHandler(platformType);
		
		
		// init runs on every call, so credentials changed through ThirdPartyConfig setters reach
		// the reused handler before each sign-in.
		ssoHandler.init(contextRef.get(), ThirdPartyConfig.getConfig(platformType));
		
		// Recreated here because clearListeners may have nulled it.
		if(thirdPlatformListener == null){
			initThirdPlatformListener();
		}
		
		// 直接调用handler的方法来授权
		ssoHandler.authorize(activity,params,thirdPlatformListener);
	}

	/**
	 * Skips the third-party step and posts the caller's params straight to the given url through
	 * the Tieba handler, reporting to the listener passed here rather than the stored one.
	 */
	public void loginByTieba(HashMap<String, String> hashMap, final String url,
			Context context,ResultListener resultListener) {
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("URL is empty!!!");
		}
		if(context == null || resultListener == null){
			throw new IllegalArgumentException("Argument is empty!!!");
		}
		
		contextRef = new WeakReference<Context>(context);

		TiebaAuthProvider tiebaHandler = (TiebaAuthProvider) getHandler(SocialPlatformType.TIEBA);
		tiebaHandler.postRequest(hashMap, resultListener, url);
	}

	/**
	 * Forwards to every cached handler; one try wraps the whole loop, so a throw from one handler
	 * stops delivery to those after it and is only printed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (platformHandlers != null) {
				for (Map.Entry<SocialPlatformType, SsoHandler2> entry : platformHandlers
						.entrySet()) {
					entry.getValue()
							.onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Throwable e2) {
			ThrowableExtension.printStackTrace(e2);
		}
	}

	/**
	 * Results that arrive after this find resultListener null and are only logged; the next
	 * authorize sets both again.
	 */
	public void clearListeners() {
		resultListener = null;
		thirdPlatformListener = null;
	}
}
