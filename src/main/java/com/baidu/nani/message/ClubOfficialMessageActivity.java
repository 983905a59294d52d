/*
 * Shows the paged list of official club messages. For users allowed to audit applications, it also
 * shows a header row with the pending application count that leads to the application list.
 * ClubPresenter loads pages into onResult, which flags rows newer than the cached newest id and
 * fills the adapter. On the first page it also adds or removes the header and posts the pending
 * count as the club unread number. Deleting a row goes through onItemDelete, which converts the
 * list position into an adapter index and asks the presenter to delete the message.
 */
package com.baidu.nani.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.community.data.ClubMessageData;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.message.adapter.ClubMessageAdapter;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.callback.OfficialMessageCallback;
import com.baidu.nani.message.presenter.ClubPresenter;

public class ClubOfficialMessageActivity extends BaseActivity implements PageLoadListener, OfficialMessageCallback<ClubMessageData>, OnItemDeleteListener {
    /**
     * Inflated on first use by updateApplyNum and reused after that; it stays null until a first
     * page arrives with audit permission.
     */
    private View headerView;
    /**
     * Badge text view inside headerView that shows the pending application count.
     */
    private TextView applyNumView;
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.club_msg_list)
    PageRecycleListView mListView;
    private ClubMessageAdapter adapter;
    private ClubPresenter presenter;
    private int selectedPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_club_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        this.presenter = new ClubPresenter(this.mListView);
        this.presenter.bindView(this);
        this.presenter.loadData();
    }

    private void initViews() {
        this.mCenterTextView.setVisibility(View.VISIBLE);
        this.mCenterTextView.setText(R.string.club_official_title);
        this.mListView.setLayoutManager(new LinearLayoutManager(this));
        this.mListView.setLoadingHeaderEnable(true);
        this.mListView.resetState();
        this.mListView.setEnableLoadMore(true);
        this.mListView.setNeedEmptyView(true);
        this.mListView.setEmptyText(R.string.empty_msg);
        this.mListView.addLoadListener(this);
        com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration divider = new com.baidu.nani.corelib.widget.recyclerview
                .DividerItemDecoration(this, 1, 1, ResourceUtil.getColorById(R.color.bg_c, this));
        divider.setDrawLastItem(false);
        this.mListView.getRecyclerView().addItemDecoration(divider);
        this.adapter = new ClubMessageAdapter(null, this, null);
        this.mListView.setAdapter(this.adapter);
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onResult(ClubMessageData data, boolean isFirstPage) {
        // A null page or null list changes nothing. An empty but non-null first page still
        // replaces the items and updates the header.
        if (this.adapter != null && data != null && data.msg_list != null) {
            // The fallback is 0. For example, with a stored id of 50, a row with msg_id 51 is
            // flagged new and a row with msg_id 50 is not.
            long newId = ParseUtils.parseLongOrDefault(MessageIdCache.getMsgId("newest_club_offical_msg_id"), 0);
            // Messages newer than the last stored id are marked as new
            for (ClubMessage item : data.msg_list) {
                if (ParseUtils.parseLongOrDefault(item.msg_id, 0) <= newId) {
                    item.isRefresh = false;
                } else {
                    item.isRefresh = true;
                }
            }
            if (isFirstPage) {
                this.adapter.setItems(data.msg_list);
                // Only users with audit permission see the pending apply header
                if (data.hasAuditPerm()) {
                    // The same application count drives both the header badge and the unread
                    // number posted to other screens.
                    updateApplyNum(data.club_apply_num);
                    postUnreadCount(data.club_apply_num);
                } else {
                    this.mListView.removeHeaderView(this.headerView);
                    // Without permission the header is removed and the unread count posted is 0.
                    postUnreadCount("0");
                }
                // The empty view is wanted only when no header is shown, since with audit
                // permission the header row stays in the list.
                this.mListView.setNeedEmptyView(!data.hasAuditPerm());
            } else {
                this.adapter.addItems(data.msg_list);
            }
            // Fewer than 8 rows in the whole list hides the loading footer.
            if (this.adapter.getItemCount() < 8) {
                hideFooter();
            }
        }
    }

    private void hideFooter() {
        if (this.adapter != null && this.mListView != null) {
            this.mListView.setLoadingFooterVisible(View.INVISIBLE);
        }
    }

    /**
     * Inflates and attaches the header only once, then updates the badge on every call. The badge
     * text is set to applyNum and shown only when it parses to more than 0, so "3" shows the badge
     * and "0" hides it.
     */
    private void updateApplyNum(String applyNum) {
        if (this.headerView == null) {
            this.headerView = LayoutInflater.from(this).inflate(R.layout.header_club_msg, this.mListView, false);
            this.applyNumView = (TextView) this.headerView.findViewById(R.id.apply_num_tv);
            this.mListView.addHeaderView(this.headerView);
            this.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hides the badge, opens the application list route and reports a stats
                    // event.
                    ClubOfficialMessageActivity.this.applyNumView.setVisibility(View.GONE);
                    UriRouter.open(ClubOfficialMessageActivity.this, "com.baidu.nani://message_club_apply");
                    StatsReporter.report("c13235");
                }
            });
        }
        this.applyNumView.setText(String.valueOf(applyNum));
        this.applyNumView.setVisibility(ParseUtils.parseIntOrDefault(applyNum, 0) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses the count with 0 as the fallback and posts it under ACTION_UPDATE_CLUB_MSG_NUM with
     * the key club_msg_num.
     */
    private void postUnreadCount(String applyNum) {
        Envelope envelope = Envelope.obtain(ActionCode.ACTION_UPDATE_CLUB_MSG_NUM);
        envelope.writeObject("club_msg_num", ParseUtils.parseIntOrDefault(applyNum, 0));
        TbEvent.post(envelope);
    }

    @Override
    public void onItemDelete(int position) {
        // The header count includes the application header when it is shown, so with it present,
        // position 2 maps to adapter item 1.
        int mHeaderCount = this.mListView.getHeaderCount();
        if (this.adapter != null && this.adapter.getItem(position - mHeaderCount) != null && this.presenter != null) {
            this.selectedPosition = position - mHeaderCount;
            if (this.selectedPosition != -1) {
                // The item is sent to the presenter before removeItem shifts the following rows
                // into its index.
                this.presenter.deleteMessage((ClubMessage) this.adapter.getItem(this.selectedPosition));
                this.adapter.removeItem(this.selectedPosition);
                if (this.adapter.getItemCount() == 0) {
                    this.mListView.showEmptyView();
                } else {
                    hideFooter();
                }
            }
            this.selectedPosition = -1;
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the loading footer while the next page loads; onResult hides it again for short
        // lists.
        if (this.adapter != null && this.mListView != null) {
            this.mListView.setLoadingFooterVisible(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the stored newest id before the reload changes which rows onResult flags as
        // new.
        MessageIdCache.removeMsgId("newest_club_offical_msg_id");
    }

    @Override
    protected void onDestroy() {
        // The stored id is dropped and the presenter detached before the base class destroys the
        // activity.
        MessageIdCache.removeMsgId("newest_club_offical_msg_id");
        if (this.presenter != null) {
            this.presenter.onDetach();
        }
        super.onDestroy();
    }
}
