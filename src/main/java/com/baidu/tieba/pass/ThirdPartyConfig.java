/*
 * Static registry of per-platform app credentials that SocialLoginManager.authorize hands to a
 * handler's init. The static block creates one mutable config object for each platform except
 * Tieba, and the setters write into those same objects. Credentials must therefore be set before
 * authorize for init to see them.
 */
package com.baidu.tieba.pass;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyConfig {
	//默认非第一次登陆
	public static boolean firstLogin = false;
	
	/**
	 * Has no TIEBA entry, so getConfig(TIEBA) returns null.
	 */
	public static final Map<SocialPlatformType , PlatformConfig> platformConfigs = new HashMap<SocialPlatformType , PlatformConfig>();

	static {
		platformConfigs.put(SocialPlatformType.WEIXIN, new WeixinConfig(SocialPlatformType.WEIXIN));
		platformConfigs.put(SocialPlatformType.QQ, new QqConfig(SocialPlatformType.QQ));
		platformConfigs.put(SocialPlatformType.SINA_WB, new SinaWbConfig(SocialPlatformType.SINA_WB));
	}
	/**
	 * 设置微信的相关配置
	 * @param appId
	 * @param	appSecrect
	 */
	public static void setWeixinConfig(String appId,String appSecrect){
		// The cast holds because the static block stored a WeixinConfig under WEIXIN; fields are
		// changed in place, so anyone holding this object sees the new values.
		WeixinConfig weixin = (WeixinConfig)platformConfigs.get(SocialPlatformType.WEIXIN);
		weixin.appId = appId;
		weixin.appSecret = appSecrect;
	}
	/**
	 * 设置QQ的相关配置
	 * @param appId
	 */
	public static void setQqConfig(String appId){
		QqConfig qq = (QqConfig)platformConfigs.get(SocialPlatformType.QQ);
		qq.appId = appId;
	}
	/**
	 * 设置新浪微博的相关配置
	 * @param appKey
	 */
	public static void setSinaWbConfig(String appKey){
		SinaWbConfig sinaWB = (SinaWbConfig)platformConfigs.get(SocialPlatformType.SINA_WB);
		sinaWB.appKey = appKey;
	}
	
	/**
	 * 根据平台获取配置
	 * @param platformType
	 */
	public static PlatformConfig getConfig(SocialPlatformType platformType){
		return platformConfigs.get(platformType);
	}

	/**
	 * 平台配置的公共接口
	 */
	public interface PlatformConfig {

	}

	/**
	 * 新浪微博平台配置类
	 */
	public static class SinaWbConfig implements PlatformConfig {

		public String appKey = null;

		/**
		 * Lets a handler tag its results with the platform, as QqHandler does in each callback.
		 */
		private final SocialPlatformType platformType;

		public SinaWbConfig(SocialPlatformType type) {
			platformType = type;
		}

		public SocialPlatformType getPlatformType() {
			return platformType;
		}
	}

	/**
	 * 微信平台配置类
	 */
	public static class WeixinConfig implements PlatformConfig {

		public String appId = null;

		public String appSecret = null;

		private final SocialPlatformType platformType;

		public WeixinConfig(SocialPlatformType type) {
			platformType = type;
		}

		public SocialPlatformType getPlatformType() {
			return platformType;
		}
	}

	/**
	 * QQ平台配置类
	 */
	public static class QqConfig implements PlatformConfig {

		public String appId = null;

		private final SocialPlatformType platformType;

		public QqConfig(SocialPlatformType type) {
			platformType = type;
		}

		public SocialPlatformType getPlatformType() {
			return platformType;
		}
	}
}
