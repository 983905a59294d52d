package com.baidu.nani.community.myclub.list;

import com.baidu.nani.community.myclub.data.MyClubListResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * Description: 我的圈子列表相关
 */

public class ClubListPresenter extends PageLoader {

    private String uid;

    public ClubListPresenter(PageLoadView iPageView) {
        super(iPageView);
    }

    @Override
    protected Observable createObservable() {
        // pn comes from the loader's pageNum, and rn fixes 20 records per page.
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/u/nani/userClubs")
                .setType(new TypeToken<MyClubListResult>() {}.getType())
                .addParam("uid", uid)//用户id
                .addIntParam("pn", pageNum)//Page number
                .addIntParam("rn", 20)//Records per page
                .build());
    }

    @Override
    public void handleData(Object obj) {
        // Only a Data result updates the paging flags; any other object leaves them unchanged.
        // Only has_more == 1 allows another page, and a null or empty list marks the page empty. As in
        // the other page loaders, showEmpty carries "more pages" and hasMore carries "empty", the order
        // in which PageLoader hands them to the list.
        if (obj instanceof MyClubListResult.Data) {
            showEmpty = ((MyClubListResult.Data) obj).has_more == 1;
            hasMore = ListUtils.isListEmpty(((MyClubListResult.Data) obj).list);
        }
    }

    /**
     * Read by createObservable, so it must be set before the loader starts.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
