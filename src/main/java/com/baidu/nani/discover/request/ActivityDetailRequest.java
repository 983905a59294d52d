/*
 * Pages through the videos of one activity. createObservable chooses between two endpoints
 * depending on the club id, and both parse into DiscoverActivityResult; handleData then sets the
 * paging flags from each parsed Data. The setters affect the next request, because fields are read
 * when the request is built.
 */
package com.baidu.nani.discover.request;

import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ActivityDetailRequest extends PageLoader {
    private String actId;
    private int tabType;
    private String clubId;
    private String clickFrom;

    public ActivityDetailRequest(PageLoadView iPageView, int tabType, String actId, String clickFrom, String clubId) {
        super(iPageView);
        this.tabType = tabType;
        this.actId = actId;
        this.clickFrom = clickFrom;
        this.clubId = clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    @Override
    public Observable createObservable() {
        RequestParams.RequestParamsBuilder builder;
        // When clubId is empty by StringUtils2, the general activity endpoint is used. Any other
        // value selects the club endpoint.
        if (StringUtils2.isEmpty(clubId)) {
            // tabType 0 maps to hot and every other value maps to new, and obj_source falls back
            // to 5 when clickFrom is empty. For example, tabType 1 with an empty clickFrom sends
            // tab_type=new and obj_source=5, along with pn and act_id.
            builder = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/nani/act/one")
                    .setType(new TypeToken<DiscoverActivityResult>() {
                    }.getType())
                    .addIntParam("pn", pageNum)
                    .addParam("act_id", actId)
                    .addParam("tab_type", tabType == 0 ? "hot" : "new")
                    .addParam("obj_source", StringUtils2.isEmpty(clickFrom) ? "5" : clickFrom);
        } else {
            // Sends the same page number, activity id and tab mapping plus club_id; clickFrom is
            // not sent on this path.
            builder = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/naniclub/getClubActDetail")
                    .setType(new TypeToken<DiscoverActivityResult>() {
                    }.getType())
                    .addIntParam("pn", pageNum)
                    .addParam("act_id", actId)
                    .addParam("club_id", clubId)
                    .addParam("tab_type", tabType == 0 ? "hot" : "new");
        }

        // The anonymous TypeToken subclass keeps the full response type, so Gson parses the reply
        // into DiscoverActivityResult.
        return NetManager.getInstance().getEntity(builder.build());
    }

    @Override
    public void handleData(Object result) {
        // Any other result type leaves both paging flags unchanged.
        if (result instanceof DiscoverActivityResult.Data) {
            showEmpty = "1".equals(((DiscoverActivityResult.Data) result).has_more);
            hasMore = ListUtils.isListEmpty(((DiscoverActivityResult.Data) result).list);
        }
    }
}
