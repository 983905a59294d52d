/*
 * One request object is reused for every lookup. requestMusicInfo sets its id and loads
 * c/f/nani/music/getMusicPage, and the callback passes on the page's music_info together with the
 * id of that call. destroy drops the listener, so later answers reach no one.
 */
package com.baidu.nani.corelib.music;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;

import io.reactivex.Observable;

/**
 * Fetches a music's info again (its resource address expires), from the music's page, and tells the
 * listener with the id it was asked for.
 */
public class MusicResourceModel {
    /**
     * Null after destroy; each answer checks it before telling anyone.
     */
    private Callback listener;
    private MusicInfoRequest request;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void requestMusicInfo(final String musicId) {
        if (request == null) {
            request = new MusicInfoRequest();
        }
        // The id is also captured by the callback, so each answer reports the id it was asked for,
        // even though the shared request holds only the latest one.
        request.musicId = musicId;
        request.load(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (listener != null) {
                    // An answer that is not a MusicPage reports a null music info instead of a
                    // failure.
                    listener.onMusicInfoLoaded(data instanceof MusicPage ? ((MusicPage) data).music_info : null, musicId);
                }
            }

            @Override
            public void onFailure(String errno, String error) {
                if (listener != null) {
                    listener.onMusicInfoFailed(musicId, errno, error);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        if (request != null) {
            request.destroy();
            request = null;
        }
    }

    public interface Callback {
        void onMusicInfoLoaded(CloudMusicResult.MusicTagList.MusicInfo musicInfo, String musicId);

        void onMusicInfoFailed(String musicId, String errorCode, String errorMsg);
    }

    public static class MusicPage implements IData {
        public CloudMusicResult.MusicTagList.MusicInfo music_info;
    }

    /**
     * Wraps the page under data and hands it out through getData.
     */
    public static class MusicPageResult extends EntityWrapper {
        public MusicPage data;

        @Override
        public IData getData() {
            return data;
        }
    }

    /**
     * Builds the request from whatever musicId holds when createObservable runs.
     */
    private static class MusicInfoRequest extends BaseLoader<MusicPageResult> {
        String musicId;

        @Override
        protected Observable createObservable() {
            return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/nani/music/getMusicPage")
                    .addParam("id", musicId)
                    .addIntParam("pn", 1)
                    .setType(MusicPageResult.class)
                    .build());
        }
    }
}
