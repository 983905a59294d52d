/*
 * Pages through a user's follow or fans list with PageLoader. Each request fetches 20 entries for
 * userId at the loader's current pageNum, and handleData reads each FollowListResult.Data to set
 * the paging flags.
 */
package com.baidu.nani.person.presenter2;

import com.baidu.nani.corelib.entity.result.FollowListResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

import io.reactivex.Observable;

public class FollowListPresenter extends PageLoader {
    private String userId;
    private int listType;

    /**
     * type becomes listType, which picks the endpoint when each request is built.
     */
    public FollowListPresenter(PageLoadView view, String userId, int type) {
        super(view);
        this.userId = userId;
        this.listType = type;
    }

    @Override
    public void handleData(Object obj) {
        // Results of any other type are ignored, and a null list leaves the paging flags as they
        // were.
        if (obj instanceof FollowListResult.Data) {
            FollowListResult.Data data = (FollowListResult.Data) obj;
            if (data.list != null) {
                hasMore = ListUtils.isListEmpty(data.list);
                showEmpty = data.isHasMore();
            }

        }
    }

    @Override
    protected Observable createObservable() {
        // Types above 2 load the follow list, the others the fans list.
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl(listType > 2 ? "c/u/nani/followList" : "c/u/nani/fansList")
                .setType(new com.google.gson.reflect.TypeToken<FollowListResult>() {}.getType())
                .addParam("uid", userId)
                .addIntParam("pn", pageNum)
                .addIntParam("rn", 20)
                .build());
    }
}
