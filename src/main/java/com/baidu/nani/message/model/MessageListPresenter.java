/*
 * Pages through one message list, with the endpoint, cursor parameter name, result type and
 * parsing all supplied by a ListDataSource. createObservable builds the request from the cursor in
 * lastMsgId. handleData passes each response to the source's parseResult and stores the returned
 * lastMsgId for the next page. loadCache does nothing, so data comes only from these requests.
 */
package com.baidu.nani.message.model;

import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

import io.reactivex.Observable;

/**
 * 消息列表的Presenter
 */
public class MessageListPresenter<T> extends PageLoader {

    /**
     * Cursor for the next page, taken from the last item of the previous response; it becomes null
     * after an empty page.
     */
    protected String lastMsgId = "";

    /**
     * 列表数据的源，消息列表的URL/类型/消息游标KEY各不相同
     */
    protected ListDataSource<T> dataSource;

    public MessageListPresenter(PageLoadView iPageView, ListDataSource listModelProxy) {
        super(iPageView);
        dataSource = listModelProxy;
    }

    @Override
    protected void loadCache() {

    }

    @Override
    public void handleData(Object data) {
        if (dataSource != null) {
            // Unchecked cast: the response payload must match the source's type parameter,
            // otherwise the call into parseResult throws ClassCastException.
            ListDataSource.ParseResult result = dataSource.parseResult((T) data, isFirstPage());
            if (isFirstPage()) {
                showEmpty |= result.hasData;
            } else {
                showEmpty = result.hasData;
            }
            hasMore = result.isEmpty;
            lastMsgId = result.lastMsgId;
        } else {
            hasMore = isFirstPage();
            showEmpty = false;
        }
    }

    @Override
    protected Observable createObservable() {
        String lastId;
        if (dataSource == null) {
            return null;
        }

        // The first page asks from "0" with pull_flag "1"; later pages continue from lastMsgId
        // with pull_flag "2".
        if (isFirstPage()) {
            lastId = "0";
        } else {
            lastId = lastMsgId;
        }

        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl(dataSource.getUrl())
                .addParam(dataSource.getCursorKey(), lastId)
                .addParam("pull_flag", isFirstPage() ? "1" : "2")
                .setType(dataSource.getResultType());

        // Club official message requests also carry the newest club apply id that
        // ClubApplyListSource cached on its first page.
        if (dataSource instanceof ClubOfficialMsgSource) {
            String id = MessageIdCache.loadMsgId("newest_club_apply_msg_id");
            builder.addParam("newest_club_apply_msg_id", id);
        }
        RequestParams requestParams = builder.build();

        return NetManager.getInstance().getEntity(requestParams);
    }
}
