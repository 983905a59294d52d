/*
 * Receives a provider's third-party authorization outcome, tagged with its platform: a string map
 * on success, errno and message on failure, or cancellation.
 */
package com.baidu.tieba.pass.listener;

import com.baidu.tieba.pass.SocialPlatformType;

import java.util.Map;

public interface AuthListener {
	/**
	 * 第三方授权成功
	 *
	 * @param authInfo 第三方登录返回的信息，各个业务自己根据需要取数据
	 */
	void onSuccess(SocialPlatformType type, Map<String,String> authInfo);

	/**
	 * 回调失败
	 */
	void onFailure(SocialPlatformType type, String errno, String errmsg);
	
	/**
	 * 第三方授权取消
	 */
	void onCancel(SocialPlatformType type);
}
