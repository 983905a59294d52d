/*
 * Pages through one of a user's video lists with PageLoader, 20 per request: tab type 0 requests
 * userVideoList and any other type favorVideoList, for user_id. pageNum starts at 2, and both
 * onRefresh and resetPage set it back to 2.
 */
package com.baidu.nani.person.presenter2;

import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

import io.reactivex.Observable;

public class PersonVideoListPresenter extends PageLoader {
    private int tabType;
    private String userId;

    /**
     * The paging flags start with showEmpty true and hasMore false.
     */
    public PersonVideoListPresenter(PageLoadView iPageView, int tabType, String userId) {
        super(iPageView);
        this.tabType = tabType;
        showEmpty = true;
        hasMore = false;
        pageNum = 2;
        this.userId = userId;
    }

    @Override
    public void handleData(Object obj) {
        // Results of any other type leave the flags unchanged.
        if (obj instanceof PersonVideoListResult.Data) {
            PersonVideoListResult.Data data = (PersonVideoListResult.Data) obj;
            showEmpty = data.hasMore();
        }
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl(tabType == 0 ? "c/u/nani/userVideoList" : "c/u/nani/favorVideoList")
                .setType(new com.google.gson.reflect.TypeToken<PersonVideoListResult>() {}.getType())
                .addIntParam("pn", pageNum)
                .addIntParam("rn", 20)
                .addParam("user_id", userId)
                .build());
    }

    @Override
    public void onRefresh() {
        // super is not called, so the override only resets pageNum to the constructor's starting
        // value of 2.
        pageNum = 2;
    }

    public void resetPage() {
        pageNum = 2;
    }
}
