/*
 * Shows a paged list of a club's members and lets managers remove members or promote and demote
 * vice managers through confirm dialogs. onCreate reads the club data from the intent. setupView
 * then creates the presenter, wires up the list and adapter, and loads the first page. The
 * presenter calls back into the ClubMemberView methods, which update the adapter. Changes to
 * managers set managerChanged. On destroy, the screen does one of two things: when opened from
 * page "9" it posts event 164 if anything changed; otherwise it copies the adapter's managers into
 * the snapshot and posts it with event 163.
 */
package com.baidu.nani.community.members;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.community.manage.snapshot.ManagerSnapshot;
import com.baidu.nani.community.members.bean.ClubMemberPageData;
import com.baidu.nani.community.members.presenter.ClubMemberPresenter;
import com.baidu.nani.community.members.view.ClubMemberView;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.webview.WebViewActivity;

import java.util.List;

public class CommunityMemberListActivity extends BaseActivity implements MemberListAdapter.OnMemberActionListener, ClubMemberView, PageLoadListener {
    @BindView(R.id.member_list)
    PageRecycleListView mMemberList;
    @BindView(R.id.set_title)
    TextView mSetTitle;
    @BindView(R.id.back)
    ImageView ivBack;
    private MemberListAdapter adapter = null;
    private ClubMemberPresenter presenter = null;
    private ConfirmDialog deleteDialog;
    private ConfirmDialog setManagerDialog;
    private ConfirmDialog fullManagerDialog;
    /**
     * Permission level taken from the club data. Below 1 hides the set_title entry, below 2 hides
     * the tips, and the adapter also receives it.
     */
    private int isManager = 0;
    private Handler handler = new Handler();
    @BindView(R.id.tips)
    TextView mManageTips;
    private ClubDetailResult.Data clubDetail;
    /**
     * Remark link from the most recent page; the set_title click opens it, and it is null until a
     * page has loaded.
     */
    private String webUrl;

    /**
     * Set when a vice manager is toggled, a manager is removed, or the remark page returns;
     * onDestroy reads it.
     */
    private boolean managerChanged = false;

    /**
     * Supplied by the presenter through showManagers. If that never happens it stays null,
     * saveManagerResult skips it, and event 163 carries null.
     */
    private ManagerSnapshot managerSnapshot;
    private String pageFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupView, which reads isManager and clubDetail.
        handleUriParams(getIntent());
        setupView();
    }

    private void setupView() {
        if (isManager < 1) {
            mSetTitle.setVisibility(View.GONE);
        }

        if (isManager < 2) {
            mManageTips.setVisibility(View.GONE);
        }

        presenter = new ClubMemberPresenter();
        presenter.bindView(this);
        mMemberList.setLayoutManager(new LinearLayoutManager(this));
        mMemberList.setEnableLoadMore(true);
        mMemberList.setLoadingHeaderEnable(true);
        mMemberList.setNeedEmptyView(false);
        mMemberList.addLoadListener(this);

        adapter = new MemberListAdapter(this, this, isManager);
        mMemberList.setAdapter(adapter);

        mMemberList.showContent();
        // true marks this as a refresh, so showMembers replaces the managers and members instead
        // of appending.
        presenter.loadMembers(clubDetail.club_info.club_id, true);
    }

    private void handleUriParams(Intent intent) {
        // The intent must carry "clubInfo"; without it clubDetail is null and reading is_manager
        // throws.
        clubDetail = (ClubDetailResult.Data) intent.getSerializableExtra("clubInfo");
        isManager = clubDetail.is_manager;
        pageFrom = intent.getStringExtra("page_from");

        // obj_locate is 1 for any manager level above 0 and 2 otherwise, e.g. level 2 reports 1.
        StatsReporter.report(new StatsEvent("c13215").addParam("obj_locate", isManager > 0 ? 1 : 2));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_community_member_list;
    }

    @Override
    public void onLoadMore() {
        if (adapter != null && mMemberList != null) {
            // The footer is shown first, and the load with refresh false appends the next page
            // through addMembers.
            mMemberList.setLoadingFooterVisible(View.VISIBLE);
        }

        presenter.loadMembers(clubDetail.club_info.club_id, false);
    }

    @Override
    public void onRefresh() {
        // Recreates the presenter if it is missing, so a refresh still has something to load
        // through.
        if (presenter == null) {
            presenter = new ClubMemberPresenter();
            presenter.bindView(this);
        }

        presenter.loadMembers(clubDetail.club_info.club_id, true);
    }

    @Override
    public void onMemberDelete(final UserItemData itemData, final int position) {
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setMessage(R.string.community_members_delete_content);
        deleteDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                // The position is passed through so that onMemberRemoved can remove the row at
                // that index in the adapter.
                presenter.removeMember(clubDetail.club_info.club_id, itemData, position);
                dialog.dismiss();
                deleteDialog = null;
            }
        });
        deleteDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                dialog.dismiss();
                deleteDialog = null;
            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.create(this);

        deleteDialog.show();
    }

    @Override
    public void onMemberSetRank(final UserItemData itemData, final int position) {
        setManagerDialog = new ConfirmDialog(this);
        // Rank 0 is an ordinary member, so the dialog asks to promote; any other rank asks to
        // demote. The name falls back to user_name when name_show is empty.
        final boolean upgrade = itemData.rank == 0;
        setManagerDialog.setMessage(String.format(getString(upgrade ? R.string.community_members_set_manager_content : R.string.community_members_set_normal_content), TextUtils.isEmpty(itemData.name_show) ? itemData.user_name : itemData.name_show));
        setManagerDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                presenter.toggleViceManager(clubDetail.club_info.club_id, itemData, position);
                dialog.dismiss();
                showLoadingView();
                setManagerDialog = null;
            }
        });
        setManagerDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                dialog.dismiss();
                setManagerDialog = null;
            }
        });
        setManagerDialog.setCancelable(true);
        setManagerDialog.create(this);

        setManagerDialog.show();
    }

    @Override
    public void showMembers(ClubMemberPageData listPackage, boolean refresh) {
        List<UserItemData> members = listPackage.members;
        webUrl = listPackage.remarkLink;
        // The list is told whether this page was empty and whether it was a refresh, which decides
        // how the list updates its state.
        mMemberList.onLoadSuccess(ListUtils.isListEmpty(members), true, refresh);
        adapter.setTotalMembers(listPackage.totalMember);
        adapter.setPermission(listPackage.permission);

        if (refresh) {
            adapter.setManagers(listPackage.managers);
            adapter.setMembers(members);
        } else {
            adapter.addMembers(members);
        }

        // When the adapter reports fewer than 9 items, e.g. 8, the loading footer is hidden; at 9
        // or more it stays as it is.
        if (adapter.getItemCount() < 9) {
            hideLoadingFooter();
        }
    }

    private void hideLoadingFooter() {
        if (adapter != null && mMemberList != null) {
            mMemberList.setLoadingFooterVisible(View.INVISIBLE);
        }
    }

    @Override
    public void showLoadEnd() {
        mMemberList.onLoadSuccess(true, false, false);
    }

    @Override
    public void onViceManagerChanged(UserItemData user, int pos) {
        adapter.toggleRank(user, pos);
        managerChanged = true;
    }

    @Override
    public void showManagersFull() {
        // The dialog is built on the first call only and reused after that, so repeated calls show
        // the same instance.
        if (fullManagerDialog == null) {
            fullManagerDialog = new ConfirmDialog(this);
            fullManagerDialog.setTitle(R.string.community_members_full_manager_title);
            fullManagerDialog.setMessage(R.string.community_members_full_manager_content);
            fullManagerDialog.setPositiveButton(R.string.have_known, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            fullManagerDialog.setCancelable(true);
            fullManagerDialog.create(this);
        }
        fullManagerDialog.show();
    }

    @Override
    public void onMemberRemoved(UserItemData user, int pos) {
        adapter.removeMember(user, pos);
        // A rank above 0 means the removed user was a manager, so the manager summary needs
        // updating.
        if (user.rank > 0) {
            managerChanged = true;
        }
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(this, msg);
        }
    }

    @Override
    public void showManagers(ManagerSnapshot manager) {
        managerSnapshot = manager;
    }

    @OnClick({R.id.back, R.id.set_title})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_title:
                Bundle bundle = new Bundle();
                bundle.putString("web_url", webUrl);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                // The request code 10016 is matched in onActivityResult.
                startActivityForResult(intent, 10016);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10016:
                // Any return from the remark page marks managers as changed and refreshes the
                // list, whatever the resultCode is.
                managerChanged = true;
                mMemberList.startRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When opened from page "9", only a bare event 164 is posted, and only if managerChanged
        // is set. Every other entry point always posts the snapshot.
        if ("9".equals(pageFrom)) {
            if (managerChanged) {
                TbEvent.post(Envelope.obtain(164));
            }
        } else {
            saveManagerResult();

            Envelope envelope = Envelope.obtain(163);
            envelope.writeObject("key_manager", managerSnapshot);
            TbEvent.post(envelope);
        }
    }

    private void saveManagerResult() {
        if (managerSnapshot != null) {
            managerSnapshot.memberCount = adapter.getMemberCount();
            List<UserItemData> managerList = adapter.getManagers();
            int count = ListUtils.size(managerList);
            managerSnapshot.changed = managerChanged;
            // The first manager always comes from index 0. The second and third are reset to null
            // first and then filled only when enough entries exist, e.g. count 2 fills first and
            // second and leaves third null.
            managerSnapshot.firstManager = managerList.get(0);
            managerSnapshot.secondManager = null;
            managerSnapshot.thirdManager = null;
            if (count > 1) {
                managerSnapshot.secondManager = managerList.get(1);
            }
            if (count > 2) {
                managerSnapshot.thirdManager = managerList.get(2);
            }
        }
    }
}
