/*
 * Shows the paged list of club join requests and lets the user approve one, reject one with a
 * typed reason, delete one or open the requester's profile. A presenter built on the list view
 * loads pages and hands them to onResult. Row taps come back through the listener interfaces this
 * activity implements and are forwarded to the presenter. A rejection takes two steps: onDelete
 * remembers the row in pendingPosition and opens the reject panel, and onSendClick later reads
 * that position to send the typed text. The newest seen message id in MessageIdCache decides which
 * rows are flagged new; it is cleared on refresh and on destroy.
 */
package com.baidu.nani.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.community.data.ClubMessageData;
import com.baidu.nani.community.detail.SendClubMessageView;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.KeyboardUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.VisibilityListener;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.message.adapter.ClubApplyAdapter;
import com.baidu.nani.message.listener.OnDeleteListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.listener.OnLikeListener;
import com.baidu.nani.message.callback.ClubMessageCallbacks;

public class ClubApplyMessageActivity extends BaseActivity implements SendClubMessageView.SendClubMessageListener, VisibilityListener,
        PageLoadListener, ClubMessageCallbacks.ClubMessageListener, OnLikeListener, OnDeleteListener,
        OnItemDeleteListener, OnItemRefreshListener {
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.club_msg_list)
    PageRecycleListView mListView;
    @BindView(R.id.reject_message_view)
    SendClubMessageView mSendClubMessageView;
    /**
     * Value returned by KeyboardUtils.adjustLayoutForKeyboard on the last layout pass; it is
     * handed back in on the next pass.
     */
    private int keyboardOffset;
    private android.widget.FrameLayout.LayoutParams contentLayoutParams;
    private View contentView;
    private ClubApplyAdapter adapter;
    private com.baidu.nani.message.presenter.ClubApplyPresenter presenter;
    /**
     * Adapter index of the row being deleted; it is set only inside onItemDelete and reset to -1
     * before that method returns.
     */
    private int selectedPosition = -1;
    /**
     * Row whose request the reject panel will refuse. onDelete writes it and sendReply reads it,
     * and it stays -1 until a row is chosen.
     */
    private int pendingPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_club_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The presenter is created after initViews, so mListView already has its adapter and load
        // listener when loadData is called.
        this.presenter = new com.baidu.nani.message.presenter.ClubApplyPresenter(this.mListView);
        this.presenter.bindView(this);
        this.presenter.loadData();
    }

    private void initViews() {
        this.mCenterTextView.setVisibility(View.VISIBLE);
        this.mCenterTextView.setText(R.string.club_apply);
        this.mListView.setLayoutManager(new LinearLayoutManager(this));
        this.mListView.setLoadingHeaderEnable(true);
        this.mListView.resetState();
        this.mListView.setEnableLoadMore(true);
        this.mListView.setNeedEmptyView(true);
        this.mListView.setEmptyText(R.string.empty_msg);
        this.mListView.addLoadListener(this);
        // Any scroll state change, including the start of a drag, closes the reject panel and its
        // keyboard, so the panel does not stay open while the rows move.
        this.mListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ClubApplyMessageActivity.this.setSendViewVisible(false);
                ClubApplyMessageActivity.this.mSendClubMessageView.hideKeyboard();
            }
        });
        com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration divider = new com.baidu.nani.corelib.widget.recyclerview
                .DividerItemDecoration(this, 1, 1, ResourceUtil.getColorById(R.color.bg_c, this));
        divider.setDrawLastItem(false);
        this.mListView.getRecyclerView().addItemDecoration(divider);
        this.adapter = new ClubApplyAdapter(this, this, null, this, this);
        this.mListView.setAdapter(this.adapter);
        // Posts an unread club count of 0 as soon as the list is set up, using the event envelope
        // built in sendUnreadCount.
        sendUnreadCount(0);
        this.mSendClubMessageView.setSendClubMessageClickListener(this);
        this.mSendClubMessageView.setTitleText(R.string.club_reject_title);
        this.mSendClubMessageView.setHint(R.string.club_reject_content_hint);
        setupKeyboardListener();
    }

    // Re-lays out the content view whenever the soft keyboard changes the visible area
    private void setupKeyboardListener() {
        // The content view is the first child of the window's android.R.id.content frame. Its
        // layout params are kept so the keyboard helper can change them on each pass.
        this.contentView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        this.contentLayoutParams = (android.widget.FrameLayout.LayoutParams) this.contentView.getLayoutParams();
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // keyboardOffset is both passed in and overwritten by the return value, so each
                // layout pass starts from the offset produced by the previous one.
                ClubApplyMessageActivity.this.keyboardOffset = KeyboardUtils.adjustLayoutForKeyboard(ClubApplyMessageActivity.this, ClubApplyMessageActivity.this, ClubApplyMessageActivity.this.contentView, ClubApplyMessageActivity.this.keyboardOffset, ClubApplyMessageActivity.this.contentLayoutParams);
            }
        });
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onResult(ClubMessageData data, boolean isFirstPage) {
        // Null data or an empty list leaves the current items untouched, except that an empty
        // first page clears them.
        if (this.adapter != null && data != null && !ListUtils.isListEmpty(data.msg_list)) {
            // The stored newest id is parsed with 0 as the fallback. For example, with a stored id
            // of 120, a row with msg_id 125 is flagged new and one with 118 is not.
            long newId = ParseUtils.parseLongOrDefault(MessageIdCache.getMsgId("newest_club_apply_msg_id"), 0);
            // Messages newer than the last stored id are marked as new
            for (ClubMessage item : data.msg_list) {
                if (ParseUtils.parseLongOrDefault(item.msg_id, 0) <= newId) {
                    item.isRefresh = false;
                } else {
                    item.isRefresh = true;
                }
            }
            // The first page replaces the adapter's contents; later pages are appended.
            if (isFirstPage) {
                this.adapter.setItems(data.msg_list);
            } else {
                this.adapter.addItems(data.msg_list);
            }
            // The check uses the whole list, not just this page: fewer than 8 rows in total, such
            // as a first page of 5, hides the loading footer.
            if (this.adapter.getItemCount() < 8) {
                hideFooter();
            }
        } else if (this.adapter != null && isFirstPage) {
            // Rows are removed one at a time from index 0 until the adapter is empty, and then the
            // list shows its empty text.
            while (this.adapter.getItemCount() > 0) {
                this.adapter.removeItem(0);
            }
            this.mListView.showEmptyView();
        }
    }

    /**
     * Sets the footer INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void hideFooter() {
        if (this.adapter != null && this.mListView != null) {
            this.mListView.setLoadingFooterVisible(View.INVISIBLE);
        }
    }

    /**
     * Posts the count on TbEvent under ACTION_UPDATE_CLUB_MSG_NUM, storing the number under the
     * key club_msg_num.
     */
    private void sendUnreadCount(int unreadCount) {
        Envelope envelope = Envelope.obtain(ActionCode.ACTION_UPDATE_CLUB_MSG_NUM);
        envelope.writeObject("club_msg_num", unreadCount);
        TbEvent.post(envelope);
    }

    @Override
    public void onItemDelete(int position) {
        // position includes the list's header rows, so they are subtracted to get the adapter
        // index; with one header, position 3 maps to adapter item 2.
        int mHeaderCount = this.mListView.getHeaderCount();
        if (this.adapter != null && this.adapter.getItem(position - mHeaderCount) != null && this.presenter != null) {
            this.selectedPosition = position - mHeaderCount;
            if (this.selectedPosition != -1) {
                // The item is read and sent to the presenter before removeItem, because after
                // removal the same index points at the next row.
                this.presenter.deleteMessage((ClubMessage) this.adapter.getItem(this.selectedPosition));
                this.adapter.removeItem(this.selectedPosition);
                // An emptied list switches to the empty view; otherwise only the footer is hidden.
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
    public void onItemRefresh(int pos) {
        // Opens the user center for the request's op_uid. Unlike onItemDelete, pos is used
        // directly as the adapter index.
        if (this.adapter != null && this.adapter.getItem(pos) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", ((ClubMessage) this.adapter.getItem(pos)).op_uid);
            UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
        }
    }

    @Override
    public void onClick(int pos) {
        // Approval needs both apply_id and club_id to be non-empty. The row's new flag is cleared
        // before the presenter sends the approval.
        if (this.presenter != null && this.adapter != null && this.adapter.getItem(pos) != null && !(TextUtils.isEmpty(((ClubMessage) this.adapter.getItem(pos)).apply_id) || TextUtils.isEmpty(((ClubMessage) this.adapter.getItem(pos)).club_id))) {
            ClubMessage item = (ClubMessage) this.adapter.getItem(pos);
            item.isRefresh = false;
            this.presenter.agreeApply(item.apply_id, item.club_id);
        }
    }

    @Override
    public void onDelete(int pos) {
        // Uses the same guard as onClick, but sends nothing yet: it clears the new flag, remembers
        // the row and opens an emptied reject panel for the reason text.
        if (this.presenter != null && this.adapter != null && this.adapter.getItem(pos) != null && !(TextUtils.isEmpty(((ClubMessage) this.adapter.getItem(pos)).apply_id) || TextUtils.isEmpty(((ClubMessage) this.adapter.getItem(pos)).club_id))) {
            ((ClubMessage) this.adapter.getItem(pos)).isRefresh = false;
            this.pendingPosition = pos;
            this.mSendClubMessageView.clearText();
            setSendViewVisible(true);
        }
    }

    /**
     * Second step of a rejection. The row stored by onDelete supplies apply_id and club_id, and
     * the panel's current text is sent as the reason.
     */
    private void sendReply() {
        ClubMessage item = (ClubMessage) this.adapter.getItem(this.pendingPosition);
        if (item != null) {
            this.presenter.rejectApply(item.apply_id, item.club_id, this.mSendClubMessageView.getEditText());
        }
    }

    /**
     * Presenter callback; the adapter finds the row by applyId and applies the new status.
     */
    @Override
    public void onStatusChanged(String applyId, String status) {
        this.adapter.updateApplyStatus(applyId, status);
    }

    @Override
    public void onAgreeFailed() {
        ToastUtil.showShortToast(this, R.string.club_agree_fail);
    }

    @Override
    public void onRejectFailed() {
        ToastUtil.showShortToast(this, R.string.club_reject_fail);
    }

    /**
     * Hides the keyboard and the panel first, then sends the rejection using the text still held
     * in the panel's edit field.
     */
    @Override
    public void onSendClick() {
        this.mSendClubMessageView.hideKeyboard();
        setSendViewVisible(false);
        sendReply();
    }

    /**
     * Nothing is done when the keyboard appears, because the panel is opened by onDelete.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        // Hides the reject panel whenever the keyboard goes away.
        setSendViewVisible(false);
    }

    /**
     * Showing asks the panel to raise the keyboard before making the panel visible. Hiding only
     * sets it GONE, so callers that also need the keyboard closed call hideKeyboard themselves.
     */
    private void setSendViewVisible(boolean visible) {
        if (this.mSendClubMessageView != null) {
            if (visible) {
                this.mSendClubMessageView.showKeyboard();
                this.mSendClubMessageView.setVisibility(View.VISIBLE);
                return;
            }
            this.mSendClubMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading footer while the next page is fetched; onResult hides it again when the
     * list has fewer than 8 rows.
     */
    @Override
    public void onLoadMore() {
        if (this.adapter != null && this.mListView != null) {
            this.mListView.setLoadingFooterVisible(View.VISIBLE);
        }
    }

    /**
     * Dropping the stored newest id before the reload changes the threshold onResult uses to flag
     * rows as new.
     */
    @Override
    public void onRefresh() {
        MessageIdCache.removeMsgId("newest_club_apply_msg_id");
    }

    @Override
    protected void onDestroy() {
        // The stored id is dropped and the presenter detached before the base class tears the
        // activity down.
        MessageIdCache.removeMsgId("newest_club_apply_msg_id");
        if (this.presenter != null) {
            this.presenter.onDetach();
        }
        super.onDestroy();
    }
}
