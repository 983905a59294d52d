/*
 * Shows a paged list of praise entries that PraisePresenter loads and returns through onResult.
 * showPraiseList replaces or appends rows and flags each as new when its msgId is above the cached
 * "newest_zan_msg_id". A row click opens its video in the player through a cached one-item list.
 * onItemRefresh opens the user center, and a delete goes to the presenter and removes the row
 * here. onRefresh and onDestroy drop the cached id.
 */
package com.baidu.nani.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.PraiseItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.PraiseListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.message.adapter.PraiseAdapter;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.callback.DeleteMessageCallback;
import com.baidu.nani.message.presenter.PraisePresenter;

import java.util.ArrayList;

public class PraiseActivity extends BaseActivity implements
        PageLoadListener,
        DeleteMessageCallback,
        OnItemClickListener,
        OnItemDeleteListener,
        OnItemRefreshListener {

    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.praise_info_listview)
    PageRecycleListView mListView;

    private PraiseAdapter adapter;
    private PraisePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including creating the presenter and starting the first load, happens inside
        // initViews.
        initViews();
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View v) {
        finish();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_msg_praise;
    }
    private void initViews() {
        mCenterTextView.setVisibility(View.VISIBLE);
        mCenterTextView.setText(R.string.praise);

        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setLoadingHeaderEnable(true);
        // The list state is reset before load-more and the empty view are configured.
        mListView.resetState();
        mListView.setEnableLoadMore(true);
        mListView.setNeedEmptyView(true);
        mListView.setEmptyText(R.string.empty_msg);
        mListView.setListType(-4);
        mListView.addLoadListener(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1,
                1, ResourceUtil.getColorById(R.color.bg_c, this));
        // No divider is drawn below the final row.
        dividerItemDecoration.setDrawLastItem(false);
        mListView.getRecyclerView().addItemDecoration(dividerItemDecoration);

        adapter = new PraiseAdapter(this, this, this);
        mListView.setAdapter(adapter);

        // The presenter is created after the adapter is attached, because the pages it loads are
        // written into that adapter through onResult.
        presenter = new PraisePresenter(mListView);
        presenter.bindView(this);
        presenter.loadData();
    }

    @Override
    public void onResult(Object data, boolean isFirstPage) {
        // Results arrive as Object and are cast directly, so a result of another type would throw
        // ClassCastException here.
        PraiseListResult.Data bean = (PraiseListResult.Data) data;
        showPraiseList(bean, isFirstPage);
    }

    public void showPraiseList(PraiseListResult.Data data, boolean isFirstPage) {
        // A null or empty later page changes nothing, and an empty first page clears the list.
        if (data == null || ListUtils.isListEmpty(data.list)) {
            if (isFirstPage) {
                while (adapter.getItemCount() > 0) {
                    // Rows are removed one at a time from index 0 until none remain.
                    adapter.removeItem(0);
                }
                mListView.showEmptyView();
            }
                return;
        }
        // Items newer than the last read message id are marked as new
        long newestId = ParseUtils.parseLongOrDefault(MessageIdCache.getMsgId("newest_zan_msg_id"), 0L);
        for (PraiseItemData list : data.list) {
            if (ParseUtils.parseLongOrDefault(list.msgId, 0L) > newestId) {
                list.isRefresh = true;
            } else {
                list.isRefresh = false;
            }
        }
        if (isFirstPage) {
            adapter.setItems(data.list);
            // Scrolls back to the top only when the replaced list has rows.
            if(adapter.getItemCount() > 0) {
                mListView.getRecyclerView().scrollToPosition(0);
            }
        } else {
            adapter.addItems(data.list);
        }
        // Counts all rows: once the adapter holds fewer than 8, for example a first page of 3, the
        // footer is hidden.
        if(adapter.getItemCount() < 8) {
            hideLoadingFooter();
        }
    }

    @Override
    public void onItemRefresh(int pos) {
        if(adapter == null || adapter.getItem(pos) == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", ((PraiseItemData) adapter.getItem(pos)).opUid);
        // The tapped row's opUid and a fixed from value of "4" go to the user-center route.
        bundle.putString("from", "4");
        UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
    }

    @Override
    public void onItemDelete(int position) {
        if(adapter == null || adapter.getItem(position) == null || presenter == null) {
            return;
        }
        currentPosition = position;
        if(currentPosition != -1) {
            // The presenter is asked to delete the entry and the row is removed locally at once.
            // An emptied list shows the empty view; otherwise the footer is hidden.
            presenter.deletePraise((PraiseItemData) adapter.getItem(currentPosition));
            adapter.removeItem(currentPosition);
            if (adapter.getItemCount() == 0) {
                mListView.showEmptyView();
            } else {
                hideLoadingFooter();
            }
        }
        currentPosition = -1;
    }

    /**
     * Holds a position only while onItemDelete runs, and is reset to -1 afterwards.
     */
    private int currentPosition = -1;
    @Override
    public void onItemClick(int position, View view) {
        // Nothing happens unless the row exists and carries video info.
        if (adapter == null || adapter.getItem(position) == null || ((PraiseItemData) adapter.getItem(position)).videoInfo == null) {
            return;
        }
        VideoItemData videoInfo = ((PraiseItemData) adapter.getItem(position)).videoInfo;
        // The row's post is copied onto its video item, so the player receives both.
        videoInfo.post = ((PraiseItemData) adapter.getItem(position)).post;
        if (videoInfo != null) {
            // Preloading of the video url starts before the player route opens.
            PreloadManager.getInstance().preloadUrl(videoInfo.video_url);
        }
        Rect rect = new Rect();
        // The tapped view's on-screen rectangle goes into the bundle as the video source bounds.
        view.getGlobalVisibleRect(rect);

        ArrayList<VideoItemData> videoItemDatas = new ArrayList<>();
        videoItemDatas.add(videoInfo);
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", 0);
        bundle.putParcelable("video_source_bounds", rect);
        // The one-item list is stored in HomeCacheManager and only the returned key travels in the
        // bundle; video_index 0 selects that single item.
        String cacheKey = HomeCacheManager.putCache(videoItemDatas);
        bundle.putString("video_key", cacheKey);
        bundle.putString("page_from", "PLAY_LOAD_FROM_PRAISE_LIST");
        UriRouter.open(this, "com.baidu.nani://video", bundle);
    }

    @Override
    protected void onDestroy() {
        // Drops the cached id that showPraiseList compares msgIds against, then detaches the
        // presenter before the base teardown.
        MessageIdCache.removeMsgId("newest_zan_msg_id");
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        if(adapter == null || mListView == null) {
            return;
        }
        // Shows the footer while the next page loads; hideLoadingFooter hides it again.
        mListView.setLoadingFooterVisible(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A refresh drops the cached newest praise id used for the new-item flags.
        MessageIdCache.removeMsgId("newest_zan_msg_id");
    }

    private void hideLoadingFooter() {
        if(adapter == null || mListView == null) {
            return;
        }
        // INVISIBLE hides the footer but keeps its space in the layout.
        mListView.setLoadingFooterVisible(View.INVISIBLE);
    }
}
