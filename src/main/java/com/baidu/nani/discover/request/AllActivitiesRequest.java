/*
 * Loads the paged list of all activities. Each request sends only the current page number and
 * parses the reply into DiscoverResult, and handleData sets the paging flags from the returned
 * Data.
 */
package com.baidu.nani.discover.request;

import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.discover.data.DiscoverResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class AllActivitiesRequest extends PageLoader {

    public AllActivitiesRequest(PageLoadView iPageView) {
        super(iPageView);
        // Registers the same path and Data class with the base loader; createObservable builds its
        // own request without reading these values.
        init("c/f/nani/act/all", DiscoverResult.Data.class);
    }

    @Override
    public Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/act/all")
                .setType(new TypeToken<DiscoverResult>() {
                }.getType())
                .addIntParam("pn", pageNum)
                .build());
    }

    @Override
    public void handleData(Object result) {
        // Other result types leave the flags unchanged.
        if (result instanceof DiscoverResult.Data) {
            showEmpty = "1".equals(((DiscoverResult.Data) result).has_more);
            hasMore = ListUtils.isListEmpty(((DiscoverResult.Data) result).list);
        }
    }
}
