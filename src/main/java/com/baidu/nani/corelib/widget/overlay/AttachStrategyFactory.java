/*
 * Picks the attach strategy that matches the container's layout type; null input or any other
 * container type returns null.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AttachStrategyFactory {

  public static AttachStrategy create(View view) {
    if (view == null) {
      return null;
    }
    if (view instanceof LinearLayout) {
      return new LinearAttachStrategy();
    }
    if (view instanceof RelativeLayout) {
      return new RelativeAttachStrategy();
    }
    // Subclasses of FrameLayout also land here.
    if (view instanceof FrameLayout) {
      return new FrameAttachStrategy();
    }
    return null;
  }
}
