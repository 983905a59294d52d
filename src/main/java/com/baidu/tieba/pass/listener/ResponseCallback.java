/*
 * Receives a request's outcome: the JSON body, or a failure result.
 */
package com.baidu.tieba.pass.listener;

import com.baidu.tieba.pass.PassResultInfo;

import org.json.JSONObject;

public interface ResponseCallback {
	void onSuccess(JSONObject json);

	void onFailure(PassResultInfo resultInfo);
}
