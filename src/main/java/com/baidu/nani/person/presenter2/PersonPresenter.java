/*
 * Loads a user's profile from /c/u/nani/profile and hands the parsed PersonResult to a
 * PersonLoadListener. loadProfile stores the uid that createObservable sends, so it should come
 * before setListener, which starts loadWithCache. The raw JSON reaches onSuccess and is parsed
 * with Gson in parseProfile.
 */
package com.baidu.nani.person.presenter2;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.PersonResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.person.callback.PersonLoadListener;
import com.google.gson.Gson;

import io.reactivex.Observable;

public class PersonPresenter extends BaseLoader implements ResultCallback {
    private PersonLoadListener listener;
    private String clickFrom;
    private String userId;

    public PersonPresenter(String clickFrom) {
        this.clickFrom = clickFrom;
    }

    public void loadProfile(String uid) {
        userId = uid;
        // init is called only when uid matches the logged-in uid; other users just have their uid
        // stored.
        if (TextUtils.equals(uid, NaniApplication2.getUid())) {
            init("/c/u/nani/profile", PersonResult.Data.class);
        }
    }

    public void setListener(PersonLoadListener listener) {
        this.listener = listener;
        // The listener is assigned before the load starts, so a result delivered right away still
        // reaches it.
        super.loadWithCache("/c/u/nani/profile", this);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/u/nani/profile")
                .setType(new com.google.gson.reflect.TypeToken<PersonResult>() {}.getType())
                .addParam("uid", userId)
                .addParam("obj_param1", StringUtils2.isEmpty(clickFrom) ? "7" : clickFrom)
                .build());
    }

    @Override
    public void onSuccess(Object rawData) {
        // getRawEntity is used, so the result arrives as an unparsed JSON string.
        parseProfile((String)rawData);
    }

    public void parseProfile(String jsonStr) {
        // Any Throwable, whether from parsing or from the listener, is logged and not rethrown;
        // with no listener the parsed result is dropped.
        try {
            Gson gson = new Gson();
            PersonResult result = gson.fromJson(jsonStr, PersonResult.class);
            if (listener != null) {
                listener.onPersonLoaded(result);
            }
        } catch (Throwable e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onFailure(String errorCode, String message) {

    }
}
