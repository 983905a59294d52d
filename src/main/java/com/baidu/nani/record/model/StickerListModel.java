/*
 * Requests the sticker list from c/f/video/stickerNewForTag with pn 1 and rn 999. A new
 * RequestParams is built on each createObservable call, and the reply is parsed as
 * StickerListResult through getEntity, not the getRawEntity used when posting a video.
 */
package com.baidu.nani.record.model;

import com.baidu.nani.corelib.entity.result.StickerListResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class StickerListModel extends BaseLoader {
    @Override
    protected Observable createObservable() {
        RequestParams request = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/video/stickerNewForTag")
                .setType(new TypeToken<StickerListResult>() {
                }.getType())
                .addIntParam("pn", 1)
                .addIntParam("rn", 999)
                .build();
        return NetManager.getInstance().getEntity(request);
    }
}
