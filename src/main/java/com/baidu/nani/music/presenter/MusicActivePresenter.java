/*
 * Fetches the recommended music for one activity and passes it to a single listener. setCallback
 * should come before loadActiveMusic, because the callback field is read when the response
 * arrives, not when the load starts. Failures are dropped without any callback. onDetach destroys
 * the one request object created along with the presenter.
 */
package com.baidu.nani.music.presenter;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.music.data.MusicActiveResult;
import com.baidu.nani.music.request.MusicActiveRequest;

public class MusicActivePresenter implements Presenter {
    private MusicActiveRequest musicActiveRequest = new MusicActiveRequest();
    private ActiveCallback callback;

    public interface ActiveCallback {
        void onActiveLoaded(MusicActiveResult.Data data);
    }

    public void setCallback(ActiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindView(Object iView) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    /**
     * The id is written to the shared request just before load.
     */
    public void loadActiveMusic(String activeId) {
        if (this.musicActiveRequest != null) {
            this.musicActiveRequest.setActiveId(activeId);
            this.musicActiveRequest.load(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The loader's success object is cast straight to MusicActiveResult.Data and
                    // handed on; if no callback is set at that moment, the result is dropped.
                    onActiveLoaded((MusicActiveResult.Data) o);
                }

                public void onActiveLoaded(MusicActiveResult.Data musicData) {
                    if (MusicActivePresenter.this.callback != null) {
                        MusicActivePresenter.this.callback.onActiveLoaded(musicData);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                }
            });
        }
    }

    @Override
    public void onDetach() {
        if (this.musicActiveRequest != null) {
            this.musicActiveRequest.destroy();
        }
    }
}
