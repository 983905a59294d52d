/*
 * Asks the server whether one music item is collected and reports the outcome tagged with its
 * music id. The request object is created on first use and then reused, with its id overwritten by
 * each call, so onDetach only has something to destroy once a check has been made. On failure, a
 * MusicInfo passed to checkCollectWithFallback turns the error into a success built from its own
 * is_collect value; without one the error is forwarded.
 */
package com.baidu.nani.music.presenter;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.music.data.MusicCheckCollectResult;
import com.baidu.nani.music.request.MusicCheckCollectRequest;

public class MusicCheckCollectPresenter implements Presenter {
    private CheckCollectCallback callback;
    private MusicCheckCollectRequest checkCollectRequest;

    public interface CheckCollectCallback {
        void onCheckCollectError(String musicId, String errorCode, String errMsg);

        void onCheckCollectSuccess(String musicId, MusicCheckCollectResult.Data data);
    }

    @Override
    public void bindView(Object iView) {
    }

    public void setCallback(CheckCollectCallback callback) {
        this.callback = callback;
    }

    public void checkCollect(String musicId) {
        // Without a fallback item, any failure reaches onCheckCollectError.
        checkCollectWithFallback(musicId, null);
    }

    public void checkCollectWithFallback(final String musicId, final CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        // Empty ids are ignored and no callback fires at all.
        if (!StringUtils2.isEmpty(musicId)) {
            if (this.checkCollectRequest == null) {
                this.checkCollectRequest = new MusicCheckCollectRequest();
            }
            this.checkCollectRequest.setMusicId(musicId);
            this.checkCollectRequest.load(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((MusicCheckCollectResult.Data) o);
                }

                public void handleSuccess(MusicCheckCollectResult.Data data) {
                    if (MusicCheckCollectPresenter.this.callback != null) {
                        // musicId is the id captured by this call, not the request's current id,
                        // so each reply carries the id it was asked for.
                        MusicCheckCollectPresenter.this.callback.onCheckCollectSuccess(musicId, data);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    if (MusicCheckCollectPresenter.this.callback != null) {
                        // Fall back to the collect state carried by the music info, if any
                        if (musicInfo != null) {
                            MusicCheckCollectResult.Data data = new MusicCheckCollectResult.Data();
                            // A local is_collect of -1 is reported as 2 and any other value as it
                            // is: -1 gives has_collected 2, 1 gives 1.
                            data.has_collected = musicInfo.is_collect == -1 ? 2 : musicInfo.is_collect;
                            MusicCheckCollectPresenter.this.callback.onCheckCollectSuccess(musicId, data);
                            return;
                        }
                        MusicCheckCollectPresenter.this.callback.onCheckCollectError(musicId, errorCode, errMsg);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (this.checkCollectRequest != null) {
            this.checkCollectRequest.destroy();
        }
    }
}
