/*
 * Adds the overlay to a FrameLayout; index 0 makes it draw first, so later children draw over it.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.view.View;
import android.widget.FrameLayout;

public class FrameAttachStrategy implements AttachStrategy {

  public void attach(View rootView, View view, boolean isTop) {
    FrameLayout root = (FrameLayout) rootView;
    if (isTop) {
      root.addView(view, 0);
    }
    else {
      root.addView(view);
    }
  }
}
