/*
 * Runs the search screen: it reads which entry point opened it, asks SearchPresenter for results,
 * and rebuilds a flat list of section headers, user entries and club entries that SearchAdapter
 * renders. Results come back through the SearchResultView callbacks. onViewAttached and
 * onViewDetached swap the list for a loading overlay, showResult rebuilds the rows, and showEmpty
 * or showError switch the list's placeholder. pageFrom is shared state that decides the section
 * order, the search-bar hint and the location value sent with stats. The activity keeps its own
 * items list in the same order it hands to the adapter, so adapter positions index it directly in
 * onItemClick.
 */
package com.baidu.nani.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.overlay.AnimatedLoadingOverlay;
import com.baidu.nani.corelib.widget.recyclerview.EmptyView;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.search.data.SearchAndRecommendResponse;
import com.baidu.nani.search.data.SearchBarData;
import com.baidu.nani.search.data.SearchClubInfoData;
import com.baidu.nani.search.data.SearchResult;
import com.baidu.nani.search.presenter.SearchPresenter;
import com.baidu.nani.search.view.SearchResultView;
import com.baidu.nani.widget.NaniSearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchAdapter.OnItemClickListener, SearchResultView, NaniSearchView.OnDoSearchListener {
    /**
     * Entry point, 1 or 2, with 1 used when there is no intent; it picks which section comes first
     * and is sent to the presenter as a string.
     */
    private int pageFrom;
    /**
     * Last keyword submitted from the bar, after space removal; it stays null during the initial
     * empty-keyword load, so stats sent then carry a null word.
     */
    private String keyWord;
    private final int pageSize = 6;
    @BindView(R.id.search_view)
    NaniSearchView mSearchView;
    @BindView(R.id.result_list_view)
    PageRecycleListView mResultListView;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.search_content_layout)
    RelativeLayout mSearchContentLayout;
    /**
     * Flat rows in display order: a SearchBarData header followed by that section's
     * SearchAndRecommendResponse or SearchClubInfoData entries; positions match the adapter's rows
     * after each setData.
     */
    private List items;
    private SearchAdapter adapter;
    private SearchPresenter searchPresenter;
    private AnimatedLoadingOverlay loadingOverlay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right below, so they must already be bound once super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            pageFrom = 1;
        } else {
            pageFrom = intent.getIntExtra("PAGE_FORM", 1);
        }
        items = new ArrayList();
        searchPresenter = new SearchPresenter(this);
        mSearchView.setOnSearchViewCloseListener(new NaniSearchView.OnSearchViewCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        mSearchView.setOnSearchContentClearListener(new NaniSearchView.OnSearchContentClearListener() {
            @Override
            public void onClear() {
            }
        });
        mSearchView.setOnDoSearchListener(this);
        mResultListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this, this);
        mResultListView.setAdapter(adapter);
        // No pull-to-refresh header, and the list is marked as ended so it shows an end footer
        // instead of asking for more; an empty result shows the search_empty text.
        mResultListView.setLoadingHeaderEnable(false);
        mResultListView.setNeedEmptyView(true);
        mResultListView.setNeedEndFootView(true);
        mResultListView.setIsEnd(true);
        mResultListView.setShowEmptyTip(true);
        mResultListView.setEmptyText(R.string.search_empty);
        // When offline at start, the initial request is skipped and the empty view shows a
        // no-network message; onSearch checks the network again on each submit.
        if (NetworkUtil.isNetConnected()) {
            // The first load requests results for an empty keyword.
            searchPresenter.search("", String.valueOf(pageFrom));
        } else {
            EmptyView emptyView = new EmptyView(this);
            emptyView.getEmptyText().setText(getString(R.string.no_net));
            mResultListView.setCustomEmptyView(emptyView);
        }
        // The hint follows the section order fillResults uses: users first for 1, clubs first for
        // 2; any other value keeps the layout's hint.
        switch (pageFrom) {
            case 1:
                mSearchView.setHint(R.string.search_user_or_club);
                break;
            case 2:
                mSearchView.setHint(R.string.search_club_or_user);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.setTransition(this, 0);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.setTransition(this, 0);
    }

    @Override
    public void onSearch(String query) {
        if (NetworkUtil.isNetConnected()) {
            if (!StringUtils2.isEmpty(query)) {
                String keyWord = query.trim().replace(" ", "");
                adapter.clearItems();
                this.keyWord = keyWord;
                searchPresenter.search(keyWord, String.valueOf(pageFrom));
            }
            hideNetRefreshView(getContentView());
        } else {
            ToastUtil.showShortToast(this, R.string.net_error);
        }
    }

    @Override
    public void showResult(SearchResult.Data data) {
        if (data != null) {
            // fillResults rebuilds the activity's list first, and setData then copies it into the
            // adapter, so both hold the same order.
            fillResults(pageFrom, data);
            adapter.setData(items, keyWord, pageFrom);
        }
    }

    /**
     * Builds the rows for one response. The entry point's own section comes first, and only its
     * header gets the more flag, taken from data.isHasMore(); the second header always has it off.
     * An empty section is left out, header included. Example: pageFrom 2 with 3 clubs, 2 users and
     * hasMore true gives [club header with more, 3 clubs, user header, 2 users].
     */
    private void fillResults(int pageFrom, SearchResult.Data data) {
        if (items != null) {
            items.clear();
            // adTag stays null unless the user section is present. It then becomes the first
            // user's extra, or an empty string when that is empty, and any non-null value triggers
            // the stats report below.
            String adTag = null;
            if (2 == pageFrom) {
                if (!ListUtils.isListEmpty(data.club_list)) {
                    // SEARCHCLUB and SEARCHPERSON are shared constants, so their click flag is
                    // written on every fill instead of being kept from an earlier result.
                    SearchBarData clubCardData = SearchBarData.SEARCHCLUB;
                    if (data.isHasMore()) {
                        clubCardData.setIsClick(true);
                    } else {
                        clubCardData.setIsClick(false);
                    }
                    items.add(clubCardData);
                    items.addAll(data.club_list);
                }
                if (!ListUtils.isListEmpty(data.user_list)) {
                    if (data.user_list.size() > 0) {
                        adTag = StringUtils2.isEmpty(data.user_list.get(0).extra) ? "" : data.user_list.get(0).extra;
                    }
                    SearchBarData personCardData = SearchBarData.SEARCHPERSON;
                    personCardData.setIsClick(false);
                    items.add(personCardData);
                    items.addAll(data.user_list);
                }
            } else if (1 == pageFrom) {
                if (!ListUtils.isListEmpty(data.user_list)) {
                    SearchBarData personCardData = SearchBarData.SEARCHPERSON;
                    if (data.isHasMore()) {
                        personCardData.setIsClick(true);
                    } else {
                        personCardData.setIsClick(false);
                    }
                    items.add(personCardData);
                    if (data.user_list.size() > 0) {
                        adTag = StringUtils2.isEmpty(data.user_list.get(0).extra) ? "" : data.user_list.get(0).extra;
                    }
                    items.addAll(data.user_list);
                }
                if (!ListUtils.isListEmpty(data.club_list)) {
                    SearchBarData clubCardData = SearchBarData.SEARCHCLUB;
                    clubCardData.setIsClick(false);
                    items.add(clubCardData);
                    items.addAll(data.club_list);
                }
            }
            if (adTag != null) {
                StatsEvent statsEvent = new StatsEvent("c12978");
                statsEvent.addParam("word", keyWord);
                statsEvent.addParam("search_type", 1);
                statsEvent.addParam("ab_tag", adTag);
                // obj_locate maps entry point 2 to 3 and passes 1 through unchanged.
                statsEvent.addParam("obj_locate", this.pageFrom == 2 ? 3 : this.pageFrom);
                StatsReporter.report(statsEvent);
            }
        }
    }

    @Override
    public void showError(String info) {
        // Every error shows the list's generic error view, whatever info holds.
        mResultListView.showErrorView();
    }

    @Override
    public void showEmpty() {
        // After an empty result the hint switches to the input-prompt variant for the same section
        // order.
        mResultListView.showEmptyView();
        switch (pageFrom) {
            case 1:
                mSearchView.setHint(R.string.search_input_user_or_club);
                break;
            case 2:
                mSearchView.setHint(R.string.search_input_club_or_user);
                break;
        }
    }

    @Override
    public void onViewAttached() {
        if (mResultListView != null && mResultListView.getLayoutManager() != null) {
            mResultListView.getLayoutManager().scrollToPosition(0);
            mResultListView.setVisibility(View.GONE);
            if (loadingOverlay == null) {
                loadingOverlay = new AnimatedLoadingOverlay(this);
            }
            if (!loadingOverlay.isAttached()) {
                loadingOverlay.attach(mSearchContentLayout, true);
            }
        }
    }

    @Override
    public void onViewDetached() {
        mResultListView.setVisibility(View.VISIBLE);
        if (loadingOverlay != null) {
            loadingOverlay.detach(mSearchContentLayout);
        }
    }

    @Override
    public void showLoading() {
        mResultListView.showLoadingView();
    }

    @Override
    public void onItemClick(int position) {
        if (position >= 0 && items.size() > position) {
            Object obj = items.get(position);
            if (obj instanceof SearchAndRecommendResponse) {
                SearchAndRecommendResponse person = (SearchAndRecommendResponse) obj;
                Bundle bundle = new Bundle();
                bundle.putString("uid", person.user_id);
                bundle.putString("from", "7");
                UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
                if (person.type == 0) {
                    StatsEvent statsEvent = new StatsEvent("c12974");
                    // obj_source is 2 for users and 1 for clubs, the same split SearchMoreActivity
                    // uses.
                    statsEvent.addParam("obj_source", 2);
                    statsEvent.addParam("obj_locate", pageFrom == 2 ? 3 : pageFrom);
                    StatsReporter.report(statsEvent);
                } else {
                    StatsEvent statsEvent = new StatsEvent("c12980");
                    statsEvent.addParam("word", keyWord);
                    statsEvent.addParam("search_type", 1);
                    statsEvent.addParam("ab_tag", person.extra);
                    statsEvent.addParam("obj_locate", pageFrom == 2 ? 3 : pageFrom);
                    statsEvent.addParam("obj_source", 2);
                    statsEvent.addParam("obj_id", person.nani_id);
                    statsEvent.addParam("obj_param1", person.type);
                    // index is the row position in the flat list with headers counted, so the
                    // first user under a header at position 0 reports 1.
                    statsEvent.addParam("index", position);
                    StatsReporter.report(statsEvent);
                }
            } else if (obj instanceof SearchClubInfoData) {
                SearchClubInfoData clubInfoData = (SearchClubInfoData) obj;
                Bundle bundle = new Bundle();
                bundle.putString("club_id", clubInfoData.club_id);
                bundle.putString("PAGE_FROM", "8");
                UriRouter.open(this, "com.baidu.nani://club_detail", bundle);
                if (clubInfoData.type == 0) {
                    StatsEvent statsEvent = new StatsEvent("c12974");
                    statsEvent.addParam("obj_source", 1);
                    statsEvent.addParam("obj_locate", pageFrom == 2 ? 3 : pageFrom);
                    StatsReporter.report(statsEvent);
                } else {
                    StatsEvent statsEvent = new StatsEvent("c12980");
                    statsEvent.addParam("word", keyWord);
                    statsEvent.addParam("obj_locate", pageFrom == 2 ? 3 : pageFrom);
                    statsEvent.addParam("obj_source", 1);
                    statsEvent.addParam("obj_id", clubInfoData.club_id);
                    statsEvent.addParam("index", position);
                    StatsReporter.report(statsEvent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached after the activity's own teardown; the null check covers an
        // onCreate that never reached its construction.
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.onDetach();
        }
    }
}
