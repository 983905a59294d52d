package com.baidu.tieba.pass.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.tieba.pass.ThirdPartyConfig;
import com.baidu.tieba.pass.listener.AuthListener;

import java.util.Map;

/**
 * 第三方平台授权Handler的基类
 * 
 */
public abstract class SsoHandler2 {

	/**
	 * 初始化前置操作。
	 * 
	 * @param context
	 *            当前的Activty或ApplicationContext
	 * @param config
	 *            第三方平台的配置
	 */
	public void init(Context context, ThirdPartyConfig.PlatformConfig config) {
	}

	/**
	 * 登录授权
	 * @param activity 当前的Activty
	 * @param params 登录所需的其他参数
	 * @param listner 监听登录授权结果的回调
	 */
	public void authorize(Activity activity, Map<String, String> params,
			AuthListener listner) {
	}

	/**
	 * 判断当前是否可用
	 */
	public boolean isAvailable() {
		// Defaults to available. Together with the empty init, authorize and onActivityResult, a
		// subclass overriding nothing never calls its listener.
		return true;
	}
	
	/**
	 * 处理授权返回的Activity结果,由子类按需实现
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
