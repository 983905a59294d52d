/*
 * Builds the sign-in info request with a fixed id parameter, to be parsed as
 * GetBaiduSignInfoResult. The Observable comes straight from NetManager.getEntity, and nothing is
 * cached here.
 */
package com.baidu.nani.home.model;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.home.data.GetBaiduSignInfoResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class SignInInfoLoader extends BaseLoader {

    @Override
    protected Observable createObservable() {
        RequestParams request = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/nani/sbSignIn")
                .addParam("id", "fucaiNani")
                .setType(new TypeToken<GetBaiduSignInfoResult>(){}.getType())
                .build();
        return NetManager.getInstance().getEntity(request);
    }
}
