/*
 * Paged loader for the demo video list, requesting 20 items per page with the page number kept by
 * PageLoader. handleData copies two flags out of each response for the base class and the
 * presenter to read. A response of any other type leaves the flags unchanged.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class DemoVideoListRequest extends PageLoader {
    public DemoVideoListRequest(PageLoadView iPageView) {
        super(iPageView);
    }

    @Override
    public void handleData(Object data) {
        if (data instanceof PersonVideoListResult.Data) {
            PersonVideoListResult.Data result = (PersonVideoListResult.Data) data;
            showEmpty = result.hasMore();
            hasMore = ListUtils.isListEmpty(result.list);
        }
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/u/nani/demoVideoList")
                .setType(new TypeToken<PersonVideoListResult>() {
                }.getType())
                .addIntParam("pn", pageNum)
                .addIntParam("rn", 20)
                .build());
    }
}
