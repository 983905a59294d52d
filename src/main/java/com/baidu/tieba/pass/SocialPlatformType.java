package com.baidu.tieba.pass;

/**
* 第三方社交平台的类型
*/
public enum SocialPlatformType {
	/** 微信平台 */
	WEIXIN,

	/** QQ平台 */
	QQ,

	/** 新浪微博平台 */
	SINA_WB,

	/**贴吧平台**/
	TIEBA,
}
