/*
 * Binds the fragment's list and status-bar fields to views found by id in the given root view, and
 * sets both back to null on unbind.
 */
package com.baidu.nani.grid;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class GridRecommendFragment_ViewBinding implements Unbinder {
  private GridRecommendFragment target;

  public GridRecommendFragment_ViewBinding(GridRecommendFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", PageRecycleListView.class);
    target.mStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
  }

  @Override
  public void unbind() {
    GridRecommendFragment target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mStatusBar = null;
  }
}
