/*
 * Binds ClubBlacklistActivity's list and back button from a root view and routes debounced
 * back-button clicks to the activity's onClick. unbind clears the bound fields and the click
 * listener, and it throws if called a second time.
 */
package com.baidu.nani.community.blacklist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class ClubBlacklistActivity_ViewBinding implements Unbinder {
  private ClubBlacklistActivity target;

  private View backView;

  public ClubBlacklistActivity_ViewBinding(final ClubBlacklistActivity target, View source) {
    this.target = target;

    View view;
    target.mBlackList = Utils.findRequiredViewAsType(source, R.id.blacklist_list, "field 'mBlackList'", PageRecycleListView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", ImageView.class);
    // Kept so that unbind can detach the click listener after the activity fields are cleared.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ClubBlacklistActivity target = this.target;
    // After the first unbind, target is null, so any later call throws instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlackList = null;
    target.ivBack = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
