/*
 * Base for views laid over a container. attach() adds the wrapped view through a strategy chosen
 * by the container's layout type and then calls onAttached(). detach() calls onDetached() before
 * it removes the view. A view that already has a parent is not attached again, and a view without
 * a parent is not detached.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.view.View;
import android.view.ViewGroup;

public class OverlayView {

  protected View view;
  private boolean attached;

  /**
   * 获取是否添加到了父布局上
   */
  public boolean isAttached() {
    return attached;
  }

  public OverlayView(View view) {
    this.view = view;
  }

  public void attach(View rootView, boolean isTop) {
    if (rootView == null || view == null || view.getParent() != null) {
      return;
    }
    attached = true;
    AttachStrategy strategy = AttachStrategyFactory.create(rootView);
    strategy.attach(rootView, view, isTop);
    onAttached();
  }

  public void detach(View rootView) {
    if (rootView == null || view == null || view.getParent() == null) {
      return;
    }
    if (!(rootView instanceof ViewGroup)) {
      return;
    }
    try {
      onDetached();
      ((ViewGroup) rootView).removeView(view);
      attached = false;
    } catch (Exception e) {
    }
  }

  protected void onAttached() {

  }

  protected void onDetached() {

  }
}
