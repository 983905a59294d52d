/*
 * Binds SelectVideoFilterActivity's views from a root view. The constructor fills the video view,
 * effect list and OK label fields and attaches a debounced click listener to the close button that
 * calls closePage. unbind nulls those fields and detaches the listener.
 */
package com.baidu.nani.record.editvideo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.editvideo.view.MaskVideoView;

public class SelectVideoFilterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null means the bindings have already been cleared.
   */
  private SelectVideoFilterActivity target;

  /**
   * Kept only so unbind can detach the close button's listener.
   */
  private View viewClosePage;

  public SelectVideoFilterActivity_ViewBinding(final SelectVideoFilterActivity target,
      View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MaskVideoView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.effect_list_view, "field 'mListView'", HListView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_page, "method 'closePage'");
    viewClosePage = view;
    // The debouncing listener suppresses rapid repeat taps before calling closePage with the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoFilterActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mListView = null;
    target.mTvOk = null;

    viewClosePage.setOnClickListener(null);
    viewClosePage = null;
  }
}
