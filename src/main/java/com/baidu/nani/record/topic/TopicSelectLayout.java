/*
 * Builds a hidden panel holding a paged topic list and fills it with search results for the
 * current keyword. setKeyword starts a search through TopicSearchController, which calls back into
 * showTopicList; only a result whose keyWord equals the latest keyword is shown, so replies to
 * earlier keywords are dropped. When no topic's name matches the keyword exactly, a create row
 * with id "-1" is put first, which TopicListAdapter renders with a create button.
 */
package com.baidu.nani.record.topic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

import java.util.List;

public class TopicSelectLayout implements TopicSelectView {

    private Context context;
    private TopicSearchController presenter;
    private PageRecycleListView listView;
    private TopicListAdapter adapter;
    private String keyword;
    private LinearLayout container;
    private String clubId;

    public TopicSelectLayout(Context context, String clubId) {
        this.context = context;
        this.clubId = clubId;
        initView();
    }

    private void initView() {
        listView = new PageRecycleListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // Load-more, the loading header and the empty view are all off, so the list shows one
        // result set at a time.
        listView.setEnableLoadMore(false);
        listView.setLoadingHeaderEnable(false);
        listView.setNeedEmptyView(false);
        presenter = new TopicSearchController(listView, this);
        adapter = new TopicListAdapter(context, clubId);
        listView.setAdapter(adapter);

        container = new LinearLayout(context);
        container.setBackgroundColor(context.getResources().getColor(R.color.bg_a));
        // Clickable so that taps on the panel's empty area are consumed instead of reaching views
        // underneath.
        container.setClickable(true);
        container.addView(listView);
        // Starts hidden; the first accepted result makes it visible.
        container.setVisibility(View.GONE);
    }

    public View getView() {
        return container;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        presenter.searchTopics(this.keyword);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    public void showTopicList(TopicListResult.Data topicResult, boolean isFirstPage) {
        if (topicResult != null && topicResult.keyWord != null && topicResult.keyWord.equals(keyword)) {

            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

            if (topicResult.list != null) {
                if (!hasTopicNamed(this.keyword, topicResult.list)) {
                    TopicListResult.TopicData createTopic = new TopicListResult.TopicData();
                    createTopic.id = "-1";
                    createTopic.name = keyword;
                    createTopic.description = context.getResources().getString(R.string.topic_create_no_topic);
                    // The inserted row goes at index 0 so it comes first, and the list is then
                    // scrolled back to the top.
                    topicResult.list.add(0, createTopic);
                }

                adapter.setSearchWord(keyword);
                adapter.setTopics(topicResult.list);
                listView.getLayoutManager().scrollToPosition(0);
            }
        }
    }

    /**
     * 判断话题库中是否含有完全匹配的话题
     */
    private boolean hasTopicNamed(String keyWord, List<TopicListResult.TopicData> list) {
        boolean has = false;
        // An empty or null keyword counts as no match, so showTopicList then adds a create row.
        if (StringUtils2.isEmpty(keyWord) || list == null) {
            return false;
        }
        for (TopicListResult.TopicData item : list) {
            if (keyWord.equals(item.name)) {
                has = true;
                break;
            }
        }
        return has;
    }

    @Override
    public void showError(boolean isFirstPage, String errorCode, String errMsg) {

    }

    public void release() {
        presenter.release();
    }
}
