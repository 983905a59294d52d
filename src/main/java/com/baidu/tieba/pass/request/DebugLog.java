/*
 * Writes error-level logcat entries only while ThirdPartyConfig.firstLogin is true.
 */
package com.baidu.tieba.pass.request;

import android.util.Log;

import com.baidu.tieba.pass.ThirdPartyConfig;

public class DebugLog {
	public static void logError(String tag,String msg){
		if(ThirdPartyConfig.firstLogin)
		Log.e(tag,msg);
	}
}
