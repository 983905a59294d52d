/*
 * Adds an overlay view to a container, either first or last.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.view.View;

public interface AttachStrategy {

  public void attach(View rootView, View view, boolean isTop);
}
