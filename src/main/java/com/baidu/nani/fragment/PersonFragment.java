/*
 * Thin fragment that hands a personal page over to a PersonView created in onAttach. The layout
 * id, argument reading and view setup all come from that object, as do the visibility, resume,
 * view-teardown, destroy and reload events. Activity results go to PersonView first and reach the
 * base class only when it does not handle them. newInstance builds the arguments from an optional
 * intent's extras plus uid, origin flag and source.
 */
package com.baidu.nani.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.person.PersonView;

public class PersonFragment extends BaseFragment {
    private PersonView personView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.personView = new PersonView(getActivity(), this);
    }

    @Override
    public int getLayoutId() {
        // No null check: this needs onAttach to have already created personView.
        return this.personView.getLayoutId();
    }

    @Override
    protected void initData() {
        this.personView.readArguments(getArguments());
    }

    public void switchUser(String uid) {
        if (this.personView != null) {
            this.personView.switchUser(uid);
        }
    }

    @Override
    protected void initView() {
        if (this.personView != null) {
            this.personView.initView(getView(), getChildFragmentManager());
        }
    }

    /**
     * When the intent has extras, that bundle is used as the base, and the uid, from_activity and
     * from keys overwrite any extras of the same name. Otherwise a fresh bundle holds just these
     * three.
     */
    public static PersonFragment newInstance(Intent intent, String uid, boolean fromActivity, String from) {
        PersonFragment fragment = new PersonFragment();
        Bundle bundle;
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        } else {
            bundle = new Bundle();
        }
        bundle.putString("uid", uid);
        bundle.putBoolean("from_activity", fromActivity);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PersonFragment newInstanceFromIntent(Intent getIntent, String uid) {
        // Shorthand for an embedded page: fromActivity is false and the source is an empty string.
        return newInstance(getIntent, uid, false, "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility hints can arrive before onAttach; personView is still null then and the
        // change is not passed on.
        super.setUserVisibleHint(isVisibleToUser);
        if (this.personView != null) {
            this.personView.onVisibleToUserChanged(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        // Tearing down the view only pauses the PersonView; its full destruction waits for
        // onDestroy, before the base class runs.
        super.onDestroyView();
        if (this.personView != null) {
            this.personView.pauseView();
        }
    }

    @Override
    public void onDestroy() {
        if (this.personView != null) {
            this.personView.destroyView();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result only when no PersonView exists or it returns false for
        // this request.
        if (this.personView == null || !this.personView.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.personView != null) {
            this.personView.resumeView();
        }
    }

    @Override
    public void onReload() {
        if (this.personView != null) {
            this.personView.refreshData();
        }
    }
}
