/*
 * Converts a JSON reply into a PassResultInfo. jsonToMap flattens the object, including nested
 * objects, into one map of strings. toResultInfo reads the error and account fields from that map,
 * and parseResult chains the two steps. emptyToNull treats an empty string and the text "null" (in
 * any case) as null.
 */
package com.baidu.tieba.pass.request;

import android.text.TextUtils;

import com.baidu.tieba.pass.AccountInfo;
import com.baidu.tieba.pass.PassResultInfo;
import com.baidu.tieba.pass.SocialPlatformType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ResultParser {

	@SuppressWarnings("unchecked")
	public static Map<String,String> jsonToMap(JSONObject jObject){
		if(jObject==null)
			return null;
		Map<String, String> m2 = new HashMap<String, String>();
		Iterator<String> iterator=jObject.keys();
		while (iterator.hasNext()){
			String key=iterator.next();
			// nested objects are flattened into the same map
			if(jObject.opt(key) instanceof JSONObject){
				m2.putAll(jsonToMap((JSONObject)jObject.opt(key)));
				continue;
			}
			m2.put(key, ""+jObject.opt(key));
		}
		return m2;
	}  
	
	/**
	 * Builds a result from a flat map of response fields.
	 */
	public static PassResultInfo toResultInfo(Map<String,String> m){
		// A null map, for example from a null JSON object, gives a null result.
		if(m==null)
			return null;
		PassResultInfo passResultInfo=new PassResultInfo();
		passResultInfo.setPlatformType(SocialPlatformType.TIEBA);
		passResultInfo.setErrMsg(emptyToNull(m.get("errmsg")));
		passResultInfo.setErrNum(emptyToNull(m.get("errno")));
		// A uid of "null" is treated as absent, the same way emptyToNull stores it.
		if (emptyToNull(m.get("uid")) != null) {
			AccountInfo accountInfo=passResultInfo.getAccountInfo();			
			accountInfo.setUid(emptyToNull(m.get("uid")));
			accountInfo.setUName(emptyToNull(m.get("uname")));
			accountInfo.setPortrait( emptyToNull(m.get("portrait")));
			accountInfo.setNickName(emptyToNull(m.get("nickname")));
			accountInfo.setHeadImg(emptyToNull(m.get("headImg")));
			passResultInfo.setAccountInfo(accountInfo);
		}else {
			// Without a usable uid, the account info is set to null even if uname or nickname are
			// present.
			passResultInfo.setAccountInfo(null);
		}
		return passResultInfo;
	}
	public static PassResultInfo parseResult(JSONObject jsonObject) {	
		@SuppressWarnings("unchecked")
		HashMap<String, String> res=(HashMap<String, String>) jsonToMap(jsonObject);
		PassResultInfo passResultInfo=toResultInfo(res);		
		return passResultInfo;
	}
		
	/**
	 * Example: "" and "NULL" give null, and "0" is returned unchanged.
	 */
	public static String emptyToNull(String content){
		return TextUtils.isEmpty(content)||"null".equalsIgnoreCase(content)?null:content;
	}
}
