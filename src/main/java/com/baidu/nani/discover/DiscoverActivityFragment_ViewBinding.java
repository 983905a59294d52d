/*
 * Attaches DiscoverActivityFragment's list view. The constructor finds
 * discover_activity_recycle_view in the source view and assigns it to mRecycleView, and unbind
 * sets that field back to null.
 */
package com.baidu.nani.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class DiscoverActivityFragment_ViewBinding implements Unbinder {
  private DiscoverActivityFragment target;

  public DiscoverActivityFragment_ViewBinding(DiscoverActivityFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.discover_activity_recycle_view, "field 'mRecycleView'", PageRecycleListView.class);
  }

  @Override
  public void unbind() {
    DiscoverActivityFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
