/*
 * Adds the overlay to a RelativeLayout, first or last, then stretches it to fill the container and
 * centers it horizontally.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeAttachStrategy implements AttachStrategy {

  public void attach(View rootView, View loading, boolean isTop) {
    RelativeLayout root = (RelativeLayout) rootView;
    if (isTop) {
      root.addView(loading, 0);
    }
    else {
      root.addView(loading);
    }
    // The params are read after addView, so the container has already given the child its own
    // RelativeLayout params type.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loading.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    loading.setLayoutParams(params);
  }
}
