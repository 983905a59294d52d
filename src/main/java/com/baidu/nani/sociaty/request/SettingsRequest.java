/*
 * Fetches the settings from the settings endpoint with no extra parameters and parses the reply as
 * SettingSocietyResult. It holds no state, so every load sends the same request.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.sociaty.data.SettingSocietyResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class SettingsRequest extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/u/nani/settings")
                .setType(new TypeToken<SettingSocietyResult>() {
                }.getType())
                .build());

    }
}
