/*
 * Loads one tab's cloud music list through a MusicPanelRequest and passes the outcome to the
 * CloudMusicView given to the constructor. loadCloudMusic shows loading, configures the request,
 * registers a callback and then starts it. Success and failure both hide loading. onDetach
 * destroys the request; the other lifecycle hooks do nothing.
 */
package com.baidu.nani.cloudmusic.presenter;

import com.baidu.nani.cloudmusic.CloudMusicView;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.music.request.MusicPanelRequest;

public class CloudMusicPresenter implements Presenter {
    private CloudMusicView view;
    private MusicPanelRequest model;

    public CloudMusicPresenter(CloudMusicView iActCloudMusicView) {
        // The request is created once per presenter and reused by every loadCloudMusic call.
        this.model = new MusicPanelRequest(null);
        this.view = iActCloudMusicView;
    }

    @Override
    public void bindView(Object iView) {

    }

    @Override
    public void onResume() {

    }

    public void loadCloudMusic(String tab) {
        view.showLoading();
        if (model != null) {
            model.setTab(tab);
            // Resetting to page 1 makes every call a fresh first-page load, even if an earlier
            // load advanced the page.
            model.setPageNum(1);
            // A new listener replaces the previous one on each call, so only the latest load's
            // callback reaches the view.
            model.setListener(new ListCallback<CloudMusicResult.Data>() {
                @Override
                public void onResult(boolean isNewOrder, CloudMusicResult.Data result) {
                    view.onLoadSuccess();
                    view.hideLoading();
                    view.showData(result);
                }

                @Override
                public void onError(boolean isNewOrder, String errorNo, String errorMsg) {
                    view.onLoadFail();
                    view.hideLoading();
                }
            });
            // The request starts only after tab, page and listener are set, so it runs with this
            // call's values.
            model.onStart();
        }
    }


    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        if (model != null) {
            model.destroy();
        }
    }
}
