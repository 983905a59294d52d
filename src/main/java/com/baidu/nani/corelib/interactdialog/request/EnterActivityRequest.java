/*
 * Loader that tells the server the user confirmed an interactive dialog. CustomDialogView sets
 * dialogId and notRemind and then calls load. createObservable turns them, plus the tbs value from
 * NaniApplication2, into a request parsed as BaseEntityWrapper and returns NetManager's raw-entity
 * observable.
 */
package com.baidu.nani.corelib.interactdialog.request;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * @描述 进入活动请求
 */

public class EnterActivityRequest extends BaseLoader {
    /**
     * Read by createObservable, so set both before load.
     */
    public int dialogId;
    public int notRemind;

    @Override
    protected Observable createObservable() {
        RequestParams params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/video/hudong/enterActivity")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .addIntParam("id", dialogId)
                .addIntParam("not_remind", notRemind)
                .addParam("tbs", NaniApplication2.getTbs())
                .build();
        return NetManager.getInstance().getRawEntity(params);
    }
}
