/*
 * Supplies the request for each page of topics, either the topic home list or a keyword search,
 * chosen by searchType at request time. createObservable builds a new request on every call, and
 * handleData updates the PageLoader paging flags from the decoded TopicListResult.Data.
 */
package com.baidu.nani.record.topic;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class TopicListPager extends PageLoader
{
    public String searchKeyword;
    public int searchType = 2; //1为search翻页， 2为话题首页方式

    public TopicListPager(PageLoadView pageView)
    {
        super(pageView);
    }

    @Override
    public Observable createObservable()
    {
        // Any searchType other than 1 or 2 leaves the request null.
        RequestParams request = null;
        // Search always asks for page 1 with up to 50 results and ignores pageNum, while the home
        // list pages by pageNum and sends no rn.
        if (searchType == 1)
        {
            request = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/nani/act/getActBySearch")
                    .setType(new TypeToken<TopicListResult>()
                    {}.getType())
                    .addParam("query_string", searchKeyword)
                    .addIntParam("rn", 50)
                    .addIntParam("pn", 1)
                    .build();
        }
        else if (searchType == 2)
        {
            request = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/nani/act/getAllActivity")
                    .setType(new TypeToken<TopicListResult>()
                    {}.getType())
                    .addIntParam("pn", pageNum)
                    .build();
        }


        return NetManager.getInstance().getEntity(request);
    }

    @Override
    public void handleData(Object data)
    {
        if (data instanceof TopicListResult.Data) {
            showEmpty =  ((TopicListResult.Data) data).has_more == 1;
            hasMore = ListUtils.isListEmpty(((TopicListResult.Data) data).list);
        }
    }
}
