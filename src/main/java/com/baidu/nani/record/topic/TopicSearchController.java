/*
 * Connects TopicListPager to a TopicSelectView: loadTopics and searchTopics set the pager's mode,
 * attach a listener that forwards pages and errors to the view, and start loading. Both share one
 * pager, so the mode and listener from the latest call apply to every page that follows, and
 * release destroys that pager.
 */
package com.baidu.nani.record.topic;

import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

public class TopicSearchController {

    private TopicSelectView callBack;
    private TopicListPager pager;

    public TopicSearchController(PageLoadView mPageView, TopicSelectView iTopicSelectView) {
        this.callBack = iTopicSelectView;
        pager = new TopicListPager(mPageView);
    }

    /**
     * 加载话题首页数据
     */
    public void loadTopics() {
        pager.searchType = 2;
        // A fresh listener replaces any earlier one; null data is dropped, and a null view drops
        // both results and errors.
        pager.setListener(new ListCallback<TopicListResult.Data>() {
            @Override
            public void onResult(boolean isFirstPage, TopicListResult.Data data) {
                if (data != null && callBack != null) {
                    callBack.showTopicList(data, isFirstPage);
                }
            }

            @Override
            public void onError(boolean isFirstPage, String errorCode, String errMsg) {
                if (callBack != null) {
                    callBack.showError(isFirstPage, errorCode, errMsg);
                }
            }
        }).onStart();
    }

    /**
     * 根据关键字搜索话题
     *
     * @param keyword
     */
    public void searchTopics(String keyword) {
        pager.searchType = 1;
        // The keyword is stored before onStart so that the first request of this search already
        // carries it.
        pager.searchKeyword = keyword;
        pager.setListener(new ListCallback<TopicListResult.Data>() {
            @Override
            public void onResult(boolean isFirstPage, TopicListResult.Data data) {
                if (data != null && callBack != null) {
                    callBack.showTopicList(data, isFirstPage);
                }
            }

            @Override
            public void onError(boolean isFirstPage, String errorCode, String errMsg) {
                if (callBack != null) {
                    callBack.showError(isFirstPage, errorCode, errMsg);
                }
            }
        }).onStart();
    }

    public void release() {
        if (pager != null) {
            pager.destroy();
        }
    }
}
