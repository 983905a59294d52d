/*
 * Shows a club's blacklist in a paged list and lets a manager remove members from it. The club
 * comes from the "clubInfo" intent extra, and without it the views are never set up. Loads start
 * in setupViews, onRefresh or onLoadMore and go through the presenter, which reports back through
 * onBlacklistLoaded, onLoadFailed or onLoadComplete. A removal runs from the row menu to a confirm
 * dialog, then to the presenter, and ends in onRemoveSuccess, which trims the adapter and posts an
 * event.
 */
package com.baidu.nani.community.blacklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.blacklist.presenter.ClubBlacklistPresenter;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.data.UserItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 俱乐部黑名单管理
 */
public class ClubBlacklistActivity extends BaseActivity implements ClubBlacklistListAdapter.MemberActionListener,
        ClubBlacklistContract.BlacklistView, PageLoadListener {
    @BindView(R.id.blacklist_list)
    PageRecycleListView mBlackList;
    @BindView(R.id.back)
    ImageView ivBack;

    /**
     * Created in setupViews and created again lazily in onRefresh if still null; every load and
     * removal request goes through it.
     */
    ClubBlacklistContract.Presenter presenter;

    /**
     * Set once from the intent; the methods below read club_info from it without a null check,
     * which relies on onCreate building the views only when it is present.
     */
    private ClubDetailResult.Data clubData;
    private ClubBlacklistListAdapter adapter;
    /**
     * Holds the open removal confirm dialog; both of its buttons reset this field to null when
     * pressed.
     */
    private com.baidu.nani.corelib.widget.dialog.ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent may call finish, but finish does not end onCreate, so the null check below is
        // what skips the setup.
        readIntent(getIntent());
        if (clubData != null) {
            setupViews();
        }
    }

    private void setupViews() {
        presenter = new ClubBlacklistPresenter();
        presenter.attachView(this);

        mBlackList.setLayoutManager(new LinearLayoutManager(this));
        mBlackList.setEnableLoadMore(true);
        mBlackList.setLoadingHeaderEnable(true);
        mBlackList.setNeedEmptyView(false);
        // Paging events from the list come back to this activity through onLoadMore and onRefresh.
        mBlackList.addLoadListener(this);

        adapter = new ClubBlacklistListAdapter(this, this);
        mBlackList.setAdapter(adapter);
        mBlackList.showContentView();

        // The first page is requested with isRefresh true, so its result replaces the adapter
        // contents; without club_info nothing is requested.
        if (clubData.club_info != null) {
            presenter.loadBlacklist(clubData.club_info.club_id, true);
        }
        // The offline toast comes after the load request has been issued, not in place of it.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.video_play_error_tip);
        }
    }

    private void readIntent(Intent data) {
        // The cast expects the extra to have been stored as ClubDetailResult.Data; a missing extra
        // yields null.
        clubData = (ClubDetailResult.Data) data.getSerializableExtra("clubInfo");
        if (clubData == null) {
            finish();
        }
    }

    /**
     * An empty page leaves the adapter untouched on load-more, while an empty refresh clears the old
     * rows. After a non-empty load, fewer than 9 rows in total hides the loading footer.
     */
    @Override
    public void onBlacklistLoaded(List<UserItemData> blackList, boolean isRefresh) {
        if (!ListUtils.isListEmpty(blackList)) {
            if (isRefresh) {
                adapter.setData(blackList);
            } else {
                adapter.addData(blackList);
            }
            // Counts all rows, not only this page: a refresh of 5 rows hides the footer, while a
            // second page of 5 added to 20 existing rows leaves it alone.
            if (adapter.getItemCount() < 9) {
                hideLoadingFooter();
            }
        } else if (isRefresh) {
            adapter.setData(new ArrayList<UserItemData>());
        }
        // Reached on every path, so an empty refresh ends on the empty view and an empty load-more
        // keeps the current rows showing.
        if (adapter.getItemCount() > 0) {
            mBlackList.showContentView();
        } else {
            mBlackList.showEmptyView();
        }
    }

    private void hideLoadingFooter() {
        if (adapter != null && mBlackList != null) {
            mBlackList.setLoadingFooterVisible(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        // Hides the loading view in case one is showing, such as the one raised after a removal is
        // confirmed.
        hideLoadingView();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        // Rows already loaded stay visible after a failure; only an empty adapter switches to the
        // empty view.
        if (adapter.getItemCount() == 0) {
            mBlackList.showEmptyView();
        }
    }

    @Override
    public void onLoadComplete() {
        mBlackList.onLoadSuccess(true, false, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_community_blacklist_list;
    }

    @Override
    public void onLoadMore() {
        // When offline, only a toast is shown: no request is sent and the footer is not changed.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.video_play_error_tip);
        } else if (clubData.club_info != null) {
            if (adapter != null && mBlackList != null) {
                // The footer is shown before the request so it is visible during the load;
                // onBlacklistLoaded may hide it again.
                mBlackList.setLoadingFooterVisible(View.VISIBLE);
            }
            presenter.loadBlacklist(clubData.club_info.club_id, false);
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.video_play_error_tip);
        } else {
            // Covers a refresh that arrives before setupViews has created the presenter.
            if (presenter == null) {
                presenter = new ClubBlacklistPresenter();
                presenter.attachView(this);
            }
            if (clubData.club_info != null) {
                presenter.loadBlacklist(clubData.club_info.club_id, true);
            }
        }
    }

    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onManageMember(UserItemData user, int position) {
        // Opens a bottom sheet with one entry plus a cancel button. Choosing the entry closes the
        // sheet and moves on to the confirm dialog for the same user and the row position captured
        // here.
        if (user != null) {
            List<CharSequence> menuItem = new ArrayList<CharSequence>();
            List<Integer> highLightIndex = new ArrayList<Integer>();
            menuItem.add(ResourceUtil.getString(R.string.community_members_set_quit_blacklist));
            com.baidu.nani.corelib.widget.dialog.BdListDialog menuDialog = new com.baidu.nani.corelib.widget.dialog.BdListDialog(this);
            menuDialog.setAnimation(com.baidu.nani.corelib.widget.dialog.BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            menuDialog.setContentGravity(Gravity.CENTER);
            menuDialog.setWindowGravity(Gravity.BOTTOM);
            menuDialog.setItems(menuItem, (dialog, pos, content) -> {
                dialog.dismiss();
                removeFromBlacklist(user, position);
            });

            menuDialog.setCancelButton(true, ResourceUtil.getString(R.string.cancel), dialog -> dialog.dismiss());
            menuDialog.create();
            menuDialog.show();
        }
    }

    private void removeFromBlacklist(UserItemData user, int position) {
        // Without club_info there is no club id to send, so no dialog is shown at all.
        if (clubData.club_info != null) {
            dialog = new com.baidu.nani.corelib.widget.dialog.ConfirmDialog(this);
            dialog.setMessage(String.format(getString(R.string.community_members_cancel_blacklist_comfirm)));
            dialog.setPositiveButton(R.string.confirm, new com.baidu.nani.corelib.widget.dialog.ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onClick(com.baidu.nani.corelib.widget.dialog.ConfirmDialog dialog) {
                    // The loading view stays up until onRemoveSuccess hides it.
                    showLoadingView();
                    presenter.removeFromBlacklist(clubData.club_info.club_id, user, position);
                    dialog.dismiss();
                    // Goes through the outer class because the callback parameter named dialog
                    // shadows the activity field.
                    ClubBlacklistActivity.this.dialog = null;
                }
            });
            dialog.setNegativeButton(R.string.cancel, new com.baidu.nani.corelib.widget.dialog.ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onClick(com.baidu.nani.corelib.widget.dialog.ConfirmDialog dialog) {
                    dialog.dismiss();
                    ClubBlacklistActivity.this.dialog = null;
                }
            });
            dialog.setCancelable(true);
            dialog.create(this);
            dialog.show();
        }
    }

    /**
     * Removes the row at the position captured when the menu opened and shows the empty view if
     * that was the last row. It then posts an Envelope with code 176 through TbEvent.
     */
    @Override
    public void onRemoveSuccess(UserItemData user, int postion) {
        hideLoadingView();
        ToastUtil.show(ResourceUtil.getString(R.string.community_members_cancel_blacklist_result));
        adapter.removeMember(user, postion);
        if (adapter.getItemCount() == 0) {
            mBlackList.showEmptyView();
        }
        Envelope event = Envelope.obtain(176);
        TbEvent.post(event);
    }

}
