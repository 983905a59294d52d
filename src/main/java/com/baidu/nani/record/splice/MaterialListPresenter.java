/*
 * Connects MaterialListModel to a MaterialListView. bindView starts one fetch and hands the view
 * either the list or null. onDetach destroys the model.
 */
package com.baidu.nani.record.splice;

import com.baidu.nani.corelib.entity.result.MaterialListResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;

public class MaterialListPresenter implements Presenter<MaterialListView> {

    private MaterialListModel model = new MaterialListModel();

    @Override
    public void bindView(MaterialListView iView) {
        // The fetch starts here, not in onAttach, once per bindView call.
        model.loadMaterials(new ResultCallback<MaterialListResult.Data>() {
            @Override
            public void onSuccess(MaterialListResult.Data data) {
                this.handleData(data);
            }

            public void handleData(MaterialListResult.Data data) {
                // Success with no data is reported the same way as a failure.
                if (data == null) {
                    iView.onMaterialsLoaded(null);
                } else {
                    iView.onMaterialsLoaded(data.list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                // Failure passes null, so the view cannot tell an error from an empty response and
                // must handle null.
                iView.onMaterialsLoaded(null);
            }
        });
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDetach() {
        if (model != null) {
            model.destroy();
        }
    }
}
