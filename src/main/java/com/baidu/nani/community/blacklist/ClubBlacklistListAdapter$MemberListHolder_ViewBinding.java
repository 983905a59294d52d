/*
 * Looks up each view of a blacklist row by id and assigns it to the holder. Each lookup fails with
 * the quoted field name if the view is missing or has the wrong type. The manage button gets a
 * debounced listener that calls the holder's onClick. unbind sets every bound field to null,
 * removes that listener, and throws if the binding was already cleared.
 */
package com.baidu.nani.community.blacklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.SwipeMenuLayout;

public class ClubBlacklistListAdapter$MemberListHolder_ViewBinding implements Unbinder {
  private ClubBlacklistListAdapter.MemberListHolder target;

  private View manageView;

  public ClubBlacklistListAdapter$MemberListHolder_ViewBinding(
      final ClubBlacklistListAdapter.MemberListHolder target, View source) {
    this.target = target;

    View view;
    target.mHeadIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'mHeadIcon'", HeadImageView.class);
    target.mSwipeItem = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mSwipeItem'", SwipeMenuLayout.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'mRank'", TextView.class);
    target.mUserDesc = Utils.findRequiredViewAsType(source, R.id.user_desc, "field 'mUserDesc'", TextView.class);
    // Lookup and cast are split here because the same view also needs to be kept and given the
    // click listener below.
    view = Utils.findRequiredView(source, R.id.manager_btn, "field 'mManage' and method 'onClick'");
    target.mManage = Utils.castView(view, R.id.manager_btn, "field 'mManage'", ImageView.class);
    // Saved so unbind can remove the listener even after the holder's mManage field has been set
    // to null.
    manageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ClubBlacklistListAdapter.MemberListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind throw at the check above rather than
    // clearing the fields twice.
    this.target = null;

    target.mHeadIcon = null;
    target.mSwipeItem = null;
    target.mNickName = null;
    target.mRank = null;
    target.mUserDesc = null;
    target.mManage = null;
    target.mTitle = null;
    target.mContent = null;

    manageView.setOnClickListener(null);
    manageView = null;
  }
}
