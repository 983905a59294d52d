/*
 * Callback pair for show and hide events, one method each.
 */
package com.baidu.nani.corelib.util;

public interface VisibilityListener {
    public void onShow();
    public void onHide();
}
