/*
 * Keeps one request object and reuses it for every call. collect writes the music id and type into
 * it, then loads it, and the answer goes to whichever callback is set when it arrives. release
 * drops both. A later collect builds a fresh request but reports to no one until setCallback is
 * called again.
 */
package com.baidu.nani.corelib.collect;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;

import io.reactivex.Observable;

/**
 * Adds a music to the user's collection (opType 1) or takes it out (2), and tells the callback how
 * it went.
 */
public class CollectManager {
    private CollectCallback callback;
    private CollectRequest request;

    public void setCallback(CollectCallback callback) {
        this.callback = callback;
    }

    public void collect(final String musicId, final int opType) {
        if (request == null) {
            request = new CollectRequest();
        }
        request.musicId = musicId;
        request.opType = opType;
        // The callback reports this call's own musicId and opType, captured as final arguments. It
        // does not read the request's fields, which a later collect overwrites.
        request.load(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onCollectSuccess(musicId, opType);
                }
            }

            @Override
            public void onFailure(String errno, String error) {
                if (callback != null) {
                    callback.onCollectError(musicId, opType, errno, error);
                }
            }
        });
    }

    public void release() {
        callback = null;
        if (request != null) {
            request.destroy();
            request = null;
        }
    }

    public interface CollectCallback {
        void onCollectSuccess(String musicId, int opType);

        void onCollectError(String musicId, int opType, String errorCode, String errMsg);
    }

    private static class CollectRequest extends BaseLoader<BaseEntityWrapper> {
        String musicId;
        int opType;

        /**
         * Runs when load builds the request, so it reads the fields as they are at that moment.
         * tbs is taken from the account then, and is "" when signed out.
         */
        @Override
        protected Observable createObservable() {
            return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                    .setUrl("c/c/nani/music/collect")
                    .addParam("music_id", musicId)
                    .addIntParam("op_type", opType)
                    .addParam("tbs", NaniApplication2.getTbs())
                    .setType(BaseEntityWrapper.class)
                    .build());
        }
    }
}
