/*
 * Shows a paged list of fans or followed users for the current user or another user, chosen by the
 * type and uid extras. readIntentArgs must run before setupList. setupList picks the title, empty
 * text and list mode from listType, creates the FollowerListPresenter with the list view, uid and
 * type, attaches the adapter and starts the first load. The presenter delivers each page through
 * onUsersLoaded, which appends it to the adapter.
 */
package com.baidu.nani.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.person.adapter.FollowerListItemAdapter;
import com.baidu.nani.person.callback.UserListListener;
import com.baidu.nani.person.presenter.FollowerListPresenter;

import java.util.List;

/**
 * 关注列表
 */

public class FollowListActivity extends BaseActivity implements UserListListener {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_follow_fans;
    }


    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.follow_fans_listview)
    PageRecycleListView mListView;

    private FollowerListPresenter followPresenter;
    private FollowerListItemAdapter listAdapter;

    /**
     * Stays null when there is no uid extra and is passed as-is to the presenter.
     */
    private String uid;
    /**
     * Defaults to 1 (my fans) without a type extra. Types 1 and 2 select fan lists, and types 3
     * and 4 select follow lists.
     */
    private int listType = 1;

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentArgs();
        setupList();
    }

    private void setupList() {
        mCenterTextView.setVisibility(View.VISIBLE);
        // A type outside 1..4 leaves the title text unset.
        switch (listType) {
            case 1:
                mCenterTextView.setText(R.string.my_fans);
                break;
            case 2:
                mCenterTextView.setText(R.string.his_fans);
                break;
            case 3:
                mCenterTextView.setText(R.string.my_follower);
                break;
            case 4:
                mCenterTextView.setText(R.string.his_follower);
                break;
            default:
                break;
        }
        followPresenter = new FollowerListPresenter(this, mListView, uid, listType);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setLoadingHeaderEnable(false);
        mListView.setEnableLoadMore(true);
        // A value of 0 here means no empty text was chosen, which happens only for a listType
        // outside 1..4.
        int emptyResId = 0;
        switch (listType) {
            case 1:
                emptyResId = R.string.my_empty_fans;
                mListView.setListType(-5);
                break;
            case 2:
                emptyResId = R.string.ta_empty_fans;
                mListView.setListType(-5);
                break;
            case 3:
                emptyResId = R.string.my_empty_follow;
                mListView.setListType(0);
                break;
            case 4:
                emptyResId = R.string.ta_empty_follow;
                mListView.setListType(0);
                break;
            default:
                break;
        }
        if (emptyResId != 0) {
            mListView.setEmptyText(emptyResId);
        }
        mListView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                1, 1, R.color.bg_c));
        // An unknown type still gets a list mode, the same one the fan lists use.
        if (emptyResId == 0) {
            mListView.setListType(-5);
        }
        listAdapter = new FollowerListItemAdapter(this);
        mListView.setAdapter(listAdapter);
        // The first page is requested only after the adapter is attached, so the results have
        // somewhere to go.
        followPresenter.loadFollowers();
    }

    private void readIntentArgs() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Each extra is read only when present, so a missing one keeps the field's default.
            if (bundle.containsKey("type")) {
                listType = bundle.getInt("type");
            }
            if (bundle.containsKey("uid")) {
                uid = bundle.getString("uid");
            }
        }
    }


    @Override
    public void onUsersLoaded(boolean isFirstPage, List<UserItemData> userList) {
        if (!ListUtils.isListEmpty(userList)) {
            // A first page of fewer than 9 users hides the loading footer; for example, 5 users on
            // page one leave it invisible, while any later page or a first page of 9 or more shows
            // it. An empty or null page changes nothing.
            if (isFirstPage && ListUtils.size(userList) < 9) {
                mListView.setLoadingFooterVisible(View.INVISIBLE);
            } else {
                mListView.setLoadingFooterVisible(View.VISIBLE);
            }
            listAdapter.addFollowers(userList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter and presenter are released after super.onDestroy, and each is null-checked.
        if (listAdapter != null) {
            listAdapter.releasePresenter();
        }
        if (followPresenter != null) {
            followPresenter.onDetach();
        }
    }

}
