package com.baidu.nani.person.contract;

import com.baidu.nani.corelib.operation.Presenter;

/**
 * Presenter and view pair for an item page with a title and loading state.
 */
public interface ItemContract {

    interface ItemPresenter extends Presenter {

    }

    interface ItemView {
        void setTitle(String title);

        void showLoading();

        void hideLoading();
    }
}
