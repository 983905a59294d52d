/*
 * Runs the message tab: a paged list topped by a header row of four count badges (fans, replies,
 * praise, community) above the message items. initView builds the header, binds a MessagePresenter
 * to the list and starts the first load. The presenter answers through onResult, which passes each
 * page to bindData. bindData drops duplicate ids, flags items newer than the cached newest
 * official message id, and then replaces or appends the adapter's items. Event-bus receivers and
 * onTabSelected trigger reloads. onRefresh and onPause clear the cached id, and badge clicks open
 * their routes.
 */
package com.baidu.nani.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.MessageItemData;
import com.baidu.nani.corelib.entity.result.MessageListResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.notification.DailyReminderPolicy;
import com.baidu.nani.corelib.util.notification.NotificationGuardManager;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.message.callback.ActivityMessageCallback;
import com.baidu.nani.message.adapter.MessageAdapter;
import com.baidu.nani.message.presenter.MessagePresenter;
import com.baidu.nani.widget.MessageNotifyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageFragment extends BaseFragment implements View.OnClickListener, PageLoadListener,
        ActivityMessageCallback, MessageAdapter.OnDeleteListener {
    private MessageNotifyView fansView;
    private MessageNotifyView commentView;
    private MessageNotifyView praiseView;
    private MessageAdapter adapter;
    private MessagePresenter messagePresenter;
    @BindView(R.id.listview)
    protected PageRecycleListView mListView;
    private MessageNotifyView clubView;
    @BindView(R.id.view_status_bar)
    protected View mStatusBar;

    @Override
    public void onResult(Object data, boolean isFirstPage) {
        MessageListResult.Data messageData = (MessageListResult.Data) data;
        bindData(messageData, isFirstPage);
    }

    @Override
    protected void initView() {
        // Sizes the spacer view to the system status bar height, so the header starts below the
        // status bar instead of under it.
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getContext());
        mStatusBar.setLayoutParams(layoutParams);

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setEnableLoadMore(true);
        mListView.setLoadingHeaderEnable(true);

        // The presenter wraps the list view and gets this fragment as its callback target; the
        // first loadData call waits until the end of initView, after the adapter and header exist.
        messagePresenter = new MessagePresenter(mListView);
        messagePresenter.bindView(this);
        adapter = new MessageAdapter(getActivity(), this);
        mListView.setAdapter(adapter);
        mListView.setNeedEmptyView(false);

        // Horizontal row of badges; clipping is off on the row and its container, so badge content
        // can draw past its own bounds.
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setClipToPadding(false);
        headerView.setClipChildren(false);

        fansView = new MessageNotifyView(getContext());
        // Only the first badge gets zero left margin; each later badge is offset by ds100, which
        // spaces the four evenly.
        fansView.setLayoutParams(createHeaderParams(0));
        fansView.setIconView(R.drawable.icon_message_fans);
        fansView.setTitle(getString(R.string.fans));
        fansView.setOnClickListener(this);
        headerView.addView(fansView);

        commentView = new MessageNotifyView(getContext());
        commentView.setLayoutParams(createHeaderParams(DeviceUtil.getDimenPixelSize(R.dimen.ds100)));
        commentView.setIconView(R.drawable.icon_message_comment);
        commentView.setTitle(getString(R.string.reply));
        commentView.setOnClickListener(this);
        headerView.addView(commentView);

        praiseView = new MessageNotifyView(getContext());
        praiseView.setLayoutParams(createHeaderParams(DeviceUtil.getDimenPixelSize(R.dimen.ds100)));
        praiseView.setIconView(R.drawable.icon_message_like);
        praiseView.setTitle(getString(R.string.praise));
        praiseView.setOnClickListener(this);
        headerView.addView(praiseView);

        clubView = new MessageNotifyView(getContext());
        clubView.setLayoutParams(createHeaderParams(DeviceUtil.getDimenPixelSize(R.dimen.ds100)));
        clubView.setIconView(R.drawable.icon_message_group);
        clubView.setTitle(getString(R.string.tab_community));
        clubView.setOnClickListener(this);
        headerView.addView(clubView);

        headerView.setPadding(0, DeviceUtil.getDimenPixelSize(R.dimen.ds72), 0, DeviceUtil.getDimenPixelSize(R.dimen.ds40));
        ViewGroup.LayoutParams headerViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerViewLayoutParams);

        // Vertical wrapper that centers the badge row and stacks the gradient strip beneath it; it
        // becomes a list header, so list positions run ahead of adapter indexes by the header
        // count.
        LinearLayout headerContainer = new LinearLayout(getActivity());
        headerContainer.setClipChildren(false);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams headerContainerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(headerContainerLayoutParams);
        headerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        headerContainer.addView(headerView);

        View headerDividerView = new View(getActivity());
        headerDividerView.setBackgroundResource(R.drawable.bg_person_gradient);
        ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getDimenPixelSize(R.dimen.ds36));
        headerDividerView.setLayoutParams(dividerLayoutParams);
        headerContainer.addView(headerDividerView);
        mListView.addHeaderView(headerContainer);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                1, 1,
                ResourceUtil.getColorById(R.color.bg_c, getActivity()));
        // Thin separators go between message rows, but none is drawn after the last row.
        divider.setDrawLastItem(false);
        mListView.getRecyclerView().addItemDecoration(divider);
        mListView.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ds100));

        // The load listener is registered before the first load, so refresh callbacks from that
        // load reach onRefresh.
        mListView.addLoadListener(this);
        messagePresenter.loadData();
    }

    /**
     * Each badge gets a fixed width of ds80 and wrap-content height; only the left margin varies.
     */
    private LinearLayout.LayoutParams createHeaderParams(int leftMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (DeviceUtil.getDimenPixelSize(R.dimen.ds80), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        return params;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_fragment;
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * A null page is ignored and leaves badges and list untouched. The first page sets all four
     * badge counts and clears the end text; later pages show the loading-end text instead.
     */
    public void bindData(MessageListResult.Data data, boolean isFirstPage) {
        if (data == null) {
            return;
        }

        if (isFirstPage) {
            fansView.setNum(data.fansMsgNum);
            commentView.setNum(data.commentMsgNum);
            praiseView.setNum(data.zanMsgNum);
            clubView.setNum(data.club_msg_num);
            mListView.setLoadingEndText("");

            List<MessageItemData> messageItems = data.list;
            // Only fans, reply and praise counts or a non-empty list lead to the reminder check;
            // the community count is not considered here.
            if (data.fansMsgNum > 0 || data.commentMsgNum > 0 || data.zanMsgNum > 0 || (messageItems != null && !messageItems.isEmpty())) {
                DailyReminderPolicy reminderPolicy = new DailyReminderPolicy();
                // A stats event is reported only when the daily policy allows the notification
                // guard to be shown.
                if (reminderPolicy.shouldShowReminder(2)) {
                    NotificationGuardManager.showNotificationGuard(getActivity());
                    StatsReporter.report(new StatsEvent("c13191").addParam("obj_param1", 3));
                }
            }
        } else {
            mListView.setLoadingEndText(getResources().getString(R.string.loading_end));
        }

        // 按 id 去重
        List<MessageItemData> list = new ArrayList<MessageItemData>();
        if (!ListUtils.isListEmpty(data.list)) {
            Set<String> set = new HashSet<String>();
            for (MessageItemData messageItemData : data.list) {
                if (messageItemData != null && !TextUtils.isEmpty(messageItemData.id) && !set.contains(messageItemData.id)) {
                    list.add(messageItemData);
                    set.add(messageItemData.id);
                }
            }
        }

        // 比已记录的最新官方消息 id 更新的条目标记为新消息
        long msgId = ParseUtils.parseLongOrDefault(MessageIdCache.getMsgId("newest_official_msg_id"), 0L);
        for (MessageItemData messageItemData : list) {
            if (ParseUtils.parseLongOrDefault(messageItemData.id, 0L) <= msgId) {
                messageItemData.isRefresh = false;
            } else {
                messageItemData.isRefresh = true;
            }
        }

        // The first page replaces the adapter contents, and later pages are appended after the
        // existing items.
        if (isFirstPage) {
            adapter.setMessages(list);
        } else {
            adapter.addMessages(list);
        }
    }

    /**
     * Clears the new flag on every shown item and redraws the whole list. Does nothing before
     * initView has created the adapter or while the list is empty.
     */
    public void clearRefreshState() {
        if (adapter == null) {
            return;
        }
        List<MessageItemData> data = adapter.getMessages();
        if (ListUtils.isListEmpty(data)) {
            return;
        }
        for (MessageItemData messageItemData : data) {
            messageItemData.isRefresh = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Receiver(action = 135, priority = Priority.Normal, thread = ThreadModel.Main)
    public void update(Envelope envelope) {
        if (messagePresenter != null) {
            messagePresenter.loadData();
        }
    }

    @Receiver(action = 156, priority = Priority.Normal, thread = ThreadModel.Main)
    public void updateClubClubMsgNum(Envelope envelope) {
        clubView.setNum((Integer) envelope.readObject("club_msg_num"));
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            Context ctx = view.getContext();
            if (view == praiseView) {
                praiseView.setNum(0);
                UriRouter.open(ctx, "com.baidu.nani://message_praise_list");
            } else if (view == fansView) {
                fansView.setNum(0);
                UriRouter.open(ctx, "com.baidu.nani://message_fans");
            } else if (view == commentView) {
                commentView.setNum(0);
                UriRouter.open(ctx, "com.baidu.nani://message_comment");
            } else if (view == clubView) {
                StatsReporter.report(new StatsEvent("c13229")
                        .addParam("uid", NaniApplication2.getUid()));
                UriRouter.open(ctx, "com.baidu.nani://message_club_official");
            }
        }

    }

    /**
     * Reloads only when the has_latest_msg preference is true. The flag is reset before loading,
     * so one set flag causes one reload. If the presenter does not exist yet, the flag stays set
     * for a later selection.
     */
    public void onTabSelected() {
        boolean isHasMessage = SharedPrefManager.getInstance().getBoolean("has_latest_msg", false);
        if (isHasMessage && messagePresenter != null) {
            SharedPrefManager.getInstance().putBoolean("has_latest_msg", false);
            messagePresenter.loadData();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        if (adapter != null && mListView != null) {
            if (position >= 0) {
                adapter.removeItem(position - mListView.getHeaderCount());
            }
        }
        if (ListUtils.isListEmpty(adapter.getMessages())) {
            mListView.setLoadingEndText(getResources().getString(R.string.loading_end));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        MessageIdCache.removeMsgId("newest_official_msg_id");
    }

    @Override
    public void onDestroy() {
        if (messagePresenter != null) {
            messagePresenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MessageIdCache.removeMsgId("newest_official_msg_id");
        super.onPause();
    }

}
