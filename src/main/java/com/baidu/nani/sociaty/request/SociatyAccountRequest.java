/*
 * Fetches the account for one month from the getMyAccount endpoint, parsing the reply as
 * SociatyAccountResult. setMonth must run before load. The month stays on the instance, so a
 * reused request sends the last month set.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.sociaty.data.SociatyAccountResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class SociatyAccountRequest extends BaseLoader {
    private String month;

    public void setMonth(String time) {
        this.month = time;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/u/nani/getMyAccount")
                .addParam("month", month)
                .setType(new TypeToken<SociatyAccountResult>() {
                }.getType())
                .build());
    }
}
