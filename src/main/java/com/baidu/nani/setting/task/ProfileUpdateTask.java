/*
 * Builds a setUserAttr request from the edited profile fields and exposes it as the observable
 * that BaseLoader runs. updateProfile must be called before loading, because createObservable
 * reads the request it stores.
 */
package com.baidu.nani.setting.task;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.ModifyUserAttrResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * 更新用户个性化信息（修改昵称、性别、简介、生日）
 */
public class ProfileUpdateTask extends BaseLoader {

    private RequestParams request;

    public ProfileUpdateTask() {

    }

    public void updateProfile(String sex, String intro, String birth, String nickName){

        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/nani/setUserAttr")
                .setType(new TypeToken<ModifyUserAttrResult>(){}.getType())
                .addParam("sex", sex)
                .addParam("intro", intro);

        // Birth and nickname are sent only when non-empty, and the nickname goes out under the key
        // nani_name. Sex and intro are always added, even when null or empty.
        if(!TextUtils.isEmpty(birth)){

            builder.addParam("birth", birth);
        }

        if(!TextUtils.isEmpty(nickName)){

            builder.addParam("nani_name", nickName);
        }

        request = builder.build();
    }

    @Override
    protected Observable createObservable() {

        return NetManager.getInstance().getEntity(request);
    }
}
