/*
 * Loads one club's activity center page by page, parsing replies into DiscoverResult and updating
 * the paging flags from each Data. The constructor takes no club id, so setClubId must be called
 * before the first load; otherwise the request is built with a null club id.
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

public class ClubActivityCenterRequest extends PageLoader {
    private String clubId;

    public ClubActivityCenterRequest(PageLoadView iPageView) {
        super(iPageView);
    }

    /**
     * Read each time createObservable runs, so a new id applies from the next page request onward.
     */
    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    @Override
    public void handleData(Object result) {
        // Results of other types leave both flags as they were.
        if (result instanceof DiscoverResult.Data) {
            showEmpty = "1".equals(((DiscoverResult.Data) result).has_more);
            hasMore = ListUtils.isListEmpty(((DiscoverResult.Data) result).list);
        }
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getClubActivityCenter")
                .setType(new TypeToken<DiscoverResult>() {
                }.getType())
                .addIntParam("pn", pageNum)
                .addParam("club_id", clubId)
                .build());
    }
}
