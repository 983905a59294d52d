/*
 * Requests one page of clubs for a category from getClubsByCategory, 20 per page, using the page
 * number kept by PageLoader. The reply is parsed as EntityWrapperPlus<MyClubData>, and handleData
 * then sets the showEmpty and hasMore flags from the returned MyClubData.
 */
package com.baidu.nani.community.index.loader;

import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.entity.result.EntityWrapperPlus;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class CategoryClubLoader extends PageLoader {
    /**
     * Set this before a request is created, because its value at that moment is sent as the
     * category parameter.
     */
    public String category;

    public CategoryClubLoader(PageLoadView iPageView) {
        super(iPageView);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getClubsByCategory")
                .setType(new TypeToken<EntityWrapperPlus<MyClubData>>() {
                }.getType())
                .addIntParam("pn", pageNum)
                .addIntParam("rn", 20)
                .addParam("category", category)
                .build());
    }

    @Override
    public void handleData(Object data) {
        // A reply that is not MyClubData leaves both flags unchanged.
        if (data instanceof MyClubData) {
            showEmpty = ((MyClubData) data).hasMore();
            hasMore = ListUtils.isListEmpty(((MyClubData)data).list);
        }
    }
}
