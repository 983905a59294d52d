/*
 * Lists sociaty invitations in a paged recycler view and routes taps on each item. onCreate sets
 * up the list and a header row, then lets SociatyInvitePresenter load invites, which come back
 * through showInviteList and are kept in inviteList for the adapter. Item actions arrive in
 * onItemAction, which opens the join flow, a result page, a user profile, or a reject dialog whose
 * choice calls the presenter and removes the invite locally. An ACTION_HAD_POST_SOCIATY event
 * marks the matching invite with status "2" and moves it to the top.
 */
package com.baidu.nani.sociaty;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.sociaty.adapter.SociatyInviteListAdapter;
import com.baidu.nani.sociaty.data.InviteItemData;
import com.baidu.nani.sociaty.invite.InviteListView;
import com.baidu.nani.sociaty.presenter.SociatyInvitePresenter;

import java.util.ArrayList;
import java.util.List;

public class SociatyInviteListActivity extends BaseActivity implements InviteListView,
        SociatyInviteListAdapter.OnItemActionListener {

    @BindView(R.id.txt_navi_center)
    TextView mTvTitle;

    @BindView(R.id.invite_recyclerview)
    PageRecycleListView mRecyclerView;

    private SociatyInviteListAdapter inviteAdapter;
    private SociatyInvitePresenter invitePresenter;
    private BdListDialog rejectDialog;

    /**
     * The invite whose reject action was tapped last; the lazily built dialog reads it when its
     * item is chosen, so one dialog serves every invite.
     */
    private InviteItemData selectedInvite;
    /**
     * Holds the list last given to the adapter; removals and reorders are done here and then
     * pushed back with updateItems.
     */
    private List<InviteItemData> inviteList;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sociaty_invite_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.society_invite_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLoadingHeaderEnable(true);
        mRecyclerView.resetState();
        mRecyclerView.setEnableLoadMore(true);
        mRecyclerView.setNeedEmptyView(true);
        mRecyclerView.setEmptyMessage(R.string.society_empty_msg);
        mRecyclerView.setListType(-5);
        inviteAdapter = new SociatyInviteListAdapter(getApplicationContext(), this);
        mRecyclerView.setAdapter(inviteAdapter);
        // The recycler view is passed as parent only for layout params, since attach is false.
        // addHeaderView puts the header at adapter position 0, which is why onItemAction subtracts
        // one.
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_invite_list_header, mRecyclerView, false);
        mRecyclerView.addHeaderView(headerView);

        // The presenter gets the list widget and this activity; loaded invites come back through
        // showInviteList.
        invitePresenter = new SociatyInvitePresenter(mRecyclerView, this);
        invitePresenter.loadInvites();

        inviteList = new ArrayList<>();
    }

    @OnClick(R.id.img_navi_left)
    public void onBack(View view) {
        finish();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showInviteList(boolean loadMore, List<InviteItemData> inviteList) {
        this.inviteList = inviteList;
        inviteAdapter.updateItems(inviteList);
    }

    @Override
    public void onItemAction(int act, int position) {

        Bundle bundle = new Bundle();
        // the list header takes the first position
        InviteItemData data = inviteList.get(position - 1);
        switch (act) {
            // Status "1" opens the video selection step with the invite parcelled. Any other
            // value, including a missing or non-numeric status parsed as 0, opens the result page
            // with the raw status. Example: "1" parses to 1, which equals parseIntOrDefault("1",
            // 1), so the join flow opens; "3" goes to the result page with "3".
            case 125:
                bundle.clear();

                if (data != null) {
                    if (ParseUtils.parseIntOrDefault(data.status, 0) == ParseUtils.parseIntOrDefault("1", 1)) {
                        bundle.putParcelable("key_sociaty_data", data);
                        StatsReporter.report("c13164");
                        UriRouter.open(this, "com.baidu.nani://join_society_select_video", bundle);
                    } else {
                        bundle.putString("sociaty_invite_status", data.status);
                        UriRouter.open(this, "com.baidu.nani://society_result", bundle);
                    }
                }

                break;
            case 113:
                // The invite is remembered before the dialog opens because the dialog callback
                // receives no list position of its own.
                selectedInvite = data;
                showRejectDialog();
                break;
            case 137:
            // Both actions open the user center for the invite's cdr_uid, with from set to "9".
            case 149:
                Bundle params = new Bundle();
                params.putString("uid", data.cdr_uid);
                params.putString("from", "9");
                UriRouter.open(this, "com.baidu.nani://usercenter", params);
                break;
        }
    }

    private void showRejectDialog() {
        // Built once on first use and reused after that; its single item, at index 0, is the
        // reject choice.
        if (rejectDialog == null) {
            String[] itemsOperate = {ResourceUtil.getStringById(R.string.society_reject_invitation)};
            rejectDialog = new BdListDialog(this);
            rejectDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            rejectDialog.setItemGravity(Gravity.CENTER);
            rejectDialog.setGravity(Gravity.BOTTOM);
            rejectDialog.setItems(itemsOperate, (dialog, position, indexName) -> {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        if (selectedInvite != null) {
                            // The refusal is sent and the invite is removed from the local list at
                            // once, without waiting for the presenter's result.
                            invitePresenter.refuseInvite(selectedInvite.member_id);
                            removeSelectedInvite();
                        }
                        break;
                }
            });
            rejectDialog.setTitle(ResourceUtil.getStringById(R.string.society_reject_invitation_text));
            rejectDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), dialog -> dialog.dismiss());
            rejectDialog.build();
        }
        rejectDialog.show();
    }

    private void removeSelectedInvite() {
        if (inviteList == null || selectedInvite == null || inviteAdapter == null) {
            return;
        }
        // Only the first invite with a matching member_id is removed. The break right after remove
        // is required, because continuing the for-each after a structural change would throw
        // ConcurrentModificationException.
        for (InviteItemData invite : inviteList) {
            if (invite.member_id.equals(selectedInvite.member_id)) {
                inviteList.remove(invite);
                break;
            }
        }
        // When updateItems returns false, the adapter's items are cleared and the list view is
        // notified instead.
        if (!inviteAdapter.updateItems(inviteList)) {
            inviteAdapter.clearItems();
            mRecyclerView.notifyItemsChanged();
        }
    }

    /**
     * Delivered on the main thread, so the list and the adapter can be changed directly.
     */
    @Receiver(action = ActionCode.ACTION_HAD_POST_SOCIATY, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onHadPostSociaty(Envelope message) {
        if (message == null) {
            return;
        }

        // If no id was written, unionId is null and no invite matches; the list is then only
        // re-sent to the adapter.
        String unionId = (String) message.readObject("key_sociaty_id_had_post");
        if (inviteList == null || inviteAdapter == null) {
            return;
        }

        for (InviteItemData invite : inviteList) {
            // A match gets status "2" and is moved to index 0, and the break stops the loop right
            // after the list changes, as in removeSelectedInvite. Example: [A, B, C] with B
            // matching becomes [B, A, C], with B's status now "2".
            if (invite.union_id.equals(unionId)) {
                invite.status = "2";
                inviteList.remove(invite);
                inviteList.add(0, invite);
                break;
            }
        }
        inviteAdapter.updateItems(inviteList);
    }
}
