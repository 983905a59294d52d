/*
 * Loader whose observable calls the addScoreByPush endpoint through NetManager.getRawEntity,
 * sending only the URL and declaring the response as a BaseEntityWrapper via a TypeToken.
 */
package com.baidu.nani.yunpush;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class AddScoreByPushTask extends BaseLoader {

	@Override
	protected Observable createObservable() {
		RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
        .setUrl("/c/c/nani/addScoreByPush")
        .setType(new TypeToken<BaseEntityWrapper>() {
        }.getType());
        return NetManager.getInstance().getRawEntity(builder.build());
	}

	
}
