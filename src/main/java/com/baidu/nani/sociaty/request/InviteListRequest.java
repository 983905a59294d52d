/*
 * Paged loader for the invitation list, requesting 50 items per page with the page number held by
 * PageLoader. handleData reads the response's has_more field, where only the value 1 counts as
 * true, and whether its list is empty. Other response types change nothing.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.sociaty.data.InviteListResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class InviteListRequest extends PageLoader {
    public InviteListRequest(PageLoadView iPageView) {
        super(iPageView);
    }

    @Override
    public void handleData(Object data) {
        if (data instanceof InviteListResult.Data) {
            InviteListResult.Data tab = (InviteListResult.Data) data;
            // Any has_more value other than 1 sets this flag to false.
            showEmpty = tab.has_more == 1;
            hasMore = ListUtils.isListEmpty(tab.list);
        }
    }
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/u/nani/getInviteList")
                .setType(new TypeToken<InviteListResult>() {
                }.getType())
                .addIntParam("pn", pageNum)
                .addIntParam("rn", 50)
                .build());
    }
}
