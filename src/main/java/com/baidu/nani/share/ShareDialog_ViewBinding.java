/*
 * Connects a ShareDialog to its inflated layout. The constructor looks up the two RecyclerViews
 * and the divider by id, failing if any is missing, and attaches a debounced click listener to the
 * cancel button that calls onCancelClick. unbind reverses this once; a second call throws
 * IllegalStateException.
 */
package com.baidu.nani.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View cancelButton;

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    target.mRecyclerViewTop = Utils.findRequiredViewAsType(source, R.id.rv_share_top, "field 'mRecyclerViewTop'", RecyclerView.class);
    target.mRecyclerViewBottom = Utils.findRequiredViewAsType(source, R.id.rv_share_bottom, "field 'mRecyclerViewBottom'", RecyclerView.class);
    target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_share_cancel, "method 'onCancelClick'");
    cancelButton = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one press runs onCancelClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail fast.
    this.target = null;

    target.mRecyclerViewTop = null;
    target.mRecyclerViewBottom = null;
    target.mLineView = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
