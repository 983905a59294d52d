/*
 * Sends an agree or withdraw action for one post of a thread. setParams stores the thread id, post
 * id and flag that createObservable reads later, so it must be called before loading. The raw
 * response is parsed as BaseEntityWrapper.
 */
package com.baidu.nani.videoplay.comment.request;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class AgreeRequest extends BaseLoader
{

	private String threadId;
	private String postId;
	private boolean isAgree;

	public void setParams(String tid, String postId, boolean isAgree)
	{
		this.threadId = tid;
		this.postId = postId;
		this.isAgree = isAgree;
	}

	@Override
	protected Observable createObservable()
	{
		// op_type is the string "1" when isAgree is true and "0" otherwise; agree_type and
		// obj_type are fixed, and tbs is read from the application at build time.
		return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/agree/opAgree").setType(new TypeToken<BaseEntityWrapper>() {}.getType()).addParam("thread_id", threadId).addParam("post_id", postId).addIntParam("agree_type", 2).addIntParam("obj_type", 1).addParam("op_type", isAgree ? "1" : "0").addParam("tbs", NaniApplication2.getTbs()).build());
	}


}
