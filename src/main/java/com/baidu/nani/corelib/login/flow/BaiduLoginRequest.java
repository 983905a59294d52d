package com.baidu.nani.corelib.login.flow;

import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;

import io.reactivex.Observable;

/**
 * Turns a Baidu pass session (its bduss) into the app's account: the server answers with the user
 * and the anti block that holds the tbs.
 */
public class BaiduLoginRequest extends BaseLoader<BaiduAccountData> {
    private String bduss;

    public void loginWithBduss(String bduss, ResultCallback callback) {
        this.bduss = bduss;
        load(callback);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/s/login")
                .addParam("bdusstoken", bduss)
                .setType(BaiduAccountData.class)
                .build());
    }
}
