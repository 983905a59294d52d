/*
 * Loads a paged list of materials for one classify id and forwards each page or failure to the
 * view given to the constructor. The constructor builds the request, and bindView starts loading.
 * The iView argument of bindView is ignored. Every result or error first calls onViewDetached on
 * the view, then either showMaterials or showLoadError. onDetach destroys the request, so loading
 * must be started again through bindView after that.
 */
package com.baidu.nani.videomaterial.presenter;

import com.baidu.nani.corelib.entity.result.MaterialListResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.videomaterial.request.MaterialListRequest;
import com.baidu.nani.videomaterial.view.MaterialListView;

public class MaterialListPresenter implements Presenter {

    private String classifyId;

    private MaterialListView view;

    private MaterialListRequest request;

    public MaterialListPresenter(PageLoadView pageLoadView, String classifyId, MaterialListView view) {
        this.classifyId = classifyId;
        this.view = view;
        // The request gets the page-load view for its paging state and sends the classify id with
        // every page.
        request = new MaterialListRequest(pageLoadView, this.classifyId);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void bindView(Object iView) {
        view.onViewAttached();
        // onStart is called on the callback that setListener returns, so loading begins only after
        // this listener is in place.
        request.setListener(new ListCallback<MaterialListResult.Data>() {
            @Override
            public void onResult(boolean isFirstPage, MaterialListResult.Data result) {
                view.onViewDetached();

                view.showMaterials(isFirstPage, result.list);
            }

            @Override
            public void onError(boolean isFirstPage, String errorCode, String errMsg) {
                view.onViewDetached();
                // On error, showLoadError is called instead of showMaterials.
                view.showLoadError();
            }

        }).onStart();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        if (request != null) {
            request.destroy();
        }
    }
}
