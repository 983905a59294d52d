package com.baidu.nani.person.contract;

import com.baidu.nani.corelib.operation.Presenter;

/**
 * Presenter and view pair of the report page: the view shows the outcome of a report.
 */
public interface ItemContract {

    interface ItemPresenter extends Presenter<ItemView> {

    }

    interface ItemView {
        void onReportSuccess();

        void onReportFailed();

        void showMessage(String msg);
    }
}
