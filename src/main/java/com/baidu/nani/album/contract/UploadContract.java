/*
 * Declares the upload view's callbacks for errors, completion and hiding progress, plus a
 * presenter with only the base methods.
 */
package com.baidu.nani.album.contract;

import com.baidu.nani.corelib.operation.Presenter;

public interface UploadContract {

    interface UploadView {

        void showError(String msg);

        void onUploadDone();

        void hideLoading();
    }

    interface UploadPresenter extends Presenter {
    }
}
