/*
 * Sends a complaint about a user and reports the outcome to an item view. reportPosition sets the
 * complaint type and loads the request with this presenter as its callback. onSuccess hands the
 * reply to handleReportResult, and onFailure shows the failure message.
 */
package com.baidu.nani.person.presenter;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.person.contract.ItemContract;

public class ReportPresenter implements ResultCallback, ItemContract.ItemPresenter {

    private final com.baidu.nani.person.presenter2.ReportPresenter reportModel;

    private ItemContract.ItemView view;

    public ReportPresenter(String uid) {
        reportModel = new com.baidu.nani.person.presenter2.ReportPresenter(uid);
    }

    public void bindView(ItemContract.ItemView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onSuccess(Object result) {
        handleReportResult((BaseEntityWrapper) result);
    }

    @Override
    public void onFailure(String code, String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    public void reportPosition(int position) {
        if (reportModel != null) {
            // The position index becomes the complaint type string, so position 2 sends "2".
            reportModel.setComplaintType(String.valueOf(position));
            reportModel.load(this);
        }
    }

    public void handleReportResult(BaseEntityWrapper result) {
        if (result != null && view != null) {
            // Error code "0" means success. Otherwise a non-empty server message is shown, else
            // the generic failure callback runs. A null result or an unbound view does nothing.
            if ("0".equals(result.getError_code())) {
                view.onReportSuccess();
            } else {
                if (!StringUtils2.isEmpty(result.getErrorMsg())) {
                    view.showMessage(result.getErrorMsg());
                } else {
                    view.onReportFailed();
                }
            }
        }
    }
}
