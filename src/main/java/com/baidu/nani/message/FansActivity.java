/*
 * Shows a paged list of fan entries that FansPresenter loads and returns through onResult.
 * showFansList replaces or appends rows and flags each one as new when its msgId is above the
 * cached "newest_fans_msg_id". Adapter taps come back through this activity: a row's user opens
 * the user center, a delete goes to the presenter and removes the row here, and a follow goes to
 * the presenter and is then broadcast as ACTION_SYNC_FOLLOW_STATUS. The followChanged flag links
 * onFollow to the event receiver. onRefresh and onDestroy both drop the cached id.
 */
package com.baidu.nani.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.FansItemData;
import com.baidu.nani.corelib.entity.result.FansListResult;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.message.adapter.FansAdapter;
import com.baidu.nani.message.listener.OnFollowListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.callback.PraiseMessageCallback;
import com.baidu.nani.message.presenter.FansPresenter;

public class FansActivity extends BaseActivity
        implements PageLoadListener, PraiseMessageCallback, OnFollowListener, OnItemDeleteListener, OnItemRefreshListener {
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.fans_list)
    PageRecycleListView mListView;

    private FansAdapter adapter;
    private FansPresenter presenter;
    /**
     * Set by onFollow just before it posts a sync event, and cleared by the next
     * onSyncFollowInfoEvent call, which then returns without touching the adapter.
     */
    private boolean followChanged;
    @Override
    protected boolean isEventBusEnabled() {
        // Turns on event handling in the base activity, which the @Receiver method below depends
        // on.
        return true;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_msg_fans;
    }
    @OnClick(R.id.img_navi_left)
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up first because the presenter is handed mListView. The presenter is bound
        // to this activity before loadData, so onResult has a receiver.
        initViews();
        presenter = new FansPresenter(mListView, this);
        presenter.bindView(this);
        presenter.loadData();
    }

    private void initViews() {
        mCenterTextView.setVisibility(View.VISIBLE);
        mCenterTextView.setText(R.string.fans);

        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setLoadingHeaderEnable(true);
        mListView.setEnableLoadMore(true);
        mListView.setNeedEmptyView(true);
        mListView.setEmptyText(R.string.empty_msg);
        // The list calls this activity's onLoadMore and onRefresh.
        mListView.addLoadListener(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1,
                1, ResourceUtil.getColorById(R.color.bg_c, this));
        // No divider is drawn below the final row.
        dividerItemDecoration.setDrawLastItem(false);
        mListView.getRecyclerView().addItemDecoration(dividerItemDecoration);

        // The adapter reports follow, delete and item-refresh taps back through this activity's
        // listener methods.
        adapter = new FansAdapter(this, this, null, this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResult(Object data, boolean isFirstPage) {
        // Results arrive as Object and are cast directly, so a result of another type would throw
        // ClassCastException here.
        FansListResult.Data bean = (FansListResult.Data) data;
        showFansList(bean, isFirstPage);
    }

    public void showFansList(FansListResult.Data data, boolean isFirstPage) {
        // A null or empty later page changes nothing, and an empty first page clears the list.
        if(data == null || ListUtils.isListEmpty(data.list)) {
            if (isFirstPage) {
                // Rows are removed one at a time from index 0 until the adapter is empty.
                while (adapter.getItemCount() > 0) {
                    adapter.removeItem(0);
                }
                mListView.showEmptyView();
            }
            return;
        }
        // Items newer than the last read message id are marked as new
        long newestId = ParseUtils.parseLongOrDefault(MessageIdCache.getMsgId("newest_fans_msg_id"), 0L);
        for (FansItemData list : data.list) {
            if (ParseUtils.parseLongOrDefault(list.msgId, 0L) > newestId) {
                list.isRefresh = true;
            } else {
                list.isRefresh = false;
            }
        }
        if (isFirstPage) {
            adapter.setItems(data.list);
            // Scrolls back to the top only when the replaced list has rows.
            if (adapter.getItemCount() > 0) {
                mListView.getRecyclerView().scrollToPosition(0);
            }
        } else {
            adapter.addItems(data.list);
        }
        // Counts all rows, not just this page: with fewer than 8 in total, for example a first
        // page of 5, the loading footer is hidden.
        if(adapter.getItemCount() < 8) {
            hideLoadingFooter();
        }

    }

    @Override
    public void onItemRefresh(int pos) {
        if (adapter == null || adapter.getItem(pos) == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", ((FansItemData) adapter.getItem(pos)).opUid);
        // The tapped row's opUid and a fixed from value of "3" go to the user-center route.
        bundle.putString("from", "3");
        UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
    }

    /**
     * Holds a position only while onItemDelete runs, and is reset to -1 afterwards.
     */
    private int currentPosition = -1;
    @Override
    public void onItemDelete(int position) {
        if(adapter == null || adapter.getItem(position) == null || presenter == null) {
            return;
        }
        currentPosition = position;
        if(currentPosition != -1) {
            // The presenter is asked to delete the entry and the row is removed locally at once,
            // without waiting for a result. An emptied list shows the empty view; otherwise the
            // footer is hidden.
            presenter.deleteFan((FansItemData) adapter.getItem(currentPosition));
            adapter.removeItem(currentPosition);
            if (adapter.getItemCount() == 0) {
                mListView.showEmptyView();
            } else {
                hideLoadingFooter();
            }
        }
        currentPosition = -1;
    }

    @Override
    protected void onDestroy() {
        // Drops the cached id that showFansList compares msgIds against, then detaches the
        // presenter before the base teardown.
        MessageIdCache.removeMsgId("newest_fans_msg_id");
        if(presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onFollow(int pos) {
        if(adapter == null || adapter.getItem(pos) == null || presenter == null) {
            return;
        }
        FansItemData item = (FansItemData) adapter.getItem(pos);
        // The presenter acts on the item and the row is redrawn. followStatus is then read from
        // the same item for the broadcast, so it carries whatever state onFollowClick left there.
        presenter.onFollowClick(item);
        adapter.notifyItemChanged(pos);
        // Set before posting, so the receiver skips the next sync event it gets.
        followChanged = true;
        Envelope envelope = Envelope.obtain(ActionCode.ACTION_SYNC_FOLLOW_STATUS);
        envelope.writeObject("follow_status_change_uid", item.opUid);
        envelope.writeObject("follow_status_change_state", item.followStatus);
        TbEvent.post(envelope);
    }

    @Receiver(action = ActionCode.ACTION_SYNC_FOLLOW_STATUS, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSyncFollowInfoEvent(Envelope envelope) {
        // The event posted by this activity itself is skipped once
        if (followChanged) {
            followChanged = false;
            return;
        }
        if (envelope != null
                && adapter != null
                && envelope.readObject("follow_status_change_uid") instanceof String
                && envelope.readObject("follow_status_change_state") instanceof String) {
            String uid = (String) envelope.readObject("follow_status_change_uid");
            String isFollow = (String) envelope.readObject("follow_status_change_state");
            adapter.updateFollowStatus(uid, isFollow);
        }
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
        // A refresh drops the cached newest fans id used for the new-item flags.
        MessageIdCache.removeMsgId("newest_fans_msg_id");
    }

    private void hideLoadingFooter() {
        if(adapter == null || mListView == null) {
            return;
        }
        // INVISIBLE hides the footer but keeps its space in the layout.
        mListView.setLoadingFooterVisible(View.INVISIBLE);
    }
}
