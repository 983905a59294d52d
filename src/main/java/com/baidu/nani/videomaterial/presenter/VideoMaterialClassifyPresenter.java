/*
 * Loads the material classify list once each time bindView runs, and reports it to the view given
 * in the constructor, ignoring iView. On success the view receives onViewDetached, showLoadSuccess
 * and then showClassifies, in that order. On failure it receives onViewDetached and then
 * showLoadError. onDetach destroys the request.
 */
package com.baidu.nani.videomaterial.presenter;

import com.baidu.nani.corelib.entity.result.VideoMaterialClassifyResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.videomaterial.request.VideoMaterialClassifyRequest;
import com.baidu.nani.videomaterial.view.VideoMaterialClassifyView;

public class VideoMaterialClassifyPresenter implements Presenter {
    /**
     * One request is created with each presenter and is shared by every bindView call until
     * onDetach destroys it.
     */
    private VideoMaterialClassifyRequest classifyRequest = new VideoMaterialClassifyRequest();

    private VideoMaterialClassifyView view;

    public VideoMaterialClassifyPresenter(VideoMaterialClassifyView view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void bindView(Object iView) {
        view.onViewAttached();
        classifyRequest.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The loader hands back a plain Object, so this cast throws ClassCastException if
                // any other type arrives.
                handleResult((VideoMaterialClassifyResult.Data) result);
            }

            public void handleResult(VideoMaterialClassifyResult.Data result) {
                view.onViewDetached();
                view.showLoadSuccess();
                view.showClassifies(result);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                view.onViewDetached();
                view.showLoadError();
            }
        });
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        if (classifyRequest != null) {
            classifyRequest.destroy();
        }
    }
}
