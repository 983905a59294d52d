/*
 * Loads club category data through one MyClubLoader and reports the outcome to the view passed to
 * the constructor. A result whose category list is non-empty goes to onMyClubsLoaded together with
 * current_category_id; anything else, including a request failure, goes to onLoadFailed. bindView,
 * onResume and onAttach do nothing, so the view must be supplied at construction, and onDetach
 * destroys the loader.
 */
package com.baidu.nani.community.index.presenter;

import com.baidu.nani.community.index.contract.MyClubContract;
import com.baidu.nani.community.index.loader.MyClubLoader;
import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;

public class ClubCategoryPresenter implements MyClubContract.MyClubPresenter {
    private MyClubLoader categoryLoader = new MyClubLoader();
    private MyClubContract.MyClubView view;

    public ClubCategoryPresenter(MyClubContract.MyClubView view) {
        this.view = view;
    }

    @Override
    public void bindView(MyClubContract.MyClubView view) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    /**
     * Each call starts a new request on the same loader, and the view is updated only from inside
     * the callback.
     */
    public void loadCategories() {
        categoryLoader.load(new ResultCallback<MyClubData>() {
            @Override
            public void onSuccess(MyClubData myClubData) {
                // If there is no data or the category list is empty, the view falls back to
                // onLoadFailed() instead of showing tabs.
                if (myClubData == null || ListUtils.isListEmpty(myClubData.category)) {
                    view.onLoadFailed();
                } else {
                    view.onMyClubsLoaded(myClubData, myClubData.current_category_id);
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                view.onLoadFailed();
            }
        });
    }

    @Override
    public void onDetach() {
        // The loader is created at field declaration, so the check only guards against it being
        // replaced with null.
        if (categoryLoader != null) categoryLoader.destroy();
    }
}
