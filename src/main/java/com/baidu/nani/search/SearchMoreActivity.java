/*
 * Shows the full list for one section, users or clubs, for a keyword passed in by the search
 * screen's more link. initData reads the section type and keyword and creates
 * SearchDetailPresenter. initView then sets up a paged list and starts the matching search, and
 * results arrive through showUsers or showClubs. Both result callbacks give the activity's items
 * and the adapter the same list, so tap positions index items directly. Loading overlay handling
 * mirrors SearchActivity.
 */
package com.baidu.nani.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.overlay.AnimatedLoadingOverlay;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.search.data.SearchAndRecommendResponse;
import com.baidu.nani.search.data.SearchBarData;
import com.baidu.nani.search.data.SearchClubInfoData;
import com.baidu.nani.search.presenter.SearchDetailPresenter;
import com.baidu.nani.search.view.SearchListView;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreActivity extends BaseActivity implements SearchAdapter.OnItemClickListener, SearchListView {

    @BindView(R.id.listview)
    PageRecycleListView mListView;
    @BindView(R.id.txt_navi_center)
    TextView mTitleTV;
    @BindView(R.id.search_content_layout)
    RelativeLayout mSearchContentLayout;
    /**
     * 1 for users, 2 for clubs; without an intent it takes the club type.
     */
    private int searchType;
    private List items;
    /**
     * Keyword from the caller; null when the activity starts without an intent.
     */
    private String queryStr;
    private SearchDetailPresenter searchPresenter;
    private SearchAdapter adapter;
    private AnimatedLoadingOverlay loadingOverlay;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run after super.onCreate because the presenter is built with mListView.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            searchType = SearchBarData.SEARCHCLUB.searchType;
        } else {
            searchType = intent.getIntExtra("PAGE_FROM", SearchBarData.SEARCHCLUB.searchType);
            queryStr = intent.getStringExtra("queryStr");
        }
        searchPresenter = new SearchDetailPresenter(mListView, this);
        items = new ArrayList();
    }

    private void initView() {
        mTitleTV.setVisibility(View.VISIBLE);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        // Header loading ends up disabled while load-more stays on, so the list can ask for
        // further pages.
        mListView.setLoadingHeaderEnable(true);
        mListView.setLoadingHeaderEnable(false);
        mListView.setEnableLoadMore(true);
        mListView.setNeedEmptyView(true);
        mListView.setListType(-2);
        // Rows get a divider between them but none after the last one.
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, 1, ResourceUtil.getColorById(R.color.bg_c, this));
        divider.setDrawLastItem(false);
        mListView.getRecyclerView().addItemDecoration(divider);
        adapter = new SearchAdapter(this, this);
        mListView.setAdapter(adapter);
        // Any other type sets no title and starts no search.
        switch (searchType) {
            case 1:
                mTitleTV.setText(ResourceUtil.getStringById(R.string.search_user));
                searchPresenter.searchUsers(queryStr);
                break;
            case 2:
                mTitleTV.setText(ResourceUtil.getStringById(R.string.search_club));
                searchPresenter.searchClubs(queryStr);
                break;
        }
    }

    @OnClick(R.id.img_navi_left)
    public void onClick(View v) {
        finish();
    }

    @Override
    public void showUsers(boolean isFirstPage, List<SearchAndRecommendResponse> persons) {
        // Rows are replaced on every call. items and the adapter receive the same list, so
        // positions line up, and from is -1 on this screen.
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();
        items.addAll(persons);
        adapter.setData(persons, queryStr, -1);
    }

    @Override
    public void showClubs(boolean isFirstPage, List<SearchClubInfoData> clubs) {
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();
        items.addAll(clubs);
        adapter.setData(clubs, queryStr, -1);
    }

    @Override
    public void onItemClick(int position) {
        // The bounds check also filters NO_POSITION. A stats event goes out for every tap in
        // range, with obj_source 2 on the user screen and 1 otherwise, matching SearchActivity's
        // values.
        if (position >= 0 && items.size() > position) {
            Object obj = items.get(position);
            if (obj instanceof SearchAndRecommendResponse) {
                SearchAndRecommendResponse person = (SearchAndRecommendResponse) obj;
                Bundle bundle = new Bundle();
                bundle.putString("uid", person.user_id);
                bundle.putString("from", "7");
                UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
            } else if (obj instanceof SearchClubInfoData) {
                SearchClubInfoData clubInfoData = (SearchClubInfoData) obj;
                Bundle bundle = new Bundle();
                bundle.putString("club_id", clubInfoData.club_id);
                bundle.putString("PAGE_FROM", "8");
                UriRouter.open(this, "com.baidu.nani://club_detail", bundle);
            }
            StatsEvent statsEvent = new StatsEvent("c13231");
            if (searchType == 1) {
                statsEvent.addParam("obj_source", 2);
            } else {
                statsEvent.addParam("obj_source", 1);
            }
            StatsReporter.report(statsEvent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.release();
        }
    }

    @Override
    public void onViewAttached() {
        // Same loading swap as SearchActivity: the list is hidden and a lazily created overlay is
        // attached at most once.
        if (mListView != null && mListView.getLayoutManager() != null) {
            mListView.getLayoutManager().scrollToPosition(0);
            mListView.setVisibility(View.GONE);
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
        mListView.setVisibility(View.VISIBLE);
        if (loadingOverlay != null) {
            loadingOverlay.detach(mSearchContentLayout);
        }
    }
}
