/*
 * Adds the overlay to a LinearLayout, first or last, and centers it horizontally.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LinearAttachStrategy implements AttachStrategy {

  public void attach(View rootView, View loading, boolean isTop) {
    LinearLayout root = (LinearLayout) rootView;
    if (isTop) {
      root.addView(loading, 0);
    }
    else {
      root.addView(loading);
    }
    // The cast holds because addView gives the child the container's own
    // LinearLayout.LayoutParams.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loading.getLayoutParams();
    params.gravity = Gravity.CENTER_HORIZONTAL;
    loading.setLayoutParams(params);
  }
}
